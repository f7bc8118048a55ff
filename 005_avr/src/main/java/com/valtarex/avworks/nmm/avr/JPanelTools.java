/*
 * Builds the appliance-wide tools panel: icon-only buttons, each paired with a descriptive label,
 * stacked in GridBagLayout rows. Each button's listener forwards its ActionEvent to one method on
 * the AmpControllerAvr passed to the constructor, so the panel only lays things out and the
 * controller does the work. Label texts come from the shared ResourceManager, and most are run
 * through MessageFormat with the appliance name or DSR IQ name. The certificate row appears only
 * when checks are not skipped and the appliance reports support for a feature. The controller must
 * be assigned before jbInit runs, because the layout step queries it.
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

/**
 * A panel of tools that affect the entire appliance, such as re-booting,
 * upgrading the firmware, reading and writing the configuration, reading and
 * writing the user database, and sending a certificate.
 */
public class JPanelTools extends JPanel
{
   /**
    * Shared by every instance; jbInit looks up all label texts here.
    */
   static ResourceManager resources = ResourceManager.getManager( zkmToString( "" ) );
   /**
    * A single-element argument array, so a {0} placeholder in a label pattern becomes the
    * appliance name; it is computed once, when the class is initialized.
    */
   private static Object[] applianceNameArgs = new Object[] { AVWorksBranding.getApplianceName(true) };
   /**
    * Used only by the rip-firmware label, whose pattern takes the DSR IQ name as {0} instead of
    * the appliance name.
    */
   private static Object[] dsrIqNameArgs = new Object[] { AVWorksBranding.getDsrIqName(true) };

   /**
    * Every tool is a button/label pair: the button shows only an icon with zero margin, and the
    * label beside it carries the text.
    */
   JButton rebootButton = new JButton();
   JLabel rebootLabel = new JLabel();
   JButton upgradeButton = new JButton();
   JLabel upgradeLabel = new JLabel();
   JButton ripFirmwareButton = new JButton();
   JLabel ripFirmwareLabel = new JLabel();
   JButton readConfigButton = new JButton();
   JLabel readConfigLabel = new JLabel();
   JButton writeConfigButton = new JButton();
   JLabel writeConfigLabel = new JLabel();
   JButton readUserDatabaseButton = new JButton();
   JLabel readUserDatabaseLabel = new JLabel();
   JButton writeUserDatabaseButton = new JButton();
   JLabel writeUserDatabaseLabel = new JLabel();
   JButton sendCertificateButton = new JButton();
   JLabel sendCertificateLabel = new JLabel();
   /**
    * Placed in row 8 with vertical fill and weighty 0.2, so spare height goes below the tool rows
    * and they stay at the top.
    */
   JLabel spacerLabel = new JLabel();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   JScrollPane scrollPane = new JScrollPane();
   JTreeValtarex tree = new JTreeValtarex();
   GridBagLayout gridBagLayoutMain = new GridBagLayout();
   GridBagLayout gridBagLayout4 = new GridBagLayout();
   GridBagLayout gridBagLayout5 = new GridBagLayout();

