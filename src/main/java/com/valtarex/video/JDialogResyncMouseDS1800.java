/*
 * Builds a resync dialog with red warning text in a scroll pane, two checkboxes (PS/2 resync and
 * mouse connection reset), and OK and Cancel buttons, laid out on a four-row grid. The constructor
 * stores the session before jbInit, which reads it for the server name in the reset checkbox text.
 * OK sends one session command for each ticked box, the PS/2 reset first and the mouse re-enable
 * second, then hides and disposes the dialog. Cancel only hides and disposes it.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.BorderLayout;
import java.awt.Color;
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
// Dialog that pops up the visual box that allows the user to ask for
// mouse resync or PS2 resync.

public class JDialogResyncMouseDS1800 extends JDialogCentered 
{
    // The resource bundle
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");

    JPanel panel1 = new JPanel();
    JWrappingLabel jTextArea1 = new JWrappingLabel();
    JCheckBox jCheckBoxResyncPS2 = new JCheckBox();
    JCheckBox jCheckBoxResetMouseConnection = new JCheckBox();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JScrollPane jScrollPane = new JScrollPane();
    /**
     * Used for the server name while the dialog is built and for both commands on OK.
     */
    ApplianceSession m_applianceSession = null;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public JDialogResyncMouseDS1800() 
    {
        this(null, null);
    }

    public JDialogResyncMouseDS1800(Frame frame, ApplianceSession applianceSession) 
    {
        // The empty title is replaced at the end of jbInit by a fixed title.
        super(frame, "", false);
        m_applianceSession = applianceSession;
        
        try {
            // The dialog is packed while resizable and then fixed at the packed size. Because
            // these steps sit inside the try, an exception in jbInit skips pack, the focus request
            // and the size lock.
            setResizable(true);
            jbInit();
            pack();
            jButtonOK.requestFocus();
            setResizable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //Component initialization
    void jbInit() throws Exception {

        // Grid rows are: warning 0, PS/2 box 1, reset box 2, buttons 3. Spare height goes only to
        // row 2, whose weighty 0.5 is the only nonzero one, and the reset box stays at the
        // top-left of that row. Spare width goes to column 0 through OK's weightx 0.5, and OK,
        // anchored EAST, sits against Cancel. The scroll pane has weights 0.0, so it keeps its
        // preferred size.
        panel1.setLayout(gridBagLayout1);
        jTextArea1.setRows(8);
        jTextArea1.setColumns(25);
        jScrollPane.getViewport().add(jTextArea1, null);
        // The vertical scroll bar appears only when the warning is taller than the visible area.
        jScrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        // [0,0]
        panel1.add(
            jScrollPane,
            new GridBagConstraints(
                0,
                0,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(12, 12, 0, 11),
                0,
                0));
        
        // [0,1]
        panel1.add(
            jCheckBoxResyncPS2,
            new GridBagConstraints(
                0,
                1,
                2,
                1,
                0.5,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(17, 24, 0, 11),
                0,
                0));
        
        // [0,2]
        panel1.add(
            jCheckBoxResetMouseConnection,
            new GridBagConstraints(
                0,
                2,
                2,
                1,
                0.0,
                0.5,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(12, 24, 11, 11),
                0,
                0));
        
        // [0,3]
        panel1.add(
            jButtonOK,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.5,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(17, 12, 11, 0),
                0,
                0));
        
        // [1,3]
        panel1.add(
            jButtonCancel,
            new GridBagConstraints(
                1,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(17, 12, 11, 11),
                0,
                0));

        // Texts and listeners are set after the components are placed in the grid. This still
        // works because pack runs only after jbInit returns.
        jTextArea1.setForeground(Color.red);
        jTextArea1.setBackground(Color.white);
        jTextArea1.setOpaque(true);
        jTextArea1.setText(res.getString("IDS_DS1800_Mouse_Resync_Warning"));
        
        jCheckBoxResyncPS2.setText(res.getString("IDS_Resync_Mouse_PS_2"));
        
        // Any {0} in the reset-mouse pattern becomes the server name chosen from the session's
        // command-line flag. The other resync dialog builds its checkbox text from the same
        // resource key in the same way.
        Object args[] = { BrandNaming.getServerName(m_applianceSession.wasStartedFromCommandLine(),true)};
        String sReset = MessageFormat.format(res.getString("IDS_Reset_Mouse"), args);
        jCheckBoxResetMouseConnection.setText(sReset);
        
        jButtonOK.setText(res.getString("IDS_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        // The panel fills the content pane's centre region.
        getContentPane().add(panel1, BorderLayout.CENTER);
        // This title is hard-coded rather than read from the resource bundle like the other texts.
        setTitle("DS1800 Mouse Resync");
        
    }

    //-------------------------------------------------------------------------
    // OK button pressed - do the selected action(s)
    void jButtonOK_actionPerformed(ActionEvent e) 
    {
        // Each command has its own try, so a failed PS/2 reset is printed and the mouse re-enable
        // is still attempted. Ticking both boxes sends both commands in this order, and ticking
        // neither just closes the dialog.
        if( jCheckBoxResyncPS2.isSelected() )
        {
            try { m_applianceSession.cmdPS2Reset(); } catch (IOException eio) { eio.printStackTrace(); }
        }
        
        if( jCheckBoxResetMouseConnection.isSelected() )
        {
            try { m_applianceSession.cmdMouseReenable(false); } catch (IOException eio) { eio.printStackTrace(); }
        }
        
        // The dialog closes even if a command threw; the failure is only printed.
        setVisible(false);
        dispose();
    }

    //-------------------------------------------------------------------------
    // Cancel button pressed
    void jButtonCancel_actionPerformed(ActionEvent e) 
    {
        // Closes without sending any command.
        setVisible(false);
        dispose();
    }
}
