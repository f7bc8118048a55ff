/*
 * Collects the details needed before a production test: a unit type from a fixed list, an operator
 * name, a test station ID and a local-port EID. The three text fields are pre-filled from the
 * constructor arguments, and every component sits at an absolute pixel position on a panel with no
 * layout manager. OK checks the four inputs in turn and, only when all pass, sets a flag and
 * closes the dialog; Cancel closes it without setting the flag. The caller reads the flag through
 * wasOKPressed and the values through the getters. The getters read the live components, so they
 * still answer after the dialog is disposed.
 */
package com.valtarex.video;

import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//===============================================================================
//Dialog box that is used to allow the user to select the type of unit to test

public class JDialogProductionTestSelectType extends JDialog
{   
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JComboBox jComboBoxUnitType = new JComboBox();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
    /**
     * Stays false unless OK passes every check, so Cancel or closing the window leaves it false.
     */
    boolean bOKSelected = false;
    JLabel jLabel2 = new JLabel();
    JTextField jTextFieldOperatorName = new JTextField();
    JLabel jLabel3 = new JLabel();
    JTextField jTextFieldTestStationID = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField jTextFieldEIDLocalPortRIP = new JTextField();
    
    public JDialogProductionTestSelectType()
    {
        // Passes empty strings, so all three text fields start blank and OK refuses until each one
        // is filled.
        this(null, "", "", "");
    }

    public JDialogProductionTestSelectType(Frame frame, String strOperatorName, String strTestStationID, String strEIDLocalPortRIP)
    {
        // The false argument makes the dialog modeless, so setVisible(true) does not block until a
        // button closes it.
        super(frame, "", false);
        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        // Sixteen fixed unit types are loaded after jbInit. The combo box takes this model and
        // selects its first entry, so a selection exists from the start.
        cbModel.addElement("AVR1000-AM");
        cbModel.addElement("AVR1000-EU");
        cbModel.addElement("AVR2000-AM");
        cbModel.addElement("AVR2000-EU");
        cbModel.addElement("262585-B21");
        cbModel.addElement("286598-001");
        cbModel.addElement("262586-B21");
        cbModel.addElement("286599-001");
        cbModel.addElement("03R870");
        cbModel.addElement("03R872");
        cbModel.addElement("32P1651");
        cbModel.addElement("32P1653");
        cbModel.addElement("KV120A");
        cbModel.addElement("KV120E");
        cbModel.addElement("KV121A");
        cbModel.addElement("KV121E");
        jComboBoxUnitType.setModel(cbModel);
        jComboBoxUnitType.setSelectedIndex(0);
        
        jTextFieldOperatorName.setText(strOperatorName);
        jTextFieldTestStationID.setText(strTestStationID);
        jTextFieldEIDLocalPortRIP.setText(strEIDLocalPortRIP);
        
        // Enter fires OK, which runs the same checks.
        getRootPane().setDefaultButton(jButtonOK);
        // This fixed 400 by 250 size replaces the size pack computed. The absolute bounds reach at
        // most x 382 (the combo box) and y 210 (the Cancel button).
        setSize(400, 250);
    }

    /**
     * component initialization
     */
    void jbInit() throws Exception
    {
        // With no layout manager every component needs explicit bounds, and moving one means
        // adjusting its rectangle by hand. Labels are right-aligned, ending near x 150, and the
        // inputs start at x 155.
        panel1.setLayout(null);
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Type of unit under test:");

        jLabel1.setBounds(new Rectangle(13, 133, 137, 24));
        jComboBoxUnitType.setBounds(new Rectangle(155, 134, 227, 24));
        jButtonOK.setBounds(new Rectangle(73, 175, 90, 34));
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.setBounds(new Rectangle(213, 175, 101, 35));
        jButtonCancel.setText("Cancel Test");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        // The components keep their absolute bounds, so resizing the window would not move them.
        setResizable(false);
        setTitle("Test Information");
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabel2.setText("Operator Name:");
        jLabel2.setBounds(new Rectangle(27, 16, 124, 24));
        jTextFieldOperatorName.setBounds(new Rectangle(155, 16, 224, 23));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Test Station ID:");
        jLabel3.setBounds(new Rectangle(31, 56, 116, 24));
        jTextFieldTestStationID.setBounds(new Rectangle(155, 54, 224, 24));
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("EID of Local Port RIP:");
        jLabel4.setBounds(new Rectangle(21, 94, 129, 24));
        jTextFieldEIDLocalPortRIP.setBounds(new Rectangle(155, 94, 224, 26));
        // The order in which components are added does not change where they appear, since each
        // has its own bounds and none overlap.
        getContentPane().add(panel1);
        panel1.add(jTextFieldOperatorName, null);
        panel1.add(jTextFieldTestStationID, null);
        panel1.add(jLabel3, null);
        panel1.add(jLabel2, null);
        panel1.add(jButtonCancel, null);
        panel1.add(jButtonOK, null);
        panel1.add(jLabel1, null);
        panel1.add(jLabel4, null);
        panel1.add(jTextFieldEIDLocalPortRIP, null);
        panel1.add(jComboBoxUnitType, null);
    }
    
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // The checks run in this order: unit type, operator name, station ID, EID. The first
        // failure shows a message and returns, leaving the dialog open and bOKSelected false.
        if( jComboBoxUnitType.getSelectedIndex() < 0 )
        {
            Message.show(this, "A unit type to test must be selected");
            return;
        }
        
        // Only an empty field fails. A name made only of spaces has a length above zero and is
        // accepted.
        if( jTextFieldOperatorName.getText().length() <= 0 )
        {
            Message.show(this, "Please enter an operator name");
            return;
        }
        
        if( jTextFieldTestStationID.getText().length() <= 0 )
        {
            Message.show(this, "Please enter a test station ID");
            return;
        }
        
        if( jTextFieldEIDLocalPortRIP.getText().length() <= 0 )
        {
            Message.show(this, "Please enter the EID for the Local Port RIP");
            return;
        }
        
        // Set before closing, so the flag is already true when the dialog disappears.
        bOKSelected = true;
        setVisible(false);
        dispose();
    }    
    
    /**
     * Leaves bOKSelected false. The fields keep whatever was typed, so the getters still return
     * it.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();        
    }
    
    public boolean wasOKPressed()
    {
        return( bOKSelected );
    }
    
    public String getSelectedUnitType()
    {
        String strRetVal = null;
        
        // Returns null when nothing is selected. The cast holds because the model contains only
        // the String entries added in the constructor.
        if( jComboBoxUnitType.getSelectedIndex() >= 0 )
        {
            strRetVal = (String)jComboBoxUnitType.getSelectedItem();
        }
        
        return( strRetVal );
    }
    
    /**
     * Reads the field as it is now, whether or not OK was pressed.
     */
    public String getOperatorName()
    {
        return( jTextFieldOperatorName.getText() );
    }
       
    public String getTestStationID()
    {
        return( jTextFieldTestStationID.getText() );
    }
    
    public String getEIDLocalPortRIP()
    {
        return( jTextFieldEIDLocalPortRIP.getText() );
    }
}
