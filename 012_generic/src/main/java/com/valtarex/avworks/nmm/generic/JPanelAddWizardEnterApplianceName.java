/*
 * Collects a name for the new appliance, checks it, and on success adds an ApplianceInfo record
 * built from the "ProductInfo" and "IpAddress" values that earlier panels put in the wizard's
 * value map, then fires a database-modified event. The wizard dialog's value map is the shared
 * state: the constructor reads "ProductType" to format its labels, and onNext reads the product
 * and address entries. Whether adding succeeds or throws, onNext fills the finish page through
 * GenericAddApplianceWizard.setFinishPageValues and returns 5, so the user always moves on from
 * here once the name passes its checks.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Wizard panel that lets the user enter a name for a new
 * appliance, then adds it to the database.
 */

public class JPanelAddWizardEnterApplianceName extends JPanel implements InterfaceWizardPanel
{
	/**
	 * One bundle shared by every instance; every IDS_ key used below is looked up in it.
	 */
	static ResourceBundle res = java.util.ResourceBundle.getBundle("com.valtarex.avworks.nmm.generic.Res");
	private static final String TRACE_CONTEXT = "JPanelAddWizardEnterApplianceName";
    private static final int TEXT_COLUMNS     = 16;

    JLabel m_jLabelLine1 = new JLabel();
    GridBagLayout m_gridBagLayout1 = new GridBagLayout();
    JLabel m_jLabelName = new JLabel();
    JTextField m_jTextFieldName = new JTextField();
    private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	/**
	 * Placeholder only until the constructor replaces it; it is passed as the MessageFormat
	 * arguments for the label and finish-page texts.
	 */
	private Object[] m_aoProductType = new Object[] { "<PRODUCT TYPE>" };

    public JPanelAddWizardEnterApplianceName(JDialogWizard dialogWizard,
                                        int nID,
                                        String szTitle) throws ExceptionConstructorFailed
	{
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
		// Read before jbInit because jbInit formats the label with it; the cast sits outside the
		// try, so a value that is not an Object[] escapes the constructor as a ClassCastException
		// rather than ExceptionConstructorFailed.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
		

        // Any layout failure is logged and turned into ExceptionConstructorFailed; the original
        // exception is not logged or passed on.
        try
		{
            jbInit();
        }
		catch (Exception ex)
		{
			Trace.logError(TRACE_CONTEXT,  "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
        }

        onInit();

        // Packing after the components are added lets the dialog resize to fit this panel.
        m_dialogWizard.pack();
    }


    void jbInit() throws Exception
	{
        this.setLayout(m_gridBagLayout1);
        // The product type array fills the placeholders in the pattern, so the prompt names the
        // kind of appliance.
        m_jLabelLine1.setText( MessageFormat.format(res.getString( "IDS_Enter_Appliance_Name" ), m_aoProductType ) );
		
        m_jLabelName.setText(res.getString( "IDS_Name_" ));
        m_jTextFieldName.setColumns( TEXT_COLUMNS );
        this.add(m_jLabelLine1,                   new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_jLabelName,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
        // Only this cell has vertical weight, so extra height goes below the name row and keeps
        // both rows at the top.
        this.add(m_jTextFieldName,     new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
    }


	public String getTitle()
	{
        return m_szTitle;
    }


    public int getID()
	{
        return m_nID;
    }


    /**
     * Empty hook, run once from the constructor after jbInit.
     */
    public void onInit()
	{
    }


    public void onSetActive()
	{
		// Update the wizard buttons later on the event thread.
		SwingUtilities.invokeLater(new Runnable() { public void run()
		{

			// Uses the same button code and default button as the IP panel.
			m_dialogWizard.setWizardButtons(11);
			m_dialogWizard.setDefaultButton(2);

		}});
    }


    /**
     * Called when the user presses the Next button.
     * @return the ID of the next panel, or 2 to stay on this panel.
     */
    public int onNext()
	{
        // Formatted into the finish-page heading on both the success and the failure path.
        final String banner    = AVWorksBranding.getApplianceName(true);
        Object[] aoArgs = new Object[]{ banner  };

        try
		{
			// Trimming makes an all-blank entry count as empty, and the trimmed text is what gets
			// checked and stored.
			String name = m_jTextFieldName.getText().trim();

            if (name.length() == 0)
			{
				Message.invokeLater(this, res.getString( "IDS_Name_field_is_not" ),
					m_jTextFieldName);
				return 2;
            }

            // Names are limited to 32 characters.
            else if (name.length() > 32)
            {
                // The limit is formatted into the message, so the user sees 32; a 33-character
                // trimmed name is rejected while exactly 32 passes.
                final int aoNum[] = new int[] {32};
                String nameLength = Integer.toString(aoNum[0]);
                Object[] alength = new Object[] {nameLength}; 
               
                Message.invokeLater(this, 
                        MessageFormat.format(res.getString("IDS_Name_field_is_not1"), alength), 
                        m_jTextFieldName);
                return 2;
            }
			else if ( AppliancesDb.isNameDefined( name ) ||
                      ServersDb.isNameDefined( name ) )
            {
				// Appliance by this name already exists.
				Message.invokeLater(this, res.getString( "IDS_Name_field_exists" ),
						m_jTextFieldName);
				return 2;
			}

            // If either value is missing, the null dereference below lands in the catch and the
            // failure finish page is shown.
            final ProductInfo productInfo = (ProductInfo)m_dialogWizard.getValue("ProductInfo");
			IpAddress ipAddress = (IpAddress)m_dialogWizard.getValue("IpAddress");

			// The record takes the trimmed name, the product's name, ID and NMM ID, and the
			// address as text; the other arguments are fixed constants.
			AppliancesDb.add(new ApplianceInfo(
				0,
				name,
				productInfo.getName(),
				productInfo.getID(),
				"",
				ipAddress.getString(),
				"",
				"",
				productInfo.getNmmID(),
				true));

			// Reached only when add returns normally, so listeners are not told about a failed
			// add.
			AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

            // The success values differ from the failure values in the catch only in the texts,
            // the Boolean (false here, true there) and the Integer (4 here, 5 there).
            GenericAddApplianceWizard.setFinishPageValues(m_dialogWizard,
                    MessageFormat.format(res.getString( "IDS_Completing_the_New" ), aoArgs ),
                    new Boolean(false),
                    MessageFormat.format(res.getString( "IDS_Appliance_was_successfuly" ), m_aoProductType ),
                    res.getString( "IDS_To_close_wizard_Finish" ),
                    new Integer(4));
		
			return 5;
        }
		catch ( Exception ex )
		{
			// Something went wrong here. Use a generic error.
            GenericAddApplianceWizard.setFinishPageValues(m_dialogWizard,
                    MessageFormat.format(res.getString( "IDS_New_Wizard_Unsuccessful" ), aoArgs ),
                    new Boolean(true),
                    MessageFormat.format(res.getString( "IDS_Wizard_did_not" ), m_aoProductType ),
                    res.getString( "IDS_Click_Back_to_retry" ),
                    new Integer(5));
				
		}
        // Same page as on success; only the finish-page values set in the catch tell the user it
        // failed.
        return 5;
    }


    /**
     * Called when the user presses the back button.
     * @return the index of the next panel to show.
     */
    public int onBack()
	{
		// Back goes to whichever page the wizard recorded as previous, so it follows the route
		// actually taken.
		return m_dialogWizard.getPreviousPageID();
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
}
