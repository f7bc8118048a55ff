/*
 * Focus listener for the unit list table that resets the typed search prefix on each focus change
 * and keeps a typing-timeout helper.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class JFrameExplorer$44 implements FocusListener
{
    private JFrameExplorer$ThreadCheckListTypingTimeout typingTimeout;

    private final JFrameExplorer explorer;

    JFrameExplorer$44(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    public void focusGained(FocusEvent e)
    {
        Trace.logInfo("JFrameExplorer:UnitListFocusListener", "jTableUnitList focusGained");
        JFrameExplorer.setTypedPrefix(explorer, "");
        // A fresh helper is made on each focus gain; focusLost tells the most recent one that the
        // list no longer has focus.
        typingTimeout = new JFrameExplorer$ThreadCheckListTypingTimeout(explorer, null);
    }

    public void focusLost(FocusEvent e)
    {
        Trace.logInfo("JFrameExplorer:UnitListFocusListener", "jTableUnitList focusLost");
        JFrameExplorer.setTypedPrefix(explorer, "");
        typingTimeout.setListIsFocus(false);
    }

}
