/*
 * Shows a modal Swing dialog that collects a user name, password, SSH2 private key file path and
 * passphrase into a shared Credentials object. The constructor first resolves a directory name
 * through a reflective lookup, builds the layout in jbInit, then fills the fields from the
 * credential attributes. OK validates the key and passphrase pair and writes the fields back into
 * the same Credentials. Cancel only hides the dialog. Callers call show(), which blocks while the
 * dialog is modal, then check wasOkPressed(). Browse opens a file chooser rooted at a per-user
 * keys directory, which it creates under the home directory if needed.
 */
package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Credentials;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This dialog implements a basic authentication dialogue by the user. 
 * The user name and password is gathered from the user.
 */
public class JDialogAuthentication extends JDialogCentered
{
	/**
	 * Kept only as the owner of the error message shown when the user keys directory cannot be
	 * created.
	 */
	private Frame               m_parentFrame      = null;
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.ssh2.Res");
	/**
	 * The same object is read when the dialog is built and written when OK is accepted, so the
	 * caller sees the accepted values through its own reference.
	 */
	private Credentials         m_credentials      = null;
	/**
	 * Created on the first Browse and reused afterwards, so later browses keep the chooser's
	 * state.
	 */
	private JFileChooser 		m_jfcFileChooser = null;
	public final static String TRACE_CONTEXT = "JDialogAuthentication";	
	/**
	 * Stays false until OK passes validation; Cancel sets it back to false.
	 */
	private boolean             m_bOkPressed       = false;
	/**
	 * Directory name under the user's home directory, set by getProductName during construction
	 * and used by getUserKeysDirectory.
	 */
	String m_szDbDirectoryName = null;
    public static final String USERKEY_DIRECTORY = "userkeys";

	JPanel m_jpButtonPanel = new JPanel();
	JButton m_jbCancel = new JButton();
	JButton m_jbOk = new JButton();
	JPanel m_jpButtons = new JPanel();
	JButton m_jbHelp = new JButton();

	GridBagLayout m_gridBagLayout1 = new GridBagLayout();
	JLabel m_jlUserNameLabel = new JLabel();
	JLabel m_jlPasswordLabel = new JLabel();
	JLabel m_jlPassPhraseLabel = new JLabel();

	JTextField m_jtfUserName = new JTextField();
	JPasswordField m_jpfPassword = new JPasswordField();
	JPasswordField m_jpfPassPhrase = new JPasswordField();

	JLabel m_jlSshKeyFilenameLabel = new JLabel();
	JTextField m_jtfSshKeyFilename = new JTextField();
	JButton m_jbBrowseButton = new JButton();

	JLabel m_jlFiller = new JLabel();
	GridBagLayout m_gridBagLayout2 = new GridBagLayout();

    /**
     * Public Constructor.<BR>
     */
    public JDialogAuthentication(Frame parent, String title, Credentials credentials)
        throws ExceptionConstructorFailed
    {
        super(parent, title, true /*modal*/);
		
		// Must run before any Browse, because getUserKeysDirectory builds its path from this
		// field; getProductName also sets the field itself.
		m_szDbDirectoryName = getProductName();

        m_parentFrame = parent;
        m_credentials = credentials;
        
        try
        {	
            // pack runs after jbInit has added every component, so the dialog is sized to fit
            // them.
            jbInit();
            ButtonPanel.equalize(m_jpButtons);
            pack();
            setResizable(false);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Constructor failed.", e);
            // On any layout failure the constructor stops here, so the fields are never preloaded.
            throw new ExceptionConstructorFailed(e);
        }
        
        // intialize the data transfer control
        m_jtfUserName.setText(m_credentials.getAttributeAsString(
                "Username", ""));
        m_jpfPassword.setText(m_credentials.getAttributeAsString(
                "Password", ""));
        m_jtfSshKeyFilename.setText(m_credentials.getAttributeAsString(
                "Ssh2PrivateKey", ""));
        m_jpfPassPhrase.setText(m_credentials.getAttributeAsString(
                "Ssh2PassPhrase", ""));
    }

