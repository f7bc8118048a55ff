package com.valtarex.ssh2.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A confirmation dialog with a message and Yes/No options.
 */
public final class ConfirmDialog extends Dialog implements ActionListener
{
	// Attributes
	private String yesLbl;
	private boolean confirmRet;


	/** build a dialog container for the dialog
	 * @param title modal title of the dialog
	 * @param parent parent Frame of the dialog
	 * @param yesLbl The string to be displayed on yes button
	 */
    private ConfirmDialog(String title, Frame parent,String yesLbl)
    {
    	// Modal, so setVisible(true) in show() blocks until a button or the close handler hides
    	// the dialog.
    	super(parent, title, true);
		this.yesLbl=yesLbl;
    }

	/**
	 * pops up a CONFIRM Dialog in the parent frame
	 * @param title The String to be displayed in the title bar of the dialog
	 * @param message String to be displayed as the dialog body text
	 * @param rows Rows of text.  Zero rows or columns means a Label
	 * @param cols Columns to split text over
	 * @param yesLbl The string to be displayed on yes button
	 * @param noLbl The string to be displayed on no button
	 * @param defAnswer true to focus the yes button, false to focus the no button
	 * @param parent the parent Frame that creates this Dialog
	 * @param scrollbar If set then show a vertical scrollbar
	 * @return true if user responded with yesLbl
	 */
    public static boolean show(String title, String message, int rows, int cols,
    	String yesLbl, String noLbl, boolean defAnswer, Frame parent, boolean scrollbar)
    {
	    // create confirmDialog
    	final ConfirmDialog cd = new ConfirmDialog(title, parent, yesLbl);

    	// use grid bag layout container for dialog
	    AWTGridBagContainer agbc = new AWTGridBagContainer(cd);
		agbc.getConstraints().fill = GridBagConstraints.HORIZONTAL;
		agbc.getConstraints().anchor = GridBagConstraints.CENTER;
		agbc.getConstraints().insets = new Insets(8, 4, 4, 8);

		// add the confirm label or text area
		Component confirmText;
		// A TextArea needs both rows and cols non-zero; either one zero falls back to a
		// single-line Label and ignores scrollbar.
		if (((rows != 0) && (cols != 0)))
		{
			confirmText = new TextArea(message, rows, cols,
				scrollbar ? TextArea.SCROLLBARS_VERTICAL_ONLY:TextArea.SCROLLBARS_NONE);
		}
		else
		{
			confirmText = new Label(message);
		}
	    agbc.add(confirmText, 0, 0);

	    // add a last row of yes and no buttons
	    Panel bp = new Panel(new FlowLayout());
	    Button yesBut;
	    bp.add(yesBut = new Button(yesLbl));
	    yesBut.addActionListener(cd);
	    Button noBut;
	    bp.add(noBut = new Button(noLbl));
	    noBut.addActionListener(cd);
	    agbc.add(bp, 1, 0);

	    // when closed, handle like a no
	    cd.addWindowListener(new AWTConvenience.CloseAdapter(noBut));
		AWTConvenience.setBackgroundOfChildren(cd);
		cd.setResizable(true);
	    // Pack before placing, so placeDialog works with the final size.
	    cd.pack();
	    AWTConvenience.placeDialog(cd);

	    // requestFocus to default option
	    if (defAnswer)
	    {
	     	// Focus is requested before the dialog is shown, because setVisible(true) does not
	     	// return until the dialog closes.
	     	yesBut.requestFocus();
	    }
	    else
	    {
	    	noBut.requestFocus();
	    }

	  	// show the dialog
	    cd.setVisible(true);

	    // Read only after the modal setVisible(true) returns; a close without a button press
	    // leaves the default false.
	    return cd.confirmRet;
    }

	/**
	  * Respond to a button press.  Records whether the yes button was pressed
	  * and closes the Dialog.
	  */
    public void actionPerformed(ActionEvent e)
    {
    	// set confirm response to true if it is the yes label
    	if(e.getActionCommand().equals(yesLbl))
    	{
    	    confirmRet = true;
    	}
    	else
    	{
    	    confirmRet = false;
    	}
    	setVisible(false);
    }
}
