/*
 * Runs the add-appliance wizard for one product and reports whether the user pressed Back.
 * showWizard looks up the product, builds a JDialogWizard and stores shared values in it under the
 * *_DATA_ID keys. It then adds four interior pages tagged with the page constants, adds a
 * completion page, and presets that completion page to a failure message. It shows the wizard
 * starting at the IP page and disposes it afterwards. setBackPressed and setFinishPageValues let
 * other code change the static back flag and the finish page text while the wizard runs, and main
 * starts the services and opens the wizard for product 1.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * 
 * New Appliance Wizard.
 * Displays wizard and acquires information from user to perform requested actions.
 * 
 */

public class GenericAddApplianceWizard 
{
   /**
    * Classname string for use in debug messages
    */
   public static final String CNAME = "GenericAddApplianceWizard";
   
   /**
    * Every title and page caption comes from this bundle, and each one is formatted with the
    * one-element args array, so every placeholder receives the branded appliance name.
    */
   static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.generic.Res");
	
   /**
    * Trace context string for tracing debug output
    */
   private static final String TRACE_CONTEXT = "GenericAddApplianceWizard";		

   /**
    * Each panel is built with its page number, which also tags that page in the wizard; showPage
    * starts at 1, the completion page uses 5, and 4 is also passed as the finish-buttons value.
    */
   public static final int ENTER_APPLIANCE_IP_PAGE = 1;
   public static final int ENTER_APPLIANCE_NAME_PAGE = 2;
   public static final int SEARCH_NETWORK_PAGE = 3;
   public static final int APPLIANCE_NOT_FOUND_PAGE = 4;
   public static final int FINISH_PAGE = 5;

   /**
    * Keys for values shared through wizard.putValue; showWizard stores the args array under
    * PRODUCT_TYPE_DATA_ID and the ProductInfo object under PRODUCT_INFO_DATA_ID.
    */
   public static final String PRODUCT_TYPE_DATA_ID = "ProductType";
   public static final String PRODUCT_INFO_DATA_ID = "ProductInfo";
   public static final String IP_ADDRESS_DATA_ID = "IpAddress";
   public static final String COMMUNITY_STRING_DATA_ID = "CommunityString";
   
		
   /**
    * The five FINISH_* keys are exactly the ones setFinishPageValues writes, in the order of its
    * parameters.
    */
   public static final String FINISH_HEADER_DATA_ID = "FinishHeader";
   public static final String FINISH_EXCLAMATION_DATA_ID = "FinishExclamation";
   public static final String FINISH_STATUS_DATA_ID = "FinishStatus";
   public static final String FINISH_CLOSE_DATA_ID = "FinishClose";
   public static final String FINISH_BUTTONS_DATA_ID = "FinishButtons";
   public static final String APPLIANCE_INFO_DATA_ID = "ApplianceInfo";
		
   /**
    * One flag for the whole class, so concurrent or nested wizards would share it; each showWizard
    * call resets it and returns its final value.
    */
   private static boolean m_bBackPressed = false;

