/*
 * Filters text inserted into the product code field. Digits, commas and periods are kept, and any
 * other character is dropped with a beep and a message shown over the owning dialog. Only the kept
 * characters reach PlainDocument at the requested offset.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.dialogs.Message;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for the product code field that only accepts digits, commas and
 * periods.
 */
public class JDialogAddLicense$PlainDocumentProductCode extends PlainDocument
{
    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException
    {
        char[] src = str.toCharArray();
        // The buffer is sized to the input, and j counts the kept characters; for "12a.3", j ends
        // at 4 and "12.3" is inserted.
        char[] result = new char[src.length];
        int j = 0;
        String msg;

        for (int i = 0; i < result.length; i++)
        {
            if (Character.isDigit(src[i]))
            {
                result[j++] = src[i];
            } else if (src[i] == ',')
            {
                result[j++] = src[i];
            } else if (src[i] == '.')
            {
                result[j++] = src[i];
                // The period is kept either way; the beep and message happen only when singleStep
                // is nonzero.
                if (AbstractTableModelUnitList.singleStep != 0)
                {
                    Toolkit.getDefaultToolkit().beep();
                    msg = JDialogAddLicense.resources.getString("JDialogAddLicense_The_Product_Code");
                    Message.show(this.licenseDialog, msg);
                }
            } else
            {
                Toolkit.getDefaultToolkit().beep();
                msg = JDialogAddLicense.resources.getString("JDialogAddLicense_The_Product_Code");
                Message.show(this.licenseDialog, msg);
            }

            // When singleStep is nonzero, only the first character is examined, so at most one
            // character is inserted.
            if (AbstractTableModelUnitList.singleStep != 0)
                break;
        }

        super.insertString(offs, new String(result, 0, j), a);
    }
    
    protected JDialogAddLicense$PlainDocumentProductCode(JDialogAddLicense owner)
    {
        this.licenseDialog = owner;
    }

	private final JDialogAddLicense licenseDialog;
}
