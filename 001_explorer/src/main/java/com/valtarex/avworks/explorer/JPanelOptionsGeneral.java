/*
 * Provides the general options page of a property sheet: a table of three custom field labels with
 * a modify button, a default view choice, browser launch settings with a path, optional credential
 * caching and a DirectDraw checkbox. The constructor loads labels from CustomFieldLabelsDb and
 * options from OptionsDb, then builds the layout; onInit attaches the listeners afterwards.
 * Handlers set dialogChanged and enable Apply, and onOk, onApply and isPageValid save only while
 * it is set, first through saveToDatabase and then saveDirectDraw. Listener classes reach the
 * private handlers through the static _access bridges.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFieldLabelsDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JPanelOptionsGeneral extends JPanel implements InterfacePropertySheetPanel
{
    /** Interface to the resources */
    static ResourceManager resourceManager =
        ResourceManager.getManager(unscramble(""));

    TitledBorder launchBrowserBorder;
    TitledBorder defaultViewBorder;
    TitledBorder tableBorder;
    TitledBorder cacheCredentialsBorder;
    JPanel tablePanel = new JPanel();
    JPanel defaultPanel = new JPanel();
    JPanel cacheCredentialsPanel = new JPanel();
    JPanel launchBrowserPanel = new JPanel();
    JTableValtarex table;
    JScrollPane tableScrollPane;
    JButton modifyButton = new JButton();
    JCheckBox defaultCheckBox = new JCheckBox();
    JCheckBox cacheCredentialsCheckBox=new JCheckBox();
    JComboBoxValtarex selectedViewComboBox = new JComboBoxValtarex();
    JCheckBox launchBrowserCheckBox = new JCheckBox();
    JCheckBox directDrawCheckBox = new JCheckBox();
    JLabel browserPathLabel = new JLabel();
    JTextFieldValtarex browserPathField = new JTextFieldValtarex();
    JButton browseButton = new JButton();
    GridBagLayout defaultLayout = new GridBagLayout();
    GridBagLayout tableLayout = new GridBagLayout();
    GridBagLayout launchBrowserLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout cacheCredentialsLayout = new GridBagLayout();

    /**
     * Working copies of the stored options: the constructor loads them, the item handlers update
     * them, and saveToDatabase writes them, rereading every one but cacheCredentials from its
     * control first.
     */
    boolean launchBrowser = false;
    String selectedView;
    boolean defaultChecked = false;
    /**
     * Starts true and stays true when reading the stored value fails with a request error.
     */
    boolean cacheCredentials = true;

    /**
     * Holds the three custom field labels as rows 0 to 2, which correspond to database label ids 1
     * to 3.
     */
    AbstractTableModelCustomFieldDatastore customFieldModel;
    String browserPath;
    /**
     * Set by each control handler and by the file chooser; while false, onOk, onApply and
     * isPageValid write nothing.
     */
    boolean dialogChanged = false;
    /**
     * Four entries in fixed order: appliance plural, server plural, the plural of label row 0, and
     * a resource string. setSelectedViewCombobox and the modify handler depend on these indexes,
     * above all index 2.
     */
    DefaultComboBoxModel selectedViewModel;
    /**
     * Holds the 1-based ids of labels edited in the modify dialog, each at most once, for the
     * change event sent by saveToDatabase.
     */
    Vector changedLabelIndexes = new Vector();

    /**
     * Read once when the panel is created; initializeDirectDraw and saveDirectDraw test its prefix
     * to decide whether the DirectDraw option applies.
     */
    private String displayProperty = System.getProperty(unscramble(""));
    /**
     * Last DirectDraw setting loaded or written; saveDirectDraw compares the checkbox with it to
     * skip unchanged writes.
     */
    private boolean directDrawEnabled = true;

    /** parent frame */
    protected JFrameExplorer explorer;

    /** property sheet */
    protected JDialogPropertySheet propertySheet;

    public JPanelOptionsGeneral(JDialogPropertySheet propertySheet, JFrameExplorer explorer)
    throws ExceptionConstructorFailed
    {
        this.explorer = explorer;
        // A missing property sheet is the one failure thrown to the caller; it is checked outside
        // the try below, so it is not swallowed there.
        if (propertySheet == null)
        {
            Trace.logError(unscramble(""),
               unscramble(""));
            throw new ExceptionConstructorFailed();
        }

        this.propertySheet = propertySheet;
        // Any later exception is logged and shown in a message, and the constructor returns
        // normally with the panel possibly only partly built.
        try
        {
            customFieldModel = new AbstractTableModelCustomFieldDatastore();
            // A default view that the OptionsDb read below normally replaces.
            selectedView = BrandingInfo.getApplianceNamePlural();

            boolean isDirty = false;

            // if any label is undefined or empty, reset all of them to the defaults
            try
            {
                // Database label ids run 1 to 3 while model rows run 0 to 2, hence i+1. A label
                // that is undefined, has an empty singular or plural, or throws while being read
                // marks the whole set dirty.
                for (int i = 0; i < 3; i++)
                {
                    if (CustomFieldLabelsDb.isLabelDefined(i+1) == false)
                    {
                        isDirty = true;
                    }
                    else
                    {
                        String singular = CustomFieldLabelsDb.getSingular(i+1);
                        String plural = CustomFieldLabelsDb.getPlural(i+1);

                        if (singular.length() == 0 || plural.length() == 0)
                        {
                            isDirty = true;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                isDirty = true;
                Trace.logError(unscramble(""), unscramble(""));
            }
            // All three labels are reset together, in the model and in the database, even those
            // that passed; for example an empty plural on label 2 also replaces labels 1 and 3
            // with their resource defaults.
            if (isDirty)
            {
                for (int i = 0; i < 3; i++)
                {
                    String singular = "";
                    String plural = "";
                    switch (i)
                    {
                        case 0:
                            singular = resourceManager.getString(unscramble(""));
                            plural = resourceManager.getString(unscramble(""));
                            break;
                        case 1:
                            singular = resourceManager.getString(unscramble(""));
                            plural = resourceManager.getString(unscramble(""));
                            break;
                        case 2:
                            singular = resourceManager.getString(unscramble(""));
                            plural = resourceManager.getString(unscramble(""));
                            break;
                        default:
                            break;
                    }
                    CustomFieldLabel customLabel = new CustomFieldLabel();
                    customLabel.setCustomFieldLabelId("" + (i + 1));
                    customLabel.setCustomFieldLabelSingular(singular);
                    customLabel.setCustomFieldLabelPlural(plural);
                    customFieldModel.addCustomFieldLabel(customLabel, i);

                    CustomFieldLabelsDb.setSingular(i+1, singular);
                    CustomFieldLabelsDb.setPlural(i+1, plural);
                }
            }
            else
            {
                // Reached only when every label was defined with non-empty text, so each of the
                // three is copied from the database into its model row.
                for (int i = 0; i < 3; i++)
                {
                    if (CustomFieldLabelsDb.isLabelDefined(i+1) == true)
                    {
                        String singular = CustomFieldLabelsDb.getSingular(i+1);
                        String plural = CustomFieldLabelsDb.getPlural(i+1);
                        CustomFieldLabel customLabel = new CustomFieldLabel();
                        customLabel.setCustomFieldLabelId("" + (i + 1));
                        customLabel.setCustomFieldLabelSingular(singular);
                        customLabel.setCustomFieldLabelPlural(plural);
                        customFieldModel.addCustomFieldLabel(customLabel, i);
                    }
                }
            }

            // The table is created only once the model holds its rows, because setTableWidthHeight
            // measures the rendered cells.
            table = new JTableValtarex(customFieldModel);
            setTableWidthHeight();
            tableScrollPane = new JScrollPane(table);

            // Each option read below falls back to a default when the value is missing or the
            // request fails: default view checked, the appliance view, browser launching on, and
            // an empty path.
            try
            {
                defaultChecked = OptionsDb.getBooleanValue(unscramble(""));
            }
            catch (ExceptionNoValue e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                defaultChecked = true;
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                defaultChecked = true;
            }

            try
            {
                selectedView = OptionsDb.getStringValue(unscramble(""));
            }
            catch (ExceptionNoValue e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                selectedView = BrandingInfo.getApplianceNamePlural();
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                selectedView = BrandingInfo.getApplianceNamePlural();
            }

            try
            {
                launchBrowser = OptionsDb.getBooleanValue(unscramble(""));
            }
            catch (ExceptionNoValue e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                launchBrowser = true;
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                launchBrowser = true;
            }

            try
            {
                browserPath = OptionsDb.getStringValue(unscramble(""));
            }
            catch (ExceptionNoValue e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                browserPath = "";
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                browserPath = "";
            }

            // Unlike the others, a missing value here is written back as true; a failed request
            // only logs and keeps the field's initial true.
            try
            {
                cacheCredentials = OptionsDb.getBooleanValue(unscramble(""));
            }
            catch (ExceptionNoValue e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
                cacheCredentials = true;
                OptionsDb.setValue(unscramble(""),
                            true);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(unscramble(""), unscramble("") + e.getMessage());
            }

            // Order matters: jbInit reads table, tableScrollPane, defaultChecked, browserPath and
            // cacheCredentials; the combo box model must exist before a view is selected in it;
            // and the browser lines below override jbInit's non-editable path field.
            jbInit();
            initializeSelectedViewComboBox();
            setSelectedViewCombobox(selectedView);
            initializeDirectDraw();
            // These calls run before onInit adds listeners, so they do not mark the page changed.
            // The path field and browse button are usable only when launching is unchecked.
            launchBrowserCheckBox.setSelected(launchBrowser);
            browserPathField.setEditable(!launchBrowser);
            browseButton.setEnabled(!launchBrowser);
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""),
                unscramble("") +
                e.getMessage());
            Message.show(this, resourceManager.getString(unscramble("")));
        }
        Trace.logInfo(unscramble(""),
           unscramble(""));
    }

    /**
     * Lays the titled panels out in one column: labels table in grid row 0, default view in row 1,
     * browser settings in row 2, the optional credentials panel in row 3 and the DirectDraw
     * checkbox in row 4.
     */
    private void jbInit() throws Exception
    {
        Trace.logInfo(unscramble(""),
           unscramble(""));
        launchBrowserBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
           new Color(148, 145, 140)), resourceManager.getString(unscramble("")));
        defaultViewBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
           new Color(148, 145, 140)), resourceManager.getString(unscramble("")));
        tableBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
           new Color(148, 145, 140)), resourceManager.getString(unscramble("")));
        cacheCredentialsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
           new Color(148, 145, 140)), resourceManager.getString(unscramble("")));
        this.setLayout(mainLayout);
        tablePanel.setBorder(tableBorder);
        tablePanel.setLayout(tableLayout);
        defaultPanel.setBorder(defaultViewBorder);
        defaultPanel.setLayout(defaultLayout);
        launchBrowserPanel.setBorder(launchBrowserBorder);
        launchBrowserPanel.setLayout(launchBrowserLayout);
        // The mnemonic is the first character of the resource string, so that string must not be
        // empty or charAt throws.
        modifyButton.setMnemonic(resourceManager.getString(unscramble("")).charAt(0));
        modifyButton.setText(resourceManager.getString(unscramble("")));
        // Starts disabled; jButtonModify_actionPerformed still shows a message if it runs with no
        // row selected.
        modifyButton.setEnabled(false);
        defaultCheckBox.setText(resourceManager.getString(unscramble("")));
        defaultCheckBox.setSelected(defaultChecked);
        launchBrowserCheckBox.setText(resourceManager.getString(unscramble("")));
        browserPathLabel.setText(resourceManager.getString(unscramble("")));
        browseButton.setMnemonic(resourceManager.getString(unscramble("")).charAt(0));
        browseButton.setText(resourceManager.getString(unscramble("")));
        directDrawCheckBox.setText(resourceManager.getString(unscramble("")));
        browserPathField.setText(browserPath);
        browserPathField.setHorizontalAlignment(JTextFieldValtarex.LEFT);
        browserPathField.setColumns(32);
        browserPathField.setEditable(false);
        table.setBackground(UIManager.getColor(unscramble("")));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Uses the table's preferred size after setTableWidthHeight has widened column 0, so the
        // scroll pane viewport asks for room for every row.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        selectedViewComboBox.setBackground(UIManager.getColor(unscramble("")));
        selectedViewComboBox.getComponent(0).setBackground(UIManager.getColor(unscramble("")));
        // Matches jCheckBoxDefault_itemStateChanged: a view can be chosen only while the default
        // checkbox is cleared.
        selectedViewComboBox.setEnabled(!defaultCheckBox.isSelected());

        // An x weight of 1.0 lets each panel widen with the page, while y weights of 0 keep
        // heights at their preferred size.
        this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH, new Insets(12, 12, 0, 12), 0, 0));
        tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(0, 12, 12, 0), 0, 0));
        tablePanel.add(modifyButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.NONE, new Insets(0, 12, 0, 12), 0, 0));

        this.add(defaultPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
              GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        defaultPanel.add(defaultCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
        defaultPanel.add(selectedViewComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 12, 5, 0), 0, 0));

        this.add(launchBrowserPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(12, 12, 12, 12), 0, 0));
        launchBrowserPanel.add(launchBrowserCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 12, 5, 0), 0, 0));
        launchBrowserPanel.add(browserPathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
        launchBrowserPanel.add(browserPathField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                  GridBagConstraints.HORIZONTAL, new Insets(0, 12, 12, 0), 0, 0));
        launchBrowserPanel.add(browseButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(0, 12, 12, 12), 0, 0));

        // Adds grid row 3 only when branding supports cached credentials.
        displayCacheCredentials();

        this.add(directDrawCheckBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.NONE, new Insets(12, 13, 12, 12), 0, 0));
    }

    /**
     * Listeners are attached here rather than in the constructor, so the constructor's own
     * setSelected calls never mark the page changed. The _access bridges give these listener
     * classes access to the private handlers. Always returns true.
     */
    public boolean onInit()
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        modifyButton.addActionListener(new JPanelOptionsGeneral$1(this));

        defaultCheckBox.addItemListener(new JPanelOptionsGeneral$2(this));

        cacheCredentialsCheckBox.addItemListener(new JPanelOptionsGeneral$3(this));

        launchBrowserCheckBox.addItemListener(new JPanelOptionsGeneral$4(this));

        browseButton.addActionListener(new JPanelOptionsGeneral$5(this));

        directDrawCheckBox.addItemListener(new JPanelOptionsGeneral$6(this));

        selectedViewComboBox.addItemListener(new JPanelOptionsGeneral$7(this));

        browserPathField.getDocument().addDocumentListener(new JPanelOptionsGeneral$8(this));

        table.getSelectionModel().addListSelectionListener(new JPanelOptionsGeneral$9(this));

        return true;
    }

    public void onSetActive()
    {
    }

    /**
     * Saves only when a control has changed; saveDirectDraw runs only after saveToDatabase
     * succeeds, and false from either reports the page as not valid.
     */
    public boolean onOk()
    {
        boolean pageIsValid = true;

        if (isDialogChanged())
        {
            pageIsValid = saveToDatabase();
            if (pageIsValid)
            {
                pageIsValid = saveDirectDraw();
            }
            else
            {
                return false;
            }
        }

        return(pageIsValid);
    }

    public void onDestroy()
    {
    }

    /**
     * Same save path as onOk.
     */
    public boolean onApply()
    {
        boolean pageIsValid = true;

        if (isDialogChanged())
        {
            pageIsValid = saveToDatabase();
            if (pageIsValid)
            {
                pageIsValid = saveDirectDraw();
            }
            else
            {
                return false;
            }
        }

        return(pageIsValid);
    }

    /**
     * Looks up the help topic key in a resource bundle and opens that page through BrowserHelper,
     * with the sheet's owner cast to JFrame as parent.
     */
    public void onHelp()
    {
        ResourceBundle helpTopicResource = null;
        try
        {
            Trace.logInfo(unscramble(""), unscramble(""));
            helpTopicResource = ResourceBundle.getBundle(unscramble(""));
            Trace.logInfo(unscramble(""), unscramble(""));
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble(""), e);
        }
        BrowserHelper.showHelpPage((JFrame) propertySheet.getOwner(), helpTopicResource.getString(unscramble("")));
    }

    /**
     * Checking validity also saves: a changed page is written by saveToDatabase and
     * saveDirectDraw, and an empty manual browser path makes it fail.
     */
    public boolean isPageValid()
    {
        boolean pageIsValid = true;

        if (isDialogChanged())
        {
            pageIsValid = saveToDatabase();
            if (pageIsValid)
            {
                pageIsValid = saveDirectDraw();
            }
            else
            {
                return false;
            }
        }

        return(pageIsValid);
    }

    public String getTitle()
    {
        return(resourceManager.getString(unscramble("")));
    }

    public String getTooltip()
    {
        return(resourceManager.getString(unscramble("")));
    }

    /**
     * This page has no icon.
     */
    public ImageIcon getIcon()
    {
        return(null);
    }

    /**
     * Widens column 0 to the larger of its header measure and its widest rendered cell, plus 10
     * pixels, then lays the table out again.
     */
    private void setTableWidthHeight()
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        TableColumn column0 = table.getColumn(table.getColumnName(0));
        column0.setPreferredWidth(getPreferredWidthForColumn(column0) + 10);
        table.doLayout();
        Trace.logInfo(unscramble(""), unscramble(""));
    }

    private int getPreferredWidthForColumn(TableColumn column)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        int tmp0 = columnHeaderWidth(column);
        int tmp1 = widestCellInColumn(column);
        // Returns the larger measure; on a tie the cell width is returned.
        if (tmp0 > tmp1)
        {
            return tmp0;
        }
        else
        {
            return tmp1;
        }
    }

    private int columnHeaderWidth(TableColumn column)
    {
        Trace.logInfo(unscramble(""), unscramble(""));

        column.getHeaderRenderer();

        // The result is the header text's character count, which getPreferredWidthForColumn
        // compares directly with the pixel widths of widestCellInColumn. The header value must be
        // a String or the cast throws.
        String headerText = (String) column.getHeaderValue();
        return(headerText.length());
    }

    /**
     * Renders each row's cell as neither selected nor focused and keeps the largest preferred
     * width; with no rows the result is 0.
     */
    private int widestCellInColumn(TableColumn column)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        int c = column.getModelIndex();
        int width = 0;
        int maxWidth = 0;
        for (int r=0; r<table.getRowCount(); r++)
        {
            TableCellRenderer renderer = table.getCellRenderer(r, c);
            Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, c), false,
                          false, r, c);
            width = comp.getPreferredSize().width;
            maxWidth = (width > maxWidth) ? width : maxWidth;
        }
        return(maxWidth);
    }

    /**
     * Edits the selected label row in a modal dialog; if the dialog reports a change, Apply is
     * enabled, the page is marked changed and the label id is recorded.
     */
    private void jButtonModify_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(unscramble(""), unscramble(""));

        try
        {
            int selected = table.getSelectedRow();
            // With no selection getSelectedRow returns -1, and the user is told to pick a row.
            if (selected < 0)
            {
                Message.show(this, resourceManager.getString(unscramble("")));
                return;
            }
            AbstractTableModelCustomFieldDatastore model = (AbstractTableModelCustomFieldDatastore) (table.getModel());
            JDialogModifyCustomField modifyCustomFieldDialog =
                   new JDialogModifyCustomField(propertySheet, model, selected);
            // Modal, so setVisible blocks until the dialog closes and modified can be read right
            // after.
            modifyCustomFieldDialog.setModal(true);
            modifyCustomFieldDialog.setLocationRelativeTo(JPanelOptionsGeneral.this);
            modifyCustomFieldDialog.setVisible(true);

            if (modifyCustomFieldDialog.modified == true)
            {
                propertySheet.setApplyButtonEnabled(true);
                setDialogHasChanged(true);
                // Maps row 0, 1 or 2 to label id 1, 2 or 3; contains compares Integer values, so
                // editing a row twice records its id once.
                switch(selected)
                    {
                        case 0:
                            if (changedLabelIndexes.contains(new Integer(1)) == false)
                                changedLabelIndexes.addElement(new Integer(1));
                            break;
                        case 1:
                            if (changedLabelIndexes.contains(new Integer(2)) == false)
                                changedLabelIndexes.addElement(new Integer(2));
                            break;
                        case 2:
                            if (changedLabelIndexes.contains(new Integer(3)) == false)
                                changedLabelIndexes.addElement(new Integer(3));
                            break;
                        default:
                            break;
                    }

                // the first custom field is listed in the default view combo box; a selected
                // entry stays selected once it is replaced
                if (selected == 0)
                {
                    // The index is read before the removal because removing the selected entry
                    // makes the model select another one.
                    int selectedView = selectedViewComboBox.getSelectedIndex();
                    selectedViewModel.removeElementAt(2);
                    selectedViewModel.insertElementAt(model.getSite(), 2);
                    if (selectedView == 2)
                        selectedViewComboBox.setSelectedIndex(2);
                }
            }
        }
        catch (Exception exception)
        {
            Trace.logError(unscramble(""), unscramble("") + exception.getMessage());
            Message.show(this, resourceManager.getString(unscramble("")));
        }
        // Refreshes the table on every path, including a cancelled dialog or an error.
        table.updateUI();
    }

    /**
     * Sets a wait cursor and defers the file chooser with invokeLater, so the cursor is applied
     * before the chooser opens; JPanelOptionsGeneral$10 resets it afterwards.
     */
    private void jButtonBrowser_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        final JDialogPropertySheet parent = propertySheet;
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new JPanelOptionsGeneral$10(this, parent));
    }

    /**
     * Index 2 takes the plural of label row 0, so the model must already hold that row.
     */
    private void initializeSelectedViewComboBox()
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        selectedViewModel = new DefaultComboBoxModel();
        selectedViewModel.addElement(BrandingInfo.getApplianceNamePlural());
        selectedViewModel.addElement(BrandingInfo.getServerNamePlural());

        CustomFieldLabel customLabel = customFieldModel.getCustomFieldLabel(0);
        selectedViewModel.addElement(customLabel.plural);
        selectedViewModel.addElement(resourceManager.getString(unscramble("")));
        selectedViewComboBox.setModel(selectedViewModel);
    }

    private void setSelectedViewCombobox(String selectedView)
    {
        Trace.logInfo(unscramble(""), unscramble(""));

        CustomFieldLabel customLabel = customFieldModel.getCustomFieldLabel(0);

        // Matches the stored view by its text against each entry. For example a stored value equal
        // to the server plural selects index 1; a value matching none, such as a label plural
        // stored before that label was renamed, is logged and falls back to index 0.
        if (selectedView.compareTo(BrandingInfo.getApplianceNamePlural()) == 0)
        {
            selectedViewComboBox.setSelectedIndex(0);
        }
        else if (selectedView.compareTo(BrandingInfo.getServerNamePlural()) == 0)
        {
            selectedViewComboBox.setSelectedIndex(1);
        }
        else if (selectedView.compareTo(customLabel.plural) == 0)
        {
            selectedViewComboBox.setSelectedIndex(2);
        }
        else if (selectedView.compareTo(resourceManager.getString(unscramble(""))) == 0)
        {
            selectedViewComboBox.setSelectedIndex(3);
        }
        else
        {
            Trace.logError(unscramble(""),
              unscramble(""));
            selectedViewComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Any item change, including programmatic ones after onInit, enables Apply and marks the page
     * changed.
     */
    private void jComboBoxSelectedView_itemStateChanged(ItemEvent e)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
    }

    private void jCheckBoxDefault_itemStateChanged(ItemEvent e)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
        // Keeps the field in step and enables the view list only when the default is cleared.
        defaultChecked = defaultCheckBox.isSelected();
        selectedViewComboBox.setEnabled(!defaultChecked);
    }

    private void jCheckBoxGlobalCachedCred_itemStateChanged(ItemEvent e)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
        // Only records the choice; saveToDatabase stores it and clears cached credentials when it
        // is off.
        cacheCredentials = cacheCredentialsCheckBox.isSelected();
    }

    private void jCheckBoxLaunchBrowser_itemStateChanged(ItemEvent e)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
        // A manual path applies only when launching is unchecked, so the field and browse button
        // follow the checkbox.
        launchBrowser = launchBrowserCheckBox.isSelected();
        browseButton.setEnabled(!launchBrowser);
        browserPathField.setEditable(!launchBrowser);
    }

    private boolean isDialogChanged()
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        return(dialogChanged);
    }

    private void setDialogHasChanged(boolean dialogChanged)
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        this.dialogChanged = dialogChanged;
    }

    /**
     * Writes the options from the controls, then the three labels, then a change event for edited
     * labels; the first failure shows a message and returns false.
     */
    boolean saveToDatabase()
    {
        Trace.logInfo(unscramble(""), unscramble(""));

        // set the option values in the database
        try
        {
            OptionsDb.setValue(unscramble(""), cacheCredentials);
            // Cached credentials are cleared at once when caching is off, before the remaining
            // options are written.
            if (cacheCredentials == false)
                CachedCredentials.clearCredentials();

            // Stores the entry text, not its index; setSelectedViewCombobox matches this text when
            // the panel is next built.
            selectedView = (String)selectedViewComboBox.getSelectedItem();
            OptionsDb.setValue(unscramble(""), selectedView);

            defaultChecked = defaultCheckBox.isSelected();
            String defaultCheckBoxString = unscramble("");
            OptionsDb.setValue(defaultCheckBoxString, defaultChecked);

            launchBrowser = launchBrowserCheckBox.isSelected();
            // A manual path is required when launching is unchecked. For example a field holding
            // three spaces trims to empty, so a message is shown at the field and false is
            // returned; the cache, view and default options written above stay saved and the
            // launch flag is not written.
            if (!launchBrowser)
            {
                browserPath = browserPathField.getText();
                // trim the leading and trailing spaces
                browserPath = browserPath.trim();
                String browserPathString = unscramble("");
                if (!(browserPath.length() == 0))
                {
                    OptionsDb.setValue(browserPathString, browserPath);
                }
                else
                {
                    Message.show(this, resourceManager.getString(unscramble("")), browserPathField);
                    return(false);
                }
            }
            else
            {
                // When launching is checked the stored path is set to empty.
                String emptyBrowserPathString = unscramble("");
                OptionsDb.setValue(emptyBrowserPathString, "");
            }

            // The launch flag is written only after the path checks pass, and
            // BrowserHelper.setBrowserSystemProperty runs only after every browser option is
            // stored.
            OptionsDb.setValue(unscramble(""), launchBrowser);

            BrowserHelper.setBrowserSystemProperty();
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""),
               unscramble("") +
               e.getMessage());
            Message.show(this, resourceManager.getString(unscramble("")));
            return(false);
        }

        // now update the new name/value pairs in the DB
        for (int i=0; i<3; i++)
        {
            // Rows 0 to 2 are written to label ids 1 to 3, including rows that were not edited; a
            // failure stops at that label and returns false.
            CustomFieldLabel customLabel = customFieldModel.getCustomFieldLabel(i);
            try
            {
                CustomFieldLabelsDb.setSingular(i + 1, customLabel.getCustomFieldLabelSingular());
                CustomFieldLabelsDb.setPlural(i + 1, customLabel.getCustomFieldLabelPlural());
            }
            catch (Exception e)
            {
                Trace.logError(unscramble(""),
                   unscramble("") +
                   e.getMessage(), e);
                Message.show(this, resourceManager.getString(unscramble("")));
                return(false);
            }
        }

        // sync up with the global label objects
        int[] indexes = new int[changedLabelIndexes.size()];
        // Copies the recorded ids into an int array for the broadcaster; with no edited labels no
        // event is sent.
        for (int i = 0; i < changedLabelIndexes.size(); i++)
        {
            indexes[i] = ((Integer) changedLabelIndexes.elementAt(i)).intValue();
        }

        if (indexes.length > 0)
        {
             try
             {
                // An ExceptionInvalidArgument here is only logged, and the save still returns
                // true.
                AVWorksEventBroadcaster.fireDatabaseCustomFieldLabelsModifiedEvent(indexes);
             }
             catch(ExceptionInvalidArgument e)
             {
                Trace.logError(unscramble(""),
                   unscramble("") + e.getMessage());
             }
        }

        return(true);
    }

    /**
     * Only marks the change; saveDirectDraw reads the checkbox when the page is saved.
     */
    void jCheckBoxDirectDraw_itemStateChanged(ItemEvent e)
    {
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
    }

    /**
     * When the display prefix matches, the checkbox is shown with the setting from
     * JFrameExplorer.isDirectDraw(); otherwise it is hidden and directDrawEnabled keeps its
     * initial true.
     */
    private void initializeDirectDraw()
    {
        if (displayProperty.startsWith(unscramble("")))
        {
            directDrawEnabled = JFrameExplorer.isDirectDraw();
            directDrawCheckBox.setVisible(true);
            directDrawCheckBox.setSelected(directDrawEnabled);
        }
        else
        {
            directDrawCheckBox.setVisible(false);
        }
    }

    /**
     * Returns true without writing when the option does not apply or the checkbox still equals
     * directDrawEnabled.
     */
    private boolean saveDirectDraw()
    {
        boolean isDirectDraw = true;

        if (displayProperty.startsWith(unscramble("")))
        {
            isDirectDraw = directDrawCheckBox.isSelected();
        }
        else
        {
            // ie DD not supported on this platform
            return true;
        }

        if (isDirectDraw == directDrawEnabled)
        {
            return true;
        }

        try
        {
            String dBasePath = AVWorksService.getDBasePath();
            File explorerConfigFile = new File(dBasePath + File.separator + unscramble(""));
            // FileOutputStream replaces any existing content, so the file ends up holding only the
            // one property set below.
            FileOutputStream explorerConfigOutput = new FileOutputStream(explorerConfigFile);

            Properties explorerConfig = new Properties();
            explorerConfig.setProperty(unscramble(""), isDirectDraw ? unscramble("") : unscramble(""));
            explorerConfig.store(explorerConfigOutput, unscramble(""));
            explorerConfigOutput.close();
            // Updated only after the store succeeds, so a failed write leaves the values different
            // and the next save tries again.
            directDrawEnabled = isDirectDraw;
            Message.show(this, resourceManager.getString(unscramble("")));

            return true;
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble(""));
            // Any failure logs, shows a message and falls through to return false.
            Message.show(this, resourceManager.getString(unscramble("")));
        }

        return false;
    }

    private void displayCacheCredentials()
    {
        // Builds grid row 3 only when branding supports cached credentials; otherwise the checkbox
        // is never placed in the layout, though onInit still adds its listener.
        if (AVWorksBranding.isCacheCredSupported())
        {
            cacheCredentialsCheckBox.setText(resourceManager.getString(unscramble("")));
            cacheCredentialsCheckBox.setSelected(cacheCredentials);
            cacheCredentialsPanel.setBorder(cacheCredentialsBorder);
            cacheCredentialsPanel.setLayout(cacheCredentialsLayout);
            cacheCredentialsPanel.add(cacheCredentialsCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));

            // Only its listener refers to this button; setRequestFocusEnabled(false) keeps a mouse
            // click from taking focus.
            JButton resetCacheButton = new JButton();
            resetCacheButton.setForeground(Color.black);
            resetCacheButton.setText(resourceManager.getString(unscramble("")));
            resetCacheButton.setRequestFocusEnabled(false);
            resetCacheButton.addActionListener(new JPanelOptionsGeneral$11(this));
            cacheCredentialsPanel.add(resetCacheButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                           GridBagConstraints.EAST,
               GridBagConstraints.NONE, new Insets(0, 20, 5, 12), 0, 0));

            // A second item listener on the same checkbox, separate from the one added in onInit.
            cacheCredentialsCheckBox.addItemListener(new JPanelOptionsGeneral$12(this));

            this.add(cacheCredentialsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                           GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 12), 0, 0));
        }
    }

    /**
     * Shows the reset warning and, unless it was cancelled, calls setCacheMode(-1, 1) on both
     * AppliancesDb and ServersDb and refreshes the explorer's unit list. Returns false only on
     * cancel; a failed request is ignored and still returns true.
     */
    private boolean doResetCache()
    {
        JDialogResetCacheWarning resetCacheWarning = new JDialogResetCacheWarning(propertySheet, cacheCredentials);
        resetCacheWarning.setLocationRelativeTo(JPanelOptionsGeneral.this);
        resetCacheWarning.setVisible(true);

        // The explorer is taken from the sheet's stored value, not from the explorer field.
        JFrameExplorer parent = (JFrameExplorer)propertySheet.getValue(unscramble(""));
        if (resetCacheWarning.wasCanceled()==false)
        {
            try
            {
                AppliancesDb.setCacheMode(-1, 1);
                ServersDb.setCacheMode(-1, 1);
                parent.updateUnitList();
            }
            catch(ExceptionRequestFailed exception)
            {
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Package-level static bridges through which the numbered listener classes call this panel's
     * private methods; each forwards its arguments unchanged.
     */
    static void _access$000(JPanelOptionsGeneral panel, ActionEvent e)
    {
        panel.jButtonModify_actionPerformed(e);
    }

    static void _access$100(JPanelOptionsGeneral panel, ItemEvent e)
    {
        panel.jCheckBoxDefault_itemStateChanged(e);
    }

    static void _access$200(JPanelOptionsGeneral panel, ItemEvent e)
    {
        panel.jCheckBoxGlobalCachedCred_itemStateChanged(e);
    }

    static void _access$300(JPanelOptionsGeneral panel, ItemEvent e)
    {
        panel.jCheckBoxLaunchBrowser_itemStateChanged(e);
    }

    static void _access$400(JPanelOptionsGeneral panel, ActionEvent e)
    {
        panel.jButtonBrowser_actionPerformed(e);
    }

    static void _access$500(JPanelOptionsGeneral panel, ItemEvent e)
    {
        panel.jComboBoxSelectedView_itemStateChanged(e);
    }

    static void _access$600(JPanelOptionsGeneral panel, boolean dialogChanged)
    {
        // Called by JPanelOptionsGeneral$10 after a file is chosen, so the chosen path is saved.
        panel.setDialogHasChanged(dialogChanged);
    }

    static boolean _access$700(JPanelOptionsGeneral panel)
    {
        // Passes on doResetCache's result, which is false when the warning was cancelled.
        return panel.doResetCache();
    }

    /**
     * XORs each character with one of five values picked by its index mod 5; the same call
     * reverses itself and keeps the length.
     */
    private static String unscramble(String s)
    {
        char[] chars = s.toCharArray();
        int bytes = chars.length;
        for (int x = 0; x < bytes; x++)
        {
            int keyInt = (x % 5);
            chars[x] = (char)(chars[x] ^ (keyInt == 0 ? 'Y' : (keyInt == 1 ? 'i' : (keyInt == 2 ? 0x13 : (keyInt == 3 ? 0x1d : '{'))))

);
        }
        return new String(chars);
    }
}
