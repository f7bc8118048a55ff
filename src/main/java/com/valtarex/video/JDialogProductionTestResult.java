/*
 * Displays a production test result in large bold text. On request it flashes the text with a beep
 * until the operator presses OK. The caller passes the text and its colour to the constructor and
 * then calls the two-argument setVisible. OK sets m_bOKPressed, which ends the flashing thread,
 * and then hides and disposes the dialog.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class JDialogProductionTestResult extends JDialog
{
    JPanel panel1 = new JPanel();
    JLabel jLabelResult = new JLabel();
    JButton jButtonOK = new JButton();
    boolean m_bOKPressed = false;
    
    /**
     * The text and colour given here replace the placeholder text and red set in jbInit. The
     * window is sized 420 by 350 and centred by hand; on a 1920 by 1080 screen it goes to (750,
     * 365).
     */
    public JDialogProductionTestResult(Frame parent, String sResult, Color colorResult)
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
        jLabelResult.setText(sResult);
        jLabelResult.setForeground(colorResult);
        setSize (420, 350);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation ((((int)screenSize.getWidth() - 420) / 2), (((int)screenSize.getHeight() - 350) / 2));
    }

    public JDialogProductionTestResult() 
    {
        this(null, "", Color.white);
    }
    
    void jbInit() throws Exception 
    {
        // The content pane and the panel both use null layouts, so the setBounds values below fix
        // every position. The 400 by 300 panel sits inside the 420 by 350 window.
        panel1.setLayout(null);
        getContentPane().setLayout(null);
        panel1.setBounds(new Rectangle(0, 0, 400, 300));
        jLabelResult.setBackground(Color.black);
        jLabelResult.setFont(new Font("Dialog", Font.BOLD, 24));
        jLabelResult.setForeground(Color.red);
        jLabelResult.setBorder(BorderFactory.createRaisedBevelBorder());
        // A JLabel paints its black background only when it is opaque.
        jLabelResult.setOpaque(true);
        jLabelResult.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelResult.setText("TEST READY FOR EVALUATION");
        jLabelResult.setBounds(new Rectangle(9, 10, 384, 244));
        jButtonOK.setBounds(new Rectangle(155, 258, 86, 34));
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
        // The close box does nothing, so OK is the user's way to stop the flashing and close the
        // dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Valtarex AVR Production Test");
        getContentPane().add(panel1, null);
        panel1.add(jLabelResult, null);
        panel1.add(jButtonOK, null);
    }

    /**
     * Flashing starts only when both arguments are true; otherwise this call just shows or hides
     * the dialog. The flash thread is started before the dialog is shown and runs until
     * m_bOKPressed is set.
     */
    public void setVisible(boolean bShow, boolean bFlash)
    {
        if (bShow && bFlash)
        {
            // Flash the result and beep until OK is pressed.
            new Thread
            (
                new Runnable()
                {
                    public void run()
                    {
                        // Each pass shows the label with a beep, waits 750 ms, hides it and waits
                        // 750 ms, giving one beep every 1.5 s. After OK is pressed the loop ends
                        // at its next check, up to about 1.5 s later. An interrupt only cuts the
                        // current sleep short.
                        while (!m_bOKPressed)
                        {
                            jLabelResult.setVisible(true);
                            Toolkit.getDefaultToolkit().beep();
                            try {Thread.sleep(750);} catch (InterruptedException e) {}
                            jLabelResult.setVisible(false);
                            try {Thread.sleep(750);} catch (InterruptedException e) {}
                        }
                    }
                }
            ).start();
        }    
        super.setVisible(bShow);
    }
    
    /**
     * Setting the flag first lets the flash loop exit. The dialog is then hidden through JDialog's
     * one-argument setVisible and disposed.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        m_bOKPressed = true;
        setVisible(false);
        dispose();
    }
}
