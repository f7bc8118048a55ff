package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CommonDatabasePropertyKeys;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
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
 * Options page for the Telnet application.
 * It uses JPanelTelnetWidget. 
 */

public class JPanelOptionsTelnet extends JPanel implements InterfacePropertySheetPanel, CommonDatabasePropertyKeys
{
	/**
	 * CNAME prefixes trace tags and resource keys. For example, getTitle looks up
	 * "JPanelOptionsTelnet_Telnet".
	 */
	public static final String CNAME = "JPanelOptionsTelnet";

	//===== CLASS MEMBERS
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	//===== INSTANCE MEMBERS
	private TitledBorder titledBorder;

	// WIDGETS
	private JPanelTelnetWidget jPanelTelnet = new JPanelTelnetWidget();

	private GridBagLayout gridBagLayout = new GridBagLayout();
	/**
	 * Set to true by the first widget change event and never cleared here. onOk and onApply save
	 * only when it is set.
	 */
	private boolean m_bDialogHasChanged = false;
	private JDialogPropertySheet m_jdps;

	/**
	 *  Constructs the JPanelOptionsTelnet class.
	 */
	public JPanelOptionsTelnet(JDialogPropertySheet jdps) throws ExceptionConstructorFailed
	{
		Trace.logInfo(CNAME + ".constructor", "entered");

		// The sheet is checked before it is stored. The page's callbacks dereference it without
		// checking.
		if (jdps == null)
		{
			Trace.logError("JPanelPropertySheetPageTemplate", "invalid argument");
			throw (new ExceptionConstructorFailed());
		}

		m_jdps = jdps;

		jbInit();
		jPanelTelnet.setPropertySheet(jdps);

		Trace.logInfo(CNAME + ".constructor", "exited");
	}

	/**
	 * Component initialization.
	 */
	private void jbInit()
	{
		Trace.logInfo("JPanelOptionsGeneral.jbInit", "entered");
		titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
			res.getString(CNAME + "_Telnet_Application"));
		jPanelTelnet.setBorder(titledBorder);

