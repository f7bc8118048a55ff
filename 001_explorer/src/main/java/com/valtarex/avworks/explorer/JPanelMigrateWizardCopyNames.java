package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

public class JPanelMigrateWizardCopyNames extends JPanelMigrate_Base
{

   JWrappingLabel messageLabel = new JWrappingLabel();
   GridBagLayout layout = new GridBagLayout();
   JCheckBox copyNamesCheckBox = new JCheckBox();

   public JPanelMigrateWizardCopyNames(JDialogWizard wizard, int pageID, String title) 
      throws ExceptionConstructorFailed
   {
      this.wizard = wizard;
      this.pageId = pageID;
      this.title = title;

      try
      {
         jbInit();
      }
      catch(Exception e) 
      {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionConstructorFailed();
      }
      onInit();
      wizard.pack();
   }

   void jbInit() throws Exception
   {
      this.setLayout(layout);
      Object[] args = new Object[2];
      args[0] = BrandingInfo.getApplianceNameSingular();
      args[1] = BrandingInfo.getApplianceNameSingular();
      messageLabel.setText(resources.getString(decodeString("")));
      String labelTarget = AVWorksBranding.getDsrIqName(false);
      Object[] arguments = new Object[1];
      arguments[0] = labelTarget;
      copyNamesCheckBox.setText(resources.getString(decodeString("")));
      copyNamesCheckBox.setSelected(true);
      this.add(messageLabel, 
         new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, 
         GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
      this.add(copyNamesCheckBox, 
         new GridBagConstraints(0, 2, 1, 1,0.5, 0.5, GridBagConstraints.NORTHWEST, 
         GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
   }

   public void onSetActive()
   {
      Trace.logInfo(decodeString(""), decodeString(""));
      SwingUtilities.invokeLater(new Runnable() 
      {
         public void run()
         {
            wizard.setWizardButtons(11);
            wizard.setDefaultButton(2);
         }

      });
   }


   public int onNext()
   {
      Trace.logInfo(decodeString(""), decodeString(""));
      boolean copyNames = copyNamesCheckBox.isSelected();
      wizard.putValue(decodeString(""), new Boolean(copyNames));
      return 4;
   }

   // XOR-decodes an obfuscated string literal
   private static String decodeString(String string)
      {
         char[] ac = string.toCharArray();
         for(int k = 0; k < ac.length; k++)
         {
            int i = k; 
            int j;
            switch(k % 5)
            {
                case 0:
                   j = 38;
                 break;

                case 1:
                   j = 80;
                 break;

                case 2:
                   j = 24;
                 break;

                case 3:
                   j = 99;
                 break;

                default:
                   j = 123;
                 break;
               }
               ac[i] = (char)(ac[i] ^ j);
            }
            return new String(ac);
      }

}
