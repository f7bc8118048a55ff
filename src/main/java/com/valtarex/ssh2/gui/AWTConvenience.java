package com.valtarex.ssh2.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * AWTConvenience<br>
 * Helpers for placing and colouring dialogs.
 */
public class AWTConvenience
{
    /**
     * Centres the dialog on its parent, or on the screen when it has none.
     */
    public static void placeDialog(Dialog dialog)
    {
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    /**
     * Gives every child of the container the container's background.
     */
    public static void setBackgroundOfChildren(Container container)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            children[i].setBackground(container.getBackground());
            if (children[i] instanceof Container)
                setBackgroundOfChildren((Container)children[i]);
        }
    }

    /**
     * Closing the window presses the given button.
     */
    public static class CloseAdapter extends WindowAdapter
    {
        private final Button m_button;

        public CloseAdapter(Button button)
        {
            m_button = button;
        }

        public void windowClosing(WindowEvent e)
        {
            m_button.dispatchEvent(new ActionEvent(m_button, ActionEvent.ACTION_PERFORMED, m_button.getActionCommand()));
        }
    }
}
