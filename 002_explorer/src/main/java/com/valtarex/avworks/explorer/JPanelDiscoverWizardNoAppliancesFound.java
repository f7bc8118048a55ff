package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardNoAppliancesFound
        extends JPanel implements InterfaceWizardPanel
{
    static ResourceManager resourceManager   = ResourceManager.getManager(zkmToString(""));

    GridBagLayout          layout            = new GridBagLayout();

    private JDialogWizard  wizard            = null;
    private int            pageId            = 4;
    private int            fallbackId        = 5;
    private String         title             = "";

    JWrappingLabel         messageLabel      = new JWrappingLabel();

    public JPanelDiscoverWizardNoAppliancesFound(
            JDialogWizard wizard,
            int pageId,
            String title)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;

        try
        {
            jbInit();
        }
        catch (Exception exc)
        {
            Trace.logError(zkmToString(""),
                    zkmToString(""));
            Trace.logError(zkmToString(""),
                    exc.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        String messageLabelString = resourceManager.getString(zkmToString(""));
        messageLabelString = MessageFormat.format(messageLabelString, new Object[] {BrandingInfo.getApplianceNamePlural()});
        messageLabel.setText(messageLabelString);

        this.setLayout(layout);
        this.add(messageLabel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
    }

    /**
     * Get the title associated with this panel.
     * 
     * @return the title
     * 
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Get the ID of this panel
     * 
     * @return int that is the identifier for this panel.
     * 
     */
    public int getID()
    {
        return pageId;
    }

    /**
     * This method is called to initalize this panel. The panel should load any
     * state when this method is called.
     * 
     */
    public void onInit()
    {
    }

    /**
     * This method is called to set this panel to be the active panel.
     * 
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                wizard.setWizardButtons(25);
                wizard.setDefaultButton(2);
            }
        });
    }

    /**
     * This method is called when the user presses the Next button in the wizard
     * and can be used to provide custom logic to control the flow of page
     * changes.
     * 
     * @return the ID of the page to be displayed next.
     * 
     */
    public int onNext()
    {
        return 3;
    }

    /**
     * This method is called when the user presses the Back button in the wizard
     * and can be used to provide custom logic to control the flow of page
     * changes.
     * 
     * @return the ID of the page to be displayed.
     * 
     */
    public int onBack()
    {
        return wizard.getPreviousPageID();
    }

    /**
     * This method is called when the user presses the Finish button in the
     * wizard and can be used to provide custom logic to control the flow of
     * events in the wizard.
     * 
     * @return true to allow the event to pass to the default logic, false to
     *         prevent the event from passing on to the default logic.
     * 
     */
    public boolean onFinish()
    {
        return true;
    }

    /**
     * This method is called when the wizard is no longer running. The panel
     * should save any information necessary and cleanup any resources before
     * the panel gets garbage collected when this method is called.
     */
    public void onDestroy()
    {
    }

    private static String zkmToString(String zkmStr)
    {
        char[] key = { 'e', '\u000b', '^', '\u0006', '$' }, encodedStr = zkmStr
                .toCharArray();
        int len = encodedStr.length;
        for (int i = 0; i < len; i++)
        {
            encodedStr[i] ^= key[i % key.length];
        }
        return new String(encodedStr);
    }
}
