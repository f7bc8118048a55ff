/*
 * Modal child dialog of a JDialogCreateEditMacro that asks for a new macro group name. The text
 * field uses the parent dialog's m_dsdmcl document, so it shares that document's text and any
 * input handling it has, and clearing it here clears every field bound to the same document. OK
 * rejects an empty name or one the frame's group data store already has, refocusing the field;
 * otherwise it stores the name and disposes the dialog. After the dialog closes, the caller reads
 * getMacroGroupName, which is empty unless OK accepted a name.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Message;

import java.awt.Dialog;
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

public class JDialogMacroGroup extends JDialogCentered
{

  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

    JPanel panel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelMacroGroup = new JLabel();
    JTextField jTextFieldMacroGroup = new JTextField();
    JPanel jPanelButton = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    /**
     * Stays "" unless OK accepts a name, so Cancel or closing the window leaves it empty.
     */
    String m_szMacroGroupName ="";
    JDialogCreateEditMacro m_jdCreate;
    JFrameTelnet m_jft;

  /**
   * Sole constructor.
   */

   public JDialogMacroGroup(JFrame jft, Dialog dialog, String szTitle, boolean bModal)
    {
      // jbInit dereferences m_jdCreate, so both casts below must come first; the owner must be a
      // JDialogCreateEditMacro and the frame a JFrameTelnet, or the cast throws. Exceptions from
      // jbInit or pack are only logged, which can leave a partly built dialog.
      super(dialog, szTitle, bModal);
      this.m_jft = (JFrameTelnet) jft;
      this.m_jdCreate = (JDialogCreateEditMacro) dialog;
        try
          {
            jbInit();
            pack();
          }
          catch(Exception ex)
          {
              Trace.logError("JDialogMacroGroup","Exception occurred in constructor",ex);
          }
     }


     private void jbInit() throws Exception
    {
      panel1.setLayout(gridBagLayout1);
      jLabelMacroGroup.setText(res.getString("IDS_Enter_Macro_Group_Name"));
      this.setResizable(false);
      jButtonCancel.setText(res.getString("IDS_Cancel"));
      jButtonCancel.addActionListener(new  JDialogMacroGroup_jButtonCancel_actionAdapter(this));
      jButtonOK.setText(res.getString("IDS_OK"));
      jButtonOK.addActionListener(new  JDialogMacroGroup_jButtonOK_actionAdapter(this));
      this.setTitle(res.getString("IDS_Macro_Group_Name"));
      getContentPane().add(panel1);
      panel1.add(jLabelMacroGroup,    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
      panel1.add(jTextFieldMacroGroup,     new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 5, 11), 0, 0));
      panel1.add(jPanelButton,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
      jPanelButton.add(jButtonOK, null);
      jPanelButton.add(jButtonCancel, null);
      jTextFieldMacroGroup.setDocument(m_jdCreate.m_dsdmcl);
      jTextFieldMacroGroup.setText("");
      this.getRootPane().setDefaultButton(jButtonOK);

      // Give the buttons in the panel equal sizes.
      ButtonPanel.equalize(jPanelButton);
    }

       /**
        * The empty check looks at the raw text without trimming, so a name made only of spaces
        * passes it and goes on to the doesNameExist check.
        */
       void jButtonOK_actionPerformed(ActionEvent e)
      {
        if(jTextFieldMacroGroup.getText().length()==0)
        {
                Message.show(this, res.getString("IDS_Cannot_Create_Macro_Group_Name"));
                jTextFieldMacroGroup.requestFocus();
                return;
        }
         if(m_jft.m_atmmMacroGroupDataStore.doesNameExist(jTextFieldMacroGroup.getText() ))
         {
            Message.show(this,res.getString("IDS_Warning_Macro_Group"));
            jTextFieldMacroGroup.requestFocus();
            return;
         }
         else
         {
            m_szMacroGroupName=jTextFieldMacroGroup.getText();
            dispose();
        }
      }

     void jButtonCancel_actionPerformed(ActionEvent e)
      {
         dispose();
      }

      /**
       * Returns the name accepted by OK, or "" if none was.
       */
      String getMacroGroupName()
      {
        return m_szMacroGroupName;
      }
}
