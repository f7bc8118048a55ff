/*
 * Builds a Swing tool panel of seven icon buttons, each paired with a caption, whose clicks go to
 * an AmpControllerAvr for reboot, firmware upload, firmware rip, config read/write and user
 * database read/write. Captions come from a ResourceManager bundle and are formatted with branding
 * names, and every bundle name, key and icon path is passed through decodeString first. The icons
 * are loaded as fields are initialized, using a class looked up once and cached statically. The
 * constructor then stores the controller and runs jbInit, which sets texts, icons and listeners
 * and lays everything out in a two-column GridBagLayout.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelTools extends JPanel
{
   /**
    * One bundle is shared by all instances and resolved once when the class initializes, and every
    * caption in jbInit reads its pattern from it.
    */
   static ResourceManager resources = ResourceManager.getManager(decodeString(""));
   /**
    * This single-element array is the MessageFormat argument list, so {0} in a pattern becomes the
    * appliance name; for example, a pattern "Reboot {0}" with name "X" gives "Reboot X".
    */
   static private Object[] applianceNameArgs = {AVWorksBranding.getApplianceName(true)};
   /**
    * Works like applianceNameArgs but holds the DSR-IQ name, and only the firmware rip caption
    * uses it.
    */
   static private Object[] dsrIqNameArgs = {AVWorksBranding.getDsrIqName(true)};

   JButton jButtonReboot = new JButton();
   JLabel jLabelReboot = new JLabel();
   JButton jButtonFirmwareUpload = new JButton();
   JLabel jLabelFirmwareUpload = new JLabel();
   JButton jButtonFirmwareRipFromDSRIQ = new JButton();
   JLabel jLabelFirmwareRipFromDSRIQ = new JLabel();
   JButton jButtonReadConfig = new JButton();
   JLabel jLabelReadConfig = new JLabel();
   JButton jButtonWriteConfig = new JButton();
   JLabel jLabelWriteConfig = new JLabel();
   JButton jButtonReadUserDatabaseFile = new JButton();
   JLabel jLabelReadUserDatabaseFile = new JLabel();
   JButton jButtonWriteUserDatabaseFile = new JButton();
   JLabel jLabelWriteUserDatabaseFile = new JLabel();
   JLabel jLabelBlank = new JLabel();
   GridBagLayout gridBagLayoutTools = new GridBagLayout();

   JScrollPane jScrollPaneTree = new JScrollPane();
   JTreeValtarex jTreeValtarex = new JTreeValtarex();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   GridBagLayout gridBagLayout4 = new GridBagLayout();

   /**
    * Instance field initializers run in declaration order before the constructor body, so the
    * first icon loads the class into iconResourceClass and the next six reuse it. A
    * NoClassDefFoundError from loadClass is an Error raised before the constructor's try block, so
    * it is not wrapped.
    */
   ImageIcon readConfigIcon = new ImageIcon((iconResourceClass == null
         ? (iconResourceClass = loadClass(decodeString("")))
         : iconResourceClass).getResource(decodeString("")));
   ImageIcon firmwareUploadIcon = new ImageIcon((iconResourceClass == null
         ? (iconResourceClass = loadClass(decodeString("")))
         : iconResourceClass).getResource(decodeString("")));
   ImageIcon firmwareRipFromDSRIQIcon = new ImageIcon((iconResourceClass == null
         ? (iconResourceClass = loadClass(decodeString("")))
         : iconResourceClass).getResource(decodeString("")));
   ImageIcon readConfigIcon16x16 = new ImageIcon((iconResourceClass == null
         ? (iconResourceClass = loadClass(decodeString("")))
         : iconResourceClass).getResource(decodeString("")));
   ImageIcon writeConfigIcon = new ImageIcon((iconResourceClass == null
         ? (iconResourceClass = loadClass(decodeString("")))
         : iconResourceClass).getResource(decodeString("")));
   ImageIcon readUserDatabaseFile = new ImageIcon((iconResourceClass == null
         ? (iconResourceClass = loadClass(decodeString("")))
         : iconResourceClass).getResource(decodeString("")));
   ImageIcon writeUserDatabaseFile = new ImageIcon((iconResourceClass == null
         ? (iconResourceClass = loadClass(decodeString("")))
         : iconResourceClass).getResource(decodeString("")));

   /**
    * Every button listener reads this field at click time, not when the listener is wired.
    */
   protected AmpControllerAvr ampController;

   // Cached class used to look up the icon resources
   static Class iconResourceClass;

   /**
    * Any Exception thrown by jbInit is rethrown as ExceptionConstructorFailed carrying only a
    * decoded message, while errors raised during field initialization pass through unchanged.
    */
   public JPanelTools(AmpControllerAvr ampController) throws ExceptionConstructorFailed
   {
      try
      {
         this.ampController = ampController;
         jbInit();
      }
      catch (Exception e)
      {
         throw new ExceptionConstructorFailed(decodeString(""));
      }
   }

   /**
    * Called only from the constructor. Each listener passes its ActionEvent unchanged to exactly
    * one controller action, and each button's margin is zeroed so it sizes to its icon.
    */
   private void jbInit()
   {
      this.setLayout(gridBagLayout2);
      // Formatted here but only applied to jLabelFirmwareUpload further down, along with the other
      // firmware captions.
      String labelFirmwareUpload = MessageFormat.format(resources.getString(decodeString("")), applianceNameArgs);
      jLabelReadUserDatabaseFile.setText(MessageFormat.format(resources.getString(decodeString("")), applianceNameArgs));
      jLabelWriteUserDatabaseFile.setText(MessageFormat.format(resources.getString(decodeString("")), applianceNameArgs));
      jButtonReadConfig.setIcon(readConfigIcon16x16);
      jButtonReadConfig.setMargin(new Insets(0, 0, 0, 0));
      jButtonReadConfig.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ampController.readConfigFileAction(e);
         }
      });
      jButtonReadUserDatabaseFile.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ampController.readUserDatabaseAction(e);
         }
      });
      jButtonReadUserDatabaseFile.setIcon(readUserDatabaseFile);
      jButtonReadUserDatabaseFile.setMargin(new Insets(0, 0, 0, 0));
      jLabelWriteConfig.setText(MessageFormat.format(resources.getString(decodeString("")), applianceNameArgs));
      jLabelReadConfig.setText(MessageFormat.format(resources.getString(decodeString("")), applianceNameArgs));
      // The reboot button shows readConfigIcon, while the read-config button uses
      // readConfigIcon16x16.
      jButtonReboot.setIcon(readConfigIcon);
      jButtonReboot.setMargin(new Insets(0, 0, 0, 0));
      jButtonReboot.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ampController.rebootAction(e);
         }
      });
      jButtonWriteConfig.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ampController.writeConfigFileAction(e);
         }
      });
      jButtonWriteConfig.setIcon(writeConfigIcon);
      jButtonWriteConfig.setMargin(new Insets(0, 0, 0, 0));
      jButtonWriteUserDatabaseFile.setIcon(writeUserDatabaseFile);
      jButtonWriteUserDatabaseFile.setMargin(new Insets(0, 0, 0, 0));
      jButtonWriteUserDatabaseFile.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ampController.writeUserDatabaseAction(e);
         }
      });
      jButtonFirmwareUpload.setIcon(firmwareUploadIcon);
      jButtonFirmwareUpload.setMargin(new Insets(0, 0, 0, 0));
      jButtonFirmwareUpload.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ampController.upgradeApplianceFirmwareAction(e);
         }
      });
      jLabelFirmwareUpload.setText(labelFirmwareUpload);
      // This is the only caption formatted with dsrIqNameArgs instead of the appliance name.
      String strFirmwareUpload = MessageFormat.format(resources.getString(decodeString("")), dsrIqNameArgs);
      jLabelFirmwareRipFromDSRIQ.setText(strFirmwareUpload);
      jButtonFirmwareRipFromDSRIQ.addActionListener(new ActionListener()
      {

         public void actionPerformed(ActionEvent actionEvent)
         {
            ampController.jButtonRipFirmware_actionPerformed(actionEvent);
         }
      });
      jButtonFirmwareRipFromDSRIQ.setIcon(firmwareRipFromDSRIQIcon);
      jButtonFirmwareRipFromDSRIQ.setMargin(new Insets(0, 0, 0, 0));
      jLabelReboot.setText(MessageFormat.format(resources.getString(decodeString("")), applianceNameArgs));
      // -1 is GridBagConstraints.RELATIVE, so in row 0 the button falls in column 0 and its label
      // in the next column. Rows 1 to 6 give column 0 explicitly to the button, which yields the
      // same grid. Buttons have weightx 0 and labels weightx 1.0, so all extra width goes to the
      // label column.
      this.add(jButtonReboot, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 12, 6, 0), 0, 0));
      // The top inset is 13 against the button's 10, which puts the caption 3 pixels lower than
      // its button; later rows use 4 for both.
      this.add(jLabelReboot, new GridBagConstraints(-1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 4, 6, 0), 0, 0));
      this.add(jButtonFirmwareUpload, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
      this.add(jLabelFirmwareUpload, new GridBagConstraints(-1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
      this.add(jButtonFirmwareRipFromDSRIQ, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
      this.add(jLabelFirmwareRipFromDSRIQ, new GridBagConstraints(-1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
      this.add(jButtonReadConfig, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
      this.add(jLabelReadConfig, new GridBagConstraints(-1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
      this.add(jButtonWriteConfig, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
      this.add(jLabelWriteConfig, new GridBagConstraints(-1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
      this.add(jButtonReadUserDatabaseFile, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
      this.add(jLabelReadUserDatabaseFile, new GridBagConstraints(-1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
      this.add(jButtonWriteUserDatabaseFile, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
      this.add(jLabelWriteUserDatabaseFile, new GridBagConstraints(-1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
      // This filler row 7 is the only component with nonzero weighty (0.2) and vertical fill, so
      // it takes the leftover height and keeps rows 0 to 6 packed at the top. Without it,
      // GridBagLayout would center the grid vertically.
      this.add(jLabelBlank, new GridBagConstraints(-1, 7, 1, 1, 0.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(4, 4, 6, 0), 0, 0));
   }

   // Loads a class by name, turning a missing class into NoClassDefFoundError
   static Class loadClass(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   // Decodes an encoded string by XOR with a repeating five-value key
   private static String decodeString(String s)
   {
      // toCharArray hands back a separate array, so the loop below can overwrite it in place.
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++)
      {
         char ch = chars[index];
         int key;
         // index is never negative, so default handles only remainder 4.
         switch (index % 5)
         {
            case 0:
               key = 72;
               break;
            case 1:
               key = 20;
               break;
            case 2:
               key = 113;
               break;
            case 3:
               key = 15;
               break;
            default:
               key = 29;
               break;
         }
         chars[index] = (char) (ch ^ key);
      }
      return new String(chars);
   }
}
