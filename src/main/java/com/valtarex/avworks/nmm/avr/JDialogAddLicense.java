/*
 * A modal dialog that collects a license key in a row of text boxes and writes it to the device.
 * Branding sets the segment count and length, with defaults of 5 boxes of 4 characters. Each box
 * has a filter that drops non-alphanumeric characters, uppercases the rest and caps the length,
 * plus a listener that moves focus forward once the box fills. showAdd clears the boxes and shows
 * the dialog. OK joins the boxes and sends the key through AvrSnmpHelper.set on the controller's
 * connection, hiding only on success. Cancel or a plain Escape hides the dialog, and Help opens a
 * browser help page.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * <code>JDialogAddLicense</code> is a dialog window for adding a license.
 **/
 
public class JDialogAddLicense extends JDialogCentered
{
    /** The canonical name of this class. */
    public static final String CNAME = "JDialogAddLicense";
    
    /** The resource manager for localizing strings in Res.properties */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    private static final String TRACE_CONTEXT = "JDialogAddLicense";
    /**
     * A fixed length, used only by validateKey and independent of the branding segment settings.
     */
    private static final int  	VALID_KEY_LENGTH = 20;	

    private AmpController m_acController = null;
    private JPanelLicensedOptions m_jPanelParent;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel m_jpButtonPanel = new JPanel();
    JButton m_jbOk = new JButton();
    JButton m_jbCancel = new JButton();
    JButton m_jbHelp = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel m_jpLicensePanel = new JPanel();

    JLabel[] m_jlDash;
    JTextFieldValtarex[] m_jtfLicense;

   	/**
   	 * These are set once in the constructor; m_nValidKeyLength is their product (5*4=20 by
   	 * default) and is used only as the buffer capacity in OK.
   	 */
   	int m_nSegmentNum;
   	int m_nSegmentLen;
   	int m_nValidKeyLength;
    
