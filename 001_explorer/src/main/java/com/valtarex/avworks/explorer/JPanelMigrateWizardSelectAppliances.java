package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPanelMigrateWizardSelectAppliances extends JPanelMigrate_Base
{

   GridBagLayout layout = new GridBagLayout();
   JLabel availableLabel = new JLabel();
   JLabel selectedLabel = new JLabel();
   JScrollPane availableScrollPane = new JScrollPane();
   JListValtarex availableList = new JListValtarex();
   JButton addButton = new JButton();
   JButton removeButton = new JButton();
   JScrollPane selectedScrollPane = new JScrollPane();
   JListValtarex selectedList = new JListValtarex();
   JWrappingLabel messageLabel = new JWrappingLabel();

   public JPanelMigrateWizardSelectAppliances(JDialogWizard wizard, int pageID, String title)
   {
      this.wizard = wizard;
      this.pageId = pageID;
      this.title = title;

      try 
      {
         jbInit();
         onInit();
      }
      catch(Exception e) 
      {
         Trace.logError(decodeString(""), 
            decodeString(""));
         Trace.logError(decodeString(""), e.getMessage());
      }
   }

   void jbInit() throws Exception
   {
      this.setLayout(layout);
      availableLabel.setText(resources.getString(decodeString("")));
      selectedLabel.setText(resources.getString(decodeString("")));
      addButton.setText(resources.getString(decodeString("")));
      addButton.addActionListener(new java.awt.event.ActionListener() 
         {
            public void actionPerformed(ActionEvent e) {
               jButtonAdd_actionPerformed(e);
            }
         });
      removeButton.setText(resources.getString(decodeString("")));
      removeButton.addActionListener(new java.awt.event.ActionListener() 
      {
         public void actionPerformed(ActionEvent e) {
            jButtonRemove_actionPerformed(e);
         }
      });
      selectedList.setBackground(UIManager.getColor(decodeString("")));
      selectedList.setFixedCellWidth(32);
      selectedList.setVisibleRowCount(5);
      availableList.setBackground(UIManager.getColor(decodeString("")));
      availableList.setFixedCellWidth(32);

      availableList.setVisibleRowCount(5);
      messageLabel.setText(resources.getString(decodeString("")));
      this.add(availableLabel, 
               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                                      GridBagConstraints.WEST, 
                                      GridBagConstraints.NONE,
                                      new Insets(12, 12, 5, 0), 0, 0));
      this.add(availableScrollPane, 
               new GridBagConstraints(0, 3, 1, 2, 1.0, 1.0, 
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH,
                                      new Insets(0, 12, 0, 5), 0, 0));
      this.add(addButton, 
               new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                                      GridBagConstraints.SOUTH,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 5, 5), 0, 0));
      this.add(removeButton, 
               new GridBagConstraints(	1, 4, 1, 1, 0.0, 1.0,
                                      GridBagConstraints.NORTH,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 5), 0, 0));
      this.add(selectedScrollPane, 
               new GridBagConstraints(2, 3, 1, 2, 1.0, 1.0, 
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH,
                                      new Insets(0, 0, 0, 11), 0, 0));
      this.add(selectedLabel, 
               new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST, 
                                      GridBagConstraints.NONE,
                                      new Insets(12, 0, 5, 0), 0, 0));
      this.add(messageLabel, 
               new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH,
                                      new Insets(0, 12, 0, 11), 0, 0));
      selectedScrollPane.getViewport().add(selectedList, null);
      availableScrollPane.getViewport().add(availableList, null);
   }

   public void onInit()
   {
      SwingUtilities.invokeLater(new Runnable() 
      {
         public void run()
         {
            Trace.logInfo(decodeString(""), decodeString(""));
            availableList.setCellRenderer(new ListCellRendererIconName());
            availableList.setModel(new DefaultListModel());
            selectedList.setCellRenderer(new ListCellRendererIconName());
            selectedList.setModel(new DefaultListModel());
         }

      });
   }

   public void onSetActive()
   {
      SwingUtilities.invokeLater(new Runnable() 
      {
         public void run()
         {
            Trace.logInfo(decodeString(""), decodeString(""));
            wizard.setWizardButtons(11);
            wizard.setDefaultButton(2);

            ApplianceInfo[] validAppliances = null;
            Vector vAppliances = new Vector();
 
            try 
            {
               validAppliances = AppliancesDb.getAllAppliances();

               for ( int i = 0; i < validAppliances.length; i++) 
               {
                  int nApplianceType = AppliancePropertiesDb.getIntegerValue(validAppliances[i].getID(), decodeString(""), 4);
                  // only appliances of type 2 or 3 can be migrated
                  if (nApplianceType == 2 || nApplianceType == 3) 
                  {
                     vAppliances.add(validAppliances[i]);
                  }
               }
            } 
            catch ( ExceptionRequestFailed exception ) 
            {
               Trace.logError(decodeString(""), exception.getMessage());
            } 
            catch ( ExceptionNoValue exception ) 
            {
               Trace.logError(decodeString(""), exception.getMessage());
            }

            DefaultListModel defModel = (DefaultListModel) availableList.getModel();
            defModel.removeAllElements();
            for (int i = 0; i < vAppliances.size(); i++) 
            {
               String iconName = decodeString("");
               ApplianceInfo info = (ApplianceInfo) vAppliances.get(i);
               IconNameValue listItem = new IconNameValue(iconName, info.getName(), info);
               defModel.addElement((Object) listItem);
            }
            defModel = (DefaultListModel) selectedList.getModel();
            defModel.removeAllElements();
            availableList.setSelectionInterval(0, availableList.getModel().getSize() - 1);
            availableList.grabFocus(); 
         }

      });
   }


   public int onNext()
   {
      Trace.logInfo(decodeString(""), decodeString(""));

      DefaultListModel defModel = (DefaultListModel)selectedList.getModel();
      int selectedCount = defModel.getSize();

      if (selectedCount == 0) 
      {
         Message.invokeLater( this , resources.getString(decodeString("")), selectedList);
         return 2;
      }
      else 
      {
         Vector appliances = new Vector();
         for (int i = 0; i < selectedCount; i++) 
            appliances.addElement((ApplianceInfo)((IconNameValue)defModel.elementAt(i)).getValue());

         wizard.putValue(decodeString(""), appliances); 
         return 3; 
      }
   }

   void jButtonAdd_actionPerformed(ActionEvent e)
   {
      Object selectedObjects[] = availableList.getSelectedValues();
      DefaultListModel defModelAvailable = (DefaultListModel)availableList.getModel();
      DefaultListModel defModelSelected = (DefaultListModel)selectedList.getModel();
      for (int i = 0; i < selectedObjects.length; i++) 
      {
         defModelSelected.addElement(selectedObjects[i]);
         defModelAvailable.removeElement(selectedObjects[i]);
      }
   }

   void jButtonRemove_actionPerformed(ActionEvent e)
   {
      Object selectedObjects[] = selectedList.getSelectedValues();
      DefaultListModel defModelAvailable = (DefaultListModel)availableList.getModel();
      DefaultListModel defModelSelected = (DefaultListModel)selectedList.getModel();
      for (int i = 0; i < selectedObjects.length; i++) {
         defModelAvailable.addElement(selectedObjects[i]);
         defModelSelected.removeElement(selectedObjects[i]);
      }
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
               j = 73;
               break;

            case 1:
               j = 15;
               break;

            case 2:
               j = 47;
               break;

            case 3:
               j = 114;
               break;

            default:
               j = 43;
               break;
          }
          ac[i] = (char)(ac[i] ^ j);
       }
       return new String(ac);
    }
}
