/*
 * Creates a hidden, screen-centered 500 by 500 frame with the video icon to own a modal
 * JDialogMacros, then disposes the frame once that dialog closes.
 */
package com.valtarex.video;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class JFrameLaunchMacroDialogs extends JFrame
{
    public JFrameLaunchMacroDialogs(ApplianceSession session)
    {
        setSize(500, 500);
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920 by 1080 screen the top-left corner lands at 710, 290.
        setLocation((int)((dim.getWidth() / 2) - (500 / 2)),
            (int)((dim.getHeight() / 2) - (500 / 2)));
            
        setVisible(false);
        
        ImageIcon im = new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif")); //$NON-NLS-1$
        setIconImage(im.getImage());
        
        JDialogMacros dlg = new JDialogMacros(this, session, true);
        dlg.setModal(true);
        // The dialog is modal, so this call blocks until it closes; dispose then releases the
        // hidden owner frame.
        dlg.setVisible(true);
        dispose();
    }
}
