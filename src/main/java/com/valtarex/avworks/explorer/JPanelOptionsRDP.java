package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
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
 * Options page for the RDP application.
  * It uses JPanelRDPWidget
 */

public class JPanelOptionsRDP extends JPanel implements InterfacePropertySheetPanel, CommonDatabasePropertyKeys
{
   /**
    * CNAME prefixes both trace tags and resource keys. For example, getTitle looks up
    * "JPanelOptionsRDP_RDP", so renaming this constant changes every key the page reads.
    */
   public static final String CNAME = "JPanelOptionsRDP";

   //===== CLASS MEMBERS
   static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

   //===== INSTANCE MEMBERS
   private TitledBorder titledBorder;

   // WIDGETS
   private JPanelRDPWidget jPanelRDP = new JPanelRDPWidget();

   private GridBagLayout gridBagLayout = new GridBagLayout();
   /**
    * Set to true by the first change event from the widget and never cleared in this class. onOk,
    * onApply and isPageValid all check it, so an untouched page writes nothing and always passes
    * validation.
    */
   private boolean m_bDialogHasChanged = false;
   /**
    * Non-null once construction succeeds. It is used to enable the Apply button and to find the
    * owner frame for help.
    */
   private JDialogPropertySheet m_jdps;

   /**
    *  Constructs the JPanelOptionsRDP class.
    */
   public JPanelOptionsRDP(JDialogPropertySheet jdps) throws ExceptionConstructorFailed
   {
      Trace.logInfo(CNAME + ".constructor", "entered");

      // The sheet is checked before anything stores or uses it. Without it, later callbacks would
      // dereference null, so construction fails instead.
      if (jdps == null)
      {
         Trace.logError("JPanelPropertySheetPageTemplate", "invalid argument");
         throw (new ExceptionConstructorFailed());
      }

      m_jdps = jdps;

      // Builds the border, the change listener and the layout before the widget is handed the
      // sheet.
      jbInit();
      jPanelRDP.setPropertySheet(jdps);

      Trace.logInfo(CNAME + ".constructor", "exited");
   }

   /**
    * Component initialization.
    */
   private void jbInit()
   {
      Trace.logInfo("JPanelOptionsGeneral.jbInit", "entered");
      titledBorder = new TitledBorder(
         BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
            res.getString (CNAME + "_Application"));
      jPanelRDP.setBorder(titledBorder);

      // This listener is the only path that sets the change flag and enables Apply. Widget edits
      // that fire no event are neither saved nor validated.
      jPanelRDP.addChangeListener(new ChangeListener()
      {
          public void stateChanged(ChangeEvent e) {
              jPanelRDP_stateChanged(e);
          }
      });

      this.setLayout(gridBagLayout);

      // The widget fills a single grid cell with weights 1.0 and fill BOTH, so it takes all the
      // space. The insets are 5 on top and left and 6 on bottom and right.
      this.add(jPanelRDP, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 6, 6), 0, 0));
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
	 String szPath = null, szArgs = null;
	 boolean bArgs;

	 // Get the existing values from the database, and show them on the screen.

	 // use null path and args by default
	 try {
	   szPath = OptionsDb.getStringValue("RDP_APPLICATION",  null);
	 } catch (ExceptionRequestFailed exc) {
	   Trace.logInfo(CNAME + ".onSetActive", "DB Request failed: using null by default");
	 }
	 
	 try {
	   szArgs = OptionsDb.getStringValue("RDP_APPLICATION_ARGS", null);
	 } catch (ExceptionRequestFailed exc) {
	   Trace.logInfo(CNAME + ".onSetActive", "DB Request failed: using null by default");             
	 }

	 // use false args window display by default
	 bArgs = OptionsDb.getBooleanValue("RDP_LAUNCH_IN_WINDOW", false);
              
	 // update the info
	 jPanelRDP.setInfo(new ThirdPartyInfo(szPath, szArgs, bArgs));
	 // The widget is enabled only after setInfo succeeds.
	 jPanelRDP.setEnabled(true);
      }
      catch (ExceptionRequestFailed e)
      {
	 // The string reads handle their own failures, so this catches failures from the boolean read
	 // or later. In that case setInfo and setEnabled are skipped.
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
      // Saves only when the change flag is set. It returns true whatever the save result, so the
      // dialog proceeds even after a failed save, which has already shown a message.
      if (isDialogChanged() == true)
         saveToDatabase();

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
      // Same rule as onOk: save only if changed, and always return true.
      if (isDialogChanged() == true)
         saveToDatabase();
      return true;
   }

   /**
    * Shows the help page for this tab.
    */
   public void onHelp()
   {
      Trace.logInfo(CNAME + ".onHelp", "entered");     
      ResourceBundle helpResources = null;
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
      // The help topic key is specific to this tab. The owner of the sheet is cast to JFrame to
      // parent the browser.
      BrowserHelper.showHelpPage((JFrame) m_jdps.getOwner(), helpResources.getString("IDH_TOOLS_OPTIONS_RDP_TAB"));
   }

   /**
    * Validates the page's data if it has changed.
    * @return boolean   Returns true if page's data passes validation.
    */
   public boolean isPageValid()
   {
      Trace.logInfo(CNAME + ".isPageValid", "entered");
      // An unchanged page passes without asking the widget.
      if (isDialogChanged() == true)
         return(jPanelRDP.isDataValid());
      else
         return(true);
   }

   /**
    * @return   String   Returns the page's name for use as the tab label
    */
   public String getTitle()
   {
      return res.getString(CNAME + "_RDP");
   }

   /**
    * @return   String   Returns the page's tooltip for use as the tab label
    */
   public String getTooltip()
   {
      return res.getString(CNAME + "_RDP");
   }

   /**
    * @return   ImageIcon   The page's icon for use as the tab label
    */
   public ImageIcon getIcon()
   {
      return(null);
   }

   //===== FROM JPanelRDPWidget
   private void jPanelRDP_stateChanged(ChangeEvent e)
   {
      Trace.logInfo(CNAME + ".jPanelRDP_stateChanged", "entered");
      setDialogHasChanged(true);
      // Apply is enabled on any change event, even one that puts back the stored value.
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
	 // save RDP info
	 ThirdPartyInfo info = jPanelRDP.getInfo();
	 // These three keys must match the ones read in onSetActive, or saved values will not be shown
	 // again.
	 OptionsDb.setValue("RDP_APPLICATION",             info.m_szThirdPartyAppPath); 
	 OptionsDb.setValue("RDP_APPLICATION_ARGS",        info.m_szCommandLine);
	 OptionsDb.setValue("RDP_LAUNCH_IN_WINDOW", info.m_bCommandWindow);

         return(true);
      }
      catch (Exception exc)
      {
         // Catches every exception, logs it, tells the user and returns false. onOk and onApply
         // ignore this result.
         Trace.logError(CNAME, "Exception Occurred in saveToDatabase with the following message\n" + exc.getMessage(), exc);
         Message.show(this, res.getString(CNAME + "_Could_not_save1"));
         return(false);
      }
   }
   
}
