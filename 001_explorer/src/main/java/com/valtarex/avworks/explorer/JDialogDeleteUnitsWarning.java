/*
 * Builds and runs a confirmation dialog that warns the user before units are deleted and asks
 * whether their servers should be deleted as well. The constructor lays out the widgets through
 * jbInit, fills the warning text from the count and mode, loads an optional icon and packs the
 * window. The Yes button, the No button and the Escape key all close the dialog, and only Yes
 * clears the canceled flag. Callers read wasCanceled and isDeleteServersChecked once the dialog
 * has closed.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogDeleteUnitsWarning extends JDialogCentered
{
    static ResourceManager resources = ResourceManager.getManager( decodeString( "" ) );

    BorderLayout borderLayout = new BorderLayout();
    GridBagLayout gridBagLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    JPanel textPanel = new JPanel();
    JPanel iconPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton yesButton = new JButton();
    JButton noButton = new JButton();
    GridBagLayout textLayout = new GridBagLayout();
    GridBagLayout iconLayout = new GridBagLayout();
    JWrappingLabel warningLabel = new JWrappingLabel();
    JCheckBox deleteServersCheckBox = new JCheckBox();
    JWrappingLabel noticeLabel = new JWrappingLabel();
    JWrappingLabel confirmLabel = new JWrappingLabel();
    JLabel iconLabel = new JLabel();
    
    /**
     * Selects which pair of resource strings fills the warning text in the constructor. Any other
     * value makes the constructor fail.
     */
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTIPLE = 2;
    
    /**
     * Starts as true, so closing the dialog with Escape, the window close box or No all report a
     * cancel; only the Yes handler sets it to false.
     */
    private boolean canceled = true;

    /**
     * Builds the whole dialog in order: jbInit creates the layout, then the text is filled in and
     * pack runs again so the window fits the final text. Any exception from jbInit is replaced by
     * ExceptionConstructorFailed.
     */
    public JDialogDeleteUnitsWarning( Frame frame, int count, int mode ) throws ExceptionConstructorFailed
    {
        super( frame, resources.getString( decodeString( "" ) ), true );
        
        try
        {
            jbInit();
        }
        
        catch ( Exception e )
        {
            throw new ExceptionConstructorFailed();
        }

        pack();
        
        // The servers checkbox is ticked by default, so isDeleteServersChecked returns true unless
        // the user clears it.
        deleteServersCheckBox.setSelected( true );
        
        // In single mode the unit word comes from BrandingInfo, while in multiple mode it comes
        // from resource strings; in both modes the message gets the count and the unit word as
        // arguments {0} and {1}.
        if (mode == MODE_SINGLE)
        {          
            String message = resources.getString( decodeString( "" ) );
            String countStr = count + "";
            String unitsStr;
            
            // Only a count above one picks the plural word, so counts of 0 and 1 both use the
            // singular word; for example, count 3 gives the arguments "3" and the plural name.
            if (count > 1)
            {
                unitsStr = BrandingInfo.getApplianceNamePlural();
            }
            else
            {
                unitsStr = BrandingInfo.getApplianceNameSingular();
            }
                        
            Object args[] = { countStr, unitsStr };
            
            warningLabel.setText( MessageFormat.format( message, args ) );
        }       
        
        else if (mode == MODE_MULTIPLE) 
        {            
            String message = resources.getString( decodeString( "" ) );
            String countStr = count + "";
            String unitsStr;
            
            if (count > 1)
            {
                unitsStr = resources.getString( decodeString( "" ) );
            }
            else
            {
                unitsStr = resources.getString( decodeString( "" ) );
            }
                        
            Object args[] = { countStr, unitsStr };
            
            warningLabel.setText( MessageFormat.format( message, args ) );
        }
        
        else
        {
            // For an unknown mode, the message is shown against the parent frame before the
            // constructor throws, so the caller gets no dialog back.
            String message = resources.getString( decodeString( "" ) );
            
            Message.show( frame, message );
            throw new ExceptionConstructorFailed();
        }
        
        // If the icon resource is missing or fails to load, the exception is caught here and
        // iconLabel is left without an icon instead of the constructor failing.
        try
        {
            Class cls = getClass();
            String iconFullPath = resources.getString( decodeString( "" ) );
            iconLabel.setIcon( new ImageIcon( cls.getResource(iconFullPath) ));
        }
        
        catch (Exception e)
        {
            // ignore error; the dialog is shown without an icon
        }         
                
        // Runs again because the warning text and the icon set after the first pack change the
        // preferred sizes.
        pack();
                
        yesButton.requestFocus();

        new Patch().fixNonResizableDlg( this );
    }

    /**
     * Creates the widgets and layout only; the warning text is set later by the constructor, which
     * needs the count and mode. The dialog is made resizable here and then made non-resizable
     * further down.
     */
    void jbInit() throws Exception
    {
        this.setResizable( true );
        buttonPanel.setLayout( buttonLayout );
        noButton.setText( resources.getString( decodeString( "" ) ) );
        
        noButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonNo_actionPerformed( e );
            }
        });
        
        yesButton.setActionCommand( resources.getString( decodeString( "" ) ) );
        yesButton.setText( resources.getString( decodeString( "" ) ) );
        
        yesButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonYes_actionPerformed( e );
            }
        });
        
        textPanel.setLayout( textLayout );
        iconPanel.setLayout( iconLayout );
        // Closing the window disposes it without touching canceled, so the dialog reports a
        // cancel.
        this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        this.setResizable( false );
        getContentPane().setLayout( borderLayout );
        
        addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed( KeyEvent e )
            {
                this_keyPressed( e );
            }
        });
        
        // The checkbox label is a format pattern whose {0} is replaced by the branded plural
        // server name.
        String message = MessageFormat.format( resources.getString( decodeString( "" ) ), new Object[] { BrandingInfo.getServerNamePlural() });
        deleteServersCheckBox.setText( message );
        noticeLabel.setText( resources.getString( decodeString( "" ) ) );
        confirmLabel.setText( resources.getString( decodeString( "" ) ) );
        
        mainPanel.setLayout( gridBagLayout );
        this.getContentPane().add( mainPanel, decodeString( "" ) );
        // mainPanel is a 2x2 grid: the icon panel sits top left, the text panel top right and
        // takes all the extra space, and the button row spans both columns at the bottom.
        mainPanel.add( buttonPanel, new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        mainPanel.add( textPanel, new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        mainPanel.add( iconPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        buttonPanel.add( yesButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets( 17, 0, 11, 5 ), 0, 0 ) );
        buttonPanel.add( noButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets( 17, 0, 11, 0 ), 0, 0 ) );
        // A Swing component can have only one parent, so adding iconLabel to iconPanel further
        // down takes it back out of textPanel; the icon ends up in iconPanel alone.
        textPanel.add( iconLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 11, 0, 11 ), 0, 0 ) );
        textPanel.add( warningLabel, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 0, 0, 11 ), 0, 0 ) );
        // Rows 2 to 4 hold the checkbox, the notice and the confirmation text under the warning in
        // row 0. Row 1 is left empty.
        textPanel.add( deleteServersCheckBox, new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 11, 11, 0, 11 ), 0, 0 ) );
        textPanel.add( noticeLabel, new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 11, 0, 0, 11 ), 0, 0 ) );
        textPanel.add( confirmLabel, new GridBagConstraints( 1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 11, 0, 0, 11 ), 0, 0 ) );
        iconPanel.add( iconLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 0, 11 ), 0, 0 ) );

        // easy for "enter" to select "Yes"
        buttonPanel.getRootPane().setDefaultButton( yesButton );
    }

    /**
     * Clearing canceled before dispose is the only way callers learn that the user confirmed the
     * deletion.
     */
    void jButtonYes_actionPerformed( ActionEvent e )
    {
        canceled = false;
        dispose(); 
    }
    
    void jButtonNo_actionPerformed( ActionEvent e )
    {
        canceled = true;
        dispose(); 
    }
    
    /**
     * Reflects the checkbox even when the dialog was canceled, so callers should check wasCanceled
     * first.
     */
    public boolean isDeleteServersChecked()
    {
        return deleteServersCheckBox.isSelected();
    }
    
    public boolean wasCanceled()
    {
        return canceled;
    }
    
    /**
     * Only a plain Escape with no Ctrl, Alt or Shift closes the dialog. It leaves canceled at
     * true, which counts the same as pressing No.
     */
    void this_keyPressed( KeyEvent e) 
    {
        int key;
        
        key = e.getKeyCode();        
        
        if ( e.isControlDown() )
        {
            return;
        }
        
        if ( e.isAltDown() )
        {
            return;
        }
        
        if ( e.isShiftDown() )
        {
            return;
        }
        
        switch ( key )
        {
            case KeyEvent.VK_ESCAPE:
                dispose(); 
            break;   
        }
    }

    // reverses the XOR mask applied to the string constants
    private static String decodeString( String s )
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        
        for ( int i = 0; i < length; i++ )
        {
            int key;
            
            // The key cycles with a period of five, so position 7 uses the same key as position 2.
            // XOR with the same key undoes itself, so running the method twice returns the input.
            switch ( i % 5 )
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 24;
                    break;
            }
            
            // Each character is XORed on its own, so the output always has the same length as the
            // input.
            chars[i] = (char) ( chars[i] ^ key );
        }
        
        return new String( chars );
    }
}
