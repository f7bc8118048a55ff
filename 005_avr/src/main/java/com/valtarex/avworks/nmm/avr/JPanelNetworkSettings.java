/*
 * Builds a settings page that reads an amplifier's network configuration over the controller's
 * ASMP connection, shows it in form fields, and writes edits back to the device. The constructor
 * fills the two combos from MIB enum pairs and lays out the widgets through jbInit. initialize()
 * then chooses a MIB version, decides whether DNS is shown, reads every value, fills the fields
 * and only then attaches the change listeners. Those listeners adjust field editability, DNS field
 * visibility and the save button, and applyValues() validates the fields, sends the sets and
 * records the new IP address in the appliances database. The fields mibVersion and dnsSupported
 * are set in initialize() and read later by the apply, validation and listener-removal code.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for network settings.
 */
public class JPanelNetworkSettings extends JPanelAmpPanel
{
    /**
     * Shared by every instance of the panel; each resource key passes through decodeString before
     * lookup.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
    /**
     * The BOOTP combo value that isBootpDisabled treats as "disabled", and the value written to
     * the BOOTP OID in the first pass of applyValues.
     */
    private static final Integer integerOne = new Integer(1);
    /**
     * Kept so removeEventListeners can detach it; null means it is not currently attached.
     */
    private LanSpeedItemListener lanSpeedListener = null;
    private BootpItemListener bootpListener = null;
    private AmpControllerAvr controller = null;
    /**
     * Set by initialize(): true only when the DNS feature is supported, the user is an appliance
     * admin and the stored or device setting reads true. It controls DNS visibility, the OIDs read
     * and written, validation and DNS listener wiring.
     */
    private boolean dnsSupported = false;
    /**
     * Either 2 or 3, chosen in initialize(); it picks which BOOTP OID and which BOOTP label key
     * are used in reads, writes and error mapping.
     */
    private int mibVersion;
    /**
     * Captured once in the constructor and combined with the BOOTP state in setFieldAccess.
     */
    private boolean userAdmin;

    GridBagLayout layout = new GridBagLayout();

    GridBagLayout fieldLayout = new GridBagLayout();
    JPanel fieldPanel = new JPanel();
    JLabel ipAddressLabel = new JLabel();
    JTextFieldValtarex ipAddressField = new JTextFieldValtarex();
    JLabel subnetMaskLabel = new JLabel();
    JTextFieldValtarex subnetMaskField = new JTextFieldValtarex();
    JLabel gatewayLabel = new JLabel();
    JTextFieldValtarex gatewayField = new JTextFieldValtarex();
    JLabel macAddressLabel = new JLabel();
    JTextFieldValtarex macAddressField = new JTextFieldValtarex();
    JLabel lanSpeedLabel = new JLabel();
    JComboBoxValtarex lanSpeedCombo = new JComboBoxValtarex();
    JLabel bootpLabel = new JLabel();
    JComboBoxValtarex bootpCombo = new JComboBoxValtarex();
    JLabel filler = new JLabel();
    JLabel ampLabel = new JLabel();
    JTextFieldValtarex ampValueField = new JTextFieldValtarex();
    JLabel dnsLabel = new JLabel();
    /**
     * Three DNS entries stacked in dnsPanel; index i lines up with the i-th DNS OID in
     * initialize() and applyValues().
     */
    JTextFieldValtarex[] dnsFields = new JTextFieldValtarex[3];
    JPanel dnsPanel = new JPanel();

    private DocumentListener fieldChangeListener = null;
    /**
     * One listener per DNS field, stored by index so removeEventListeners can detach exactly the
     * instance attached to each document.
     */
    private DNSListener[] dnsListeners = new DNSListener[3];