    /**
     * public Constructor
     */
    public JDialogAuthentication(Frame parent, Credentials credentials)
        throws ExceptionConstructorFailed
    {
        // Same as the main constructor, but the title comes from the resource bundle.
        this(parent, res.getString("IDS_AuthenticationDlgTitle"), credentials);
    }

    /**
     * Constructor logic.<BR>
     */
    private void jbInit() throws Exception
    {
        // create the root panel
        getContentPane().setLayout(m_gridBagLayout1);
        m_jlPassPhraseLabel.setText(res.getString("IDS_PassPhraseLabel"));
        m_jlPasswordLabel.setText(res.getString("IDS_Password"));
        m_jlUserNameLabel.setText(res.getString("IDS_Name"));

        m_jbCancel.setText(res.getString("IDS_Cancel"));
        m_jbCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbCancel_actionPerformed(e);
			}
		});

		m_jbOk.setText(res.getString("IDS_OK"));
		m_jbOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbOk_actionPerformed(e);
			}
		});

		m_jpButtons.setLayout(m_gridBagLayout2);
		m_jbHelp.setText(res.getString("IDS_Help"));
		m_jbHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelp_actionPerformed(e);
			}
		});

		m_jtfUserName.setToolTipText("");
		m_jpfPassword.setToolTipText("");
		m_jpfPassPhrase.setToolTipText("");

		m_jlSshKeyFilenameLabel.setText(res.getString("IDS_SshKeyFilename"));
		m_jbBrowseButton.setText(res.getString("IDS_Browse"));
		m_jbBrowseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbBrowse_actionPerformed(e);
			}
		});

		m_jlFiller.setToolTipText("");

        // Layout grid: column 0 holds the labels, column 1 the input fields, column 2 the Browse
        // button on the key row only, row 4 the button panel, and row 5 a filler.
        getContentPane().add(m_jlUserNameLabel,
        		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 0), 0, 0));
        getContentPane().add(m_jlPasswordLabel,
        		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 0), 0, 0));
        getContentPane().add(m_jlSshKeyFilenameLabel,
        		new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(m_jlPassPhraseLabel,
        		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 0), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel spans every column
        // to the end of row 4.
        getContentPane().add(m_jpButtonPanel,
        		new GridBagConstraints(0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, 
        			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_jpButtonPanel.add(m_jpButtons, null);

        // Buttons sit in columns 1 to 3 in the order OK, Cancel, Help inside their own grid.
        m_jpButtons.add(m_jbOk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
        		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        m_jpButtons.add(m_jbCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
        		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        m_jpButtons.add(m_jbHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
        		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        // An ipadx of 200 widens each input field past its preferred width, since none of them
        // fill or take extra space.
        getContentPane().add(m_jtfUserName,
        		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 200, 0));
        getContentPane().add(m_jpfPassword,
        		new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 200, 0));
        getContentPane().add(m_jtfSshKeyFilename,
        		new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 200, 0));
        getContentPane().add(m_jpfPassPhrase,
        		new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 200, 0));
        getContentPane().add(m_jbBrowseButton,
        		new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
        			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The filler takes the remaining rows and columns with weight 0.2 and fills BOTH, so any
        // extra space goes to it rather than to the fields.
        getContentPane().add(m_jlFiller,
        		new GridBagConstraints(3, 5, 0, 0, 0.2, 0.2, GridBagConstraints.NORTHWEST, 
        			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

    /**
     * override show. 
     */
    public void show()
    {
    	// Making OK the default button lets Enter trigger it. This is set before super.show(),
    	// because a modal show does not return until the dialog is hidden.
    	getRootPane().setDefaultButton(m_jbOk);
    	m_jtfUserName.requestFocus();
    	super.show();
    }

	private void m_jbHelp_actionPerformed(ActionEvent e)
	{
		ResourceBundle helpBundle = null;
		
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Loading Help.properties resource bundle");
			helpBundle = ResourceBundle.getBundle("com.valtarex.ssh2.Help");
			Trace.logInfo(TRACE_CONTEXT, "Successfully loaded Help.properties");
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, "FAILED TO LOAD com.valtarex.ssh2.Help");
		}
		
		// If the help bundle failed to load, helpBundle is still null at this point.
		LaunchBrowserHelp.showPage(helpBundle.getString("IDH_LOGIN"));
	}

	private void m_jbCancel_actionPerformed(ActionEvent e)
	{
		// Cancel leaves the credentials untouched and only records that OK was not accepted.
		m_bOkPressed = false;
		setVisible(false);
	}

	private void m_jbOk_actionPerformed(ActionEvent e)
	{
        // User name and password are written before the passphrase check. When that check fails
        // and the dialog stays open, these two attributes have already changed.
        m_credentials.setAttribute("Username", 
        		m_jtfUserName.getText());
        m_credentials.setAttribute("Password", 
                String.valueOf(m_jpfPassword.getPassword()));
        
    	char pwd[] = null;

        pwd = m_jpfPassPhrase.getPassword();
    	String strPrvKey = m_jtfSshKeyFilename.getText();

        // Example: passphrase "abc" with an empty key path shows the message, points it at the key
        // field, and returns without hiding. If both are empty, the check passes and the stored
        // passphrase is "".
        if ((pwd != null) && (pwd.length > 0) 
                && (strPrvKey != null) && (strPrvKey.equals(""))) // a non-empty passphrase and an empty key filename is invalid
{
			Message.show(this, res.getString(
                    "IDS_Invalid_passphrase"), m_jtfSshKeyFilename);
			return;
		}
        m_credentials.setAttribute("Ssh2PrivateKey", 
        		strPrvKey);
        // String.valueOf(char[]) builds a string from the characters, so an empty passphrase field
        // is stored as "".
        m_credentials.setAttribute("Ssh2PassPhrase", String.valueOf(pwd));
		
        m_bOkPressed = true;
        setVisible(false);
	}
	
	/**
	 * Only meaningful after show() has returned.
	 */
	public boolean wasOkPressed(){return m_bOkPressed;}

	private void m_jbBrowse_actionPerformed(ActionEvent e)
	{
		// show wait cursor
		showBusyCursor();

        // Fallback order: the created keys directory, then user.home, then the current directory
        // ".".
        String userKeysDirectory = getUserKeysDirectory();
        if (userKeysDirectory == null)
            userKeysDirectory = System.getProperty("user.home");
        if (userKeysDirectory == null)
            userKeysDirectory = ".";

        File f = new File(userKeysDirectory);
        // The first browse builds the chooser with f as its current directory; later browses keep
        // the chooser and set f as the selected file instead.
        if (m_jfcFileChooser == null)
            m_jfcFileChooser = new JFileChooser(f);
        else
            m_jfcFileChooser.setSelectedFile(f);

		// show normal cursor again
		showNormalCursor();
		// and display a file dialog
		int val = m_jfcFileChooser.showOpenDialog(this);
		// Only an approved selection replaces the key path; cancelling the chooser leaves the
		// field as it was.
		if (val == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = m_jfcFileChooser.getSelectedFile();
			m_jtfSshKeyFilename.setText(selectedFile.getAbsolutePath());
		}

	}

	/**
	 * Stand-alone harness that fills a Credentials object with sample values, shows the dialog
	 * modally and logs which button closed it.
	 */
	public static void main(String args[])
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Trace.startLogging(null);
		try
		{
			Credentials credentials = new Credentials();
	        credentials.setAttribute("Username", "username");
	        credentials.setAttribute("Password", "password");
	        credentials.setAttribute("Ssh2PrivateKey", "C:\\jdoe\\ssreport.txt");
	        credentials.setAttribute("Ssh2PassPhrase", "ssh2_pass_phrase");

			JDialogAuthentication authenticationEntryDialog = 
				new JDialogAuthentication(null, "Enter Credentials, Now!!!", credentials);
			authenticationEntryDialog.show();
			if (authenticationEntryDialog.wasOkPressed())
				Trace.logInfo(TRACE_CONTEXT, "Ok Pressed...");
			else
				Trace.logInfo(TRACE_CONTEXT, "Cancel Pressed...");
			authenticationEntryDialog.setVisible(true);
		}
		catch (Exception ex)
		{
			Trace.logError(TRACE_CONTEXT, "Error Reason = " + ex.getMessage());
		}
	}

	private void showBusyCursor()
	{
		try
		{
		    // On the event dispatch thread the cursor is set directly. From any other thread,
		    // invokeAndWait blocks until the change has run. All exceptions are swallowed, so a
		    // cursor failure never stops the browse.
		    if (SwingUtilities.isEventDispatchThread())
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
			    });
            }
		}
		catch (Exception e)
		{
            //do nothing
		}
	}

    /**
     * Get user keys directory, creating it if needed.
     * 
     * @return user keys directory, or null if it could not be created
     */
    String getUserKeysDirectory()
    {
        // Example with user.home "/home/u", separator "/" and directory name "My_App": the path is
        // "/home/u/My_App/", and the method returns "/home/u/My_App/userkeys/".
        String asDbPath = System.getProperty("user.home") + File.separator
    		+ m_szDbDirectoryName + File.separator;

        // Only a doubled forward slash is collapsed. For example "/home/u/" + "/" +
        // "Valtarex_AVWorks" + "/" gives "/home/u//Valtarex_AVWorks/", which becomes
        // "/home/u/Valtarex_AVWorks/". Doubled backslashes are left as they are.
        if (asDbPath.indexOf("//") != -1)
            asDbPath = asDbPath.replaceAll("//", "/");

        String asFullUserKeysPath = asDbPath + USERKEY_DIRECTORY;
        String asFullUserKeysPathWithSeparator = asFullUserKeysPath
                + File.separator;

        File f = new File(asFullUserKeysPathWithSeparator);
        boolean bDirExists = f.exists();

        // mkdirs also creates any missing parent directories. If it fails, the path is substituted
        // for {0} in the message, the message is shown, and null is returned so the caller falls
        // back to another directory.
        if (!bDirExists)
        {
            boolean bDirCreated = f.mkdirs();
            if (!bDirCreated)
            {
                Object messageArguments[] =
                { asFullUserKeysPathWithSeparator };
                String errMsg = MessageFormat.format(res
                        .getString("IDS_Can_not_open"), messageArguments);

                Message.show(m_parentFrame, errMsg);
                return null;
            }
        }

        return asFullUserKeysPathWithSeparator;
	}
    
	String getProductName()
	{
		try
		{
			// Looks up a static getString(String, String) method on the branding class and invokes
			// it with a null receiver. Any failure goes to the catch block: a missing class, a
			// missing method or an exception from the call.
			Class arguments[] = new Class[2];
			arguments[0] = Class.forName("java.lang.String");
			arguments[1] = Class.forName("java.lang.String");

			Class brandingClass = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
			Method	getter =  brandingClass.getMethod("getString", arguments);
			m_szDbDirectoryName = (String) getter.invoke(null, 
				new String("DBaseDirectoryName"), new String("Valtarex AVWorks"));
		}
		catch (Exception e)
		{
			Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
			m_szDbDirectoryName = "Valtarex AVWorks";
		}

		// On non-Windows systems spaces become underscores, so "Valtarex AVWorks" yields the
		// directory name "Valtarex_AVWorks". This runs after both the reflective lookup and the
		// fallback, so either source is rewritten the same way.
		if (System.getProperty("os.name").indexOf("Win") == -1)
			m_szDbDirectoryName = m_szDbDirectoryName.replaceAll(" ", "_");

		return m_szDbDirectoryName;
	}
	
	/**
	 * Same thread handling as showBusyCursor, restoring the default cursor before the chooser is
	 * shown.
	 */
	private void showNormalCursor()
	{
		try
		{
            if (SwingUtilities.isEventDispatchThread())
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
			    });
            }
		}
		catch (Exception e)
		{
            //do nothing
		}
	}
}
