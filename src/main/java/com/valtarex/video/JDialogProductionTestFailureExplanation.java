/*
 * Asks the operator to describe a production test failure, and OK closes the dialog only once some
 * text has been entered. The caller shows it and reads wasOKClicked and getFailureDescription
 * after it closes. The components sit at fixed pixel positions on a panel with no layout manager.
 */
package com.valtarex.video;

import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class JDialogProductionTestFailureExplanation extends JDialog        
{
    JPanel panel1 = new JPanel();
    JLabel jLabelProblemDescription = new JLabel();
    JLabel jLabel1 = new JLabel();
    JTextArea jTextAreaFailureDescription = new JTextArea();
    JButton jButtonOK = new JButton();
    boolean m_bOKClicked = false;
    
    /**
     * The caller's problem description goes into the top label. setSize after pack fixes the
     * window at 400 by 250 so that it holds the absolutely placed components.
     */
    public JDialogProductionTestFailureExplanation(Frame parent, String sProblemDescription)
    {
        super(parent, "", false); 
        try 
        {
            jbInit();
            pack();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        jLabelProblemDescription.setText(sProblemDescription);
        getRootPane().setDefaultButton(jButtonOK);
        setSize(400, 250);
    }

    public JDialogProductionTestFailureExplanation() 
    {
        this(null, "");
    }
    
    void jbInit() throws Exception 
    {
        // With a null layout, each setBounds call below sets its component's position and size.
        panel1.setLayout(null);
        // The close box does nothing, so the user can close the dialog only through OK with text,
        // which is also what sets m_bOKClicked.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Production Test Failure Explanation");
        jLabelProblemDescription.setBounds(new Rectangle(7, 8, 374, 24));
        jLabel1.setText("Please enter a description of the failure");
        jLabel1.setBounds(new Rectangle(11, 46, 288, 24));
        jTextAreaFailureDescription.setBorder(BorderFactory.createLoweredBevelBorder());
        jTextAreaFailureDescription.setBounds(new Rectangle(11, 68, 372, 101));
        jButtonOK.setBounds(new Rectangle(153, 182, 94, 34));
        jButtonOK.setText("OK");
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
        getContentPane().add(panel1);
        panel1.add(jLabelProblemDescription, null);
        panel1.add(jTextAreaFailureDescription, null);
        panel1.add(jLabel1, null);
        panel1.add(jButtonOK, null);
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // Any non-empty text passes, including spaces alone. Empty text shows a message and leaves
        // the dialog open with m_bOKClicked still false.
        if (jTextAreaFailureDescription.getText().length() > 0)
        {
            m_bOKClicked = true;
            setVisible(false);
            dispose();
        }
        else
        {
            Message.show(this, "A description of the failure must be entered");
        }
    }

    /**
     * True only after OK has closed the dialog with text entered.
     */
    public boolean wasOKClicked()
    {
        return m_bOKClicked;
    }
    
    /**
     * Reads the text area directly, so it returns whatever has been typed, even before OK is
     * pressed.
     */
    public String getFailureDescription()
    {
        return jTextAreaFailureDescription.getText();
    }
}
