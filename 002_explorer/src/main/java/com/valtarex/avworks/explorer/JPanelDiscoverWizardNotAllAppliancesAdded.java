package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardNotAllAppliancesAdded
        extends JPanel implements InterfaceWizardPanel
{
    static ResourceManager resourceManager   = ResourceManager.getManager(zkmToString(""));

    GridBagLayout          layout            = new GridBagLayout();

    private JDialogWizard  wizard            = null;
    private int            pageId            = 7;
    private int            fallbackId        = -1;
    private String         title             = "";
    JScrollPane            applianceScrollPane = new JScrollPane();
    JWrappingLabel         messageLabel      = new JWrappingLabel();

    public JPanelDiscoverWizardNotAllAppliancesAdded(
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
        this.setLayout(layout);
        applianceScrollPane.setPreferredSize(new Dimension(260, 100));


        String messageLabelString = resourceManager.getString(zkmToString(""));
        messageLabelString = MessageFormat.format(messageLabelString, new Object[] {BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNameSingular()});
        messageLabel.setText(messageLabelString);
        this.add(applianceScrollPane,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        this.add(messageLabel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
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
                wizard.setWizardButtons(24);
                wizard.setDefaultButton(16);

                // show the component stored in the wizard data, if there is one
                Component c = (Component) wizard.getValue(zkmToString(""));
                if (c == null)
                {
                    applianceScrollPane.setVisible(false);
                    return;
                }
                applianceScrollPane.setViewportView(c);
                applianceScrollPane.setVisible(true);
            }
            private String zkmToString(String zkmStr)
            {
                char[] key = { 'T', 'R', '\u001f', '6', '8' }, encodedStr = zkmStr
                        .toCharArray();
                int len = encodedStr.length;
                for (int i = 0; i < len; i++)
                {
                    encodedStr[i] ^= key[i % key.length];
                }
                return new String(encodedStr);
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
        return -1;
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
        char[] key = { '%', '\\', '\u000b', '5', '=' }, encodedStr = zkmStr
                .toCharArray();
        int len = encodedStr.length;
        for (int i = 0; i < len; i++)
        {
            encodedStr[i] ^= key[i % key.length];
        }
        return new String(encodedStr);
    }
}
