package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelPropertiesGeneralTab extends		JPanel implements InterfacePropertySheetPanel
{
	//{begin Constants
	public static final String CNAME = "JPanelPropertiesGeneralTab"; //$NON-NLS-1$
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res"); //$NON-NLS-1$
	//}end

	//{begin Variable Declaration
	JPanel panelComponents = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabelName = new JLabel();
    JLabel jLabelType = new JLabel();
    JTextFieldValtarex jTextFieldName = new JTextFieldValtarex();
    JComboBoxValtarex jComboBoxType = new JComboBoxValtarex();
    JLabel jLabelIcon = new JLabel();
    JComboBoxValtarex jComboBoxIcon = new JComboBoxValtarex();
	JLabel jLabelCustomField1 = new JLabel();
	JComboBoxValtarex jComboBoxCustomField1 = new JComboBoxValtarex();
	JLabel jLabelCustomField2 = new JLabel();
	JComboBoxValtarex jComboBoxCustomField2 = new JComboBoxValtarex();
	JLabel jLabelCustomField3 = new JLabel();
	JComboBoxValtarex jComboBoxCustomField3 = new JComboBoxValtarex();
	boolean m_bCCLocal = false;
	boolean m_bCCInherit = false;
	JCheckBox jCheckBoxUseGlobalCC = new JCheckBox();
	JCheckBox jCheckBoxDefaultCC = new JCheckBox();
	TitledBorder titledBorder =	new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), res.getString("JPanelPropertiesGeneralTab_Cache_Credentials")); //$NON-NLS-1$
	JPanel jPanelCacheCred = new JPanel();

	//{end Variable Declaration

	//{begin Property declaration
	protected JDialogPropertySheet			m_jdps;
	private UnitInfo						m_ui = null;
	private String[]							m_aszCustomFieldLabels = null;
	private String[]							m_aszServerTypes = null;
	private String[]							m_aszCustomField1Values = null;
	private String[]							m_aszCustomField2Values = null;
	private String[]							m_aszCustomField3Values = null;
	private boolean							m_bDatabaseModified = false;

	//Do we have any unsaved changes
	private boolean							m_bChangesPending = false;
	//This flag is set when onInit has completed
	private boolean							m_bInitialized = false;

	static ResourceBundle					m_rbIcons = null;

	private int								m_nCachedCredMode = 0;
	//}end

	//{begin		constructor
	// Method Name:    JPanelPropertiesGeneralTab
	//When the constructor finished, the page components are built
	public JPanelPropertiesGeneralTab(JDialogPropertySheet jdps, UnitInfo ui, String[] aszCustomFieldLabels) throws ExceptionConstructorFailed
	{
		// The page needs exactly three custom field labels, because indexes 0 to 2 are read for
		// the captions and the validation messages without any further bounds check.
		if ((jdps == null) || (ui == null) || (aszCustomFieldLabels == null) || (aszCustomFieldLabels.length != 3))
		{
			Trace.logError("JPanelPropertiesGeneralTab", "invalid argument"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ExceptionConstructorFailed();
		}//end if
		m_jdps = jdps;
		m_ui = ui;
		m_aszCustomFieldLabels = aszCustomFieldLabels;

		//Create the dialog and it's components
		try
		{
			// Any failure while building the components is turned into ExceptionConstructorFailed,
			// so callers only ever see that one exception type from construction.
			jbInit();
		}
		catch (Exception ex)
		{
			Trace.logError("JPanelPropertiesGeneralTab", "jbInit failed"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ExceptionConstructorFailed();
		}//end catch
	}//end constructor


	// Method Name:    jbInit
	// Purpose:        Builds the general properties page
	void jbInit() throws Exception
	{
		panelComponents.setLayout(gridBagLayout1);
		// The outer layout holds the component panel in row 0 and a filler label in row 1. The
		// filler's weighty of 1.0 takes up the spare height, which keeps the fields pinned to the
		// top of the page.
		this.setLayout(gridBagLayout2);
		jLabelName.setText(res.getString("JPanelPropertiesGeneralTab_Name_")); //$NON-NLS-1$
		jLabelType.setText(res.getString("JPanelPropertiesGeneralTab_Type_")); //$NON-NLS-1$
		jLabelIcon.setText(res.getString("JPanelPropertiesGeneralTab_Icon_")); //$NON-NLS-1$
		jLabelCustomField1.setText(res.getString("JPanelPropertiesGeneralTab_Site_")); //$NON-NLS-1$
		jLabelCustomField2.setText(res.getString("JPanelPropertiesGeneralTab_Department_")); //$NON-NLS-1$
		jLabelCustomField3.setText(res.getString("JPanelPropertiesGeneralTab_Location_")); //$NON-NLS-1$
		jComboBoxType.setPreferredSize(new Dimension(100, 21));
		jComboBoxType.setEditable(true);
		jComboBoxCustomField1.setPreferredSize(new Dimension(100, 21));
		jComboBoxCustomField1.setEditable(true);
		jComboBoxCustomField2.setPreferredSize(new Dimension(100, 21));
		jComboBoxCustomField2.setEditable(true);
		jComboBoxCustomField3.setPreferredSize(new Dimension(100, 21));
		jComboBoxCustomField3.setEditable(true);
		jComboBoxIcon.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxIcon_actionPerformed(e);
			}
		});
		jComboBoxType.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxType_actionPerformed(e);
			}
		});
		jComboBoxCustomField1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxCustomField1_actionPerformed(e);
			}
		});
		jComboBoxCustomField2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxCustomField2_actionPerformed(e);
			}
		});
		jComboBoxCustomField3.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxCustomField3_actionPerformed(e);
			}
		});
		jTextFieldName.setPreferredSize(new Dimension(100, 21));
		jComboBoxIcon.setPreferredSize(new Dimension(100, 21));
		this.add(panelComponents,				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,	new Insets(0, 0, 0, 0), 0, 0));
		this.add(new JLabel(" "),				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,	new Insets(0, 0, 0, 0), 0, 0)); //$NON-NLS-1$
		panelComponents.add(jLabelName,			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,			new Insets(12, 11, 12, 12), 0, 0));
		panelComponents.add(jTextFieldName,		new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,	new Insets(12, 0, 12, 11), 0, 0));
		panelComponents.add(jLabelType,			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,			new Insets(0, 11, 12, 12), 0, 0));
		panelComponents.add(jComboBoxType,		new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,	new Insets(0, 0, 12, 11), 0, 0));
		panelComponents.add(jLabelIcon,			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,			new Insets(0, 11, 12, 12), 0, 0));
		panelComponents.add(jComboBoxIcon,		new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,	new Insets(0, 0, 12, 11), 0, 0));
		panelComponents.add(jLabelCustomField1,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,			new Insets(0, 11, 12, 12), 0, 0));
		panelComponents.add(jComboBoxCustomField1, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,	new Insets(0, 0, 12, 11), 0, 0)); //$NON-NLS-1$
		panelComponents.add(jLabelCustomField2,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,			new Insets(0, 11, 12, 12), 0, 0));
		panelComponents.add(jComboBoxCustomField2, new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,	new Insets(0, 0, 12, 11), 0, 0)); //$NON-NLS-1$
		panelComponents.add(jLabelCustomField3,new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,			new Insets(0, 11, 12, 12), 0, 0));
		panelComponents.add(jComboBoxCustomField3, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 11), 0, 0)); //$NON-NLS-1$
	    // This runs before onInit, so m_bCCLocal and m_bCCInherit are still false here. The real
	    // check box states are set later in onInit, once the unit's cache mode has been read.
	    displayCacheCredentials();
	}//end jbInit( )

	//When the dialog has been constructed completely, this function is invoked
	public boolean onInit()
	{
		try
		{
			// The cache mode is 0 for no caching, 1 for global (inherited) and 2 for local. Any
			// other value leaves both flags false and the check boxes as they were built.
			m_nCachedCredMode = m_ui.getCredentialsCacheMode();
			switch ( m_nCachedCredMode )
			{
				case UnitInfo.CACHE_MODE_PROMPT: //No
				{
					m_bCCLocal = false;
					m_bCCInherit = false;
				    jCheckBoxDefaultCC.setEnabled(true);
				    jCheckBoxUseGlobalCC.setEnabled(true);
				    jCheckBoxDefaultCC.setSelected(false);
				    jCheckBoxUseGlobalCC.setSelected(false);
					break;
				}
				case UnitInfo.CACHE_MODE_INHERIT: //Global
				{
					m_bCCInherit = true;
					m_bCCLocal = false;
				    // Global and local caching are mutually exclusive. Whichever box is checked
				    // disables the other, and the item listeners keep doing this after
				    // initialisation.
				    jCheckBoxDefaultCC.setEnabled(false);
				    jCheckBoxUseGlobalCC.setEnabled(true);
				    jCheckBoxUseGlobalCC.setSelected(true);
					break;
				}
				case UnitInfo.CACHE_MODE_LOCAL: //Local
				{
					m_bCCLocal = true;
					m_bCCInherit = false;
				    jCheckBoxDefaultCC.setEnabled(true);
				    jCheckBoxDefaultCC.setSelected(true);
				    jCheckBoxUseGlobalCC.setEnabled(false);
					break;
				}
			}

			// In French the caption gets a space before the colon, so "Site" becomes "Site :".
			// Every other language gets "Site:".
			if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.FRENCH.toString()))
			{
				jLabelCustomField1.setText(m_aszCustomFieldLabels[0] + " :"); //$NON-NLS-1$
				jLabelCustomField2.setText(m_aszCustomFieldLabels[1] + " :"); //$NON-NLS-1$
				jLabelCustomField3.setText(m_aszCustomFieldLabels[2] + " :"); //$NON-NLS-1$
			}//end if
			else
			{
				jLabelCustomField1.setText(m_aszCustomFieldLabels[0] + ":"); //$NON-NLS-1$
				jLabelCustomField2.setText(m_aszCustomFieldLabels[1] + ":"); //$NON-NLS-1$
				jLabelCustomField3.setText(m_aszCustomFieldLabels[2] + ":"); //$NON-NLS-1$
			}//end else

			//Fill in our controls
			jTextFieldName.setText(m_ui.getName());

			// An appliance's type is fixed. The combo holds only that one value and is disabled,
			// and applyChanges never writes the type back to an appliance's UnitInfo.
			if (m_ui.isAppliance())
			{
				jComboBoxType.addItem(m_ui.getType());
				jComboBoxType.setEnabled(false);
				m_aszServerTypes = new String[] {m_ui.getType()};
			}//end if
			else
			{
				// The leading empty entry lets the user clear the type. The custom field combos
				// below get the same blank first entry.
				jComboBoxType.addItem(""); //$NON-NLS-1$
				m_aszServerTypes = UnitsDb.getUniqueServerTypes();
				for (int nCounter = 0; nCounter < m_aszServerTypes.length; nCounter++)
				{
					jComboBoxType.addItem(m_aszServerTypes[nCounter]);
				}//end for
				jComboBoxType.setSelectedItem(m_ui.getType());
			}//end else

			jComboBoxCustomField1.addItem(""); //$NON-NLS-1$
			jComboBoxCustomField2.addItem(""); //$NON-NLS-1$
			jComboBoxCustomField3.addItem(""); //$NON-NLS-1$

			m_aszCustomField1Values = UnitsDb.getUniqueCustomField1Values();
			for (int nCounter = 0; nCounter < m_aszCustomField1Values.length; nCounter++)
			{
				jComboBoxCustomField1.addItem(m_aszCustomField1Values[nCounter]);
			}//end for
			jComboBoxCustomField1.setSelectedItem(m_ui.getCustomField1());

			m_aszCustomField2Values = UnitsDb.getUniqueCustomField2Values();
			for (int nCounter = 0; nCounter < m_aszCustomField2Values.length; nCounter++)
			{
				jComboBoxCustomField2.addItem(m_aszCustomField2Values[nCounter]);
			}//end for
			jComboBoxCustomField2.setSelectedItem(m_ui.getCustomField2());

			m_aszCustomField3Values = UnitsDb.getUniqueCustomField3Values();
			for (int nCounter = 0; nCounter < m_aszCustomField3Values.length; nCounter++)
			{
				jComboBoxCustomField3.addItem(m_aszCustomField3Values[nCounter]);
			}//end for
			jComboBoxCustomField3.setSelectedItem(m_ui.getCustomField3());

			// Adding items and setting selections above fires action events. The handlers ignore
			// them because m_bInitialized is still false at this point.
			setIconList();

			//If anything in any of the controls changes, then we need to enable the apply button
			DocumentListener dl = new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					if (m_bChangesPending == false)
					{
						m_jdps.setApplyButtonEnabled(true);
						m_bChangesPending = true;
					}//end if
				}//end insertUpdate

				public void removeUpdate(DocumentEvent e)
				{
					if (m_bChangesPending == false)
					{
						m_jdps.setApplyButtonEnabled(true);
						m_bChangesPending = true;
					}//end if
				}//end removeUpdate
				public void changedUpdate(DocumentEvent e) {}
			};
			jTextFieldName.getDocument().addDocumentListener(dl);
			// Only a text-field editor exposes a Document to listen to. With any other editor,
			// typing in that combo only counts as a change when it raises an action event.
			if (jComboBoxType.getEditor().getEditorComponent() instanceof JTextField)
				((JTextField)jComboBoxType.getEditor().getEditorComponent()).getDocument().addDocumentListener(dl);
			if (jComboBoxCustomField1.getEditor().getEditorComponent() instanceof JTextField)
				((JTextField)jComboBoxCustomField1.getEditor().getEditorComponent()).getDocument().addDocumentListener(dl);
			if (jComboBoxCustomField2.getEditor().getEditorComponent() instanceof JTextField)
				((JTextField)jComboBoxCustomField2.getEditor().getEditorComponent()).getDocument().addDocumentListener(dl);
			if (jComboBoxCustomField3.getEditor().getEditorComponent() instanceof JTextField)
				((JTextField)jComboBoxCustomField3.getEditor().getEditorComponent()).getDocument().addDocumentListener(dl);

			// This must be the last step of the setup. If anything before it throws, the flag
			// stays false, the change handlers stay inert and the method returns false.
			m_bInitialized = true;
			return true;
		}//end try
		catch (Exception ex)
		{
			Trace.logError("JPanelPropertiesGeneralTab:onInit", "failed to initialize"); //$NON-NLS-1$ //$NON-NLS-2$
			Message.show(this, res.getString("JPanelPropertiesGeneralTab_Could_not_create_the")); //$NON-NLS-1$
			return false;
		}//end catch
	}//end onInit


	//When one of the pages in the dialog is activated, either on the first run of this function, or
	//via clicking the tab that represents this page, this function is called
	public void onSetActive() {}

	public boolean onOk()
	{
		return applyChanges();
	}


	//Save any changed parameters to the database
	private boolean applyChanges()
	{
		try
		{
			// With nothing touched since the last save this is a no-op that still reports success,
			// so OK and Apply can be pressed with nothing to write.
			if (!m_bChangesPending )
				return true;

			// nIndex counts the columns already added to the SET list. A comma is written before
			// every column except the first, so a name and icon change gives "SET NAME = ...,ICON
			// = ...".
			int nIndex = 0;
			StringBuffer sb = new StringBuffer();
			if (m_ui.isAppliance())
				sb.append("UPDATE APPLIANCES SET "); //$NON-NLS-1$
			else
				sb.append("UPDATE SERVERS SET "); //$NON-NLS-1$

			//Now check the fields that we allow changes to
			String szName = jTextFieldName.getText().trim();
			if (!szName.equals(m_ui.getName()))
			{
                if (nIndex != 0)
					sb.append(","); //$NON-NLS-1$
				sb.append("NAME = " + SqlCmd.quote(szName)); //$NON-NLS-1$
				nIndex++;
			}//end if

			// Values are trimmed before they are compared, so adding only leading or trailing
			// spaces is never written to the database.
			String szType = ((String)jComboBoxType.getEditor().getItem()).trim();
			if (!szType.equals(m_ui.getType()) )
			{
                if (nIndex != 0)
					sb.append(","); //$NON-NLS-1$
				sb.append("TYPE = " + SqlCmd.quote(szType)); //$NON-NLS-1$
				nIndex++;
			}//end if

			// The icon combo is never editable, so its selection is always one of the
			// IconNameValue entries added in setIconList. The stored value is the resource path.
			IconNameValue inv = (IconNameValue)jComboBoxIcon.getSelectedItem();
			String szIcon = (String)inv.getValue();
			if (!szIcon.equals(m_ui.getIcon()) )
			{
                if (nIndex != 0)
					sb.append(","); //$NON-NLS-1$
				sb.append("ICON = " + SqlCmd.quote(szIcon)); //$NON-NLS-1$
				nIndex++;
			}//end if

			String szCustomField1 = ((String)jComboBoxCustomField1.getEditor().getItem()).trim();
			if (!szCustomField1.equals(m_ui.getCustomField1()) )
			{
                if (nIndex != 0)
					sb.append(","); //$NON-NLS-1$
				sb.append("CUSTOM_FIELD1 = " + SqlCmd.quote(szCustomField1)); //$NON-NLS-1$
				nIndex++;
			}//end if

			String szCustomField2 = ((String)jComboBoxCustomField2.getEditor().getItem()).trim();
			if (!szCustomField2.equals(m_ui.getCustomField2()) )
			{
                if (nIndex != 0)
					sb.append(","); //$NON-NLS-1$
				sb.append("CUSTOM_FIELD2 = " + SqlCmd.quote(szCustomField2)); //$NON-NLS-1$
				nIndex++;
			}//end if

			String szCustomField3 = ((String)jComboBoxCustomField3.getEditor().getItem()).trim();
			if (!szCustomField3.equals(m_ui.getCustomField3()) )
			{
                if (nIndex != 0)
					sb.append(","); //$NON-NLS-1$
				sb.append("CUSTOM_FIELD3 = " + SqlCmd.quote(szCustomField3)); //$NON-NLS-1$
				nIndex++;
			}//end if

            // The mode comes from the check box handlers and is written as a bare number, 0, 1 or
            // 2, without quoting.
            if ( m_ui.getCredentialsCacheMode() != m_nCachedCredMode )
			{
                if (nIndex != 0)
					sb.append(","); //$NON-NLS-1$
				sb.append("CACHED_CRED = " + m_nCachedCredMode ); //$NON-NLS-1$
				nIndex++;
			}//end if

			//Only send the update if something has changed
			if (nIndex != 0)
			{
				// If no column differs, no statement is sent. The method still clears the pending
				// flag and returns true.
				sb.append(" WHERE ID = "+ m_ui.getID()); //$NON-NLS-1$
				sb.append(";"); //$NON-NLS-1$

				//Now ask the database to perform the update
				String szSqlCmd = sb.toString();
				Trace.logInfo("JPanelPropertiesGeneralTab:onOk", "About to send SQL statement=" + szSqlCmd); //$NON-NLS-1$ //$NON-NLS-2$
				DatabaseSession.executeUpdate(szSqlCmd);
				// This flag is set only after executeUpdate returns. If it throws, the local
				// UnitInfo keeps its old values, the changes stay pending and the user is told the
				// properties were not all saved.
				m_bDatabaseModified = true;

				//All went well, update our local view of reality
				m_ui.setName(szName);
				m_ui.setIcon(szIcon);

				m_ui.setCustomField1(szCustomField1);
				m_ui.setCustomField2(szCustomField2);
				m_ui.setCustomField3(szCustomField3);

 				m_ui.setCredentialsCacheMode(m_nCachedCredMode);

				// Only a server's UnitInfo takes a new type. This matches the disabled type combo
				// shown for appliances.
				if (!m_ui.isAppliance())
					((ServerInfo)m_ui).setType(szType);

				Trace.logInfo("JPanelPropertiesGeneralTab:onOk", "SQL command executed successfully"); //$NON-NLS-1$ //$NON-NLS-2$
				fireDbaseModifyEvent();
			}//end if
			m_bChangesPending = false;
			return true;
		}//end try
		catch (Exception ex)
		{
			Trace.logError("JPanelPropertiesGeneralTab:onOk", "Failed to write the changes", ex); //$NON-NLS-1$ //$NON-NLS-2$
			Message.show(this, res.getString("JPanelPropertiesGeneralTab_Not_all_properties100")); //$NON-NLS-1$
			return false;
		}//end catch
	}//end applyChanges


	//When the dialog is destroyed, all the pages are destroyed as well beforehand
	public void onDestroy()
	{
		//If the parent did not fire the event, then we will
		String szDBaseModifiedKey = "DBASE Modified Event Sent For Unit " + m_ui.getName(); //$NON-NLS-1$
		// The marker is stored in the dialog by fireDbaseModifyEvent. When it is present, the
		// modified event has already gone out for this unit and is not sent a second time.
		UnitInfo ui = (UnitInfo)m_jdps.getValue(szDBaseModifiedKey);
		if (ui == null)
			fireDbaseModifyEvent();
	}//end onDestroy


	public boolean onApply()
	{
		return applyChanges();
	}//end onApply


	//Do whatever you have to do for help within the context of your dialog
	public void onHelp()
	{
		//First we load the help map file
		ResourceBundle rbHelp = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle"); //$NON-NLS-1$ //$NON-NLS-2$
			rbHelp = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help"); //$NON-NLS-1$
			Trace.logInfo("Help", "Successfully loaoded Help.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		}//end try
		catch (Exception ex)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help"); //$NON-NLS-1$ //$NON-NLS-2$
		}//end catch

		//Display the help topic for this page
		BrowserHelper.showHelpPage((JFrame)m_jdps.getOwner(), rbHelp.getString("IDH_VIEW_PROPERTIES_GENERAL_TAB")); //$NON-NLS-1$
	}//end onHelp


	//Checks whether the values entered on this page are valid
	public boolean isPageValid()
	{
		String szName = jTextFieldName.getText().trim();
		if (!szName.equals(m_ui.getName()))
		{
			//First check that the name is not blank or too long
			if (szName.length() == 0 || szName.length() > 32 )
			{
				Message.show(this, res.getString("JPanelPropertiesGeneralTab_The_Name_field_is_not")); //$NON-NLS-1$
				jTextFieldName.grabFocus();
				return false;
			}//end if
			else
			{
				//Now check to see if the name is unique, we cannot allow duplicate names, irrespective
				//of whether they are appliances or servers
				try
				{
					// Names must be unique across appliances and servers together. A hit that
					// differs from the current name only in letter case is accepted, so a
					// case-only rename still passes.
					if (AppliancesDb.isNameDefined(szName) || ServersDb.isNameDefined(szName))
					{
						// if it's the same name (ignore case), do not show the error message
						if (!m_ui.getName().equalsIgnoreCase(szName))
						{
							Message.show(this, res.getString("JPanelPropertiesGeneralTab_The_Name_field_is_not100")); //$NON-NLS-1$
							jTextFieldName.grabFocus();
							return false;
						}//end if
					}//end if
				}//end try
				catch (ExceptionRequestFailed ex)
				{
					Message.show(this, res.getString("JPanelPropertiesGeneralTab_Could_not_update_the101")); //$NON-NLS-1$
					jTextFieldName.grabFocus();
					return false;
				}//end catch
			}//end else
		}//end if

		//If it's not an appliance, we need to check the type field
		if (!m_ui.isAppliance())
		{
			// Type and the custom fields may be empty but may not be longer than 32 characters.
			// The first field that fails gets the focus and stops the check.
			String szType = ((String)jComboBoxType.getEditor().getItem()).trim();
			if (szType.length() > 32)
			{
				Message.show(this, res.getString("JPanelPropertiesGeneralTab_The_Type_field_is_not")); //$NON-NLS-1$
				jComboBoxType.getEditor().getEditorComponent().requestFocus();
				return false;
			}//end if
		}//end if

		//Now the remaining custom fields
		String szCustomField1 = ((String)jComboBoxCustomField1.getEditor().getItem()).trim();
		if (szCustomField1.length() > 32)
		{
			Message.show(this, MessageFormat.format(res.getString("JPanelPropertiesGeneralTab_The_0_field_is_not"), //$NON-NLS-1$
												   new Object[]{m_aszCustomFieldLabels[0]}));
			jComboBoxCustomField1.getEditor().getEditorComponent().requestFocus();
			return false;
		}//end if

		String szCustomField2 = ((String)jComboBoxCustomField2.getEditor().getItem()).trim();
		if (szCustomField2.length() > 32)
		{
			Message.show(this, MessageFormat.format(res.getString("JPanelPropertiesGeneralTab_The_0_field_is_not"), //$NON-NLS-1$
												   new Object[]{m_aszCustomFieldLabels[1]}));
			jComboBoxCustomField2.getEditor().getEditorComponent().requestFocus();
			return false;
		}//end if

		String szCustomField3 = ((String)jComboBoxCustomField3.getEditor().getItem()).trim();
		if (szCustomField3.length() > 32)
		{
			Message.show(this, MessageFormat.format(res.getString("JPanelPropertiesGeneralTab_The_0_field_is_not"), //$NON-NLS-1$
												   new Object[]{m_aszCustomFieldLabels[2]}));
			jComboBoxCustomField3.getEditor().getEditorComponent().requestFocus();
			return false;
		}//end if

		//If all is OK then return true
		return true;
	}//end isPageValid


	//Returns the title of this page
	public String getTitle()
	{
		return res.getString("JPanelPropertiesGeneralTab_General"); //$NON-NLS-1$
	}//end getTitle


	//Returns the tooltip of this page
	public String getTooltip()
	{
		return res.getString("JPanelPropertiesGeneralTab_General_Properties"); //$NON-NLS-1$
	}//end getTooltip

	//This page has no icon
	public ImageIcon getIcon()
	{
		return null;
	}//end getIcon


