/*
 * Provides a property-sheet page for editing a unit's network settings: a browser URL when the
 * unit supports that property, and an IP address when the unit is an appliance. The property sheet
 * drives it through the InterfacePropertySheetPanel callbacks. The constructor builds the layout,
 * onInit loads current values and attaches change listeners, isPageValid checks input, and onOk or
 * onApply persist changes. Edits set a pending flag, and applyChanges writes only fields whose
 * trimmed text differs from the stored value. Successful writes broadcast a modified event and
 * store the unit on the sheet under a name-keyed value, which onDestroy checks.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel is used as properties page for servers and appliances.
 * <br>
 */

public class JPanelPropertiesNetworkTab extends JPanel implements InterfacePropertySheetPanel
{
    /**
     * Labels, titles, tooltips and messages are all looked up through this one shared manager.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));    // no i18n

    /**
     * Both text fields get the same column width so they line up in the grid.
     */
    private static int columnCount = 32;

    GridBagLayout layout = new GridBagLayout();
    JLabel addressLabel = new JLabel();
    /**
     * Created in the constructor rather than here because its constructor argument depends on the
     * unit passed in.
     */
    JTextFieldIPAddress addressField;
    JLabel browserUrlLabel = new JLabel();
    JTextField browserUrlField = new JTextField();
    /**
     * Sits in the last row with vertical weight 1.0, so it absorbs extra height and keeps the
     * field rows pinned to the top.
     */
    JLabel spacerLabel = new JLabel(" ");

    protected JDialogPropertySheet propertySheet;

    /**
     * The unit being edited; applyChanges updates its URL and address in place after each
     * successful write.
     */
    private UnitInfo _unitInfo = null;

    /**
     * Set when applyChanges writes to the database, and cleared by fireDbaseModifyEvent after it
     * broadcasts.
     */
    private boolean _modified = false;
    /**
     * Set by the document listeners on any edit. Only a successful applyChanges pass clears it.
     */
    private boolean _applyPending = false;
    private boolean _initialized = false;
    /**
     * Decides whether the URL row is shown, loaded, validated and saved.
     */
    private boolean _supported;

