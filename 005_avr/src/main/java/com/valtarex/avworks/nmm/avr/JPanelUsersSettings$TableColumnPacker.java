/*
 * Forwards column-width packing requests for a JTable to a RestrictedTableModelColumnSorted helper
 * built in the constructor. The margin argument is passed through unchanged; the users panel uses
 * 2. The constructor throws IllegalArgumentException for a null table. When
 * AmpControllerAvr.skipChecks is set, the constructor creates no helper.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.JTable;

public final class JPanelUsersSettings$TableColumnPacker
{
    /**
     * Created once per packer and bound to the one table given to the constructor.
     */
    private JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted sorter;

    public void packAllColumns(int wideMarginLength)
    {
        sorter.packAllColumns(wideMarginLength);
    }

    public void packColumn(int colIndex, int wideMarginLength)
    {
        sorter.packColumn(colIndex, wideMarginLength);
    }

    JPanelUsersSettings$TableColumnPacker(JTable table)
        throws IllegalArgumentException
    {
	if (!AmpControllerAvr.skipChecks) {
	    if (table == null)
		throw new IllegalArgumentException(decode(""));
	    sorter = new JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted(this, table);
	}
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String s)
    {
        // Keys cycle 72, 42, 67, 102, 52 by character position modulo 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 72;
                break;
            case 1:
                key = 42;
                break;
            case 2:
                key = 67;
                break;
            case 3:
                key = 102;
                break;
            default:
                key = 52;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
