package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Document listener for name field editing. Enables the OK button and
 *  sets the modified flag only for a non-zero length string.
 */
class NameFieldListener implements DocumentListener {

    /** The controlling object */
    private final JDialogModifyServerName owner;
    
    NameFieldListener(JDialogModifyServerName owner)
    {
        this.owner = owner;
    }
    

    public void insertUpdate(DocumentEvent documentEvent)
    {
        checkValue(documentEvent);
    }

    public void removeUpdate(DocumentEvent documentEvent)
    {
        checkValue(documentEvent);
    }


    public void changedUpdate(DocumentEvent documentEvent)
    {
        checkValue(documentEvent);
    }

    void checkValue(final DocumentEvent e)
    {       
        if (owner.displayNameField.getText().length() > 0)
        {
            owner.okButton.setEnabled(true);
            owner.nameModified = true;
        }
        else 
        {
            owner.okButton.setEnabled(false);
            owner.nameModified = false;
        }        
    }
}
