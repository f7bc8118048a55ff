/*
 * Shows a two-card dialog that collects an identity file name, passphrase and comment, then
 * gathers mouse movement and generates and stores an RSA key pair. Generate validates the fields,
 * creates the private key file empty and switches to the second card. Moving the mouse over that
 * card's text area feeds the RandomSeed; once the progress bar is full, a GenSaveKey thread seeds
 * the shared SecureRandomAndPad, generates the pair and writes the private file and its ".pub"
 * companion. Cancel, Escape and the window close button all go through cancelOperation, which
 * deletes files created for an unfinished generation. The UI components, the random seed and the
 * secure random are static, so every instance shares them, and callers read the outcome through
 * getResults.
 */
package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.ssh2.gui.AWTConvenience;
import com.valtarex.ssh2.gui.AWTGridBagContainer;
import com.valtarex.ssh2.util.RandomSeed;
import com.mindbright.jca.security.KeyPair;
import com.mindbright.jca.security.KeyPairGenerator;
import com.mindbright.jca.security.SecureRandom;
import com.mindbright.ssh2.SSH2;
import com.mindbright.ssh2.SSH2KeyPairFile;
import com.mindbright.ssh2.SSH2PublicKeyFile;
import com.mindbright.util.SecureRandomAndPad;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Overrides doEscape from JDialogCentered so that Escape cancels the same way the Cancel button
 * does.
 */
