/*
 * Modeless dialog that collects a macro group name and a Global or Local choice, titled for
 * renaming when given a non-empty starting name and for creating otherwise. The constructor stores
 * its arguments and builds the layout through jbInit, then fills the field and picks the title. OK
 * trims and checks the name, and only an accepted name sets the flag read by wasOKPressed. Cancel,
 * Escape and an accepted OK hide and dispose the dialog, while a rejected name keeps it open with
 * a message. After that, callers read getMacroGroupName and isGlobalGroup.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog used for creating or renaming a macro group.
 */
public class JDialogCreateMacroGroup extends JDialogCentered
{
	public static final String CNAME = "JDialogCreateMacroGroup";
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	private final static String TRACE_CONTEXT = "VideoViewer";

	private JPanel panel1 = new JPanel();
	private JPanel jPanelComponents = new JPanel();
	private JPanel jPanelButtons = new JPanel();
	private JButton jButtonHelp = new JButton();
	private JButton jButtonCancel = new JButton();
	private JButton jButtonOK = new JButton();
	private JLabel jLabelMacroGroupName = new JLabel();
	private JTextField jTextFieldMacroGroupName = new JTextField();
	/**
	 * Set to true only by an accepted OK; Cancel, Escape and rejected names leave it false.
	 */
	private boolean m_bOK = false;
	private ApplianceSessionInfo m_sessionInfo;
	private ApplianceSession m_applianceSession;
	/**
	 * Starting name; empty means create mode. It picks the title and the help topic and is
	 * compared in the OK handler, so it must not be null.
	 */
	private String m_szMacroGroupNameOrig;
	private String m_szHelpURL;
	private JRadioButton jRadioButtonGlobal = new JRadioButton();
	private JRadioButton jRadioButtonLocal = new JRadioButton();
	private ButtonGroup buttonGroup1 = new ButtonGroup();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	/**
	 * Constructs the macro group dialog without a parent, with an empty name
	 * and no help.
	 */
	public JDialogCreateMacroGroup()
	{
		// An empty name gives create mode; with a null help URL, jbInit neither sets up nor adds
		// the Help button.
		this(null, "", null, null, null);
	}

