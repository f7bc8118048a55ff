/*
 * Runs on the event thread when the page becomes active. It sets the wizard buttons, resets the
 * bar to a 0..100 range at 0, and reads the start address, stop address and product from the
 * wizard values. It then starts a new thread running the discovery, so the event thread is not
 * blocked.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;

class JPanelAddWizardLocateNew$2
        implements Runnable
{
    private final JPanelAddWizardLocateNew panel;

    JPanelAddWizardLocateNew$2(JPanelAddWizardLocateNew panel) {
        this.panel = panel;}

    public void run() {
        String appliance = AVWorksBranding.getApplianceName(true);
        String applianceShort = AVWorksBranding.getApplianceName(false);
        // Wrapped as single-element arrays so the discovery thread can pass them straight to
        // MessageFormat.format.
        Object[] applianceNameArgs = new Object[] { appliance };
        Object[] applianceShortNameArgs = new Object[] { applianceShort };
        Trace.logInfo(zkmToString(""), zkmToString(""));

        // Both the button set and the default button are set to 8 while discovery runs.
        JPanelAddWizardLocateNew._access$000(this.panel).setWizardButtons(8);

        JPanelAddWizardLocateNew._access$000(this.panel).setDefaultButton(8);

        // Any exception while resetting the bar is ignored, so discovery still starts.
        try
        {
            this.panel.progressBar.setMinimum(0);
            this.panel.progressBar.setMaximum(100);
            this.panel.progressBar.setValue(0);
        }
        catch (Exception e) {
        }
        // Values of another type throw ClassCastException here. A null passes the cast and fails
        // later inside the discovery's try block.
        final IpAddress addressStart = (IpAddress)JPanelAddWizardLocateNew._access$000(this.panel).getValue(zkmToString(""));

        final IpAddress addressStop = (IpAddress)JPanelAddWizardLocateNew._access$000(this.panel).getValue(zkmToString(""));

        final ProductInfo productInfo = (ProductInfo)JPanelAddWizardLocateNew._access$000(this.panel).getValue(zkmToString(""));

        Thread discoverThread = new Thread(new JPanelAddWizardLocateNew$2$1(this, addressStart, addressStop, applianceNameArgs, applianceShortNameArgs, productInfo));

        Trace.logInfo(zkmToString(""), zkmToString(""));

        // run returns right after the start; results arrive through showPage calls from the new
        // thread.
        discoverThread.start();
    }

    /**
     * Lets the discovery runnable reach the private panel field.
     */
    static JPanelAddWizardLocateNew _access$100(JPanelAddWizardLocateNew$2 task) {
        return task.panel;
    }

    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= ('N');
                    break;
                case 1:
                    chars[i] ^= ('\t');
                    break;
                case 2:
                    chars[i] ^= ('Q');
                    break;
                case 3:
                    chars[i] ^= ('J');
                    break;
                default:
                    chars[i] ^= ('3');
            }
        }

        return new String(chars);
    }
}