    /**
     * Any change of the BOOTP selection re-runs setFieldAccess, so the address fields lock or
     * unlock at once.
     */
    class BootpItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent evt) {
            setFieldAccess();
        }
    }

    class LanSpeedItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent evt) {
            setSaveButton();
        }
    }

    /**
     * Per-field document listener that updates the save button and keeps the DNS fields visible or
     * hidden according to which entries hold text.
     */
    private class DNSListener implements DocumentListener {
        private int index;

        /**
         * index is the position of the watched field in dnsFields and decides which later fields
         * may be hidden.
         */
        public DNSListener(int index) {
            this.index = index;
        }

        public void insertUpdate(DocumentEvent arg0) {
            addRemoveDnsFields();
            setSaveButton();
        }

        public void removeUpdate(DocumentEvent arg0) {
            addRemoveDnsFields();
            setSaveButton();
        }

        /**
         * Attribute changes do not alter the text, so visibility is not recalculated here.
         */
        public void changedUpdate(DocumentEvent arg0) {
            setSaveButton();
        }

        /**
         * Text in this field shows all three fields. An empty field hides the fields after it only
         * when every later one is also empty. Example: entries "a", "", "" and the user clears
         * field 0, so fields 1 and 2 hide and only field 0 stays. If field 1 still held text,
         * nothing would be hidden.
         */
        private void addRemoveDnsFields() {
            if (0 != dnsFields[index].getText().trim().length()) {
                for (int i = 0; i < 3; i++) {
                    dnsFields[i].setVisible(true);
                }
            } else {
                boolean hide = true;

                for (int i = index + 1; i < 3 && hide; i++) {
                    if (0 != dnsFields[i].getText().trim().length()) {
                        hide = false;
                    }
                }
                if (hide) {
                    for (int i = index + 1; i < 3; i++) {
                        dnsFields[i].setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * The superclass receives resource strings looked up through decodeString. The field panel
     * stays hidden until initialize() runs, and any failure while filling the combos or building
     * the layout is logged and rethrown as ExceptionConstructorFailed carrying the original
     * message.
     */
    public JPanelNetworkSettings(AmpControllerAvr controller) throws ExceptionConstructorFailed {
        super(controller, resourceManager.getString(decodeString("")),
              resourceManager.getString(decodeString("")) + decodeString("") +
              resourceManager.getString(decodeString("")),
              resourceManager.getString(decodeString("")), decodeString(""));

        fieldPanel.setVisible(false);
        this.controller = controller;
        this.userAdmin = controller.getAppliance().isUserApplianceAdmin();
        // The DNS fields must exist before jbInit, which adds them to dnsPanel.
        for (int i = 0; i < 3; i++) {
            dnsFields[i] = new JTextFieldValtarex();
        }

        try {
            AvrSnmpHelper helper = AvrSnmpHelper.getInstance();
            // Each NameValue pair becomes one combo item; isBootpDisabled later reads the Integer
            // value of the selected BOOTP pair.
            NameValue[] enumPairs = helper.getMibEnumPairs(decodeString(""));

            for (int i = 0; i < enumPairs.length; i++) {
                lanSpeedCombo.addItem(enumPairs[i]);
            }

            enumPairs = helper.getMibEnumPairs(decodeString(""));
            for (int i = 0; i < enumPairs.length; i++) {
                bootpCombo.addItem(enumPairs[i]);
            }
            jbInit();

            // Monitor amp property change events.
            controller.getAppliance().addPropertyChangeListener(new PropertyChangeListener() {
                // Once pageState is 101 every later event is ignored. One property name copies its
                // new value into the amp value field, and another switches pageState to 101, which
                // stops all further handling.
                public void propertyChange(PropertyChangeEvent evt) {
                    if (pageState == 101) {
                        return;
                    }

                    if (evt.getPropertyName().equalsIgnoreCase(decodeString(""))) {
                        ampValueField.setText(evt.getNewValue().toString());
                    }

                    if (evt.getPropertyName().equalsIgnoreCase(decodeString(""))) {
                        pageState = 101;
                    }
                }

                // this listener's strings are encoded with their own key
                private String decodeString(String s) {
                    // Each character is XORed with one of five values chosen by its position
                    // modulo 5, so positions 0, 5, 10 share a value. XOR is its own inverse, so
                    // the same routine both encodes and decodes.
                    char[] chars = s.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        int key;
                        switch (i % 5) {
                            case 0:
                                key = 99;
                                break;
                            case 1:
                                key = 25;
                                break;
                            case 2:
                                key = 69;
                                break;
                            case 3:
                                key = 63;
                                break;
                            default:
                                key = 97;
                                break;
                        }
                        chars[i] = (char) (chars[i] ^ key);
                    }
                    return new String(chars);
                }
            });

        } catch (Exception e) {
            logError(decodeString("") + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Builds the grid. A label placed RELATIVE followed by a field with width 1 leaves room on the
     * row for a second pair, while a REMAINDER field ends the row. The rows are therefore amp
     * value alone; IP plus MAC; subnet plus LAN speed; gateway plus BOOTP; then the DNS label
     * beside the taller DNS panel.
     */
    void jbInit() throws Exception 
    {
        this.setLayout(layout);
        fieldPanel.setLayout(fieldLayout);

        ipAddressLabel.setText(resourceManager.getString(decodeString("")));
        subnetMaskLabel.setText(resourceManager.getString(decodeString("")));
        gatewayLabel.setText(resourceManager.getString(decodeString("")));
        macAddressLabel.setText(resourceManager.getString(decodeString("")));
        // The MAC and amp value fields are display-only, whatever the user's rights.
        macAddressField.setEditable(false);
        lanSpeedLabel.setText(resourceManager.getString(decodeString("")));
        bootpLabel.setText(resourceManager.getString(decodeString("")));
        ampLabel.setText(resourceManager.getString(decodeString("")));
        ampValueField.setEditable(false);
        dnsLabel.setText(resourceManager.getString(decodeString("")));

        ipAddressField.setColumns(10);
        subnetMaskField.setColumns(10);
        gatewayField.setColumns(10);
        // First editability based on rights alone; setFieldAccess later narrows it by the BOOTP
        // selection.
        ipAddressField.setEditable(userAdmin);
        subnetMaskField.setEditable(userAdmin);
        gatewayField.setEditable(userAdmin);
        lanSpeedCombo.setEnabled(userAdmin);
        bootpCombo.setEnabled(userAdmin);

        // keep the text fields from shrinking below their preferred size
        ipAddressField.setMinimumSize(ipAddressField.getPreferredSize());
        subnetMaskField.setMinimumSize(subnetMaskField.getPreferredSize());
        gatewayField.setMinimumSize(gatewayField.getPreferredSize());

        // Y_AXIS stacks the three DNS fields vertically inside one grid cell.
        BoxLayout dnsPanelLayout = new BoxLayout(dnsPanel, BoxLayout.Y_AXIS);
        dnsPanel.setLayout(dnsPanelLayout);
        for (int i = 0; i < 3; i++) {
            dnsPanel.add(dnsFields[i]);
        }

        GridBagConstraints gridAuto2HorizontalConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                                            1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                            GridBagConstraints.NONE,
                                                                            new Insets(5, 10, 5, 5), 0,
                                                                            0);

        // NORTHWEST keeps the DNS label at the top of the two-row DNS cell rather than centred
        // beside it.
        GridBagConstraints gridAuto2NWConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                                            1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                                            GridBagConstraints.NONE,
                                                                            new Insets(5, 10, 5, 5), 0,
                                                                            0);

        GridBagConstraints gridLastHorizontalConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                                            1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                                            GridBagConstraints.HORIZONTAL,
                                                                            new Insets(5, 10, 5, 5), 0,
                                                                            0);

        // gridheight 2 with BOTH fill lets the stacked DNS fields span two rows and stretch.
        GridBagConstraints gridDnsServerConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                                            1, 2, 1.0, 0.0, GridBagConstraints.CENTER,
                                                                            GridBagConstraints.BOTH,
                                                                            new Insets(5, 10, 5, 5), 0,
                                                                            0);

        // end of row: the field takes the rest of the row
        GridBagConstraints gridRemainderHorizontalConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                                            GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                                            GridBagConstraints.HORIZONTAL,
                                                                            new Insets(5, 10, 5, 5), 0,
                                                                            0);

        fieldPanel.add(ampLabel, gridAuto2HorizontalConstraints);
        fieldPanel.add(ampValueField, gridRemainderHorizontalConstraints);

        fieldPanel.add(ipAddressLabel, gridAuto2HorizontalConstraints);
        fieldPanel.add(ipAddressField, gridLastHorizontalConstraints);

        fieldPanel.add(macAddressLabel, gridAuto2HorizontalConstraints);
        fieldPanel.add(macAddressField, gridRemainderHorizontalConstraints);

        fieldPanel.add(subnetMaskLabel, gridAuto2HorizontalConstraints);
        fieldPanel.add(subnetMaskField, gridLastHorizontalConstraints);

        fieldPanel.add(lanSpeedLabel, gridAuto2HorizontalConstraints);
        fieldPanel.add(lanSpeedCombo, gridRemainderHorizontalConstraints);

        fieldPanel.add(gatewayLabel, gridAuto2HorizontalConstraints);
        fieldPanel.add(gatewayField, gridLastHorizontalConstraints);

        fieldPanel.add(bootpLabel, gridAuto2HorizontalConstraints);
        fieldPanel.add(bootpCombo, gridRemainderHorizontalConstraints);

        fieldPanel.add(dnsLabel, gridAuto2NWConstraints);
        fieldPanel.add(dnsPanel, gridDnsServerConstraints);

        // The field panel sits at row 0 with no vertical weight. The filler at row 1 takes all
        // spare space, so the fields stay packed at the top.
        GridBagConstraints gridFieldsConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        this.add(fieldPanel, gridFieldsConstraints);

        GridBagConstraints gridFillerConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        this.add(filler, gridFillerConstraints);
    }

    /**
     * In pageState 103 the fields are validated: the result is false when they pass, and true
     * after a validation message or an unexpected error has been shown. In any other state the
     * result is true exactly when pageState is odd, e.g. 101 gives true and 102 gives false.
     */
    public boolean onKillActive() {
        logInfo(decodeString(""));
        if (pageState == 103) {
            try {
                validateInputFields();
                return false;
            } catch (ExceptionInvalidArgument e) {
                Message.show(controller.getMainFrame(), e.getMessage());
            } catch (Exception e) {
                controller.showException(null, getTraceContext(), "", e);
            }
            return true;
        }
        return((pageState & 1) != 0);
    }

    /**
     * Reads the device and fills the form. It returns true on success and false after logging any
     * failure, with the ASMP error code kept in errorCode.
     */
    protected boolean initialize() {
        fieldPanel.setVisible(true);
        try {
            Appliance appliance = controller.getAppliance();
            // Version 2 is used only when the device has at least MIB 2.0 and the branding flag
            // (default true) is false; every other case, including older devices, uses version 3.
            if (appliance.hasMinMibVersion(2, 0) &&
                !AVWorksBranding.getBoolean(decodeString(""), true)) {
                mibVersion = 2;
            } else {
                mibVersion = 3;
            }

            // Listeners are detached before the fields are repopulated so the setText and
            // setSelectedItem calls below do not trigger save-button or DNS visibility updates.
            // removeEventListeners also runs before dnsSupported is recomputed, so it removes DNS
            // listeners according to the previous initialize().
            removeEventListeners();

            dnsSupported = controller.isFeatureSupported(decodeString(""));
            if (dnsSupported) {
                if (controller.getAppliance().isUserApplianceAdmin()) {
                	// get the current setting from amp
                	Boolean dnsSetting = (Boolean)controller.getAppliance().getValue(decodeString(""));
                	// With no cached setting, the device table is read. The row whose instance id
                	// is 1 decides the setting (value 2 means true, anything else false), and the
                	// result is cached on the appliance so later calls skip the table read. If no
                	// row has id 1, the setting stays null.
                	if(dnsSetting == null) {
                		// if the key is not available, read the value from device
                		if(controller.isFeatureSupported(decodeString(""))) {
                			Trace.logInfo(decodeString(""), decodeString(""));

                        	InterfaceValueObject[][] interfaceArray = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), new Object[] {decodeString(""), decodeString("")});
                        	Trace.logInfo(decodeString(""), decodeString("") + interfaceArray.length);

                        	for (int row = 0; row < interfaceArray.length; row++) {
                        		int instanceId = ((Integer)interfaceArray[row][0].getValue()).intValue();
                        		if(instanceId == 1) {
                        			int value = ((Integer)interfaceArray[row][1].getValue()).intValue();

                        			if (value == 2) {
                        				dnsSetting = new Boolean(true);
                        				controller.getAppliance().setValue(decodeString(""), new Boolean(true));
                        			} else {
                        				dnsSetting = new Boolean(false);
                        				controller.getAppliance().setValue(decodeString(""), new Boolean(false));
                        			}
                        		}
                        	}
                        }
                	}
                	
                	// A missing or false setting hides the DNS controls just as an unsupported
                	// feature does.
                	if (dnsSetting == null) {
                		dnsSupported = false;
                	} else if (!dnsSetting.booleanValue()) {
                		dnsSupported = false;                    		
                    }
                } else {
    				dnsSupported = false;
    			} 
            } else {
            	dnsSupported = false;
            }
            dnsLabel.setVisible(dnsSupported);
            dnsPanel.setVisible(dnsSupported);

            bootpLabel.setText(resourceManager.getString(decodeString("") + (mibVersion == 3 ? decodeString("") : decodeString(""))));
            // Devices below MIB 2.0 lose the LAN speed option whose enum name matches the
            // looked-up resource string.
            if (!appliance.hasMinMibVersion(2, 0)) {
                NameValue[] enums = AvrSnmpHelper.getInstance().getMibEnumPairs(decodeString(""));
                String speedName = resourceManager.getString(decodeString(""));
                for (int i = 0; i < enums.length; i++) {
                    if (speedName.equals(enums[i].getName())) {
                        lanSpeedCombo.removeItem(enums[i]);
                    }
                }
            }

            // Fixed read order: 0 amp value, 1 IP address, 2 subnet mask, 3 gateway, 4 LAN speed,
            // 5 BOOTP (OID chosen by mibVersion). The values array below is indexed in this same
            // order.
            ArrayList oids = new ArrayList(10);
            oids.add(decodeString(""));
            oids.add(decodeString(""));
            oids.add(decodeString(""));
            oids.add(decodeString(""));
            oids.add(decodeString(""));
            if (mibVersion == 3) {
                oids.add(decodeString(""));
            } else {
                oids.add(decodeString(""));
            }
            int dnsFirstIndex = -1;
            // Six OIDs precede the DNS ones, so dnsFirstIndex becomes 6 when DNS is read and stays
            // -1, unused, otherwise.
            int dnsNextIndex = oids.size(); //this is also the number of element which are required before dns oid are added

            if (dnsSupported) {
                oids.add(decodeString(""));
                oids.add(decodeString(""));
                oids.add(decodeString(""));
                dnsFirstIndex = dnsNextIndex;
            }

            InterfaceValueObject[] values =AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids.toArray());
            // A value already cached on the appliance is preferred over the device reading at
            // index 0.
            Object obj = controller.getAppliance().getAmpValue(decodeString(""));
            ampValueField.setText(obj==null ? values[0].toString() : obj.toString());

            ipAddressField.setText(values[1].toString());
            subnetMaskField.setText(values[2].toString());
            gatewayField.setText(values[3].toString());
            lanSpeedCombo.setSelectedItem(values[4].getValue());
            bootpCombo.setSelectedItem(values[5].getValue());

            // Compacts the DNS entries to the top. Entries whose trimmed text equals the
            // comparison string are skipped, and the rest fill fields from index 0 with no gaps.
            // Example: if the middle of three entries is skipped, fields 0 and 1 get the first and
            // third entries and field 2 is cleared.
            if(dnsSupported) {
            	int fieldIndex = 0;
        		for (int index = 0; index < dnsFields.length; ++index) {
        			String dnsAddress = values[dnsFirstIndex + index].toString();
        			if(!dnsAddress.trim().equals(decodeString(""))) {
        				dnsFields[fieldIndex++].setText(dnsAddress);
        			}
        		}
        		// reset all remaining dns fields
        		for (int index = fieldIndex; index < dnsFields.length ; ++index) {
        			dnsFields[index].setText("");
        		}
            }

            // The MAC comes from a separate ASMP helper call; a null result aborts initialization
            // through the generic catch, which returns false.
            String macAddress = AvrAsmpHelper.getMacAddress(this.controller.getAsmpConnection());
            if (macAddress == null) {
                throw new Exception(decodeString(""));
            }
            macAddressField.setText(macAddress);
            controller.getAppliance().setValue(decodeString(""), values[0].toString());

            // Editability is set from the freshly selected BOOTP value before listeners are
            // attached, so this update fires no listener.
            setFieldAccess();
            addEventListeners();

            return true;
        }
        catch (ExceptionAsmpRequestFailed e) {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch (Exception e) {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Works in two passes. When the BOOTP combo shows disabled, the fields are validated and the
     * BOOTP OID is set to 1 first, and the second pass sends IP, subnet, gateway, LAN speed and
     * (if supported) DNS. Otherwise validation returns at once, nothing is sent in the first pass,
     * and the second sends only LAN speed and the BOOTP selection. After any success the
     * appliances database gets the IP field text and a modification event is broadcast.
     */
    protected boolean applyValues() {
        boolean setBootpFirst = isBootpDisabled();
        ArrayList modifiedFields = new ArrayList();

        if (mibVersion == 3) {
            modifiedFields.add(decodeString(""));
        } else {
            modifiedFields.add(decodeString(""));
        }

        try {
            validateInputFields();

            // Only this OID is in modifiedFields here, so an SNMP error index of 1 maps to it in
            // setErrorFieldFocus.
            if (setBootpFirst) {
                AvrSnmpHelper.set(controller.getAsmpConnection(), modifiedFields.toArray(), new Object[] { integerOne });
            }
        }
        catch (ExceptionSnmpRequestFailed e) {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            errorFieldName = null;
            // The device reports a 1-based error index and the OID array is 0-based, so index 3
            // points at modifiedFields[2].
            setErrorFieldFocus(modifiedFields.toArray(), e.getErrorIndex() - 1);
            //If no field name was found, fall back to the general error message.
            String lead = errorFieldName != null ? getResourceString(resourceManager, decodeString(""), new String[] {errorFieldName}) : resourceManager.getString(decodeString(""));
            Message.show(controller.getMainFrame(), lead + " " + e.getMessage());
            return false;
        }
        catch (ExceptionAsmpRequestFailed e) {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            String lead = resourceManager.getString(decodeString(""));
            Message.show(controller.getMainFrame(), lead + " " + e.getMessage());
            return false;
        }
        catch (Exception e) {
            // Validation failures (ExceptionInvalidArgument) land here and show only their own
            // message.
            Message.show(controller.getMainFrame(), e.getMessage());
            return false;
        }

        // Fresh parallel lists: modifiedFields[i] is the OID for modifiedFieldValues[i], and the
        // error mapping below depends on that pairing.
        modifiedFields = new ArrayList();
        ArrayList modifiedFieldValues = new ArrayList();

        try {
            if (setBootpFirst) {
                modifiedFields.add(decodeString(""));
                modifiedFieldValues.add(ipAddressField.getText());
                modifiedFields.add(decodeString(""));
                modifiedFieldValues.add(subnetMaskField.getText());
                modifiedFields.add(decodeString(""));
                modifiedFieldValues.add(gatewayField.getText());
                modifiedFields.add(decodeString(""));
                modifiedFieldValues.add(lanSpeedCombo.getSelectedItem());
                if (dnsSupported) {
                    modifiedFields.add(decodeString(""));
                    // When a DNS field has no text, a fixed value from decodeString is sent in its
                    // place, so each of the three DNS OIDs is written on every apply with DNS
                    // shown.
                    modifiedFieldValues.add(dnsFields[0].getText().length() != 0 ?  dnsFields[0].getText() : decodeString(""));
                    modifiedFields.add(decodeString(""));
                    modifiedFieldValues.add(dnsFields[1].getText().length() != 0 ?  dnsFields[1].getText() : decodeString(""));
                    modifiedFields.add(decodeString(""));
                    modifiedFieldValues.add(dnsFields[2].getText().length() != 0 ? dnsFields[2].getText() : decodeString(""));
                }
            } else {
                modifiedFields.add(decodeString(""));
                modifiedFieldValues.add(lanSpeedCombo.getSelectedItem());
                if (mibVersion == 3) {
                    modifiedFields.add(decodeString(""));
                } else {
                    modifiedFields.add(decodeString(""));
                }
                modifiedFieldValues.add(bootpCombo.getSelectedItem());
            }

            AvrSnmpHelper.set(controller.getAsmpConnection(), modifiedFields.toArray(),
                              modifiedFieldValues.toArray());
            //get appliance to update DB after updating the ipaddress.
            int applianceId = controller.getApplianceInfo().getID();
            AppliancesDb.setIPAddress(applianceId, ipAddressField.getText());
            AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(new UnitInfo[]{AppliancesDb.getApplianceInfo(applianceId)});
            setReloadData();
            return true;
        }
        catch (ExceptionSnmpRequestFailed e) {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            errorFieldName = null;
            setErrorFieldFocus(modifiedFields.toArray(), e.getErrorIndex() - 1);
            //If no field name was found, fall back to the general error message.
            String lead = errorFieldName != null ? getResourceString(resourceManager, decodeString(""),
                                                new String[] {errorFieldName}) :
                          resourceManager.getString(decodeString(""));
            Message.show(controller.getMainFrame(), lead + " " + e.getMessage());
            return false;
        }
        catch (ExceptionAsmpRequestFailed e) {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            String lead = resourceManager.getString(decodeString(""));
            Message.show(controller.getMainFrame(), lead + " " + e.getMessage());
            return false;
        }
        catch (Exception e) {
            Message.show(controller.getMainFrame(), e.getMessage());
            return false;
        }
    }

    /**
     * Runs only when BOOTP is disabled, because only then are addresses edited and sent. It throws
     * ExceptionInvalidArgument at the first bad field.
     */
    private void validateInputFields() throws ExceptionInvalidArgument {
        if (!isBootpDisabled()) {
            return;
        }
        validateIpAddress(ipAddressField, ipAddressLabel);
        validateIpAddress(subnetMaskField, subnetMaskLabel);
        validateIpAddress(gatewayField, gatewayLabel, true);
        if (!dnsSupported) {
            return; // we don't support DNS server, do not validate
        }

        // Blank entries are skipped. Each non-blank entry is validated, then compared as untrimmed
        // text with every earlier field. Example: "x", "", "x" makes field 2 take focus and throws
        // the duplicate message.
        for (int i = 0; i < 3; i++) {
            String entry = dnsFields[i].getText().trim();
            if (entry.length() > 0) {
                validateIpAddress(dnsFields[i], dnsLabel, true);
                for (int j = i - 1; j >= 0; j--) {
                    if (dnsFields[i].getText().equals(dnsFields[j].getText())) {
                        dnsFields[i].requestFocus();
                        throw new ExceptionInvalidArgument(resourceManager.getString(decodeString("")));
                    }
                }
            }
        }
    }

    /**
     * Set field access based on BOOTP / IP address field selections.
     */
    private void setFieldAccess() {
        // The IP, subnet and gateway fields need both BOOTP disabled and admin rights; DNS fields
        // follow the BOOTP state alone and are left untouched when DNS is not shown.
        final boolean bootpDisabled = isBootpDisabled();

        ipAddressField.setEditable(bootpDisabled & userAdmin);
        subnetMaskField.setEditable(bootpDisabled & userAdmin);
        gatewayField.setEditable(bootpDisabled & userAdmin);
        if (!dnsSupported) {
            return; // Amp does not support DNS
        }
        for (int i = 0; i < 3; i++) {
            dnsFields[i].setEditable(bootpDisabled);
        }
    }

    private boolean isBootpDisabled() {
        // Requires a selected NameValue whose value is an Integer; the comparison uses equals, so
        // any Integer equal to 1 counts.
        Integer bootpSelection = (Integer)((NameValue)bootpCombo.getSelectedItem()).getValue();

        return bootpSelection.equals(integerOne);
    }

    /**
     * Creates new listener instances on every call and attaches them. DNS listeners are attached
     * only when dnsSupported, which removeEventListeners mirrors. Calling this twice without
     * removeEventListeners would attach two sets.
     */
    private void addEventListeners() {
        // Listen for changes to configurable fields.
        fieldChangeListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                setSaveButton();
            }

            public void insertUpdate(DocumentEvent e) {
                setSaveButton();
            }

            public void removeUpdate(DocumentEvent e) {
                setSaveButton();
            }
        };

        ipAddressField.getDocument().addDocumentListener(fieldChangeListener);
        subnetMaskField.getDocument().addDocumentListener(fieldChangeListener);
        gatewayField.getDocument().addDocumentListener(fieldChangeListener);

        if (dnsSupported) {
            for (int i = 0; i < 3; i++) {
                dnsListeners[i] = new DNSListener(i);
                dnsFields[i].getDocument().addDocumentListener(dnsListeners[i]);
            }
        }

        lanSpeedListener = new LanSpeedItemListener();
        lanSpeedCombo.addItemListener(lanSpeedListener);

        bootpListener = new BootpItemListener();
        bootpCombo.addItemListener(bootpListener);
    }

    /**
     * Combo listeners are removed one by one. A null fieldChangeListener means addEventListeners
     * has not run since the last removal, so the document listeners are skipped.
     */
    private void removeEventListeners() {
        logInfo(decodeString(""));
        if (lanSpeedListener != null) {
            lanSpeedCombo.removeItemListener(lanSpeedListener);
            lanSpeedListener = null;
        }
        if (bootpListener != null) {
            bootpCombo.removeItemListener(bootpListener);
            bootpListener = null;
        }

        if (fieldChangeListener == null) {
            // we are not initialized
            return;
        }

        ipAddressField.getDocument().removeDocumentListener(fieldChangeListener);
        subnetMaskField.getDocument().removeDocumentListener(fieldChangeListener);
        gatewayField.getDocument().removeDocumentListener(fieldChangeListener);

        fieldChangeListener = null;
        // Relies on dnsSupported still holding the value used when these listeners were added.
        if (!dnsSupported) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            dnsFields[i].getDocument().removeDocumentListener(dnsListeners[i]);
            dnsListeners[i] = null;
        }
    }

    /**
     * Send focus to the object that we think was the source of the error
     * based on the error index.
     * @param objs OIDs array
     * @param e ASMP error index
     */
    private void setErrorFieldFocus(Object[] objs, int e) {
        // e is the 0-based position in objs. Negative or out-of-range values return early and
        // leave errorFieldName as the caller set it, which is null in applyValues.
        if (e <= -1) {
            return;
        }
        if (e >= objs.length) {
            return;
        }
        // Each OID maps to the label whose text becomes errorFieldName and to the control that
        // gets focus. Both BOOTP OID variants map to the BOOTP combo, and an unknown OID clears
        // the name and logs the index.
        if (objs[e].equals(decodeString(""))) {
            errorFieldName = ipAddressLabel.getText();
            ipAddressField.requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = subnetMaskLabel.getText();
            subnetMaskField.requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = gatewayLabel.getText();
            gatewayField.requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = lanSpeedLabel.getText();
            lanSpeedCombo.requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = bootpLabel.getText();
            bootpCombo.requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = bootpLabel.getText();
            bootpCombo.requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = dnsLabel.getText();
            dnsFields[0].requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = dnsLabel.getText();
            dnsFields[1].requestFocus();
        } else if (objs[e].equals(decodeString(""))) {
            errorFieldName = dnsLabel.getText();
            dnsFields[2].requestFocus();
        } else {
            errorFieldName = null; //default to general error message
            logError(decodeString("") + e);
        }
        // The label text is passed through removeColon before it is inserted into the error
        // message by applyValues.
        errorFieldName = removeColon(errorFieldName);
    }

    // Strings of this class are stored XOR-encoded with a five-value key.
    private static String decodeString(String s) {
        // Each character is XORed with one of five values picked by position modulo 5. XOR is its
        // own inverse, so the routine maps an encoded string back to its plain form and vice
        // versa.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