//Private property functions


	//This function builds up the list of icons and displays them
	private void setIconList()
	{
		IconNameValue inv = null;
		String szPath = null;
		IconNameValue invSelected = null;

		// The first entry is always the built-in default icon for the unit kind, and it is added
		// even when the branding bundle failed to load.
		jComboBoxIcon.setRenderer(new ListCellRendererIconName());
		//First add the default icon
		if (!m_ui.isAppliance())
		{
			//Create the default icon
			szPath = "/com/valtarex/avworks/explorer/defaultserver16.gif"; //$NON-NLS-1$
			inv = new IconNameValue(szPath, "", szPath); //$NON-NLS-1$
			jComboBoxIcon.addItem(inv);
			if (szPath.equals(m_ui.getIcon()))
				invSelected = inv;
		}//end if
		else
		{
			//Create the default icon
			szPath = "/com/valtarex/avworks/explorer/defaultappliance16.gif"; //$NON-NLS-1$
			inv = new IconNameValue(szPath, "", szPath); //$NON-NLS-1$
			jComboBoxIcon.addItem(inv);
			if (szPath.equals(m_ui.getIcon()))
				invSelected = inv;
		}//end else

        //Now fill in all our other icons
        if (m_rbIcons != null)
        {
            // Resource keys are numbered from 1, as in server1, server2 and so on. Reading stops
            // at the first missing key, because getString throws and the empty catch ends the
            // loop. A gap in the numbering therefore hides every later icon.
            int nCounter = 1;
            String szPrefix = null;
			//Add all the numbered server or appliance icons found in the resource bundle, until one is missing
			if (!m_ui.isAppliance())
				szPrefix = "server"; //$NON-NLS-1$
            else
				szPrefix = "appliance"; //$NON-NLS-1$
            try
            {
                while (true)
                {
	                String szResource = szPrefix + nCounter++;
	                szPath = "/com/valtarex/avworks/branding/" + m_rbIcons.getString(szResource); //$NON-NLS-1$
					inv = new IconNameValue(szPath, "", szPath); //$NON-NLS-1$
					jComboBoxIcon.addItem(inv);
					// Only the first entry whose path equals the unit's icon is selected. Later
					// duplicates are still listed but never chosen.
					if (invSelected == null)
						if (szPath.equals(m_ui.getIcon()))
							invSelected = inv;
                }//end while
            }//end try
			catch (Exception ex){}

            //Now add all the unit icons
            try
            {
				// The unit icons are offered for both servers and appliances, after the
				// kind-specific ones.
				nCounter = 1;
                while (true)
                {
					String szResource = "unit" + nCounter++; //$NON-NLS-1$
					szPath = "/com/valtarex/avworks/branding/" + m_rbIcons.getString(szResource); //$NON-NLS-1$
					inv = new IconNameValue(szPath, "", szPath); //$NON-NLS-1$
					jComboBoxIcon.addItem(inv);
					if (invSelected == null)
						if (szPath.equals(m_ui.getIcon()))
							invSelected = inv;
                }//end while
            }//end try
			catch (Exception ex){}
        }//end if

		//Once finished, select the icon that we are using
		if (invSelected != null)
			jComboBoxIcon.setSelectedItem(invSelected);
		else
		{
			// If the unit's current icon is not one of the listed entries, it is appended as a
			// last entry and selected. Saving without touching the combo then leaves the icon
			// unchanged.
			inv = new IconNameValue(m_ui.getIcon(), "", m_ui.getIcon()); //$NON-NLS-1$
			jComboBoxIcon.addItem(inv);
			jComboBoxIcon.setSelectedItem(inv);
		}//end else
	}//end setIconList


	//This function fires an event if needed
	private void fireDbaseModifyEvent()
	{
		// The key includes the unit name. Both this method and onDestroy build it after
		// applyChanges has stored any new name, so the two keys match.
		String szDBaseModifiedKey = "DBASE Modified Event Sent For Unit " + m_ui.getName(); //$NON-NLS-1$
		// The event is sent at most once per database write, because the flag is cleared
		// afterwards.
		if (m_bDatabaseModified)
		{
			AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(m_ui);
			m_jdps.putValue(szDBaseModifiedKey, m_ui);
			m_bDatabaseModified = false;
		}//end if
	}//end fireDbaseModifyEvent


