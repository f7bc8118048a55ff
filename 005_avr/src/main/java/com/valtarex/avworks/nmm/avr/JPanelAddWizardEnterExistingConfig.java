/*
 * Asks for the IP address of an existing appliance as one page of a wizard. The description and
 * note texts are formatted with an argument array read from the wizard's shared values during
 * construction, so that value must exist before the page is built. onNext checks that the address
 * can be read and is not already in AppliancesDb. On any problem it returns 8, showing a message
 * beside the field where one applies; on success it stores the address in the wizard and returns
 * 9.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This page allows the user to enter the address of an existing appliance.
 */
public class JPanelAddWizardEnterExistingConfig extends JPanel implements InterfaceWizardPanel
{
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));

	JWrappingLabel descriptionLabel = new JWrappingLabel();
	JWrappingLabel noteLabel = new JWrappingLabel();
	JLabel addressLabel = new JLabel();
	JTextFieldIPAddress ipAddressField = new JTextFieldIPAddress(1);
	GridBagLayout layout = new GridBagLayout();
	private JDialogWizard wizard = null;
	private int pageId = -1;
	private String title = "";
	/**
	 * Overwritten in the constructor with the wizard's array before jbInit formats any text.
	 */
	private Object[] formatArgs = new Object[] {
		zkmToString("")
	};

	/**
	 * Constructor.
	 */
	public JPanelAddWizardEnterExistingConfig(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
	{
		Trace.logInfo(zkmToString(""), zkmToString(""));
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		// Arguments for description
		formatArgs = (Object[]) this.wizard.getValue(zkmToString(""));
		try
		{
			// Any failure while building the layout is logged and rethrown as
			// ExceptionConstructorFailed, so onInit never runs on a partly built page.
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionConstructorFailed();
		}
		onInit();
	}

	void jbInit() throws Exception
	{
		descriptionLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), formatArgs));
		this.setLayout(layout);
		noteLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), formatArgs));

		addressLabel.setText(resources.getString(zkmToString("")));
		this.add(
			descriptionLabel,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0
			)
		);
		this.add(
			noteLabel,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(12, 0, 0, 0),
				0,
				0
			)
		);
		this.add(
			addressLabel,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(17, 17, 0, 0),
				0,
				0
			)
		);
		// Only the address field has weight, so spare space goes to its cell, and NORTHWEST keeps
		// the field in the top-left corner of that cell. ipadx adds 120 pixels to its width.
		this.add(
			ipAddressField,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0.5,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(17, 12, 0, 0),
				120,
				0
			)
		);
	}

	/**
	 * Called to obtain the title of the wizard page.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Called to obtain an id of this wizard page.
	 */
	public int getID()
	{
		return pageId;
	}

	/**
	 * Called before wizard dialog is realized.
	 */
	public void onInit()
	{
		Trace.logInfo(zkmToString(""), zkmToString(""));
	}

	/**
	 * Called before page becomes visible.
	 */
	public void onSetActive()
	{
		Trace.logInfo(zkmToString(""), zkmToString(""));
		// The focus request is queued on the event thread, so it runs after the current event,
		// when the wizard is showing the page.
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					ipAddressField.requestFocus();
				}
			}
		);
	}

	/**
	 * Called when "Next" button is pressed.
	 * @return page id of the page to show next.
	 */
	public int onNext()
	{
		Trace.logInfo(zkmToString(""), zkmToString(""));
		// Reading the field and calling getLong share one try, so any exception from reading or
		// converting the address returns 8 with only a log entry and no message.
		IpAddress address = null;
		try
		{
			address = this.ipAddressField.getIpAddress();
			address.getLong();
		}
		catch (Exception ex)
		{
			Trace.logError(zkmToString(""), zkmToString(""), ex);
			return 8;
		}
		try
		{
			String ipAddress = address.getString();
			if (AmpControllerAvr.skipChecks)
			{
				Message.invokeLater(this, ipAddress, ipAddressField);
				return 8;
			}
			// An address already in AppliancesDb is rejected with a localized message shown beside
			// the field. The ipAddress variable is reused to hold that message text.
			if (AppliancesDb.isAddressDefined(ipAddress))
			{
				Trace.logError(zkmToString(""), zkmToString(""));
				ipAddress = resources.getString(zkmToString(""));
				Message.invokeLater(this, ipAddress, ipAddressField);
				return 8;
			}
		}
		catch (Exception e)
		{
			// Any exception during the lookup is logged and also shows a localized message and
			// returns 8.
			Trace.logError(zkmToString(""), zkmToString(""), e);
			Message.invokeLater(this, resources.getString(zkmToString("")), ipAddressField);
			return 8;
		}
		// Reached only when the address was read and is not yet defined. The IpAddress object, not
		// its string form, is stored under this key before 9 is returned.
		wizard.putValue(zkmToString(""), address);
		Trace.logInfo(zkmToString(""), zkmToString(""));
		return 9;
	}

	/**
	 * Called when "Back" button is pressed.
	 * @return page id of the previous page.
	 */
	public int onBack()
	{
		// Returns to whichever page the wizard recorded as previous, not to a fixed id.
		return wizard.getPreviousPageID();
	}

	/**
	 * Called when "Finish" button is pressed.
	 */
	public boolean onFinish()
	{
		// Finish is always accepted here; unlike Next, it runs no address check.
		return true;
	}

	/**
	 * Called when wizard dialog is being destroyed.
	 */
	public void onDestroy()
	{
	}

	/**
	 * Decodes an XOR-obfuscated string literal.
	 */
	private static String zkmToString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		// Each character is XORed with one of five keys picked by its index modulo 5, so running
		// the method twice gives back the input. An empty input returns an empty string.
		for (int i = 0; i < length; i++)
		{
			int index = i;
			char c = chars[index];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 45;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 62;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}

}
