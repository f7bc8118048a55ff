/*
 * Builds and shows an About dialog whose version line is read from a jar manifest and whose
 * optional rows depend on an application code. Each constructor first looks for an
 * Implementation-Version in ./brand.jar; on any failure it falls back to a second manifest source
 * picked by the application code, and then to the word Unknown. Only after the version text, icon
 * and application code are set does jbInit lay out the panels, because jbInit reads all three.
 * Closing by OK or Escape hides and disposes the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogAbout extends JDialogCentered
{
	public final static String CNAME = "JDialogAbout"; 

	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	static String TRACE_CONTEXT = "VideoViewerTrace." + JDialogAbout.class.getSimpleName();

	JPanel panel1 = new JPanel();
	JPanel jPanelComponents = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonOK = new JButton();
	JLabel jLabelDSViewer = new JLabel();
	JLabel jLabelVersion = new JLabel();
	JLabel jLabelCopyright = new JLabel("copyright");
	JLabel jLabelCorporation = new JLabel();
	JWrappingLabel jLabelSunCopyright = new JWrappingLabel();
	JWrappingLabel jLabelHsqlCopyright = new JWrappingLabel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	ImageIcon iconAbout = new ImageIcon();
	JPanel jPanelIcon = new JPanel();
	JPanel jPanelNotices = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabelAboutIcon = new JLabel();
	JLabel jLabelValtarex = new JLabel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	/**
	 * Application code that picks the manifest source and the optional rows; it stays -1 when no
	 * session is given, which matches none of the project constants tested here.
	 */
	int m_nApplication = -1;

	/**
	 * Reads the application code from the session, if there is one, before anything else, because
	 * both the manifest fallback and jbInit branch on it. Any exception outside the inner version
	 * lookups is printed, and the dialog is left partly built.
	 */
	public JDialogAbout(Frame frameOwner, String szTitle, boolean fModal, ApplianceSession applianceSession)
	{
		super(frameOwner, szTitle, fModal);
		if (applianceSession != null)
		{
			m_nApplication = applianceSession.getApplication();
		}
		
		try 
		{
			setResizable(true);
			// The icon must be fetched before jbInit, which adds the icon panel only when this is
			// non-null.
			iconAbout = BrandNaming.getAboutImage(null);
			try
			{
				// Resolved against the working directory; a missing file, or a jar without a
				// manifest (getManifest returns null, so the next call throws), drops into the
				// fallback below.
				File fileBrandJar = new File("./brand.jar");
				JarFile jarfileBrand = new JarFile(fileBrandJar);
				Manifest manifest = jarfileBrand.getManifest();
				String strVersion = manifest.getMainAttributes().getValue("Implementation-Version");
				if (strVersion == null)
				{
					// When the main section has no version, named entry sections are tried in map
					// order and the first one that has the attribute wins.
					for(Attributes attr: manifest.getEntries().values())
					{
						strVersion = attr.getValue("Implementation-Version");
						if(strVersion != null)
						{
							break;
						}
					}
				}
				jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + strVersion);
			}
			catch (Exception e)
			{
				// A failure anywhere in this fallback, such as an unreadable jar or a null
				// manifest, is caught below and shows Unknown instead.
				try
				{
					Manifest manifest = null;
					// PROJECT_DSVIEW_31, PROJECT_STINGRAY and PROJECT_NAUTILUS_OBWI read the manifest
					// through a jar: URL built from this class's code source; all other applications
					// open ./avctVideo.jar from the working directory.
					if(m_nApplication == ApplianceSession.PROJECT_DSVIEW_31 || m_nApplication == ApplianceSession.PROJECT_STINGRAY || m_nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI)
					{//When this application is run as a webstartapplication or running as an applet, I have the jar file downloaded locally
						//and I can get the version this way
						Trace.logInfo(TRACE_CONTEXT, "using JavaWebStart downloaded jar file to get the manifest info");
						// Wraps this class's code source as a jar URL addressing the archive root;
						// for example, a location of file:/x/app.jar becomes
						// jar:file:/x/app.jar!/, whose connection gives that archive's manifest.
						String strJarURL = "jar:" + JDialogAbout.class.getProtectionDomain().getCodeSource().getLocation().toString() + "!/";
						URL url = new URL(strJarURL);
						JarURLConnection jarURLConnection = (JarURLConnection)url.openConnection();
						manifest = jarURLConnection.getManifest();
					}
					else
					{
						Trace.logInfo(TRACE_CONTEXT, "using avctvideo.jar to get the manifest info");
						File file = new File("./avctVideo.jar");
						JarFile jarfile = new JarFile(file);
						Trace.logInfo(TRACE_CONTEXT, "jarfile created");
						manifest = jarfile.getManifest();
						Trace.logInfo(TRACE_CONTEXT, "got manifest");
					}
					// If the chosen jar has no manifest, this call throws a NullPointerException,
					// which the catch below turns into Unknown.
					Attributes mainAttribs = manifest.getMainAttributes();
					Trace.logInfo(TRACE_CONTEXT, "got attributes");
					String strVersion = mainAttribs.getValue("Implementation-Version");
					if (strVersion == null)
					{
						for(Attributes attr: manifest.getEntries().values())
						{
							strVersion = attr.getValue("Implementation-Version");
							if(strVersion != null)
							{
								break;
							}
						}
					}
					jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + strVersion);
				}
				catch (Exception e2)
				{
					jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + "Unknown");
				}
			}
			
			jLabelCopyright.setText(BrandNaming.getString("CopyrightNotice", RES.getString("JDialogAbout_Copyright")));
			// The steps run in a fixed order: layout, then pack to compute the size from the
			// laid-out components, then the size is frozen by turning resizing off.
			jbInit();
			this.pack();
			setResizable(false);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		// Runs even if setup threw, so Enter always triggers OK and OK asks for the initial focus.
		this.getRootPane().setDefaultButton(jButtonOK);
		jButtonOK.requestFocus();
	}


	/**
	 * Always modal. Unlike the session constructor, the jar: URL fallback is used only for PROJECT_DSVIEW_31,
	 * and the version comes only from the main manifest attributes, with no search of named
	 * entries.
	 */
	public JDialogAbout(Frame frameOwner, String szTitle, int nApplication)
	{
		super(frameOwner, szTitle, true);
		m_nApplication = nApplication;
		Trace.logInfo(TRACE_CONTEXT, "JDialogAbout m_nApplication=" + m_nApplication);
		try 
		{
			setResizable(true);
			iconAbout = BrandNaming.getAboutImage(null);
			try
			{
				File fileBrandJar = new File("./brand.jar");
				JarFile jarfileBrand = new JarFile(fileBrandJar);
				Manifest manifest = jarfileBrand.getManifest();
				String strVersion = manifest.getMainAttributes().getValue("Implementation-Version");
				if (strVersion == null)
				{
					for(Attributes attr: manifest.getEntries().values())
					{
						strVersion = attr.getValue("Implementation-Version");
						if(strVersion != null)
						{
							break;
						}
					}
				}
				jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + strVersion);
			}
			catch (Exception e)
			{
				try
				{
					Manifest manifest = null;
					if(m_nApplication == ApplianceSession.PROJECT_DSVIEW_31)
					{//When this application is run as a webstartapplication, I have the jar file downloaded locally
						//and I can get the version this way
						Trace.logInfo(TRACE_CONTEXT, "using JavaWebStart downloaded jar file to get the manifest info");
						String strJarURL = "jar:" + JDialogAbout.class.getProtectionDomain().getCodeSource().getLocation().toString() + "!/";
						URL url = new URL(strJarURL);
						JarURLConnection jarURLConnection = (JarURLConnection)url.openConnection();
						manifest = jarURLConnection.getManifest();
					}
					else
					{
						Trace.logInfo(TRACE_CONTEXT, "using avctvideo.jar to get the manifest info");
						File file = new File("./avctVideo.jar");
						JarFile jarfile = new JarFile(file);
						Trace.logInfo(TRACE_CONTEXT, "jarfile created");
						manifest = jarfile.getManifest();
						Trace.logInfo(TRACE_CONTEXT, "got manifest");
					}
					Attributes mainAttribs = manifest.getMainAttributes();
					Trace.logInfo(TRACE_CONTEXT, "got attributes");
					// Only the main attributes are read here, so a version that lives only in a
					// named section shows as null.
					jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + mainAttribs.getValue("Implementation-Version"));
				}
				catch (Exception e2)
				{
					jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + "Unknown");
				}
			}

			jLabelCopyright.setText(BrandNaming.getString("CopyrightNotice", RES.getString("JDialogAbout_Copyright")));
			jbInit();
			this.pack();
			setResizable(false);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		this.getRootPane().setDefaultButton(jButtonOK);
		jButtonOK.requestFocus();
	}

	public JDialogAbout()
	{
		// With no session the application code stays -1, so the fallback opens ./avctVideo.jar and
		// neither optional row is added.
		this(null, "", false, null);
	}

	/**
	 * Component initialization
	 *
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		// The outer panel fills the content pane's center, and every visible component sits inside
		// jPanelComponents.
		panel1.setLayout(gridBagLayout6);
		this.setTitle(RES.getString("JDialogAbout_About_DS_Viewer_Title"));
		// Typed-key events on the dialog go to this_keyTyped, which closes on Escape.
		this.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent event)
			{
				this_keyTyped(event);
			}
		});

		jPanelComponents.setLayout(gridBagLayout5);
		jPanelButtons.setLayout(gridBagLayout1);
		jButtonOK.setMinimumSize(new Dimension(49, 25));
		jButtonOK.setText(RES.getString("JDialogAbout_OK"));
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				jButtonOK_actionPerformed(event);
			}
		});

		jLabelDSViewer.setHorizontalAlignment(JLabel.CENTER);
		jLabelDSViewer.setHorizontalTextPosition(JLabel.CENTER);
		jLabelDSViewer.setText(RES.getString("JDialogAbout_DS_Viewer"));
		jLabelVersion.setHorizontalAlignment(JLabel.CENTER);
		jLabelVersion.setHorizontalTextPosition(JLabel.CENTER);
		jLabelCopyright.setHorizontalAlignment(JLabel.CENTER);
		jLabelCopyright.setHorizontalTextPosition(JLabel.CENTER);
		jLabelCorporation.setHorizontalAlignment(JLabel.CENTER);
		jLabelValtarex.setText("http://www.kvmvendor.example");
		jLabelValtarex.setHorizontalAlignment(JLabel.CENTER);
		jLabelValtarex.setHorizontalTextPosition(JLabel.CENTER);
		
		jLabelSunCopyright.setAlignmentX((float) 2.0);
		jLabelHsqlCopyright.setAlignmentX((float) 2.0);
		
		Font font = this.getFont();
		// Notice text is drawn at 90 percent of the dialog font; for example, a 12-point font
		// gives 10.8 points.
		Font aboutFont = font.deriveFont(font.getSize() * .9f);
		
		jLabelSunCopyright.setFont(aboutFont);
		jLabelSunCopyright.setText(RES.getString("JDialogAbout_SunCopyright"));
		// Three rows and one column for the first notice, against two rows for the second, set the
		// initial size hints of the wrapping labels.
		jLabelSunCopyright.setRows(3);
		jLabelSunCopyright.setColumns(1);

		jLabelHsqlCopyright.setFont(aboutFont);
		jLabelHsqlCopyright.setText(RES.getString("JDialogAbout_HsqlCopyright"));
		jLabelHsqlCopyright.setRows(2);
		jLabelHsqlCopyright.setColumns(1);
		
		jPanelNotices.setLayout(gridBagLayout3);
		jLabelAboutIcon.setText("");
		// With no icon, cell (0,0) of jPanelComponents stays empty and the notices column still
		// takes column 1.
		if (iconAbout != null)
		{
			jPanelIcon.setLayout(gridBagLayout2);
			jLabelAboutIcon.setIcon(iconAbout);
			// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the icon
			// label fills the rest of its single-cell panel.
			jPanelIcon.add(jLabelAboutIcon, new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPanelComponents.add(jPanelIcon, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(23, 0, 0, 5), 0, 0));
		}
		// Row 1 spans both columns under the icon and the notices; the ipady of 13 adds height so
		// the wrapped text has room.
		jPanelComponents.add(jLabelSunCopyright, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(21, 13, 0, 13), 0, 13));
		
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(jPanelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));
		
		jPanelNotices.add(jLabelDSViewer, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanelNotices.add(jLabelVersion, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		jPanelNotices.add(jLabelCopyright, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The web address label is shown only for PROJECT_STINGRAY.
		if(m_nApplication == ApplianceSession.PROJECT_STINGRAY)
		{
			jPanelNotices.add(jLabelValtarex, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 10));
		}		
		// The second notice is shown only for PROJECT_AVWORKS_NAUTILUS and PROJECT_NAUTILUS_OBWI,
		// in row 2 between the first notice and the buttons.
		if (m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS || m_nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI)
		{
			jPanelComponents.add(jLabelHsqlCopyright, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 13, 0, 13), 0, 13));
		}
		jPanelComponents.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 13, 4, 27), 0, 0));
		// The left inset of 162 and the right inset of 161 roughly center the button. The ipadx of
		// 24 widens it past its preferred size.
		jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 162, 5, 161), 24, 2));
		jPanelComponents.add(jPanelNotices, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 20), 0, 0));
	}

	/**
	 * Disposing frees the window, so each showing of the About box needs a new instance.
	 */
	void jButtonOK_actionPerformed(ActionEvent event)
	{
		this.setVisible(false);
		this.dispose();
	}

	void this_keyTyped(KeyEvent event)
	{
		// The Escape key types character 27, the same value as VK_ESCAPE, so comparing the typed
		// character catches it.
		if (event.getKeyChar() == KeyEvent.VK_ESCAPE)
		{
			this.setVisible(false);
			this.dispose();
		}
	}

	/**
	 * Standalone launcher that shows the dialog over an empty visible frame, with no session.
	 */
	public static void main(String[] args)
	{
		JFrame jframe = new JFrame();
		jframe.setVisible(true);
		JDialogAbout dialogAbout = new JDialogAbout(jframe, "", false, null);
		// The dialog is built non-modal and made modal before setVisible, so that call blocks
		// until it is closed.
		dialogAbout.setModal(true);
		dialogAbout.setVisible(true);
	}

}