//Control event handlers


	//This function checks whether the user typed a value that matches a known entry
	//ignoring case, and selects that entry if so
	void jComboBoxType_actionPerformed(ActionEvent e)
	{
		// The guard skips the events raised while onInit fills the combo.
		if (m_aszServerTypes == null || !m_bInitialized)
			return;
		// A selected index of -1 means the typed text matches no list entry exactly. A
		// case-insensitive match is then replaced by the stored spelling, so typing "rack" selects
		// "Rack". The two custom field handlers below follow the same rule.
		if (jComboBoxType.getSelectedIndex() == -1)
		{
			String szType = ((String)jComboBoxType.getEditor().getItem()).trim();
			for (int nCounter = 0; nCounter < m_aszServerTypes.length; nCounter++)
			{
				if (m_aszServerTypes[nCounter].equalsIgnoreCase(szType))
				{
					jComboBoxType.setSelectedItem(m_aszServerTypes[nCounter]);
					break;
				}//end if
			}//end for
		}//end if
		if (m_bChangesPending == false)
		{
			m_jdps.setApplyButtonEnabled(true);
			m_bChangesPending = true;
		}//end if
	}//end jComboBoxType_actionPerformed


	//This function handles the combo box selection in the site combo
	void jComboBoxCustomField1_actionPerformed(ActionEvent e)
	{
		if (m_aszCustomField1Values == null || !m_bInitialized)
			return;
		if (jComboBoxCustomField1.getSelectedIndex() == -1)
		{
			String szType = ((String)jComboBoxCustomField1.getEditor().getItem()).trim();
			for (int nCounter = 0; nCounter < m_aszCustomField1Values.length; nCounter++)
			{
				if (m_aszCustomField1Values[nCounter].equalsIgnoreCase(szType))
				{
					jComboBoxCustomField1.setSelectedItem(m_aszCustomField1Values[nCounter]);
					break;
				}//end if
			}//end for
		}//end if
		if (m_bChangesPending == false)
		{
			m_jdps.setApplyButtonEnabled(true);
			m_bChangesPending = true;
		}//end if
	}//end jComboBoxCustomField1_actionPerformed


	//This function handles the combo box selection in the department combo
	void jComboBoxCustomField2_actionPerformed(ActionEvent e)
	{
		if (m_aszCustomField2Values == null || !m_bInitialized)
			return;
		if (jComboBoxCustomField2.getSelectedIndex() == -1)
		{
			String szType = ((String)jComboBoxCustomField2.getEditor().getItem()).trim();
			for (int nCounter = 0; nCounter < m_aszCustomField2Values.length; nCounter++)
			{
				if (m_aszCustomField2Values[nCounter].equalsIgnoreCase(szType))
				{
					jComboBoxCustomField2.setSelectedItem(m_aszCustomField2Values[nCounter]);
					break;
				}//end if
			}//end for
		}//end if
		if (m_bChangesPending == false)
		{
			m_jdps.setApplyButtonEnabled(true);
			m_bChangesPending = true;
		}//end if
	}//end jComboBoxCustomField2_actionPerformed


	//This function handles the combo box selection in the location combo
	void jComboBoxCustomField3_actionPerformed(ActionEvent e)
	{
		if (m_aszCustomField3Values == null || !m_bInitialized)
			return;
		if (jComboBoxCustomField3.getSelectedIndex() == -1)
		{
			String szType = ((String)jComboBoxCustomField3.getEditor().getItem()).trim();
			for (int nCounter = 0; nCounter < m_aszCustomField3Values.length; nCounter++)
			{
				if (m_aszCustomField3Values[nCounter].equalsIgnoreCase(szType))
				{
					jComboBoxCustomField3.setSelectedItem(m_aszCustomField3Values[nCounter]);
					break;
				}//end if
			}//end for
		}//end if
		if (m_bChangesPending == false)
		{
			m_jdps.setApplyButtonEnabled(true);
			m_bChangesPending = true;
		}//end if
	}//end jComboBoxCustomField3_actionPerformed


	//Handle the user choosing a different icon
	void jComboBoxIcon_actionPerformed(ActionEvent e)
	{
		if (!m_bInitialized)
			return;
		if (m_bChangesPending == false)
		{
			m_jdps.setApplyButtonEnabled(true);
			m_bChangesPending = true;
		}//end if
	}//end jComboBoxIcon_actionPerformed


	/**
	 * When branding does not support cached credentials, the panel and its check boxes are never
	 * added or given listeners. m_nCachedCredMode then keeps the value read in onInit, so
	 * applyChanges never sees a change to it.
	 */
	private void displayCacheCredentials()
	{
		if (AVWorksBranding.isCacheCredSupported())
		{
			jCheckBoxDefaultCC.setText( res.getString("JPanelPropertiesGeneralTab_Cache_Credentials_Default") ); //$NON-NLS-1$
			jCheckBoxDefaultCC.setSelected( m_bCCLocal );
			final String szCacheKeyPrefix = "JPanelPropertiesGeneralTab_Cache_Credentials_Use_"; //$NON-NLS-1$
			// An appliance's option inherits from the global setting. A server's option inherits
			// from its appliance and is labelled with the branded appliance name.
			String szScheduleLabel = m_ui.isAppliance() ? res.getString(szCacheKeyPrefix + "Global") : MessageFormat.format(res.getString(szCacheKeyPrefix + "Appliance"), new Object[]{ AVWorksBranding.getApplianceName(true)} ); //$NON-NLS-1$ //$NON-NLS-2$
			jCheckBoxUseGlobalCC.setText( szScheduleLabel );
			jCheckBoxUseGlobalCC.setSelected( m_bCCInherit );
			jPanelCacheCred.setBorder(titledBorder);
			jPanelCacheCred.setLayout(new GridBagLayout());
			jPanelCacheCred.add(jCheckBoxUseGlobalCC,	 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 12, 5, 0), 0, 0));
			jPanelCacheCred.add(jCheckBoxDefaultCC,	     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 30, 5, 0), 0, 0));

			// add the caching credentials option (if supported) to General tab
			jCheckBoxDefaultCC.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e) {
					jCheckBoxDefaultCC_itemStateChanged(e);
				}
			});
			jCheckBoxUseGlobalCC.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e) {
					jCheckBoxUseGlobalCC_itemStateChanged(e);
				}
			});

			panelComponents.add(jPanelCacheCred,			new GridBagConstraints(0, 6, 2, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,  9, 0, 10), 0, 0)); //$NON-NLS-1$

		}	// support cache credentials
	}

	//Cache mode values: 0 = no, 1 = global, 2 = local
	private void jCheckBoxDefaultCC_itemStateChanged(ItemEvent e)
	{
		if ( ! m_bInitialized) return;
		m_jdps.setApplyButtonEnabled( true );
		m_bChangesPending = true;
		m_bCCLocal = jCheckBoxDefaultCC.isSelected();
		// Unchecking local caching sets the mode to 0, not back to global, and enables the global
		// box again.
		m_nCachedCredMode = m_bCCLocal ? UnitInfo.CACHE_MODE_LOCAL : UnitInfo.CACHE_MODE_PROMPT;
		jCheckBoxUseGlobalCC.setEnabled(!m_bCCLocal);
	}

	private void jCheckBoxUseGlobalCC_itemStateChanged(ItemEvent e)
	{
		if ( ! m_bInitialized) return ;
		m_jdps.setApplyButtonEnabled( true );
		m_bChangesPending = true;
		m_bCCInherit = jCheckBoxUseGlobalCC.isSelected();
		// Unchecking inheritance sets the mode to 0 and enables the local box again.
		m_nCachedCredMode = m_bCCInherit ? UnitInfo.CACHE_MODE_INHERIT : UnitInfo.CACHE_MODE_PROMPT;
		jCheckBoxDefaultCC.setEnabled(!m_bCCInherit);
	}

	//Load the branding icons resource bundle
	static
	{
		m_rbIcons = null;
		try
		{
			// If the bundle cannot be loaded, m_rbIcons stays null and setIconList offers only the
			// default icon plus the unit's current one.
			m_rbIcons = ResourceBundle.getBundle("com.valtarex.avworks.branding.icons"); //$NON-NLS-1$
			Trace.logInfo("JPanelPropertiesGeneralTab:setIconList", "Successfully loaded com.valtarex.avworks.branding.icons"); //$NON-NLS-1$ //$NON-NLS-2$
		}//end try
		catch (Exception ex)
		{
			Trace.logError("JPanelPropertiesGeneralTab:setIconList", "FAILED TO LOAD com.valtarex.avworks.branding.icons"); //$NON-NLS-1$ //$NON-NLS-2$
		}//end catch
	}//end static init


}//end JPanelPropertiesGeneralTab
