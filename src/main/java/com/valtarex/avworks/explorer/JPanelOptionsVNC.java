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
 * Options page for the VNC application.
  * It uses JPanelVNCWidget
 */

public class JPanelOptionsVNC extends JPanel implements InterfacePropertySheetPanel, CommonDatabasePropertyKeys
{
   /**
    * CNAME prefixes trace tags and resource keys. For example, getTitle looks up
    * "JPanelOptionsVNC_VNC".
    */
   public static final String CNAME = "JPanelOptionsVNC";

   //===== CLASS MEMBERS
   static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

   //===== INSTANCE MEMBERS
   private TitledBorder titledBorder;

   // WIDGETS
   private JPanelVNCWidget jPanelVNC = new JPanelVNCWidget();

   private GridBagLayout gridBagLayout = new GridBagLayout();
   /**
    * Set to true by the first widget change event and never cleared here. It gates saving and
    * validation.
    */
   private boolean m_bDialogHasChanged = false;
   private JDialogPropertySheet m_jdps;

   /**
    *  Constructs the JPanelOptionsVNC class.
    */
   public JPanelOptionsVNC(JDialogPropertySheet jdps) throws ExceptionConstructorFailed
   {
      Trace.logInfo(CNAME + ".constructor", "entered");

      // The sheet is checked before it is stored. Later callbacks use it without checking.
      if (jdps == null)
      {
         Trace.logError("JPanelPropertySheetPageTemplate", "invalid argument");
         throw (new ExceptionConstructorFailed());
      }

      m_jdps = jdps;

      jbInit();
      jPanelVNC.setPropertySheet(jdps);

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
      jPanelVNC.setBorder(titledBorder);

      // This listener is the only route that sets the change flag and enables Apply.
      jPanelVNC.addChangeListener(new ChangeListener()
      {
          public void stateChanged(ChangeEvent e) {
              jPanelVNC_stateChanged(e);
          }
      });

      this.setLayout(gridBagLayout);

      // The widget fills a single cell with weights 1.0 and fill BOTH. The insets are 5 on top and
      // left and 6 on bottom and right.
      this.add(jPanelVNC, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 6, 6), 0, 0));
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
	   // Each string read has its own try. A failure leaves that value at null, the same as the
	   // default, and does not stop the next read.
	   szPath = OptionsDb.getStringValue("VNC_APPLICATION",  null);
	 } catch (ExceptionRequestFailed exc) {
	   Trace.logInfo(CNAME + ".onSetActive", "DB Request failed: using null by default");
	 }
	 
	 try {
	   szArgs = OptionsDb.getStringValue("VNC_APPLICATION_ARGS", null);
	 } catch (ExceptionRequestFailed exc) {
	   Trace.logInfo(CNAME + ".onSetActive", "DB Request failed: using null by default");             
	 }

	 // use false args window display by default
	 bArgs = OptionsDb.getBooleanValue("VNC_LAUNCH_IN_WINDOW", false);
              
	 // update the info
	 jPanelVNC.setInfo(new ThirdPartyInfo(szPath, szArgs, bArgs));
	 // The widget is enabled only after setInfo succeeds.
	 jPanelVNC.setEnabled(true);
      }
      catch (ExceptionRequestFailed e)
      {
	 // The string reads handle their own failures. This catches failures from the boolean read or
	 // later, in which case setInfo and setEnabled are skipped.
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
      // Uses the VNC-specific help topic key, with the sheet's owner cast to JFrame.
      BrowserHelper.showHelpPage((JFrame) m_jdps.getOwner(), helpResources.getString("IDH_TOOLS_OPTIONS_VNC_TAB"));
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
         return(jPanelVNC.isDataValid());
      else
         return(true);
   }

   /**
    * @return   String   Returns the page's name for use as the tab label
    */
   public String getTitle()
   {
      return res.getString(CNAME + "_VNC");
   }

   /**
    * @return   String   Returns the page's tooltip for use as the tab label
    */
   public String getTooltip()
   {
      return res.getString(CNAME + "_VNC");
   }

   /**
    * @return   ImageIcon   The page's icon for use as the tab label
    */
   public ImageIcon getIcon()
   {
      return(null);
   }

   //===== FROM JPanelVNCWidget
   private void jPanelVNC_stateChanged(ChangeEvent e)
   {
      Trace.logInfo(CNAME + ".jPanelVNC_stateChanged", "entered");
      setDialogHasChanged(true);
      // Apply is enabled on any change event, even one that restores the stored value.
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
	 // save VNC info
	 ThirdPartyInfo info = jPanelVNC.getInfo();
	 // These three keys must match those read in onSetActive so that saved values show again.
	 OptionsDb.setValue("VNC_APPLICATION",             info.m_szThirdPartyAppPath); 
	 OptionsDb.setValue("VNC_APPLICATION_ARGS",        info.m_szCommandLine);
	 OptionsDb.setValue("VNC_LAUNCH_IN_WINDOW", info.m_bCommandWindow);

         return(true);
      }
      catch (Exception exc)
      {
         // Catches every exception, logs it, shows a message and returns false. Callers ignore the
         // result.
         Trace.logError(CNAME, "Exception Occurred in saveToDatabase with the following message\n" + exc.getMessage(), exc);
         Message.show(this, res.getString(CNAME + "_Could_not_save1"));
         return(false);
      }
   }
   
}
