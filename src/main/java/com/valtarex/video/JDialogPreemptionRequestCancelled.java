/*
 * Shows a fixed, localized message saying that a preemption request was cancelled, with a single
 * OK button that hides the dialog. Both the title and the label text come from the Res bundle, so
 * jbInit overwrites any title passed to the constructor.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogPreemptionRequestCancelled extends JDialogCentered        
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";     //$NON-NLS-1$
    final static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res"); //$NON-NLS-1$
    JPanel panel1 = new JPanel();
    JButton jButtonOK = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanel1 = new JPanel();
    JLabel jLabelPreemptionCancelled = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Builds and packs the UI; a failure while building is printed, and the dialog is still
     * returned. OK is made the root pane's default button, so Enter activates it.
     */
    public JDialogPreemptionRequestCancelled(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal); 
        try 
        {
            jbInit();
            pack();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        getRootPane().setDefaultButton(jButtonOK);
    }

    /**
     * Defaults to a null parent, an empty title and a modal argument of false; jbInit replaces the
     * title with IDS_MESSAGE in any case.
     */
    public JDialogPreemptionRequestCancelled() 
    {
        this(null, "", false);
    }
    
    private void jbInit() throws Exception 
    {
        panel1.setLayout(gridBagLayout2);
        getContentPane().setLayout(gridBagLayout1);
        jButtonOK.setText(RES.getString("IDS_OK"));
        jButtonOK.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonOK_actionPerformed(e);
                }
            }
        );
        setResizable(false);
        // Replaces whatever title the constructor passed with the bundle's IDS_MESSAGE text.
        setTitle(RES.getString("IDS_MESSAGE"));
        panel1.setMinimumSize(new Dimension(400, 100));
        // The label is kept between 300 and 600 pixels wide at a fixed 15-pixel height.
        jLabelPreemptionCancelled.setMaximumSize(new Dimension(600, 15));
        jLabelPreemptionCancelled.setMinimumSize(new Dimension(300, 15));
        jLabelPreemptionCancelled.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelPreemptionCancelled.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelPreemptionCancelled.setText(RES.getString("IDS_PREEMPTION_REQUEST_CANCELED"));
        jPanel1.setLayout(gridBagLayout3);

        // panel1 fills the content pane. Inside it, the label's panel is at row 0 and OK is at row
        // 2, spanning two columns and anchored to the bottom of its cell, with 25 pixels above and
        // 20 below. OK is also padded 37 pixels wider.
        getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(jButtonOK, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(25, 0, 20, 0), 37, 1));
        panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabelPreemptionCancelled, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 20), 0, 0));
    }

    /**
     * Only hides the dialog and does not dispose it, so the same instance can be shown again.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }
}
