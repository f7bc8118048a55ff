/*
 * Collects one variable binding from the user: an OID typed or picked in an editable combo box, an
 * ASN type from a fixed list, and a value typed as text. Pressing OK checks these in turn, builds
 * a VarBind into the public m_vbRequest field, puts the OID at the top of the shared history model
 * and saves it, then sets the flag returned by okPressed and hides the dialog. Callers show the
 * dialog and check okPressed before reading m_vbRequest; Cancel only hides it.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.DefaultComboBoxModelStringStore;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

//---------------------------------------------------------------------------

/**
 * This is a strictly a Swing dialog window for adding variable bindings.
 * 
 */
public class JDialogAddBind extends JDialogCentered
{
  JPanel panel1 = new JPanel();
  JPanel jPanelComponents = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JTextArea jTextAreaValue = new JTextArea();
  JComboBox jComboBoxObject = new JComboBox();
  JLabel jLabelObject = new JLabel();
  JComboBox jComboBoxAsnType = new JComboBox();
  JLabel jLabelAsnType = new JLabel();
  JLabel jLabelValue = new JLabel();
  /**
   * Set only after a binding is fully built and the history handled; nothing in this class resets
   * it to false.
   */
  boolean m_bOkPressed = false;

  /**
   * Filled on a successful OK; the three string fields below are assigned as each check passes, so
   * after a rejected OK they may hold partial input.
   */
  public VarBind m_vbRequest = null;
  public String m_szOid = "";
  public String m_szOidType = "ASN_NULL";
  public String m_szOidValue = "";
  
  /**
   * Shared OID history model; may be null, in which case the OID box keeps its own model and
   * nothing is saved.
   */
  private DefaultComboBoxModelStringStore m_OidHistory = null;


//---------------------------------------------------------------------------

  public JDialogAddBind(Frame frame, String title, boolean modal, DefaultComboBoxModelStringStore oidHistory)
  {
    // jbInit reads m_OidHistory, so the field must be assigned before the components are built.
    super(frame, title, modal);
    
    m_OidHistory = oidHistory;
    
    // A failure while building the layout is only printed; the dialog is still constructed,
    // possibly incomplete.
    try
    {
      jbInit();
      pack();
    }
    catch(Exception ex)
    { ex.printStackTrace(); }
  }


//---------------------------------------------------------------------------

  public JDialogAddBind()
  {
  	// The no-argument form has no parent and no history; its OK keeps no history.
  	this(null, "", false, null);
  }


//---------------------------------------------------------------------------

