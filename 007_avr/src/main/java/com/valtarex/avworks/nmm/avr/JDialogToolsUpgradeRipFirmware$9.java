/*
 * Serves the dialog's RIP list to a Swing table as a read-only model. Every answer is read through
 * the enclosing dialog's static accessors, so the table shows whatever arrays the dialog holds at
 * the moment of each call. The column name array sets the column count and headers, and the RIP
 * array sets the row count. A mode value from the dialog decides which RipType property appears in
 * columns 1 to 3. A further flag and array from the dialog can replace the version mismatch count
 * shown for a row.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

/**
 * Inner class that represents the model for the table of RIPS for which a firmware upgrade can be
 * applied.
 * <hr>
 * @see JDialogToolsUpgradeRipFirmware
 */
class JDialogToolsUpgradeRipFirmware$9
    extends AbstractTableModel
{

    /**
     * Enclosing dialog whose state every method reads; it is set once in the constructor.
     */
    private final JDialogToolsUpgradeRipFirmware firmware;


    /**
     * The constructor
     */
    JDialogToolsUpgradeRipFirmware$9(JDialogToolsUpgradeRipFirmware firmware)
    {
        super();
        this.firmware = firmware;
    }


    @Override
    public int getColumnCount()
    {
        // Column count follows the length of the column name array, so the headers from
        // getColumnName and the columns stay in step.
        return JDialogToolsUpgradeRipFirmware._access$600 (firmware).length;
    }


    @Override
    public int getRowCount()
    {
        // A null RIP array gives an empty table rather than an exception, so the table can be
        // shown before the dialog has any RIPs.
        if (JDialogToolsUpgradeRipFirmware._access$400 (firmware) == null)
            return 0;
        else
            return JDialogToolsUpgradeRipFirmware._access$400 (firmware).length;
    }


    @Override
    public String getColumnName(int columnIndex)
    {
        return JDialogToolsUpgradeRipFirmware._access$600 (firmware)[columnIndex];
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Every cell is read-only, so the table never starts an editor on this model.
        return false;
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Rows outside 0 to length-1 go to the exception in the final else.
        if (rowIndex > -1 && rowIndex < JDialogToolsUpgradeRipFirmware._access$400 (firmware).length) {

            // Layout by mode: below 2 the columns are type, available version, mismatches and
            // status; at 2 or above the version column is dropped, giving type, mismatches and
            // status. Any other column index throws.
            JDialogToolsUpgradeRipFirmware$RipType rip = 
                JDialogToolsUpgradeRipFirmware._access$400 (firmware)[rowIndex];

            // The meaning of columns 1 to 3 depends on the dialog's mode value
            if (columnIndex == 0)
                return rip.getType ();

            else if (columnIndex == 1 && JDialogToolsUpgradeRipFirmware._access$700 (firmware) < 2)
                return rip.getAvailableVers ();

            else if ((columnIndex == 2 && JDialogToolsUpgradeRipFirmware._access$700 (firmware) < 2) ||
                     (columnIndex == 1 && JDialogToolsUpgradeRipFirmware._access$700 (firmware) >= 2)) {

                // Mismatch column, which is column 2 in mode 0 and column 1 in mode 2. When the
                // flag is false the row's own count is shown. When it is true, the dialog's array
                // value at the same row index is used if that array exists and is long enough;
                // otherwise the row's count is shown.
                if (JDialogToolsUpgradeRipFirmware._access$800 ( firmware) == false)
                    return rip.getVersMismatches ();

                else if (JDialogToolsUpgradeRipFirmware._access$900 ( firmware) != null &&
                         rowIndex < JDialogToolsUpgradeRipFirmware._access$900 ( firmware).length)
                    return JDialogToolsUpgradeRipFirmware._access$900 ( firmware)[rowIndex];

                else
                    return rip.getVersMismatches ();
            }

            else if (columnIndex == 3 && JDialogToolsUpgradeRipFirmware._access$700 (firmware) < 2)
                return rip.getUpgradeStatus ();

            else if (columnIndex == 2 && JDialogToolsUpgradeRipFirmware._access$700 (firmware) >= 2)
                return rip.getUpgradeStatus ();

            else
                throw new RuntimeException 
                    (decode ("") + columnIndex + "" + (JDialogToolsUpgradeRipFirmware._access$600 (firmware).length - 1) + "");
        }
        else
            throw new RuntimeException (decode ("") + rowIndex + "" + (JDialogToolsUpgradeRipFirmware._access$400 (firmware).length - 1) + "");
    }


    /**
     * Reverses the XOR scrambling applied to the string literals of this class.
     */
    private static String decode(String s)
    {
        // Each char is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters. Running the same pass twice restores the input, because
        // XOR with the same key cancels out.
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 86;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
