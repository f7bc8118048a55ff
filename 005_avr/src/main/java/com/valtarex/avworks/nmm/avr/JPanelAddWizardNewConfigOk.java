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
import javax.swing.SwingUtilities;

/**
 * Display appropriate message to the customer when a client is added to the
 * device with new, default configuration.
 *
 */
public class JPanelAddWizardNewConfigOk extends JPanel implements InterfaceWizardPanel
{
	static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

	/** Label for the panel. */
	JWrappingLabel messageLabel = new JWrappingLabel();
	JWrappingLabel hintLabel = new JWrappingLabel();
	GridBagLayout layout = new GridBagLayout();

	/**
	 * Reference to the wizard dialog.
	 */
	private JDialogWizard wizard = null;

	/**
	 * ID of the panel.
	 */
	private int pageId = -1;

	/**
	 * Title of the panel.
	 */
	private String title = "";
	private Object[] messageArgs = new Object[]{decodeString("")};

	/**
	 * Constructor.
	 * @param wizard A reference to the main wizard dialog.
	 * @param n The ID of this wizard panel.
	 * @param title The (localized) title of this wizard panel.
	 */
	public JPanelAddWizardNewConfigOk( JDialogWizard wizard, int n, String title)
	  throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.pageId = n;
		this.title = title;
		messageArgs = (Object[])this.wizard.getValue( decodeString(""));

		// initialize UI stuff
		try
		{
			jbInit();
		}
		catch ( Exception e)
		{
			Trace.logError( decodeString(""), decodeString(""));
			throw new ExceptionConstructorFailed();
		}
		onInit();
	}

	/**
	 * Initializes the UI stuff.
	 */
	void jbInit() throws Exception
	{
		messageLabel.setText(MessageFormat.format( resourceManager.getString(decodeString("")), messageArgs));

		setLayout( layout);
		hintLabel.setText(resourceManager.getString( decodeString("")));
		

		// add components to panel
		add( messageLabel,	new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0));
		add( hintLabel,		new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
	}

	/**
	 * Returns the (localized) title of this wizard panel.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Returns the ID of this wizard panel.
	 */
	public int getID()
	{
		return pageId;
	}

	/**
	 * Will be called the first time the panel is edited.
	 */
	public void onInit()
	{
	}

	/**
	 * Called first just before the wizard panel becomes visible. This can be
	 * used to initialize the page. Attention: This method may be called more
	 * than once if the user navigates between pages using "Back" and "Next".
	 */
	public void onSetActive()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				Trace.logInfo( decodeString(""), decodeString(""));

				// configure the wizard dialog
				wizard.setWizardButtons( 10);
				wizard.setDefaultButton( 2);
			}
		});
	}

	/**
	 * Called when the Next button is about to be activated. Implementations
	 * should return an ID of the next wizard page to be shown.
	 */
	public int onNext()
	{
		Trace.logInfo( decodeString(""), decodeString(""));
		return 9;
	}

	/**
	 * Called when the Back button is about to be activated. Implementations
	 * should return an ID of the next wizard page or -1 if no page transition
	 * should be performed.
	 */
	public int onBack()
	{
		return wizard.getPreviousPageID();	
	}

	/**
	 * Called after the Finish button is activated. Overwrite this method to receive the Finish event.
	 * @return <B>true</B> if the wizard should be closed after this event, <B>false</B> otherwise.
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	 * Called when the parent wizard dialog is closed using either the Finish
	 * button or the Cancel button. Overwrite this method to perform cleanup.
	 */
	public void onDestroy()
	{
	}

	/**
	 * XOR-decodes an encoded string constant.
	 */
	private static String decodeString( String s)
	{
		char[] c = s.toCharArray();
		final int l = c.length;
		for ( int i=0; i < l; i++)
		{
			switch (i%5)
			{
				case 0:
					c[i] ^= 0x67;
					break;
				case 1:
					c[i] ^= 0x2B;
					break;
				case 2:
					c[i] ^= 0x23;
					break;
				case 3:
					c[i] ^= 0x6B;
					break;
				default:
					c[i] ^= 0x0B;
					break;
			}
		}
		return new String( c);
	}

}
