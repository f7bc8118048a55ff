/*
 * Starts the configuring step of the add wizard. It sets the wizard buttons and default button to
 * 8 and resets the progress bar to a 0 to 100 range at 0. It then reads the new IP address, server
 * address, subnet mask, gateway, discovery info and product info from the wizard's stored values.
 * These go to a new JPanelAddWizardConfiguringNew$2 thread, so the slow network steps run off the
 * calling thread, and that worker reaches back to the same panel through _access$100.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

class JPanelAddWizardConfiguringNew$1 implements Runnable {
   /**
    * Panel whose wizard values and progress bar run reads and changes; the worker gets it back
    * through _access$100.
    */
   private final JPanelAddWizardConfiguringNew wizardPanel;

    JPanelAddWizardConfiguringNew$1(JPanelAddWizardConfiguringNew jpawcn) {
        this.wizardPanel = jpawcn;
    }

    public void run() {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        JPanelAddWizardConfiguringNew._access$000(this.wizardPanel).setWizardButtons(8);
        JPanelAddWizardConfiguringNew._access$000(this.wizardPanel).setDefaultButton(8);
        // The bar setup sits in its own try so a failure here does not stop the rest of run; the 0
        // to 100 range matches the values 25, 50 and 85 the worker later passes to _access$200.
        try {
            this.wizardPanel.progressBar.setMinimum(0);
            this.wizardPanel.progressBar.setMaximum(100);
            this.wizardPanel.progressBar.setValue(0);
        } catch (Exception exception) {
        }

        // Each value is fetched by key and cast to the type the worker needs.
        IpAddress ipAddress = (IpAddress) JPanelAddWizardConfiguringNew._access$000(this.wizardPanel).getValue(zkmToString(""));
        IpAddress serverIpAddress = (IpAddress) JPanelAddWizardConfiguringNew._access$000(this.wizardPanel)
                .getValue(zkmToString(""));
        IpAddress subnetMask = (IpAddress) JPanelAddWizardConfiguringNew._access$000(this.wizardPanel).getValue(zkmToString(""));
        IpAddress gatewayIpAddress = (IpAddress) JPanelAddWizardConfiguringNew._access$000(this.wizardPanel)
                .getValue(zkmToString(""));
        AidpDiscoverInfo discoverInfo = (AidpDiscoverInfo) JPanelAddWizardConfiguringNew._access$000(this.wizardPanel)
                .getValue(zkmToString(""));
        // Only the MAC address is taken from the discovery info; the IP, mask and gateway come
        // from the values entered in the wizard, and a null discovery value fails here before any
        // thread starts.
        MacAddress macAddress = discoverInfo.getMacAddress();
        ProductInfo applianceProduct = (ProductInfo) JPanelAddWizardConfiguringNew._access$000(this.wizardPanel)
                .getValue(zkmToString(""));

        // Get the appliance name.
        String productName = AVWorksBranding.getApplianceName(true);

        // The product name is the single MessageFormat argument for the worker's error texts, so
        // those templates refer to it as {0}.
        Object messageArgs[] = new Object[] { productName };
        Thread thread = new Thread(new JPanelAddWizardConfiguringNew$2(this, macAddress, ipAddress, subnetMask,
                gatewayIpAddress, serverIpAddress, applianceProduct, messageArgs));
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // run returns right after starting the worker, without waiting for it.
        thread.start();
    }

    static JPanelAddWizardConfiguringNew _access$100(JPanelAddWizardConfiguringNew$1 task) {
        return task.wizardPanel;
    }

    /**
     * XORs each character with a key picked by its position mod 5, cycling 42, 43, 64, 123, 50;
     * index 7 uses 64 because 7 % 5 = 2, and applying the method twice returns the input.
     */
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
            case 0:
                key = 42;
                break;

            case 1:
                key = 43;
                break;

            case 2:
                key = 64;
                break;

            case 3:
                key = 123;
                break;

            default:
                key = 50;
                break;
            }
            chars[index] = (char) (c ^ key);
        }

        return new String(chars);
    }

}