public class JDialogKeyPairGenerator extends JDialogCentered
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.ssh2.Res");
    /**
     * Created lazily by randomSeed() and then reused by every instance, because the field is
     * static.
     */
    private static RandomSeed m_randomSeed;
    /**
     * Created on the first generateSeed call and reseeded on later calls; key generation and
     * private key storage both draw from it.
     */
    public static SecureRandomAndPad m_secureRandom;
    public final static String USERKEY_DIRECTORY = "userkeys";
    // The name of the product-branded top directory within the Java user's
    // home folder; this will be set to the name of the product by the
    // getProductName() method
    String m_szDbDirectoryName = null;
    /**
     * Shown in the description area at startup and again after every resetValues.
     */
    private final static String m_szKeyGenerationHelp = res.getString("IDS_The_key_is_generated");
    public final static String DEF_IDFILE = "identity";
    /**
     * Built on a background thread in showDialog, starting in the user keys directory, or in the
     * home folder when that directory can't be made.
     */
    static JFileChooser m_jfcFeyGen = null;
    static JLabel m_jlBits;
    private static JLabel m_jlType;
    private static JTextFieldValtarex m_jtFile;
    private static JPasswordField m_jpPassPhrase;
    private static JPasswordField m_jpPassPhrase2;
    private static JTextField m_jtComment;
    static JTextArea m_jtaDescription;
    static JProgressBar m_jpProgressBar;
    private static JButton m_jbGenerate;
    static JButton m_jbCancel;
    private static JButton m_jbHelp;
    private static JCheckBox m_cbOpenSSH;
    /**
     * Holds the "first" input card and the "second" entropy card, and is switched by name through
     * m_cloCardLayout.
     */
    static JPanel m_jpCardPanel;
    static CardLayout m_cloCardLayout;
        
    /**
     * Owner for alerts and for the file chooser's open dialog.
     */
    private static JDialog m_jdParent;
    /**
     * Written by the GenSaveKey thread and read by the Generate listener to decide whether the
     * button resets the form or starts a new generation.
     */
    private static boolean m_bGeneratedAndSaved;
    private static JScrollPane m_jscrollPane;
    
    public final static int KEY_CREATED      = 1;
    public final static int KEY_NOT_CREATED  = 2;
    /**
     * Holds the expanded private key path after a successful save, and is empty until then.
     */
    private String m_szFileName = "";
    /**
     * Becomes KEY_CREATED only in GenSaveKey after a pair is generated and saved; cancelOperation
     * puts it back to KEY_NOT_CREATED.
     */
    int m_nRvalue = KEY_NOT_CREATED;
    /**
     * Only its first three characters are used as the algorithm name when generation starts.
     */
    String ALG = "RSA (SSH2)"; // default
    private int m_nEnd = 0;
    
    // prevents the key generation from being started twice
    private boolean createThreadCalled = false;
    
    // set once checkValues has created the key file for the current generation
    private boolean m_bKeyFileCreated = false;
    
    // button for user to browse the file system
    JButton m_jbBrowse = new JButton(res.getString("IDS_Browse"));

    /**
     * Used for displaying the key generation dialog.
     *
     * @param parent	The parent JDialog of this JDialogKeyPairGenerator.
     */
    public JDialogKeyPairGenerator(JDialog parent)
    {
        super(parent, res.getString("IDS_Create_Key"), true);
        m_jdParent = parent;
        // The product name has to be set before getUserKeysDirectory or expandFileName run,
        // because both of them build paths from it.
        m_szDbDirectoryName = getProductName();
        
        // Kept in a field so that startCreationOperation can detach it while a key is being
        // generated.
        m_windowListener = new ThisWindowListener(this);
        addWindowListener(m_windowListener);
    }
    
    private AWTGridBagContainer grid;
    private JPanel buttonpanel;
    private ThisWindowListener m_windowListener = null;

    /**
     * Builds the layout, wires the Generate, Cancel and Help buttons, resets the fields and shows
     * the dialog. The file chooser is built on its own thread, and Browse stays disabled with the
     * busy cursor showing until the chooser exists.
     */
    public synchronized void showDialog()
    {
        Thread fileChooserThread = new Thread("Create File Chooser Thread")
        {
            public void run()
            {
                m_jbBrowse.setEnabled(false);
                setBusy(true);
                // Returns null after showing an alert when the directory can't be created, and in
                // that case the chooser falls back to user.home.
                String userKeysDirectory = getUserKeysDirectory();

                if(userKeysDirectory != null)
                    m_jfcFeyGen = new JFileChooser(userKeysDirectory);
                else
                    m_jfcFeyGen = new JFileChooser(System.getProperty("user.home"));
                m_jbBrowse.setEnabled(true);
                setBusy(false);
            }
        };
        fileChooserThread.start();
        
        grid = new AWTGridBagContainer(this);

        // main middle panel with card layout
        createCardPanel();

        grid.add(m_jpCardPanel, 0, 0);

        // button panel
        buttonpanel = new JPanel(new GridBagLayout());
        
        // let's fill the panel with buttons and their action listeners
        buttonpanel.add( m_jbGenerate = new JButton(res.getString("IDS_Generate")),
        		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(5, 10, 7, 11), 0, 0) );
        
        
        m_jbGenerate.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent e)
            {
                // While this is true the previous generation has finished, so the click clears the
                // form instead of generating again.
                if (m_bGeneratedAndSaved)
                {
                    // button is now in reset state
                    resetValues();
                } else
                {
                    
                    if(m_jtFile.getText().length() == 0){
                        alert(res.getString("IDS_Filename_empty"));
                        m_jtFile.requestFocus();
                        return;
                    }
                 
                    // Any answer other than YES to the overwrite question leaves the dialog on the
                    // first card.
                    if(checkIfFileExists() != JOptionPane.YES_OPTION)
                        m_jtFile.requestFocus();
                    else{
                        // checkValues also opens the target for writing, which leaves an empty
                        // private key file on disk when it succeeds.
                        if (checkValues(new String(m_jpPassPhrase.getPassword()),
                                new String(m_jpPassPhrase2.getPassword()), m_jtFile
                                        .getText()))
                        {
                            // Records that the file now exists, so that a later cancel deletes it.
                            m_bKeyFileCreated = true;
                            m_cloCardLayout.show(m_jpCardPanel, "second");
                             //remove Generate & Help buttons from panel
                            buttonpanel.remove(m_jbGenerate);
                            buttonpanel.remove(m_jbHelp);
                            grid.getLayout().removeLayoutComponent(buttonpanel);
                        }
                        else
                        {
                            // Reached on a passphrase mismatch or a file that can't be opened, and
                            // the form stays editable.
                            m_jpPassPhrase2.requestFocus();
                        }
                    }
                }
            }
        });

        buttonpanel.add( m_jbCancel = new JButton(res.getString("IDS_Cancel")),
        		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 0, 7, 11), 0, 0) );

        m_jbCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The same path used by Escape and by the window close button.
                cancelOperation();
            }
        });

        buttonpanel.add(m_jbHelp = new JButton(res.getString("IDS_HelpButton")),
        		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 0, 7, 11), 0, 0) );
        
        m_jbHelp.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Load the resource bundle for the Help dialogs;
                ResourceBundle helpBundle = null;

                try
                {
                    Trace.logInfo("Help", "Loading Help.properties resource bundle");
                    helpBundle = ResourceBundle.getBundle("com.valtarex.ssh2.Help");

                    Trace.logInfo("Help", "Successfully loaded Help.properties");
                } catch (Exception exception)
                {
                    Trace.logError("Help", "FAILED TO LOAD com.valtarex.ssh2.Help");
                }
                
                // Opens the help page whose location is stored under IDH_CREATE_KEYPAIR in the
                // help bundle.
                LaunchBrowserHelp.showPage(helpBundle.getString("IDH_CREATE_KEYPAIR"));
            }
        });

        // Gives the buttons in the panel equal sizes.
        ButtonPanel.equalize(buttonpanel);

        grid.getConstraints().weightx = 0;
        grid.getConstraints().fill = GridBagConstraints.NONE;
        grid.getConstraints().anchor = GridBagConstraints.EAST;
        grid.getConstraints().weighty = 0;
        grid.getConstraints().insets = new Insets(4, 4, 4, 0);
        grid.add(buttonpanel, 1, 0);
        
        pack();
