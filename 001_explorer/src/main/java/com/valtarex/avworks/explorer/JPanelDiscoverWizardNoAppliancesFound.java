/*
 * Shows a wizard page that contains only a wrapping message, formatted from a resource string with
 * the plural appliance name. When the page becomes active, the wizard buttons are set to Back and
 * Cancel. There is no input to check: onBack returns the wizard's previous page ID, onNext returns
 * a fixed ID, and onFinish accepts without conditions.
 */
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

public class JPanelDiscoverWizardNoAppliancesFound extends JPanel implements InterfaceWizardPanel
{
	/**
	 * Static and shared by every instance; it supplies the message pattern.
	 */
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
	GridBagLayout layout = new GridBagLayout();
	private JDialogWizard wizard = null;
	private int pageId = 4;
	private int defaultPageId = 5;
	private String title = "";
	JWrappingLabel messageLabel = new JWrappingLabel();

	public JPanelDiscoverWizardNoAppliancesFound(JDialogWizard wizard, int pageId, String title)
	{
	    this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		
		try {
		    jbInit();
		} catch (Exception e) {
			Trace.logError(zkmToString(""), zkmToString(""));
			Trace.logError(zkmToString(""), e.getMessage());
		}
	}

	void jbInit() throws Exception
	{
		// MessageFormat places the plural appliance name into the pattern as argument 0.
		messageLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), BrandingInfo.getApplianceNamePlural()));
		this.setLayout(layout);
		
		// The only cell has weights 1 and 1 and fills both ways, so the label takes the whole
		// panel and wraps at the panel's width.
		this.add(messageLabel,
				 new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				 GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
	}

	public String getTitle()
	{
		return title;
	}

	public int getID()
	{
	    return pageId;
	}

	public void onInit()
	{
	}

	public void onSetActive()
	{
		// Queued to the event thread. The mask combines only BACK and CANCEL.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run()
		    {
		    	 
		    	 Trace.logInfo("Set buttons", "running");
		    	 wizard.setWizardButtons(JDialogWizard.BACK|JDialogWizard.CANCEL);
		    	 
		    }
		});
	}

	public int onNext()
	{
	    // Fixed page ID, independent of the pageId and defaultPageId fields.
	    return 3;
	}
	
	public int onBack()
	{
	    return wizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}
	
	public void onDestroy()
	{
	}

	// XORs each character with a repeating five-value key
	private static String zkmToString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char ch = chars[index];
			int key;
			// The same repeating five-key XOR scheme as the other page's method, with different
			// key values; applying it twice returns the input.
			switch (index % 5)
			{
				case 0:
					key = 46;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 101;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
