/*
 * Builds a resync dialog with red warning text in a scroll pane, one checkbox that asks to reset
 * the mouse connection, and OK and Cancel buttons. The constructor stores the appliance session
 * before it calls jbInit, because jbInit reads the session to put brand names into the title and
 * the checkbox text. OK sends the mouse re-enable command through the session only when the box is
 * ticked, then hides and disposes the dialog. Cancel only hides and disposes it.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//==============================================================================
// Dialog that pops up the visual box that allows the user to ask for a
// DSR mouse resync.

public class JDialogResyncMouseDSR extends JDialogCentered 
{
    // The resource bundle
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");

    JPanel panel1 = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JCheckBox jCheckBoxResetMouseConnection = new JCheckBox();
    JWrappingLabel jTextArea1 = new JWrappingLabel();
    JScrollPane jScrollPane = new JScrollPane();
    /**
     * Session used twice: while building, to choose brand names, and on OK, to send the mouse
     * command. The constructor assigns it before jbInit runs.
     */
    InterfaceApplianceSession m_applianceSession = null;
    
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    // Default constructor
    public JDialogResyncMouseDSR() 
    {
        this(null, null);
    }

    // Dialog constructor
    public JDialogResyncMouseDSR(Frame frame, InterfaceApplianceSession applianceSession) 
    {
        // The empty title given here is replaced in jbInit by the formatted title.
        super(frame, "", false);
        m_applianceSession = applianceSession;
        try {
            // The dialog stays resizable while it is laid out and packed, and is locked at the
            // packed size only afterwards.
            setResizable(true);
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Enter triggers OK. OK acts only when the checkbox is ticked, so Enter with the box
        // unticked just closes the dialog.
        getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.requestFocus();
        setResizable(false);
    }

    //Component initialization
    void jbInit() throws Exception {
        panel1.setLayout(gridBagLayout1);

        // Any {0} in the title pattern becomes the appliance name chosen from whether the session
        // was started from the command line. Both name lookups in this method pass true as their
        // second argument.
        Object args[] = { BrandNaming.getApplianceName(m_applianceSession.wasStartedFromCommandLine(),true) };
        String sDialogTitle = MessageFormat.format(res.getString("IDS_Mouse_Resync_Title"), args);
        this.setTitle(sDialogTitle);
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });

        jButtonOK.setText(res.getString("IDS_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        Object serverNameArgs[] = { BrandNaming.getServerName(m_applianceSession.wasStartedFromCommandLine(),true)};
        
        String sReset = MessageFormat.format(res.getString("IDS_Reset_Mouse"), serverNameArgs);
        jCheckBoxResetMouseConnection.setText(sReset);
        
        // The warning is shown as red text on an opaque white background.
        jTextArea1.setForeground(Color.red);
        jTextArea1.setBackground(Color.white);
        jTextArea1.setOpaque(true);
        jTextArea1.setText(res.getString("IDS_DSR_Mouse_Resync_Warning"));
        jTextArea1.setLineWrap(true);

        // The text asks for 8 rows by 25 columns. The scroll pane's preferred size of 370 by 150
        // below sets the visible area for pack, and a vertical scroll bar appears only when the
        // text is taller than that.
        jTextArea1.setRows(8);
        jTextArea1.setColumns(25);
        jScrollPane.getViewport().add(jTextArea1, null);
        
        jScrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setPreferredSize(new Dimension(370, 150));
        

        // [0,0]
        panel1.add(
            jScrollPane,
            new GridBagConstraints(
                0,
                0,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(12, 12, 0, 11),
                0,
                0));

        // The scroll pane above spans both columns with weights 1.0 and fill BOTH. This checkbox
        // spans both columns with weighty 0.5 and keeps its own size at the top-left of its row.
        // Spare height is therefore split 2 to 1: 30 extra pixels give 20 to the text row and 10
        // to this row. In the last row, OK has weightx 0.5 and is anchored EAST, and Cancel has
        // weightx 0. Both buttons end up together at the right.
        panel1.add(
            jCheckBoxResetMouseConnection,
            new GridBagConstraints(
                0,
                1,
                2,
                1,
                0.5,
                0.5,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(17, 24, 0, 11),
                0,
                0));

        // [0,2]
        panel1.add(
            jButtonOK,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.5,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(17, 12, 11, 0),
                0,
                0));
        
        // [1,2]
        panel1.add(
            jButtonCancel,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(17, 12, 11, 11),
                0,
                0));

        // This panel is the only component added to the content pane here, placed in its south
        // region, so pack sizes the dialog to the panel's preferred size.
        getContentPane().add(panel1, BorderLayout.SOUTH);
        
    }

    //-------------------------------------------------------------------------
    // Cancel button pressed
    void jButtonCancel_actionPerformed(ActionEvent e) 
    {
        // Closes without sending anything to the session.
        setVisible(false);
        dispose();
    }

    //-------------------------------------------------------------------------
    // OK button pressed - do the selected action(s)
    void jButtonOK_actionPerformed(ActionEvent e) 
    {
        // The re-enable command is sent with false. An IOException from it is only printed, and
        // the dialog closes either way, so a failed command shows nothing on screen.
        if( jCheckBoxResetMouseConnection.isSelected() )
        {
            try { m_applianceSession.cmdMouseReenable(false); } catch (IOException eio) { eio.printStackTrace(); }
        }
        
        setVisible(false);
        dispose();
    }
}
