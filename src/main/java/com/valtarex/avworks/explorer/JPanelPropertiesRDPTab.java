/*
 * Shows and edits the RDP settings of one server or appliance unit inside a property sheet: the
 * address (for non-appliances only), the port, and the third-party RDP application to launch. The
 * property sheet drives the tab: the constructor builds the layout, onInit fills the fields and
 * attaches listeners, and onOk and onApply both run applyChanges, which validates through
 * isPageValid and writes back only the values that differ from the stored ones. The shared flag
 * m_bChangesPending is set by every edit listener; it enables Apply and gates both validation and
 * writing. m_bDatabaseModified is set only when the address changes, and it decides whether a
 * modified event is broadcast.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

        public class JPanelPropertiesRDPTab extends JPanel implements InterfacePropertySheetPanel
{
	public static final String CNAME = "JPanelPropertiesRDPTab";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	private static int TEXT_FIELD_SIZE = 32;
	protected JDialogPropertySheet m_jdps;
	/**
	 * Holds the unit being edited. The constructor casts the given UnitInfo to this type.
	 */
	private ServerInfo m_ui = null;
	/**
	 * Becomes true on the first edit after loading or after a successful write. While it is false,
	 * isPageValid and applyChanges do nothing.
	 */
	private boolean m_bChangesPending = false;
	/**
	 * Set only by an address change in applyChanges, and cleared by fireDbaseModifyEvent once the
	 * event has gone out.
	 */
	private boolean m_bDatabaseModified = false;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabelPort = new JLabel();
	JTextField jTextFieldPort = new JTextField();
	JLabel jLabelAddress = new JLabel();
	JTextFieldIPAddress jTextFieldAddress = new JTextFieldIPAddress(256);
	JPanel jPanelRDPApplication = new JPanel();
	TitledBorder titledBorder1;
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JCheckBox jCheckBoxUseDefault = new JCheckBox();
	JPanelRDPWidget jptwRDPInfo = new JPanelRDPWidget();

    public JPanelPropertiesRDPTab(JDialogPropertySheet jdps, UnitInfo ui) throws ExceptionConstructorFailed
    {
				// Both arguments are required. The cast below also makes the caller pass a
				// ServerInfo; any other UnitInfo raises ClassCastException, which is not caught
				// here.
				if ( jdps == null || ui == null )
		{
			Trace.logError(CNAME, "invalid argument");
			throw new ExceptionConstructorFailed(); 
		}
		m_jdps = jdps;
		m_ui = (ServerInfo) ui;			
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError(CNAME, "jbInit failed", e);
			throw new ExceptionConstructorFailed();
		} 
		
		

		new Patch().fixNonResizableDlg( m_jdps );
		
		
		jptwRDPInfo.setPropertySheet(m_jdps);
    }
	/**
	 * Layout is a two-column grid: row 0 holds the address, row 1 the port, and row 2 the
	 * application panel spanning both columns. For appliances the address row is hidden and the
	 * panel has no titled border.
	 */
	void jbInit() throws Exception
	{
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JPanelPropertiesRDPTab_RDP_App_to_Launch"));
		this.setLayout(gridBagLayout1);
		jLabelAddress.setText(res.getString("JPanelPropertiesRDPTab_IP_Address_"));
		jLabelAddress.setVisible( !m_ui.isAppliance() );
		jTextFieldAddress.setColumns(TEXT_FIELD_SIZE);
		jTextFieldAddress.setVisible( !m_ui.isAppliance() );
		jLabelPort.setText(res.getString("JPanelPropertiesRDPTab_Port_"));		
		jLabelPort.setVisible(true);
		jTextFieldPort.setColumns(TEXT_FIELD_SIZE);
		jTextFieldPort.setVisible(true);		
		if( !m_ui.isAppliance() ) jPanelRDPApplication.setBorder(titledBorder1);
		jPanelRDPApplication.setLayout(gridBagLayout2);
		jCheckBoxUseDefault.setText(res.getString("JPanelPropertiesRDPTab_Use_Default"));
		this.add(jLabelAddress,		new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 12), 0, 0));
		this.add(jTextFieldAddress,	new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 12), 0, 0));
		this.add(jLabelPort,		new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 12), 0, 0));
		this.add(jTextFieldPort,	new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 12), 0, 0));
		this.add(jPanelRDPApplication,            new GridBagConstraints(0, 2, 2, 1, 1.0d, 1.0d
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
		jPanelRDPApplication.add(jCheckBoxUseDefault,new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(11, 11, 12, 12), 0, 0));
		jPanelRDPApplication.add(jptwRDPInfo,             new GridBagConstraints(0, 1, 1, 1, 1.0d, 1.0d
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 12, 12), 0, 0));

	}
		/**
		 * Listeners are attached only after the fields are filled, so the initial setText calls do
		 * not mark the page as changed or enable Apply.
		 */
		public boolean onInit()
		{
		
		if ( !m_ui.isAppliance() )
				{
				jTextFieldAddress.setText(m_ui.getRDPAddress());
		}
				int port = m_ui.getPort("RDP_PORT");
				// A stored port of 0 means no port is set and is shown as a blank field.
				// applyChanges turns a blank field back into 0.
				jTextFieldPort.setText(port == 0 ? "" : String.valueOf(port) );
				ThirdPartyInfo tpi = new ThirdPartyInfo(m_ui.getThirdPartyApplicationPath("RDP_APPLICATION"), m_ui.getThirdPartyCommandLineArgs("RDP_APPLICATION_ARGS"), m_ui.getThirdPartyLaunchCommandWindow("RDP_LAUNCH_IN_WINDOW"));		
		jptwRDPInfo.setInfo(tpi);		
		String szThirdPartyApplication = null;
				// If the global default application cannot be read, the exception is ignored and
				// the value stays null. The tab then acts as if no default were configured.
				try
		{
						szThirdPartyApplication = OptionsDb.getStringValue("RDP_APPLICATION", null);
		}
				catch(Exception e1)
		{
		        }
		if (szThirdPartyApplication == null || szThirdPartyApplication.length() == 0)
		{
			// no default application configured, so the check box is disabled
			jCheckBoxUseDefault.setSelected(false);
			jCheckBoxUseDefault.setEnabled(false);
			jptwRDPInfo.setEnabled(true);
		}
		else
		{
			// Only when a default exists does the per-unit flag decide the check box. A checked
			// box disables the custom application widget.
			boolean bUseDefault = m_ui.getUseDefaultThirdParty("RDP_USE_DEFAULT");
			jCheckBoxUseDefault.setSelected(bUseDefault);
			jptwRDPInfo.setEnabled(!bUseDefault);
		}

				jCheckBoxUseDefault.addItemListener(new ItemListener(){
						public void itemStateChanged(ItemEvent e)
					{
					jCheckBoxUseDefault_itemStateChanged( e );
				}
			}
		);
		jptwRDPInfo.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent e)
					{
				jptwRDPInfo_stateChanged( e );
			}
		}
			);
		// One listener serves both text fields. It enables Apply only on the first insert or
		// remove; changedUpdate reports attribute changes, not text, so it is left empty.
		DocumentListener listener = new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				if (!m_bChangesPending)
				{
					m_jdps.setApplyButtonEnabled(true);
					m_bChangesPending = true;
				}
			}
			public void removeUpdate(DocumentEvent e)
			{
				if (!m_bChangesPending)
				{
					m_jdps.setApplyButtonEnabled(true);
					m_bChangesPending = true;
								}
				}
			public void changedUpdate(DocumentEvent e)
			{
			}
		};
		jTextFieldPort.getDocument().addDocumentListener(listener);
		jTextFieldAddress.getDocument().addDocumentListener(listener);
		
		return true;
	}
	public void onSetActive()
	{
	}

	public boolean onOk()
	{
				return applyChanges();
			
		
	}

	/**
	 * Returns true whenever no exception is thrown, including when nothing was pending and nothing
	 * was written. Returns false after logging and showing a message if any write fails.
	 */
	private boolean applyChanges()
	{
		boolean result = false;
		try
		{
			if(m_bChangesPending && isPageValid())
			{
				String address = jTextFieldAddress.getText().trim();
				// The address is compared with the stored value and written only when it differs.
				// This is the one change that sets m_bDatabaseModified.
				if ( !m_ui.isAppliance() && !address.equals(m_ui.getRDPAddress()) )
				{
										m_ui.setRDPAddress(address);
															m_bDatabaseModified = true;
								}

				String strPort = jTextFieldPort.getText().trim();
				int iPort = m_ui.getPort("RDP_PORT");

				// A blank port is stored as 0. Otherwise the text is parsed and written only if it
				// differs; for example, "3389" replaces a stored 0, while "3389" over a stored
				// 3389 writes nothing. isPageValid has already rejected non-numeric text.
				if ( strPort.length() == 0 )
				{
					if ( iPort != 0 )
					{
						m_ui.setPort("RDP_PORT", 0);
					}
				}
				else
				{
					int iChangedPort = Integer.parseInt(strPort);
					if ( iChangedPort != iPort )
					{
														m_ui.setPort("RDP_PORT", iChangedPort);
													}
				}

				// check options
				boolean bDefaultOldOpt = m_ui.getUseDefaultThirdParty("RDP_USE_DEFAULT");
				boolean bDefaultNewOpt = jCheckBoxUseDefault.isSelected();
				if (bDefaultNewOpt != bDefaultOldOpt)
				{
					m_ui.setUseDefaultThirdParty("RDP_USE_DEFAULT", bDefaultNewOpt);
				}
				// The custom path, arguments and command-window flag are written only when the
				// default is not used. Otherwise the stored custom values are left as they were.
				if (!jCheckBoxUseDefault.isSelected())
				{
					ThirdPartyInfo tpi = jptwRDPInfo.getInfo();
					String oldPath = m_ui.getThirdPartyApplicationPath("RDP_APPLICATION");
					if (!StringUtilities.stringsEqual(tpi.m_szThirdPartyAppPath, oldPath))
					{
						m_ui.setThirdPartyApplicationPath("RDP_APPLICATION", tpi.m_szThirdPartyAppPath);
					}
					String cmdLOpt = m_ui.getThirdPartyCommandLineArgs("RDP_APPLICATION_ARGS");
					if (!StringUtilities.stringsEqual(tpi.m_szCommandLine, cmdLOpt))
					{
						m_ui.setThirdPartyCommandLineArgs("RDP_APPLICATION_ARGS", tpi.m_szCommandLine);
					}
					boolean bCmdWindowOld = m_ui.getThirdPartyLaunchCommandWindow("RDP_LAUNCH_IN_WINDOW");
					if (tpi.m_bCommandWindow != bCmdWindowOld)
					{
						m_ui.setThirdPartyLaunchCommandWindow("RDP_LAUNCH_IN_WINDOW", tpi.m_bCommandWindow);
					}
				}
				// Broadcasting happens only if the address changed. Clearing the pending flag
				// afterwards makes a repeated Apply a no-op until the next edit.
				fireDbaseModifyEvent();
				m_bChangesPending = false;
			}
			result = true;
		}
		catch(Exception e)
		{
			Trace.logError(CNAME + ":onOk", "Failed to write the changes", e);
			Message.show(this, res.getString("JPanelPropertiesRDPTab_Not_all_properties102"));
		}
		return result;
	}

	public void onDestroy()
	{
	}

	public boolean onApply()
	{
				return applyChanges();
			
		
	}

	public void onHelp()
	{
		ResourceBundle jresHelp = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			jresHelp = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception e)
		{
			Trace.logError("Help", "FAILED TO LOAD " +"com.valtarex.avworks.explorer.Help");
		}
		String help = jresHelp.getString("IDH_VIEW_PROPERTIES_RDP_TAB_APPLIANCE");
		BrowserHelper.showHelpPage( (JFrame) m_jdps.getOwner(), help );
	}

	/**
	 * Every check runs even after an earlier one fails, because the results are combined with &=,
	 * so each failing check can show its own message. With no pending changes the page counts as
	 * valid and nothing is checked.
	 */
	public boolean isPageValid()
	{
		boolean bValid = true;

		if (!m_bChangesPending)
			return bValid;

		// validate the port
		try
		{
			String strPort = jTextFieldPort.getText().trim();
			// An empty port is accepted and means 0. A value out of range, such as "70000" or "0",
			// is routed through the same catch as non-numeric text, so the user gets one message
			// and focus returns to the port field.
			if ( strPort.length() > 0 )
			{
				int port = Integer.parseInt(strPort);
				if ( port < 1 || port > 65535 )
					throw new NumberFormatException("< 1 || > 65535");
			}
		}
		catch(NumberFormatException e)
		{
			Message.show(this, res.getString("JPanelPropertiesRDPTab_RDP_Port_Invalid"));
			jTextFieldPort.requestFocus();
			bValid = false;
		}

		if ( !m_ui.isAppliance() ) bValid &= validateAddress();
		// The custom application data is validated only when it will actually be written, that is,
		// when the default is not selected.
		if ( !jCheckBoxUseDefault.isSelected() ) bValid &= jptwRDPInfo.isDataValid();

		return bValid;
	}

