/*
 * Asks the user to confirm a cache reset, showing a warning built from branding names, a prompt
 * worded by whether credentials are cached, and a question-mark icon. The constructor stores the
 * credential flag, builds the layout in jbInit, then fills in the message and icon and packs
 * again. Only the Yes button clears the canceled flag; No, Escape and the window close box all
 * dispose the dialog with the flag still true. Callers read wasCanceled once the dialog has
 * closed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * Modal dialog prompt warning user about resetting the cache.
 * </p>
 */
public class JDialogResetCacheWarning extends JDialogCentered
{
  public static final String CNAME = "JDialogResetCacheWarning";
  
  static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

  // Instance variables
  //
  BorderLayout borderLayout1 = new BorderLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanelMain = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanelButtons = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton jButtonYes = new JButton();
  JButton jButtonNo = new JButton();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JWrappingLabel jWrappingLabelWarningMsg = new JWrappingLabel();
  JWrappingLabel jWrappingLabelAreYouSure = new JWrappingLabel();
  JLabel jLabelQuestionMark = new JLabel();
  // whether the action is canceled. + if credentials should be saved or not
  private boolean m_bCanceled = true;
  private boolean m_bCacheCred = true;

  public JDialogResetCacheWarning(Dialog parent, boolean bCacheCred )
  {
    super(parent,res.getString("JDialogResetCacheWarning_Reset_Cache"), true );
    
    // Must be assigned before jbInit runs, because jbInit reads it to pick the prompt wording.
    m_bCacheCred = bCacheCred;

    jbInit();
    pack();
    
    String szWarning = res.getString("JDialogResetCacheWarning_Message");
    // The resource pattern's {0} is replaced by the appliance name and {1} by the server name,
    // both requested with false.
    jWrappingLabelWarningMsg.setText(MessageFormat.format(szWarning, new Object[] { AVWorksBranding.getApplianceName(false), AVWorksBranding.getServerName(false) }));
    jWrappingLabelWarningMsg.setColumns( 40 );
    
    // load the question mark image from the resources
    try
    {
    	// If the image resource is missing, getResource returns null and the ImageIcon constructor
    	// throws; the empty catch then leaves the label without an icon and the dialog still
    	// opens.
    	ImageIcon icon = new ImageIcon( getClass().getResource( res.getString( "JDialogResetCacheWarning_questionmark32_gif" ) ) );
    	jLabelQuestionMark.setIcon( icon );
    }
    catch( Exception e ){}
    
    // Packs a second time because the message text, column count and icon were set after the first
    // pack and change the preferred size.
    pack();

    jButtonYes.requestFocus();

    Patch patch= new Patch();
    patch.fixNonResizableDlg( this );
  }

  void jbInit()
  {
    this.setResizable( true );
    jPanelButtons.setLayout(gridBagLayout2);
    jButtonNo.setText(res.getString("JDialogResetCacheWarning_No"));
    jButtonNo.addActionListener(new ActionListener()
                                    {

      public void actionPerformed(ActionEvent e)
      {
        jButtonNo_actionPerformed(e);
      }
    });
    jButtonYes.setActionCommand(res.getString("JDialogResetCacheWarning_Yes"));
    jButtonYes.setText(res.getString("JDialogResetCacheWarning_Yes"));
    jButtonYes.addActionListener(new ActionListener()
                                     {

      public void actionPerformed(ActionEvent e)
      {
        jButtonYes_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridBagLayout3);
    jPanel2.setLayout(gridBagLayout4);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(borderLayout1);
    // The listener is on the dialog itself and forwards to this_keyPressed, which closes on a bare
    // Escape.
    this.addKeyListener(new KeyAdapter()
                            {

      public void keyPressed(KeyEvent e)
      {
        this_keyPressed(e);
      }
    });
    
    String szQuery;
    // A true flag selects the Enable wording and false selects the Disable wording.
    if ( m_bCacheCred )
    	szQuery = res.getString( "JDialogResetCacheWarning_Confirm_Reset_Enable" );
    else
    	szQuery = res.getString( "JDialogResetCacheWarning_Confirm_Reset_Disable" );
    
    jWrappingLabelAreYouSure.setText( szQuery );
    jPanelMain.setLayout(gridBagLayout1);
    this.getContentPane().add(jPanelMain, BorderLayout.CENTER);
    // The main grid puts the icon panel at column 0 and the text panel at column 1 of row 0, with
    // the buttons spanning both columns in row 1. Only the text panel has weight, so it takes any
    // extra space.
    jPanelMain.add(jPanelButtons, new GridBagConstraints(0, 1, 2, 1, 0.0,
        0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,
            0, 0, 0), 0, 0));
    jPanelMain.add(jPanel1, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0,
            0, 0), 0, 0));
    jPanelMain.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 0), 0, 0));
    jPanelButtons.add(jButtonYes, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(
            17, 0, 11, 5), 0, 0));
    jPanelButtons.add(jButtonNo, new GridBagConstraints(1, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(
            17, 0, 11, 0), 0, 0));
    jPanel1.add(jLabelQuestionMark, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(12, 11, 0, 11), 0, 0));
    jPanel1.add(jWrappingLabelWarningMsg, new GridBagConstraints(1, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(12, 0, 0, 11), 0, 0));
    // Rows 1 and 2 are empty and have no height, so the prompt sits directly below the warning.
    jPanel1.add(jWrappingLabelAreYouSure, new GridBagConstraints(1, 3, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
    // A Swing component has only one parent, so this add removes the icon label from jPanel1, and
    // it ends up in jPanel2.
    jPanel2.add(jLabelQuestionMark, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(12, 12, 0, 11), 0, 0));
    // The panel must already be inside the dialog for getRootPane to find it. Making Yes the
    // default button lets Enter confirm.
    jPanelButtons.getRootPane().setDefaultButton(jButtonYes);
    this.setResizable(false);
  }

  void jButtonYes_actionPerformed(ActionEvent e)
  {
    // This is the only place the flag becomes false.
    m_bCanceled = false;
    dispose();
  }

  void jButtonNo_actionPerformed(ActionEvent e)
  {
    m_bCanceled = true;
    dispose();
  }

  /**
   * Returns true unless Yes was pressed, including when the dialog was closed by Escape or by the
   * close box.
   */
  public boolean wasCanceled()
  {
    return m_bCanceled;
  }

  /**
   * Handles the KeyPressed event. Hides dialog if esc pressed.
   * 
   * @param e the event
   */
  void this_keyPressed(KeyEvent e)
  {
    int nKeyCode = e.getKeyCode();
    // Escape combined with Ctrl, Alt or Shift is ignored. A plain Escape closes the dialog without
    // touching the flag, so it reads as canceled.
    if ( !e.isControlDown() && !e.isAltDown() && !e.isShiftDown() 
         && ( nKeyCode == KeyEvent.VK_ESCAPE ) )
    {
      dispose();
    }
  }
  
  
}
