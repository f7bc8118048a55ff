/*
 * Builds a two-page wizard, a welcome page followed by a product-selection page, then shows it and
 * disposes it once setVisible returns. The appliance name from branding is substituted as argument
 * {0} into the title and the welcome texts through MessageFormat. Any exception thrown while
 * building or showing the wizard is logged and rethrown as a new ExceptionRequestFailed. Failures
 * while formatting the title happen before the try block, so they reach the caller unchanged.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

/*
 * Create a wizard that helps the user set up a new product.
 */
class NewApplianceWizard {
    
    /** The name of this class */
    public static final String CNAME = "NewApplianceWizard";    

    static ResourceManager res = ResourceManager.getManager( "com.valtarex.avworks.explorer.Res" );

    /**
     * Page identifiers: the welcome page is registered with its own identifier and the identifier
     * of the page that follows it.
     */
    public static final int WELCOME_PAGE = 1;
    public static final int PRODUCT_SELECT_PAGE = 2;

    
    /**
     * Shows this wizard.
     *
     * @param parent the parent frame of this dialog
     */
    public static void showWizard(Frame parent) throws ExceptionRequestFailed {
        Object[] objs = new Object[]{ AVWorksBranding.getApplianceName(true) };

        String wizardName = MessageFormat.format( 
            res.getString( "NewApplianceWizard_New_Appliance_Wizard" ), objs );

        try {
                JDialogWizard wizard = new JDialogWizard( parent );

                String summaryStr;

                summaryStr = MessageFormat.format( 
                    res.getString( "NewApplianceWizard_New_Appliance_Wizard_Welcome" ), objs );

                String thisHelpStr = MessageFormat.format(
                    res.getString( "NewApplianceWizard_New_Appliance_Wizard_This_Helps_Install" ), objs );

                wizard.addWelcomePage(
                        WELCOME_PAGE, PRODUCT_SELECT_PAGE, wizardName, summaryStr, thisHelpStr, null);

                // The product-selection panel is given the wizard, its page identifier and the
                // title.
                JPanelNewWizardProductSel prodSelP2 = new JPanelNewWizardProductSel( wizard, PRODUCT_SELECT_PAGE, wizardName );
                wizard.addInteriorPage(res.getString( "NewApplianceWizard_New_Appliance_Wizard_Product_Type" ),
                         res.getString( "NewApplianceWizard_New_Appliance_Wizard_Choose_Product_To_Add" ), null, prodSelP2);

                wizard.pack();
                wizard.setVisible(true);
                // Releases the dialog's resources after setVisible returns.
                wizard.dispose();

            } catch (Exception ex) {
                    Trace.logError("NewApplianceWizard", 
                    "Unable to create Add Wizard", ex);
                    throw new ExceptionRequestFailed();
            }
    }

}
