/*
 * Renders users-table cells. A LockStatus value becomes a left-aligned icon with no text: the
 * owner's locked icon, or its locked-selected icon on a selected row, when the state is 1, and the
 * unlocked icon otherwise. Any other non-null value is drawn left-aligned as its toString text
 * with no icon. The border comes from a UIManager key when the cell has focus (and, unless
 * skipChecks is set, the table allows row selection); otherwise it is the default no-focus border.
 * When AmpControllerAvr.skipChecks is set, only the border is updated. The renderer returns
 * itself, so one component is reused for every cell it paints.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class JPanelUsersSettings$2 extends DefaultTableCellRenderer
{
    private final JPanelUsersSettings owner;

    JPanelUsersSettings$2(JPanelUsersSettings settings)
    {
        owner = settings;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        boolean skipChecks = AmpControllerAvr.skipChecks;
        if (!skipChecks) {
            // The inherited call sets selection colors, font and default text from the value
            // before the lines below override icon and text.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value != null)
                if (value instanceof JPanelUsersSettings$LockStatus)
                {
                    ImageIcon icon = owner.unlockedIcon;
                    // 2 is SwingConstants.LEFT.
                    setHorizontalAlignment(2);

                    if (!skipChecks) {
                        if (((JPanelUsersSettings$LockStatus) (value)).getState() == 1) {
                            if (isSelected)
                                icon = owner.lockedSelectedIcon;
                            else
                                icon = owner.lockedIcon;
                        }

                        setIcon(icon);
                        // Clears the text that the inherited call set from the LockStatus's
                        // toString, so only the icon shows.
                        setText("");
                    }
                    if (skipChecks) {
                        setHorizontalAlignment(2);
                        setIcon(null);
                        setText(value.toString());
                    }
                } else
                {
                    // Clears any icon left from an earlier LockStatus cell, since the same
                    // component is reused.
                    setHorizontalAlignment(2);
                    setIcon(null);
                    setText(value.toString());
                }
        }
        if (skipChecks) {
            if (hasFocus)
                super.setBorder(UIManager.getBorder(decode("")));
            else
                super.setBorder(noFocusBorder);
        } else {
            if (hasFocus && table.getRowSelectionAllowed())
                super.setBorder(UIManager.getBorder(decode("")));
            else
                super.setBorder(noFocusBorder);
        }

        return this;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String s)
    {
        // Keys cycle 46, 59, 99, 96, 80 by character position modulo 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 46;
                break;
            case 1:
                key = 59;
                break;
            case 2:
                key = 99;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 80;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
