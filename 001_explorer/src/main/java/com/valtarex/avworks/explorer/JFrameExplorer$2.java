/*
 * Exits the application when the user types the File Exit mnemonic letter while a menu is active,
 * in either case.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

class JFrameExplorer$2 implements MenuKeyListener
{
    private final JFrameExplorer explorer;

    private char upperMnemonic;
    private char lowerMnemonic;

    JFrameExplorer$2(final JFrameExplorer explorer)
    {
        this.explorer = explorer;

        // Both cases come from the one resource so a shifted or unshifted keystroke matches;
        // charAt(0) needs that resource string to be non-empty.
        upperMnemonic = JFrameExplorer.resourceManager.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").toUpperCase().charAt(0);
        lowerMnemonic = JFrameExplorer.resourceManager.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").toLowerCase().charAt(0);
    }

    /**
     * Only typed events carry the character compared below, so press and release do nothing.
     */
    public void menuKeyPressed(MenuKeyEvent e)
    {
    }

    public void menuKeyReleased(MenuKeyEvent e)
    {
    }

    public void menuKeyTyped(MenuKeyEvent e)
    {
        if ((e.getKeyChar() == upperMnemonic) || 
            (e.getKeyChar() == lowerMnemonic))
        {
            JFrameExplorer.exitApplication(explorer);
        }
    }

}