   /**
    * New Appliance Wizard
    */
   public static boolean showWizard(Frame frameParent, int nProductId, GenericNmmInterface nmm)
      throws ExceptionRequestFailed
   {
      String strTitle;
      Trace.logInfo(TRACE_CONTEXT, "showWizard ProductId=" + nProductId);
      
      //Get the product name
      String sProductName = AVWorksBranding.getApplianceName(true);
      // args is reused for every formatted string below and stored in the wizard, so the appliance
      // name must be fetched before any page is built.
      Object args[] = new Object[] {sProductName};
      strTitle = MessageFormat.format(res.getString("GenericAddApplianceWizard_New_Wizard_Title"), args);

      // Clearing the flag here keeps a Back press from an earlier wizard from leaking into this
      // call's return value.
      m_bBackPressed = false;
      JDialogWizard wizard;

      try
      {
         Trace.logInfo(TRACE_CONTEXT, "Getting Product Info for product");
         // A failed lookup, or any later failure while building or showing the wizard, is caught
         // below and rethrown as ExceptionRequestFailed.
         ProductInfo productInfo = ProductsDb.getProductInfo(nProductId);
	   	   	   
         String sProductType = productInfo.getName();
         Trace.logInfo(TRACE_CONTEXT, "Product Type is " + sProductType);
	   	   	   
         Trace.logInfo(TRACE_CONTEXT, "Creating Generic Add Appliance Wizard");
         wizard = new JDialogWizard(frameParent);	
         wizard.putValue(PRODUCT_TYPE_DATA_ID, args);
         wizard.putValue(PRODUCT_INFO_DATA_ID, productInfo);
	   	   		  
         /** Add Enter Appliance IP Panel **/
         Trace.logInfo(TRACE_CONTEXT, "Adding EnterApplianceIP Panel");
         JPanelAddWizardEnterApplianceIP panelEnterIpAddress = new JPanelAddWizardEnterApplianceIP(wizard, ENTER_APPLIANCE_IP_PAGE,
                                                                                                  strTitle);   
         wizard.addInteriorPage(MessageFormat.format(res.getString("GenericAddApplianceWizard_New_Wizard_Locate_Product"), 
                                                     args) + " ", 
                                MessageFormat.format(res.getString("GenericAddApplianceWizard_New_Wizard_Enter_Address_Information"), 
                                                     args), null, panelEnterIpAddress);

         /** Add Name Appliance Panel **/
         Trace.logInfo(TRACE_CONTEXT, "Adding EnterApplianceName Panel");
         JPanelAddWizardEnterApplianceName panelEnterApplianceName = new JPanelAddWizardEnterApplianceName(wizard, 
                                                                                                           ENTER_APPLIANCE_NAME_PAGE, 
                                                                                                           strTitle); 
         wizard.addInteriorPage(MessageFormat.format(res.getString("GenericAddApplianceWizard_Name"), 
                                                     args) + " ", 
                                MessageFormat.format(res.getString("GenericAddApplianceWizard_New_Wizard_Set_Appliance_Name"), 
                                                     args), null, panelEnterApplianceName);


         /** Add Search Network Panel **/
	   	   		  
         Trace.logInfo(TRACE_CONTEXT, "Adding SearchNetwork Panel");

         // The search page is the only page given the NMM interface, because it is the page that
         // talks to the network.
         JPanelAddWizardSearchNetwork panelSearchNetwork = new JPanelAddWizardSearchNetwork(wizard, SEARCH_NETWORK_PAGE, strTitle, nmm);   	   		
         wizard.addInteriorPage(res.getString("GenericAddApplianceWizard_New_Wizard_Searching_Network"), 
                                MessageFormat.format(res.getString("GenericAddApplianceWizard_New_Wizard_Searching_For"), 
                                                     args), null, panelSearchNetwork);	   		   			
         
         /** Add No Appliances Found Initially Panel **/
	   	   		  
         Trace.logInfo(TRACE_CONTEXT, "Adding ApplianceNotFound Panel");
         JPanelAddWizardApplianceNotFound panelApplianceNotFound = new JPanelAddWizardApplianceNotFound(wizard, APPLIANCE_NOT_FOUND_PAGE, strTitle);       	   		
         
         wizard.addInteriorPage(res.getString("GenericAddApplianceWizard_New_Wizard_Not_Found"), 
                                MessageFormat.format(res.getString("GenericAddApplianceWizard_New_Wizard_Was_Not_Found"), 
                                                     args), null, panelApplianceNotFound);	   		   			
   	   		
         /** Add Finish Panel **/
	   	   		  
         Trace.logInfo(TRACE_CONTEXT, "Adding Finish Panel");
         // The completion icon is loaded as a resource next to the JDialogWizard class, not next
         // to this class.
         wizard.addCompletionPage(FINISH_PAGE, strTitle, 
                                  new ImageIcon(JDialogWizard.class.getResource("welcome.gif")));
         // The finish page starts in its failure state: header "unsuccessful", exclamation true,
         // status "unable to save", a close hint, and buttons value 4. Unless other code calls
         // setFinishPageValues while the wizard runs, this failure text is what the user sees.
         setFinishPageValues(wizard, 
                             MessageFormat.format(res.getString("GenericAddApplianceWizard_New_Wizard_Unsuccessful"), 
                                                  args),
                             new Boolean(true), 
                             MessageFormat.format(res.getString("GenericAddApplianceWizard_Unable_to_save_new_appliance"), 
                                                  args),
                             res.getString("GenericAddApplianceWizard_To_close_wizard_Finish"),   
                             new Integer(APPLIANCE_NOT_FOUND_PAGE));
   	   				
         Trace.logInfo(TRACE_CONTEXT, "Showing Generic New Appliance Wizard");
         // pack sizes the dialog from all the added pages before the first page is selected and
         // shown.
         wizard.pack();
         wizard.showPage(ENTER_APPLIANCE_IP_PAGE);
	   	   			   
         // The code after this line treats the wizard as finished and disposes it.
         wizard.setVisible(true);   	   		
		
         Trace.logInfo(TRACE_CONTEXT, "Generic New Appliance Wizard Done");
	   	   		
         wizard.dispose();
      }   	
      catch(Exception  e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create Add Wizard", e);
	   		
         // On this path the method throws instead of returning, so the caller never sees the back
         // flag.
         throw new ExceptionRequestFailed(e);}	
		
      if (m_bBackPressed)
      {
         Trace.logInfo(TRACE_CONTEXT, "Generic New Appliance BACK pressed");
      }
      // true means the user backed out, and false means the wizard ended any other way.
      return m_bBackPressed;		
   }

