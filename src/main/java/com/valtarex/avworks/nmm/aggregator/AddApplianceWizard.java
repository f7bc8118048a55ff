/*
 * Builds and shows the wizard for adding an appliance, then reports whether the user left it
 * through Back. It looks up the product by id, puts the product and the branded appliance name
 * into the wizard's shared value store, and adds each interior page under an int page id. It then
 * adds a completion page whose default text reports a failed save. The page panels and
 * setFinishPageValues share data through the string keys declared here, and panels report Back
 * through the static flag that showWizard returns once setVisible(true) has returned.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.ImageIcon;

public class AddApplianceWizard
{
    public final static String CNAME = "AddApplianceWizard";

    /**
     * Supplies every heading and message; many patterns hold a {0} placeholder that MessageFormat
     * fills with either the appliance name or the product name.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");
    
    /**
     * Page ids start at 2; each id is passed both to its panel's constructor and, for the first
     * page, to showPage, so a panel and its registration must agree on the same id.
     */
    public static final int IS_CONFIGURED_PAGE = 2;
    public static final int ENTER_NEW_CONFIG_PAGE = 3;
    public static final int LOCATE_NEW_PAGE = 4;
    public static final int NEW_FOUND_PAGE = 5;
    public static final int CONFIGURING_NEW_PAGE = 6;
    public static final int NEW_CONFIG_OK_PAGE = 7;
    
    public static final int ENTER_EXISTING_CONFIG_PAGE = 8;
    public static final int LOCATE_EXISTING_PAGE = 9;
    public static final int EXISTING_NOT_FOUND_PAGE = 10;
    public static final int EXISTING_FOUND_PAGE = 11;
    public static final int ENTER_SWITCH_CONFIG_PAGE = 12;
    public static final int FINISH_PAGE = 13;
    
    /**
     * Keys into the wizard's value store, shared between showWizard, setFinishPageValues and the
     * page panels that read or update these values.
     */
    public static final String PRODUCT_TYPE_DATA_ID = "ProductType";
    public static final String PRODUCT_INFO_DATA_ID = "ProductInfo";
    public static final String IP_ADDRESS_DATA_ID = "IpAddress";
    public static final String IP_SUBNET_MASK_DATA_ID = "SubnetMask";
    public static final String IP_GATEWAY_DATA_ID = "Gateway";
    public static final String IP_PREFIX_LENGTH_DATA_ID = "IPv6PrefixLength";
    public static final String HTTP_PORT_ID = "httpPort";
    public static final String HTTPS_PORT_ID = "httpsPort";
    public static final String IPV6_DISCOVERY = "IPv6Discovery";
    public static final String APPLIANCE = "appliance";
    public static final String ANONYMOUSE_ASMP_SESSION = "anonymous_asmp_session";
    public static final String FINISH_HEADER_DATA_ID = "FinishHeader";
    public static final String FINISH_EXCLAMATION_DATA_ID = "FinishExclamation";
    public static final String FINISH_STATUS_DATA_ID = "FinishStatus";
    public static final String FINISH_CLOSE_DATA_ID = "FinishClose";
    public static final String FINISH_BUTTONS_DATA_ID = "FinishButtons";
    public static final String APPLIANCE_INFO_DATA_ID = "ApplianceInfo";

    /**
     * Static, so one flag serves every wizard run; showWizard resets it to false at the start so a
     * previous run's Back never carries over.
     */
    private static boolean m_bBackPressed= false;
    
    /**
     * @param parent the owner frame of the wizard dialog
     * @param nProductId the product ID used to look up the product information
     * @param nmm the module passed to the network search panel
     * @return true if back was pressed
     */
    public static boolean showWizard(Frame parent,int nProductId,AggregatorNMM nmm) throws ExceptionRequestFailed
    {
        Trace.logInfo(CNAME,"showWizard ProductId="+nProductId);
        // The branded appliance name becomes argument {0} for appliance-wide text; for example, a
        // pattern "Add {0}" with name "X" formats to "Add X".
        String strAppliance = AVWorksBranding.getApplianceName(true);
        Object arrayApp[] = new Object[]{strAppliance};
        String strWizTitle = MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Title"), arrayApp);
        // Reset before any page can call setBackPressed during this run.
        m_bBackPressed = false;
        
        try {
            Trace.logInfo(CNAME,"Getting Product Info for product");
            // A failed lookup, or a null result that makes getName throw, is caught below and
            // rethrown as ExceptionRequestFailed.
            ProductInfo productInfo = ProductsDb.getProductInfo(nProductId);
            Object []arrayObjects = null;
            String strProductName = productInfo.getName();
            Trace.logInfo(CNAME,"Product Type is "+strProductName);
            // Product-specific text is formatted with the product name, whereas arrayApp supplies
            // the appliance name.
            arrayObjects = new Object[]{strProductName};

            Trace.logInfo(CNAME,"Creating Aggregator Add Appliance Wizard");
            JDialogWizard wizard = new JDialogWizard(parent);
            // Note that this key stores the one-element array holding the appliance name, not the
            // product name.
            wizard.putValue(PRODUCT_TYPE_DATA_ID,arrayApp);
            wizard.putValue(PRODUCT_INFO_DATA_ID, productInfo);
            
            Trace.logInfo(CNAME,"Adding isConfigured Panel");
            // Each panel receives the wizard, its own page id and the shared title;
            // addInteriorPage takes a heading, a subheading, null and the panel.
            JPanelAddWizardIsConfigured isConfiguredPanel = new JPanelAddWizardIsConfigured(wizard,IS_CONFIGURED_PAGE,strWizTitle);
            wizard.addInteriorPage(res.getString("AddApplianceWizard_IP_Address"),
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Already_Has_IP_Address"),arrayObjects),null,
                    isConfiguredPanel);
        
            Trace.logInfo(CNAME,"Adding EnterNewConfig Panel");
            JPanelAddWizardEnterNewConfig enterNewConfigPanel = new JPanelAddWizardEnterNewConfig(wizard,ENTER_NEW_CONFIG_PAGE,strWizTitle);
            wizard.addInteriorPage(res.getString("AddApplianceWizard_Network_Address"),
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Set_Address_Information"),arrayObjects),null,
                    enterNewConfigPanel);
                
            Trace.logInfo(CNAME,"Adding EnterApplianceIP Panel");
            JPanelAddWizardEnterApplianceInfo enterApplianceIpPanel = new JPanelAddWizardEnterApplianceInfo(wizard,ENTER_EXISTING_CONFIG_PAGE,strWizTitle);
            wizard.addInteriorPage(
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Locate_Product"),arrayApp) + " ",
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Enter_Appliance_Information"),arrayApp),null,
                    enterApplianceIpPanel);
        
            Trace.logInfo(CNAME,"Adding LocateNew Panel");
            JPanelAddWizardLocateNew locateNewPanel = new JPanelAddWizardLocateNew(wizard,LOCATE_NEW_PAGE,strWizTitle);
            wizard.addInteriorPage(res.getString("AddApplianceWizard_New_Wizard_Searching_Network"),
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Searching"),arrayObjects),null,
                    locateNewPanel);
                
            Trace.logInfo(CNAME,"Adding NewFound Panel");
            JPanelAddWizardNewFound newFoundPanel = new JPanelAddWizardNewFound(wizard,NEW_FOUND_PAGE,strWizTitle);
            wizard.addInteriorPage(
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Select"), arrayObjects) + " ",
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Select_Product_To_Install"), arrayObjects),
                    null,newFoundPanel);
        
            Trace.logInfo(CNAME,"Adding ConfigNew Panel");
            JPanelAddWizardConfiguringNew configuringNewPanel = new JPanelAddWizardConfiguringNew(wizard,CONFIGURING_NEW_PAGE,strWizTitle);
            wizard.addInteriorPage(
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Configuring"),arrayObjects) + " ",
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Configuring_IP_Information"),arrayObjects),null,
                    configuringNewPanel);
        
            Trace.logInfo(CNAME,"Adding ConfigOk Panel");
            JPanelAddWizardNewConfigOk newConfigOkPanel = new JPanelAddWizardNewConfigOk(wizard,NEW_CONFIG_OK_PAGE,strWizTitle);
            wizard.addInteriorPage(
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Configuring"),arrayObjects) + " ",
                    res.getString("AddApplianceWizard_New_Wizard_Successfully_Configured"),null,
                    newConfigOkPanel);
        
        
            Trace.logInfo(CNAME,"Adding SearchNetwork Panel");
            // Only the network search panel is given the module passed into showWizard.
            JPanelAddWizardSearchNetwork searchNetworkPanel = new JPanelAddWizardSearchNetwork(wizard,LOCATE_EXISTING_PAGE,strWizTitle,nmm);
            wizard.addInteriorPage(res.getString("AddApplianceWizard_New_Wizard_Searching_Network"),
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Searching_For"),arrayApp),null,
                    searchNetworkPanel);
        
            Trace.logInfo(CNAME,"Adding ApplianceNotFound Panel");
            JPanelAddWizardApplianceNotFound applianceNotFoundPanel = new JPanelAddWizardApplianceNotFound(wizard,EXISTING_NOT_FOUND_PAGE,strWizTitle);
            wizard.addInteriorPage(res.getString("AddApplianceWizard_New_Wizard_Not_Found"),
                    MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Was_Not_Found"),arrayApp),null,
                    applianceNotFoundPanel);
        
            Trace.logInfo(CNAME,"Adding Finish Panel");
            // The icon is looked up relative to JDialogWizard's package, not this class's.
            ImageIcon icon = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));
            wizard.addCompletionPage(FINISH_PAGE, strWizTitle, icon);
            // These defaults describe an unsuccessful save, so the finish page shows failure
            // unless a page calls setFinishPageValues again with other values before reaching it.
            setFinishPageValues(wizard, MessageFormat.format(res.getString("AddApplianceWizard_New_Wizard_Unsuccessful"), arrayApp),
                    new Boolean(true), MessageFormat.format(res.getString("AddApplianceWizard_Unable_to_save_new_appliance"), arrayApp),
                    res.getString("AddApplianceWizard_To_close_wizard_Finish"), new Integer(4));
                    
            Trace.logInfo(CNAME,"Showing Aggregator New Appliance Wizard");
            // Packing sizes the dialog to its pages, and showPage selects the first page before
            // the dialog becomes visible.
            wizard.pack();
            wizard.showPage(IS_CONFIGURED_PAGE);
            wizard.setVisible(true);
            Trace.logInfo(CNAME,"Aggregator New Appliance Wizard Done");
            // The flag is read only after disposing, once setVisible(true) has returned and any
            // panel has had its chance to set it.
            wizard.dispose();
            if(m_bBackPressed)
                Trace.logInfo(CNAME,"Aggregator New Appliance BACK pressed");
        
            return m_bBackPressed;
        }
        catch(Exception e)
        {
            // Every failure, including errors raised while building pages, is logged and surfaced
            // as ExceptionRequestFailed wrapping the cause.
            Trace.logError(CNAME,"Unable to create Add Wizard",e);
            throw new ExceptionRequestFailed(e);
        }
    }
    /**
     * Called from outside to mark that the run ended through Back; showWizard returns this value.
     */
    public static void setBackPressed(boolean b)
    {
        m_bBackPressed= b;
    }

    /**
     * Stores the finish page's header, flag, status, close text and button value under the five
     * finish keys, in that order; the values are untyped, so callers must pass what the finish
     * page expects.
     */
    public static void setFinishPageValues(JDialogWizard wizard, Object finishH, Object qual, Object finishStatus,
    Object finishC, Object finishButton)
    {
            wizard.putValue(FINISH_HEADER_DATA_ID, finishH);
            wizard.putValue(FINISH_EXCLAMATION_DATA_ID, qual);
            wizard.putValue(FINISH_STATUS_DATA_ID, finishStatus);
            wizard.putValue(FINISH_CLOSE_DATA_ID, finishC);
            wizard.putValue(FINISH_BUTTONS_DATA_ID, finishButton);
    }

}