		// This listener is the only path that marks the page changed and enables Apply.
		jPanelTelnet.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					jPanelTelnet_stateChanged(e);
				}
			});

		this.setLayout(gridBagLayout);

		// The widget fills one cell with weights 1.0 and fill BOTH. The insets are 5 on top and
		// left and 6 on bottom and right.
		this.add(jPanelTelnet, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 6, 6), 0, 0));
	}

	/**
	 * @return   boolean   Returns true if Init succeeded
	 */
	public boolean onInit()
	{
		Trace.logInfo(CNAME + ".onInit", "");

		return true;
	}

	/**
	 * This method is called before this page is shown. Use it to read values
	 * from persistent storage and set values of page's GUI components.
	 */
	public void onSetActive()
	{
		Trace.logInfo(CNAME + ".onSetActive", "entered");
		try {
			boolean bUseBuiltin;
			boolean bLoginWindow;
			String szPath = null, szArgs = null;
			boolean bArgs;

			// Get the existing values from the database, and show them on the screen.
			bUseBuiltin = OptionsDb.getBooleanValue("TELNET_USE_BUILTIN", true);
			// The built-in client is the default when nothing is stored, and the login window
			// defaults to off.
			bLoginWindow = OptionsDb.getBooleanValue("TELNET_SHOW_LOGIN_WINDOW", false);

			// In built-in mode the external path, args and window flag are not read. The widget
			// gets an info object built from the login flag only.
			if (bUseBuiltin) {
				jPanelTelnet.setInfo(new TelnetInfo(bLoginWindow));
			}
			else {
				// use null path and args by default
				try {
					// Each string read is guarded separately, so a failure leaves that value at
					// null and the other read still runs.
					szPath = OptionsDb.getStringValue("TELNET_APPLICATION", null);
				} catch (ExceptionRequestFailed exc) {
					Trace.logInfo(CNAME + ".onSetActive", "DB Request failed: using null by default");
				}

				try {
					szArgs = OptionsDb.getStringValue("TELNET_APPLICATION_ARGS", null);
				} catch (ExceptionRequestFailed exc) {
					Trace.logInfo(CNAME + ".onSetActive", "DB Request failed: using null by default");             
				}

				// use false args window display by default
				bArgs = OptionsDb.getBooleanValue("TELNET_LAUNCH_IN_WINDOW", false);

                	// update the info
		                    jPanelTelnet.setInfo(new TelnetInfo(szPath, szArgs, bArgs));
			}
		}
		catch (ExceptionRequestFailed e)
		{
			// The string reads handle their own failures. This catches failures from the boolean
			// reads, and then no setInfo is made.
			Trace.logError(CNAME + ".saveToDatabase", e.getMessage(), e);
		}

	}

	/**
	 * Called when OK is pressed; saves the changes, if any.
	 * @return   boolean   Returns true if should be OK'd
	 */
	public boolean onOk()
	{
		Trace.logInfo(CNAME + ".onOk", "entered");
		// Saves only when changed, and returns true whatever the save result.
		if (isDialogChanged() == true) saveToDatabase();

		return true;
	}

	/**
	 * Called when the parent Dialog is being destroyed.
	 * Use it to free resources assigned to this page.
	 */
	public void onDestroy()
	{
		Trace.logInfo(CNAME + ".onDestroy", "entered");
	}

	/**
	 * Called when Apply is pressed; saves the changes, if any.
	 * @return   boolean   Returns true if should be APPLY'd
	 */
	public boolean onApply()
	{
		Trace.logInfo(CNAME + ".onApply", "entered");
		if (isDialogChanged() == true) saveToDatabase();
		return true;
	}

	/**
	* Shows the help page for this tab.
	*/
	public void onHelp()
	{
		Trace.logInfo(CNAME + ".onHelp", "entered");
		ResourceBundle         helpResources = null;
		try 
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			helpResources = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		} 
		catch (Exception ex) 
		{ 
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help", ex);
		}
		// Uses the Telnet-specific help topic key, with the sheet's owner cast to JFrame.
		BrowserHelper.showHelpPage((JFrame) m_jdps.getOwner(), helpResources.getString("IDH_TOOLS_OPTIONS_TELNET_TAB"));
	}

	/**
	 * Validates the page's data.
	 * @return boolean   Returns true if page's data passes validation.
	 */
	public boolean isPageValid()
	{
		Trace.logInfo(CNAME + ".isPageValid", "entered");
		// Unlike the RDP and VNC pages, this always asks the widget, even when nothing has
		// changed.
		return(jPanelTelnet.isDataValid());
	}

	/**
	 * @return   String   Returns the page's name for use as the tab label
	 */
	public String getTitle()
	{
		return res.getString(CNAME + "_Telnet");
	}

	/**
	 * @return   String   Returns the page's tooltip for use as the tab label
	 */
	public String getTooltip()
	{
		return res.getString(CNAME + "_Telnet");
	}

	/**
	 * @return   ImageIcon   The page's icon for use as the tab label
	 */
	public ImageIcon getIcon()
	{
		return (null);
	}

	//===== FROM JPanelTelnetWidget
	private void jPanelTelnet_stateChanged(ChangeEvent e)
	{
		Trace.logInfo(CNAME + ".jPanelTelnet_stateChanged", "entered");
		setDialogHasChanged(true);
		// Apply is enabled on any change event from the widget.
		m_jdps.setApplyButtonEnabled(true);
	}

	/**
	 *  Detects ANY change
	 *  @return  boolean   Returns true if any data has changed
	 */
	private boolean isDialogChanged()
	{
		Trace.logInfo(CNAME + ".isDialogChanged", "entered");
		return(m_bDialogHasChanged);
	}

	/**
	 *  Sets the Parent Dialog "Has Changed" status.
	 */
	private void setDialogHasChanged(boolean b)
	{
		Trace.logInfo(CNAME + ".setDialogHasChanged", "entered");
		m_bDialogHasChanged = b;
	}

	/**
	 *  Let the widgets save their information.
	 *  @return   boolean  Returns true if save succeeds
	 */
	private boolean saveToDatabase()
	{
		Trace.logInfo(CNAME + ".saveToDatabase", "entered");
		try
		{
			TelnetInfo info = jPanelTelnet.getInfo();
			// All five keys are written whichever mode is chosen. The external fields are
			// therefore stored even when the built-in client is selected.
			OptionsDb.setValue("TELNET_USE_BUILTIN", info.m_bUseBuiltin);
			OptionsDb.setValue("TELNET_SHOW_LOGIN_WINDOW", info.m_bLoginWindow);
			OptionsDb.setValue("TELNET_APPLICATION", info.m_szTelnetPath);
			OptionsDb.setValue("TELNET_APPLICATION_ARGS", info.m_szCommandLine);
			OptionsDb.setValue("TELNET_LAUNCH_IN_WINDOW", info.m_bCommandWindow);

			return(true);
		}
		catch (Exception exc)
		{
			// Catches every exception, logs it, shows a message and returns false. Callers ignore
			// the result.
			Trace.logError(CNAME, "Exception Occurred in saveToDatabase with the following message\n" + exc.getMessage(), exc);
			Message.show(this, res.getString(CNAME + "_Could_not_save1"));
			return(false);
		}

	}

}
