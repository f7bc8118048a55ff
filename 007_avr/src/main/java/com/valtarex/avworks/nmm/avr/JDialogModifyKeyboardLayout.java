/*
 * Shows a dialog for choosing a keyboard layout for a language value object. The first call to
 * showLanguage fills a combo box from the MIB enum pairs returned by AvrSnmpHelper, selects the
 * object's current value and shows the dialog. Pressing OK writes the chosen NameValue back into
 * that object, records whether it differs from what was there and hides the dialog. The caller
 * then reads layoutChanged() once the dialog has closed.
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
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogModifyKeyboardLayout extends JDialogCentered
{
   /**
    * Static, so every instance of this dialog shares one manager; the title, label and button text
    * are all looked up through it.
    */
   static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
   JPanel contentPanel = new JPanel();
   BorderLayout contentPanelLayout = new BorderLayout();
   BorderLayout contentPaneLayout = new BorderLayout();
   JPanel comboPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   JLabel layoutLabel = new JLabel();
   GridBagLayout comboPanelLayout = new GridBagLayout();
   JButton okButton = new JButton();
   JButton cancelButton = new JButton();
   JButton helpButton = new JButton();
   GridBagLayout buttonPanelLayout = new GridBagLayout();
   /**
    * Set by showLanguage and both read and overwritten by the OK handler, so showLanguage must run
    * before OK can be pressed.
    */
   InterfaceValueObject languageValue;
   JComboBoxValtarex keyboardLayoutComboBox = new JComboBoxValtarex();
   protected String logTag = zkmToString("");
   /**
    * Ensures the combo model is built on the first showLanguage only; later calls reuse the same
    * list.
    */
   boolean comboModelLoaded = false;
   protected JPanelRipsSettings ripsSettings;
   /**
    * Set only by the OK handler and returned by layoutChanged().
    */
   protected boolean layoutChangedFlag = false;

   /**
    * ripsSettings is used in the super call to find the owner frame, so a null argument throws
    * there, before the try block. Any failure inside the try is logged and rethrown as
    * ExceptionConstructorFailed.
    */
   public JDialogModifyKeyboardLayout(JPanelRipsSettings ripsSettings) throws ExceptionConstructorFailed
   {
      super(ripsSettings.getController().getMainFrame(), resourceManager.getString(zkmToString("")), true);
      try
      {
         jbInit();
         this.ripsSettings = ripsSettings;
         // Equalizing the buttons before pack() means the final button sizes are included in the
         // packed dialog size.
         ButtonPanel.equalize(buttonPanel);
         pack();
         setResizable(false);

         // Makes Enter activate OK while the dialog has focus.
         getRootPane().setDefaultButton(okButton);
         keyboardLayoutComboBox.setEditable(false);
      }
      catch (Exception e)
      {
         Trace.logError(logTag,e.getMessage(),e);
         throw new ExceptionConstructorFailed(e.getMessage());
      }
   }

   /**
    * Calls neither jbInit nor pack, so this instance has no child widgets and no button handlers,
    * and ripsSettings stays null.
    */
   public JDialogModifyKeyboardLayout()
   {
      super((JFrame)null,"",false);
   }

   /**
    * Puts the label in column 0 and the combo in column 1 of a grid row. The OK, Cancel and Help
    * buttons go in one row with 10-pixel insets between neighbours and 5 at the outer edges. Each
    * button forwards its event to the matching handler method below.
    */
   void jbInit() throws Exception
   {
      contentPanel.setLayout(contentPanelLayout);
      getContentPane().setLayout(contentPaneLayout);
      setResizable(false);
      layoutLabel.setText(resourceManager.getString(zkmToString("")));
      comboPanel.setLayout(comboPanelLayout);
      okButton.setText(resourceManager.getString(zkmToString("")));
      okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               m_jbOkButton_actionPerformed(e);
            }
         });
      //Next we initialize the Cancel button

      cancelButton.setText(resourceManager.getString(zkmToString("")));
      cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               m_jbCancelButton_actionPerformed(e);
            }
         });

      helpButton.setText(resourceManager.getString(zkmToString("")));
      helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               m_jbHelpButton_actionPerformed(e);
            }
         });
      buttonPanel.setLayout(buttonPanelLayout);
      this.getContentPane().add(contentPanel, zkmToString(""));
      contentPanel.add(comboPanel, zkmToString(""));
      comboPanel.add(layoutLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      // Both cells have weightx 1.0, so spare width is split between them, and the combo stretches
      // horizontally to fill its share.
      comboPanel.add(keyboardLayoutComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
      contentPanel.add(buttonPanel, zkmToString(""));
      buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
      buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
      buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
   }


   /*************************************************************************
    * Pushes all the string entries from the MIB into the combo box model
    *************************************************************************/
   void createKeyboardLayoutComboBoxModel() throws Exception
   {
      //here we create the keyboardLayout combobox model
      NameValue[] keyboardLayouts;
      int i;
      // A fresh model is built on each load and replaces the one already on the combo.
      DefaultComboBoxModel comboModel = new DefaultComboBoxModel();

      /*First get the available keyboard mappings*/
      keyboardLayouts =
         AvrSnmpHelper.getInstance().getMibEnumPairs(zkmToString(""));

      /*Next add them to the combo box*/
      for(i=0;i<keyboardLayouts.length;++i)
         comboModel.addElement(keyboardLayouts[i]);
      keyboardLayoutComboBox.setModel(comboModel);
      // Set only after setModel succeeds. If the MIB query throws, the flag stays false and the
      // next showLanguage tries again.
      comboModelLoaded = true;
   }

   /**
    * Keeps a reference to the given object rather than a copy, so the OK handler writes straight
    * into the caller's object.
    */
   public void showLanguage(InterfaceValueObject languageValue) throws Exception
   {
      this.languageValue = languageValue;

      /*now show the combo box value*/
      if(!comboModelLoaded)
         createKeyboardLayoutComboBoxModel();
      // The current value is passed as the selection; which combo entry it matches depends on the
      // equals method of the model's entries.
      keyboardLayoutComboBox.setSelectedItem(this.languageValue.getValue());

      getRootPane().setDefaultButton(okButton);
      this.setVisible(true);

   }

   void m_jbOkButton_actionPerformed(ActionEvent e)
   {
      NameValue selectedItem;
      boolean equalItems;

      selectedItem = (NameValue)keyboardLayoutComboBox.getSelectedItem();

      // The comparison is between the selected entry's name and languageValue.toString(). The flag
      // is true only when these strings differ.
      equalItems = selectedItem.getName().equals(languageValue.toString());
      if(equalItems)
         layoutChangedFlag = false;
      else
         layoutChangedFlag = true;

      // The selected entry is written back even when nothing changed, replacing the object's value
      // with the NameValue instance from the combo.
      languageValue.setValue(selectedItem);
      this.setVisible(false);
   }

   void m_jbCancelButton_actionPerformed(ActionEvent e)
   {
      this.setVisible(false);
   }

   /**
    * Loads the message bundle, logging before and after, and logs an error if the lookup throws.
    * It then opens the help page whose key it reads from that bundle.
    */
   void m_jbHelpButton_actionPerformed(ActionEvent e)
   {
      ResourceBundle messageBundle = null;
      try
      {
         Trace.logInfo(zkmToString(""),zkmToString(""));
         messageBundle = ResourceBundle.getBundle(zkmToString(""));
         Trace.logInfo(zkmToString(""),zkmToString(""));
      }
      catch(Exception ex)
      {
         Trace.logError(zkmToString(""),zkmToString(""));
      }
      // getOwner() is cast to JFrame, so this expects the owner to be the main frame passed in by
      // the first constructor.
      BrowserHelper.showHelpPage((JFrame)getOwner(),messageBundle.getString(zkmToString("")));
   }

   public boolean layoutChanged()
   {
      return layoutChangedFlag;
   }

   /* Reverses the XOR scrambling of the class's string constants */
   private static String zkmToString(String s)
   {
      // XORs each character with one of five fixed keys, picked by position modulo 5. For example,
      // index 7 gives 7 % 5 = 2 and uses the third key. XOR is its own inverse, so running a
      // result through this method again gives back the input.
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++)
      {
         int index = i;
         char c = chars[index];
         int key;
         switch (i % 5)
         {
            case 0:
               key = 17;
               break;
            case 1:
               key = 38;
               break;
            case 2:
               key = 120;
               break;
            case 3:
               key = 75;
               break;
            default:
               key = 94;
               break;
         }
         chars[index] = (char) (c ^ key);
      }
      return new String(chars);
   }

}
