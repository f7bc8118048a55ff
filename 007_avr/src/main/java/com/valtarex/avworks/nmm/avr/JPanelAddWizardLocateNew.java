/*
 * Wizard page that scans an IP address range for appliances that still have no IP address and
 * match the chosen product. When the page becomes active, it reads a start address, an end address
 * and a product from the wizard's shared values. It then starts a background thread that runs an
 * AIDP discover over that range, while a ThreadContinuous subclass pushes the progress bar
 * forward. Matching results, deduplicated by MAC address, are stored back into the wizard and page
 * 5 is shown. If nothing matches, nothing replies or discovery throws, error texts and flags are
 * stored and page 13 is shown instead.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardLocateNew extends JPanel implements InterfaceWizardPanel {
    // General internal vars
    static ResourceManager resourceManager = ResourceManager.getManager(decode(""));
    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";
    /**
     * Replaced in the constructor by an array taken from the wizard; it is only used in jbInit to
     * fill the placeholders of the message label.
     */
    private Object[] formatArgs = {decode("")};
    JWrappingLabel messageLabel = new JWrappingLabel();
    JWrappingLabel hintLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JProgressBar progressBar = new JProgressBar();

    /**
     * Copies the wizard, page ID and title, builds the GUI, then calls onInit; the wizard must
     * already hold the format arguments, because jbInit uses them.
     */
    public JPanelAddWizardLocateNew(JDialogWizard _wizard, int _pageId, String _title) throws ExceptionConstructorFailed {
        wizard = _wizard;
        pageId = _pageId;
        title = _title;
        // This has to run before jbInit, which formats the message with formatArgs. A wrong type
        // here throws ClassCastException outside the try block, so it is not turned into
        // ExceptionConstructorFailed.
        formatArgs = (Object[])wizard.getValue(decode(""));

        try {
            jbInit();
        }
        catch (Exception e) {
            Trace.logError(decode(""), decode(""));
            // Any exception from building the GUI is logged and replaced by
            // ExceptionConstructorFailed, so callers see a single failure type; onInit is then not
            // reached.
            throw new ExceptionConstructorFailed();
        }
        onInit();
    }

    /**
     * Build the GUI.
     */
    void jbInit() throws Exception {
        messageLabel.setText(MessageFormat.format(resourceManager.getString(decode("")), formatArgs));
        setLayout(layout);
        hintLabel.setText(resourceManager.getString(decode("")));
        
        // Three rows in one column: the message, the hint 12 pixels below it, then the progress
        // bar. Both labels fill the width, with a horizontal weight of 0.5.
        this.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));        
        // This row is the only one with a vertical weight, so it takes the spare height. The NORTH
        // anchor keeps the bar just under the hint, and ipadx of 150 widens the bar beyond its
        // minimum width, since fill is NONE.
        this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
             ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    public String getTitle() {
        return title;
    }

    public int getID() {
        return pageId;
    }
    
    /**
     * Progress driver that knows nothing of discovery: each performTask call raises its own
     * counter by 10 and hands it to setProgress. It is started before discovery and stopped in the
     * finally block, so the bar shows elapsed time rather than real scan progress.
     */
    private class ThreadProgress extends ThreadContinuous {
        private int progress = 0;
        
        public ThreadProgress() {
            super(1000L);
        }
        
        protected void performTask() {
            // The counter keeps growing after the bar's maximum of 100. For example, the eleventh
            // call sends 110, which setProgress clamps to 100.
            progress += 10;
            setProgress(progress);
        }
    }

    public void onInit() {
        // Nothing to do.
    }
    
    /**
     * Callable from any thread, because the update is posted to the Swing event queue. Values up
     * to the bar's maximum are shown as given; larger ones are logged and shown as the maximum, so
     * a long scan leaves the bar full rather than failing.
     */
    public void setProgress(final int progressValue) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int maxProgress = progressBar.getMaximum();
                if (progressValue <= maxProgress) {
                    Trace.logInfo(
                        decodeProgress(""),
                        (new StringBuffer()).append(decodeProgress("")).append(progressValue).toString()
                    );
                    progressBar.setValue(progressValue);
                } else {
                    Trace.logInfo(
                        decodeProgress(""),
                        (new StringBuffer()).append(decodeProgress("")).append(progressValue).toString()
                    );
                    progressBar.setValue(maxProgress);
                }
            }
        });
    }

    /**
     * Runs its setup on the event dispatch thread, then hands the network work to a new thread, so
     * the dialog stays responsive while discover waits for replies.
     */
    public void onSetActive() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Swing components may only be configured from the event dispatch thread.
                String modelNameShort = AVWorksBranding.getApplianceName(true);
                String modelNameLong =  AVWorksBranding.getApplianceName(false);
                Object[] formatArgsShort = {modelNameShort};
                Object[] formatArgsLong = {modelNameLong};
                Trace.logInfo(decodeStart(""), decodeStart(""));

                wizard.setWizardButtons(8);
                wizard.setDefaultButton(8);
                
                try {
                    // Resets the range to 0..100 and the value to 0 on each activation, so
                    // returning to this page starts an empty bar. With steps of 10, ThreadProgress
                    // fills it after ten calls.
                    progressBar.setMinimum(0);
                    progressBar.setMaximum(100);
                    progressBar.setValue(0);
                }
                catch (Exception e) {
                    // Progress bar setup errors are ignored.
                }
                
                // Get the values...
                final IpAddress startAddress = (IpAddress)wizard.getValue(decodeStart(""));
                // Read on the event dispatch thread and captured as final locals, so the discovery
                // thread uses the values present when the page was activated.
                final IpAddress endAddress = (IpAddress)wizard.getValue(decodeStart(""));
                final ProductInfo product = (ProductInfo)wizard.getValue(decodeStart(""));
    
                // Run the discovery in a separate thread.
                Thread discoverThread = new Thread(new Runnable() {
                    public void run() {
                        // Send AIDP DISCOVER request.
                        Trace.logInfo(decodeDiscover(""), decodeDiscover(""));
                        // A new progress thread is made for each discovery run. It is started
                        // before the try block and stopped in its finally block, so it stops after
                        // success, after an empty result and after an exception.
                        ThreadProgress progressThread = new ThreadProgress();
                        Trace.logInfo(decodeDiscover(""), decodeDiscover(""));
                        progressThread.start();
                        Trace.logInfo(decodeDiscover(""), (new StringBuffer()).append(decodeDiscover("")).append(
                                        startAddress.getString()).toString());
                        try {
                            // The range is given as the two addresses' long values. A null start
                            // or end address would fail in startAddress.getString() above, before
                            // the try block.
                            AidpSession aidpSession = new AidpSession(startAddress.getLong()
                                , endAddress.getLong());
                            AidpDiscoverInfo[] discoverInfo = aidpSession.discover();
                            // No replies at all: the same five values as the other failure paths
                            // are stored (two formatted texts, a true flag, a plain text and the
                            // number 5), and then page 13 is shown.
                            if (discoverInfo.length == 0) {
                                Trace.logError(decodeDiscover(""),
                                                decodeDiscover(""));
                                wizard.putValue(decodeDiscover(""),
                                                MessageFormat.format(resourceManager.getString(decodeDiscover("")), formatArgsShort));
                                wizard.putValue(decodeDiscover(""), new Boolean(true));
                                wizard.putValue(decodeDiscover(""),
                                                MessageFormat.format(resourceManager.getString(decodeDiscover("")), formatArgsLong));
                                wizard.putValue(decodeDiscover(""),
                                                resourceManager.getString(decodeDiscover("")));
                                wizard.putValue(decodeDiscover(""), new Integer(5));
                                wizard.showPage(13);
                            } else {
                                // Collect the appliances that have no IP address configured yet
                                // and match the selected product, without duplicates.
                                Vector properDiscoverInfo = new Vector();
                                for (int i = 0; i < discoverInfo.length; i++) {
                                    long ipAddress = (discoverInfo[i].getIpAddress().getLong());
                                    // Only replies whose address is 0 or 4294967295 (all 32 bits
                                    // set) are candidates; any other address is just logged and
                                    // skipped.
                                    if ((ipAddress == 0) || (ipAddress == 4294967295L)) {
                                        Trace.logInfo(decodeDiscover(""),
                                                        (new StringBuffer()).append(decodeDiscover("")).append(discoverInfo[i].getMacAddress().getString()).append(decodeDiscover("")).toString());
                                        int productId = Products
                                                        .getProductIDForModelType(discoverInfo[i].getModel());
                                        Trace.logInfo(decodeDiscover(""), 
                                                        (new StringBuffer()).append(decodeDiscover("")).append(productId).append(
                                                        decodeDiscover("")).append(product.getID()).toString());
                                        // A candidate is kept only when the product ID for its
                                        // model equals the ID of the product chosen in the wizard.
                                        if (productId == product.getID()) {
                                            // Skip appliances whose MAC address was already collected.
                                            boolean dupe = false;
                                            // Linear scan of the kept entries, comparing MAC
                                            // address strings. For example, with replies A, B and
                                            // A again for the same product, only the first A and B
                                            // are kept, in order.
                                            if (properDiscoverInfo.size() > 0) {
                                                String discoveryMacString = discoverInfo[i].getMacAddress()
                                                        .getString();
                                                for (int j = 0; j < properDiscoverInfo
                                                        .size(); j++) {
                                                    AidpDiscoverInfo properDiscoverInfoEntry =
                                                        (AidpDiscoverInfo)properDiscoverInfo.elementAt(j);
                                                    String properDiscoverInfoEntryMacString =
                                                        properDiscoverInfoEntry.getMacAddress().getString();

                                                    if (properDiscoverInfoEntryMacString.equals(discoveryMacString)) {
                                                        dupe = true;
                                                        break;
                                                    }
                                                } // for
                                            } // if size > 0
                                            if (!dupe) {
                                                properDiscoverInfo.addElement(discoverInfo[i]);
                                            }
                                        }
                                    } else {
                                        Trace.logInfo(decodeDiscover(""),
                                                        (new StringBuffer()).append(decodeDiscover("")).append(discoverInfo[i].getMacAddress().getString()).append(
                                                        decodeDiscover("")).append(discoverInfo[i].getIpAddress().getString()).toString());
                                    }
                                }
                            
                                // Vector.copyInto fills an array of exactly the kept size, and
                                // that array is what the wizard stores for page 5.
                                if (properDiscoverInfo.size() > 0) {
                                    AidpDiscoverInfo[] returnDiscoverInfo =
                                        new AidpDiscoverInfo[properDiscoverInfo.size()];
                                    properDiscoverInfo.copyInto(returnDiscoverInfo);
                                    wizard.putValue(decodeDiscover(""), returnDiscoverInfo);
                                    wizard.showPage(5);
                                } else {
                                    // Replies came back but none passed the address, product and
                                    // duplicate filters; this is handled exactly like the
                                    // empty-reply case.
                                    Trace.logError(decodeDiscover(""), decodeDiscover(""));
                                    wizard.putValue(decodeDiscover(""), 
                                                    MessageFormat.format(resourceManager.getString(decodeDiscover("")), formatArgsShort));
                                    wizard.putValue(decodeDiscover(""), 
                                                    new Boolean(true));
                                    wizard.putValue(decodeDiscover(""), 
                                                    MessageFormat.format(resourceManager.getString(decodeDiscover("")), formatArgsLong));
                                    wizard.putValue(decodeDiscover(""), 
                                                    resourceManager.getString(decodeDiscover("")));
                                    wizard.putValue(decodeDiscover(""), 
                                                    new Integer(5));
                                    wizard.showPage(13);
                                }
                            }
                        } catch (Exception Ex) {
                            // Catches failures from creating the session, from discover and from
                            // the filtering, logs the exception, and leads to the same error
                            // values and page 13 as the empty case.
                            Trace.logError(decodeDiscover(""),
                                            decodeDiscover(""), Ex);
                            wizard.putValue(decodeDiscover(""), 
                                            MessageFormat.format(resourceManager.getString(decodeDiscover("")), formatArgsShort));
                            wizard.putValue(decodeDiscover(""), new Boolean(true));
                            wizard.putValue(decodeDiscover(""), 
                                            MessageFormat.format(resourceManager.getString(decodeDiscover("")), formatArgsLong));
                            wizard.putValue(decodeDiscover(""), 
                                            resourceManager.getString(decodeDiscover("")));
                            wizard.putValue(decodeDiscover(""), 
                                            new Integer(5));
                            wizard.showPage(13);
                        } finally {
                            progressThread.stopThread();
                        }
                    }
                });
                Trace.logInfo(decodeStart(""), decodeStart(""));
                // Started only after everything it captures is set, on the event dispatch thread,
                // which returns at once while the discovery runs.
                discoverThread.start();
            }
        });
    }

    /**
     * Returns -1 rather than a page ID. Leaving this page forward is done by the showPage calls at
     * the end of discovery.
     */
    public int onNext() {
        return -1;
    }
    
    public int onBack() {
        // Going back uses the wizard's own record of the previous page, so this page needs no
        // fixed predecessor.
        return wizard.getPreviousPageID();
    }
    
    public boolean onFinish() {
        return true;
    }
    
    public void onDestroy() {
        // Nothing to do.
    }
    
    /**
     * XORs each character with one of five constants, chosen by its index modulo 5, and builds a
     * new string. Because XOR undoes itself, the same method maps its output back to its input. An
     * empty input yields an empty string.
     */
    private static String decode(String string) {
                char[] ca = string.toCharArray();
                for (int x = 0, len = ca.length; x < len; x ++) {
                    int i = ca[x];
                    switch (x % 5) {
                    case 0:
                        i ^= 50;
                        break;
                    case 1:
                        i ^= 9;
                        break;
                    case 2:
                        i ^= 28;
                        break;
                    case 3:
                        i ^= 63;
                        break;
                    default:
                        i ^= 56;
                    }
                    ca[x] = (char)i;
                }
                return new String (ca);
            }
    /**
     * Same scheme as decode with a different set of five constants; used for the log texts in
     * setProgress.
     */
    private static String decodeProgress(String string) {
                char[] ca = string.toCharArray();
                for (int x = 0, len = ca.length; x < len; x ++) {
                    int i = ca[x];
                    switch (x % 5) {
                    case 0:
                        i ^= 37;
                        break;
                    case 1:
                        i ^= 51;
                        break;
                    case 2:
                        i ^= 98;
                        break;
                    case 3:
                        i ^= 53;
                        break;
                    default:
                        i ^= 102;
                    }
                    ca[x] = (char)i;
                }
                return new String (ca);
            }
    /**
     * Same scheme with its own five constants; used for the keys and log texts in onSetActive
     * outside the discovery thread.
     */
    private static String decodeStart(String string) {
                char[] ca = string.toCharArray();
                for (int x = 0, len = ca.length; x < len; x ++) {
                    int i = ca[x];
                    switch (x % 5) {
                    case 0:
                        i ^= 103;
                        break;
                    case 1:
                        i ^= 44;
                        break;
                    case 2:
                        i ^= 69;
                        break;
                    case 3:
                        i ^= 42;
                        break;
                    default:
                        i ^= 127;
                    }
                    ca[x] = (char)i;
                }
                return new String (ca);
            }
    /**
     * Same scheme with its own five constants; used for every key, resource name and log text
     * inside the discovery thread.
     */
    private static String decodeDiscover(String string) {
                char[] ca = string.toCharArray();
                for (int x = 0, len = ca.length; x < len; x ++) {
                    int i = ca[x];
                    switch (x % 5) {
                    case 0:
                        i ^= 82;
                        break;
                    case 1:
                        i ^= 82;
                        break;
                    case 2:
                        i ^= 70;
                        break;
                    case 3:
                        i ^= 84;
                        break;
                    default:
                        i ^= 81;
                    }
                    ca[x] = (char)i;
                }
                return new String (ca);
            }
}
