/*
 * Performs the network part of adding an appliance on its own thread. It builds an
 * AidpDiscoverInfo that pairs the discovered MAC address with the new IP settings, then asks an
 * AidpSession to test and then set that configuration. It waits for the appliance at the new
 * address and requests its info. Progress goes to the panel through _access$200 at 25, 50, 50 and
 * 85. The outcome ends in showPage: 7 when the appliance reports, or 13 after error texts built
 * from productArgs are stored.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.text.MessageFormat;

class JPanelAddWizardConfiguringNew$2 implements Runnable {
    private final MacAddress macAddress;
    private final IpAddress ipAddress;
    private final IpAddress subnetMask;
    private final IpAddress gatewayIpAddress;
    private final IpAddress serverIpAddress;
    private final ProductInfo productInfo;
    /**
     * Arguments for MessageFormat when building error texts; holds the product name from $1.
     */
    private final Object[] productArgs;
    /**
     * Used only through _access$100 to reach the panel that owns the wizard and progress bar.
     */
    private final JPanelAddWizardConfiguringNew$1 parentTask;

    JPanelAddWizardConfiguringNew$2(JPanelAddWizardConfiguringNew$1 parentTask, MacAddress macAddress,
            IpAddress ipAddress, IpAddress subnetMask, IpAddress gatewayIpAddress, IpAddress serverIpAddress,
            ProductInfo productInfo, Object[] productArgs) {
        this.parentTask = parentTask;
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
        this.subnetMask = subnetMask;
        this.gatewayIpAddress = gatewayIpAddress;
        this.serverIpAddress = serverIpAddress;
        this.productInfo = productInfo;
        this.productArgs = productArgs;
    }

    public void run() {
        // guardFlag is read once here and the snapshot steers the branches at the wait, info and
        // page steps, while the test and set checks read the live field; with a nonzero snapshot
        // the plain wait and info calls run and page 7 is shown whatever applianceReported is.
        int guard = AmpControllerAvr.guardFlag;
        Trace.logInfo(zkmToString(""), zkmToString(""));
        try {
            AidpDiscoverInfo newInfo = new AidpDiscoverInfo(0, macAddress, ipAddress, subnetMask,
                    gatewayIpAddress);
            // The session is built from the server address and subnet mask as numbers from
            // getLong.
            AidpSession aidpSession = new AidpSession(serverIpAddress.getLong(), subnetMask.getLong());
            JPanelAddWizardConfiguringNew._access$200(JPanelAddWizardConfiguringNew$1._access$100(parentTask), 25);
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            // The set step is only reached when the test returns 0; any nonzero code is logged
            // with its value and thrown as ExceptionRequestFailed, which the catch below turns
            // into the error page.
            int result = aidpSession.testIpConfiguration(newInfo);
            JPanelAddWizardConfiguringNew._access$200(JPanelAddWizardConfiguringNew$1._access$100(parentTask), 50);
            if (AmpControllerAvr.guardFlag != 0 || result != 0) {
                Trace.logError(zkmToString(""),
                        zkmToString("")
                        + result);
                throw new ExceptionRequestFailed();
            }
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            // Same rule as the test: a nonzero result from setting the configuration leads to the
            // error page.
            result = aidpSession.setIpConfiguration(newInfo);
            JPanelAddWizardConfiguringNew._access$200(JPanelAddWizardConfiguringNew$1._access$100(parentTask), 50);
            if (AmpControllerAvr.guardFlag != 0 || result != 0) {
                Trace.logError(zkmToString(""),
                        zkmToString("")
                        + result);
                throw new ExceptionRequestFailed();
            }
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));

            // Products in the Nautilus family, with the snapshot at 0, use the ASMP variants; the
            // others use the plain ones, and both wait on the new ipAddress.
            if (guard == 0 && Products.isNautilusFamily(productInfo.getID()))
                // Wait for the appliance via ASMP.
                JPanelAddWizardConfiguringNew$1._access$100(parentTask).waitForApplianceViaAsmp(ipAddress);
            else
                // Wait for the appliance.
                JPanelAddWizardConfiguringNew$1._access$100(parentTask).waitForAppliance(ipAddress);

            JPanelAddWizardConfiguringNew._access$200(JPanelAddWizardConfiguringNew$1._access$100(parentTask), 85);
            Trace.logInfo(zkmToString(""), zkmToString(""));
            // Stays false unless the info call reports success, which decides between page 7 and
            // page 13.
            boolean applianceReported = false;
            if (guard == 0 && Products.isNautilusFamily(productInfo.getID()))
                // Get the appliance info via ASMP.
                applianceReported = JPanelAddWizardConfiguringNew$1._access$100(parentTask)
                        .getApplianceInfoViaAsmp(ipAddress.getString());
            else
                // Get the appliance info.
                applianceReported = JPanelAddWizardConfiguringNew$1._access$100(parentTask)
                        .getApplianceInfo(ipAddress.getString());

            if (guard != 0 || applianceReported) {
                JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).showPage(7);
                return;
            } else {
                Trace.logError(zkmToString(""),
                        zkmToString(""));
                // This branch and the catch block store the same values in the same order before
                // page 13: two formatted texts, Boolean true, a plain resource string and Integer
                // 4; a change to one needs the same change in the other.
                JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""),
                        MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(zkmToString("")),
                                productArgs));
                JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""), new Boolean(true));
                JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""),
                        MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(zkmToString("")), productArgs));
                JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""),
                        JPanelAddWizardConfiguringNew.resources.getString(zkmToString("")));
                JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""), new Integer(4));
                JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).showPage(13);
                return;
            }
        } catch (Exception e) {
            // Any exception from the steps above, including a failed test or set, is logged with
            // its trace and ends on the same error page.
            Trace.logError(zkmToString(""),
                    zkmToString(""), e);
            JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""),
                    MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(zkmToString("")),
                            productArgs));
            JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""), new Boolean(true));
            JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""),
                    MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(zkmToString("")), productArgs));
            JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""),
                    JPanelAddWizardConfiguringNew.resources.getString(zkmToString("")));
            JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).putValue(zkmToString(""), new Integer(4));
            JPanelAddWizardConfiguringNew._access$000(JPanelAddWizardConfiguringNew$1._access$100(parentTask)).showPage(13);
        }
    }

    /**
     * Same position-keyed XOR as in $1, with the keys 120, 62, 112, 121, 104.
     */
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
            case 0:
                key = 120;
                break;

            case 1:
                key = 62;
                break;

            case 2:
                key = 112;
                break;

            case 3:
                key = 121;
                break;

            default:
                key = 104;
                break;
            }
            chars[index] = (char) (c ^ key);
        }

        return new String(chars);
    }

}
