/*
 * Shows a modal dialog that asks for a folder name, checks it and creates the folder through
 * CustomFoldersDb under the folder ID given to the constructor. The OK handler shows a wait
 * cursor, disables the buttons and then runs the length check, the duplicate check and the add on
 * a new thread, so the database calls run off the event thread. The cursor and button helpers
 * route their changes back to the event thread. On success the worker stores the name and new ID,
 * clears the canceled flag and disposes the dialog, and the caller reads the outcome through the
 * accessors once the modal show returns.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This class provides a modal dialog used to make folders for the user.
 **/
public class JDialogNewFolder extends JDialogCentered
{
    /**
     * Shared by all instances and loaded once with the class; every title, label and message text
     * in the dialog is looked up here through a key passed through zkmToString.
     */
    static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
	GridBagLayout formLayout = new GridBagLayout();
    JPanel fieldPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    GridBagLayout fieldLayout = new GridBagLayout();
    JButton helpButton = new JButton();
	BorderLayout contentLayout = new BorderLayout();
    /**
     * Starts true so that every way of closing other than a successful add (Cancel, Escape, window
     * close, database failure) reports the dialog as canceled; only the worker's success branch
     * sets it to false.
     */
    private boolean canceled=true;
    private String newFolderName="";
    /**
     * Stays 0 unless CustomFoldersDb.add returns, so a caller that skips wasNewFolderAdded sees 0
     * for "nothing created".
     */
    private int newFolderID=0;
    private boolean newFolderAdded=false;

    // the folder ID passed to CustomFoldersDb when checking and adding the new folder
    private int folderId=0;

    /**
     * The dialog is modal (the true passed to super), so the caller's show blocks until some path
     * calls dispose. Any exception thrown while building or packing the dialog is reported to the
     * caller as ExceptionConstructorFailed.
     */
    public JDialogNewFolder(Frame frame, int folderId) throws ExceptionConstructorFailed
    {
        super(frame, resources.getString(zkmToString("")), true);
        this.folderId = folderId;
		try
		{
        	jbInit();
			pack();
            // Runs after pack so the text field exists in a laid-out window and the user can type
            // the name at once.
            nameField.requestFocus();
		}
		catch(Exception e)
		{
			throw new ExceptionConstructorFailed();

		}
        
        new Patch().fixNonResizableDlg(this);
    }

