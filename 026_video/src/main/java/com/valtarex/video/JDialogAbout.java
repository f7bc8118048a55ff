package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogAbout extends JDialogCentered {
	
  /**
   * Loaded once at class initialisation, so a missing bundle makes the class fail to load rather
   * than just one construction.
   */
  static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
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
  public JDialogAbout(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      this.setResizable(true);
      jbInit();
      try
      {
        // The relative path resolves against the process working directory, so the jar is only
        // found when the viewer runs from the folder that holds it.
        File f = new File("./brand.jar" );
        JarFile jfile = new JarFile(f);
        Manifest m = jfile.getManifest();
        Attributes a = m.getMainAttributes();
        jLabelVersion.setText(RES.getString("IDS_Version") + " " + a.getValue("Implementation-Version"));
      }
      catch(Exception e1)
      {
        // Reached on any failure above, such as a missing file, or a jar without a manifest, where
        // getManifest returns null and getMainAttributes then throws.
        try
        {
          File f = new File("./avctVideo.jar" );
          JarFile jfile = new JarFile(f);
          Manifest m = jfile.getManifest();
          Attributes a = m.getMainAttributes();
          jLabelVersion.setText(RES.getString("IDS_Version") + " " + a.getValue("Implementation-Version"));
        }
        catch(Exception e2)
        {
            // Last step, used when neither jar yields a manifest.
            jLabelVersion.setText(RES.getString("IDS_Version") + " " + "Unknown");
        }
      }


      jLabelCopyright.setText(BrandNaming.getString(false,"CopyrightNotice",
                                       RES.getString("IDS_Copyright")));

      // Packing after both texts are set sizes the dialog to the final label widths; the dialog is
      // then fixed at that size.
      pack();
      this.setResizable(false);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Enter activates OK while focus is inside the dialog.
    getRootPane().setDefaultButton(jButtonOK);
    jButtonOK.requestFocus();
  }

  /**
   * A form with no owner, an empty title and no modality; jbInit sets the real title anyway.
   */
  public JDialogAbout() {
    this(null, "", false);
  }
  /**
   * Stacks the four labels in rows 0 to 3 of jPanelComponents and places the OK button in
   * jPanelButtons. Those two panels take rows 0 and 1 of panel1. The version text set here is a
   * placeholder that the constructor replaces.
   */
  void jbInit() throws Exception {
    panel1.setLayout(gridBagLayout3);
    this.setTitle(RES.getString("IDS_About_DS_Viewer_Title"));
    this.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        this_keyTyped(e);
      }
    });
    jPanelComponents.setLayout(gridBagLayout2);
    jPanelButtons.setLayout(gridBagLayout1);
    jButtonOK.setText(RES.getString("IDS_OK"));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jLabelDSViewer.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelDSViewer.setText(RES.getString("IDS_DS_Viewer"));
    jLabelVersion.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelVersion.setText(RES.getString("IDS_Version"));
    jLabelCopyright.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelCorporation.setHorizontalAlignment(SwingConstants.CENTER);
    // Every label uses insets of 12 top, 12 left and 11 right; only this first row stretches
    // horizontally.
    jPanelComponents.add
      (jLabelDSViewer,
       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(12, 12, 0, 11), 0, 0));
    jPanelComponents.add
      (jLabelVersion,
       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                             GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0,
                             0));
    jPanelComponents.add
      (jLabelCopyright,
       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                             GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0,
                             0));
    jPanelComponents.add
      (jLabelCorporation,
       new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                             GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0,
                             0));
    panel1.add
      (jPanelButtons,
       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
                             GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // A weight of 0.5 lets the button's cell take spare width, while fill NONE keeps the button
    // itself at its preferred size, centred.
    jPanelButtons.add
      (jButtonOK,
       new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                              GridBagConstraints.NONE, new Insets(12, 12, 12, 12),
                              0, 0));
    // Weights of 1.0 give this panel all the extra space, so the button row stays at the bottom at
    // its own height.
    panel1.add
      (jPanelComponents,
       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                             GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(panel1, BorderLayout.CENTER);
  }
  /**
   * Hides the dialog, then disposes it to release its native window resources.
   */
  void jButtonOK_actionPerformed(ActionEvent e) {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Compares the typed character with 27, the ASCII ESC code, and closes the same way as OK; every
   * other character is ignored.
   */
  void this_keyTyped(KeyEvent e) {
    // Escape closes the dialog
    if (e.getKeyChar() == 27) {
      this.setVisible(false);
      this.dispose();
    }
  }
}
