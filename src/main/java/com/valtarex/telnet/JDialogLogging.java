/*
 * Runs a modal dialog in which the user picks an existing directory for log files. The path field
 * is read-only, so after construction only Browse, which opens a directories-only JFileChooser,
 * can change it. OK copies the text into m_szLogFileDirectory and, only if it names an existing
 * directory, sets m_OK and hides the dialog. Cancel and Escape hide it without setting m_OK.
 * Because the dialog is modal, setVisible(true) blocks until it is hidden, after which the
 * package-visible fields hold the outcome.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.Message;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class JDialogLogging extends JDialog {

    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

	/**
	 * Becomes true only after OK has accepted an existing directory; Cancel and Escape leave it
	 * unchanged.
	 */
	boolean m_OK = false;
	/**
	 * Holds the field text as of the last OK press, including values that were then rejected.
	 */
	String m_szLogFileDirectory = "";
	public JDialogLogging(Frame parent) {
			super(parent);
			this.setTitle(res.getString("IDS_Default_Directory_for"));
			this.setResizable(false);
			this.setModal(true);
			getContentPane().setLayout(new GridBagLayout());
			// This 405 by 139 size is treated as the content area, and addNotify later grows it by
			// the window insets.
			setSize(405,139);
			setVisible(false);
			JLabelLoggingPath.setText(res.getString("IDS_Directory_Path"));

			getContentPane().add(JLabelLoggingPath,new GridBagConstraints(0, 0, 1, 1, 1.0,
													0.0, GridBagConstraints.NORTHWEST,
													GridBagConstraints.NONE, new Insets(12, 12,
													5, 0), 0, 0));
			// Disabled and non-editable, so the path can only come from the constructor argument
			// or from Browse.
			JTextFieldLogFileDirectory.setOpaque(false);
			JTextFieldLogFileDirectory.setEditable(false);
			JTextFieldLogFileDirectory.setEnabled(false);
			getContentPane().add(JTextFieldLogFileDirectory,new GridBagConstraints(0, 1, 1, 1, 0.0,
												 1.0, GridBagConstraints.NORTHWEST,
												 GridBagConstraints.HORIZONTAL, new Insets(0, 12,
												 11, 11), 0, 0));
			JButtonBrowse.setText(res.getString("IDS_Browse"));
			JButtonBrowse.setActionCommand(res.getString("IDS_Browse"));
			getContentPane().add(JButtonBrowse,new GridBagConstraints(1, 1, 1, 1, 0.0,
											   1.0, GridBagConstraints.NORTHWEST,
											   GridBagConstraints.NONE, new Insets(0, 0,
											   11, 11), 0, 0));
			JPanelButton.setLayout(new GridBagLayout () );
			getContentPane().add(JPanelButton,new GridBagConstraints(0, 2, 2, 1, 0.0,
											  0.0, GridBagConstraints.CENTER,
											  GridBagConstraints.HORIZONTAL, new Insets(12, 12,
											  11, 11), 0, 0));
			JButtonOK.setText(res.getString("IDS_OK"));
			JPanelButton.add(JButtonOK,new GridBagConstraints(0, 0, 1, 1, 1.0,
									   1.0, GridBagConstraints.EAST,
									   GridBagConstraints.NONE, new Insets(5, 5, 5, 0),
									   15, 0));
			JButtonCancel.setText(res.getString("IDS_Cancel"));
			JButtonCancel.setSelected(true);
			JPanelButton.add(JButtonCancel,new GridBagConstraints(1, 0, 1, 1, 0.0,
										   1.0, GridBagConstraints.EAST,
										   GridBagConstraints.NONE, new Insets(5, 5, 5, 0),
										   0, 0));
			JButtonOK.setActionCommand(res.getString("IDS_OK"));
			JButtonCancel.setActionCommand(res.getString("IDS_Cancel"));
			// Cancel is the default button, so pressing Enter dismisses the dialog without
			// accepting the path.
			this.getRootPane().setDefaultButton(JButtonCancel);
            // The listener sits on the dialog window, so it sees Escape only while the window
            // itself holds keyboard focus.
            this.addKeyListener( new java.awt.event.KeyAdapter() {
		public void keyPressed(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        JButtonCancel_actionPerformed();
                    }
        }
                  });

			// One SymAction instance serves all three buttons and picks the handler by comparing
			// the event source.
			SymAction lSymAction = new SymAction();
			JButtonOK.addActionListener(lSymAction);
			JButtonCancel.addActionListener(lSymAction);
	    JButtonBrowse.addActionListener(lSymAction);
			// SymWindow forwards windowClosed, which fires only after the dialog has been
			// disposed.
			addWindowListener(new SymWindow(this));



	    }

    public JDialogLogging() {
	   // The cast to Frame selects the one-argument constructor. A null owner makes Swing use its
	   // shared hidden owner frame.
	   this((Frame) null);
	}


	   /**
	    * Shows the given directory as the starting path. With an empty string, OK keeps rejecting
	    * until Browse fills the field.
	    */
	   public JDialogLogging(JFrameTelnet jFrame, String szLogFileDirectory) {
			this(jFrame);
            JTextFieldLogFileDirectory.setText(szLogFileDirectory);
	   }



	   /**
	    * Shows the dialog with no owner and an empty path; because the dialog is modal, this call
	    * blocks until it is hidden.
	    */
	   static public void main(String args[])
	 {

	    (new JDialogLogging()).setVisible(true);
	}

        /**
         * The size is read before super.addNotify creates the native peer, because the insets are
         * only known afterwards. The flag makes the growth happen once, so a later addNotify does
         * not enlarge the window again.
         */
        public void addNotify() {
		Dimension size = getSize();
		super.addNotify();
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top +
				insets.bottom + size.height);
	}
		/**
		 * Field initializers run before the constructor body, so these components already exist
		 * when the constructor lays them out, even though they are declared below it.
		 */
		boolean frameSizeAdjusted = false;
        JLabel JLabelLoggingPath = new JLabel();
        JTextField JTextFieldLogFileDirectory = new javax.swing.JTextField();
	JButton JButtonBrowse = new javax.swing.JButton();
        JPanel JPanelButton = new JPanel();
        JButton JButtonOK = new JButton();
        JButton JButtonCancel = new JButton();

        class SymAction implements java.awt.event.ActionListener
        {
                public void actionPerformed(java.awt.event.ActionEvent event)
                {
                        Object object = event.getSource();
                        if (object == JButtonOK)
                                JButtonOK_actionPerformed(event);
			else if (object == JButtonCancel)
	                        JButtonCancel_actionPerformed();
                        else if (object == JButtonBrowse)
                    		JButtonBrowse_actionPerformed(event);
                }
 	}

        /**
         * First rejects an empty path, then one that is not an existing directory. In both cases
         * it shows a message, returns focus to the field and keeps the dialog open.
         */
        void JButtonOK_actionPerformed(ActionEvent e) {
		 try
		 {


			m_szLogFileDirectory = JTextFieldLogFileDirectory.getText();
			if(m_szLogFileDirectory.length() == 0)
			{
					Message.show(this, res.getString("IDS_Cannot_set_Log_File1"));
                    JTextFieldLogFileDirectory.grabFocus();
                    return;
			}
		File dir = new File(m_szLogFileDirectory);
            if(!dir.isDirectory())
			{
				Message.show(this, res.getString("IDS_Cannot_set_Log_File"));
                JTextFieldLogFileDirectory.grabFocus();
                return;
			}
			// m_OK is set before hiding, so it is already true when the modal setVisible(true)
			// returns to the caller.
			m_OK = true;
		 	setVisible(false);
		}catch(Exception loggingExcep)
			{
				Trace.logError("JDialogLogging.JButtonOK_actionPerformed()","failed to start logging "+loggingExcep.getMessage());
		}
   		}
	void JButtonCancel_actionPerformed()
	{
		try
		{
			setVisible(false);
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Opens a directories-only chooser with hidden files suppressed and no all-files filter. On
	 * approval the chosen path replaces the field text; on cancel the field is left as it was.
	 */
	void JButtonBrowse_actionPerformed(ActionEvent e)
	{
		try {
			JFileChooser fc = new JFileChooser("\\");
			fc.setFileHidingEnabled(true);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setAcceptAllFileFilterUsed(false);
			fc.addChoosableFileFilter(new LogDirectoryFilter(this));
			int returnVal = fc.showDialog(this, res.getString("IDS_Set_Directory"));
			  if (returnVal == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				JTextFieldLogFileDirectory.setText(f.getPath());
			  }
		}
		catch (Exception excep) {
				Trace.logError("JDialogLogging.JButtonBrowse_actionPerformed()","failed to execute Browse operation "+excep.getMessage());
		}

	}

    public static class LogDirectoryFilter extends FileFilter
    {
        private final JDialogLogging dialog;

        public LogDirectoryFilter(JDialogLogging jdialog)
        {
            dialog = jdialog;
        }
	    /**
	     * Only directories pass, which matches the chooser's DIRECTORIES_ONLY mode.
	     */
	    public boolean accept(File f)
	    {
			if (f.isDirectory()) {
					return true;
			}
	        return false;
        }
			public String getDescription() {
				return res.getString("IDS_Directories");
			}
    }

        static class SymWindow extends java.awt.event.WindowAdapter
        {
            public void windowClosed(java.awt.event.WindowEvent event)
            {
                Object object = event.getSource();
                // Reacts only to events whose source is the dialog this listener was built for.
                if (object == dialog)
                    dialog.JDialogLogging_windowClosed(event);
            }

	      private final JDialogLogging dialog;

           SymWindow(JDialogLogging jdialoglogging)
           {
               dialog = jdialoglogging;
           }
        }

  /**
   * Runs on windowClosed, after the window has already been disposed. It only hides the dialog and
   * leaves m_OK as it was.
   */
  void JDialogLogging_windowClosed(WindowEvent event) {
	  try
		{
			setVisible(false);
		}
		catch(Exception e)
		{
		}


}
}
