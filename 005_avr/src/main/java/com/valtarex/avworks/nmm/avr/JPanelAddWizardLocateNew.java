/*
 * Wizard page that looks for new appliances. It lays out a message label, a status label and a
 * progress bar. onSetActive queues $2, which starts discovery on its own thread, and that thread
 * moves the wizard on with showPage. setProgress queues $1, so bar updates from any thread run on
 * the event thread. onNext returns -1, so progress depends on the discovery result, while Back
 * returns to the wizard's previous page.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardLocateNew extends JPanel implements
        InterfaceWizardPanel {

    /**
     * Static so the discovery runnable can format its error messages from the same resources.
     */
    static ResourceManager resources = ResourceManager
            .getManager(zkmToString(""));

    private JDialogWizard wizard = null;

    private int pageId = -1;

    private String title = "";

    /**
     * Replaced in the constructor by a wizard value; used as MessageFormat arguments for the
     * message label.
     */
    private Object[] wizardValues = { zkmToString("") };

    JWrappingLabel messageLabel = new JWrappingLabel();

    JWrappingLabel statusLabel = new JWrappingLabel();

    GridBagLayout layout = new GridBagLayout();

    JProgressBar progressBar = new JProgressBar();

    public JPanelAddWizardLocateNew(JDialogWizard wizard, int pageId,
            String title) throws ExceptionConstructorFailed {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;

        // Must run before jbInit, because the message text is formatted from these values.
        wizardValues = (Object[]) this.wizard.getValue(zkmToString(""));

        // Any layout failure is logged and rethrown as ExceptionConstructorFailed, without the
        // original exception.
        try {
            jbInit();
        } catch (Exception ex) {
            Trace.logError(zkmToString(""), zkmToString(""));
            throw new ExceptionConstructorFailed();
        }

        onInit();
    }

    void jbInit() throws Exception {

        messageLabel.setText(MessageFormat.format(resources
                .getString(zkmToString("")), wizardValues));

        setLayout(layout);

        statusLabel.setText(resources.getString(zkmToString("")));

        // All three components share column 0, in rows 0, 1 and 2.
        add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        add(statusLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));

        // ipadx 150 widens the bar, and weighty 0.5 gives it spare vertical space while it stays
        // anchored at the top.
        add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(12, 0, 0, 0),
                150, 0));

    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#getTitle()
     */
    public String getTitle() {
        return title;
    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#getID()
     */
    public int getID() {
        return pageId;
    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onInit()
     */
    public void onInit() {

    }

    public void setProgress(int i) {
        // Safe to call from the progress thread, because the update is queued onto the event
        // thread. Values above the bar's maximum are capped by $1.
        SwingUtilities.invokeLater(new JPanelAddWizardLocateNew$1(this, i));
    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onSetActive()
     */
    public void onSetActive() {
        // Queued rather than run directly, so setup happens after the wizard finishes activating
        // the page.
        SwingUtilities.invokeLater(new JPanelAddWizardLocateNew$2(this));
    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onNext()
     */
    public int onNext() {
        // Returns -1 in place of a page ID; the next page is chosen by the discovery thread with
        // showPage.
        return -1;
    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onBack()
     */
    public int onBack() {
        return wizard.getPreviousPageID();
    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onFinish()
     */
    public boolean onFinish() {
        return true;
    }

    /**
     * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onDestroy()
     */
    public void onDestroy() {

    }

    /**
     * Lets the runnables reach the private wizard field.
     */
    static JDialogWizard _access$000(JPanelAddWizardLocateNew panel) {
        return panel.wizard;
    }

    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= ('o');
                    break;
                case 1:
                    chars[i] ^= ('W');
                    break;
                case 2:
                    chars[i] ^= ('>');
                    break;
                case 3:
                    chars[i] ^= (';');
                    break;
                default:
                    chars[i] ^= ('\\');
            }
        }

        return new String(chars);
    }
}