public String getTitle()
	{
	    return res.getString("JPanelPropertiesRDPTab_RDP");
    }
    public String getTooltip()
	{
	    return res.getString("JPanelPropertiesRDPTab_RDP_Tip");
    }
	public javax.swing.ImageIcon getIcon()
	{
	    return null;
    }
	void jCheckBoxUseDefault_itemStateChanged(ItemEvent e)
	{
		// Checking the box disables the custom widget, and unchecking it enables the widget again.
		// Either way the page is marked changed and Apply is enabled.
		if (e != null && e.getItemSelectable() == jCheckBoxUseDefault)
		{
			jptwRDPInfo.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
			m_bChangesPending = true;
			m_jdps.setApplyButtonEnabled(true);
		}
	}
	void jptwRDPInfo_stateChanged(ChangeEvent e)
	{
		m_bChangesPending = true;
		m_jdps.setApplyButtonEnabled(true);
	}
	private boolean validateAddress()
	{
	    // An address that matches the stored one, ignoring case, is accepted without running the
	    // field's own validation.
	    if ( jTextFieldAddress.getText().trim().equalsIgnoreCase(m_ui.getRDPAddress()) ) return true;
	    return jTextFieldAddress.isDataValid();
	}
	private void fireDbaseModifyEvent()
	{
		// The message text includes the unit's name and serves as the key under which the unit is
		// stored in the property sheet.
		String szEventDbaseModifyMsg = "DBASE Modified Event Sent For Unit " + m_ui.getName();
		if (m_bDatabaseModified)
		{
			AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(m_ui);
			m_jdps.putValue(szEventDbaseModifyMsg, m_ui);
			m_bDatabaseModified = false;
		}
	}
}