    /**
	 * This worker function is used to populate this dialog with the visual
	 * elements required to form the bulk of the dialog's user interface.
	 */
	void jbInit() throws Exception
	{
        buttonPanel.setLayout(buttonLayout);
        cancelButton.setText(resources.getString(zkmToString("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        okButton.setText(resources.getString(zkmToString("")));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        fieldPanel.setLayout(fieldLayout);
        // Closing the window only disposes, which leaves canceled true and nothing added.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.getContentPane().setLayout(contentLayout);
        this.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                this_keyPressed(e);
            }
        });
        nameLabel.setName("");
        nameLabel.setText(resources.getString(zkmToString("")));
        fieldPanel.setMinimumSize(new Dimension(0, 0));
        buttonPanel.setMinimumSize(new Dimension(0, 0));
        // The mnemonic is the first character of the looked-up text, so an empty text makes charAt
        // throw and the constructor fails with ExceptionConstructorFailed.
        helpButton.setMnemonic(resources.getString(zkmToString("")).charAt(0));
        helpButton.setText(resources.getString(zkmToString("")));
        helpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonHelp_actionPerformed(e);
            }
        });
		this.getContentPane().add(fieldPanel, zkmToString(""));
		this.getContentPane().add(buttonPanel, zkmToString(""));
        // Buttons sit left to right by gridx: OK at 0, Cancel at 1, Help at 2. Only OK has a
        // horizontal weight (0.5), so its cell takes the spare width, and with the NORTHEAST
        // anchor this pushes the whole group to the right edge.
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(6, 12, 11, 0), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(6, 12, 11, 0), 0, 0));
        // Help is the last cell, so only it carries the 11-pixel right inset that closes the row
        // against the dialog edge.
        buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(6, 12, 11, 11), 0, 0));
		fieldPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 0), 0, 0));
		// Only the field has a weight and HORIZONTAL fill, so it stretches to use the row width
		// beside the fixed-size label.
		fieldPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 6
            , 11), 0, 0));
        // Makes Enter in the name field run the same OK handler as a click.
        this.getRootPane().setDefaultButton(okButton);
	}

	/*
	 * When the OK button is pressed the folder name is checked and added on a
	 * worker thread. On success the dialog closes and the caller of show() can
	 * examine whether we were canceled and what folder was added.
	 */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // Both run on the event thread before the worker starts, so OK cannot be pressed again and
        // start a second worker while one is still checking or adding.
        showBusyCursor();
        disableButtons();
        new Thread(new Runnable()
        {
            public void run()
            {
                String cmdOutput;
                // Surrounding blanks are dropped before both checks, so "  Reports  " is validated
                // and stored as the 7-character "Reports".
                String newFolderName = nameField.getText().trim();
                // An empty or over-32-character name only sets a message here; both cases fall
                // through to the shared step at the end, which shows it and re-enables the dialog
                // for another try.
                if(newFolderName.length()==0)
                    cmdOutput=resources.getString(zkmToString(""));
                else if(newFolderName.length()>32)
                    cmdOutput=resources.getString(zkmToString(""));
                else
                {
                    try
                    {
                        // The existence check and the add are two separate database calls made
                        // under the same folderId.
                        boolean folderExists = CustomFoldersDb.isNameDefined(folderId, newFolderName);
                        if(!folderExists)
                        {
                            int newFolderID = CustomFoldersDb.add(folderId, newFolderName);
                            // The results are stored before dispose, because dispose releases the
                            // caller's modal show and the caller may read the accessors at once.
                            JDialogNewFolder.this.newFolderName = newFolderName;
                            JDialogNewFolder.this.newFolderID = newFolderID;
                            newFolderAdded = true;
                            canceled = false;
                            JDialogNewFolder.this.dispose();
                        }
                        else
                        {
                            cmdOutput=resources.getString(zkmToString(""));
                            Message.show(JDialogNewFolder.this, cmdOutput);
                            showNormalCursor();
                            enableButtons();
                        }
                        // Both database outcomes end here, so the shared length-error message at
                        // the end is never shown for them.
                        return;
                    }
                    catch(ExceptionRequestFailed cfdbe)
                    {
                        // A failed request shows a message and closes the dialog with canceled
                        // still true and no ID stored; the cursor and buttons are not restored
                        // because the dialog is going away.
                        cmdOutput=resources.getString(zkmToString(""));
                        Message.show(JDialogNewFolder.this, cmdOutput);
                        JDialogNewFolder.this.dispose();
                        return;
                    }
                }
                // Reached only after a length check failed; cmdOutput holds that check's message.
                Message.show(JDialogNewFolder.this, cmdOutput);
                showNormalCursor();
                enableButtons();
            }
        }
        ).start();
    }

	/*
	 * When the user hits cancel, the dialog is closed without adding a folder.
	 */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        dispose();
    }

	/* This method is required to handle the Escape key in our dialog. */
    void this_keyPressed(KeyEvent e)
    {
		int keyCode = e.getKeyCode();
		boolean modKeyDown = (e.isControlDown() || e.isAltDown() || e.isShiftDown());
        // Escape with Ctrl, Alt or Shift held is ignored; a plain Escape disposes exactly like
        // Cancel.
        if (!modKeyDown && (keyCode == e.VK_ESCAPE))
        {
			dispose();
        }
    }

	/*
	 * Event processing that will result in the help page being brought up for
	 * this dialog is done by this method.
	 */
     void jButtonHelp_actionPerformed(ActionEvent e)
     {
         ResourceBundle helpPage = null;

         try
         {
             // The help bundle is looked up again on each press, with a trace entry written before
             // and after the lookup; a lookup failure is logged as an error.
             Trace.logInfo(zkmToString(""),
                 zkmToString(""));
             helpPage = ResourceBundle.getBundle(zkmToString(""));
             Trace.logInfo(zkmToString(""),
                 zkmToString(""));

         }
         catch (Exception exception)
         {
            Trace.logError(zkmToString(""),
                 zkmToString(""));
         }
         // The help text comes from the bundle loaded above, and the dialog's owner is passed as
         // the parent window for BrowserHelper.
         BrowserHelper.showHelpPage((JFrame) getOwner(), helpPage.getString(zkmToString("")));
     }

	/*
	 * This method relates whether or not the dialog was canceled to whom ever
	 * showed us.
	 * 
	 * @return  A value of true is returned when the dialog was canceled.
	 */
    public boolean wasCanceled()
    {
        return canceled;
    }

    /**
     * Becomes true only together with canceled turning false, in the worker's success branch.
     */
    public boolean wasNewFolderAdded()
    {
        return newFolderAdded;
    }

    /**
     * Holds the trimmed name as stored in the database, or "" when no folder was added.
     */
    public String getNewFolderName()
    {
        return newFolderName;
    }

    /**
     * Returns the new ID of the folder created, or 0 if it was not created
     */
    public int getNewFolderID()
    {
        return newFolderID;
    }

    /**
     * On the event thread the cursor is set directly; from the worker it goes through
     * invokeAndWait, which cannot be called on the event thread, hence the check. Exceptions from
     * invokeAndWait are ignored, so a failed cursor change does not stop the add.
     */
    private void showBusyCursor()
    {
        try
        {
            if(SwingUtilities.isEventDispatchThread())
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            else
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }
                }
                );
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Same thread routing as showBusyCursor; the worker calls it after a rejected name so the user
     * can edit and retry.
     */
    private void showNormalCursor()
    {
        try
        {
            if(SwingUtilities.isEventDispatchThread())
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            else
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
                );
            }

        }
        catch(Exception e)
        {
        }
    }
    /**
     * Disables Cancel and Help as well as OK, so no button can close the dialog or open help while
     * the worker is running. From the worker thread invokeAndWait makes the caller wait until the
     * buttons are actually disabled.
     */
    private void disableButtons()
    {
        try
        {
            if(SwingUtilities.isEventDispatchThread())
            {
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);
                helpButton.setEnabled(false);
            }
            else
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        okButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        helpButton.setEnabled(false);
                    }
                }
                );
            }

        }
        catch(Exception e)
        {
        }
    }

    /**
     * Called only on the retry paths (a rejected length or an existing name), after the message
     * has been shown.
     */
    private void enableButtons()
    {
        try
        {
            if(SwingUtilities.isEventDispatchThread())
            {
                okButton.setEnabled(true);
                cancelButton.setEnabled(true);
                helpButton.setEnabled(true);

            }
            else
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        okButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        helpButton.setEnabled(true);

                    }
                }
                );
            }

        }
        catch(Exception e)
        {
        }
    }

    /**
     * Returns a new string of the same length in which each character is XORed with one of five
     * fixed keys, chosen by its index modulo 5. Because XOR undoes itself, applying the routine to
     * its own output gives back the input.
     */
    private static String zkmToString(String str)
    {
        char[] chars = str.toCharArray();
        char key;
        int len = chars.length;

        for(int i = 0; i < len; i++)
        {
            // For example, index 7 gives 7 % 5 = 2 and uses the third key, and index 10 wraps back
            // to the first.
            switch(i % 5)
            {
                case 0:
                {
                    key = 22 + 51;
                    break;
                }
                case 1:
                {
                    key = 35 - 21;
                    break;
                }
                case 2:
                {
                    key = 45;
                    break;
                }
                case 3:
                {
                    key = 28 + 66;
                    break;
                }
                default:
                {
                    key = 13 + 37;
                    break;
                }

            }
            chars[i] = (char)(chars[i] ^ key);
        }
        str = new String(chars);
        return str;
    }
}
