/*
 * Runs a modal dialog that collects a switch name and a cascade switch product type, either to add
 * a new switch or to edit the one passed in. The constructors record the parent frame and call
 * initialize. initialize normalises the sibling names, fills the combo with enabled cascade
 * products that pass a filter, sorts them with CascadeSwitchComparator and preselects the original
 * type. The OK handler validates the name, prefixes firstIndex to it, and then either builds a new
 * AvrSwitchInfo or updates the given one in place, warning when the new type has fewer users or
 * ports. After show returns, callers check wasOkPressed before calling getSwitchInfo.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This dialog is used to add or edit a cascade switch.
 */
public class JDialogCascadeSwitch extends JDialogCentered 
{
    // NLS Stuff
    static ResourceManager messages = ResourceManager.getManager(decodeString(""));

    // Dialog Stuff
    JPanel contentPanel    = new JPanel();
    JLabel nameLabel       = new JLabel();
    JLabel switchLabel     = new JLabel();
    JTextField nameField   = new JTextField();
    JComboBoxValtarex switchCombo = new JComboBoxValtarex();

     
    GridBagLayout contentLayout = new GridBagLayout();
    JPanel buttonPanel          = new JPanel();
    JButton cancelButton        = new JButton();
    JButton okButton            = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    JPanel separator = new JPanel();
    /**
     * Prepended to the typed name when OK builds the stored name.
     */
    private int firstIndex;
    private int secondIndex;
    /**
     * Null means a new switch is being added and OK creates the object. Otherwise the caller's
     * object is modified in place.
     */
    private AvrSwitchInfo switchInfo;

    /**
     * Set to true only on a successful OK, just before dispose. Cancel and validation failures
     * leave it false.
     */
    private boolean okPressed = false;
    /**
     * Name part of the switch being edited, skipped in the duplicate check. It stays empty when
     * adding.
     */
    private String originalSwitchName = "";
    /**
     * Product ID of the edited switch, used to preselect the combo and to compare user and port
     * limits. It stays 0 when adding.
     */
    private int originalSwitchType = 0;
    private JFrame parentFrame;

    /**
     * Sibling names reduced by ConnectionPath.parseSwitchName. After initialize this is never
     * null, only possibly empty.
     */
    String[] switchNames;
    JButton helpButton = new JButton();
    /**
     * Accepts every product unless initialize replaces it with the class named by branding.
     */
    private CascadeSwitchFilter cascadeFilter = new DefaultCascadeSwitchFilter();

    public JDialogCascadeSwitch(Dialog owner, int firstIndex, int secondIndex, AvrSwitchInfo switchInfo, String[] switchNames) throws ExceptionConstructorFailed
    {
        super(owner, "", true);
        // An owner whose parent is not a JFrame throws ClassCastException here, outside
        // initialize's exception wrapping.
        this.parentFrame = (JFrame) owner.getParent();
        initialize(firstIndex, secondIndex, switchInfo, switchNames);
    }

    public JDialogCascadeSwitch(Frame frame, int firstIndex, int secondIndex, AvrSwitchInfo switchInfo, String[] switchNames) throws ExceptionConstructorFailed
    {
        super(frame, "", true);
        this.parentFrame = (JFrame) frame;
        initialize(firstIndex, secondIndex, switchInfo, switchNames);
    }

