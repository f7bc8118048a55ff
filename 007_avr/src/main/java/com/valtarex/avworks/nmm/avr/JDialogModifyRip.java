/*
 * Shows a dialog for renaming one entry of JPanelRipsSettings. showRip copies the entry's name,
 * its type name and its current rip name into the form, clears the change flag and shows the
 * dialog. Pressing OK writes the edited text back into the entry's rip name only when it differs,
 * sets the flag and hides the dialog. Cancel just hides it, and the caller reads NameChanged()
 * afterwards.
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
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDialogModifyRip extends JDialogCentered
{
   /**
    * Static, so every instance shares one manager, which supplies the title, labels and button
    * text.
    */
   static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
   JPanel contentPanel = new JPanel();
   BorderLayout contentPanelLayout = new BorderLayout();
   BorderLayout contentPaneLayout = new BorderLayout();
   JPanel fieldsPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   JLabel typeLabel = new JLabel();
   /**
    * Row 0 pairs typeLabel with this label, which shows rip.name. Row 1 pairs typeValueLabel with
    * ripTypeValueLabel, which shows the type name.
    */
   JLabel nameValueLabel = new JLabel();
   JLabel typeValueLabel = new JLabel();
   JLabel ripTypeValueLabel = new JLabel();
   JLabel ripNameLabel = new JLabel();
   JTextField ripNameField = new JTextField();
   GridBagLayout fieldsPanelLayout = new GridBagLayout();
   JButton okButton = new JButton();
   JButton cancelButton = new JButton();
   JButton helpButton = new JButton();
   GridBagLayout buttonPanelLayout = new GridBagLayout();
   /**
    * The entry being edited, held by reference. The OK handler changes its rip name in place.
    */
   protected JPanelRipsSettings.Rip rip;
   protected String logTag = zkmToString("");
   boolean ripNameChanged =false;
   protected JPanelRipsSettings ripsSettings;
   /**
    * Cleared by showRip and set by the OK handler only when a new name is actually written.
    */
   protected boolean nameChangedFlag = false;

   /**
    * ripsSettings supplies the owner frame in the super call, so a null argument throws before the
    * try block. Failures inside the try are logged and rethrown as ExceptionConstructorFailed.
    */
   public JDialogModifyRip(JPanelRipsSettings ripsSettings) throws ExceptionConstructorFailed
   {
      super(ripsSettings.getController().getMainFrame(),resourceManager.getString(zkmToString("")),true);
      try
      {
         jbInit();
         this.ripsSettings = ripsSettings;
        // Equalizing the buttons before pack() lets the packed size include the final button
        // widths.
        ButtonPanel.equalize(buttonPanel);
         pack();
         setResizable(false);

         getRootPane().setDefaultButton(okButton);
      }
      catch (Exception e)
      {
         Trace.logError(logTag,e.getMessage(),e);
         throw new ExceptionConstructorFailed(e.getMessage());
      }
   }

   /**
    * Skips jbInit and pack, so this instance has no widgets or handlers, and ripsSettings stays
    * null.
    */
   public JDialogModifyRip()
   {
      super((JFrame)null,"",false);
   }

   /**
    * Lays the fields out as three grid rows of a caption in column 0 and a value in column 1, with
    * the rip name text field in the last row. The buttons go in one row below, and each forwards
    * its event to a handler method.
    */
   void jbInit() throws Exception
   {
      contentPanel.setLayout(contentPanelLayout);
      getContentPane().setLayout(contentPaneLayout);
      setResizable(false);
      typeLabel.setText(resourceManager.getString(zkmToString("")));
      nameValueLabel.setText(zkmToString(""));
      typeValueLabel.setText(resourceManager.getString(zkmToString("")));
      ripTypeValueLabel.setText(zkmToString(""));
      ripNameLabel.setText(resourceManager.getString(zkmToString("")));
      ripNameField.setText(zkmToString(""));
      fieldsPanel.setLayout(fieldsPanelLayout);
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
      contentPanel.add(fieldsPanel, zkmToString(""));
      fieldsPanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(nameValueLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(typeValueLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(ripTypeValueLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      fieldsPanel.add(ripNameLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The text field fills its cell horizontally, so it widens along with the value labels in
        // column 1.
        fieldsPanel.add(ripNameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      contentPanel.add(buttonPanel, zkmToString(""));
      buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
      buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
      buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
   }

   /**
    * The flag is reset on each call, so NameChanged() reflects only the most recent showing. The
    * text field starts with the current rip name, so pressing OK without editing changes nothing.
    */
   public void showRip(JPanelRipsSettings.Rip ripToModify) throws Exception
   {
      this.rip = ripToModify;
      nameChangedFlag =false;
      nameValueLabel.setText(rip.name);
      ripTypeValueLabel.setText(rip.getType().getName());
      ripNameField.setText(rip.getRipName().getString());
      // Set again on each showing so Enter triggers OK.
      getRootPane().setDefaultButton(okButton);
      this.setVisible(true);
   }

   void m_jbOkButton_actionPerformed(ActionEvent e)
   {
      try
      {
         // Plain string equality decides whether there was a change. Retyping the same name, for
         // example, leaves both the entry and the flag untouched.
         if(!ripNameField.getText().equals(rip.getRipName().getString()))
         {
            rip.getRipName().setValue(ripNameField.getText());
            // Reached only after setValue returns. If it throws, the catch below discards the
            // exception, the flag stays false and the dialog still closes.
            nameChangedFlag = true;
         }
      }
      catch(Exception x)
      {
      }
      this.setVisible(false);
   }


   void m_jbCancelButton_actionPerformed(ActionEvent e)
   {
      this.setVisible(false);
   }

   /**
    * Loads the message bundle, logging before and after the lookup, and logs an error if it
    * throws. It then opens the help page named by a key from that bundle, using the owner cast to
    * JFrame.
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
        BrowserHelper.showHelpPage((JFrame)getOwner(),messageBundle.getString(zkmToString("")));
   }

   /**
    * Reports whether the last OK press wrote a different rip name into the entry.
    */
   public boolean NameChanged()
   {
      return nameChangedFlag;
   }

   /* Reverses the XOR scrambling of the class's string constants */
   private static String zkmToString(String s)
   {
      // XORs each character with one of five fixed keys chosen by position modulo 5. These keys
      // differ from the keyboard layout dialog's, so each class can only reverse its own strings.
      // For example, index 5 gives 5 % 5 = 0 and uses the first key again.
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
               key = 19;
               break;
            case 1:
               key = 69;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 50;
               break;
            default:
               key = 66;
               break;
         }
         chars[index] = (char) (c ^ key);
      }
      return new String(chars);
   }

}