	/**
	 * Constructs the macro group dialog.
	 * 
	 * @param frameParent Dialog that is the parent of this dialog.
	 * @param szMacroGroupName Current name of the macro group, empty when creating a new one.
	 * @param sessionInfo Session info data structure.
	 * @param applianceSession Appliance session.
	 * @param szHelpURL Path to online help file for this dialog.
	 */
	public JDialogCreateMacroGroup(JDialog frameParent, 
			String szMacroGroupName,
			ApplianceSessionInfo sessionInfo,
			ApplianceSession applianceSession, 
			String szHelpURL) 
	{
		super(frameParent, "", false);
		// Fields are assigned before jbInit runs because jbInit reads m_szHelpURL to decide
		// whether the Help button exists.
		m_sessionInfo = sessionInfo;
		m_applianceSession = applianceSession;
		m_szMacroGroupNameOrig = szMacroGroupName;
		m_szHelpURL = szHelpURL;
		// Layout errors are only printed, so a failure inside jbInit still leaves a constructed
		// dialog.
		try 
		{
			this.setResizable(true);
			jbInit();
			pack();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		jTextFieldMacroGroupName.setText(szMacroGroupName);
		
		// A non-empty name means rename: the whole text is selected so typing replaces it, e.g.
		// "Cams" selects positions 0 to 4.
		if (szMacroGroupName.length() > 0) 
		{
			setTitle(RES.getString("JDialogCreateMacroGroup_Rename_Macro_Group_Title"));	
			jTextFieldMacroGroupName.setSelectionStart(0);
			jTextFieldMacroGroupName.setSelectionEnd(szMacroGroupName.length());
		}
		else
			setTitle(RES.getString("JDialogCreateMacroGroup_Create_Macro_Group_Title"));
		// Local is the default; the button group keeps Global and Local mutually exclusive.
		jRadioButtonLocal.setSelected(true);
		// Pressing Enter runs OK's validation.
		getRootPane().setDefaultButton(jButtonOK);
		jTextFieldMacroGroupName.requestFocus();
		// Resizing was allowed while packing and is now turned off so the packed size stays fixed.
		setResizable(false);
	}

	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout3);
		jPanelComponents.setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout1);
		// Help is set up only for a non-empty URL; the same test at placement time keeps a button
		// with no label or listener out of the layout.
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			String szMnemonic = 
				RES.getString("JDialogCreateMacroGroup_Help_Mnemonic");
			if (szMnemonic != null && szMnemonic.length() > 0)
			{
				// Only the first character of the resource string becomes the mnemonic.
				jButtonHelp.setMnemonic(szMnemonic.charAt(0));
			}
			jButtonHelp.setText(RES.getString("JDialogCreateMacroGroup_Help"));
			jButtonHelp.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonHelp_actionPerformed(e);
				}
			});
		}
		jButtonCancel.setText(RES.getString("JDialogCreateMacroGroup_Cancel"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonOK.setText(RES.getString("JDialogCreateMacroGroup_OK"));
		jButtonOK.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonOK_actionPerformed(e);
			}
		});
		jLabelMacroGroupName.setText(RES.getString("JDialogCreateMacroGroup_Macro_Group_Name"));
		jTextFieldMacroGroupName.setMinimumSize(new Dimension(100, 27));
		jTextFieldMacroGroupName.setPreferredSize(new Dimension(200, 27));
		this.addKeyListener(new KeyAdapter() 
		{
			public void keyTyped(KeyEvent e) 
			{
				this_keyTyped(e);
			}
		});
		jRadioButtonGlobal.setText("Global");
		jRadioButtonGlobal.setBounds(new Rectangle(34, 71, 75, 28));
		jRadioButtonLocal.setText("Local");
		jRadioButtonLocal.setBounds(new Rectangle(137, 71, 91, 28));
		jRadioButtonGlobal.setText("Global");
		jRadioButtonLocal.setText("Local");
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		
		panel1.add(jPanelComponents, 		         new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, -1));
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
			jPanelButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
		jPanelButtons.add(jButtonCancel,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
		// OK sits in column 0 with a 125 left inset, pushing OK, Cancel and the optional Help
		// toward the right.
		jPanelButtons.add(jButtonOK,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 125, 0, 0), 0, 0));
		// Because panel1 uses a GridBagLayout, these constraints place the radio buttons, not the
		// setBounds values.
		panel1.add(jRadioButtonGlobal,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 25, 0, 0), 49, -2));
		panel1.add(jRadioButtonLocal,      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 0, 0, 30), 66, -2));
		jPanelComponents.add(jTextFieldMacroGroupName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0), 52, 0));
		jPanelComponents.add(jLabelMacroGroupName,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 0, 159), 0, 0));
		panel1.add(jPanelButtons,  new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(25, 12, 11, 11), 0, 0));
		buttonGroup1.add(jRadioButtonGlobal);
		buttonGroup1.add(jRadioButtonLocal);
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// The trimmed text is written back, so getMacroGroupName later returns it; "  Cams  "
		// becomes "Cams".
		String szMacroGroupName = jTextFieldMacroGroupName.getText().trim();
		jTextFieldMacroGroupName.setText(szMacroGroupName);
		if (szMacroGroupName.length() > 0)
		{
			// The limit applies after trimming: 33 characters are rejected and the caret goes to
			// the end of the field, while 32 are accepted.
			if (szMacroGroupName.length() > 32)
			{
				Message.show(this, RES.getString("JDialogCreateMacroGroup_Macro_Group_Name_Too_Long"));
				jTextFieldMacroGroupName.requestFocus();
				jTextFieldMacroGroupName.setCaretPosition(szMacroGroupName.length());
			}
			else
			{
				
				// A case-only change such as "cams" to "Cams" takes this branch;
				// m_szMacroGroupNameOrig must be non-null for the comparison.
				if (szMacroGroupName.compareToIgnoreCase(m_szMacroGroupNameOrig) == 0)
				{
					m_bOK = true;
					setVisible(false);
					dispose();
					
				}
				else 
				{
					m_bOK = true;
					setVisible(false);
					dispose();
				}
			}
		}
		else
		{
			// An empty or all-space entry is refused, focus returns to the field, and m_bOK stays
			// false.
			Message.show(this, RES.getString("JDialogCreateMacroGroup_Macro_Group_Enter_Name"));
			jTextFieldMacroGroupName.requestFocus();
		}
	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		// The topic follows the mode fixed at construction, not the current text: an empty
		// starting name gives the create topic.
		Help.launchHelp(m_szHelpURL, (0 < (m_szMacroGroupNameOrig.length())) ? "IDH_RENAME_MACRO_GROUP" : "IDH_CREATE_MACRO_GROUP");
	}

	/**
	 * Was the OK button pressed on the dialog or cancel.
	 * @return <code>true</code> if the OK button was pressed, <code>false</code>
	 * otherwise.
	 */
	public final boolean wasOKPressed()
	{
		return m_bOK;
	}

	/**
	 * Returns the macro group name the user entered.
	 * @return The macro group name the user entered.
	 */
	public String getMacroGroupName()
	{
		// Reads the live field: after an accepted OK this is the trimmed text, and after Cancel it
		// is whatever was last typed.
		return jTextFieldMacroGroupName.getText();
	}

	/**
	 * Is this a Global macro group.
	 * @return <code>true</code> if the Global option is selected, <code>false</code>
	 * otherwise.
	 */
	public boolean isGlobalGroup()
	{
		return jRadioButtonGlobal.isSelected();
	} 

	/**
	 * Called when a key is typed. If the key typed is the escape key, the dialog
	 * box is dismissed.
	 * 
	 * @param e Event structure.
	 */
	void this_keyTyped(KeyEvent e)
	{
		// KeyEvent.VK_ESCAPE and the Escape character share the value 27, so a typed Escape
		// matches; the dialog closes without setting m_bOK.
		if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
		{
			setVisible(false);
			dispose();
		}
	}
}