   /**
    * Instance initializers run before the constructor body. The first icon resolves resourceClass
    * through classForName and caches it, and the later icons reuse the cached class. Each image is
    * found with getResource, relative to that class.
    */
   ImageIcon rebootIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );
   ImageIcon upgradeIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );
   ImageIcon ripFirmwareIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );
   ImageIcon readConfigIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );
   ImageIcon writeConfigIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );
   ImageIcon readUserDatabaseIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );
   ImageIcon writeUserDatabaseIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );
   ImageIcon sendCertificateIcon = new ImageIcon( ( resourceClass == null
         ? ( resourceClass = classForName( zkmToString( "" ) ) ) : resourceClass ).getResource( zkmToString( "" ) ) );

   /**
    * Stays null until the constructor assigns it; the button listeners and the feature check in
    * jbInit both use it.
    */
   protected AmpControllerAvr controller = null;

   // Cached class used to load the icon resources
   static Class<?> resourceClass;

   /**
    * The constructor.
    * 
    * @param _controller The controller of the module.
    */
   public JPanelTools( AmpControllerAvr _controller ) throws ExceptionConstructorFailed
   {
      // Any exception from building the panel is replaced by ExceptionConstructorFailed, so
      // callers see only that type; the caught exception is not chained to it.
      try
      {
         // This must come before jbInit, which calls controller.getAppliance() when skipChecks is
         // false; with a null controller that call would throw and surface as
         // ExceptionConstructorFailed.
         controller = _controller;
         jbInit();
      }
      catch (Exception e)
      {
         throw new ExceptionConstructorFailed( zkmToString( "" ) );
      }
   }

   /**
    * Configures labels, icons and listeners first, then adds components row by row, with rows 0 to
    * 6 always present, row 7 conditional and row 8 for the spacer.
    */
   private void jbInit()
   {
      this.setLayout( gridBagLayoutMain );
      // Computed here but applied to upgradeLabel only after the upgrade button is set up.
      String labelStringUpgrade = MessageFormat.format( resources.getString( zkmToString( "" ) ), applianceNameArgs );

      readUserDatabaseLabel.setText( MessageFormat.format( resources.getString( zkmToString( "" ) ), applianceNameArgs ) );
      writeUserDatabaseLabel.setText( MessageFormat.format( resources.getString( zkmToString( "" ) ), applianceNameArgs ) );
      readConfigButton.setIcon( readConfigIcon );
      readConfigButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      // The anonymous listeners read the controller field when clicked, not when created, so they
      // call whatever controller is assigned at that time.
      readConfigButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.readConfigFileAction( e );
         }
      } );

      readUserDatabaseButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.readUserDatabaseAction( e );
         }
      } );
      readUserDatabaseButton.setIcon( readUserDatabaseIcon );
      readUserDatabaseButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      writeConfigLabel.setText( MessageFormat.format( resources.getString( zkmToString( "" ) ), applianceNameArgs ) );
      readConfigLabel.setText( MessageFormat.format( resources.getString( zkmToString( "" ) ), applianceNameArgs ) );
      rebootButton.setIcon( rebootIcon );
      rebootButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      rebootButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.rebootAction( e );
         }
      } );
      writeConfigButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.writeConfigFileAction( e );
         }
      } );
      writeConfigButton.setIcon( writeConfigIcon );
      writeConfigButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      writeUserDatabaseButton.setIcon( writeUserDatabaseIcon );
      writeUserDatabaseButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      writeUserDatabaseButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.writeUserDatabaseAction( e );
         }
      } );
      upgradeButton.setIcon( upgradeIcon );
      upgradeButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      upgradeButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.upgradeApplianceFirmwareAction( e );
         }
      } );
      upgradeLabel.setText( labelStringUpgrade );

      // Unlike the other labels, this one is formatted with dsrIqNameArgs.
      String labelStringRipFirmware = MessageFormat.format( resources.getString( zkmToString( "" ) ), dsrIqNameArgs );
      ripFirmwareLabel.setText( labelStringRipFirmware );
      ripFirmwareButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.jButtonRipFirmware_actionPerformed( e );
         }
      } );
      ripFirmwareButton.setIcon( ripFirmwareIcon );
      ripFirmwareButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      rebootLabel.setText( MessageFormat.format( resources.getString( zkmToString( "" ) ), applianceNameArgs ) );
      // Taken as the raw resource string with no MessageFormat pass, so no placeholders are
      // replaced and single quotes are not treated as quoting.
      sendCertificateLabel.setText( resources.getString( zkmToString( "" ) ) );
      sendCertificateButton.setIcon( sendCertificateIcon );
      sendCertificateButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      sendCertificateButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            controller.SendCertificate( e );
         }
      } );

      // In every row the button gets weightx 0 and the label weightx 1.0, so the label column
      // takes all extra width. Row 0 uses RELATIVE for the button too, and since nothing is in row
      // 0 yet, it lands in column 0. Its top insets are 10 for the button and 13 for the label,
      // where later rows use 4 for both.
      this.add( rebootButton, new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 12, 6, 0 ), 0, 0 ) );
      this.add( rebootLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 13, 4, 6, 0 ), 0, 0 ) );
      // From row 1 on, the button is given column 0 explicitly, and the label's RELATIVE gridx
      // puts it just after, in column 1.
      this.add( upgradeButton, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 12, 6, 0 ), 0, 0 ) );
      this.add( upgradeLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 4, 4, 6, 0 ), 0, 0 ) );
      this.add( ripFirmwareButton, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 12, 6, 0 ), 0, 0 ) );
      this.add( ripFirmwareLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 4, 4, 6, 0 ), 0, 0 ) );
      this.add( readConfigButton, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 12, 6, 0 ), 0, 0 ) );
      this.add( readConfigLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 4, 4, 6, 0 ), 0, 0 ) );
      this.add( writeConfigButton, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 12, 6, 0 ), 0, 0 ) );
      this.add( writeConfigLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 4, 4, 6, 0 ), 0, 0 ) );
      this.add( readUserDatabaseButton, new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 12, 6, 0 ), 0, 0 ) );
      this.add( readUserDatabaseLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 5, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 4, 4, 6, 0 ), 0, 0 ) );
      this.add( writeUserDatabaseButton, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 12, 6, 0 ), 0, 0 ) );
      this.add( writeUserDatabaseLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 6, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 4, 4, 6, 0 ), 0, 0 ) );

      // When skipChecks is true, the certificate row is left out and getAppliance() is never
      // called. The certificate button and label are still configured above, but they are added
      // only when the appliance supports the feature.
      if ( ! AmpControllerAvr.skipChecks )
      {
         if ( controller.getAppliance().isFeatureSupported( zkmToString( "" ) ) )
         {
            this.add( sendCertificateButton, new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 4, 12, 6, 0 ), 0, 0 ) );
            this.add( sendCertificateLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 7, 1, 1, 1.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 4, 4, 6, 0 ), 0, 0 ) );
         }
      }
      // The spacer stays in row 8 even when row 7 is absent; GridBagLayout gives an empty row no
      // height, so no gap appears.
      this.add( spacerLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, 8, 1, 1, 0.0, 0.2,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 4, 4, 6, 0 ), 0, 0 ) );
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
    * original as its cause, so it can be called from field initializers; the only constructor does
    * not declare that checked exception.
    */
   static Class<?> classForName( String name )
   {
      try
      {
         return Class.forName( name );
      }
      catch (ClassNotFoundException e)
      {
         // The cast is needed because initCause returns Throwable.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
      }
   }

   // Decodes an encoded string literal by XOR with a repeating five-character key
   private static String zkmToString( String s )
   {
      // Works on the char array from toCharArray and builds a new String at the end, leaving the
      // argument as it is.
      char[] chars = s.toCharArray();
      int length = chars.length;
      for ( int i = 0; i < length; i++ )
      {
         int index = i;
         char c = chars[index];
         int key;
         // The key repeats every five positions; for example, index 7 gives 7 % 5 = 2 and uses 74,
         // and index 12 uses 74 again.
         switch ( i % 5 )
         {
            case 0:
               key = 34;
               break;
            case 1:
               key = 71;
               break;
            case 2:
               key = 74;
               break;
            case 3:
               key = 28;
               break;
            // Reached only when i % 5 is 4, since cases 0 to 3 are listed.
            default:
               key = 16;
               break;
         }
         // XOR is its own inverse, so running a string through this method twice gives back the
         // original characters.
         chars[index] = (char) ( c ^ key );
      }
      return new String( chars );
   }
}
