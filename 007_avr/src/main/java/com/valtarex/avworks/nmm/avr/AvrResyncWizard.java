/*
 * Builds a resync wizard for one appliance, runs it, and reports whether the user finished it.
 * showWizard stores the ApplianceInfo and the controller's ASMP connection in the wizard. It then
 * adds a welcome page, four interior panels (warning, polling, detected changes, switch config)
 * and a completion page. Page text comes from resourceManager strings formatted with the branded
 * appliance, server and cascade switch names. main starts AVWorksService, calls showWizard with
 * null arguments, logs any failure and always shuts the service down.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class AvrResyncWizard
{

    public AvrResyncWizard()
    {
    }

    /**
     * Returns true when the wizard closes without being canceled. Any exception while building or
     * showing it is logged and rethrown as a new ExceptionRequestFailed that carries no cause.
     */
    public static boolean showWizard(AmpController controller , ApplianceInfo applianceInfo) throws ExceptionRequestFailed
    {
        Trace.logInfo(decodeText(""), decodeText(""));
        ImageIcon imageicon; JDialogWizard resyncWizard; String s = AVWorksBranding.getApplianceName(true);
        Object aobj16[] = {
            s
        };
        String s2 = MessageFormat.format(resourceManager.getString(decodeText("")), aobj16);
        String serverName = AVWorksBranding.getServerName(true);
        
        
        // aobj17 and aobj18 hold the same two names in opposite orders, so placeholder {0} is the
        // server name in aobj17 and the appliance name in aobj18.
        Object aobj17[] = {
                serverName, s
            };
        Object aobj18[] = {
                s, serverName
            };
        try
        {
            // A null controller, as main passes, throws here inside the try and ends in
            // ExceptionRequestFailed.
            resyncWizard = new JDialogWizard(controller.getMainFrame());
            resyncWizard.putValue(decodeText(""), applianceInfo);
            resyncWizard.putValue(decodeText(""), controller.getAsmpConnection());
            // The resource class is looaded once through loadClass and cached in resourceClass;
            // one icon serves both the welcome and completion pages.
            imageicon = new ImageIcon((resourceClass != null ? resourceClass : (resourceClass = AvrResyncWizard.loadClass(AvrResyncWizard.decodeText("")))).getResource(decodeText("")));
            Object aobj2[] = {
                s
            };
            Object aobj4[] = {
                s
            };
            resyncWizard.addWelcomePage(1, 2, s2, MessageFormat.format(resourceManager.getString(decodeText("")), aobj2), MessageFormat.format(resourceManager.getString(decodeText("")), aobj4), imageicon);
            // i++ gives each page the next number: warning 2, polling 3, detected changes 4,
            // switch config 5, completion 6. Inserting a page means shifting these numbers.
            int i = 2;
            JPanelResyncWizardWarning pnlInitialWarning = new JPanelResyncWizardWarning(resyncWizard, i++, s2);
            Object aobj7[] = {
                s
            };
            // The title is the resource string with a leading space, unlike the other interior
            // page titles.
            resyncWizard.addInteriorPage((new StringBuffer()).append(" ").append(resourceManager.getString(decodeText(""))).toString(), MessageFormat.format(resourceManager.getString(decodeText("")), aobj18), null, pnlInitialWarning);
            JPanelResyncWizardPollingAppliance pnlPolling = new JPanelResyncWizardPollingAppliance(resyncWizard, i++, s2);
            resyncWizard.addInteriorPage(MessageFormat.format(resourceManager.getString(decodeText("")), aobj7), MessageFormat.format(resourceManager.getString(decodeText("")), aobj17), null, pnlPolling);
            JPanelResyncWizardDetectedChanges pnlDetectedChanges = new JPanelResyncWizardDetectedChanges(resyncWizard, i++, s2);
            Object args11[] = {
                s
            };
            resyncWizard.addInteriorPage(resourceManager.getString(decodeText("")), MessageFormat.format(resourceManager.getString(decodeText("")), args11), null, pnlDetectedChanges);
            // The cascade switch name is used only for the switch config page, as {0} in its title
            // and together with the appliance name in its subtitle.
            String s3 = AVWorksBranding.getCascadeSwitchName(true);
            Object args12[] = {
                    s3
                };
                Object args13[] = {
                        s3, s
                    };
            JPanelResyncWizardEnterSwitchConfig pnlEnterSwitchConfig = new JPanelResyncWizardEnterSwitchConfig(resyncWizard, i++, s2);
            resyncWizard.addInteriorPage(MessageFormat.format(resourceManager.getString(decodeText("")), args12), MessageFormat.format(resourceManager.getString(decodeText("")), args13), null, pnlEnterSwitchConfig);
            resyncWizard.addCompletionPage(i++, s2, imageicon);
            Trace.logInfo(decodeText(""), decodeText(""));
            resyncWizard.pack();
            resyncWizard.setVisible(true);
            Trace.logInfo(decodeText(""), decodeText(""));
            resyncWizard.dispose();
            // Inverts isCanceled, so finishing the wizard gives true and cancelling it gives
            // false; the state is read after dispose.
            return !resyncWizard.isCanceled();
        }
        catch(Exception exception)
        {
        	Trace.logError(decodeText(""), decodeText(""), exception);
        	throw new ExceptionRequestFailed();
        }
    }

    /**
     * Stand-alone entry point; a failure to set the system look and feel is printed and the
     * default look is kept.
     */
    public static void main(String args[])
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception exception2)
        {
            exception2.printStackTrace();
        }
        Trace.startLogging(null);
        try
        {
            AVWorksService.start();
            showWizard(null, null);
        }
        catch(Exception exception3)
        {
        	Trace.logError(decodeText(""), decodeText(""));
        }
        finally
        {
            // Runs even when start or showWizard throws, so the service is shut down on every
            // path.
            AVWorksService.shutdown();
        }
        return;
    }
    
    
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, keeping it as the
     * cause, so the inline resourceClass lookup needs no catch.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

    /**
     * Same five-key XOR scheme as the other classes, with its own keys chosen by index mod 5.
     */
    private static String decodeText(String s)
    {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            switch(i % 5)
            {
            case 0:
                ac[i] ^= 0x5b;
                break;

            case 1:
                ac[i] ^= 0x24;
                break;

            case 2:
                ac[i] ^= 0x7f;
                break;

            case 3:
                ac[i] ^= 0x3b;
                break;

            default:
                ac[i] ^= 0x70;
                break;
            }
        }

        return new String(ac);
    }

    /**
     * Null until the first showWizard call fills it through loadClass.
     */
    static Class resourceClass;
    /**
     * Created during class initialisation, so it exists before showWizard or main runs.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeText(""));

}
