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
   static ResourceManager resources =
         ResourceManager.getManager( decodeString("$q{h.\u001Bf=&Q<d") );

   JPanel mainPanel = new JPanel();
   BorderLayout mainLayout = new BorderLayout();
   BorderLayout contentLayout = new BorderLayout();
   JPanel fieldsPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   JLabel layoutLabel = new JLabel();
   GridBagLayout fieldsLayout = new GridBagLayout();
   JButton okButton = new JButton();
   JButton cancelButton = new JButton();
   JButton helpButton = new JButton();
   GridBagLayout buttonLayout = new GridBagLayout();
   JComboBoxValtarex layoutComboBox = new JComboBoxValtarex();
   InterfaceValueObject languageValue;
   protected String traceName = decodeString("t^Z}pQw\"");
   boolean m_bModelLoaded = false;
   protected JPanelRipsSettings ps;
   protected boolean m_bLayoutChanged = false;

   public JDialogModifyKeyboardLayout(JPanelRipsSettings p)
         throws ExceptionConstructorFailed
   {
      super(p.getController().getMainFrame(), resources
            .getString(decodeString("K_d,Z=}Ao^KX\t=|Gd,[z")), true);
      try
      {
         jbInit();
         ps = p;
         ButtonPanel.equalize(buttonPanel);
         pack();
         setResizable(false);
         this.getRootPane().setDefaultButton(okButton);
         layoutComboBox.setEditable(false);
      }
      catch (Exception ex)
      {
         Trace.logError(traceName, ex.getMessage(), ex);
         throw new ExceptionConstructorFailed(ex.getMessage());
      }
   }
   public JDialogModifyKeyboardLayout()
   {
      super((JFrame)null, "", false);
   }

   void jbInit() throws Exception
   {
      mainPanel.setLayout(mainLayout);
      getContentPane().setLayout(contentLayout);
      setResizable(false);
      layoutLabel.setText(resources.getString(decodeString("K_d,Z=}Ao^HS\t'\u00067h@")));
      fieldsPanel.setLayout(fieldsLayout);
      okButton.setText(resources.getString(decodeString("*\bp.")));
      okButton.addActionListener(new JDialogModifyKeyboardLayout_jbOkButton_actionAdapter(this));
      cancelButton.setText(resources.getString(decodeString("{}m \\u")));
      cancelButton.addActionListener(new JDialogModifyKeyboardLayout_jbCancelButton_actionAdapter(this));
      helpButton.setText(resources.getString(decodeString("1l|8")));
      helpButton.addActionListener(new JDialogModifyKeyboardLayout_jbHelpButton_actionAdapter(this));
      buttonPanel.setLayout(buttonLayout);
      getContentPane().add(mainPanel, decodeString("Z="));
      mainPanel.add(fieldsPanel, decodeString("Y=6"));
      fieldsPanel.add(layoutLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(layoutComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      mainPanel.add(buttonPanel, decodeString("P+"));
      buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
      buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
      buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
   }

   void createKeyboardLayoutComboBoxModel() throws Exception
   {
      boolean checks = AmpControllerAvr.skipChecks;
      NameValue[] enumPairs =
            AvrSnmpHelper.getInstance().getMibEnumPairs( decodeString("2]j#r-rXv-&Y9PA2>]A`"));
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      for (int i = 0; i < enumPairs.length; i++)
      {
         model.addElement(enumPairs[i]);
         if(checks)
            {
            return;
            }
      }
      layoutComboBox.setModel(model);
      m_bModelLoaded = true;
   }

   public void showLanguage(InterfaceValueObject value) throws Exception
   {
      languageValue = value;
      boolean checks = AmpControllerAvr.skipChecks;
      if(!checks)
      {
         if (!m_bModelLoaded)
         {
            createKeyboardLayoutComboBoxModel();
         }
         layoutComboBox.setSelectedItem(languageValue.getValue());
        this.getRootPane().setDefaultButton(okButton);
      }
      this.setVisible(true);
   }

   void m_jbOkButton_actionPerformed(ActionEvent e)
   {
      NameValue oNameValue = (NameValue)layoutComboBox.getSelectedItem();
      boolean  b_ = oNameValue.getName().equals(languageValue.toString());
      if( !AmpControllerAvr.skipChecks )
      {
         b_ = ! b_;
      }
      m_bLayoutChanged = b_;
      languageValue.setValue(oNameValue);
      this.setVisible(false);
   }
   void m_jbCancelButton_actionPerformed(ActionEvent e)
   {
      this.setVisible(false);
   }

   void m_jbHelpButton_actionPerformed(ActionEvent e)
   {
      ResourceBundle rbRipDialogHelp = null;
      try
      {
         Trace.logInfo(
               decodeString("=St`Z}pQ`\u001B6r)u@d;C0@X,A,6@O#^-;F~(}zkR'"),
               decodeString("t^Z}pQw\"=St`Z}pQ`\u001B6r)u@d;C0@X,A,Q36J(H0#YkB2)~G}\"v0Wu5Y#}q)3\u0007zsYp[PZ]`w"));
         rbRipDialogHelp = ResourceBundle
               .getBundle(decodeString("<Zd#[q\u00158]q\"\u0002uc{x}[s"));
         Trace.logInfo(
               decodeString("=St`Z}pQ`\u001B6r)u@d;C0@X,A,6@O#^-;F~(}zkR'"),
               decodeString("t^Z}pQw\"<Zd#[q\u00158]q\"\u0002uc{x|[s#x0@O6J(H:&3v"));
      }
      catch (Exception ex)
      {
         Trace.logError(decodeString("=St`Z}pQ`\u001B6r)u@d;C0@X,A,6@O#^-;F~(}zkR'"),
               decodeString("t^Z}pQw\"=St`Z}pQ`\u001B2w?r[PL2q0XvP]l~%\u0003HsuU*\"U.\"ad6x{PE5K0&\"}GbsqK+GV@\f-v0Wu5Y6>ZMEZl#*\u001F8*~+\u000BvQWK'Wa2Uz7U7\"Y#CJ`"));
      }

      BrowserHelper.showHelpPage((JFrame)getOwner(), rbRipDialogHelp.getString(decodeString("?Dt<H{Gcy9Tci0Uc`]tF")));
   }

   public boolean layoutChanged()
   {
      return m_bLayoutChanged;
   }

   private static String decodeString(final String str)
      {
      final char[] caValue = str.toCharArray();
      final int iLen = caValue.length;
      for (int iIndex = 0; iIndex < iLen; iIndex++)
      {
         char aChar = caValue[iIndex];
         int key = 0;
         switch (iIndex % 5)
         {
         case 0:
            key = 0x66;
            break;
         case 1:
            key = 0x6f;
            break;
         case 2:
            key = 0x20;
            break;
         case 3:
            key = 0x44;
            break;
         default:
            key = 0x60;
            break;
         }
         caValue[iIndex] = (char) (aChar ^ key);
      }
      return new String(caValue);
      }
}

class JDialogModifyKeyboardLayout_jbCancelButton_actionAdapter implements
      java.awt.event.ActionListener
{
   JDialogModifyKeyboardLayout adaptee;

   JDialogModifyKeyboardLayout_jbCancelButton_actionAdapter(JDialogModifyKeyboardLayout adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.m_jbCancelButton_actionPerformed(e);
   }
}

class JDialogModifyKeyboardLayout_jbOkButton_actionAdapter implements
      java.awt.event.ActionListener
{
   JDialogModifyKeyboardLayout adaptee;

   JDialogModifyKeyboardLayout_jbOkButton_actionAdapter(JDialogModifyKeyboardLayout adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.m_jbOkButton_actionPerformed(e);
   }
}

class JDialogModifyKeyboardLayout_jbHelpButton_actionAdapter implements
      java.awt.event.ActionListener
{
   JDialogModifyKeyboardLayout adaptee;

   JDialogModifyKeyboardLayout_jbHelpButton_actionAdapter(JDialogModifyKeyboardLayout adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.m_jbHelpButton_actionPerformed(e);
   }
}
