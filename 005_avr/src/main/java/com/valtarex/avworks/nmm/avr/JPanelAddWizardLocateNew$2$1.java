/*
 * Discovers appliances off the event thread. It starts a ThreadProgress so the bar keeps moving,
 * runs an AIDP discovery over the start-to-end address range, and keeps only entries that have no
 * address yet, match the chosen product and have a MAC not already kept. If any remain, they are
 * stored in the wizard and page 5 is shown. Otherwise an error message, a Boolean, a short-name
 * message, a resource string and Integer 5 are stored and page 13 is shown. Exceptions take the
 * same error route, and the progress thread is stopped on every exit.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.text.MessageFormat;
import java.util.Vector;

class JPanelAddWizardLocateNew$2$1
        implements Runnable
{
    /**
     * First and last address of the range to scan, passed to AidpSession as longs.
     */
    private final IpAddress startAddress;
    private final IpAddress endAddress;
    /**
     * Single-element argument arrays for MessageFormat, holding the full and short appliance
     * names.
     */
    private final Object[] applianceNameArgs;
    private final Object[] applianceShortNameArgs;
    /**
     * Product chosen earlier in the wizard. Discovered models whose product ID differs are
     * dropped.
     */
    private final ProductInfo product;
    /**
     * Holder of the panel; reached through _access$100 to get the panel and its wizard.
     */
    private final JPanelAddWizardLocateNew$2 parent;

    JPanelAddWizardLocateNew$2$1(JPanelAddWizardLocateNew$2 parent, IpAddress startAddress, IpAddress endAddress, Object[] applianceNameArgs, Object[] applianceShortNameArgs, ProductInfo product) {
        this.parent = parent;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.applianceNameArgs = applianceNameArgs;
        this.applianceShortNameArgs = applianceShortNameArgs;
        this.product = product;
    }

    public void run() {
        boolean dazzle = AmpControllerAvr.skipChecks;

        Trace.logInfo(zkmToString(""), zkmToString(""));

        // Each tick of this thread calls panel.setProgress, so the bar climbs in steps of 10.
        JPanelAddWizardLocateNew$ThreadProgress progress = new JPanelAddWizardLocateNew$ThreadProgress(JPanelAddWizardLocateNew$2._access$100(parent));

        Trace.logInfo(zkmToString(""), zkmToString(""));

        // Started before discover(), so the bar moves while discovery blocks.
        progress.start();

        Trace.logInfo(zkmToString(""), zkmToString("") + startAddress.getString());

        Vector foundAppliances = null;

        try {
            // A null start or end address throws here; the catch below turns that into the error
            // route.
            AidpSession session = new AidpSession(startAddress.getLong(), endAddress.getLong());
            AidpDiscoverInfo[] infos = session.discover();
            // When skipChecks is true, no results are examined and no error values are set;
            // control goes straight to page 13.
            if (!dazzle) {
                if (infos.length != 0) {
                    foundAppliances = new Vector();

                    for (int i = 0; i < infos.length; i++) {
                        IpAddress ip = infos[i].getIpAddress();

                        // appliances that already have an address are skipped
                        if ((ip.getLong() != 0L) && (ip.getLong() != 4294967295L))
                        {
                            Trace.logInfo(zkmToString(""), zkmToString("") + infos[i].getMacAddress().getString() + zkmToString("") + ip.getString());
                            continue;
                        }
                        Trace.logInfo(zkmToString(""), zkmToString("") + infos[i].getMacAddress().getString() + zkmToString(""));

                        // The model type reported by the appliance is mapped to a product ID so it
                        // can be compared with the chosen product.
                        int productID = Products.getProductIDForModelType(infos[i].getModel());

                        Trace.logInfo(zkmToString(""), zkmToString("") + productID + zkmToString("") + product.getID());

                        if (productID != product.getID())
                            continue;
                        boolean foundDuplicate = false;

                        // Linear scan by MAC string. If two entries share a MAC, the first one
                        // kept wins and later ones are dropped.
                        if (foundAppliances.size() > 0) {
                            String mac = infos[i].getMacAddress().getString();

                            for (int j = 0; j < foundAppliances.size(); j++) {
                                String compare = ((AidpDiscoverInfo)foundAppliances.elementAt(j)).getMacAddress().getString();

                                if (compare.equals(mac))
                                {
                                    foundDuplicate = true;
                                    break;
                                }
                            }
                        }
                        if (!foundDuplicate)
                            foundAppliances.addElement(infos[i]);
                    }

                    if (foundAppliances.size() > 0) {
                        // The Vector is copied into a typed array, so the wizard value is an
                        // AidpDiscoverInfo[] rather than a list.
                        AidpDiscoverInfo[] foundInfos = new AidpDiscoverInfo[foundAppliances.size()];
                        foundAppliances.copyInto(foundInfos);

                        JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), foundInfos);

                        JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).showPage(5);
                        // Returning here skips showPage(13). The finally block still stops the
                        // progress thread.
                        return;
                    }
                    // Entries were found, but every one was filtered out. The same five values are
                    // stored as when nothing responded.
                    Trace.logError(zkmToString(""), zkmToString(""));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), MessageFormat.format(JPanelAddWizardLocateNew.resources.getString(zkmToString("")), applianceNameArgs));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), new Boolean(true));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), MessageFormat.format(JPanelAddWizardLocateNew.resources.getString(zkmToString("")), applianceShortNameArgs));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), JPanelAddWizardLocateNew.resources.getString(zkmToString("")));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), new Integer(5));
                } else {
                    // Discovery returned no entries at all.
                    Trace.logError(zkmToString(""), zkmToString(""));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), MessageFormat.format(JPanelAddWizardLocateNew.resources.getString(zkmToString("")), applianceNameArgs));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), new Boolean(true));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), MessageFormat.format(JPanelAddWizardLocateNew.resources.getString(zkmToString("")), applianceShortNameArgs));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), JPanelAddWizardLocateNew.resources.getString(zkmToString("")));

                    JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), new Integer(5));
                }
            }

            // Reached after either failure branch, or when skipChecks is true.
            JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).showPage(13);
        } catch (Exception e) {
            // Any exception, including from discover() or a null address, stores the same five
            // error values and goes to page 13.
            Trace.logError(zkmToString(""), zkmToString(""), e);

            JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), MessageFormat.format(JPanelAddWizardLocateNew.resources.getString(zkmToString("")), applianceNameArgs));

            JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), new Boolean(true));

            JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), MessageFormat.format(JPanelAddWizardLocateNew.resources.getString(zkmToString("")), applianceShortNameArgs));

            JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), JPanelAddWizardLocateNew.resources.getString(zkmToString("")));

            JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).putValue(zkmToString(""), new Integer(5));

            JPanelAddWizardLocateNew._access$000(JPanelAddWizardLocateNew$2._access$100(parent)).showPage(13); } finally {
            // Runs on every path, including the early return after page 5 and the catch.
            progress.stopThread();
        }
    }

    /**
     * Same XOR loop as in the other classes, with its own five key characters.
     */
    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= ('7');
                    break;
                case 1:
                    chars[i] ^= ('w');
                    break;
                case 2:
                    chars[i] ^= ('&');
                    break;
                case 3:
                    chars[i] ^= ('i');
                    break;
                default:
                    chars[i] ^= ('n');
            }
        }

        return new String(chars);
    }
}
