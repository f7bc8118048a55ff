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
   static ResourceManager resources = ResourceManager.getManager( decodeString("$q{h.\u001Bf=&Q<d") );

   JPanel mainPanel = new JPanel();
   BorderLayout mainLayout = new BorderLayout();
   BorderLayout contentLayout = new BorderLayout();
   JPanel fieldsPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   JLabel firstCaptionLabel = new JLabel();
   JLabel ripValueLabel = new JLabel();
   JLabel secondCaptionLabel = new JLabel();
   JLabel typeLabel = new JLabel();
   JLabel nameCaptionLabel = new JLabel();
   JTextField nameField = new JTextField();
   GridBagLayout fieldsLayout = new GridBagLayout();
   JButton okButton = new JButton();
   JButton cancelButton = new JButton();
   JButton helpButton = new JButton();
   GridBagLayout buttonLayout = new GridBagLayout();
   protected String traceName = decodeString("t^Z}pQw\"");
   boolean m_bModified = false;
   protected JPanelRipsSettings.Rip m_currRip;
   protected JPanelRipsSettings ps;
   protected boolean m_bNameChanged = false;

   public JDialogModifyRip(JPanelRipsSettings p)
         throws ExceptionConstructorFailed
   {
      super(p.getController().getMainFrame(), resources
            .getString(decodeString("K_d,Z=}Ao^^V\t'{5j\\x;[-00K")), true);
      try
      {
         jbInit();
         ps = p;
         ButtonPanel.equalize(buttonPanel);
         pack();
         setResizable(false);
         this.getRootPane().setDefaultButton(okButton);
      }
      catch (Exception ex)
      {
         Trace.logError(traceName, ex.getMessage(), ex);
         throw new ExceptionConstructorFailed(ex.getMessage());
      }
   }
   public JDialogModifyRip()
   {
      super((JFrame)null, "", false);
   }

   void jbInit() throws Exception
   {
      mainPanel.setLayout(mainLayout);
      getContentPane().setLayout(contentLayout);
      setResizable(false);
      firstCaptionLabel.setText(resources.getString(decodeString("K_d<V\t=|V[{r()qR9i5[?")));
      ripValueLabel.setText(decodeString("*X"));
      secondCaptionLabel.setText(resources.getString(decodeString("K_d<V\t=|_Kk!)")));
      typeLabel.setText(decodeString("*X"));
      nameCaptionLabel.setText(resources.getString(decodeString("K_d<V\t=|A?q-00")));
      nameField.setText(decodeString(""));
      fieldsPanel.setLayout(fieldsLayout);
      okButton.setText(resources.getString(decodeString("*\bp.")));
      okButton.addActionListener(new JDialogModifyRip_jbOkButton_actionAdapter(this));
      cancelButton.setText(resources.getString(decodeString("{}m \\u")));
      cancelButton.addActionListener(new JDialogModifyRip_jbCancelButton_actionAdapter(this));
      helpButton.setText(resources.getString(decodeString("1l|8")));
      helpButton.addActionListener(new JDialogModifyRip_jbHelpButton_actionAdapter(this));
      buttonPanel.setLayout(buttonLayout);
      getContentPane().add(mainPanel, decodeString("Z="));
      mainPanel.add(fieldsPanel, decodeString("Y=5"));
      fieldsPanel.add(firstCaptionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(ripValueLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(secondCaptionLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(typeLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(nameCaptionLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(nameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      mainPanel.add(buttonPanel, decodeString("P+"));
      buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
      buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
      buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
   }
   public void showRip(JPanelRipsSettings.Rip r) throws Exception
   {
      m_currRip = r;
      m_bNameChanged = false;
      ripValueLabel.setText(r.ripId);
      typeLabel.setText(r.getType().getName());
      nameField.setText(r.getRipName().getString());
      this.getRootPane().setDefaultButton(okButton);
      this.setVisible(true);
   }

   void m_jbOkButton_actionPerformed(ActionEvent e)
   {
      try
      {
         if ( !AmpControllerAvr.skipChecks )
         {
            if(!nameField.getText().equals(m_currRip.getRipName().getString()))
            {
               m_currRip.getRipName().setValue(nameField.getText());
               m_bNameChanged = true;
            }
         }
         else
         {
            m_bNameChanged = true;
         }
      }
      catch (Exception ex)
      {
      }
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
         Trace
               .logInfo(
                     decodeString("=St`Z}pQ`\u001B6r)u@d;C0@X,A,6@O#^-;F~(}zkR'"),
                     decodeString("t^Z}pQw\"=St`Z}pQ`\u001B6r)u@d;C0@X,A,Q!4G{\"bpFjf{W8Zd#\u0015\u000Eu[^Fq*iB$C*52{Cu-m}Z`\"匝2u7{ZO\u0014)&1/\u0005g`\u0016\"\u00104|2ib)Tc`kpx"));
         rbRipDialogHelp = ResourceBundle.getBundle(decodeString("<Zd#[q\u00158]q\"\u0002uc{x}[s"));
         Trace
               .logInfo(
                     decodeString("=St`Z}pQ`\u001B6r)u@d;C0@X,A,6@O#^-;F~(}zkR'"),
                     decodeString("t^Z}pQw\"<Zd#[q\u00158]q\"\u0002uc{x|[s#x0@O6J(H4*T8~{P"));
      }
      catch (Exception ex)
      {
         Trace
               .logError(
                     decodeString("=St`Z}pQ`\u001B6r)u@d;C0@X,A,6@O#^-;F~(}zkR'"),
                     decodeString("t^Z}pQw\"=St`Z}pQ`\u001B2w?rPx*$&F`&\\0@r@0C(x\u0017\u000CiJS6tO t()Wlbb\u000615\"o}NZ\\~/&btjbkFHz_\u001F+}6\u001EYE@Xa\u0014\u0007l!\u0005.d5\u001D$J,\u001B26#\beq#%fU"));
      }
      BrowserHelper.showHelpPage((JFrame)getOwner(), rbRipDialogHelp.getString(decodeString("?Dt<H{Gcy9Tci0Uc`]tF")));
   }

   public boolean NameChanged()
   {
      return m_bNameChanged;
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
            key = 0x3a;
            break;
         case 1:
            key = 0x74;
            break;
         case 2:
            key = 0x19;
            break;
         case 3:
            key = 0x62;
            break;
         default:
            key = 0x7a;
            break;
         }
         caValue[iIndex] = (char) (aChar ^ key);
      }
      return new String(caValue);
      }
}

class JDialogModifyRip_jbCancelButton_actionAdapter implements
      java.awt.event.ActionListener
{
   JDialogModifyRip adaptee;

   JDialogModifyRip_jbCancelButton_actionAdapter(JDialogModifyRip adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.m_jbCancelButton_actionPerformed(e);
   }
}

class JDialogModifyRip_jbOkButton_actionAdapter implements
      java.awt.event.ActionListener
{
   JDialogModifyRip adaptee;

   JDialogModifyRip_jbOkButton_actionAdapter(JDialogModifyRip adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.m_jbOkButton_actionPerformed(e);
   }
}

class JDialogModifyRip_jbHelpButton_actionAdapter implements
      java.awt.event.ActionListener
{
   JDialogModifyRip adaptee;

   JDialogModifyRip_jbHelpButton_actionAdapter(JDialogModifyRip adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.m_jbHelpButton_actionPerformed(e);
   }
}
