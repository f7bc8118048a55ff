package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogModifyServerName extends JDialogCentered 
{
    /** Resource manager for this package */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    JPanel mainPanel = new JPanel();

    BorderLayout mainLayout = new BorderLayout();

    BorderLayout contentLayout = new BorderLayout();

    JPanel fieldsPanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    JLabel appNameLabel = new JLabel();

    JTextField appNameField = new JTextField(15);

    JLabel dbNameLabel = new JLabel();

    JTextField dbNameField = new JTextField(15);

    JLabel displayNameLabel = new JLabel();

    JTextField displayNameField = new JTextField(15);

    GridBagLayout fieldsLayout = new GridBagLayout();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    JButton helpButton = new JButton();

    GridBagLayout buttonsLayout = new GridBagLayout();

    /** The log tag for log messages in this class */
    protected String logTag = decodeString("");

    boolean flag = false;

    /** The server info being modified */
    protected JPanelSettingsServers.ConnectionPathInfo serverInfo;

    /** The reference to the settings panel containing the servers list info */
    protected JPanelSettingsServers settingsPanel;

    /** The name changed flag, set on initial modification or change */
    protected boolean nameModified = false;

    /** 
     * Inicialização do componente JDialogModifyServerName.
     * 
     * Monta os componentes GUI
     * Chama o ButtonPanel.equalize para definir os tamanhos dos 
     * botões iguais
     * Define o botão padrão
     * 
     */
    public JDialogModifyServerName(JPanelSettingsServers settingsPanel)
            throws ExceptionConstructorFailed
    {
        super(settingsPanel.getController().getMainFrame(), resources.getString(decodeString("")), true);
        try
        {
            jbInit();
            this.settingsPanel = settingsPanel;
            ButtonPanel.equalize(buttonPanel);
            pack();
            setResizable(false);
            this.getRootPane().setDefaultButton(okButton);
        }
        catch (Exception ex)
        {
            Trace.logError(logTag, ex.getMessage(), ex);
            throw new ExceptionConstructorFailed(ex.getMessage());
        }
    }

    /**
     * Non-modal dialog without owner
     */
    public JDialogModifyServerName()
    {
        super((JFrame) null, "", false);  
    }

    void jbInit() throws Exception
    {
        mainPanel.setLayout(mainLayout);

        getContentPane().setLayout(contentLayout);

        setResizable(false);

        appNameLabel.setText(resources.getString(decodeString("")));

        appNameField.setText(decodeString(""));

        dbNameLabel.setText(resources.getString(decodeString("")));

        dbNameField.setText(decodeString(""));

        displayNameLabel.setText(resources.getString(decodeString("")));
        
        displayNameField.setText("");

        fieldsPanel.setLayout(fieldsLayout);

        ((AbstractDocument) displayNameField.getDocument()).addDocumentListener(new NameFieldListener(this));

        okButton.setText(resources.getString(decodeString("")));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                m_jbOkButton_actionPerformed(e);
            }
        });

        cancelButton.setText(resources.getString(decodeString("")));

        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                m_jbCancelButton_actionPerformed(e);
            }
        });

        helpButton.setText(resources.getString(decodeString("")));

        helpButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                m_jbHelpButton_actionPerformed(e);
            }
        });

        buttonPanel.setLayout(buttonsLayout);

        getContentPane().add(mainPanel, decodeString(""));

        mainPanel.add(fieldsPanel, decodeString(""));

        fieldsPanel.add(appNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.1,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 12, 5, 5), 0, 0));

        fieldsPanel.add(appNameField, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 5, 12), 0, 0));

        fieldsPanel.add(dbNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.1,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 12, 5, 5), 0, 0));

        fieldsPanel
                .add(dbNameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 12),
                        0, 0));

        fieldsPanel.add(displayNameLabel, new GridBagConstraints(0, 2, 1, 1,
                0.1, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 12, 10, 5), 0, 0));

        fieldsPanel
                .add(displayNameField, new GridBagConstraints(1, 2, 1, 1, 1.0,
                        0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 12),
                        0, 0));

        mainPanel.add(buttonPanel, decodeString(""));

        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 12, 8, 5), 0, 0));

        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 10, 8, 5), 0, 0));

        buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 10, 8, 12), 0, 0));

    }
    
    public void showServer(JPanelSettingsServers.ConnectionPathInfo server) throws Exception
    {      
        serverInfo = server;

        nameModified = false;
        
        okButton.setEnabled(false);

        
        if(server.isNameModified())
        {
            displayNameField.setText(server.getDisplayName());            
        } 
        else 
        {
            displayNameField.setText("");
        }               
                      

        appNameField.setText(server.getServerAppName());

        dbNameField.setText(server.getServerDbName());

        // Do not allow editing in either field
        appNameField.setEditable(false);
        dbNameField.setEditable(false);        

        this.getRootPane().setDefaultButton(okButton);        
        this.setVisible(true);        
    }

    void m_jbOkButton_actionPerformed(ActionEvent e)
    {
        String newName = displayNameField.getText().trim();
        int dbID = 0;
        try
        {

            /*
             * Case: The name belongs to the DB entry of this server; its id
             * is ignored.
             */
            dbID = ServersDb.getServerId(newName);
            if (dbID == serverInfo.getServerDbID())
            {
                dbID = 0;
            }

            //Case: The name is "" i.e. null length. Feedback to user.          
            if (0 == newName.length())
            {
                Message.show(this, resources.getString(decodeString("")));
                displayNameField.grabFocus();
                return;
            }

            //Case: The name is too long. Feedback to user.
            if (newName.length() > 15)
            {
                Message.show(this, resources.getString(decodeString("")));
                displayNameField.grabFocus();
                return;
            }

            //we have length between 1 and 15, the name must match both
            //patterns
            String allowed = decodeString("");
            String required = decodeString("");

            if ( (!newName.matches(allowed))
                || (!newName.matches(required)) )
            {
                Message.show(this, resources.getString(decodeString("")));
                displayNameField.grabFocus();
                return;
            }

            /*
             * Case: The name equals the DB Name, The appName or the display
             * Name: if the name was unmodified, the dialog is closed and
             * the change is ignored.
             */
            if (newName.equals(serverInfo.getServerDbName()))
            {
                if (!nameModified)
                {
                    setVisible(false);
                    return;
                }      
            }
            else if (newName.equals(serverInfo.getServerAppName()))
            {
                if (!nameModified)
                {
                    setVisible(false);
                    return;
                }      
            }
            else if (newName.equals(serverInfo.getDisplayName()))
            {
                if (!nameModified)
                {
                    setVisible(false);
                    return;
                }
            }
            else
            {
                /*
                 * Case: The server already has connection paths that do not
                 * allow renaming.
                 */

    if (isIncompatableConnection(dbID))
    {
        Message.show(this, MessageFormat.format(resources.getString(decodeString("")), AVWorksBranding
            .getServerName(true), AVWorksBranding.getServerName(true)));
        displayNameField.grabFocus();
        return;
    }

                /*
                 * Case: the name is identical to some other name in the dialog
                 * list.
                 */

                boolean nameInUse = settingsPanel.checkServerNameInModel(newName);
                if (nameInUse)
                {
                    Message.show(this, MessageFormat.format(resources.getString(decodeString("")), AVWorksBranding
                            .getServerName(true), AVWorksBranding.getServerName(true)));
                    displayNameField.grabFocus();
                    return;
                }

                /*
                 * Case: the name differs from the display name or the app
                 * name only in case.
                 */
                if (newName.equalsIgnoreCase(serverInfo.getDisplayName()))
                {
                    nameInUse = true;
                }
                else if (newName.equalsIgnoreCase(serverInfo.getServerAppName()))
                {                    
                    nameInUse = true;
                }   

                if (nameInUse)
                {
                    Message.show(this, MessageFormat.format(resources.getString(decodeString("")),
                            AVWorksBranding.getServerName(true), AVWorksBranding.getServerName(true)));
                    displayNameField.grabFocus();
                    return;
                }

                if (!nameModified)
                {
                    setVisible(false);
                    return;
                }
            } // end else this is not the db or app name

            /*
             * Case: The name belongs to a DB entry. The user is asked first;
             * a true answer keeps the dialog open, otherwise the name is set.
             */
	        if ( 0 != dbID) 
	        {
	          if ( Message.showReasonMessage(this, UIManager.getString(decodeString("")), 
	                  resources.getString(decodeString("")), 
	                  0, 
	                  3, true) ) 
	          {
	              displayNameField.grabFocus();
	              return;
	          }
	        }	     
                                
            serverInfo.setNewServerName(displayNameField.getText().trim(), dbID);
            
        }
        catch (ExceptionRequestFailed er)
        {
            Trace.logError(decodeString(""),
                    decodeString("") + er.getMessage());
        }

        setVisible(false);
    }
    
    /**
     * 
     * Check for connection paths of this server
     * @param dbID id of server to check
     * @return boolean true if connections found to server 
     * indicating it is not "safe" to rename server
     */
    private boolean isIncompatableConnection(int dbID)
    {
        // No DB entry, nothing to check
        if (dbID == 0)
            return false;

        try
        { 
            return (ConnectionPath.getConnectionPaths(dbID, 1).length != 0);
        }
        catch (ExceptionNoValue e)
        {
            // handled below
        }
        // default to false if exception
        return false;
    }

    void m_jbCancelButton_actionPerformed(ActionEvent e)
    {
        nameModified = false;
        setVisible(false);
    }

    void m_jbHelpButton_actionPerformed(ActionEvent e)
    {
        String key = null;

        ResourceBundle resources = null;

        /*
         * Get the resource bundle for the help pages, if not
         * ready, just leave it to error below.
         */
        try
        {
            resources = java.util.ResourceBundle.getBundle(decodeString(""));

        }
        catch (Exception exception)
        {
            Trace.logError(decodeString(""), decodeString(""));
        }

        key = resources.getString(decodeString(""));

        JFrame frame = (JFrame) this.getOwner();
        BrowserHelper.showHelpPage(frame, key);
    }

    public boolean NameChanged()
    {
        return (nameModified);
    }
    
    private static String decodeString(String s) {
		char[] chars = s.toCharArray();
        int len = chars.length;
    
        for(int i = 0;i < len;i++) {
        	int kc;
        	switch(i % 5) {
        		case 0:  kc = 0x7c;  break;
        		case 1:  kc = 0x6b;  break;
        		case 2:  kc = 0x31;  break;
        		case 3:  kc = 0x37;  break;
        		default: kc = 0x53;
        	}
	    	chars[i] = (char) (chars[i] ^ kc);
        }
        return new String(chars);
	}

    public class DefaultStyledDocumentRename extends DefaultStyledDocument 
    {   
        int maxLength;

        /**
         * construct a local document class.
         * 
         * @param bufferLimit maximum allowed length of string
         */
        public DefaultStyledDocumentRename(int bufferLimit)
        {
            super();
            maxLength = bufferLimit;        
        }

        /**
         * Documents will beep if too long.
         */
        public void insertString(int offset, String input, AttributeSet attributes) throws BadLocationException
        {
            // overwrite the original method, checking for maximum length.
         
            if ((this.getLength() + input.length()) > maxLength)
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            super.insertString(offset, input, attributes);
        }
     
    }
}
