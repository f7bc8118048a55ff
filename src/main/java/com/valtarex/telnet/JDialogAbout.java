package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.jar.Attributes;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogAbout extends JDialogCentered
{
	/**
	 * Localized strings for the title, labels and button text. A key missing from the bundle makes
	 * getString throw MissingResourceException.
	 */
	static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.telnet.Res");

    private JFrameTelnet m_jft;

    JPanel panel1 = new JPanel();
    JPanel jPanelComponents = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonOK = new JButton();
    JLabel jLabelDSViewer = new JLabel();
    JLabel jLabelVersion = new JLabel();
    JLabel jLabelCopyright = new JLabel();
    JLabel jLabelCorporation = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    private static final String COPYRIGHT_NOTICE = "Copyright © 1996-2004 Sample Vendor Inc.";    

    public JDialogAbout(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // The cast sits outside the try, so a parent that is not a JFrameTelnet makes the
        // constructor throw ClassCastException.
        m_jft = (JFrameTelnet) frame;
        try
        {
            this.setResizable(true);
            // jbInit must run before the manifest lookup, because it sets a provisional version
            // text that the lookup then overwrites.
            jbInit();
            try
            {
                // A relative path is resolved against the process working directory.
                File jarFile = new File("./brand.jar");


                // Any failure here drops to the avctTelnet.jar attempt below. This includes a
                // missing or unreadable jar, and a jar without a manifest, where getManifest
                // returns null.
                Attributes attrs = new java.util.jar.JarFile(jarFile).getManifest().getMainAttributes();



                jLabelVersion.setText(RES.getString("IDS_Version") + " " + attrs.getValue("Implementation-Version"));
                jLabelCopyright.setText(this.getCopyright());

            }
            catch (Exception e1)
            {
                try {
                    
                 File jarFile = new File("./avctTelnet.jar");
                 Attributes attrs = new java.util.jar.JarFile(jarFile).getManifest().getMainAttributes();
                 jLabelVersion.setText(RES.getString("IDS_Version") + " " + attrs.getValue("Implementation-Version"));
                 jLabelCopyright.setText(COPYRIGHT_NOTICE);

             }catch (Exception e2) {
                // Last resort, used when neither manifest can be read.
                jLabelVersion.setText(RES.getString("IDS_Version") + " " + RES.getString("IDS_Unknown"));
                jLabelCopyright.setText(COPYRIGHT_NOTICE);

             }
            }

            // pack sizes the dialog to the labels' preferred sizes while it is still resizable,
            // and the next line then locks that size.
            pack();
            this.setResizable(false);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // OK is the default button, so pressing Enter closes the dialog through
        // jButtonOK_actionPerformed.
        getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.requestFocus();

    }

    protected String getCopyright()
    {
        String copyright = COPYRIGHT_NOTICE;
        try
        {
            // Looks up a static getString(String, String) by reflection, so the dialog still works
            // when the branding class is absent.
            Method getStringMethod = Class.forName("com.valtarex.avworks.services.AVWorksBranding").getMethod("getString",String.class,String.class);
            // invoke gets null as its target because the looked-up method is static.
            copyright = (String)getStringMethod.invoke(null, new Object[] {new String("CopyrightNotice"), new String(COPYRIGHT_NOTICE)});  
        }
        catch(Exception e)
        {
            Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
        }
        if(copyright.length() == 0)
            copyright = COPYRIGHT_NOTICE;
            
        return copyright;
    }

    public JDialogAbout()
    {
        this(null, "", false);
    }

    /**
     * Builds the layout. panel1 holds jPanelComponents in row 0, which takes all extra space, and
     * jPanelButtons in row 1, and the four labels stack in rows 0 to 3 of jPanelComponents. It
     * depends on m_jft already being set, since it calls getProductName twice.
     */
    void jbInit() throws Exception{
        panel1.setLayout(gridBagLayout3);
        Object[] args = {m_jft.getProductName()};
		// MessageFormat substitutes the product name into the placeholder of the
		// IDS_About_Viewer_Product pattern.
		this.setTitle(java.text.MessageFormat.format(RES.getString("IDS_About_Viewer_Product"), args));
	    this.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				this_keyTyped(e);
			}
		});
		jPanelComponents.setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout1);
		jButtonOK.setText(RES.getString("IDS_OK"));
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
		jLabelDSViewer.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelDSViewer.setText(m_jft.getProductName());
        jLabelVersion.setHorizontalAlignment(SwingConstants.CENTER);
        // Provisional text only; the constructor overwrites it from a jar manifest or with the
        // unknown-version text.
        jLabelVersion.setText(SerialConsoleViewerInfo.getVersionString());

		jLabelCopyright.setHorizontalAlignment(SwingConstants.CENTER);

		jLabelCorporation.setHorizontalAlignment(SwingConstants.CENTER);

		jPanelComponents.add(jLabelDSViewer,
							 new GridBagConstraints(0, 0, 1, 1, 0.0,
													0.0, GridBagConstraints.CENTER,
													GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11),
													0, 0));
		jPanelComponents.add(jLabelVersion,
							 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
													GridBagConstraints.CENTER,
													GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
		jPanelComponents.add(jLabelCopyright,
							 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
													GridBagConstraints.CENTER,
													GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
		jPanelComponents.add(jLabelCorporation,
							 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
													GridBagConstraints.NORTH,
													GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
		panel1.add(jPanelButtons,
				   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH
										  , GridBagConstraints.BOTH, new Insets(0, 0, 0,
																			  0), 0,
										  0));
		jPanelButtons.add(jButtonOK,
						  new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER
												 , GridBagConstraints.NONE, new Insets(12, 12, 12,
																					 12), 0,
												 0));
		panel1.add(jPanelComponents,
				   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER
										  , GridBagConstraints.BOTH, new Insets(0, 0, 0,
																			  0), 0,
										  0));
		this.getContentPane().add(panel1, BorderLayout.CENTER);
	}

	/**
	 * Hides the dialog and then disposes it, freeing its native window resources.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();

	}

	/**
	 * The listener is attached to the dialog window, so it sees keys only while the window itself
	 * holds focus. VK_ESCAPE has the same value as the Escape character, which is why comparing it
	 * with getKeyChar works.
	 */
	void this_keyTyped(KeyEvent event)
	{
	    if (event.getKeyChar() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		}
	}


}
