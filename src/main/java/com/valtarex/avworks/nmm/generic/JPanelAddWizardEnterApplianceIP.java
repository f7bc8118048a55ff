/*
 * Reads an appliance IP address and an optional SNMP community name, rejects an address that
 * cannot be read or is already in AppliancesDb, and stores the accepted values in the wizard's
 * value map for later panels. The "IpAddress" entry it puts is the one the name panel reads when
 * adding the appliance. onInit ties the SNMP checkbox to the enabled state of the community label
 * and field, and onNext chooses the next page from that checkbox. Back does not step to a previous
 * page; it sets a flag on GenericAddApplianceWizard and closes the whole wizard.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wizard panel where the user enters the IP address of a new appliance.
 */

public class JPanelAddWizardEnterApplianceIP extends JPanel implements InterfaceWizardPanel
{
	static ResourceBundle res = java.util.ResourceBundle.getBundle("com.valtarex.avworks.nmm.generic.Res");
	private static final String TRACE_CONTEXT = "JPanelAddWizardEnterApplianceIP";
	private static final int		TEXT_COLUMNS		= 16;


	JWrappingLabel          m_jWrappingLabel1   = new JWrappingLabel( );
	JWrappingLabel          m_jWrappingLabel2   = new JWrappingLabel( );
	JLabel                  m_jLabelIpAddress   = new JLabel( );
	JTextFieldIPAddress     m_jTextFieldIpAddress  = new JTextFieldIPAddress( 1 );
	JCheckBox               m_jCheckBoxSNMP     = new JCheckBox( );
	JLabel                  m_jLabelCommunity   = new JLabel( );
	JTextFieldValtarex          m_jTextFieldCommunity  = new JTextFieldValtarex( );
	GridBagLayout           m_gridBagLayout1    = new GridBagLayout( );

    private JDialogWizard   m_dialogWizard      = null;
	private int             m_nID               = -1;
	private String          m_szTitle           = "";

	/**
	 * Placeholder until the constructor replaces it; used as the MessageFormat arguments for both
	 * wrapping labels.
	 */
	private Object[] m_aoProductType = new Object[] { "<PRODUCT TYPE>" };


    public JPanelAddWizardEnterApplianceIP( JDialogWizard dialogWizard,
                                    int nID,
                                    String szTitle) throws ExceptionConstructorFailed
	{
        Trace.logInfo(TRACE_CONTEXT,  "Creating EnterApplianceIP Panel");

	    m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;

		// Must be read before jbInit, which formats both wrapping labels with it; the cast is
		// outside the try.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// Unlike the name panel, the cause is logged here before ExceptionConstructorFailed is
			// thrown.
			Trace.logError(TRACE_CONTEXT,  "Unable to initialize panel", e);
			throw new ExceptionConstructorFailed();
		}

		onInit();