    /**
     * Any exception is logged and rethrown as ExceptionConstructorFailed. In that case pack is
     * skipped, because it only runs after the try completes.
     */
    private void initialize(int firstIndex, int secondIndex, AvrSwitchInfo switchInfo, String[] switchNames) throws ExceptionConstructorFailed
    {
        try
        {
            Trace.logInfo(decodeString(""), decodeString(""));

            this.switchInfo  = switchInfo;
            this.firstIndex  = firstIndex;
            this.secondIndex = secondIndex;

            // A null list becomes empty, so the OK duplicate loop has nothing to compare.
            if(switchNames == null)
            {
                this.switchNames = new String[0];
            }
            else
            {
                this.switchNames = new String[switchNames.length];
                
                for(int i = 0; i < switchNames.length; i++)
                {
                    // Sibling names are stored without their prefix so they compare directly with
                    // the unprefixed text the user types.
                    this.switchNames[i] = ConnectionPath.parseSwitchName(switchNames[i]);
                }
            }

            String combinedName = AVWorksBranding.getCascadeSwitchName(true);

            Object[] args = { combinedName };
            jbInit();
            // Makes Enter trigger the OK handler.
            this.getRootPane().setDefaultButton(okButton);
            ButtonPanel.equalize(this.buttonPanel);
            nameField.requestFocus();

            if(switchInfo == null)
            {
                Trace.logInfo(decodeString(""), decodeString(""));

                String titleFormat = messages.getString(decodeString(""));
                String title = MessageFormat.format(titleFormat, args);
                this.setTitle(title);
            }
            else
            {
                Trace.logInfo(decodeString(""), decodeString(""));
                this.originalSwitchName = switchInfo.getSwitchName();

                //
                // Show only the name part of the cascade switch name.
                //
                this.originalSwitchName = ConnectionPath.parseSwitchName(switchInfo.getSwitchName());
                // The field shows only the parsed name part. OK adds the firstIndex prefix back.
                this.nameField.setText(originalSwitchName);

                this.originalSwitchType = switchInfo.getSwitchType();

                Trace.logInfo(decodeString(""), decodeString("") + originalSwitchName);
                Trace.logInfo(decodeString(""), decodeString("") + originalSwitchType);

                String titleFormat = messages.getString(decodeString(""));
                String title = MessageFormat.format(titleFormat, args);
                this.setTitle(title);
            }

            // Load the switch combo with the available cascade switches.
            NameValue selectThisOne = null;
            // A non-null class name is loaded by reflection and needs a public no-arg constructor.
            // Any failure is logged and the default filter is kept.
            String filterClassName = AVWorksBranding.getCascadeSwitchFilterClass();
            if(filterClassName != null)
            {
                try
                {
                    cascadeFilter = (CascadeSwitchFilter)Class.forName(filterClassName).newInstance();
                }
                catch(Exception e)
                {
                    String msg = decodeString("") + filterClassName + decodeString(""); 
                    Trace.logError(decodeString(""), msg, e);
                }
            }
            
            // Holds NameValue pairs of product name and Integer product ID.
            Vector filteredSwitches = new Vector();
            ProductInfo[] products = ProductsDb.getProductList(); 
            for(int i = 0; i < products.length; i++)
            {
                // A product is listed only if it is a cascade switch, is enabled, and is accepted
                // by the filter.
                if(Products.isCascadeSwitch(products[i].getID()) == false)
                    continue;
    
                if(products[i].isEnabled() == false)
                    continue;
    
                if(cascadeFilter.includeSwitch(products[i]) == false)
                    continue;
                
                String cascadeName = products[i].getName();
                Trace.logInfo(decodeString(""), decodeString("") + cascadeName);
                    
                Integer value = new Integer(products[i].getID());
                NameValue nameValue = new NameValue(cascadeName, value);
                filteredSwitches.add(nameValue);

                // If several listed products match the original type, the last one wins. When
                // adding, only a product with ID 0 could match.
                if(originalSwitchType == value.intValue())
                {
                    selectThisOne = nameValue;
                }
            
            }

            if(filteredSwitches.size() > 0)
            {
                // Collections.sort is stable, so products with equal user and port counts keep
                // their database order.
                Collections.sort(filteredSwitches, new CascadeSwitchComparator(this));

                for(int i = 0; i < filteredSwitches.size(); i++)
                {
                    switchCombo.addItem(filteredSwitches.elementAt(i));
                }        
            }

            // With no match, the first entry is selected.
            if(selectThisOne == null)
            {
                switchCombo.setSelectedIndex(0);
            }
            else 
            {
                switchCombo.setSelectedItem(selectThisOne);
            }

        }
        catch(Exception e)
        {
            Trace.logError(decodeString(""), decodeString(""), e);
            throw new ExceptionConstructorFailed();
        }

        // Packing after the combo is filled lets the preferred size account for its entries.
        pack();
    }

