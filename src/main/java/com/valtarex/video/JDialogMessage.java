/*
 * Shows an information dialog: the look and feel's information icon beside a wrapping text label,
 * with a single OK button underneath. Every constructor calls jbInit to build the layout and then
 * pack, printing any exception and carrying on. The constructors differ in what follows. The
 * message constructor shows the dialog, and when it is modal setVisible blocks until OK hides and
 * disposes it. The other two show the dialog and dispose it again before returning, one of them
 * running a session check in between.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * General purpose information message dialog.
 * 
 */
public class JDialogMessage extends JDialogCentered {
	public static final String CNAME = "JDialogMessage"; //$NON-NLS-1$
	
    /**
     * Shared string bundle; jbInit takes the OK caption from it under the about dialog's key, so
     * that one entry serves both dialogs.
     */
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); //$NON-NLS-1$
    static String TRACE_CONTEXT = "VideoViewerTrace." + CNAME; //$NON-NLS-1$

    JPanel        jPanel1           = new JPanel();
    JPanel        jPanelButtons     = new JPanel();
    JWrappingLabel jLabelNotification = new JWrappingLabel();
    JButton       jButtonOK         = new JButton();
    /**
     * The icon comes from the installed look and feel's OptionPane defaults, so it matches the
     * standard message dialogs.
     */
    JLabel        jLabelIcon        = new JLabel(UIManager.getDefaults().getIcon("OptionPane.informationIcon")); //$NON-NLS-1$
    GridBagLayout gridBagLayout1    = new GridBagLayout();
    GridBagLayout gridBagLayout2    = new GridBagLayout();
    GridBagLayout gridBagLayout3    = new GridBagLayout();
    /**
     * Holds the text passed to the message constructor; the other constructors leave it empty.
     */
    private String m_szMessage = ""; //$NON-NLS-1$

    /**
     * Builds the dialog with desc as the label text and a 550 by 300 label size. It then makes the
     * window unable to take focus, so showing it does not pull focus away from the parent frame.
     * Modality is set again before setVisible(true), so with modal true this call returns only
     * after the dialog has been dismissed.
     */
    public JDialogMessage(java.awt.Frame parent, String desc, boolean modal, String title) {
        super(parent, title, modal);
        m_szMessage  = desc;
        try {
            jbInit(parent, desc, title, 550, 300);
            this.pack();
        }
        catch(Exception x) {
            x.printStackTrace();
        }
        setFocusableWindowState(false);
        setFocusable(false);
        setModal(modal);
        setVisible(true);
    }

    /**
     * Shows an empty 20 by 20 dialog, calls SessionManager.isThisVMDeviceIDSessionRunning for
     * vmUUID, then hides and disposes it, so the dialog never outlives this constructor. Modality
     * comes from the super call. With modal true, setVisible(true) returns only once the dialog is
     * hidden, and the check runs after that.
     */
    public JDialogMessage(java.awt.Frame parent, String isa, String vmUUID, boolean modal, String title) {
        super(parent, title, modal);

        try {
            jbInit(parent, "", title, 20, 20); //$NON-NLS-1$
            this.pack();
        }
        catch(Exception x) {
            x.printStackTrace();
        }
        
        setVisible(true);
        setModal(modal);

        SessionManager.isThisVMDeviceIDSessionRunning(vmUUID, true);
        
        setVisible(false);
        dispose();
    }
    
    /**
     * With modal false, the empty, untitled dialog is on screen only between the two setVisible
     * calls. With modal true, the first call returns only once the dialog is hidden.
     */
    public JDialogMessage(java.awt.Frame parent, boolean modal) {
        super(parent, "", modal); //$NON-NLS-1$
        
        try {
            jbInit(parent, "", "", 20, 20); //$NON-NLS-1$ //$NON-NLS-2$
            this.pack();
        }
        catch(Exception x) {
            x.printStackTrace();
        }
        
        setVisible(true);
        setModal(modal);

        setVisible(false);
        dispose();
    }    


    /**
     * Puts two rows in the content pane: icon and message side by side in jPanel1, and the OK
     * button centred in jPanelButtons below. width and height size the label before the caller
     * runs pack.
     */
    private void jbInit(Frame parent, String desc, String title, int width, int height) throws Exception {
        getContentPane().setLayout(gridBagLayout3);
        this.addKeyListener(new KeyAdapter() {
					public void keyTyped(KeyEvent ke) {
						this_keyTyped(ke);
					}
				});
        
        jPanel1.setLayout(gridBagLayout1);
        jLabelNotification.setText(desc);
        jLabelNotification.setAlignmentX((float) 2.0);
        jLabelNotification.setRows(5);
        jLabelNotification.setColumns(1);
        
        jPanelButtons.setLayout(gridBagLayout2);
        jButtonOK.setText(RES.getString("JDialogAbout_OK")); //$NON-NLS-1$
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						jButtonOK_actionPerformed(ae);
					}
				});

        this.setResizable(false);
        
        setTitle(title);

        jLabelNotification.setSize(width, height);
        
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 1, 0, 0), 0, 0));
        this.getContentPane().add(jPanelButtons, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));
        jPanelButtons.add(
            jButtonOK,
            new GridBagConstraints(
                0,
                0,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(4, 0, 4, 0),
                0,
                0));
        jPanel1.add(
            jLabelIcon,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(4, 15, 4, 15),
                0,
                0));
        jPanel1.add(
            jLabelNotification,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(20, 4, 0, 0),
                0,
                0));
    }

    /**
     * No parent, empty text and title, and modal, so construction blocks until the dialog is
     * dismissed.
     */
    public JDialogMessage() {
        this(null, "", true, ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Hides and then disposes; typing ESC on the dialog ends it the same way.
     */
    void jButtonOK_actionPerformed(ActionEvent ae) {
        this.setVisible(false);
        this.dispose();
    }

    void this_keyTyped(KeyEvent ke) {
        // keyTyped delivers ESC as a character whose code equals VK_ESCAPE, so the plain
        // comparison matches it.
        if (ke.getKeyChar() == KeyEvent.VK_ESCAPE) {
         this.setVisible(false);
        this.dispose();
     }
    }
}
