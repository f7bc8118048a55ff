/*
 * Shows and edits the general properties of one unit (an appliance or a server) as a tab of a
 * property sheet: name, type, icon, three custom fields and, where the branding supports it, a
 * credentials-cache mode. The constructor checks its arguments and builds the layout through
 * jbInit, which adds the cache panel through displayCacheCredentials. onInit must run next: it
 * fills the controls from the UnitInfo and the unique values in UnitsDb, attaches the edit
 * listeners, and only then sets initialized. Any later edit sets the shared changed flag once and
 * enables the sheet's Apply button. onOk and onApply call applyChanges, which writes only the
 * columns that differ, copies the values back into the UnitInfo and broadcasts a modified event.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelPropertiesGeneralTab extends JPanel implements InterfacePropertySheetPanel {
    /**
     * Shared by every instance and by the static field initializers below, so it must be set
     * before titledBorder is built.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));


    JPanel mainPanel = new JPanel();

    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();

    JLabel nameLabel = new JLabel();
    JLabel typeLabel = new JLabel();
    JTextFieldValtarex nameField = new JTextFieldValtarex();
    JComboBoxValtarex typeCombo = new JComboBoxValtarex();
    JLabel iconLabel = new JLabel();
    JComboBoxValtarex iconCombo = new JComboBoxValtarex();
    JLabel customField1Label = new JLabel();
    JComboBoxValtarex customField1Combo = new JComboBoxValtarex();
    JLabel customField2Label = new JLabel();
    JComboBoxValtarex customField2Combo = new JComboBoxValtarex();
    JLabel customField3Label = new JLabel();
    JComboBoxValtarex customField3Combo = new JComboBoxValtarex();
    boolean defaultCacheSelected = false; // re/set in onInit()
    boolean useGlobalCacheSelected = false; // re/set in onInit()
    JCheckBox useGlobalCacheCheckBox = new JCheckBox();
    JCheckBox defaultCacheCheckBox = new JCheckBox();

    /**
     * Border of the credentials-cache panel; it is built when the instance is created, even when
     * displayCacheCredentials later returns early and never uses it.
     */
    TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140)), resourceManager
                    .getString(decodeString("")));
    JPanel cacheCredentialsPanel = new JPanel();

    /**
     * Owning sheet; this tab uses it to enable the Apply button, to read and store the modified
     * unit under a name-based key, and as the parent frame for help.
     */
    protected JDialogPropertySheet propertySheet = null;

    private UnitInfo unit = null;
    /**
     * Labels for the three custom fields, in order; the constructor rejects any array whose length
     * is not exactly three, so indexes 0 to 2 are always valid.
     */
    private String fieldNames[] = null;
    /**
     * Stays null until onInit loads it; the type combo handler returns at once while it is null,
     * so events fired during construction are ignored.
     */
    private String[] serverTypes = null;
    private String[] customField1Values = null;
    private String[] customField2Values = null;
    private String[] customField3Values = null;

    /**
     * Set after a successful database update and cleared once fireDbaseModifyEvent has broadcast
     * it, so one update gives at most one event even when onDestroy also calls the fire method.
     */
    private boolean modified = false;
    /**
     * True once any control has been edited since the last apply; handlers use it to enable Apply
     * only on the first edit, and applyChanges skips all database work while it is false.
     */
    private boolean changed = false;
    /**
     * Set as the last step of onInit, so the items and selections added while filling the combos
     * and check boxes are not taken as user edits.
     */
    private boolean initialized = false;

    /**
     * Loaded once per class by the static block; when loading fails it stays null and setIconList
     * offers only the base icon and the unit's own icon.
     */
    static ResourceBundle iconBundle = null;
    // Will be re/set in onInit() to the UnitInfo's credentialsCacheMode.
    // Modes: 0 = default, 1 = use global cache, 2 = cache credentials.
    private int credentialsCacheMode = 0;
    static {
        // A failure here is only logged, so the class still loads and every tab works without the
        // icon list.
        try {
            iconBundle = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));
        } catch (Exception err) {
            Trace.logError(decodeString(""), decodeString(""));
        }
    }

    /**
     * Rejects a null owner, a null unit or a field-name array that does not hold exactly three
     * entries, and turns any failure of jbInit into ExceptionConstructorFailed, so a caller never
     * gets a half-built tab.
     */
    public JPanelPropertiesGeneralTab(JDialogPropertySheet owner, UnitInfo unitInfo,
            String[] fieldItemNames) throws ExceptionConstructorFailed {
        super();
        if ((owner == null) || (unitInfo == null) || (fieldItemNames == null)
                || (fieldItemNames.length != 3)) {
           
            Trace.logError(
                    decodeString(""),
                    decodeString(""));
            throw new ExceptionConstructorFailed();
        }

        this.propertySheet = owner;
        this.unit = unitInfo;
      
        this.fieldNames = fieldItemNames;

        // jbInit may throw any Exception; it is logged and rethrown as the one exception type the
        // constructor declares.
        try {
            jbInit();
        } catch (Exception ex) {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionConstructorFailed();
        }
    }

    /**
     * Builds the layout only; no data is loaded here, and onInit fills the controls later.
     */
    void jbInit() throws Exception {
        mainPanel.setLayout(mainLayout);
        this.setLayout(panelLayout);
 
        nameLabel.setText(resourceManager.getString(decodeString("")));

        typeLabel.setText(resourceManager.getString(decodeString("")));
        iconLabel.setText(resourceManager.getString(decodeString("")));
        customField1Label.setText(resourceManager.getString(decodeString("")));
        customField2Label.setText(resourceManager.getString(decodeString("")));
        customField3Label.setText(resourceManager.getString(decodeString("")));
        typeCombo.setPreferredSize(new Dimension(100, 21));
        // The type and custom-field combos are editable so the user can type a value that is not
        // yet in the list; applyChanges and isPageValid therefore read the editor text, not the
        // selected item.
        typeCombo.setEditable(true);
        customField1Combo.setPreferredSize(new Dimension(100, 21));
        customField1Combo.setEditable(true);
        customField2Combo.setPreferredSize(new Dimension(100, 21));
        customField2Combo.setEditable(true);
        customField3Combo.setPreferredSize(new Dimension(100, 21));
        customField3Combo.setEditable(true);
        // Each combo forwards its action events to a handler that ignores them until initialized
        // is true.
        iconCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxIcon_actionPerformed(e);
            }
        });
        typeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxType_actionPerformed(e);
            }
        });
        customField1Combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxCustomField1_actionPerformed(e);
            }
        });
        customField2Combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxCustomField2_actionPerformed(e);
            }
        });
        customField3Combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxCustomField3_actionPerformed(e);
            }
        });
        nameField.setPreferredSize(new Dimension(100, 21));
        iconCombo.setPreferredSize(new Dimension(100, 21));
        // The form panel fills row 0 with horizontal weight only; the blank label in row 1 takes
        // all vertical weight, which keeps the form pinned to the top of the tab.
        this.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                0, 0));
        this.add(new JLabel(" "), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                0, 0));
        // Two-column grid: labels in column 0 keep their natural size, and fields in column 1
        // stretch horizontally, one pair per row from 0 to 5.
        mainPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0,
                0));
        mainPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 12, 11), 0, 0));
        mainPanel.add(typeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 12, 12), 0,
                0));
        mainPanel.add(typeCombo, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        mainPanel.add(iconLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 12, 12), 0,
                0));
        mainPanel.add(iconCombo, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        mainPanel.add(customField1Label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 12, 12), 0,
                0));
        mainPanel.add(customField1Combo, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        mainPanel.add(customField2Label, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 12, 12), 0,
                0));
        mainPanel.add(customField2Combo, new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        mainPanel.add(customField3Label, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 12, 12), 0,
                0));
        mainPanel.add(customField3Combo, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        // Adds the cache panel as row 6 only when the branding supports it; at this point the
        // check boxes still carry the false defaults, and onInit sets their real state.
        displayCacheCredentials();
    }

    /**
     * Loads the unit's values into the controls and attaches the change listeners; it returns
     * false after showing a message if any step throws, and in that case initialized stays false
     * so the tab's handlers stay inactive.
     */
    public boolean onInit() {
        try {
            // The mode is copied into this tab so the check box handlers can change it, and
            // applyChanges compares it against the unit's stored value.
            this.credentialsCacheMode = unit.getCredentialsCacheMode();
            // Mode 0 leaves both boxes enabled and clear; modes 1 and 2 check one box and disable
            // the other, so both can never be checked. Any other value leaves the boxes as they
            // are. The setSelected calls fire item events, but those are ignored because
            // initialized is still false.
            switch (credentialsCacheMode) {
            case 0:
                defaultCacheSelected = false;
                useGlobalCacheSelected = false;
                defaultCacheCheckBox.setEnabled(true);
                useGlobalCacheCheckBox.setEnabled(true);
                defaultCacheCheckBox.setSelected(false);
                useGlobalCacheCheckBox.setSelected(false);
                break;
            case 2:
                defaultCacheSelected = true;
                useGlobalCacheSelected = false;
                defaultCacheCheckBox.setEnabled(true);
                defaultCacheCheckBox.setSelected(true);
                useGlobalCacheCheckBox.setEnabled(false);
                break;
            case 1:
                useGlobalCacheSelected = true;
                defaultCacheSelected = false;
                defaultCacheCheckBox.setEnabled(false);
                useGlobalCacheCheckBox.setEnabled(true);
                useGlobalCacheCheckBox.setSelected(true);
                break;
            }
            // Only a French default locale gets a suffix after each custom-field label; every
            // other locale shows the label text as is.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.FRENCH.toString())) {
                customField1Label.setText(fieldNames[0] + decodeString(""));
                customField2Label.setText(fieldNames[1] + decodeString(""));
                customField3Label.setText(fieldNames[2] + decodeString(""));
            } else {
                customField1Label.setText(fieldNames[0] + "");
                customField2Label.setText(fieldNames[1] + "");
                customField3Label.setText(fieldNames[2] + "");
            }
            nameField.setText(unit.getName());
            boolean isAppliance = unit.isAppliance();
            // An appliance's type cannot be edited: the combo holds only the current type and is
            // disabled, and serverTypes holds that single value so the type handler still has a
            // list to match against.
            if (isAppliance) {
                typeCombo.addItem(unit.getType());
                typeCombo.setEnabled(false);
                this.serverTypes = new String[] { unit.getType() };
            } else {
                // The empty first entry lets a server's type be cleared; because the combo is
                // editable, setSelectedItem shows the unit's type even if no other unit uses it.
                typeCombo.addItem("");
                this.serverTypes = UnitsDb.getUniqueServerTypes();
                for (int i = 0; i < serverTypes.length; i++) {
                    typeCombo.addItem(serverTypes[i]);
                }
                typeCombo.setSelectedItem(unit.getType());
            }
            // Each custom field also starts with an empty entry, followed by every unique value
            // known to UnitsDb, and then the unit's own value is selected.
            customField1Combo.addItem("");
            customField2Combo.addItem("");
            customField3Combo.addItem("");
            this.customField1Values = UnitsDb.getUniqueCustomField1Values();
            for (int i = 0; i < this.customField1Values.length; i++) {
                customField1Combo.addItem(customField1Values[i]);
            }
            customField1Combo.setSelectedItem(unit.getCustomField1());
            this.customField2Values = UnitsDb.getUniqueCustomField2Values();
            for (int i = 0; i < this.customField2Values.length; i++) {
                customField2Combo.addItem(customField2Values[i]);
            }
            customField2Combo.setSelectedItem(unit.getCustomField2());
            this.customField3Values = UnitsDb.getUniqueCustomField3Values();
            for (int i = 0; i < this.customField3Values.length; i++) {
                customField3Combo.addItem(customField3Values[i]);
            }
            customField3Combo.setSelectedItem(unit.getCustomField3());
            setIconList();
            // One listener shared by the name field and the combo editors; it is attached after
            // all values are filled in, so only typing done after onInit counts as a change.
            DocumentListener documentListener = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    if (changed) {
                        return;
                    }
                    propertySheet.setApplyButtonEnabled(true);
                    changed = true;
                }

                public void removeUpdate(DocumentEvent e) {
                    if (changed) {
                        return;
                    }
                    propertySheet.setApplyButtonEnabled(true);
                    changed = true;
                }

                public void changedUpdate(DocumentEvent e) {
                    if (changed) {
                        return;
                    }
                    propertySheet.setApplyButtonEnabled(true);
                    changed = true;
                }
            };
            nameField.getDocument().addDocumentListener(documentListener);
            // The combo editor component is cast only when it really is a JTextField; with any
            // other editor, typing in that combo is picked up only through its action events.
            if (typeCombo.getEditor().getEditorComponent() instanceof JTextField) {
                ((JTextField) typeCombo.getEditor().getEditorComponent()).getDocument()
                        .addDocumentListener(documentListener);
            }
            if (customField1Combo.getEditor().getEditorComponent() instanceof JTextField) {
                ((JTextField) customField1Combo.getEditor().getEditorComponent()).getDocument()
                        .addDocumentListener(documentListener);
            }
            if (customField2Combo.getEditor().getEditorComponent() instanceof JTextField) {
                ((JTextField) customField2Combo.getEditor().getEditorComponent()).getDocument()
                        .addDocumentListener(documentListener);
            }
            if (customField3Combo.getEditor().getEditorComponent() instanceof JTextField) {
                ((JTextField) customField3Combo.getEditor().getEditorComponent()).getDocument()
                        .addDocumentListener(documentListener);
            }
            // Set last, so that only user actions from now on mark the tab as changed.
            this.initialized = true;
        } catch (Exception ex) {
            Trace.logError(decodeString(""), decodeString(""));
            Message.show(this, resourceManager.getString(decodeString("")));
            return false;
        }
        return true;
    }

    public void onSetActive() {
    }

    public boolean onOk() {
        return applyChanges();
    }

    /**
     * Builds one update command holding only the columns whose value differs from the UnitInfo,
     * runs it, and then mirrors the new values into the UnitInfo. It returns true with no database
     * work when nothing was edited, and returns false after showing a message if any step throws.
     */
    private boolean applyChanges() {
        try {
            if (!changed) {
                return true;
            }
            StringBuffer sqlUpdateCmd = new StringBuffer();
            // Appliances and servers start from different command prefixes.
            if (!unit.isAppliance()) {
                sqlUpdateCmd.append(decodeString(""));
            } else {
                sqlUpdateCmd.append(decodeString(""));
            }
            // Records whether a column has been appended yet; each later column checks it before
            // appending its separator.
            boolean hasValuesChanged = false;

            // The name is trimmed before it is compared, so adding only spaces around the stored
            // name does not count as a change.
            String name = nameField.getText().trim();
            if (!name.equals(unit.getName())) {
                hasValuesChanged = true;
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(SqlCmd.quote(name));
            }

            // The type is read from the editor so that typed text counts; for an appliance the
            // disabled combo still holds the stored type, so no type change is written.
            String type = ((String) typeCombo.getEditor().getItem()).trim();
            if (!type.equals(unit.getType())) {
                if (hasValuesChanged) {
                    sqlUpdateCmd.append("");
                }
                hasValuesChanged = true;
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(SqlCmd.quote(type));
            }
            // The icon comes from the selected entry's value; setIconList always selects an entry,
            // and that entry equals the stored icon unless the user chose another one.
            String icon = (String) ((IconNameValue) iconCombo.getSelectedItem()).getValue();
            if (!icon.equals(unit.getIcon())) {
                if (hasValuesChanged) {
                    sqlUpdateCmd.append("");
                }
                hasValuesChanged = true;
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(SqlCmd.quote(icon));
            }
            String cust1 = ((String) customField1Combo.getEditor().getItem()).trim();
            if (!cust1.equals(unit.getCustomField1())) {
                if (hasValuesChanged) {
                    sqlUpdateCmd.append("");
                }
                hasValuesChanged = true;
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(SqlCmd.quote(cust1));
            }
            String cust2 = ((String) customField2Combo.getEditor().getItem()).trim();
            if (!cust2.equals(unit.getCustomField2())) {
                if (hasValuesChanged) {
                    sqlUpdateCmd.append("");
                }
                hasValuesChanged = true;
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(SqlCmd.quote(cust2));
            }
            String cust3 = ((String) customField3Combo.getEditor().getItem()).trim();
            if (!cust3.equals(unit.getCustomField3())) {
                if (hasValuesChanged) {
                    sqlUpdateCmd.append("");
                }
                hasValuesChanged = true;
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(SqlCmd.quote(cust3));
            }

            // Mode changes come only from the check box handlers; the stored mode is read again
            // here, so toggling a box on and off again writes nothing.
            int currentCredentialsCacheMode = unit.getCredentialsCacheMode();
            if (currentCredentialsCacheMode != this.credentialsCacheMode) {
                if (hasValuesChanged) {
                    sqlUpdateCmd.append("");
                }
                hasValuesChanged = true;
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(credentialsCacheMode);
            }
            // Runs only if at least one column differed. The command ends with the unit's ID, so
            // only this unit's row is changed.
            if (hasValuesChanged) {
                sqlUpdateCmd.append(decodeString(""));
                sqlUpdateCmd.append(unit.getID());
                sqlUpdateCmd.append("");
                String updateCmd = sqlUpdateCmd.toString();
                Trace.logInfo(decodeString(""), decodeString("") + updateCmd);
                DatabaseSession.executeUpdate(updateCmd);
                // Every setter is called, including those for unchanged fields, which get back the
                // same value they had.
                modified = true;
                unit.setName(name);
                unit.setIcon(icon);
                unit.setCustomField1(cust1);
                unit.setCustomField2(cust2);
                unit.setCustomField3(cust3);
                unit.setCredentialsCacheMode(credentialsCacheMode);
                // Only a server's type is stored back; the cast relies on every unit that is not
                // an appliance being a ServerInfo.
                if (!unit.isAppliance()) {
                    ((ServerInfo) unit).setType(type);
                }
                Trace.logInfo(decodeString(""), decodeString(""));
                // modified was set above, so this call broadcasts the change and stores the unit
                // in the sheet under its new name.
                fireDbaseModifyEvent();
            }
            // Cleared whether or not any column differed, so a second Apply with no new edit does
            // nothing; on an exception it stays true and the user can retry.
            changed = false;
        } catch (Exception ex) {
            Trace.logError(decodeString(""), decodeString(""), ex);
            Message.show(this, resourceManager.getString(decodeString("")));
            return false;
        }
        return true;
    }

    /**
     * If the sheet holds no unit under this tab's key, fireDbaseModifyEvent is called; it does
     * anything only while modified is still true.
     */
    public void onDestroy() {
        String getKey = decodeString("") + unit.getName();
        UnitInfo retrievedObject = (UnitInfo) propertySheet.getValue(getKey);
        if (retrievedObject == null) {
            this.fireDbaseModifyEvent();
        }
    }

    public boolean onApply() {
        return applyChanges();
    }

    /**
     * The help bundle is loaded each time help is requested; the URL from it is opened with the
     * sheet's owner, cast to JFrame, as the parent window.
     */
    public void onHelp() {
        ResourceBundle helpBundle = null;
        String helpUrl = null;
        try {
            Trace.logInfo(decodeString(""), decodeString(""));
            helpBundle = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));
        } catch (Exception ex) {
            Trace.logError(decodeString(""), decodeString(""));
        }
        helpUrl = helpBundle.getString(decodeString(""));
        BrowserHelper.showHelpPage(((JFrame)propertySheet.getOwner()), helpUrl);
    }

    /**
     * Returns false at the first rule broken, after showing a message and moving focus to the
     * field at fault. The name is checked only when it differs from the stored one: it must not be
     * empty, must be at most 32 characters and must not belong to another appliance or server.
     * Type and custom fields are checked on every call.
     */
    public boolean isPageValid() {
        boolean isAValidPage = true;
        String name = nameField.getText().trim();
        String type = null;
        if (!name.equals(unit.getName())) {
            if (name.length() == 0) {
                Message.show(this, resourceManager.getString(decodeString("")));
                nameField.grabFocus();
                return false;

            } else if (name.length() > 32) {
                Message.show(this, resourceManager.getString(decodeString("")));
                nameField.grabFocus();
                return false;
            } else {
                boolean isNameDefined;
                try {
                    // A lookup failure counts as invalid, so a name that could not be checked is
                    // never accepted.
                    isNameDefined = AppliancesDb.isNameDefined(name);
                } catch (ExceptionRequestFailed ex) {
                    Message
                            .show(this, resourceManager.getString(decodeString("")));
                    nameField.grabFocus();
                    return false;
                }
                try {
                    // ServersDb is asked only when no appliance has the name. For example, with
                    // the stored name Rack1 and the typed name RACK1, the name counts as defined
                    // but matches the current one when case is ignored, so it passes.
                    isNameDefined = (isNameDefined == true) ? isNameDefined : ServersDb
                            .isNameDefined(name);
                    // a name already in use is only accepted when it differs from the current one by case
                    if (isNameDefined && !unit.getName().equalsIgnoreCase(name)) {
                        Message.show(this, resourceManager.getString(decodeString("")));
                        nameField.grabFocus();
                        return false;
                    }
                } catch (ExceptionRequestFailed ex) {
                    Message
                            .show(this, resourceManager.getString(decodeString("")));
                    nameField.grabFocus();
                    return false;
                }
            }
        }
        // An appliance's type cannot be edited, so only a server's typed type is checked against
        // the 32-character limit.
        if (!unit.isAppliance()) {
            type = ((String) typeCombo.getEditor().getItem()).trim();
            if (type.length() > 32) {
                Message.show(this, resourceManager.getString(decodeString("")));
                typeCombo.getEditor().getEditorComponent().requestFocus();
                return false;
            }
        }
        // Each custom value must be at most 32 characters after trimming; the message names the
        // field through its label from fieldNames.
        String custom1 = ((String) customField1Combo.getEditor().getItem()).trim();
        if (custom1.length() > 32) {
            Object[] args = { fieldNames[0] };// Message Format wants an object array
            Message.show(this, MessageFormat.format(resourceManager
                    .getString(decodeString("")), args));
            customField1Combo.getEditor().getEditorComponent().requestFocus();
            return false;
        }
        String custom2 = ((String) customField2Combo.getEditor().getItem()).trim();
        if (custom2.length() > 32) {
            Object[] args = { fieldNames[1] };// Message Format wants an object array
            Message.show(this, MessageFormat.format(resourceManager
                    .getString(decodeString("")), args));
            customField2Combo.getEditor().getEditorComponent().requestFocus();
            return false;
        }
        String custom3 = ((String) customField3Combo.getEditor().getItem()).trim();
        if (custom3.length() > 32) {
            Object[] args = { fieldNames[2] };// Message Format wants an object array
            Message.show(this, MessageFormat.format(resourceManager
                    .getString(decodeString("")), args));
            customField3Combo.getEditor().getEditorComponent().requestFocus();
            return false;
        }
        return isAValidPage;
    }

    public String getTitle() {
        return resourceManager.getString(decodeString(""));
    }

    public String getTooltip() {
        return resourceManager.getString(decodeString(""));
    }

    /**
     * This tab has no icon.
     */
    public ImageIcon getIcon() {
        return null;
    }

    /**
     * Fills the icon combo and selects the unit's current icon. The first entry is a base icon
     * that depends on whether the unit is an appliance or a server. It is followed by two numbered
     * key sequences read from iconBundle, and the unit's own icon is added at the end if no entry
     * matched it.
     */
    private void setIconList() {
        iconCombo.setRenderer(new ListCellRendererIconName());
        IconNameValue originalIcon = null;
        if (!unit.isAppliance()) {
            String back = decodeString("");
            IconNameValue backup = new IconNameValue(back, "", back);
            iconCombo.addItem(backup);
            // The base entry is taken as the current icon when it equals the stored value exactly.
            if (back.equals(unit.getIcon())) {
                originalIcon = backup;
            }
        } else {
            String back = decodeString("");
            IconNameValue backup = new IconNameValue(back, "", back);
            iconCombo.addItem(backup);
            if (back.equals(unit.getIcon())) {
                originalIcon = backup;
            }

        }

        if (iconBundle != null) {
            String encodedKey;
            IconNameValue backup;

            if (!unit.isAppliance()) {
                encodedKey = decodeString("");
            } else {
                encodedKey = decodeString("");
            }

            // Keys are numbered from 1. For example, if the bundle holds keys numbered 1 to 3
            // under this prefix, three entries are added, and at 4 getString throws, which ends
            // the loop.
            int i = 1;

            String currentCounter = "";
            String currentIconPath = "";
            while (true) {
                try {
                    currentCounter = encodedKey + i++;
                    currentIconPath = decodeString("")
                            + iconBundle.getString(currentCounter);
                    backup = new IconNameValue(currentIconPath, "", currentIconPath);
                    iconCombo.addItem(backup);

                    // Only the first matching entry is remembered, so a path that appears twice
                    // selects its first copy.
                    if (originalIcon == null) {
                        if (currentIconPath.equals(unit.getIcon())) {
                            originalIcon = backup;
                        }
                    }
                } catch (Exception err) {
                    break;
                }
            }

            // The second sequence uses its own key prefix and restarts numbering at 1; it ends the
            // same way, at the first missing key.
            i = 1;
            currentCounter = "";
            currentIconPath = "";
            while (true) {
                try {
                    currentCounter = decodeString("") + i++;
                    currentIconPath = decodeString("")
                            + iconBundle.getString(currentCounter);
                    backup = new IconNameValue(currentIconPath, "", currentIconPath);
                    iconCombo.addItem(backup);
                    if (originalIcon == null) {
                        if (currentIconPath.equals(unit.getIcon())) {
                            originalIcon = backup;
                        }
                    }
                } catch (Exception err) {
                    break;
                }
            }
        }

        // When the stored icon is not in the list, it is added as an extra entry and selected, so
        // the combo shows the real value and applyChanges sees no icon change unless the user
        // picks another one.
        if (originalIcon != null) {
            iconCombo.setSelectedItem(originalIcon);
        } else {
           
            IconNameValue current = new IconNameValue(unit.getIcon(), "", unit.getIcon());
            iconCombo.addItem(current);
            iconCombo.setSelectedItem(current);
        }
    }

    /**
     * Does nothing unless an update has been written since the last broadcast. Otherwise it
     * broadcasts the modified unit, stores it in the sheet under a key built from its current
     * name, and clears modified so a later call from onDestroy does not broadcast again.
     */
    private void fireDbaseModifyEvent() {
        String getKey = decodeString("") + unit.getName();
        if (!this.modified) {
            return;
        } else {
            if (unit.isAppliance()) {
                AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unit);

            } else {

                AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unit);
            }
            // The key is built from the unit's name after applyChanges has updated it, which
            // matches the key onDestroy builds later.
            this.propertySheet.putValue(getKey, unit);
            this.modified = false;
        }
    }

    /**
     * If the typed text matches no list entry exactly, the first entry that matches when case is
     * ignored is selected instead, so the stored spelling is reused. For example, typing linux
     * when the list holds Linux selects Linux. Either way the tab is then marked as changed.
     */
    void jComboBoxType_actionPerformed(ActionEvent e) {
        if (this.serverTypes == null) {
            return;
        }
        if (!initialized) {
            return;
        }
        int index = typeCombo.getSelectedIndex();
        if (index == -1) {
            String value = ((String) typeCombo.getEditor().getItem()).trim();
            for (int i = 0; i < serverTypes.length; i++) {
                if (serverTypes[i].equalsIgnoreCase(value)) {
                    typeCombo.setSelectedItem(serverTypes[i]);
                    break;
                }
            }
        }
        if (changed) {
            return;
        }
        propertySheet.setApplyButtonEnabled(true);
        changed = true;
    }

    /**
     * Same matching and change marking as the type handler, applied to the first custom field and
     * its unique values.
     */
    void jComboBoxCustomField1_actionPerformed(ActionEvent e) {
        if (this.customField1Values == null) {
            return;
        }
        if (!initialized) {
            return;
        }
        int index = customField1Combo.getSelectedIndex();
        if (index == -1) {
            String value = ((String) customField1Combo.getEditor().getItem()).trim();
            for (int i = 0; i < customField1Values.length; i++) {
                if (customField1Values[i].equalsIgnoreCase(value)) {
                    customField1Combo.setSelectedItem(customField1Values[i]);
                    break;
                }
            }
        }
        if (changed) {
            return;
        }
        propertySheet.setApplyButtonEnabled(true);
        changed = true;
    }

    /**
     * Same matching and change marking as the type handler, applied to the second custom field and
     * its unique values.
     */
    void jComboBoxCustomField2_actionPerformed(ActionEvent e) {
        if (this.customField2Values == null) {
            return;
        }
        if (!initialized) {
            return;
        }
        int index = customField2Combo.getSelectedIndex();
        if (index == -1) {
            String value = ((String) customField2Combo.getEditor().getItem()).trim();
            for (int i = 0; i < customField2Values.length; i++) {
                if (customField2Values[i].equalsIgnoreCase(value)) {
                    customField2Combo.setSelectedItem(customField2Values[i]);
                    break;
                }
            }
        }
        if (changed) {
            return;
        }
        propertySheet.setApplyButtonEnabled(true);
        changed = true;
    }

    /**
     * Same matching and change marking as the type handler, applied to the third custom field and
     * its unique values.
     */
    void jComboBoxCustomField3_actionPerformed(ActionEvent e) {
        if (this.customField3Values == null) {
            return;
        }
        if (!initialized) {
            return;
        }
        int index = customField3Combo.getSelectedIndex();
        if (index == -1) {
            String value = ((String) customField3Combo.getEditor().getItem()).trim();
            for (int i = 0; i < customField3Values.length; i++) {
                if (customField3Values[i].equalsIgnoreCase(value)) {
                    customField3Combo.setSelectedItem(customField3Values[i]);
                    break;
                }
            }
        }
        if (changed) {
            return;
        }
        propertySheet.setApplyButtonEnabled(true);
        changed = true;
    }

    /**
     * Any selection made after onInit marks the tab as changed; the icon value itself is read only
     * in applyChanges.
     */
    void jComboBoxIcon_actionPerformed(ActionEvent e) {
        if (!initialized) {
            return;
        }
        if (changed) {
            return;
        }
        propertySheet.setApplyButtonEnabled(true);
        changed = true;
    }

    /** Initialize additional GUI elements for credentials caching **/
    private void displayCacheCredentials() {
        // When the branding does not support credential caching, the panel is never added and the
        // check boxes get no listeners, so their mode cannot change; onInit still sets the boxes'
        // state, but they are never shown.
        if (!AVWorksBranding.isCacheCredSupported()) {
            return;
        }
        /* Default cache check box */
        defaultCacheCheckBox.setText(resourceManager.getString(decodeString("")));
        defaultCacheCheckBox.setSelected(defaultCacheSelected);

        String globalCachingTitle;

        // Servers get a title that includes the appliance name from AVWorksBranding, put in
        // through MessageFormat; appliances use a fixed title.
        if (unit.isAppliance()) {
            globalCachingTitle = resourceManager.getString(decodeString(""));
        } else {
            globalCachingTitle = MessageFormat.format(resourceManager
                    .getString(decodeString("")), AVWorksBranding
                    .getApplianceName(true));
        }

        /* Use global cache check box */
        useGlobalCacheCheckBox.setText(globalCachingTitle);
        useGlobalCacheCheckBox.setSelected(useGlobalCacheSelected);

        /* Cache creds panel */
        cacheCredentialsPanel.setBorder(titledBorder);
        cacheCredentialsPanel.setLayout(new GridBagLayout());
        // The global box sits in row 0, and the default box sits in row 1 with a larger left
        // inset, which indents it under the global box.
        cacheCredentialsPanel.add(useGlobalCacheCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 12, 5, 0), 0, 0));
        cacheCredentialsPanel.add(defaultCacheCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 5, 0), 0,
                0));

        /* Listeners */
        defaultCacheCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jCheckBoxDefaultCC_itemStateChanged(e);
            }
        });
        useGlobalCacheCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jCheckBoxUseGlobalCC_itemStateChanged(ie);
            }
        });

        // The panel spans both form columns in row 6, directly below the custom fields.
        mainPanel.add(cacheCredentialsPanel, new GridBagConstraints(0, 6, 2, 1, 0.5, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 9, 0, 10), 0, 0));
    }

    /**
     * Checking this box sets mode 2 and disables the global box, and clearing it sets mode 0 and
     * enables the global box again. The early return ignores the setSelected calls made in onInit.
     */
    private void jCheckBoxDefaultCC_itemStateChanged(ItemEvent ie) {
        if (!initialized) {
            return;
        }
        propertySheet.setApplyButtonEnabled(true);
        changed = true;
        this.defaultCacheSelected = this.defaultCacheCheckBox.isSelected();
        this.credentialsCacheMode = (defaultCacheSelected ? 2
                : 0);
        this.useGlobalCacheCheckBox.setEnabled(!defaultCacheSelected);
    }

    /**
     * Checking this box sets mode 1 and disables the default box, and clearing it sets mode 0, so
     * at most one of the two boxes can be checked at a time.
     */
    private void jCheckBoxUseGlobalCC_itemStateChanged(ItemEvent ie) {
        if (!initialized) {
            return;
        }
        propertySheet.setApplyButtonEnabled(true);
        changed = true;
        this.useGlobalCacheSelected = this.useGlobalCacheCheckBox.isSelected();
        this.credentialsCacheMode = (useGlobalCacheSelected ? 1
                : 0);
        this.defaultCacheCheckBox.setEnabled(!useGlobalCacheSelected);
    }

    /** Reverses the XOR masking applied to this class's string constants. */
    private static String decodeString(String s) {
        // Each character is XORed with one of five fixed values chosen by its index modulo 5. The
        // length is kept, and applying the method twice gives back the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 58;
                break;
            case 1:
                mask = 78;
                break;
            case 2:
                mask = 36;
                break;
            case 3:
                mask = 31;
                break;
            default:
                mask = 103;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }

}
