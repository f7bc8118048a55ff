/*
 * A dialog asks the user a yes-or-no encryption question whose text names a branded product, and
 * stores the answer in fields the caller reads after the dialog is hidden. The constructor builds
 * the layout once through jbInit, and showDialog resets the title and default button before
 * showing it. The Yes and No handlers set sshSelected and clear cancelled before hiding the
 * dialog. Callers then read userCancelled, useSsh and cacheChoice; hiding through doEscape leaves
 * cancelled at its starting value of true.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogEncryptionChoice extends JDialogCentered
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    GridBagLayout      contentLayout = new GridBagLayout();
    JLabel             messageLabel = new JLabel();
    /**
     * Starts true, so a close that goes through neither Yes nor No reports a cancel; only the two
     * button handlers set it false.
     */
    private boolean    cancelled = true;
    /**
     * Meaningful only when cancelled is false: Yes sets it true, No sets it false.
     */
    private boolean    sshSelected = false;
    JButton            noButton = new JButton();
    JButton            yesButton = new JButton();
    JPanel             buttonPanel = new JPanel();
    JButton            helpButton = new JButton();
    GridBagLayout      buttonLayout = new GridBagLayout();
    JCheckBox          cacheCheckBox = new JCheckBox();
    JLabel             filler = new JLabel();

    public JDialogEncryptionChoice(Frame owner)
	throws ExceptionConstructorFailed
    {
	super(owner, resources.getString("JDialogEncryptionChoice_EncryptionMethod"), true);

	// Any exception from building or packing is logged and rethrown as ExceptionConstructorFailed,
	// so the caller gets that instead of a half-built dialog.
	try {
	    jbInit();
	    ButtonPanel.equalize(buttonPanel);
	    pack();
	    setResizable(false);
	}
	catch (Exception ex)
	    {
		Trace.logError("JDialogEncryptionChoice", "Unable to construct class", ex);
		throw new ExceptionConstructorFailed();
	    }
    }
	
    private void jbInit() throws Exception
    {
	getContentPane().setLayout(contentLayout);
	// The resource default is passed as the fallback used when the branding lookup has no value
	// for scvProductName.
	String productName = AVWorksBranding.getString("scvProductName", 
                                                 resources.getString("JDialogEncryptionChoice_Default_SCV_Name"));
	Object[] args ={productName};
	// MessageFormat puts productName in the first placeholder, {0}, of the resource pattern.
	String compatible_str =
	    MessageFormat.format(resources.getString("JDialogEncryptionChoice_EncryptionChoiceMessage"), args);
	messageLabel.setText(compatible_str);
	noButton.setText(resources.getString("JDialogEncryptionChoice_No"));
	noButton.addActionListener(new java.awt.event.ActionListener() 
				   {
				       public void actionPerformed(ActionEvent e) 
				       {
					   m_jbNo_actionPerformed(e);
				       }
				   });
	yesButton.setText(resources.getString("JDialogEncryptionChoice_Yes"));
	yesButton.addActionListener(new java.awt.event.ActionListener() 
				   {
				       public void actionPerformed(ActionEvent e) 
				       {
					   m_jbYes_actionPerformed(e);
				       }
				   });
	

	buttonPanel.setLayout(buttonLayout);
	helpButton.setText(resources.getString("JDialogEncryptionChoice_Help"));
	helpButton.addActionListener(new java.awt.event.ActionListener() 
				{
				    public void actionPerformed(ActionEvent e) 
				    {
					m_jbHelp_actionPerformed(e);
				    }
				});
	cacheCheckBox.setToolTipText("");
	cacheCheckBox.setText(resources.getString("JDialogEncryptionChoice_KeepEncryptionChoice"));
	filler.setToolTipText("");
	// The content grid puts the message in row 0, the check box in row 1 and the button panel in
	// row 2; the weighted filler in row 3 takes up the extra space.
	getContentPane().add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
								   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
	// Inside buttonPanel, Yes, No and Help sit in columns 1, 2 and 3 of a single row.
	buttonPanel.add(yesButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
							   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 12, 5), 0, 0));
	buttonPanel.add(noButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
							 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 12, 5), 0, 0));
	buttonPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
							   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 12, 12), 0, 0));

	getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
								  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	getContentPane().add(cacheCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
								  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 17, 12), 0, 0));
	getContentPane().add(filler, new GridBagConstraints(2, 3, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 0.2, 0.2
							   ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    public void showDialog()
    {
	setTitle(resources.getString("JDialogEncryptionChoice_EncryptionMethod"));
	// With Yes as the default button, Enter answers Yes, while focus starts on the check box.
	getRootPane().setDefaultButton(yesButton);
	cacheCheckBox.requestFocus();
	// The answer fields only hold a real choice after a button handler has hidden the dialog.
	super.setVisible(true);
    }

    void m_jbHelp_actionPerformed(ActionEvent e)
    {
	ResourceBundle rb = null;
	
	try 
	    {
		Trace.logInfo(resources.getString("JDialogEncryptionChoice_Help"),
			      "Loading Help.properties resource bundle");
		// The help page name is read from this bundle under IDH_ENCRYPTION_CHOICE_FILE; the owner
		// must be a JFrame for the cast below to succeed.
		rb = ResourceBundle.getBundle("com.valtarex.avworks.nmm.cps.Help");
		Trace.logInfo(resources.getString("JDialogEncryptionChoice_Help"),
			      "Successfully loaoded Help.properties");
	    }
	catch(Exception ex) 
	    {
		Trace.logError(resources.getString("JDialogEncryptionChoice_Help"),
			       "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help");
	    }
	BrowserHelper.showHelpPage((JFrame)this.getOwner(), rb.getString("IDH_ENCRYPTION_CHOICE_FILE"));
    }
    
    void m_jbNo_actionPerformed(ActionEvent e)
    {
	sshSelected = false;
	cancelled = false;
	setVisible(false);

    }
    
    void m_jbYes_actionPerformed(ActionEvent e)
    {
	sshSelected = true;
	cancelled = false;
	setVisible(false);

    }
    
    public boolean userCancelled()
    {
	return cancelled;
    }
    
    public boolean useSsh()
    {
	return sshSelected;
    }

    /**
     * Reads the check box live, so it reflects its state even when the user cancelled.
     */
    public boolean cacheChoice()
    {
	return cacheCheckBox.isSelected();
    }

    /**
     * Hides the dialog without touching cancelled or sshSelected, so the caller sees a cancel.
     */
    public boolean doEscape()
    {
	setVisible(false);
	return true;
    }
}
