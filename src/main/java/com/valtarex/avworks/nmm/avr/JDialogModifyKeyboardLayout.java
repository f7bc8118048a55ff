/*
 * Lets the user pick a keyboard layout for a language value object from a non-editable combo box
 * and writes the choice back to that object. The constructor builds the Swing layout once. On its
 * first call, showLanguage fills the combo box from SNMP MIB enumeration pairs, then it preselects
 * the object's current value and shows the dialog. OK stores the selected NameValue into the
 * object and records whether its name differs, which the caller reads through layoutChanged;
 * Cancel only hides the dialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogModifyKeyboardLayout extends JDialogCentered
{
  public final static String CNAME = "JDialogModifyKeyboardLayout";
  static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");


  JPanel           panel1 = new JPanel();
  BorderLayout     borderLayout1 = new BorderLayout();
  BorderLayout     borderLayout2 = new BorderLayout();
  JPanel           jPanel1 = new JPanel();
  JPanel           jPanel2 = new JPanel();
  JLabel           m_jlKeyBoardLayout = new JLabel();
  GridBagLayout    gridBagLayout1 = new GridBagLayout();
  JButton          m_jbOkButton = new JButton();
  JButton          m_jbCancelButton = new JButton();
  JButton          m_jbHelpButton = new JButton();
  GridBagLayout    gridBagLayout2 = new GridBagLayout();
  JComboBoxValtarex m_jcbKeyboardTypeComboBox = new JComboBoxValtarex();


  /**
   * Value object being edited; showLanguage sets it and the OK handler both reads and overwrites
   * it, so OK must not run before showLanguage.
   */
  InterfaceValueObject m_ivoLanguage;
  
  protected String                    m_szTraceKey = "AVR AMP KeyboardLayoutDialog";
  
  /**
   * Guards the lazy model build so the MIB enumeration is fetched only on the first showLanguage
   * call of this instance.
   */
  boolean                             m_bIsInitialized = false;

  protected JPanelRipsSettings.Rip    m_rTargetRip;
  protected JPanelRipsSettings        m_jpParent;  

  protected boolean m_bLayoutChanged      = false;




  /**
   * Builds the dialog over the controller's main frame. jbInit runs before pack so the packed size
   * covers every component, and the default button makes Enter act as OK. Any setup exception is
   * logged under m_szTraceKey and rethrown as ExceptionConstructorFailed carrying only its
   * message.
   */
  public JDialogModifyKeyboardLayout(JPanelRipsSettings jpParent)
     throws ExceptionConstructorFailed
  {
    super(jpParent.getController().getMainFrame(),
        res.getString("JDialogModifyKeyboardLayout_Modify_Keyboard"),
        true);

    try
    {
      jbInit();
      m_jpParent = jpParent;
      ButtonPanel.equalize(jPanel2);
      pack();
      setResizable(false);
      getRootPane().setDefaultButton(m_jbOkButton);
      m_jcbKeyboardTypeComboBox.setEditable(false);
    }
    catch (Exception ex)
    {
      Trace.logError(m_szTraceKey, ex.getMessage(), ex);
      throw new ExceptionConstructorFailed(ex.getMessage());
    }
  }


  /**
   * Skips jbInit, so this instance has no components, listeners or parent panel.
   */
  public JDialogModifyKeyboardLayout()
  {
    super((JFrame)null, "", false);
  }


  /**
   * jPanel1 in the center holds the label in grid column 0 and the combo box, stretched
   * horizontally, in column 1. jPanel2 at the south holds OK, Cancel and Help in one row; the
   * insets leave 5 pixels at the outer edges and 10 + 10 = 20 pixels between neighbouring buttons.
   */
  void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    getContentPane().setLayout(borderLayout2);
    setResizable(false);
    m_jlKeyBoardLayout.setText(res.getString("JDialogModifyKeyboardLayout_Leyboard_Layout_"));
    jPanel1.setLayout(gridBagLayout1);
    m_jbOkButton.setText(res.getString("JDialogModifyKeyboardLayout_OK"));
    m_jbOkButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_jbOkButton_actionPerformed(e);
      }
    });
    m_jbCancelButton.setText(res.getString("JDialogModifyKeyboardLayout_Cancel"));
    m_jbCancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_jbCancelButton_actionPerformed(e);
      }
    });
    m_jbHelpButton.setText(res.getString("JDialogModifyKeyboardLayout_Help"));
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
    jPanel1.add(m_jlKeyBoardLayout,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(m_jcbKeyboardTypeComboBox,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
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
   * Puts each NameValue pair that the SNMP helper returns for the keyboard-language MIB object
   * into a fresh model, in the order returned, and replaces the combo box model with it. The flag
   * is set only after the model is in place, so if the lookup throws, the flag stays false and the
   * next showLanguage call tries again.
   */
  void createKeyboardLayoutComboBoxModel() throws Exception
  {
    NameValue nvPairs[];
    DefaultComboBoxModel model;

    nvPairs = AvrSnmpHelper.getInstance().getMibEnumPairs("valtarex.ds.dsManagement.dsPort.dsRipKeyboardLanguage.0");

    model = new DefaultComboBoxModel();
    for (int i=0; i<nvPairs.length; i++)
    {
      model.addElement(nvPairs[i]);
    }

    m_jcbKeyboardTypeComboBox.setModel(model);
    m_bIsInitialized = true;
  }


  public void showLanguage(InterfaceValueObject ivoLanguage)
    throws Exception
  {
    m_ivoLanguage = ivoLanguage;

    if (!m_bIsInitialized)
    {
      createKeyboardLayoutComboBoxModel();
    }
    // Which entry ends up selected depends on how the object's value compares with the NameValue
    // entries in the model.
    m_jcbKeyboardTypeComboBox.setSelectedItem(m_ivoLanguage.getValue());
    getRootPane().setDefaultButton(m_jbOkButton);
    setVisible(true);
  }


  void m_jbOkButton_actionPerformed(ActionEvent e)
  {
    NameValue nvSelectedLayout;

    nvSelectedLayout = (NameValue)m_jcbKeyboardTypeComboBox.getSelectedItem();

    // Computed before setValue, so it compares against the object's string form as it was on
    // entry; selecting an entry whose name equals that string gives false.
    m_bLayoutChanged = !nvSelectedLayout.getName().equals(m_ivoLanguage.toString());

    m_ivoLanguage.setValue(nvSelectedLayout);
    setVisible(false);
  }


  void m_jbCancelButton_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }


  /**
   * Reloads the help bundle on every click and logs the outcome under the Help trace key before
   * asking BrowserHelper to open the page over the owner frame.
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

    // The help page is looked up through the IDH_MODIFY_KEYBOARD_LAYOUT mapping in Help.properties.

    BrowserHelper.showHelpPage((JFrame)getOwner(), rbHelp.getString("IDH_MODIFY_KEYBOARD_LAYOUT"));
  }


  /**
   * Reflects the most recent OK press on this instance; Cancel does not reset it.
   */
  public boolean layoutChanged()
  {
    return m_bLayoutChanged;
  }
}
