package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CommonDatabasePropertyKeys;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Options property-sheet tab for the HTTP and HTTPS ports. It saves to OptionsDb only after its
 * widget reports a change.
 */
public class JPanelOptionsHttp extends JPanel implements
	InterfacePropertySheetPanel, CommonDatabasePropertyKeys
{

	public final static String CNAME = "JPanelOptionsHttp";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer"
		+ ".Res");

	private TitledBorder titledBorder1;

	private JPanelHttpWidget jPanelHttp = new JPanelHttpWidget();


	private GridBagLayout gridBagLayout0 = new GridBagLayout();

	private boolean m_bDialogHasChanged = false;


	private JDialogPropertySheet m_jdps;


	public JPanelOptionsHttp(JDialogPropertySheet jdps)
		throws ExceptionConstructorFailed
	{
		Trace.logInfo(CNAME + ".constructor", "entered");
		// The sheet is required: it supplies the Apply button and the owner frame used for help.
		if (jdps == null)
		{
			Trace.logError("JPanelPropertySheetPageTemplate",
				"invalid argument");
			throw new ExceptionConstructorFailed();
		}
		m_jdps = jdps;
		jbInit();

        jPanelHttp.setPropertySheet(jdps);
		Trace.logInfo(CNAME + ".constructor", "exited");
	}


	private void jbInit()
	{
		Trace.logInfo("JPanelOptionsGeneral.jbInit", "entered");
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white, new Color(148, 145, 140)), res
			.getString("JPanelOptionsHttp_Application"));
		jPanelHttp.setBorder(titledBorder1);
		// Any edit in the widget marks the page dirty and enables Apply.
		jPanelHttp.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent changeEvent)
			{
				jPanelHttp_stateChanged(changeEvent);
			}
		});
		this.setLayout(gridBagLayout0);
		this.add(jPanelHttp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
				5, 6, 6), 0, 0));
	}


	/**
	 * Initializes the page.
	 * 
	 * @return always returns true.
	 */
	public boolean onInit()
	{
		Trace.logInfo(CNAME + ".onInit", "");
		return true;
	}


	/**
	 * Called when the page becomes active; loads the current HTTP options
	 * into the controls.
	 */
	public void onSetActive()
	{
		Trace.logInfo(CNAME + ".onSetActive", "entered");
		// Reloads the stored ports every time the tab is shown. This does not reset
		// m_bDialogHasChanged.
		final HttpInfo httpInfo = HttpInfo.getHttpOptions();
		jPanelHttp.setInfo(httpInfo);
	}


	/**
	 * Gives notice that the OK button has been pressed on the property sheet.
	 * Saves the settings if they have changed.
	 * 
	 * @return always returns true.
	 */
	public boolean onOk()
	{
		Trace.logInfo(CNAME + ".onOk", "entered");
		if (isDialogChanged())
		{
			// The save result is ignored, so OK still closes the sheet even if the save failed.
			// The user only sees the error message.
			saveToDatabase();
		}
		return true;
	}


	/**
	 * Gives notice that the property sheet is being destroyed.
	 */
	public void onDestroy()
	{
		Trace.logInfo(CNAME + ".onDestroy", "entered");

	}


	/**
	 * Gives notice that the Apply button has been pressed on the property sheet.
	 * Saves the settings if they have changed.
	 * 
	 * @return always returns true.
	 */
	public boolean onApply()
	{
		Trace.logInfo(CNAME + ".onApply", "entered");
		// m_bDialogHasChanged is never cleared after a save, so later Apply or OK presses save
		// again.
		if (isDialogChanged())
		{
			saveToDatabase();
		}
		return true;
	}


	/**
	 * Gives notice that the Help button has been pressed on the property sheet.
	 * Shows the help page for this tab.
	 */
	public void onHelp()
	{
		Trace.logInfo(CNAME + ".onHelp", "entered");
        // Put up Help Page
        ResourceBundle oHelpRes = null;
        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            oHelpRes = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");
        }
        catch (Exception ex)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help", ex);
        }
        // If the bundle failed to load, oHelpRes is still null here and getString throws.
        BrowserHelper.showHelpPage((JFrame)m_jdps.getOwner(),
                oHelpRes.getString("IDH_TOOLS_OPTIONS_Http_TAB"));
	}


	/**
	 * Validates that all controls contain valid data.
	 * 
	 * @return Returns true if the data on the page is valid, false if data is
	 *         invalid.
	 */
	public boolean isPageValid()
	{
		Trace.logInfo(CNAME + ".isPageValid", "entered");
		// Validation runs only for changed data. Untouched pages always pass.
		if (isDialogChanged())
		{
			return jPanelHttp.isDataValid();
		}
		else
		{
			return true;
		}
	}


	/**
	 * Gets the text shown on the tab of the property sheet.
	 * 
	 * @return A string representing the text displayed on the tab of the
	 *         property sheet.
	 */
	public String getTitle()
	{
		return res.getString("JPanelOptionsHttp_HTTP");
	}


	/**
	 * Gets the tooltip text displayed at the tab of the property sheet.
	 * 
	 * @return A string representing the tooltip text displayed on the tab of
	 *         the property sheet.
	 */
	public String getTooltip()
	{
		return res.getString("JPanelOptionsHttp_HTTP");
	}


	/**
	 * Gets the icon image shown on the tab of the property sheet.
	 * 
	 * @return an image of the icon for the property sheet tab or null for no
	 *         icon.
	 */
	public ImageIcon getIcon()
	{
		return null;
	}


	
	private void jPanelHttp_stateChanged(ChangeEvent e)
	{
		Trace.logInfo(CNAME + ".jPanelHttp_stateChanged", "entered");
		setDialogHasChanged(true);
		m_jdps.setApplyButtonEnabled(true);
	}


	private boolean isDialogChanged()
	{
		Trace.logInfo(CNAME + ".isDialogChanged", "entered");
		return m_bDialogHasChanged;
	}


	/**
	 * @param b
	 *           a new value indicating whether the dialog has changed
	 */
	private void setDialogHasChanged(boolean b)
	{
		Trace.logInfo(CNAME + ".setDialogHasChanged", "entered");
		m_bDialogHasChanged = b;
	}


	/**
	 * Save the http settings to the database.
	 * 
	 * @return true if the save suceeded
	 */
	private boolean saveToDatabase()
	{
		Trace.logInfo(CNAME + ".saveToDatabase", "entered");
		try
		{
            final HttpInfo httpInfo = jPanelHttp.getInfo();
            // Ports are stored as the widget's strings under the HTTP_PORT and HTTPS_PORT keys. If
            // the first write succeeds and the second fails, the two are left out of step.
            OptionsDb.setValue("HTTP_PORT", httpInfo.m_szHttpPort);
			OptionsDb.setValue("HTTPS_PORT", httpInfo.m_szHttpsPort);
		}
		catch (Exception ex)
		{
			Trace.logError(CNAME,
				"Exception Occurred in saveToDatabase with the following message\n"
					+ ex.getMessage(), ex);
			Message.show(this, res.getString("JPanelOptionsHttp_Could_not_save1"));
			return false;
		}
		return true;
	}
}