    //Construct the panel
    public JPanelPropertiesNetworkTab(JDialogPropertySheet propertySheet, UnitInfo unitInfo) throws ExceptionConstructorFailed
    {
        super();
        // Both arguments are dereferenced later, so a null in either fails construction at once.
        if ((propertySheet == null) || (unitInfo == null))
        {
            Trace.logError(decodeString(""), decodeString(""));     // no i18n
            throw new ExceptionConstructorFailed();
        }
        this.propertySheet = propertySheet;
        _unitInfo = unitInfo;
        _supported = _unitInfo.isPropertySupported(decodeString(""));
        addressField = new JTextFieldIPAddress(_unitInfo.isAppliance() ? true : false);
        try
        {
            // Any layout exception is turned into ExceptionConstructorFailed, so callers see a
            // single failure type.
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), decodeString(""));      // no i18n
            throw new ExceptionConstructorFailed();
        }
    }
    //Component initialization
    void jbInit() throws Exception
    {
        // Row 0 holds the address, row 1 the URL and row 2 the spacer across both columns. Labels
        // have weight 0 and fields weight 1.0, so only the fields stretch horizontally.
        this.setLayout(layout);

        browserUrlLabel.setText(resourceManager.getString(decodeString("")) + "");
        // GridBagLayout skips invisible components, so a server without URL support shows only the
        // spacer.
        browserUrlLabel.setVisible(_supported);
        browserUrlField.setColumns(columnCount);
        browserUrlField.setVisible(_supported);

        addressLabel.setText(resourceManager.getString(decodeString("")));
        addressLabel.setVisible(_unitInfo.isAppliance());
        addressField.setColumns(columnCount);
        addressField.setVisible(_unitInfo.isAppliance());

        this.add(addressLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
        this.add(addressField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11), 0, 0));

        this.add(browserUrlLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
        this.add(browserUrlField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11), 0, 0));

        this.add(spacerLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
    }

    public boolean onInit()
    {
        // Fields are filled before the listeners are attached below. If this order were reversed,
        // loading the text would mark every freshly opened page as edited.
        if (_supported)
        {
            browserUrlField.setText(_unitInfo.getBrowserURL());
        }
        if (_unitInfo.isAppliance())
        {
            addressField.setText(_unitInfo.getAddress());
        }

        // One listener is shared by both fields. Any insert, removal or attribute change marks the
        // page as having changes to apply.
        DocumentListener documentListener = new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
                _applyPending = true;
            }
            public void insertUpdate(DocumentEvent e)
            {
                _applyPending = true;
            }
            public void removeUpdate(DocumentEvent e)
            {
                _applyPending = true;
            }
        };

        if (_supported)
        {
            browserUrlField.getDocument().addDocumentListener(documentListener);
        }
        if (_unitInfo.isAppliance())
        {
            addressField.getDocument().addDocumentListener(documentListener);
        }
        _initialized = true;

        return true;
    }

    public void onSetActive()
    {

    }

    public boolean onOk()
    {
        return applyChanges();
    }

    private boolean applyChanges()
    {
        boolean returnVal = true;
        try
        {
            // With nothing typed since the last successful apply, this returns true without
            // touching the database.
            if (_applyPending)
            {
                if (_supported)
                {
                    String browserUrl = browserUrlField.getText().trim();
                    // Typing a value and then restoring the original sets the pending flag but
                    // writes nothing, because the trimmed text still equals the stored URL.
                    if (!browserUrl.equals(_unitInfo.getBrowserURL()))
                    {
                        _unitInfo.setBrowserURL(browserUrl);
                        if (_unitInfo.isAppliance())
                        {
                            // The cast relies on isAppliance telling ApplianceInfo apart from
                            // ServerInfo.
                            AppliancesDb.modify(((ApplianceInfo) _unitInfo));
                        }
                        else
                        {
                            ServersDb.modify(((ServerInfo) _unitInfo));
                        }
                        _modified = true;
                    }
                }
                if (_unitInfo.isAppliance())
                {
                    String address = addressField.getText().trim();
                    if (!address.equals(_unitInfo.getAddress()))
                    {
                        // The address is written by a direct update keyed on the unit ID. The
                        // in-memory address changes only after this call returns, so an exception
                        // leaves the unit as it was.
                        DatabaseSession.executeUpdate(decodeString("") + SqlCmd.quote(address) + " " + decodeString("") +      // no i18n
                            _unitInfo.getID() + "");                                                                           // no i18n
                        _modified = true;
                        _unitInfo.setAddress(address);
                        Trace.logInfo(decodeString(""), decodeString(""));   // no i18n
                    }
                }
                // Runs even when nothing was written, because it broadcasts only if _modified is
                // set.
                fireDbaseModifyEvent();
                // If a write throws, this line is never reached and the flag stays set. For
                // example, if the URL is saved and the address update then throws, the next apply
                // skips the now-matching URL, retries the address and broadcasts once.
                _applyPending = false;
            }
        }
        catch (Exception e)
        {
            // The failure is logged and shown to the user, and false is returned so the caller
            // learns the apply did not complete.
            Trace.logError(decodeString(""), decodeString(""), e);      // no i18n
            Message.show(this, resourceManager.getString(decodeString("")));
            returnVal = false;
        }
        return returnVal;
    }

    public void onDestroy()
    {
        // If the sheet holds no value under this unit's name key, fireDbaseModifyEvent runs here.
        // It still broadcasts only if _modified is set, for instance after an apply that wrote the
        // URL and then failed.
        String propertyName = decodeString("") + _unitInfo.getName();
        UnitInfo unitInfo = (UnitInfo) (propertySheet.getValue(propertyName));
        if (unitInfo == null)
        {
            fireDbaseModifyEvent();
        }
    }

    public boolean onApply()
    {
        return applyChanges();
    }

    public void onHelp()
    {
        ResourceBundle bundle = null;
        try
        {
            // Any failure while loading the help bundle is logged and leaves bundle null, so the
            // method returns without opening a page.
            Trace.logInfo(decodeString(""), decodeString(""));      // no i18n
            bundle = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));      // no i18n
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), decodeString(""));     // no i18n
        }
        if (bundle == null)
        {
            return;
        }
        // Assumes the property sheet's owner is a JFrame.
        BrowserHelper.showHelpPage((JFrame) (propertySheet.getOwner()), bundle.getString(decodeString("")));
    }

    public boolean isPageValid()
    {
        boolean returnVal = true;
        if (_supported)
        {
            String browserUrl = browserUrlField.getText().trim();
            if (!browserUrl.equals(_unitInfo.getBrowserURL()))
            {
                // The URL is measured only when it differs from the stored one, and after
                // trimming. A 257-character URL is rejected with focus returned to the field,
                // while 256 characters pass.
                int length = browserUrl.length();
                if (length > 256)
                {
                    Message.show(this, resourceManager.getString(decodeString("")));
                    browserUrlField.grabFocus();
                    return false;
                }
            }
        }
        if (_unitInfo.isAppliance())
        {
            // Address checks run only for appliances, matching the address field being visible
            // only for them.
            returnVal = validateAddress();
        }
        return returnVal;
    }

    public String getTitle()
    {
        // The key is built from a shared prefix plus a suffix chosen by appliance versus server,
        // so the two kinds get different tab titles.
        return resourceManager.getString(decodeString("") + (_unitInfo.isAppliance() ? decodeString("") : decodeString("")));   // no i18n
    }

    public String getTooltip()
    {
        // Uses the same prefix-plus-suffix scheme as getTitle to pick the tooltip key.
        return resourceManager.getString(decodeString("") + (_unitInfo.isAppliance() ? decodeString("") : decodeString("")));   // no i18n
    }

    public ImageIcon getIcon()
    {
        return null;
    }

    private void fireDbaseModifyEvent()
    {
        String propertyName = decodeString("") + _unitInfo.getName();

        // The unit is published on the sheet under its name-keyed property only when a write
        // happened. onDestroy checks that same key.
        if (_modified)
        {
            AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(_unitInfo);
            propertySheet.putValue(propertyName, _unitInfo);
        }
        // Cleared in every case, so each write is broadcast once.
        _modified = false;
    }

    private boolean validateAddress()
    {
        boolean valid = true;
        String address = addressField.getText().trim();
        // An address that matches the stored one, ignoring case, skips both the format check and
        // the duplicate check.
        if (!address.equalsIgnoreCase(_unitInfo.getAddress()))
        {
            valid = addressField.isDataValid();
            if (valid)
            {
                // Make sure there is not already another box in the Dbase with this IP address.
                try
                {
                    // Rejects an address that another record in the appliances table already uses.
                    if (AppliancesDb.isAddressDefined(address))
                    {
                        String message = resourceManager.getString(decodeString(""));
                        Message.show(this, message);
                        valid = false;
                        addressField.requestFocusInWindow();
                    }
                }
                catch (ExceptionRequestFailed exception)
                {
                    // A failed lookup counts as invalid and returns focus to the field, so the
                    // page cannot be accepted until the query succeeds.
                    Trace.logError(decodeString(""), decodeString(""));    // no i18n
                    Message.show(this, resourceManager.getString(decodeString("")));
                    valid = false;
                    addressField.requestFocusInWindow();
                }

            }
        }
        return valid;
    }

    // Strings are stored scrambled; each char is XORed with a 5-byte repeating key.
    private static String decodeString(String s)
    {
        // Each character is XORed with a key picked by its index mod 5. For example, index 7 gives
        // 7 % 5 = 2 and uses key 68. XOR undoes itself, so applying the routine twice returns the
        // input. The output always has the input's length.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }

}
