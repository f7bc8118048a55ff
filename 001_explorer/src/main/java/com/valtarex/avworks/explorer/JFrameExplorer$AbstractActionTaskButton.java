/*
 * Swing action behind a task button. It holds an ActionItem, a copy of the unit ids, an argument
 * string and the owning explorer. On each click it starts a new thread running
 * JFrameExplorer$AbstractActionTaskButton$1, so the action runs off the event thread. The static
 * _access methods hand these fields to that runnable.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JFrameExplorer$AbstractActionTaskButton extends AbstractAction
{

    private ActionItem actionItem;
    private int unitIds[];
    private String actionArgument;
    private final JFrameExplorer explorer;

    public JFrameExplorer$AbstractActionTaskButton(JFrameExplorer frame, ActionItem item, int ids[], String argument)
    {
        explorer = frame;
        actionItem = null;
        actionItem = item;
        // The ids are copied into a new array, so later writes to the caller's array do not change
        // this button; a null ids array throws NullPointerException here.
        unitIds = new int[ids.length];
        actionArgument = argument;
        int i = 0;
        while (i < ids.length)
        {
            unitIds[i] = ids[i];
            i++;
            if(AbstractTableModelUnitList.bypass)
                break;
        }
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        (new Thread(new JFrameExplorer$AbstractActionTaskButton$1(this))).start();
    }

    static ActionItem _access$6200(JFrameExplorer$AbstractActionTaskButton button)
    {
        return button.actionItem;
    }

    static int[] _access$6300(JFrameExplorer$AbstractActionTaskButton button)
    {
        return button.unitIds;
    }

    static String _access$6400(JFrameExplorer$AbstractActionTaskButton button)
    {
        return button.actionArgument;
    }

    static JFrameExplorer _access$6500(JFrameExplorer$AbstractActionTaskButton button)
    {
        return button.explorer;
    }
}