//        after the pack() is executed, we reset the values.
//        Which is equivalent to cancel
        resetValues();
        
//        the description text area is used for feeding unpredictable material to
//        random stream
        randomSeed().addEntropyGenerator(m_jtaDescription);

        // will set position on the screen
        AWTConvenience.placeDialog(this);
        setResizable(false);
        // From here the Generate button drives the flow, and getResults reports the outcome once
        // the dialog is hidden.
        setVisible(true);
    }
    
    /**
     * getResults() returns key info
     * @return caller will be able to find out the status of keypair
     */
    public int getResults()
    {
            // Returns KEY_NOT_CREATED unless a GenSaveKey run both generated and saved a pair
            // after the last cancel.
            return m_nRvalue;
    }

    // if file exists, popup a option dialog to let user decide
    // whether replace an existing file or not
    private int checkIfFileExists(){
    	String sFileName = m_jtFile.getText();
        // Expands the name the same way the save does, so the check looks at the exact path that
        // will be written.
        File keyFile = new File(expandFileName(sFileName));

        if(keyFile.exists()){
            // The caller treats any result other than YES_OPTION as a refusal to overwrite.
            return JOptionPaneFixedSize.showConfirmDialog(
                        JDialogKeyPairGenerator.this,
                        res.getString("IDS_replace_existing_file"),
                        res.getString("IDS_overwrite_file"),
                        JOptionPane.YES_NO_OPTION);
        }
        // When there is no existing file there is nothing to confirm, so the answer counts as yes.
        return JOptionPane.YES_OPTION;
    }

    /* close the dialog(cancel button/close button/escape/window X)
     * m_nRvalue == KEY_NOT_CREATED informs the calling program of the cancel
     * operation, this value will be checked by calling program
     * The key files named in the file field are deleted.
    */ 
    private void cancelOperation()
    {
      
        // Cancelling deletes the files the field names only once checkValues has created them
        // for the current generation.
        if(m_bKeyFileCreated && m_jtFile.getText().length() != 0)
            deleteFile();
        
        // Clears the passphrases and shows the first card again, so the next showing starts fresh.
        resetValues();
        m_nRvalue = KEY_NOT_CREATED;
        setVisible(false);
        
    }
    
    
    /**
     * Cancels first and then lets the base class handle Escape; returning true reports the key as
     * handled.
     */
    public boolean doEscape() {
        cancelOperation();
        super.doEscape();
        return true;
    }
    
    
    public void setFileName(String sFileName)
    {
        m_szFileName = sFileName;
    }

    public String getFileName()
    {
        return m_szFileName;
    }

    public synchronized void deleteFile()
    {
        // Builds the path from the current text field, the same way checkValues and saveKeyPair
        // do, so it reaches both the private key file and the file with ".pub" appended.
        String sFileName = expandFileName(m_jtFile.getText());
        
        File keyFile = new File(sFileName);
        if(keyFile.exists())
        {
            keyFile.delete();
        }

        String sPubKeyFile = sFileName + ".pub";
        
        File pubKeyFile = new File(sPubKeyFile);
        if(pubKeyFile.exists())
        {
            pubKeyFile.delete();
        }
    }

    /**
     * Both device paths are handed to RandomSeed. The single instance is shared, so its entropy
     * count and progress bar registration carry over between dialogs until resetValues resets
     * them.
     */
    public RandomSeed randomSeed()
    {
        if (m_randomSeed == null)
        {
            m_randomSeed = new RandomSeed("/dev/random", "/dev/urandom");
        }
        return m_randomSeed;
    }

    // Display error message
    final void alert(String szMessage)
    {
        // Uses the parent dialog as the message owner.
        Message.show(m_jdParent, szMessage);
    }
    
    /**
     * Puts the first unused name of the form identity, identity0, identity1 and so on in the file
     * field. Any exception leaves the field unchanged.
     */
    private void setDefaultFileName() 
    {
        try {
            String userKeysDirectory = getUserKeysDirectory();

            // No keys directory means no default, and the field keeps its text.
            if(userKeysDirectory == null)
                return;
            
            int i=0;

            String fileName = userKeysDirectory + DEF_IDFILE; //identity
            
            File keyFile = new File(fileName);
            
            // Trace: if identity and identity0 exist but identity1 does not, the loop tests
            // identity0 and sets i to 1, then tests identity1 and sets i to 2 and stops. Stepping
            // back gives identity1. If identity is free, the loop never runs and i becomes -1.
            while(keyFile.exists()){
                fileName = userKeysDirectory + DEF_IDFILE + i;
                keyFile = new File(fileName);
                i++;
            }
        
            // step back to the first numbered name that does not exist
            i=i-1;
            
            if (i >= 0)
                fileName = userKeysDirectory + DEF_IDFILE +i;
            else
                fileName = userKeysDirectory + DEF_IDFILE;
            
            m_jtFile.setText(fileName);

        } catch(Throwable e) {
            // ignore
        }
    }

    // Show the glass pane and a wait cursor while busy
    public void setBusy(final boolean bBusyState)
    {
        // Uses invokeLater so the file chooser thread can call it; the glass pane and cursor
        // change on the event dispatch thread.
        final Component glassPane = this.getRootPane().getGlassPane();
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                if (bBusyState)
                {
                    glassPane.setVisible(true);
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                } else
                {
                    glassPane.setVisible(false);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

            }
        });
    }
    
    /**
     * Returns the directory holding this user's keys, creating it if needed.
     * 
     * @return	A <code>String</code> representation of the user keys' 
     * 							directory path, or null if it can't be created.
     */
    String getUserKeysDirectory()
    {
        // Example: user.home "/home/u" and product directory "Prod_Dir" give "/home/u/Prod_Dir/",
        // then "/home/u/Prod_Dir/userkeys/".
        String szUserKeysDirectory = System.getProperty("user.home") + File.separator
                + m_szDbDirectoryName
                + File.separator;
        
        // A user.home of "/" would give "//Prod_Dir/", which this turns into "/Prod_Dir/". With a
        // backslash separator the string never has "//".
        if (szUserKeysDirectory.indexOf("//") != -1)
            szUserKeysDirectory = szUserKeysDirectory.replaceAll("//", "/");
         
        String szUserKeysFullDirectoryName = szUserKeysDirectory +
        		USERKEY_DIRECTORY;

        String szUserKeysFullDirectoryPath = szUserKeysFullDirectoryName + 
        		File.separator;
        File fileObj = new File(szUserKeysFullDirectoryPath);

        if (!fileObj.exists())
        {
            // mkdirs also creates the product directory when it is missing, and an alert is shown
            // if any part of it fails.
            if (!fileObj.mkdirs())
            {
                Object[] args =
                { szUserKeysFullDirectoryPath };

                alert(java.text.MessageFormat.format(
                        res.getString("IDS_Can_not_open"), args));
                
                return null;
            }        
        }
        
        // The trailing separator lets callers append a file name directly, as setDefaultFileName
        // does.
        return szUserKeysFullDirectoryPath;
    }

    /**
     * Builds both cards. The second card is built first, so m_jtaDescription and m_jpProgressBar
     * already exist when the first card and resetValues need them.
     */
    private void createCardPanel()
    {
        m_jpCardPanel = new JPanel();

        m_cloCardLayout = new CardLayout();

        m_jpCardPanel.setLayout(m_cloCardLayout);

        /* second card */
        JPanel jpSecondCard = new JPanel();
        AWTGridBagContainer grid = new AWTGridBagContainer(jpSecondCard);
        
        grid.getConstraints().fill = GridBagConstraints.BOTH;

        m_jscrollPane = new JScrollPane();
        grid.getConstraints().weightx = 1;
        grid.getConstraints().weighty = 1;
        m_jtaDescription = new JTextArea(m_szKeyGenerationHelp);
        m_jtaDescription.setLineWrap(true);
        m_jtaDescription.setWrapStyleWord(true);
        m_jscrollPane.getViewport().add(m_jtaDescription, null);
        // The area can't be edited, but it still gets the mouse motion that both feeds entropy and
        // triggers generation below.
        m_jtaDescription.setEditable(false);

        // Layout with the text area.
        grid.add(m_jscrollPane, 2, 8);
        
        // Each mouse move over the description checks whether the progress bar has filled, and the
        // first move after it fills starts generation.
        m_jtaDescription.addMouseMotionListener(new MouseMotionAdapter()
        {

            public void mouseMoved(MouseEvent e)
            {                
                // With the range 0 to 512, the ratio is exactly 1 only when the value reaches 512.
                if (m_jpProgressBar.getPercentComplete() == 1)
                {
                    try
                    {
                        //reset the progress bar for next generation
                        m_jpProgressBar.setValue(0);
                        // Zeroing the value makes later moves fail the check above, and
                        // createThreadCalled also stops a second start.
                        m_jpProgressBar.setVisible(false);

                        // Cancel is disabled so the half-written files can't be deleted while the
                        // thread is still running.
                        m_jbCancel.setEnabled(false);
                        int choicebits = 0;
                        
                        try
                        {
                            // The label always reads "1024" here. A parse failure is only logged
                            // and leaves the size at 0.
                            choicebits = Integer.parseInt(m_jlBits.getText());
                        } catch(NumberFormatException ne)
                        {
                            Trace.logError("JDialogKeyPairGenerator", "NumberFormatException reading choicebits", ne);
                        }
 
                        //reading key type
                        String alg = ALG.substring(0, 3);

                        m_jtaDescription.setText(res.getString("IDS_Generating_keypair"));
                   
                        // alg is the first three characters of ALG, so "RSA (SSH2)" passes "RSA"
                        // together with 1024 bits.
                        startCreationOperation(choicebits, alg);
                    } catch (Throwable e1)
                    {
                        // Any failure while starting goes back to the input card and reports that
                        // no key was created.
                        alert(res.getString("IDS_Error_while"));
                        m_cloCardLayout.show(m_jpCardPanel, "first");
                        m_nRvalue = KEY_NOT_CREATED;
                    }
                }

            }
        });

        
        // Layout with progress bar.
        grid.getConstraints().fill = GridBagConstraints.HORIZONTAL;
        grid.getConstraints().anchor = GridBagConstraints.CENTER;
        // Its range is 0 to 512. resetValues registers it with the random seed, and mouseMoved
        // treats a full bar as the signal to generate.
        m_jpProgressBar = new JProgressBar(0, 512);
        m_jpProgressBar.setBorderPainted(true);
        m_jpProgressBar.setStringPainted(true);
        grid.add(m_jpProgressBar, 3, 8);

        
        // CardLayout first shows the card added first, which is this one, so resetValues
        // explicitly shows "first" after pack.
        m_jpCardPanel.add(jpSecondCard, "second");

        /* first card */
        final JPanel jpFirstCard = new JPanel();
        grid = new AWTGridBagContainer(jpFirstCard);
        
        grid.getConstraints().insets = new Insets(4, 4, 6, 4);
        grid.getConstraints().fill = GridBagConstraints.NONE;
        grid.getConstraints().weightx = 0;
        grid.getConstraints().anchor = GridBagConstraints.NORTHWEST;
        
        JLabel jlKeyFormatFiller = new JLabel(res.getString("IDS_Key_type_format"));
        grid.add(jlKeyFormatFiller, 0, 2);
        grid.getConstraints().anchor = GridBagConstraints.WEST;

        // Only displays ALG; the key type can't be changed.
        m_jlType = new JLabel(ALG);
        grid.add(m_jlType, 0, 2);
        
        JLabel jlKeyLen = new JLabel(res.getString("IDS_Key_length_bits"));
        grid.add(jlKeyLen, 1, 2);

        // Displays the key size, which mouseMoved parses when generation starts.
        m_jlBits = new JLabel("1024");
        grid.add(m_jlBits, 1, 2);

        JLabel jlFileName = new JLabel(res.getString("IDS_Identity_file"));
        grid.add(jlFileName, 2, 2);
        grid.getConstraints().fill = GridBagConstraints.HORIZONTAL;

        // Its text is the source of every key path: it is expanded by expandFileName, and ".pub"
        // is added for the public key.
        m_jtFile = new JTextFieldValtarex();
        m_jtFile.setColumns(30);
        m_jtFile.setEnabled(true);

        grid.add(m_jtFile, 2, 2);
        grid.getConstraints().fill = GridBagConstraints.NONE;
        
        // file browser button
        m_jbBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser's return value is ignored; any non-empty selected path is copied
				// into the field.
				m_jfcFeyGen.showOpenDialog(m_jdParent);
				if ( (m_jfcFeyGen.getSelectedFile() != null) &&
                     (m_jfcFeyGen.getSelectedFile().getPath().length() > 0))
				         m_jtFile.setText(m_jfcFeyGen.getSelectedFile().getPath() );
			}
        	
        });
        grid.getConstraints().anchor = GridBagConstraints.EAST;
        grid.add(m_jbBrowse, 2, 1);
        grid.getConstraints().anchor = GridBagConstraints.WEST;

        JLabel jlPassphrase = new JLabel(res.getString("IDS_Passphrase"));
        grid.add(jlPassphrase, 3, 2);
        grid.getConstraints().fill = GridBagConstraints.HORIZONTAL;

        m_jpPassPhrase = new JPasswordField("", 30);
        m_jpPassPhrase.setEchoChar('*');
        grid.add(m_jpPassPhrase, 3, 2);
        grid.getConstraints().fill = GridBagConstraints.NONE;

        JLabel jlRetypePassphrase = new JLabel(res.getString("IDS_Retype_Passphrase"));
        grid.add(jlRetypePassphrase, 4, 2);
        grid.getConstraints().fill = GridBagConstraints.HORIZONTAL;

        m_jpPassPhrase2 = new JPasswordField("", 30);
        m_jpPassPhrase2.setEchoChar('*');
        grid.add(m_jpPassPhrase2, 4, 2);
        grid.getConstraints().fill = GridBagConstraints.NONE;

        grid.getConstraints().anchor = GridBagConstraints.NORTHWEST;
        JLabel jlCommenText = new JLabel(res.getString("IDS_Comment"));
        grid.add(jlCommenText, 5, 2);
        grid.getConstraints().fill = GridBagConstraints.HORIZONTAL;
        grid.getConstraints().weighty = 0;

        // Its text becomes the comment in the public key file, and in the private key file too
        // when a passphrase is set.
        m_jtComment = new JTextField("", 30);
        grid.add(m_jtComment, 5, 2);

        m_jpCardPanel.add(jpFirstCard, "first");
    }

    /**
     * Background thread that generates and saves the key off the event dispatch thread. alg and
     * bits must be set before start.
     */
    static class GenSaveKey extends Thread
    {
        String alg;
        int bits;
        private final JDialogKeyPairGenerator dialog;

        GenSaveKey(JDialogKeyPairGenerator dialog)
        {
            this.dialog = dialog;
            this.alg = null;
            this.bits = 0;
        }

        public void run()
        {
            // Returns null when the generator can't be set up, and an alert has already been shown
            // in that case.
            KeyPair pair = dialog.generateKeyPair(alg, bits);
            boolean bKeyGenearted = false; 
            // A null pair skips saving. saveKeyPair shows its own alert when it returns false.
            if (pair == null || !dialog.saveKeyPair(pair)){
                bKeyGenearted = false;
            }
            else {
            	bKeyGenearted = true;
            	dialog.m_nRvalue = KEY_CREATED;
            }
            // The static flag is read by the Generate listener.
            m_bGeneratedAndSaved = bKeyGenearted;	

            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            m_jtaDescription.setCursor(Cursor
                    .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            
            // Hides the dialog first, then clears the form for the next time it is shown.
            dialog.setVisible(false);
            
            dialog.resetValues();
        }
        
        public void setAlg(String alg)
        {
            this.alg = alg;
        }
        
        public void setBits(int bits)
        {
            this.bits = bits;
        }
    }
    
    /**
     * Starts GenSaveKey only once for each dialog instance, and first takes away every close path
     * that would run cancelOperation.
     */
    final void startCreationOperation(int bits, String alg)
    {
        if(createThreadCalled)
            return;
        else
            createThreadCalled = true;
        GenSaveKey gkt = new GenSaveKey(this);
        gkt.setBits(bits);
        gkt.setAlg(alg);

        // Without the listener, the window close button no longer cancels, and so it can't delete
        // files while they are being written.
        removeWindowListener(m_windowListener);
        
//        disable the esc key, which will case the problem of listener
        this.getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        
        // The wait cursors stay until GenSaveKey restores the default ones.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        m_jtaDescription.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        gkt.start();
    }
    
    /*
     * This is a wrapper around key generation to 
     * provide proper descendant for different key formats
     */
    public KeyPair generateKeyPair(String alg, int bits)
    {
        KeyPair genPair = null;
        KeyPairGenerator kpg = null;
        try
        {
            // Seeding first ensures m_secureRandom exists before it is passed to initialize.
            generateSeed();
            kpg = KeyPairGenerator.getInstance(alg);
            kpg.initialize(bits, m_secureRandom);
        } catch(Exception ex)
        {
            alert(res.getString("IDS_Error_while"));
            return null;
        }  
        genPair = kpg.generateKeyPair();
        
        return genPair;
    }
    
    // method to generate seed, using at most 20 bytes from the random seed
    public void generateSeed()
    {
        // The first call blocks for 20 seed bytes and builds the secure random. Later calls reseed
        // with the available whole bytes, capped at 20. Example: 100 available bits give 12 bytes,
        // and 400 bits give 20.
        RandomSeed rs= randomSeed();
        byte seed[];
        if( m_secureRandom == null )
        {
            seed = rs.getBytesBlocking(20, false);
            m_secureRandom = new SecureRandomAndPad(new SecureRandom(seed));
        }
        else
        {
            int n = rs.getAvailableBits() / 8;
            m_secureRandom.setSeed(rs.getBytesBlocking(n > 20 ? 20 : n));
        }
        
        // Every call also sets a fresh 20-byte pad seed.
        m_secureRandom.setPadSeed(rs.getBytes(20));
    }

 
    /**
     * Writes the private key to the expanded file name and the public key to the same name plus
     * ".pub", then clears the passphrases and proposes the next free default name.
     */
    private boolean saveKeyPair(KeyPair keyPair)
    {
        try
        {
            String passPhrase = new String(m_jpPassPhrase.getPassword());
            String fileName = m_jtFile.getText();
            String version = "";
            String comment = m_jtComment.getText();
            
            if(version == null)
                version = SSH2.getVersionId();
            
            //SSH2 format
            SSH2PublicKeyFile skf;

            // The public key file keeps the comment even when the private file drops it below.
            skf = new SSH2PublicKeyFile(keyPair.getPublic(), version,
                    comment);

            
            // With no passphrase, the private key file is stored without a version or a comment.
            if(passPhrase == null || passPhrase.length() == 0)
            {
                    version = null;
                    comment = null;
            }
            
            SSH2KeyPairFile skp = new SSH2KeyPairFile(keyPair, version, comment);
            // Reseeds right before storing, so that the private key file's encryption draws fresh
            // random material.
            generateSeed();  
            skp.store(expandFileName(fileName), m_secureRandom,
                    passPhrase);
            skf.store(expandFileName(fileName + ".pub"), false);

            // Records the expanded private key path for getFileName.
            setFileName(expandFileName(fileName));
            m_jbGenerate.setEnabled(true);
            m_jpPassPhrase.setText("");
            m_jpPassPhrase2.setText("");

            m_jpProgressBar.setValue(0);

            // The saved file now exists, so the default moves on to the next free name.
            setDefaultFileName();

            
        } catch (Exception ex)
        {
            // Any failure during storing ends here, and m_nRvalue stays unchanged.
            alert(res.getString("IDS_Error_while"));
            return false;
        }

        return true;
    }

    /**
     * Puts the dialog back into its input state: Generate enabled, passphrases cleared, the help
     * text shown and the first card visible.
     */
    private void resetValues()
    {
        
        m_jbGenerate.setEnabled(true);
        setDefaultFileName();
        m_bGeneratedAndSaved = false;
        // Clearing this means a later cancel won't delete the file that is named in the field.
        m_bKeyFileCreated = false;
        m_jpPassPhrase.setText("");
        m_jpPassPhrase2.setText("");
        m_jtaDescription.setText(m_szKeyGenerationHelp);
        m_jbGenerate.setText(res.getString("IDS_Generate"));

        m_cloCardLayout.show(m_jpCardPanel, "first");

        RandomSeed rs = randomSeed();
        // Restarts the entropy count and hooks the zeroed progress bar to the seed again, so a new
        // generation waits for a full bar.
        rs.resetEntropyCount();
        m_jpProgressBar.setValue(0);
        rs.addProgress(m_jpProgressBar);
    }

    /**
     * Returns true only when the two passphrases match, the name is not empty and the expanded
     * path can be opened for writing.
     */
    private boolean checkValues(String passPhrase, String passPhrase2, String fileName)
    {
        Trace.logInfo("JDialogKeyPairGenerator", 
                new StringBuffer().append("checkValues() filename is ")
                .append(fileName).toString());
        
        
        // An empty passphrase typed in both fields counts as a match.
        if (!passPhrase.equals(passPhrase2))
        {
            alert(res.getString("IDS_Please_give_same"));
            return false;
        }

        if (fileName.length() == 0)
        {
            alert(res.getString("IDS_Filename_empty"));
            return false;
        }
        
        String openFile = fileName;

        // Opening a FileOutputStream creates or truncates the file, so after success the target
        // exists and is empty.
        OutputStream output = getOutput(fileName);

        if (output == null)
        {
            Object[] args =
            { openFile };
            alert(java.text.MessageFormat.format(
                    res.getString("IDS_Can_not_open"), args));

            return false;
        }          
        
        
        try 
        {
            // Only the file's existence is needed, so the stream is closed at once.
            output.close(); //Release the file resource
        } catch (Exception e)
        {
            Trace.logError("JDialogKeyPairGenerator", "Exception in openning key file",e);
        }

        return true;
    }
    
    private OutputStream getOutput(String fileName)
    {
        OutputStream output = null;
        // The argument is replaced with its expanded form, so the file opened is the same path the
        // save writes.
        fileName = expandFileName(fileName);

        try
        {
            output = new FileOutputStream(fileName);
        } catch (Throwable e)
        {
            // Any error, including a missing directory or a denied permission, is reported to the
            // caller as null.
            return null;
        }

        return output;
    }

    /*
     if the fileName does not include a path separator, it is prefixed
     with the product directory name.
     @params fileName, file name with path information
     @return the expanded file name
    */
    private String expandFileName(String fileName)
    {
        // A bare name without a separator is prefixed with the product directory name as a
        // relative path. For example, "id" with "Valtarex_AVWorks" becomes "Valtarex_AVWorksid" with
        // no separator in between.
        if( fileName.indexOf(File.separator) == -1 )
        {
            fileName = m_szDbDirectoryName + fileName;	
        }  
        
        return fileName;
    }
    
    /**
     * Routes the window close button to cancelOperation until startCreationOperation removes it.
     */
    static class ThisWindowListener extends WindowAdapter
    {
        private final JDialogKeyPairGenerator dialog;

        ThisWindowListener(JDialogKeyPairGenerator dialog)
        {
            this.dialog = dialog;
        }
        
        public void windowClosing(WindowEvent e)
        {
            dialog.cancelOperation();
        }
    }
    
    /*
     * Gets the name of this product for the purpose of branding.
     * 
     */
    String getProductName()
    {
        // Loads the branding class by reflection and calls its static getString(String, String)
        // with a default name. Any failure uses the same default instead.
        try 
        {
            //get the branded string for the products directory within Windows, or home under *NIX
            Class<?> brandingClass = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Method getStringMethod = brandingClass.getMethod("getString", 
                new Class[] {String.class, String.class});
            
            // This method is static, so use null.
            // Falls back to the existing default text when branding is missing.
            m_szDbDirectoryName = (String)getStringMethod.invoke(null, 
                    new Object[] {"DBaseDirectoryName", "Valtarex AVWorks"});
        }
        catch (Exception ex)
        {
            // Used when the branding class or its method can't be found or invoked.
            m_szDbDirectoryName = "Valtarex AVWorks";
            Trace.logInfo("JFrameTelnet", 
                    "Could not find Branding class. Using default product name.");
        }

        // Replace spaces on systems other than Windows
        if (System.getProperty("os.name").indexOf("Win") == -1)
            m_szDbDirectoryName = m_szDbDirectoryName.replaceAll(" ", "_");


        // The name is also stored in the field, with spaces turned into underscores outside
        // Windows, so "Prod Dir" becomes "Prod_Dir".
        return m_szDbDirectoryName;
    }
}
