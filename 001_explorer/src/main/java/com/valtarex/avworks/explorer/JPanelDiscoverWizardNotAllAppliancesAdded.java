/*
 * A wizard page that ends the flow after some of the chosen appliances could not be added. Its
 * constructor stores the wizard, page id and title, then jbInit builds a message filled with the
 * branded appliance names and places a scroll pane under it. Each time the page is shown,
 * onSetActive reads a component that an earlier step stored in the wizard. It shows that component
 * in the scroll pane, or hides the pane when nothing was stored. Next never leaves this page, Back
 * returns to the wizard's previous page, and Finish is always allowed.
 */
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

/**
 * This wizard panel is shown when not all of the selected appliances could be added.
 */
public class JPanelDiscoverWizardNotAllAppliancesAdded extends JPanel
		implements InterfaceWizardPanel
{
	/**
	 * Shared by all instances of the panel; jbInit reads the message text from it.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
    
    GridBagLayout layout = new GridBagLayout();  
    private JDialogWizard wizard = null;
    /**
     * Default only; the constructor always replaces it with its pageId argument.
     */
    private int pageId = 7;
    private int pageIndex = -1;
    private String title = "";
    JScrollPane scrollPane = new JScrollPane();
    JWrappingLabel messageLabel = new JWrappingLabel();
   
    public JPanelDiscoverWizardNotAllAppliancesAdded(JDialogWizard wizard, int pageId, String title)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        // Any exception from building the layout is caught and logged, so the constructor never
        // throws, but the panel may then be only partly built.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError(zkmToString(""), zkmToString(""));
            Trace.logError(zkmToString(""), e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
    	this.setLayout(layout);
    	// The scroll pane is added with fill NONE, so this 260x100 preferred size is the size it
    	// keeps rather than stretching with the panel.
    	scrollPane.setPreferredSize(new Dimension(260,100));
    	
        String message = resourceManager.getString(zkmToString(""));
    	// MessageFormat puts the plural appliance name into placeholder {0} and the singular name
    	// into {1} of the resource text.
    	message = MessageFormat.format(message, BrandingInfo.getApplianceNamePlural(),
                    BrandingInfo.getApplianceNameSingular());

        messageLabel.setText(message);
        
        // Grid row 2 places the scroll pane below the message label in row 1, anchored to the
        // top-left of its cell.
        this.add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        
        this.add(messageLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        
    }
    
    @Override
    public String getTitle()
    {
        return title;
    }
    
    @Override
    public int getID()
    {
        return pageId;
    }
    
    @Override
    public void onInit()
    {
    }
    
    @Override
    public void onSetActive()
    {
        // Queued to run later on the Swing event thread rather than inside the wizard's
        // page-switch call.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
            	wizard.setWizardButtons(24);
                wizard.setDefaultButton(16);

                // The component comes from the wizard's shared value store, so an earlier page
                // must have put it there. A null value hides the scroll pane, and any other value
                // becomes its viewport view.
                Component component = (Component)wizard.getValue(zkmToStringOnSetActive(""));
                if (component == null)
                {
                    scrollPane.setVisible(false);
                    return;
                }
                
            	scrollPane.setViewportView(component);
                scrollPane.setVisible(true);

            }
        });
    }

    @Override
    public int onNext()
    {
        /* We don't go forward, we are at the end of the line. */
        return -1;
    }
    
    @Override
    public int onBack()
    {
        // Goes to whatever page the wizard recorded as previous, not to a fixed id.
        return wizard.getPreviousPageID();
    }
    
    @Override
    public boolean onFinish()
    {
        // Finish needs no checks on this page, so it always returns true.
        return true;
    }

    @Override
    public void onDestroy()
    {
    }

    /**
     * Decodes an XOR-obfuscated string constant of this panel.
     */
    private static String zkmToString(String s)
    {
        // Each character is XORed with one of five keys, chosen by its index modulo 5, so the keys
        // repeat every five characters. For example, index 7 gives 7 % 5 = 2 and key 62. Because
        // XOR undoes itself, applying the method twice returns the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 102;
                break;
            case 1:
                key = 18;
                break;
            case 2:
                key = 62;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 100;
                break;
            }
            chars[index] = (char)(c ^ key);
        }
        return new String(chars);
    }

    /**
     * Decodes an XOR-obfuscated string constant used when the page becomes active.
     */
    private static String zkmToStringOnSetActive(String s)
    {
        // Works like zkmToString but cycles through its own five keys. For example, index 7 maps
        // to case 2 and key 42.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 17;
                break;
            case 1:
                key = 24;
                break;
            case 2:
                key = 42;
                break;
            case 3:
                key = 98;
                break;
            default:
                key = 51;
                break;
            }
            chars[index] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