		m_dialogWizard.pack();
    }


    void jbInit( ) throws Exception
	{
		m_jWrappingLabel1.setText( MessageFormat.format(res.getString( "IDS_Wizard_will_locate" ), m_aoProductType ) );
		
        this.setLayout(m_gridBagLayout1);
		m_jWrappingLabel2.setText( MessageFormat.format(res.getString( "IDS_Enter_the_IP" ), m_aoProductType ) );
		
        m_jLabelIpAddress.setText(res.getString( "IDS_IP_Address_" ));
        m_jTextFieldIpAddress.setColumns( TEXT_COLUMNS );
        m_jCheckBoxSNMP.setText(res.getString( "IDS_SNMP_Enabled" ));
        // The checkbox starts ticked and the listener reacts only to changes, so the community
        // field starts enabled to match.
        m_jCheckBoxSNMP.setSelected(true);
        m_jLabelCommunity.setText(res.getString( "IDS_Community_Name_" ));
        m_jTextFieldCommunity.setColumns( TEXT_COLUMNS );
        // Default community text, kept or edited by the user and stored only when SNMP stays
        // ticked.
        m_jTextFieldCommunity.setText("public");

        this.add(m_jWrappingLabel1,      new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_jWrappingLabel2,     new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        this.add(m_jLabelIpAddress,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
        this.add(m_jTextFieldIpAddress,      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
        // With the only vertical weight and a SOUTHWEST anchor, the checkbox sits at the bottom of
        // any extra height, just above the community row.
        this.add(m_jCheckBoxSNMP,     new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_jLabelCommunity,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
        this.add(m_jTextFieldCommunity,      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));

    }


	/**
	 * Returns the title associated with this panel.
	 */
	public String getTitle()
	{
        return m_szTitle;
    }


    /**
     * Returns the identifier associated with this panel.
     */
    public int getID()
	{
        return m_nID;
    }


    public void onInit()
    {
        Trace.logInfo(TRACE_CONTEXT,  "onInit EnterApplianceIP Panel");

        // Called once from the constructor, so one listener is added; unticking only disables the
        // field, its text stays, and onNext ignores it while unticked.
        m_jCheckBoxSNMP.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                boolean bCommunity = event.getStateChange() == ItemEvent.SELECTED;
                m_jTextFieldCommunity.setEnabled(bCommunity);
                m_jLabelCommunity.setEnabled(bCommunity);
            }});
    }


	public void onSetActive()
	{
        Trace.logInfo(TRACE_CONTEXT,  "onSetActive EnterApplianceIP Panel");

		// Update the wizard buttons and focus later on the event thread.
		SwingUtilities.invokeLater(new Runnable() { public void run()
		{
			m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);
				// Focus is taken inside the queued task, after the buttons are set, so it runs
				// once the panel has been shown.
				m_jTextFieldIpAddress.grabFocus();
		}});
    }


    /**
     * Called when the user presses the Next button.
     * @return the ID of the next panel, or 1 to stay on this panel.
     */
    public int onNext()
	{
        Trace.logInfo(TRACE_CONTEXT,  "onNext EnterApplianceIP Panel");

		IpAddress ipAddress = null;
		// Converting to a long inside the try makes any exception from reading or converting the
		// address count as an invalid entry.
		long lIpAddress = -1;

		try
		{
			ipAddress = m_jTextFieldIpAddress.getIpAddress();
			lIpAddress = ipAddress.getLong();
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT,  "onNext Invalid Address", e);
			// Stays on this panel with only a log entry; unlike the duplicate check below, no
			// Message is queued for the user.
			return GenericAddApplianceWizard.ENTER_APPLIANCE_IP_PAGE;
		}


		// Check to see if this IP is already added
		try
		{
			// Duplicates are matched on the address's string form; if the lookup itself throws,
			// the catch shows the same duplicate message, so the user cannot tell the two cases
			// apart.
			if (AppliancesDb.isAddressDefined(ipAddress.getString()))
			{
				Trace.logError(TRACE_CONTEXT,  "onNext Invalid Address (DBase)");
				Message.invokeLater(this, res.getString("IDS_Invalid_IP_ExistDb"), m_jTextFieldIpAddress);
				return GenericAddApplianceWizard.ENTER_APPLIANCE_IP_PAGE;
			}
		}
		catch(Exception e)
		{
			Trace.logError(TRACE_CONTEXT,  "Unable to determine if IP Address is a duplicate", e);
			Message.invokeLater(this, res.getString("IDS_Invalid_IP_ExistDb"), m_jTextFieldIpAddress);
			return GenericAddApplianceWizard.ENTER_APPLIANCE_IP_PAGE;
		}


        // Stored only after both checks pass, so a rejected address never reaches the name panel.
        m_dialogWizard.putValue("IpAddress", ipAddress);

        if ( m_jCheckBoxSNMP.isSelected())
		{
            // "CommunityString" is stored only when SNMP is ticked; on the return of
            // ENTER_APPLIANCE_NAME_PAGE it is not set here.
            m_dialogWizard.putValue("CommunityString", m_jTextFieldCommunity.getText());
            // Both routes leave "IpAddress" set, whichever page comes next.
            Trace.logInfo(TRACE_CONTEXT,  "onNext Goto SearchNetwork Panel");
            // SEARCH_NETWORK_PAGE is the panel ID used with SNMP and ENTER_APPLIANCE_NAME_PAGE the
            // one without; ENTER_APPLIANCE_IP_PAGE keeps the user on this panel.
            return GenericAddApplianceWizard.SEARCH_NETWORK_PAGE;
        }

        return GenericAddApplianceWizard.ENTER_APPLIANCE_NAME_PAGE;
    }


    /**
     * Called when the user presses the back button.
     * @return the index of the next panel to show.
     */
    public int onBack()
	{
		// The back button simply closes the wizard.
		GenericAddApplianceWizard.setBackPressed(true);
		// The back-pressed flag is set before the dialog closes, and -1 is returned instead of a
		// page ID.
		m_dialogWizard.closeWizard( true );
		return -1;
    }


    /**
     * Called when the wizard finishes.
     * @return true if the wizard should be finished.
     */
    public boolean onFinish()
	{
        // Never blocks finishing.
        return true;
    }


    /**
     * Release resources.
     */
    public void onDestroy()
	{
    }
} // End of class JPanelAddWizardEnterApplianceIP