    /**
     * Builds the grid: row 0 holds the name label and field, row 1 the type label and combo, row 2
     * the separator and row 3 the button panel.
     */
    void jbInit() throws Exception 
    {
        contentPanel.setLayout(contentLayout);
        nameLabel.setText(messages.getString(decodeString("")));
        switchLabel.setText(messages.getString(decodeString("")));
        cancelButton.setText(messages.getString(decodeString("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });

        okButton.setText(messages.getString(decodeString("")));
        okButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButtonOK_actionPerformed(e);
            }
        });
        
        buttonPanel.setLayout(buttonLayout);
        separator.setBorder(BorderFactory.createEtchedBorder());
        // A 2-pixel-high etched line spanning both columns separates the fields from the buttons.
        separator.setMinimumSize(new Dimension(14, 2));
        separator.setPreferredSize(new Dimension(14, 2));
        this.setResizable(false);

        helpButton.setText(messages.getString(decodeString("")));
        helpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonHelp_actionPerformed(e);
            }
        });

        this.getContentPane().add(contentPanel);

        contentPanel.add(nameLabel,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        contentPanel.add(switchLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        // An ipadx of 150 widens the text field's minimum width by 150 pixels.
        contentPanel.add(nameField,       new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 150, 0));
        contentPanel.add(switchCombo,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
        contentPanel.add(buttonPanel,     new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Only the OK cell has weightx, and it anchors EAST. Extra width therefore goes to its
        // left, keeping the three buttons grouped on the right.
        buttonPanel.add(okButton,         new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        buttonPanel.add(cancelButton,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        buttonPanel.add(helpButton,       new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        contentPanel.add(separator,       new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
    }

    void jButtonOK_actionPerformed(ActionEvent e) 
    {
        try
        {
            Trace.logInfo(decodeString(""), decodeString(""));

            // The text is trimmed, so a name made only of spaces counts as empty.
            String newName = nameField.getText().trim();
            Trace.logInfo(decodeString(""), decodeString("") + newName);

            //
            // Make sure a name was entered.
            //
            String message = null;
            if(newName.length() == 0)
            {
                message = messages.getString(decodeString(""));
            }
            else if(newName.length() > 32)
            {
                message = messages.getString(decodeString(""));
            }
            else
            {
                for(int i = 0; i < switchNames.length; i++)
                {
                    //
                    // If we're editing this switch, don't check its name
                    // against itself.
                    //
                    if(switchNames[i].equalsIgnoreCase(originalSwitchName))
                    {
                        continue;
                    }
                    
                    if(switchNames[i].equalsIgnoreCase(newName))
                    {
                        message = messages.getString(decodeString(""));
                        break;
                    }                
                }
            }

            // On any validation message the dialog stays open and the field takes focus again.
            if(message != null)
            {
                Message.show(this, message);
                nameField.grabFocus();
                return;
            }

            // This is null when the combo has no entries, for example when no product passed the
            // filters.
            NameValue nameValue = (NameValue)switchCombo.getSelectedItem();
            if(nameValue == null)
            {
                message = messages.getString(decodeString(""));
                Message.show(this, message);
                switchCombo.grabFocus();
                return;
                
            }
            String chosenSwitchName = nameValue.getName();
            // A non-Integer value throws ClassCastException, which the outer catch turns into the
            // generic failure message.
            int chosenSwitchType = (Integer)nameValue.getValue();

            Trace.logInfo(decodeString(""), decodeString("") + chosenSwitchName);
            Trace.logInfo(decodeString(""), decodeString("") + chosenSwitchType);

            //
            // Compose the full cascade switch name, with the first index
            // prefixed to the name supplied.
            //      
            newName = firstIndex + "" + newName;

            //
            // Update the name and switch type.
            //
            if(switchInfo == null)
            {
                Trace.logInfo(decodeString(""), decodeString(""));
                // The new object is built from the prefixed name and the chosen product's name and
                // ID, and is returned through getSwitchInfo.
                switchInfo = new AvrSwitchInfo(newName, chosenSwitchName, chosenSwitchType, 0, new String[0]);
    
                okPressed = true;
                dispose();
                return;
                
            }

            Trace.logInfo(decodeString(""), decodeString(""));

            switchInfo.setSwitchName(newName);
            // There are two overloads: this one stores the product name, and the next stores the
            // numeric type.
            switchInfo.setSwitchType(chosenSwitchName);

            switchInfo.setSwitchType(chosenSwitchType);

            int oldUserLimit = AvrDatabaseHelper.getSwitchUserCount(originalSwitchType);
            int newUserLimit = AvrDatabaseHelper.getSwitchUserCount(chosenSwitchType);

            // Attached IDs are only touched when the user limit shrinks. Equal or larger limits
            // leave them alone.
            if(newUserLimit < oldUserLimit)
            {
                String[] attachedRipIDs = switchInfo.getAttachedRipIDs();
                if(attachedRipIDs.length > newUserLimit)
                {
                    String dsrIqName = AVWorksBranding.getDsrIqName(false);
                    Object[] args = { dsrIqName };

                    String format = messages.getString(decodeString(""));
                    message = MessageFormat.format(format, args);
                    Message.show(this, message);

                    // Remove the trailing attached RIPs that should be deleted.
                    String[] users = new String[newUserLimit];
                    for(int i = 0; i < users.length; i++)
                    {
                        users[i] = attachedRipIDs[i];
                    }
                    switchInfo.setAttachedRipIDs(users);
                }
            }

            //
            // Warn the user if some connections that were available in
            // the old cascade switch are no longer available.
            //
            int oldPortCount = AvrDatabaseHelper.getSwitchPortCount(originalSwitchType);
            int newPortCount = AvrDatabaseHelper.getSwitchPortCount(chosenSwitchType);
            // A lower port count only produces a warning; nothing in switchInfo is changed for it.
            if(newPortCount < oldPortCount)
            {
                String serverName = AVWorksBranding.getServerName(false);                            
                Object[] args = { serverName };
                String format = messages.getString(decodeString(""));
                message = MessageFormat.format(format, args);
                Message.show(this, message);
            }
            
            okPressed = true;
            dispose();
        }
        catch(Exception ex)
        {
            String combinedName = AVWorksBranding.getCascadeSwitchName(true);
            Object[] args = { combinedName };

            String format = messages.getString(decodeString(""));
            String message = MessageFormat.format(format, args);
            Message.show(this, message);
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) 
    {
        cancelDialog();
    }

    /**
     * Closes the dialog without setting okPressed, so callers treat it as a cancel.
     */
    private void cancelDialog()
    {
        dispose();
    }

    public boolean wasOkPressed()
    {
        return okPressed;
    }

    /**
     * When adding without a successful OK this throws ExceptionNoValue. When editing it returns
     * the object that was passed in, whether or not OK was pressed.
     */
    public AvrSwitchInfo getSwitchInfo() throws ExceptionNoValue
    {
        if(switchInfo == null)
        {
            throw new ExceptionNoValue();
        }

        return switchInfo;
    }

    /**
     * Manual harness that starts the service and runs the dialog once to add a switch. It then
     * runs it again to edit the result, shuts the service down in finally, and exits.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        Trace.startLogging(null);

        try
        {
            AVWorksService.start();

            //
            // Run for a new switch.
            //
            String[] names = { decodeString(""), decodeString("") };
            Trace.logInfo(decodeString(""), decodeString(""));
            // A null Frame is passed to the Frame constructor, with firstIndex 2.
            JDialogCascadeSwitch dialog = new JDialogCascadeSwitch((Frame)null, 2, 0, null, names);
            dialog.show();

            if(dialog.wasOkPressed())
            {
                Trace.logInfo(decodeString(""), decodeString(""));
                AvrSwitchInfo info = dialog.getSwitchInfo();
                Trace.logInfo(decodeString(""), decodeString("") + info.getSwitchName());
                Trace.logInfo(decodeString(""), decodeString("") + info.getSwitchType());
                Trace.logInfo(decodeString(""), decodeString("") + info.getSwitchID());
                Trace.logInfo(decodeString(""), decodeString("") + info.getSwitchTypeStr());

                //
                // Now run with a renamed switch.
                //
                String siblingName1 = info.getSwitchName();
                // The list includes the new switch's own full name. initialize parses it down to
                // match originalSwitchName, so the duplicate check skips it.
                String[] siblingNames = { decodeString(""), decodeString(""), siblingName1 };

                dialog = new JDialogCascadeSwitch((Frame)null, 2, 0, info, siblingNames);
                dialog.show();

                if(dialog.wasOkPressed())
                {
                    Trace.logInfo(decodeString(""), decodeString(""));
                    AvrSwitchInfo newinfo = dialog.getSwitchInfo();
                    Trace.logInfo(decodeString(""), decodeString("") + newinfo.getSwitchName());               
                    Trace.logInfo(decodeString(""), decodeString("") + newinfo.getSwitchType());               
                    Trace.logInfo(decodeString(""), decodeString("") + newinfo.getSwitchID());               
                    Trace.logInfo(decodeString(""), decodeString("") + newinfo.getSwitchTypeStr());               
                }
            }
        }
        catch(Exception e)
        {
            Trace.logError(decodeString(""), decodeString(""));
        }
        finally
        {
            AVWorksService.shutdown();
        }

        // Exits explicitly so that remaining Swing threads do not keep the process alive.
        System.exit(0);
    }

    /**
     * Looks up the help page key in a resource bundle and opens that page through BrowserHelper,
     * relative to parentFrame.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        ResourceBundle prop = null;

        try
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            prop = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));
        }
        catch(Exception ex)
        {
            Trace.logError(decodeString(""), decodeString(""));
        }

        BrowserHelper.showHelpPage(this.parentFrame, prop.getString(decodeString("")));
    }
    
    /**
     * Any class named by branding's filter setting must implement this to be used by initialize.
     */
    static interface CascadeSwitchFilter
    {
        public boolean includeSwitch(ProductInfo product);
    }
    
    private class DefaultCascadeSwitchFilter implements CascadeSwitchFilter
    {
        public boolean includeSwitch(ProductInfo product)
        {
            return true;
        }
    }
    
    /**
     * Accepts only product IDs found in one of two arrays, chosen by branding's interoperability
     * flag at construction.
     */
    class DellCascadeSwitchFilter implements CascadeSwitchFilter
    {
        private boolean interoperable = false;
        
        int primaryIds[] = new int[] { 9, 15, 19 };
        
        int secondaryIds[] = {};

        public DellCascadeSwitchFilter()
        {
            interoperable = AVWorksBranding.getInteroperabilityFeature();
        }
            
        public boolean includeSwitch(ProductInfo product)
        {
            int availableIds[] = new int[] {};

            // The loop bound is the chosen array's length. With interoperability on and
            // secondaryIds empty, no product passes. With it off, ID 15 matches at index 1 and
            // returns true.
            int sizeCheck = interoperable ? secondaryIds.length : primaryIds.length;
            
            if(interoperable) availableIds = secondaryIds;
            else availableIds = primaryIds;
            
            for(int i = 0; i < sizeCheck; i++)
            {
                int id = product.getID();
                
                if(id == availableIds[i])
                {
                    return(true);
                }
            }
            return(false);
        }
    }

    /**
     * XORs each character with one of five fixed values, cycling by position modulo 5. Applying
     * the function twice restores the input.
     */
    private static String decodeString(String badString) {
        char[] result = badString.toCharArray();
        for (int i = 0, il = result.length; i < il; i ++) {
            int xorByte = 0;
            switch (i % 5) {
                case 0: xorByte += 7; break;
                case 1: xorByte += 49; break;
                case 2: xorByte += 24; break;
                case 3: xorByte += 111; break;
                case 4: xorByte += 76; break;
                }
            result[i] ^= xorByte;
            }
        return new String(result);
        }
}
