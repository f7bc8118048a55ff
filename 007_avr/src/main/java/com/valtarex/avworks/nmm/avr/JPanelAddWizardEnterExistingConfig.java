/*
 * A Swing wizard page that asks for the IP address of an existing device and checks it before the
 * wizard moves on. The constructor stores the wizard, page id and title and reads the message
 * arguments from the wizard's shared values. It then builds the layout and calls onInit.
 * onSetActive sets up the buttons and focus on the event thread. onNext parses the field and
 * rejects the address if it is not a valid number, if AmpControllerAvr.guardFlag is set, or if
 * AppliancesDb already defines it; otherwise it stores the IpAddress in the wizard.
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

//-----------------------------------------------------------------------
public class JPanelAddWizardEnterExistingConfig extends JPanel implements InterfaceWizardPanel
//-----------------------------------------------------------------------
{
	/**
	 * Static, so it is created once at class load and shared by every instance; its key goes
	 * through decodeString like every other literal here.
	 */
	static ResourceManager resources = ResourceManager.getManager(decodeString(""));
	JWrappingLabel headerLabel = new JWrappingLabel();
	JWrappingLabel detailLabel = new JWrappingLabel();
	JLabel ipLabel = new JLabel();
	JTextFieldIPAddress ipAddressField = new JTextFieldIPAddress(1);
	GridBagLayout layout = new GridBagLayout();

	private JDialogWizard wizard = null;
	private int pageId = -1;
	private String title = "";
	/**
	 * The constructor replaces this default before jbInit runs.
	 */
	private Object[] messageArgs = {decodeString("")};


	public JPanelAddWizardEnterExistingConfig(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
	{
		Trace.logInfo(decodeString(""), decodeString(""));
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		// This must come before jbInit, which formats the labels with messageArgs. If the stored
		// value is not an Object[], the cast throws ClassCastException outside the try, so it is
		// not turned into ExceptionConstructorFailed.
		this.messageArgs = (Object[])this.wizard.getValue(decodeString(""));
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			// The exception is logged without its object, so callers see only a failed
			// construction.
			throw new ExceptionConstructorFailed();
		}
		// Reached only when the layout was built without an exception.
		onInit();
	}


	void jbInit() throws Exception
	{
		// MessageFormat fills the {n} placeholders of the resource text from messageArgs.
		headerLabel.setText(MessageFormat.format(resources.getString(decodeString("")), messageArgs));
		this.setLayout(layout);
		detailLabel.setText(MessageFormat.format(resources.getString(decodeString("")), messageArgs));
		ipLabel.setText(resources.getString(decodeString("")));

		this.add(headerLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(detailLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
		this.add(ipLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
		// This field is the only component with nonzero weights, so it takes the spare space in
		// its cell. The ipadx value of 120 adds internal width beyond its minimum.
		this.add(ipAddressField, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 120, 0));
	}


	//---------------------------------------------------------------------------
	public String getTitle()
	//---------------------------------------------------------------------------
	{
		return title;
	}


	//---------------------------------------------------------------------------
	public int getID()
	//---------------------------------------------------------------------------
	{
		return pageId;
	}


	//---------------------------------------------------------------------------
	public void onInit()
	//---------------------------------------------------------------------------
	{
		Trace.logInfo(decodeString(""), decodeString(""));
	}

	//---------------------------------------------------------------------------
	public void onSetActive()
	//---------------------------------------------------------------------------
	{
		Trace.logInfo(decodeString(""), decodeString(""));
		// Deferring with invokeLater runs the button setup and focus request on the Swing event
		// thread, after the events already queued.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				wizard.setWizardButtons(11);
				wizard.setDefaultButton(2);
				ipAddressField.grabFocus();
			}
		});
	}

	//---------------------------------------------------------------------------
	public int onNext()
	//---------------------------------------------------------------------------
	{
		// Every rejection path returns 8, and only a fully accepted address returns 9.
		Trace.logInfo(decodeString(""), decodeString(""));
		IpAddress ip;
		try
		{
			ip = ipAddressField.getIpAddress();
			// throws if the entered address is not valid
			ip.getLong();
		}
		catch(Exception e)
		{
			Trace.logError(decodeString(""), decodeString(""), e);
			// A parse failure is only logged; no message is shown to the user.
			return 8;
		}

		try
		{
			String ipString = ip.getString();
			// This check runs before the database lookup and shows the entered address text itself
			// as the message.
			if (AmpControllerAvr.guardFlag != 0x00)
			{
				Message.invokeLater(this, ipString, ipAddressField);
				return 8;
			}

			if (AppliancesDb.isAddressDefined(ipString))
			{
				Trace.logError(decodeString(""), decodeString(""));
				// For a duplicate address, the message is replaced by resource text instead of the
				// address.
				ipString = resources.getString(decodeString(""));
				Message.invokeLater(this, ipString, ipAddressField);
				return 8;
			}
		}
		catch(Exception e)
		{
			Trace.logError(decodeString(""), decodeString(""), e);
			// Any exception from the lookup shows one generic resource message.
			Message.invokeLater(this, resources.getString(decodeString("")), ipAddressField);
			return 8;
		}

		// The address is stored only after every check has passed, under a key in the wizard's
		// shared values.
		wizard.putValue(decodeString(""), ip);
		Trace.logInfo(decodeString(""), decodeString(""));
		return 9;
	}


	//---------------------------------------------------------------------------
	public int onBack()
	//---------------------------------------------------------------------------
	{
		// Goes back to whichever page the wizard recorded as previous, not to a fixed id.
		return wizard.getPreviousPageID();
	}


	//---------------------------------------------------------------------------
	public boolean onFinish()
	//---------------------------------------------------------------------------
	{
		return true;
	}


	//---------------------------------------------------------------------------
	public void onDestroy()
	//---------------------------------------------------------------------------
	{
	}

	/**
	 * Each character is XORed with one of five constants chosen by its position modulo 5. For
	 * example, positions 0 and 5 both use 0x5c, and position 6 uses 0x2d. Because XOR undoes
	 * itself, applying the method twice returns the input.
	 */
	private static String decodeString(String scrambledString) {
		char workingChars[] = scrambledString.toCharArray();
		int workingCount = workingChars.length;

		for (int i = 0; i < workingCount; i++) {
			char c = workingChars[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x5c);
				break;
			case 1:
				c = (char) (c ^ 0x2d);
				break;
			case 2:
				c = (char) (c ^ 0x68);
				break;
			case 3:
				c = (char) (c ^ 0x01);
				break;
			default:
				c = (char) (c ^ 0x0e);
			}
			workingChars[i] = c;
		}
		return new String(workingChars);
	}
}
