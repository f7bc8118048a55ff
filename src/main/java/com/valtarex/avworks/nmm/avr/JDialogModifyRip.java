/*
 * Shows a rip's ID and type as read-only labels and its name in an editable text field, and writes
 * an edited name back to the rip. The constructor builds the layout once. showRip clears the
 * change flag, copies the rip's fields into the components and shows the dialog. OK updates the
 * rip's name only when the text differs from the stored one and sets the flag that the caller
 * reads through NameChanged; Cancel only hides the dialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDialogModifyRip extends JDialogCentered
{
  public final static String CNAME = "JDialogModifyRip";
  static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");


  JPanel           panel1 = new JPanel();
  BorderLayout     borderLayout1 = new BorderLayout();
  BorderLayout     borderLayout2 = new BorderLayout();
  JPanel           jPanel1 = new JPanel();
  JPanel           jPanel2 = new JPanel();
  JLabel           m_jlId = new JLabel();
  JLabel           m_jlIdValue = new JLabel();
  JLabel           m_jlType = new JLabel();
  JLabel           m_jlTypeValue = new JLabel();
  JLabel           m_jlRipName = new JLabel();
  JTextField        m_jtRipNameValue = new JTextField();
  GridBagLayout    gridBagLayout1 = new GridBagLayout();
  JButton          m_jbOkButton = new JButton();
  JButton          m_jbCancelButton = new JButton();
  JButton          m_jbHelpButton = new JButton();
  GridBagLayout    gridBagLayout2 = new GridBagLayout();
  
  protected String                    m_szTraceKey = "AVR AMP RipModifyDialog";
  
  boolean                             m_bIsInitialized = false;

  /**
   * Rip being edited; showRip sets it and the OK handler reads it.
   */
  protected JPanelRipsSettings.Rip    m_rTargetRip;
  protected JPanelRipsSettings        m_jpParent;  

  /**
   * Cleared at the start of each showRip, so after a Cancel it reads false.
   */
  protected boolean m_bNameChanged      = false;


  /**
   * jbInit runs before pack so the packed size covers the final layout, and Enter triggers OK via
   * the default button. Setup failures are logged under m_szTraceKey and rethrown as
   * ExceptionConstructorFailed with the original message.
   */
  public JDialogModifyRip(JPanelRipsSettings jpParent)
     throws ExceptionConstructorFailed
  {
    super(jpParent.getController().getMainFrame(),
        res.getString("JDialogModifyRip_Modify_Rip"),
        true);

    try
    {
      jbInit();
      m_jpParent = jpParent;
      ButtonPanel.equalize(jPanel2);
      pack();
      setResizable(false);
      getRootPane().setDefaultButton(m_jbOkButton);
    }
    catch (Exception ex)
    {
      Trace.logError(m_szTraceKey, ex.getMessage(), ex);
      throw new ExceptionConstructorFailed(ex.getMessage());
    }
  }


  /**
   * Skips jbInit, so this instance has no components or listeners.
   */
  public JDialogModifyRip()
  {
    super((JFrame)null, "", false);
  }


  /**
   * showRip overwrites the placeholder texts set here. jPanel1 is a three-row grid with labels in
   * column 0 and values in column 1. Rows 1 and 2 give column 0 a weight of 1.0 and every value
   * cell has 1.0, so extra width is shared between both columns even though the ID label's own
   * weight is 0. Button insets leave 20 pixels between neighbouring buttons and 5 at the edges.
   */
  void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    getContentPane().setLayout(borderLayout2);
    setResizable(false);
    m_jlId.setText(res.getString("JDialogModifyRip_ID_"));
    m_jlIdValue.setText("jLabel3");
    m_jlType.setText(res.getString("JDialogModifyRip_Type_"));
    m_jlTypeValue.setText("jLabel5");
    m_jlRipName.setText(res.getString("JDialogModifyRip_Name_"));
    m_jtRipNameValue.setText("jLabel6");
    jPanel1.setLayout(gridBagLayout1);
    m_jbOkButton.setText(res.getString("JDialogModifyRip_OK"));
    m_jbOkButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_jbOkButton_actionPerformed(e);
      }
    });
    m_jbCancelButton.setText(res.getString("JDialogModifyRip_Cancel"));
    m_jbCancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_jbCancelButton_actionPerformed(e);
      }
    });
    m_jbHelpButton.setText(res.getString("JDialogModifyRip_Help"));
    m_jbHelpButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_jbHelpButton_actionPerformed(e);
      }
    });
    jPanel2.setLayout(gridBagLayout2);
    getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(jPanel1,  BorderLayout.CENTER);
    jPanel1.add(m_jlId,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(m_jlIdValue,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(m_jlType,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(m_jlTypeValue,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(m_jlRipName,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(m_jtRipNameValue,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(m_jbOkButton,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 10), 0, 0));
    jPanel2.add(m_jbCancelButton,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 10, 5, 10), 0, 0));
    jPanel2.add(m_jbHelpButton,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 10, 5, 5), 0, 0));
  }


  /**
   * The rip, its type and its name must be non-null, since each is dereferenced here; the text
   * field starts out holding the stored name string.
   */
  public void showRip(JPanelRipsSettings.Rip r)
    throws Exception
  {
    m_rTargetRip = r;
    
    m_bNameChanged = false;

    m_jlIdValue.setText(m_rTargetRip.m_szId);
    m_jlTypeValue.setText(m_rTargetRip.getType().getName());
    m_jtRipNameValue.setText(m_rTargetRip.getRipName().getString());

    getRootPane().setDefaultButton(m_jbOkButton);
    setVisible(true);   
  }


  /**
   * Compares the field text with the stored name string, and only a difference triggers setValue
   * and sets the flag. For example, a stored "Rack A" edited to "Rack B" stores "Rack B" and
   * NameChanged returns true; leaving "Rack A" makes no call and the flag stays false. If the
   * comparison or setValue throws, the dialog still closes and the flag keeps its earlier value.
   */
  void m_jbOkButton_actionPerformed(ActionEvent e)
  {
    try
    {
      if (!m_jtRipNameValue.getText().equals(m_rTargetRip.getRipName().getString()))
      {
        m_rTargetRip.getRipName().setValue(m_jtRipNameValue.getText());
        m_bNameChanged = true;
      }
    }
    catch (Exception ex)
    {
    }

    setVisible(false);
  }


  void m_jbCancelButton_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }


  /**
   * Loads the help bundle on every click, logging the result under the Help trace key, then opens
   * the page over the owner frame.
   */
  void m_jbHelpButton_actionPerformed(ActionEvent e)
  {
    ResourceBundle rbHelp = null;

    try
    {
      Trace.logInfo("Help", "Loading Help.properties resource bundle");
      rbHelp = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
      Trace.logInfo("Help", "Successfully loaded Help.properties");
    }
    catch (Exception ex)
    {
      Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
    }

    // Uses the IDH_MODIFY_KEYBOARD_LAYOUT mapping from Help.properties for this dialog's help page.

    BrowserHelper.showHelpPage((JFrame)getOwner(), rbHelp.getString("IDH_MODIFY_KEYBOARD_LAYOUT"));
  }


  /**
   * Read after the dialog closes; true only if the last OK press stored a different name.
   */
  public boolean NameChanged()
  {
    return m_bNameChanged;
  }
}