   /**
    * Standalone test run: it starts the services, opens the wizard for product id 1 in a bare
    * frame, then shuts the services down and exits.
    */
   public static void main(String[] args)
   {
      try {
         // A look-and-feel failure is only printed, and the test continues with the default look.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception exc) {
         exc.printStackTrace();
      }
		
      Trace.startLogging(null);
      try
      {
         AVWorksService.start();
         JFrame frameAppClient = new JFrame();

         // GENERIC_NMM is the same NMM id that GenericNmmInterface checks in discover and in its
         // property and action lookups, so the test interface acts as the generic NMM.
         showWizard(frameAppClient, 1, new GenericNmmInterface(Nmm.GENERIC_NMM, frameAppClient));
			
      }
      catch(Exception e)
      {
         // The exception itself is not passed to the log here, so only the message is recorded.
         Trace.logError(TRACE_CONTEXT, "Unit Test Error");
      }
      finally
      {
         // The finally block shuts the services down whether the wizard succeeded or threw;
         // System.exit then ends the JVM even if Swing threads are still alive.
         AVWorksService.shutdown();
      }
      System.exit(0);
      
   }
		
   /**
    * Sets flag to tell if back pressed or not
    */
   public static void setBackPressed(boolean bBackPressed)
   {
           // Writes the shared static flag, and the latest write before showWizard returns wins.
           GenericAddApplianceWizard.m_bBackPressed = bBackPressed;
   }
		
   /**
    * Sets finish page contents
    */
   public static void setFinishPageValues(JDialogWizard pWizard, Object pHeader,  
                                     Object pExclamation, Object pStatus, Object pClose,   Object pTextButtons)
   {
           // Each call replaces all five finish values, so a caller must pass every field,
           // including ones it does not mean to change.
           pWizard.putValue(GenericAddApplianceWizard.FINISH_HEADER_DATA_ID, pHeader);
           pWizard.putValue(GenericAddApplianceWizard.FINISH_EXCLAMATION_DATA_ID, pExclamation);
           pWizard.putValue(GenericAddApplianceWizard.FINISH_STATUS_DATA_ID, pStatus);
           pWizard.putValue(GenericAddApplianceWizard.FINISH_CLOSE_DATA_ID, pClose);
           pWizard.putValue(GenericAddApplianceWizard.FINISH_BUTTONS_DATA_ID, pTextButtons);
   }
	
}