    /**
     * Constructs a JDialogAddLicense.
     */
    public JDialogAddLicense(JPanelLicensedOptions jPanelParent, AmpController acController) throws ExceptionConstructorFailed
    {    
        // The owner frame comes from the parent panel, and true makes the dialog modal.
        super(jPanelParent.getParentFrame(), true);    
         
        try {      
        	m_jPanelParent = jPanelParent;
        	m_acController = acController;

		   	m_nSegmentNum = AVWorksBranding.getInteger("LicensedOptionsKeySegments",5);
		   	m_nSegmentLen = AVWorksBranding.getInteger("LicensedOptionsKeyLength",4);
		   	m_nValidKeyLength = m_nSegmentNum*m_nSegmentLen;
            
            m_jpLicensePanel.setLayout(new GridBagLayout());
            // There is one dash fewer than there are boxes; a segment count of 0 makes this a
            // negative array size, which the catch below turns into ExceptionConstructorFailed.
            m_jlDash = new JLabel[m_nSegmentNum - 1];
            for (int i = 0 ; i < (m_nSegmentNum - 1) ; i++) {
            	m_jlDash[i] = new JLabel();
            	m_jlDash[i].setText("-");
            }
            
            // constraint for text boxes
            GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, 0,
                    1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0);
            // constraints for dashes between text boxes
            GridBagConstraints cgb = new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 
                    1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 1, 5, 1), 0, 0);
            
            // Both constraint objects use gridx RELATIVE on row 0, so the boxes and dashes line up
            // left to right in the order they are added: box, dash, box, and so on.
            m_jtfLicense = new JTextFieldValtarex[m_nSegmentNum];
            for (int i = 0 ; i < m_nSegmentNum ; i++) {
            	m_jtfLicense[i] = new JTextFieldValtarex();
            	// This only sets the display width; the document filter enforces the real
            	// character cap.
            	m_jtfLicense[i].setColumns(5);
            	AbstractDocument doc = (AbstractDocument) m_jtfLicense[i].getDocument();
            	// The listener receives its box index so it knows where to start searching for the
            	// next box to focus.
            	doc.addDocumentListener(new LicenseDocListener(i));
            	doc.setDocumentFilter(new DocumentSizeFilter(m_nSegmentLen));
            	m_jpLicensePanel.add(m_jtfLicense[i], gbc);
            	if (i < (m_nSegmentNum - 1))
            		m_jpLicensePanel.add(m_jlDash[i], cgb);
            }
     
            jbInit();
            
        } catch (Exception e) {
              
            // Any failure during construction is logged with its stack trace and rethrown as
            // ExceptionConstructorFailed, carrying the message only.
            Trace.logError(TRACE_CONTEXT, "Constructor failed with exception: " + e.getMessage(), e);
            
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    private void jbInit() throws Exception
    {
        Border border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        TitledBorder titledBorder1 = new TitledBorder(border1, res.getString("JDialogAddLicense_License_Key"));
        
        this.getContentPane().setLayout(gridBagLayout1);
        m_jbOk.setText(res.getString("JDialogAddLicense_OK"));
        m_jbOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbOk_actionPerformed();
            }
        });
        m_jbCancel.setText(res.getString("JDialogAddLicense_Cancel"));
        m_jbCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbCancel_actionPerformed();
            }
        });
        m_jbHelp.setText(res.getString("JDialogAddLicense_Help"));
        m_jbHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbHelp_actionPerformed(e);
            }
        });
        this.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                thisKeyPressed(e);
            }
        });
        m_jpButtonPanel.setLayout(gridBagLayout2);
        // Because the dialog is modal, setVisible(true) in showAdd blocks until the dialog is
        // hidden.
        this.setModal(true);
        this.setTitle(res.getString("JDialogAddLicense_Enter_Key"));
        this.setResizable(false);
        m_jpLicensePanel.setAlignmentY((float) 0.5);
        m_jpLicensePanel.setAlignmentX((float) 0.5);
        m_jpLicensePanel.setBorder(titledBorder1);
        // The button panel takes row 1, below the license panel, which is placed at (0,0).
        this.getContentPane().add(m_jpButtonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 0, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        m_jpButtonPanel.add(m_jbOk, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_jpButtonPanel.add(m_jbCancel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_jpButtonPanel.add(m_jbHelp, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(m_jpLicensePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
    }

    /**
     * Displays the dialog.
     */
      public void showAdd()
    {
        Trace.logInfo(TRACE_CONTEXT, "show called for \"" + this.getTitle() + "\".");
		// Button sizes are equalized before pack() so that the layout is computed from the
		// equalized sizes.
		ButtonPanel.equalize(m_jpButtonPanel);
      	pack();
      	
      	//init the boxes to blank
      	for (int i = 0; i < m_nSegmentNum; i++){
      		// The same dialog can be shown again, so stale text is cleared; the empty replacement
      		// still passes through the size filter.
      		m_jtfLicense[i].setText("");
      	}
      	
        // Focus is requested before setVisible, because setVisible does not return until the
        // dialog closes.
        m_jtfLicense[0].requestFocus();
        this.setLocationRelativeTo(m_acController.getMainFrame());
        
        // make sure the "Enter" key will work
        getRootPane().setDefaultButton(m_jbOk);
        setVisible(true);
    }

    void m_jbHelp_actionPerformed(ActionEvent e)
    {
		// Display the enter-license help page
    	ResourceBundle rb = null;

    	try
    	{
    		Trace.logInfo("Help", "Loading Help.properties resource bundle");
    		rb = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
    		Trace.logInfo("Help", "Successfully loaded Help.properties");
    	}
    	catch (Exception ex)
    	{
    		Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
    	}

    	// The help page is located through the IDH_ENTER_LICENSE key in the Help bundle.
    	BrowserHelper.showHelpPage((JFrame) this.getOwner(), rb.getString("IDH_ENTER_LICENSE"));
    }
    
    void m_jbCancel_actionPerformed()
    {
        Trace.logInfo(TRACE_CONTEXT, "Cancel button pressed for \"" + this.getTitle() + "\".");
        
        setVisible(false);
    }

    void m_jbOk_actionPerformed()
    {
        Trace.logInfo(TRACE_CONTEXT, "OK button pressed for \"" + this.getTitle() + "\".");

        try {

			// The boxes are joined without dashes, so four-character boxes "ABCD","EFGH",... give
			// a 20-character key; partly filled boxes simply give a shorter string.
			StringBuffer sb = new StringBuffer(m_nValidKeyLength);
			
			for (int i = 0; i < m_nSegmentNum; i++)
	            sb.append(m_jtfLicense[i].getText());
	
	        Object[] oid = { "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsKey.0" };
	        Object value[] = {sb.toString()};
	
	        // A single set request carries the joined key on the one OID above.
	        AvrSnmpHelper.set(m_acController.getAsmpConnection(), oid, value);
	
	        // The dialog hides only after the set returns without an exception; on any failure it
	        // stays open for another attempt.
	        setVisible(false);
	        
	        Message.show(m_jPanelParent, res.getString("JDialogAddLicense_add_license_successful"));

        } catch (ExceptionSnmpRequestFailed e) {
        	// All three handlers behave the same way: they log the message and show it after the
        	// localized failure prefix.
        	showErrorMessage(e.getMessage());
        } catch (ExceptionAsmpRequestFailed e) {
        	showErrorMessage(e.getMessage());
        } catch (Exception e) {
        	showErrorMessage(e.getMessage());
        }

    }
    
    /**
     * Logs error message and pops up error dialog box.
     *
     * @param	feedback	The feedback message.
     */
    private void showErrorMessage(String feedback)
    {
        Trace.logError(TRACE_CONTEXT, feedback);

        String msg = res.getString("JDialogAddLicense_key_add_failed");
        
        JDialogCentered parentDialog = this;
        
        // The message is the localized prefix, a space, and then the exception text.
        Message.show(parentDialog, msg + " " + feedback);
        
		// Focus returns to the first box so the user can retype the key.
		m_jtfLicense[0].requestFocus();
    }

    /**
	 * Validates the license key
	 *
	 * @param	key
	 *
	 * @throws	ExceptionInvalidArgument	Thrown if the key is the wrong
	 *                                   	length or has invalid characters.
	 */
	private void validateKey(String key) throws ExceptionInvalidArgument
	{
		// The key must be exactly 20 characters long, and each character, once uppercased, must be
		// A–Z or 0–9; for example, "abcd" characters pass, while "-" fails.
		if( key.length() != VALID_KEY_LENGTH )
		{
			Object[] args = {String.valueOf(VALID_KEY_LENGTH)};
			
			String msg = MessageFormat.format(res.getString("JDialogAddLicense_key_len0"), args);
			
			throw new ExceptionInvalidArgument(msg);
		}

		for( int i = 0 ; i < key.length() ; i++ )
		{
			char c = Character.toUpperCase(key.charAt(i));
			
			if( ((c < 'A') || (c > 'Z')) && ((c < '0') || (c > '9')) )
			{
				Trace.logInfo(TRACE_CONTEXT, "validation on key failed, char is not a number or letter");
				
				throw new ExceptionInvalidArgument(res.getString("JDialogAddLicense_invalid_key"));
			}
		}			
	}    
    
    /**
     * callback for keypress event.  If <esc> key is pressed, dialog should hide. 
     * 
     * @param e
     */
    private void thisKeyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        
        // Only Escape with no Ctrl, Alt or Shift modifier hides the dialog.
        if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() && (code == KeyEvent.VK_ESCAPE)) {
            Trace.logInfo(TRACE_CONTEXT, "<ESC> key pressed. \"" + this.getTitle() + "\" hiding dialog.");
            setVisible(false);
        }
    }

    /**
     * Keeps each box to at most maxCharacters alphanumeric, uppercase characters, for typed and
     * pasted input alike.
     */
    private class DocumentSizeFilter extends DocumentFilter {
        
        int maxCharacters;
        
        public DocumentSizeFilter(int maxChars) {
            maxCharacters = maxChars;
        }
        
        /**
         * Inserting replaces nothing, so filter is given 0 as the replaced length.
         */
        @Override
        public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a)
                throws BadLocationException {
                        
            // The inserted string is truncated so the contents
            // are at most maxCharacters in length
            
            super.insertString(fb, offs, filter(fb, str, 0), a);
        }

        @Override
        public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a)
                throws BadLocationException {

            // The length of the text being replaced is passed on, so that overwriting a selection
            // frees its room under the cap.
            super.replace(fb, offs, length, filter(fb, str, length), a);
        }
        
        private String filter(DocumentFilter.FilterBypass fb, String str, int len) {

            // step 1 - remove any non-alphanumeric characters
            int strLen = str.length();
            StringBuffer sb = new StringBuffer(strLen);
            char c;
            
            for (int i = 0; i < strLen; i++) {
                c = str.charAt(i);
                // Character.isLetterOrDigit also accepts non-ASCII letters and digits, so those
                // pass this step.
                if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            }
            str = sb.toString().toUpperCase();

            // step 2 - truncate to maxCharacters
            int docLen = fb.getDocument().getLength();
            // For example, with a cap of 4, a box holding "AB" and a paste of "c-d e", the cleaned
            // text is "CDE"; the new length 2-0+3=5 exceeds 4, so substring(0, 4-2) keeps "CD".
            int newLen = docLen - len + str.length();
            if (newLen > maxCharacters) {
                str = str.substring(0, maxCharacters - (docLen - len));
            }

            return str;
        }   // filter
    }   // class DocumentSizeFilter
    
    
    /**
     * Moves focus forward when a box becomes full; only insertions trigger this, and deleting text
     * never moves focus back.
     */
    class LicenseDocListener implements DocumentListener
    {
    	private int index;
    	
        public LicenseDocListener(int i)
        {
        	index = i;
        }
        
        public void changedUpdate(DocumentEvent e)
        {
            // Unsupported
        }

        public void insertUpdate(DocumentEvent e)
        {
            // When done typing in a box, focus to the next box on the right
            if(e.getDocument().getLength() == m_nSegmentLen )
            {
            	// Boxes to the right that are already full are skipped; for example, if box 1
            	// fills, box 2 is full and box 3 is empty, box 3 gets focus.
            	int i = index + 1;
            	while ((i < m_nSegmentNum) && 
            		   (m_jtfLicense[i].getText().length() >= m_nSegmentLen)) {
        			i++;
            	}
            	// When this box and every box after it are full (including when the last box
            	// fills), OK receives focus instead.
            	if (i < m_nSegmentNum)
            		m_jtfLicense[i].requestFocusInWindow();
            	else if (i == m_nSegmentNum)
            		m_jbOk.requestFocus();
            }
        }

        public void removeUpdate(DocumentEvent e)
        {
            // Unsupported
        }

    }  // LicenseDocListener
    
}
