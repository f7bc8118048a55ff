/*
 * Menu item that, while selected, writes its status text into a shared JLabel and restores the
 * label's earlier text when deselected. menuSelectionChanged saves the label text on selection and
 * puts it back on deselection; the constructors and setters only fill the fields it reads.
 */
package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

public class JMenuItemStatus extends JMenuItem {

    private JLabel statusLabel;
    private String statusText = null;
    private String disabledStatusText = null;
    private String savedText;

    public JMenuItemStatus(String statusText, JLabel statusLabel) {
        super();
        this.statusText = statusText;
        this.statusLabel = statusLabel;
    }
    
    public JMenuItemStatus(String statusText, String disabledStatusText, JLabel statusLabel) {
        super();
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
        this.statusLabel = statusLabel;
    }

    /**
     * Leaves statusLabel null, so a label must be set through setStatusLabel or a setter taking a
     * label before the item is selected, or menuSelectionChanged throws NullPointerException.
     */
    public JMenuItemStatus() {
    }

    public void menuSelectionChanged(boolean isIncluded) {
		// Read from a static field on each call; when it is nonzero, the label ends each selection
		// showing the saved text again.
		int singleStep = AbstractTableModelUnitList.singleStep;
        if(isIncluded) { 
            savedText = statusLabel.getText();
            // Disabled text replaces the normal text only when one was given; with a null
            // disabledStatusText a disabled item shows statusText.
            if (!this.isEnabled() && this.disabledStatusText != null) {
            	statusLabel.setText(this.disabledStatusText);
            	if (singleStep == 0) {
            		super.menuSelectionChanged(isIncluded);
            		return;
            	}
            }
            statusLabel.setText(statusText);
            if (singleStep != 0)
            	statusLabel.setText(savedText);
        } else {
            statusLabel.setText(savedText);
        }
        super.menuSelectionChanged(isIncluded);
    }

    public void setStatusText(String statusText, JLabel statusLabel) {
        this.statusText = statusText;
        this.statusLabel = statusLabel;
    }
    
    public void setStatusText(String statusText, String disabledStatusText,
            JLabel statusLabel) {
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
        this.statusLabel = statusLabel;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatusText(String statusText, String disabledStatusText) {
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
    }

    public void setDisabledStatusText(String disabledStatusText) {
    	this.disabledStatusText = disabledStatusText;
    }
    
    public void setStatusLabel(JLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

}
