/*
 * Lets the user edit two timing values, seconds shown per server and seconds between servers, and
 * validates them before closing. The constructor builds the widgets in jbInit, then seeds both
 * text fields from the parent frame's current values. OK checks both fields against their ranges;
 * a bad entry shows a warning, refocuses that field and leaves the dialog open, while a good one
 * sets the OK flag and disposes it. Callers then read wasOKPressed and the two getters, which
 * re-parse the field text on each call.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDialogThumbnailOptions extends JDialogCentered
{
	private static final String TRACE_CONTEXT = "VideoViewerTrace"; //$NON-NLS-1$
	public final static String CNAME = "JDialogThumbnailOptions"; //$NON-NLS-1$

	final static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); //$NON-NLS-1$

	JPanel panel1 = new JPanel();
	JPanel jPanelComponents = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JLabel jLabelViewTimePerServer = new JLabel();
	JTextField jTextFieldViewTimePerServer = new JTextField();
	JLabel jLabelTimeBetweenServers = new JLabel();
	JTextField jTextFieldTimeBetweenServers = new JTextField();
	JLabel jLabelSeconds1 = new JLabel();
	JLabel jLabelSeconds2 = new JLabel();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	/**
	 * Dropped to null once the dialog closes by either OK or Cancel.
	 */
	ApplianceSessionInfo m_sessionInfo;
	/**
	 * Set only on the OK path after both values pass, so it stays false after Cancel or after a
	 * failed validation.
	 */
	boolean m_bOKPressed = false;
	/**
	 * Hold the value seeded from the parent and, after OK, the validated value; the public getters
	 * do not return these but parse the text fields again.
	 */
	int m_nViewTimePerServer = 0;
	int m_nTimeBetweenServers = 0;

	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JButton jButtonHelp = new JButton();
	GridBagLayout gridBagLayout5 = new GridBagLayout();

	/**
	 * Null or empty means no Help button is created or laid out.
	 */
	String m_szHelpURL;

	public JDialogThumbnailOptions(Frame parent, String title, boolean modal, ApplianceSessionInfo sessionInfo, String szHelpURL)
	{
		super(parent, title, modal);
		// Must be stored before jbInit runs, because jbInit reads it to decide whether the Help
		// button exists.
		m_szHelpURL = szHelpURL;
		try
		{
			jbInit();
			pack();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		m_sessionInfo = sessionInfo;
		// The parent must be a JFrameThumbnail, or this cast throws ClassCastException.
		m_nViewTimePerServer = ((JFrameThumbnail)parent).getViewTimePerServer();
		jTextFieldViewTimePerServer.setText(Integer.toString(m_nViewTimePerServer));

		m_nTimeBetweenServers = ((JFrameThumbnail)parent).getTimeBetweenServers();
		jTextFieldTimeBetweenServers.setText(Integer.toString(m_nTimeBetweenServers));

		jTextFieldViewTimePerServer.requestFocus();
		// Enter in either field presses OK and so runs the same range checks.
		getRootPane().setDefaultButton(jButtonOK);
		
		new Patch().fixNonResizableDlg(this);
	}

	public JDialogThumbnailOptions()
	{
		this(null, "", false, null, null); //$NON-NLS-1$
	}

	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout3);
		getContentPane().setLayout(gridBagLayout5);
		setResizable(false);
		jPanelComponents.setLayout(gridBagLayout4);
		jPanelButtons.setLayout(gridBagLayout2);
		jLabelViewTimePerServer.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelViewTimePerServer.setLabelFor(jTextFieldViewTimePerServer);
		// The server name from BrandNaming fills the placeholder in the resource pattern to form
		// the label text.
		Object[] ao = {new String(BrandNaming.getServerName(false, true))};
		String szViewTimePerServerLabel = MessageFormat.format(RES.getString("JDialogThumbnailOptions_Thumbnail_Preferences_View_Time_Per_Server"), ao);
		jLabelViewTimePerServer.setText(szViewTimePerServerLabel);
		jTextFieldViewTimePerServer.setColumns(2);
		jTextFieldTimeBetweenServers.setColumns(2);
		jLabelTimeBetweenServers.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelTimeBetweenServers.setLabelFor(jTextFieldTimeBetweenServers);
		Object[] ao2 = {new String(BrandNaming.getServerName(false, false))};
		String szTimeBetweenServers = MessageFormat.format(RES.getString("JDialogThumbnailOptions_Thumbnail_Preferences_Time_Between_Servers"), ao2);
		jLabelTimeBetweenServers.setText(szTimeBetweenServers);
		jLabelSeconds1.setLabelFor(jTextFieldViewTimePerServer);
		jLabelSeconds1.setText(RES.getString("JDialogThumbnailOptions_Seconds")); //$NON-NLS-1$
		jLabelSeconds2.setLabelFor(jTextFieldTimeBetweenServers);
		jLabelSeconds2.setText(RES.getString("JDialogThumbnailOptions_Seconds")); //$NON-NLS-1$
		jButtonOK.setText(RES.getString("JDialogThumbnailOptions_OK")); //$NON-NLS-1$
		jButtonOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				jButtonOK_actionPerformed(ae);
			}
		});
		jButtonCancel.setText(RES.getString("JDialogThumbnailOptions_Cancel")); //$NON-NLS-1$
		jButtonCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				jButtonCancel_actionPerformed(ae);
			}
		});

		setTitle(RES.getString("JDialogThumbnailOptions_Thumbnail_Preferences_Title")); //$NON-NLS-1$
		// The button gets its text, mnemonic and listener only here; without a help URL it is
		// never shown.
		if(m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			jButtonHelp.setText(RES.getString("JDialogThumbnailOptions_Help")); //$NON-NLS-1$
			String szHelpMnemonic = RES.getString("JDialogThumbnailOptions_Help_Mnemonic"); //$NON-NLS-1$
			if(szHelpMnemonic != null && szHelpMnemonic.length() > 0)
			{
				// Only the first character of the resource string is used as the mnemonic, and an
				// empty string leaves none set.
				jButtonHelp.setMnemonic(szHelpMnemonic.charAt(0));
			}
			jButtonHelp.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					jButtonHelp_actionPerformed(e);
				}
			});
		}

		getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jPanelComponents, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
		jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 6, 12, 6), 0, 0));
		if(m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			jPanelButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
		}
		// Each row is a right-aligned label, a field widened by 10 pixels of internal padding, and
		// a "seconds" label whose 0.5 weight takes spare width to the right.
		jPanelComponents.add(jLabelViewTimePerServer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
		jPanelComponents.add(jTextFieldViewTimePerServer, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0));
		jPanelComponents.add(jLabelSeconds1, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0));
		jPanelComponents.add(jLabelTimeBetweenServers, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
		jPanelComponents.add(jTextFieldTimeBetweenServers, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0));
		jPanelComponents.add(jLabelSeconds2, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0));
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogThumbnailOptions jButtonOK_actionPerformed)"); //$NON-NLS-1$

		try
		{
			// A blank or non-numeric field makes the parse throw, and that lands in the same catch
			// as an out-of-range value; for example " 30 " trims to 30 and passes, while "5" fails
			// because it is below 10.
			m_nViewTimePerServer = getViewTimePerServer();
			if(m_nViewTimePerServer < 10 || m_nViewTimePerServer > 60)
				throw new Exception();
		}
		catch (Exception ex)
		{
			Message.show(this, RES.getString("JDialogThumbnailOptions_Thumbnail_Preferences_View_Time_Warning")); //$NON-NLS-1$
			jTextFieldViewTimePerServer.requestFocus();
			return;
		}

		try
		{
			// Range is 5 to 60 inclusive, so "5" is accepted here although it would fail the first
			// check.
			m_nTimeBetweenServers = getTimeBetweenServers();
			if(m_nTimeBetweenServers < 5 || m_nTimeBetweenServers > 60)
				throw new Exception();
		}
		catch (Exception ex)
		{
			Message.show(this, RES.getString("JDialogThumbnailOptions_Thumbnail_Preferences_Time_Between_Servers_Warning")); //$NON-NLS-1$
			jTextFieldTimeBetweenServers.requestFocus();
			return;
		}
		// The flag is set before hiding so that a caller blocked in a modal setVisible(true) sees
		// true when that call returns.
		m_bOKPressed = true;
		setVisible(false);
		dispose();
		m_sessionInfo = null;
	}

	/**
	 * Closes without validating and without touching the OK flag, so wasOKPressed reports false.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
		m_sessionInfo = null;
	}

	public boolean wasOKPressed()
	{
		return m_bOKPressed;
	}

	/**
	 * Parses the current field text on every call and throws NumberFormatException when it is not
	 * an integer; after OK it always yields the validated value because the text is unchanged.
	 */
	public int getViewTimePerServer()
	{
		return new Integer(jTextFieldViewTimePerServer.getText().trim()).intValue();
	}

	public int getTimeBetweenServers()
	{
		return new Integer(jTextFieldTimeBetweenServers.getText().trim()).intValue();
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		Help.launchHelp(m_szHelpURL, "IDH_SCAN_PREFERENCES"); //$NON-NLS-1$
	}
}
