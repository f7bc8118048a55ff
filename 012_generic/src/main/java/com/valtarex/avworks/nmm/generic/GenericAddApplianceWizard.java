/*
 * Builds and runs a multi-page wizard for adding a network appliance of a given product.
 * showWizard looks up the product, creates a JDialogWizard, seeds its shared value store with the
 * product data, adds four interior pages and a completion page, and then shows the first page.
 * Pages move between one another by returning the page IDs defined here. They exchange data
 * through the string keys below, and they record the finish-page text through setFinishPageValues.
 * One static flag, set through setBackPressed, is returned to the caller after the dialog is
 * disposed.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class GenericAddApplianceWizard
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.avworks.nmm.generic.Res");
    private static final String TRACE_CONTEXT = "GenericAddApplianceWizard";
    /**
     * Page IDs are passed to each page's constructor and to showPage, and a page's onNext returns
     * one of them to choose the next page.
     */
    public static final int ENTER_APPLIANCE_IP_PAGE = 1;
    public static final int ENTER_APPLIANCE_NAME_PAGE = 2;
    public static final int SEARCH_NETWORK_PAGE = 3;
    public static final int APPLIANCE_NOT_FOUND_PAGE = 4;
    public static final int FINISH_PAGE = 5;
    /**
     * Keys into the wizard's shared value store, through which pages read and write data that
     * other pages produced.
     */
    public static final String PRODUCT_TYPE_DATA_ID = "ProductType";
    public static final String PRODUCT_INFO_DATA_ID = "ProductInfo";
    public static final String IP_ADDRESS_DATA_ID = "IpAddress";
    public static final String COMMUNITY_STRING_DATA_ID = "CommunityString";
    public static final String FINISH_HEADER_DATA_ID = "FinishHeader";
    public static final String FINISH_EXCLAMATION_DATA_ID = "FinishExclamation";
    public static final String FINISH_STATUS_DATA_ID = "FinishStatus";
    public static final String FINISH_CLOSE_DATA_ID = "FinishClose";
    public static final String FINISH_BUTTONS_DATA_ID = "FinishButtons";
    public static final String APPLIANCE_INFO_DATA_ID = "ApplianceInfo";
    /**
     * Static, so a single value is shared by every wizard instance and kept between calls;
     * showWizard clears it before each run.
     */
    private static boolean m_bBackPressed = false;

    /**
     * Returns the back-pressed flag as it stands once the dialog has closed. Any exception during
     * setup or display is logged and rethrown wrapped in ExceptionRequestFailed.
     */
    public static boolean showWizard(Frame owner, int nProductID, GenericNmmInterface nmmInterface)
        throws ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "showWizard ProductId=" + Integer.toString(nProductID));
        String szApplianceName = AVWorksBranding.getApplianceName(true);
        // A one-element argument array for MessageFormat, so any {0} in a resource pattern is
        // replaced by the branded appliance name.
        Object[] aoProductType = 
        {szApplianceName};
        String szTitle = MessageFormat.format(res.getString("IDS_New_Wizard_Title"), aoProductType);
        m_bBackPressed = false;
        try
        {
            Trace.logInfo(TRACE_CONTEXT, "Getting Product Info for product");
            // A failure in this lookup lands in the catch below, so no dialog is created.
            ProductInfo productInfo = ProductsDb.getProductInfo(nProductID);
            String szProductType = productInfo.getName();
            Trace.logInfo(TRACE_CONTEXT, "Product Type is " + szProductType);
            Trace.logInfo(TRACE_CONTEXT, "Creating Generic Add Appliance Wizard");
            JDialogWizard dlgAddAppliance = new JDialogWizard(owner);
            // Must be stored before the pages are built, because page constructors such as the
            // not-found page's read this key.
            dlgAddAppliance.putValue(PRODUCT_TYPE_DATA_ID, aoProductType);
            dlgAddAppliance.putValue(PRODUCT_INFO_DATA_ID, productInfo);
            Trace.logInfo(TRACE_CONTEXT, "Adding EnterApplianceIP Panel");
            JPanelAddWizardEnterApplianceIP pageEnterApplianceIP =
                new JPanelAddWizardEnterApplianceIP(dlgAddAppliance, ENTER_APPLIANCE_IP_PAGE, szTitle);
            dlgAddAppliance.addInteriorPage(
                MessageFormat.format(res.getString("IDS_New_Wizard_Locate_Product"), aoProductType) + " ",
                MessageFormat.format(res.getString("IDS_New_Wizard_Enter_Address_Information"), aoProductType),
                null,
                pageEnterApplianceIP);
            Trace.logInfo(TRACE_CONTEXT, "Adding EnterApplianceName Panel");
            JPanelAddWizardEnterApplianceName pageEnterApplianceName =
                new JPanelAddWizardEnterApplianceName(dlgAddAppliance, ENTER_APPLIANCE_NAME_PAGE, szTitle);
            dlgAddAppliance.addInteriorPage(
                MessageFormat.format(res.getString("IDS_Name"), aoProductType) + " ",
                MessageFormat.format(res.getString("IDS_New_Wizard_Set_Appliance_Name"), aoProductType),
                null,
                pageEnterApplianceName);
            Trace.logInfo(TRACE_CONTEXT, "Adding SearchNetwork Panel");
            JPanelAddWizardSearchNetwork pageSearchingNetwork =
                new JPanelAddWizardSearchNetwork(dlgAddAppliance, SEARCH_NETWORK_PAGE, szTitle, nmmInterface);
            dlgAddAppliance.addInteriorPage(
                res.getString("IDS_New_Wizard_Searching_Network"),
                MessageFormat.format(res.getString("IDS_New_Wizard_Searching_For"), aoProductType),
                null,
                pageSearchingNetwork);
            Trace.logInfo(TRACE_CONTEXT, "Adding ApplianceNotFound Panel");
            JPanelAddWizardApplianceNotFound pageApplianceNotFound =
                new JPanelAddWizardApplianceNotFound(dlgAddAppliance, APPLIANCE_NOT_FOUND_PAGE, szTitle);
            dlgAddAppliance.addInteriorPage(
                res.getString("IDS_New_Wizard_Not_Found"),
                MessageFormat.format(res.getString("IDS_New_Wizard_Was_Not_Found"), aoProductType),
                null,
                pageApplianceNotFound);
            Trace.logInfo(TRACE_CONTEXT, "Adding Finish Panel");
            // The completion page is registered under FINISH_PAGE, the ID that interior pages
            // return from onNext to end the wizard.
            dlgAddAppliance.addCompletionPage(
                FINISH_PAGE,
                szTitle,
                new ImageIcon(JDialogWizard.class.getResource("welcome.gif")));
            // Seeds the finish page with failure text by default. A page that succeeds overwrites
            // these values before it returns FINISH_PAGE, so a finish reached by any other path
            // shows the unsuccessful wording.
            setFinishPageValues(
                dlgAddAppliance,
                MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), aoProductType),
                new Boolean(true),
                MessageFormat.format(res.getString("IDS_Unable_to_save_new_appliance"), aoProductType),
                res.getString("IDS_To_close_wizard_Finish"),
                new Integer(4));
            Trace.logInfo(TRACE_CONTEXT, "Showing Generic New Appliance Wizard");
            // The dialog is packed after every page has been added, so that its size takes them
            // all into account, and the first page is selected before it is made visible.
            dlgAddAppliance.pack();
            dlgAddAppliance.showPage(ENTER_APPLIANCE_IP_PAGE);
            dlgAddAppliance.setVisible(true);
            Trace.logInfo(TRACE_CONTEXT, "Generic New Appliance Wizard Done");
            // The flag is read only after setVisible returns and the dialog has been disposed.
            dlgAddAppliance.dispose();
            if (m_bBackPressed)
                Trace.logInfo(TRACE_CONTEXT, "Generic New Appliance BACK pressed");
            return m_bBackPressed;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to create Add Wizard", e);
            throw new ExceptionRequestFailed(e);
        }
    }
    /**
     * Stand-alone test harness: sets the system look and feel, starts the service and tracing, and
     * runs the wizard for a fixed product ID with a blank parent frame. The service is shut down
     * even if the wizard fails.
     */
    public static void main(String args[])
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Trace.startLogging(null);
        new AVWorksService();
        try
        {
            AVWorksService.start();
            JFrame wndParent = new JFrame();
            showWizard(wndParent, 1, new GenericNmmInterface(1000000, wndParent));
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Unit Test Error");
        }
        finally
        {
            AVWorksService.shutdown();
        }
        System.exit(0);
    }
    /**
     * Lets a page record that the user pressed Back, so that showWizard can report it to its
     * caller.
     */
    public static void setBackPressed(boolean bBack)
    {
        m_bBackPressed = bBack;
    }
    /**
     * Writes the five finish-page values under the FINISH_* keys. Each call replaces the earlier
     * values, so the last call before the finish page is shown decides what it displays.
     */
    public static void setFinishPageValues(
        JDialogWizard dlgWizard,
        Object oHeader,
        Object oExclamation,
        Object oStatus,
        Object oClose,
        Object oButtons)
    {
        dlgWizard.putValue(FINISH_HEADER_DATA_ID, oHeader);
        dlgWizard.putValue(FINISH_EXCLAMATION_DATA_ID, oExclamation);
        dlgWizard.putValue(FINISH_STATUS_DATA_ID, oStatus);
        dlgWizard.putValue(FINISH_CLOSE_DATA_ID, oClose);
        dlgWizard.putValue(FINISH_BUTTONS_DATA_ID, oButtons);
    }
}
