/*
 * Builds a modal confirmation dialog that shows a message about a count of units, a check box
 * labelled with the server plural name, and Yes and No buttons, then lets the caller read the
 * answer. The constructor runs jbInit to lay out the panels and attach the three adapter
 * listeners, then chooses the message text from mode and numUnits, loads an optional icon and
 * packs. The adapters call back into this class. Only Yes clears canceled, so Escape, No or the
 * window's close box all leave it true. After the dialog is disposed, the caller reads wasCanceled
 * and isDeleteServersChecked.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JDialogDeleteUnitsWarning extends JDialogCentered
{
   /**
    * Shared by all instances and loaded once at class initialisation; the title, every label and
    * button text, and the icon resource path are looked up through it.
    */
   static ResourceManager resources = ResourceManager.getManager(decodeString(""));

   BorderLayout borderLayout = new BorderLayout();
   GridBagLayout mainLayout = new GridBagLayout();
   JPanel mainPanel = new JPanel();
   JPanel messagePanel = new JPanel();
   JPanel iconPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   GridBagLayout buttonLayout = new GridBagLayout();
   JButton yesButton = new JButton();
   JButton noButton = new JButton();
   GridBagLayout messageLayout = new GridBagLayout();
   GridBagLayout iconLayout = new GridBagLayout();
   JWrappingLabel messageLabel = new JWrappingLabel();
   JCheckBox deleteServersCheckBox = new JCheckBox();
   JWrappingLabel warningLabel = new JWrappingLabel();
   JWrappingLabel footerLabel = new JWrappingLabel();
   JLabel iconLabel = new JLabel();

   /**
    * Values for the constructor's mode argument; any other value makes the constructor show a
    * message and throw ExceptionConstructorFailed.
    */
   public static int SINGLE_MODE = 1;
   public static int MULTIPLE_MODE = 2;

   /**
    * Starts true so that every way of closing except the Yes button reports a cancel.
    */
   private boolean canceled = true;

   /**
    * numUnits only fills the message and chooses singular or plural wording; mode chooses which of
    * the two message patterns is used.
    */
   public JDialogDeleteUnitsWarning(Frame frame, int numUnits, int mode) throws ExceptionConstructorFailed
   {
      super(frame, JDialogDeleteUnitsWarning.resources.getString(decodeString("")), true);
      try
      {
         // Any failure while building the layout becomes ExceptionConstructorFailed, so no
         // instance is returned to the caller.
         jbInit();
      }
      catch(Exception exception)
      {
         throw new ExceptionConstructorFailed();
      }
      pack();
      // Starts selected, so isDeleteServersChecked returns true unless the user clears the box.
      deleteServersCheckBox.setSelected(true);
      if (mode == SINGLE_MODE)
      {
         // Fills argument {0} with the count and {1} with the appliance name, plural when numUnits
         // exceeds 1; for example 3 gives "3" and the plural name, while 1 or 0 gives the singular
         // name.
         messageLabel.setText(MessageFormat.format(resources.getString(decodeString("")),  new String[] { ""+numUnits, (numUnits > 1) ? BrandingInfo.getApplianceNamePlural() : BrandingInfo.getApplianceNameSingular() }) );
      }
      else if (mode == MULTIPLE_MODE)
      {
         // Same count and singular-or-plural rule as above, but both words come from the resource
         // bundle instead of BrandingInfo.
         messageLabel.setText(MessageFormat.format(resources.getString(decodeString("")),  new String[] { ""+numUnits, (numUnits > 1) ? resources.getString(decodeString("")) : resources.getString(decodeString("")) }) );
      }
      else
      {
         // An unrecognised mode, for example 0, is reported to the user before construction is
         // aborted.
         Message.show(frame, resources.getString(decodeString("")));
         throw new ExceptionConstructorFailed();
      }
      try
      {
         ImageIcon appIcon = new ImageIcon(getClass().getResource(JDialogDeleteUnitsWarning.resources.getString(decodeString(""))));
         iconLabel.setIcon(appIcon);
      }
      catch(Exception exception)
      {
         // leave the label without an icon
      }
      // Packed a second time because the message text set above changes the preferred size that
      // the first pack computed.
      pack();
      // Focus starts on Yes, which is also the default button, so Enter confirms.
      yesButton.requestFocus();
      new Patch().fixNonResizableDlg(this);
   }

   void jbInit() throws Exception
   {
      this.setResizable(true);
      buttonPanel.setLayout(buttonLayout);
      noButton.setText(JDialogDeleteUnitsWarning.resources.getString(decodeString("")));
      noButton.addActionListener(new JDialogDeleteUnitsWarning_noButton_actionAdapter(this));
      yesButton.setActionCommand(JDialogDeleteUnitsWarning.resources.getString(decodeString("")));
      yesButton.setText(JDialogDeleteUnitsWarning.resources.getString(decodeString("")));
      yesButton.addActionListener(new JDialogDeleteUnitsWarning_yesButton_actionAdapter(this));
      messagePanel.setLayout(messageLayout);
      iconPanel.setLayout(iconLayout);
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.setResizable(false);
      this.getContentPane().setLayout(borderLayout);
      this.addKeyListener(new JDialogDeleteUnitsWarning_this_keyAdapter(this));
      // The check box label is a resource pattern with the server plural name substituted as its
      // {0} argument.
      String message = MessageFormat.format(resources.getString(decodeString("")), new String[] { BrandingInfo.getServerNamePlural() });
      deleteServersCheckBox.setText(message);
      warningLabel.setText(JDialogDeleteUnitsWarning.resources.getString(decodeString("")));
      footerLabel.setText(JDialogDeleteUnitsWarning.resources.getString(decodeString("")));
      mainPanel.setLayout(mainLayout);
      this.getContentPane().add(mainPanel, decodeString(""));
      // In mainPanel the icon panel sits at column 0, row 0 and the message panel at column 1, row
      // 0, taking all extra space; the button row spans both columns in row 1.
      mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      mainPanel.add(messagePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      mainPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      buttonPanel.add(yesButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
      buttonPanel.add(noButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 0), 0, 0));
      messagePanel.add(iconLabel,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 0, 11), 0, 0));
      messagePanel.add(messageLabel,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
      // Rows 2 to 4 of the message panel hold the check box, warning and footer below the message
      // in row 0; no component is placed in row 1.
      messagePanel.add(deleteServersCheckBox,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 0, 11), 0, 0));
      messagePanel.add(warningLabel,      new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
      messagePanel.add(footerLabel,        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
      iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
      // Resolved through getRootPane, so buttonPanel must already be inside the content pane,
      // which the adds above ensure; moving this line earlier would find no root pane.
      buttonPanel.getRootPane().setDefaultButton(yesButton);
   }

   /**
    * Clearing canceled before dispose is what lets wasCanceled report a confirmation once the
    * dialog has closed.
    */
   void jButtonYes_actionPerformed(ActionEvent e)
   {
      canceled = false;
      dispose();
   }

   void jButtonNo_actionPerformed(ActionEvent e)
   {
      canceled = true;
      dispose();
   }
   /**
    * Returns the check box state as the user left it, selected unless cleared.
    */
   public boolean isDeleteServersChecked()
   {
      return deleteServersCheckBox.isSelected();
   }
   public boolean wasCanceled(){
      return canceled;
   }
   /**
    * If the ESC key is pressed, dispose of the dialog (no action is taken)
    */
   void this_keyPressed(KeyEvent e){
      int code= e.getKeyCode();
      // Escape with Ctrl, Alt or Shift held is ignored; a bare Escape disposes without touching
      // canceled, so it stays true.
      if (e.isControlDown()) return ;
      if (e.isAltDown()) return ;
      if (e.isShiftDown()) return ;
      
      switch (code){
         case KeyEvent.VK_ESCAPE:
            dispose();
      }
   }
// XOR-decodes a string with a five-value repeating key.
private static String decodeString(String string)
{
	char[] chars = string.toCharArray();
	int iMod;
	for (int i = 0, iLength = chars.length; i < iLength; i++)
	{
		// The character at index i is XORed with the key entry chosen by i % 5, so index 7 uses
		// the third entry, 84; running the routine twice on its own output restores the input.
		switch (i % 5)
		{
		case 0:
			iMod = 36;
			break;
		case 1:
			iMod = 96;
			break;
		case 2:
			iMod = 84;
			break;
		case 3:
			iMod = 118;
			break;
		default:
			iMod = 97;
			break;
		}
		
		chars[i] = (char) (chars[i] ^ iMod);
	}
	return new String(chars);
}

}
