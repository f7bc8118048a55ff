/*
 * Builds and runs a multi-page wizard dialog for adding an appliance of a given product type.
 * showWizard looks up the ProductInfo and stores it, with the product name, in the wizard for its
 * pages to read. It then adds the interior pages and a completion page, each with a numeric page
 * id, and opens the dialog at page 2. Pages report a back action through the static
 * setBackPressed. showWizard clears that flag before building the wizard and returns it once the
 * dialog closes. Any failure is logged and rethrown as ExceptionRequestFailed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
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

public class AvrAddApplianceWizard
{    
    //resource manager
    static ResourceManager resourceManager = ResourceManager.getManager(unscramble("")); /*NOI18N*/

    // return wizard's result
    private static boolean backPressed = false;

    /**
     * Returns true only if some page called setBackPressed(true) while the dialog was showing.
     * Otherwise it returns false, because the flag is reset further down.
     */
    public static boolean showWizard(Frame parent, int productNodeType)
            throws ExceptionRequestFailed
    {
        Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/

        // create a message format to replace the branding item
        MessageFormat msgFormat;
        // The branded appliance name is formatted into one string. That same string is handed to
        // every page and to the completion page.
        String applianceName = AVWorksBranding.getApplianceName(true);
        Object[] objArray = {applianceName};
        msgFormat = new MessageFormat(
                resourceManager.getString(unscramble(""))); /*NOI18N*/
        String replacementString = msgFormat.format(objArray);

        // reset the default return value
        backPressed = false;

        // Everything that follows sits inside one try, so any exception becomes
        // ExceptionRequestFailed. That includes the NullPointerException thrown when no
        // ProductInfo is found for the node type.
        try {
            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/

            // get the correct ProductInfo object  from the db
            ProductInfo productInfo = ProductsDb.getProductInfo(productNodeType);
            String productName = productInfo.getName();
            Trace.logInfo(unscramble(""), unscramble("") /*NOI18N*/
                    + productName);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            JDialogWizard wizard = new JDialogWizard(parent);
            Object[] nodeArray = {productName};
            // nodeArray does two jobs: the wizard stores it as a value, and it supplies the {0}
            // argument for the MessageFormat calls that build page titles and descriptions.
            wizard.putValue(unscramble(""), nodeArray); /*NOI18N*/
            // put the productInfo into the wizard
            wizard.putValue(unscramble(""), productInfo); /*NOI18N*/


            // add dialog pages to the wizard

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            // The number passed to each page constructor is its page id. Id 2, given here, is the
            // one later passed to showPage, so this page is shown first.
            JPanelAddWizardIsConfigured isConfiguredPage =
                    new JPanelAddWizardIsConfigured(
                    wizard, 2, replacementString);
            wizard.addInteriorPage(
                    resourceManager.getString(unscramble("")),
                    MessageFormat.format(resourceManager.getString(unscramble("")),nodeArray),
                    null,
                    isConfiguredPage);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            JPanelAddWizardEnterNewConfig pageEnterConfig =
                    new JPanelAddWizardEnterNewConfig(
                    wizard, 3, replacementString);
            wizard.addInteriorPage(
                    resourceManager.getString(unscramble("")),
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageEnterConfig);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            // Page ids do not follow the order of addition: this page is id 8 but is added before
            // ids 4 to 7. Any navigation by id must use these numbers, not the insertion position.
            JPanelAddWizardEnterExistingConfig pageEnterExistingConfig =
                    new JPanelAddWizardEnterExistingConfig(
                    wizard, 8, replacementString);
            // Some titles get a trailing space added after formatting, while titles read straight
            // from resources do not.
            wizard.addInteriorPage(
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray) + " ",  /*NOI18N*/
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageEnterExistingConfig);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            //The locate node page:
            JPanelAddWizardLocateNew pageLocate =
                    new JPanelAddWizardLocateNew(
                    wizard, 4, replacementString);
            wizard.addInteriorPage(
                    resourceManager.getString(unscramble("")),
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageLocate);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            //the new node found page:
            JPanelAddWizardNewFound pageFound =
                    new JPanelAddWizardNewFound(
                    wizard, 5, replacementString);
            wizard.addInteriorPage(
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray) + " ",  /*NOI18N*/
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageFound);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            //the page showing that the node is being configured:
            JPanelAddWizardConfiguringNew pageConfigure =
                    new JPanelAddWizardConfiguringNew(
                    wizard, 6, replacementString);
            wizard.addInteriorPage(
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray) + " ",  /*NOI18N*/
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageConfigure);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            //the node configure OK page:
            JPanelAddWizardNewConfigOk pageConfigureOk =
                    new JPanelAddWizardNewConfigOk(
                    wizard, 7, replacementString);
            wizard.addInteriorPage(
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray) + " ",  /*NOI18N*/
                    resourceManager.getString(unscramble("")),
                    null,
                    pageConfigureOk);


            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            //The locate node existing page:
            JPanelAddWizardLocateExisting pageLocateExisting =
                    new JPanelAddWizardLocateExisting(
                    wizard, 9, replacementString);
            wizard.addInteriorPage(
                    resourceManager.getString(unscramble("")),
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageLocateExisting);

            //The existing node found page:
            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            JPanelAddWizardExistingFound pageFoundExisting =
                    new JPanelAddWizardExistingFound(
                    wizard, 11, replacementString);
            wizard.addInteriorPage(
                    resourceManager.getString(unscramble("")),
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageFoundExisting);

            //The existing node not found page:
            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            // The not-found page takes id 10 but is added after the found page with id 11.
            JPanelAddWizardExistingNotFound pageNotFoundExisting =
                    new JPanelAddWizardExistingNotFound(
                    wizard, 10, replacementString);
            wizard.addInteriorPage(
                    resourceManager.getString(unscramble("")),
                    MessageFormat.format(resourceManager.getString(unscramble("")), nodeArray),
                    null,
                    pageNotFoundExisting);

            String cascName = AVWorksBranding.getCascadeSwitchName(false);
            Object[] args = {cascName};
            // In the switch page text, args fills {0} of the title with the cascade switch name.
            // args2 fills the description's {0} with the switch name and {1} with the product
            // name.
            Object[] args2 = {cascName, productName};


            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            //   the enter switch configuration page:
            JPanelAddWizardEnterSwitchConfig pageEnterSwitchConfig =
                    new JPanelAddWizardEnterSwitchConfig(
                    wizard, 12, replacementString);

            wizard.addInteriorPage(MessageFormat.format(
                    resourceManager.getString(unscramble("")), args),
                    MessageFormat.format(
                    resourceManager.getString(unscramble("")), args2),
                    null,
                    pageEnterSwitchConfig);
            // Add a completion page to the wizard.
            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            // The image path is resolved against the class that getCachedClass loads, not against
            // this class.
            ImageIcon completionIcon = new ImageIcon(getCachedClass()
                    .getResource(unscramble(""))); /*NOI18N*/
            // The completion page has id 13, the highest id used here.
            wizard.addCompletionPage(13, replacementString, completionIcon);

            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            //display the wizard
            wizard.pack();
            // The dialog is packed after all pages are added, and then opened at page id 2.
            wizard.showPage(2);
            wizard.setVisible(true);
            Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            // The dialog is disposed once setVisible returns, before the flag is read.
            wizard.dispose();

            //return back/not back
            boolean rv = backPressed;
            if(backPressed)
            {
                Trace.logInfo(unscramble(""), unscramble("")); /*NOI18N*/
            }
            return(rv);
        }
        catch (Exception ex) {
            // The new ExceptionRequestFailed carries no cause, so the original exception is kept
            // only in the log.
            Trace.logError(unscramble(""), unscramble(""),ex); /*NOI18N*/
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * A standalone launcher that starts the service, runs the wizard for product node type 1 with
     * a new JFrame as parent, shuts the service down and exits.
     */
    public static void main(String[] args)
    {
        // Setup the look and feel
        try {
            // If the system look and feel cannot be set, the stack trace is printed and the
            // default look is used.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Trace.startLogging(null);
        try {
            AVWorksService.start();
            showWizard(new JFrame(), 1);
        } catch (Exception e) {
            Trace.logError(unscramble(""), unscramble("")); /*NOI18N*/
        } finally {

            // The shutdown is in finally, so it runs whether the wizard returns or throws.
            AVWorksService.shutdown();
        }
        // The JFrame made as parent is never disposed, so the process ends through this explicit
        // exit.
        System.exit(0);
    }

    public static void setBackPressed(boolean b)
    {
        // Wizard pages call this to record a back action. The flag is static, so it belongs to the
        // class and not to one wizard instance.
        backPressed = b;
    }

    /**
     * This stays null until the first getCachedClass call and is reused after that.
     */
    static Class cachedClass ;

    /** Lazily loads and caches the class used to locate the completion image. */
    static Class getCachedClass()
    {
        // The assignment inside the conditional stores the loaded class, so Class.forName runs
        // only on the first call.
        return (cachedClass != null)
                ? cachedClass
                : (cachedClass = loadClass(unscramble(""))); /*NOI18N*/
    }

    /** Convert classloader failure to error. */
    static Class loadClass(String s)
    {
        try {
          return Class.forName(s);
        } catch (ClassNotFoundException cnfe) {
          // The checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError,
          // with the original exception kept as its cause.
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }

    /** Decodes a scrambled string literal. */
    private static String unscramble(String s)
    {
        // This is the same position-modulo-5 XOR scheme as elsewhere, but with keys 86, 27, 28, 92
        // and 33. Strings made for another class's helper will not come back correctly here.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