  void jbInit() throws Exception 
  {
    panel1.setLayout(gridBagLayout2);
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {  jButtonOK_actionPerformed(e);  }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { jButtonCancel_actionPerformed(e);  }
    });
    jPanelComponents.setLayout(gridBagLayout1);
    jPanelButtons.setLayout(gridBagLayout3);
    jTextAreaValue.setBorder(null);
    jTextAreaValue.setLineWrap(true);
    // Editable so a new OID can be typed as well as picked from history.
    jComboBoxObject.setEditable(true);
    if (m_OidHistory != null)
      jComboBoxObject.setModel( m_OidHistory );
    jLabelObject.setText("Object Identifier (OID):");
    jLabelAsnType.setText("ASN Type:");
    jLabelValue.setText("Value:");
    getContentPane().add(panel1);
    // panel1 stacks the components panel in row 0 above the buttons panel in row 1; inside, rows 0
    // to 5 alternate label and field for OID, ASN type and value.
    panel1.add(jPanelComponents,      new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelComponents.add(jLabelObject,    new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    jPanelComponents.add(jLabelValue,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    jPanelComponents.add(jLabelAsnType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
    jPanelComponents.add(jComboBoxAsnType,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
    // The value area alone gets vertical weight and an internal padding of 200 by 80 pixels, so it
    // takes any extra height.
    jPanelComponents.add(jTextAreaValue,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 200, 80));
    jPanelComponents.add(jComboBoxObject,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
    panel1.add(jPanelButtons,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Cancel sits in column 1 to the right of OK; OK's horizontal weight and EAST anchor push both
    // buttons toward the right edge.
    jPanelButtons.add(jButtonCancel,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
    jPanelButtons.add(jButtonOK,  new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 11, 11, 0), 0, 0));
 
    // Item order matters: jButtonOK_actionPerformed maps the selected index onto AsnObject type
    // constants, so reordering or inserting items changes which type is built.
    jComboBoxAsnType.addItem("ASN_NULL");
    jComboBoxAsnType.addItem("ASN_INTEGER32");
    jComboBoxAsnType.addItem("ASN_OCTETSTRING");
    jComboBoxAsnType.addItem("ASN_OBJECTIDENTIFIER");
    jComboBoxAsnType.addItem("ASN_COUNTER32");
    jComboBoxAsnType.addItem("ASN_IPADDRESS");
    jComboBoxAsnType.addItem("ASN_GAUGE32");
    jComboBoxAsnType.addItem("ASN_TIMETICKS");
    jComboBoxAsnType.addItem("ASN_OPAQUE");
    // ASN_NULL is selected by default, matching the initial m_szOidType.
    jComboBoxAsnType.setSelectedItem("ASN_NULL");
  }


//---------------------------------------------------------------------------

  void jButtonOK_actionPerformed(ActionEvent e)
  {
    // Each check that fails shows a message and returns with the dialog still open, so the user
    // can correct the input and press OK again.
    m_szOid = (String)jComboBoxObject.getSelectedItem();
    if(m_szOid == null || m_szOid.length() == 0)
    {
      Message.show(this.getParent(), "Please enter an Object Identifer in\nthe Object Identifier (OID) field.");
      return;
    }
    m_szOidType = (String)jComboBoxAsnType.getSelectedItem();
    if(m_szOidType.length() == 0)
    {
      Message.show(this.getParent(), "Please select an ASN type for this binding.");
      return;
    }
    m_szOidValue = jTextAreaValue.getText();
    // Empty text passes this check only for index 0 (ASN_NULL) and index 2 (ASN_OCTETSTRING); for
    // example an empty value with ASN_INTEGER32 selected is rejected here before VarBind sees it.
    if((m_szOidValue.length() == 0) && 
       (jComboBoxAsnType.getSelectedIndex() != 0) && 
       (jComboBoxAsnType.getSelectedIndex() != 2))
    {
      Message.show(this.getParent(), "Please enter a value for this binding.");
      return;
    }

    // Constructing the VarBind from the OID string is the OID check: any exception it throws is
    // reported as an invalid OID.
    try
    { m_vbRequest = new VarBind(m_szOid); }
    catch(Exception e1)
    {
      Message.show(this.getParent(), "Please enter a valid Object Identifier (OID)");
      return;
    }
    
    try
    {
      // The value text is read again from the area, the same text held in m_szOidValue;
      // setStringValue converts it for the chosen type, and any exception it throws is reported as
      // a bad value for that type.
      switch(jComboBoxAsnType.getSelectedIndex())
      {
        
        case 0: // Null
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_NULL);
        break;
        
        case 1: // Integer
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_INTEGER32);
        break;

        case 2: // Octet String
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_OCTETSTRING);
        break;

        case 3: // Object Identifier
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_OBJECTIDENTIFIER);
        break;

        case 4: // Counter32
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_COUNTER32);
        break;

        case 5: // Ip Address
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_IPADDRESS);
        break;

        case 6: // Gauge32
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_GAUGE32);
        break;

        case 7: // TimeTicks
        m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_TIMETICKS);
        break;

        default:
        Message.show(this.getParent(), "Please select a valid ASN Object Type");
        return;
      }
    }
    catch(Exception e1)
    {
      Message.show(this.getParent(), "Please enter a valid value for the\nASN.1 type selected");
      return;
    }

    // History is changed only after the binding is fully valid: the accepted OID goes to the top
    // of the list, then the whole history is written out.
    if (m_OidHistory != null)
      m_OidHistory.insertElementAt(m_szOid, 0);
    // A failed write is reported and logged but does not cancel the OK: the binding stands and the
    // dialog still closes.
    try
    { if (m_OidHistory != null) m_OidHistory.write(); }
    catch (IOException ie){
      JOptionPaneFixedSize.showMessageDialog(this, "Unable to write Oid storage file.", "Error Message", JOptionPane.ERROR_MESSAGE);
      Trace.logError("JDialogAddBind:jButtonOK_actionPerformed", "Problem writing Oid History.");
    }

    // The flag is set before hiding so that, for a modal dialog, the caller's blocked show returns
    // with okPressed already true.
    m_bOkPressed = true;
    hide();
  }


//---------------------------------------------------------------------------

  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Cancel leaves m_bOkPressed and m_vbRequest as they were.
    hide();
  }


//---------------------------------------------------------------------------

  boolean okPressed()
  { return m_bOkPressed; }


//---------------------------------------------------------------------------

  /**
   * Displays the dialog box or hides the dialog box.
   * Centers the dialog box on the parent frame.
   * @param fVisible If true the dialog box is displayed otherwise it is hidden
   */
  public void setVisible(boolean fVisible)
  { 
    // Centering is redone on every show from the current bounds of the parent and the dialog.
    if(fVisible == true)
    {
      Rectangle r = getParent().getBounds();
      Rectangle s = getBounds();
      
      // Example: parent at x 100 with width 800 and a dialog 300 wide gives nX = 100 + (800 - 300)
      // / 2 = 350; a dialog wider than its parent gets a negative offset and starts left of it.
      int nX = r.x + (r.width - s.width) / 2;
      int nY = r.y + (r.height - s.height) / 2;
      
      this.setLocation(nX, nY);
    }
    // Hiding skips centering and goes straight to the superclass.
    super.setVisible(fVisible); 
  }
}

//---------------------------------------------------------------------------
