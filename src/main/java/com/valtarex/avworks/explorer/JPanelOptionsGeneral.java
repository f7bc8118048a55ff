/*
 * Builds and runs the General page of a property-sheet options dialog: custom field labels, the
 * view selected on startup, browser choice, credential caching and, on Windows, a DirectDraw
 * switch. The constructor loads every setting from OptionsDb and CustomFieldLabelsDb into fields,
 * falling back to defaults when a read fails. It then builds the widgets in jbInit and fills the
 * combo box. onInit attaches the listeners that enable Apply and set the shared
 * m_bDialogHasChanged flag. onOk, onApply and isPageValid write everything back through
 * saveToDatabase and then saveDirectDraw, and only when that flag is set.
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
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Page of a JDialogPropertySheet, driven through the InterfacePropertySheetPanel callbacks. Widget
 * state and the m_ fields are kept in step by the item handlers and reread from the widgets in
 * saveToDatabase.
 */
public class JPanelOptionsGeneral extends JPanel implements InterfacePropertySheetPanel
{

	/** Contains the regular class name as for getName(); changing this will affect logging */
	public static final String CNAME = "JPanelOptionsGeneral";
	/** Access to resources isolated to this package */
	static ResourceManager res=
		ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	TitledBorder titledBorder1,titledBorder2,titledBorder3,titledBorder4;
	JPanel jPanelCustom,jPanelSelected,jPanelCacheCred,jPanelBrowser;
	JTableValtarex jTableCustomFieldLabels;
	JScrollPane jScrollPaneCustomField;
	JButton jButtonModify;
	JCheckBox jCheckBoxDefault,jCheckBoxGlobalCachedCred;
	JComboBoxValtarex jComboBoxSelectedView;
	JCheckBox jCheckBoxLaunchBrowser,jCheckBoxDirectDraw;
	JLabel jLabelBrowser;
	JTextFieldValtarex jTextFieldBrowser;
	JButton jButtonBrowser;
	GridBagLayout gridBagLayout1,gridBagLayout2,gridBagLayout3,gridBagLayout4,gridBagLayout5;
	/**
	 * True means the default browser is used, so the browser path field and its button are
	 * disabled.
	 */
	boolean m_bBrowser = false;
	String m_szSelectedView;
	boolean m_bDefault = false;
	/**
	 * Starts true so it stays true when the stored option cannot be read because the request
	 * fails.
	 */
	boolean m_bGlobalCachedCred = true;
	AbstractTableModelCustomFieldDatastore m_atmcfdDatastore;
	String m_szBrowser;
	/**
	 * Number of custom field label rows; row i is stored under database id i+1, so ids run from 1
	 * to 3.
	 */
	final static int MAXTABLEENTRIES = 3;
	/**
	 * Set by every change handler and checked by onOk, onApply and isPageValid to decide whether
	 * anything is written.
	 */
	boolean m_bDialogHasChanged = false;
	/**
	 * Extra pixels added to the computed width of the first table column.
	 */
	final static int COLUMNPADDING = 10;
	/**
	 * Model behind the selected-view combo: index 0 appliances plural, 1 servers plural, 2 the
	 * site label plural, 3 folders.
	 */
	DefaultComboBoxModel m_dcbmSelectedView;
        /**
         * Database ids (1 to 3) of labels changed through the Modify dialog, held without
         * duplicates; saveToDatabase broadcasts a modified event for exactly these ids.
         */
        Vector  m_vCustomFieldIds = new Vector();
        private String   m_szOsName  = System.getProperty("os.name");
        /**
         * DirectDraw state read from the explorer frame at load; saveDirectDraw writes the file
         * only when the checkbox differs from it.
         */
        private boolean  m_bDirectDraw = true;
	protected JDialogPropertySheet m_jdps=null;
	protected JFrameExplorer m_explorerFrame=null;

	/**
	 * Loads all stored settings before building widgets, because jbInit and the combo setup read
	 * the fields filled here. Any exception after the jdps check is logged and shown as a message,
	 * and the page is still constructed in whatever state it reached.
	 */
	public JPanelOptionsGeneral(JDialogPropertySheet jdps, JFrameExplorer explorerFrame)
		throws ExceptionConstructorFailed
	{
		jPanelCustom = new JPanel();
		jPanelSelected = new JPanel();
		jPanelCacheCred = new JPanel();
		jPanelBrowser = new JPanel();
		jButtonModify = new JButton();
		jCheckBoxDefault = new JCheckBox();
		jCheckBoxGlobalCachedCred = new JCheckBox();
		jComboBoxSelectedView = new JComboBoxValtarex();
		jCheckBoxLaunchBrowser = new JCheckBox();
		jCheckBoxDirectDraw = new JCheckBox();
		jLabelBrowser = new JLabel();
		jTextFieldBrowser = new JTextFieldValtarex();
		jButtonBrowser = new JButton();
		gridBagLayout1 = new GridBagLayout();
		gridBagLayout2 = new GridBagLayout();
		gridBagLayout3 = new GridBagLayout();
		gridBagLayout4 = new GridBagLayout();
		gridBagLayout5 = new GridBagLayout();

		m_explorerFrame = explorerFrame;

		// A null sheet is rejected before any state is loaded, since every handler calls m_jdps.
		if (null==jdps)
		{
			Trace.logError("JPanelPropertySheetPageTemplate", "invalid argument");
			ExceptionConstructorFailed ecf = new ExceptionConstructorFailed();
			throw ecf;
		}
		m_jdps=jdps;


		try
		{
			// Read in each of the custom field Labels
			m_atmcfdDatastore = new AbstractTableModelCustomFieldDatastore();
			m_szSelectedView = BrandingInfo.getApplianceNamePlural();
			boolean fLoadDefaults;

			// Defaults replace all three labels if any one is undefined, has an empty singular or
			// plural, or cannot be read; one bad row resets the whole set.
			fLoadDefaults = false;
			try
			{
				for(int i=0; i<MAXTABLEENTRIES;i++)
				{
					if(CustomFieldLabelsDb.isLabelDefined(i+1))
					{
						String szSingular;
						String szPlural;
						szSingular = CustomFieldLabelsDb.getSingular(i+1);
						szPlural        = CustomFieldLabelsDb.getPlural  (i+1);
						if( (szSingular.length()==0) || (szPlural.length()==0) )
						{
							fLoadDefaults = true;
						}
					}
					else
					{
						fLoadDefaults = true;
					}
				}
			}
			catch(Exception e)
			{
				// A read failure on any row is handled the same way as a missing label.
				fLoadDefaults = true;
				Trace.logError(CNAME, "Loading default values");
			}


			// Writes each default both to the local table model and to CustomFieldLabelsDb, so the
			// database holds a complete set afterwards. Row 0 gets the site strings, row 1
			// department, row 2 location.
			if(fLoadDefaults)
			{
				//Set the defaults in the database and local table
				for(int i=0; i<MAXTABLEENTRIES;i++)
				{
					String szSingularDefault = "";
					String szPluralDefault   = "";
					switch(i)
					{
						case 0:
							szSingularDefault = res.getString("JPanelOptionsGeneral_Site");
							szPluralDefault   = res.getString("JPanelOptionsGeneral_Sites");
							break;
						case 1:
							szSingularDefault = res.getString("JPanelOptionsGeneral_Department");
							szPluralDefault   = res.getString("JPanelOptionsGeneral_Departments");
							break;
						case 2:
							szSingularDefault = res.getString("JPanelOptionsGeneral_Location");
							szPluralDefault   = res.getString("JPanelOptionsGeneral_Locations");
							break;
					}
					CustomFieldLabel customfieldlabel = new CustomFieldLabel();
					customfieldlabel.setCustomFieldLabelId(""+(i+1));
					customfieldlabel.setCustomFieldLabelSingular(szSingularDefault);
					customfieldlabel.setCustomFieldLabelPlural(szPluralDefault);
					this.m_atmcfdDatastore.addCustomFieldLabel(customfieldlabel,i);
					CustomFieldLabelsDb.setSingular(i+1, szSingularDefault);
					CustomFieldLabelsDb.setPlural  (i+1, szPluralDefault  );
				}
			}
			else
			{
				//  get each pair of labels from the database and add to local table
				for(int i=0; i<MAXTABLEENTRIES;i++)
				{
					// read in each of the pairs of custom field labels from the database
					if(CustomFieldLabelsDb.isLabelDefined(i+1))
					{
						// This branch runs only when the first loop found all three labels defined
						// and non-empty, so every row of the table model is filled and
						// getCustomFieldLabel(0) later has a value.
						String szSingular;
						String szPlural;
						szSingular = CustomFieldLabelsDb.getSingular(i+1);
						szPlural   = CustomFieldLabelsDb.getPlural  (i+1);
						CustomFieldLabel customfieldlabel = new CustomFieldLabel();
						customfieldlabel.setCustomFieldLabelId(""+(i+1));
						customfieldlabel.setCustomFieldLabelSingular(szSingular);
						customfieldlabel.setCustomFieldLabelPlural(szPlural);
						this.m_atmcfdDatastore.addCustomFieldLabel(customfieldlabel,i);
					}
				}
			}

			// The table must exist before setTableWidthHeight, which measures its first column,
			// and before the scroll pane wraps it.
			jTableCustomFieldLabels = new JTableValtarex(m_atmcfdDatastore);
			setTableWidthHeight();
			jScrollPaneCustomField = new JScrollPane(jTableCustomFieldLabels);

			//  Get the state of the Default checkbox from the database
			try
			{
				m_bDefault = OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled");
			}
			catch (ExceptionNoValue enovDefault)
			{
				Trace.logError(CNAME, "Failed to get Default checkbox value from DB" +
							   enovDefault.getMessage());
				// A missing value turns the Default checkbox on, which later disables the
				// selected-view combo.
				m_bDefault = true;
			}
			catch (ExceptionRequestFailed erfDefault)
			{
				String szMsgRes = "Failed to read the Default option, setting Default checkbox to false.";
				Trace.logError("JPanelOptionsGeneral constructor", szMsgRes +
							   erfDefault.getMessage());
				m_bDefault = true;
			}

			//  Get the string for the Selected View from the database
			try
			{
				m_szSelectedView = OptionsDb.getStringValue("ExplorerSelectedView");
			}
			catch (ExceptionNoValue envStringSelectedView)
			{
				Trace.logError(CNAME, "Failed to get Selected View value from DB" +
							   envStringSelectedView.getMessage());
				// Falls back to the appliances plural, which setSelectedViewCombobox maps to index
				// 0.
				m_szSelectedView = BrandingInfo.getApplianceNamePlural();
			}
			catch (ExceptionRequestFailed erfStringSelectedView)
			{
				String szMsgRes = "Failed to read the Selected View option, defaulting to Appliances.";
				Trace.logError("JPanelOptionsGeneral constructor", szMsgRes +
							   erfStringSelectedView.getMessage());
				m_szSelectedView = BrandingInfo.getApplianceNamePlural();
			}

			//  Get the state of the Launch Browser checkbox from the database
			try
			{
				m_bBrowser = OptionsDb.getBooleanValue("BROWSER_USE_DEFAULT");
			}
			catch (ExceptionNoValue enovBrowser)
			{
				Trace.logError(CNAME, "Failed to get Browser checkbox value from DB" +
							   enovBrowser.getMessage());
				// On either failure the default browser is used, which keeps the path field
				// read-only.
				m_bBrowser = true;
			}
			catch (ExceptionRequestFailed erfBrowser)
			{
				String szMsgRes = "Failed to read the Browser Checkbox option, using built-in browser.";
				Trace.logError("JPanelOptionsGeneral constructor", szMsgRes +
							   erfBrowser.getMessage());
				m_bBrowser = true;
			}

			//  Get the Browser string from the database
			try
			{
				m_szBrowser = OptionsDb.getStringValue("BROWSER_APPLICATION");
			}
			catch (ExceptionNoValue envStringBrowser)
			{
				Trace.logError(CNAME, "Failed to get Browser Path value from DB" +
							   envStringBrowser.getMessage());
				// An empty path is fine while the default browser is selected; saveToDatabase only
				// rejects it when the checkbox is cleared.
				m_szBrowser = "";
			}
			catch (ExceptionRequestFailed erfStringBrowser)
			{
				String szMsgRes = "Failed to read the Browser Path, defaulting to empty string.";
				Trace.logError("JPanelOptionsGeneral constructor", szMsgRes +
							   erfStringBrowser.getMessage());
				m_szBrowser = "";
			}

			//  Get the state of the Global Cache Credential button from the database
			try
			{
				m_bGlobalCachedCred = OptionsDb.getBooleanValue("CREDENTIALS_CACHED");
			}
			catch (com.valtarex.lib.exceptions.ExceptionNoValue env)
			{
				Trace.logError(CNAME,"Failed to get Cached Credentials checkbox value from DB" + env.getMessage());
				// When no value exists, caching is turned on and that value is written back at
				// once, so later reads find it.
				m_bGlobalCachedCred = true;
				OptionsDb.setValue("CREDENTIALS_CACHED", m_bGlobalCachedCred);
			}
			catch(com.valtarex.lib.exceptions.ExceptionRequestFailed erf)
			{
				String szMsgRes = "Failed to read the Cached Credentials Checkbox option.";
				// On a failed request nothing is written and the field keeps its initial true.
				Trace.logError("JPanelOptionsGeneral constructor", szMsgRes + erf.getMessage());
			}

			// Order matters: jbInit places the widgets, the combo model is filled from label row
			// 0, the stored view is selected, then DirectDraw and browser state are applied. No
			// listeners from onInit exist yet, so none of these calls enable Apply or mark the
			// page changed.
			jbInit();
			initializeSelectedViewComboBox();
			setSelectedViewCombobox(m_szSelectedView);
			initializeDirectDraw();
			jCheckBoxLaunchBrowser.setSelected(m_bBrowser);
			// Overrides the read-only state jbInit set on the path field, making it editable only
			// when the default browser is not used.
			jTextFieldBrowser.setEditable(!m_bBrowser);
			jButtonBrowser.setEnabled(!m_bBrowser);
		}
		catch(Exception e)
		{
			String szMsgRes = "Exception Occurred in Constructor with the following message\n";
			Trace.logError(CNAME, szMsgRes + e.getMessage());
			String szMsg =
				res.getString("JPanelOptionsGeneral_Could_not_display");
			Message.show(this, szMsg);
		}
		Trace.logInfo("JPanelOptionsGeneral.constructor","exited");
	}

	/**
	 * Creates the borders and lays out rows 0 to 4 of the page: custom labels, selected view,
	 * browser, cache credentials (added by displayCacheCredentials only when supported) and
	 * DirectDraw. It reads m_bDefault, m_szBrowser and the table, so it must run after those are
	 * loaded.
	 */
	private void jbInit() throws Exception
	{
		Trace.logInfo("JPanelOptionsGeneral.jbInit","entered");


		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JPanelOptionsGeneral_Browser"));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JPanelOptionsGeneral_Selected_view_on"));
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JPanelOptionsGeneral_Custom_field_labels"));
		titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JPanelOptionsGeneral_Title_Cache_Credentials"));
		this.setLayout(gridBagLayout4);

		jPanelCustom.setBorder(titledBorder3);
		jPanelCustom.setLayout(gridBagLayout2);

		jPanelSelected.setBorder(titledBorder2);
		jPanelSelected.setLayout(gridBagLayout1);

		jPanelBrowser.setBorder(titledBorder1);
		jPanelBrowser.setLayout(gridBagLayout3);

		// The mnemonic is the first character of the resource string; an empty resource would
		// throw and be caught by the constructor.
		jButtonModify.setMnemonic((res.getString("JPanelOptionsGeneral_single_char_1")).charAt(0));
		jButtonModify.setText(res.getString("JPanelOptionsGeneral_Modify_"));
		// Stays disabled until the table selection listener from onInit sees a selected row.
		jButtonModify.setEnabled(false);

		jCheckBoxDefault.setText(res.getString("JPanelOptionsGeneral_Default"));
		jCheckBoxDefault.setSelected(m_bDefault);

		jCheckBoxLaunchBrowser.setText(res.getString("JPanelOptionsGeneral_Launch_default"));

		jLabelBrowser.setText(res.getString("JPanelOptionsGeneral_Specify_a_browser_to"));

		jButtonBrowser.setMnemonic((res.getString("JPanelOptionsGeneral_single_char_2")).charAt(0));
		jButtonBrowser.setText(res.getString("JPanelOptionsGeneral_Browser_"));

		jCheckBoxDirectDraw.setText(res.getString("JPanelOptionsGeneral_Direct_Draw_Checkbox"));

		jTextFieldBrowser.setText(m_szBrowser);
		jTextFieldBrowser.setHorizontalAlignment(SwingConstants.LEFT);
		jTextFieldBrowser.setColumns(32);
		jTextFieldBrowser.setEditable(false);

		jTableCustomFieldLabels.setBackground(UIManager.getColor("Table.background"));
		jTableCustomFieldLabels.setAutoResizeMode(JTableValtarex.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		jTableCustomFieldLabels.setShowGrid(false);
		jTableCustomFieldLabels.setIntercellSpacing(new Dimension(0, 1));
		jTableCustomFieldLabels.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		jTableCustomFieldLabels.setPreferredScrollableViewportSize(jTableCustomFieldLabels.getPreferredSize());

		//  Add a background when control is disabled
		jComboBoxSelectedView.setBackground(UIManager.getColor("ComboBox.background"));
		// Colours the combo's first child component with the control colour.
		jComboBoxSelectedView.getComponent(0).setBackground(UIManager.getColor("control"));
		// The combo is only usable when the Default checkbox is off.
		jComboBoxSelectedView.setEnabled(!jCheckBoxDefault.isSelected());

		// Only the custom-label panel fills in both directions; the other rows stretch
		// horizontally.
		this.add(jPanelCustom,           new GridBagConstraints(0,0, 1,1,1,   0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12,12,0,12),0,0));
		jPanelCustom.add(jScrollPaneCustomField, new GridBagConstraints(0,0, 1,1,1.0,  0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL,       new Insets(0,12,12,0),0,0));
		jPanelCustom.add(jButtonModify,          new GridBagConstraints(1,0, 1,1,0.0,  0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,       new Insets(0,12,0,12),0,0));

		this.add(jPanelSelected,                        new GridBagConstraints(0,1, 1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(12,12,0,12),0,0));
		jPanelSelected.add(jCheckBoxDefault,         new GridBagConstraints(0,0, 1,1, 0,0,  GridBagConstraints.WEST  , GridBagConstraints.NONE,       new Insets(0,12,5,0),0,0));
		jPanelSelected.add(jComboBoxSelectedView,    new GridBagConstraints(1,0, 1,1, 1, 0,  GridBagConstraints.WEST  , GridBagConstraints.NONE,    new Insets(0,12,5,0),0,0));

		this.add(jPanelBrowser,                         new GridBagConstraints(0,2, 1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(12,12,12,12),0,0));
		jPanelBrowser.add(jCheckBoxLaunchBrowser,    new GridBagConstraints(0,0, 1,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,        new Insets(2,12,5,0),0,0));
		jPanelBrowser.add(jLabelBrowser,             new GridBagConstraints(0,1, 1,1,  0,0,  GridBagConstraints.WEST  , GridBagConstraints.NONE,       new Insets(0,12,5,0),0,0));
		jPanelBrowser.add(jTextFieldBrowser,         new GridBagConstraints(0,2, 1,1,1.0,0.0,GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL,       new Insets(0,12,12,0),0,0));
		jPanelBrowser.add(jButtonBrowser,            new GridBagConstraints(1,2, 1,1,  0,0,  GridBagConstraints.WEST  , GridBagConstraints.NONE,       new Insets(0,12,12,12),0,0));

		// Adds the cache-credentials panel at row 3 before the DirectDraw checkbox takes row 4.
		displayCacheCredentials();

		//Layout for direct draw checkbox.
		this.add(jCheckBoxDirectDraw,                  new GridBagConstraints(0,4, 1,1,  1.0,  0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,13,12,12),0,0));

	}

	/**
	 * Attaches all change handlers. Each forwards to a method that enables Apply and sets
	 * m_bDialogHasChanged, so edits made before this call are not tracked.
	 */
	public boolean onInit()
	{
		Trace.logInfo("JPanelOptionsGeneral.onInit","");
		jButtonModify.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonModify_actionPerformed(e);
			}
		});

		jCheckBoxDefault.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jCheckBoxDefault_itemStateChanged(e);
			}
		});

		jCheckBoxGlobalCachedCred.addItemListener(new java.awt.event.ItemListener()
		{
		    public void itemStateChanged(ItemEvent e)
		    {
		        jCheckBoxGlobalCachedCred_itemStateChanged(e);}
		});

		jCheckBoxLaunchBrowser.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jCheckBoxLaunchBrowser_itemStateChanged(e);
			}
		});

		jButtonBrowser.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBrowser_actionPerformed(e);
			}
		});

		jCheckBoxDirectDraw.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jCheckBoxDirectDraw_itemStateChanged(e);
			}
		});

		jComboBoxSelectedView.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxSelectedView_itemStateChanged(e);
			}
		});

		// Any insert or remove in the path text marks the page changed, including typing and the
		// setText done after choosing a file.
		jTextFieldBrowser.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				//The document did not change this way
			}
			public void insertUpdate(DocumentEvent e)
			{
				m_jdps.setApplyButtonEnabled(true);
				setDialogHasChanged(true);
			}
			public void removeUpdate(DocumentEvent e)
			{
				m_jdps.setApplyButtonEnabled(true);
				setDialogHasChanged(true);
			}
		});

		// Modify is enabled only while a row is selected; the table allows a single selection.
		jTableCustomFieldLabels.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				boolean fRowSelected = jTableCustomFieldLabels.getSelectedRowCount() > 0;
				// Only one item can be selected and this code handles that selection
				jButtonModify.setEnabled(fRowSelected);
			}
		});
		return true;
	}

	public void onSetActive(){}

	/**
	 * Saves nothing when no handler marked the page changed, and reports success.
	 */
	public boolean onOk()
	{
		/*
		*  Save the Modify Custom Field table to the database.
		*/
		if(isDialogChanged())
		{
			// With && the DirectDraw setting is written only when saveToDatabase succeeds, so a
			// rejected browser path leaves DirectDraw unsaved too.
			return (saveToDatabase() && saveDirectDraw());
		}
		else
		{
			return true;
		}
	}

	public void onDestroy(){}

	/**
	 * Same save rule as onOk: write everything only if a change was recorded.
	 */
	public boolean onApply()
	{
		if(isDialogChanged())
		{
			return (saveToDatabase() && saveDirectDraw());
		}
		else
		{
			return true;
		}
	}

	//  This method is called when the Help button has been
	//  clicked.  Then, the IDH_TOOLS_OPTIONS_GENERAL_TAB
	//  will be passed along BrowserHelper to view the correct help page.
	public void onHelp()
	{
	   ResourceBundle hIdsRB = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			hIdsRB = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception e)
		{
			 Trace.logError("Help", "FAILED TO LOAD " + "com.valtarex.avworks.explorer.Help",e);
		}

	  BrowserHelper.showHelpPage((JFrame)m_jdps.getOwner(),hIdsRB.getString("IDH_TOOLS_OPTIONS_GENERAL_TAB"));

	  return;
	}

	/**
	 * Validation here saves as a side effect: when changed it runs the same writes as onOk, and a
	 * false result comes from an empty browser path or a failed write.
	 */
	public boolean isPageValid()
	{
		if(isDialogChanged())
		{
			return (saveToDatabase() && saveDirectDraw());
		}
		else
		{
			return true;
		}
	}

	public String getTitle()
	{
		return res.getString("JPanelOptionsGeneral_General");
	}

	public String getTooltip()
	{
		return res.getString("JPanelOptionsGeneral_General");
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	/**
	 * Widens only column 0 to the larger of its header measure and its widest rendered cell, plus
	 * COLUMNPADDING. Example: header measure 8 and widest cell 60 give a preferred width of 70.
	 */
	private void setTableWidthHeight()
	{
		Trace.logInfo("JPanelOptionsGeneral.setTableWidthHeight","entered");

		// Get the singular label column size
		TableColumn customFieldColumn = jTableCustomFieldLabels.getColumn(jTableCustomFieldLabels.getColumnName(0));
		int iPreferredSize = getPreferredWidthForColumn(customFieldColumn)+COLUMNPADDING;
		customFieldColumn.setPreferredWidth(iPreferredSize);
		jTableCustomFieldLabels.doLayout();
		Trace.logInfo("JPanelOptionsGeneral.setTableWidthHeight","exited");
	}

	/**
	 * Returns the larger of the two measures; on a tie the cell width is returned, which is the
	 * same value.
	 */
	private int getPreferredWidthForColumn(TableColumn col)
	{
		Trace.logInfo("JPanelOptionsGeneral.getPreferredWidthForColumn","entered");
		int headerWidth = columnHeaderWidth(col);
		int longestStringInColumnWidth = widestCellInColumn(col);
		return (headerWidth>longestStringInColumnWidth) ? headerWidth : longestStringInColumnWidth;
	}

	/**
	 * Measures the header as the number of characters in its text, which must be a String or the
	 * cast throws.
	 */
	private int columnHeaderWidth(TableColumn col)
	{
		Trace.logInfo("JPanelOptionsGeneral.columnHeaderWidth","entered");
		col.getHeaderRenderer();
		String headerText = (String)col.getHeaderValue();
		return headerText.length();
	}

	/**
	 * Renders each cell of the column with its own renderer and keeps the largest preferred pixel
	 * width; an empty table gives 0.
	 */
	private int widestCellInColumn(TableColumn col)
	{
		Trace.logInfo("JPanelOptionsGeneral.widestCellInColumn","entered");
		int cellWidth = 0;
		int longestWidth = 0;
		int iModelIndex = col.getModelIndex();
		for (int row = 0; row < jTableCustomFieldLabels.getRowCount(); row++)
		{
			TableCellRenderer renderer = jTableCustomFieldLabels.getCellRenderer(row, iModelIndex);
			Component comp = renderer.getTableCellRendererComponent(jTableCustomFieldLabels,
				jTableCustomFieldLabels.getValueAt(row, iModelIndex), false, false, row, iModelIndex);
			cellWidth = comp.getPreferredSize().width;
			longestWidth = (cellWidth > longestWidth) ? cellWidth : longestWidth;
		}
		return longestWidth;
	}

	/**
	 * Opens the modify dialog on the selected row and, on OK, marks the page changed, records the
	 * row's field id for the broadcast in saveToDatabase, and refreshes the site entry of the
	 * combo when row 0 was edited. Nothing is written to the database here.
	 */
	private void jButtonModify_actionPerformed(ActionEvent e)
	{
		Trace.logInfo("JPanelOptionsGeneral.jButtonModify_actionPerformed","entered");
		try
		{
			int iSelectedRow = jTableCustomFieldLabels.getSelectedRow();
			// The button is normally disabled without a selection; this message covers a click
			// with none.
			if(iSelectedRow<0)
			{
				Message.show(this, res.getString("JPanelOptionsGeneral_You_must_first_select"));
				return;
			}

			AbstractTableModelCustomFieldDatastore tmcfd = (AbstractTableModelCustomFieldDatastore)jTableCustomFieldLabels.getModel();
			// The dialog receives the live table model and row index, so an OK edits the in-memory
			// labels directly.
			JDialogModifyCustomField dialog = new JDialogModifyCustomField(m_jdps, tmcfd, iSelectedRow);
			dialog.setModal(true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);

			//  If we clicked OK, we'd want to enable the apply button
			if(dialog.m_bOk)
			{
				m_jdps.setApplyButtonEnabled(true);
				// Lets note that we have changed the dialog
				setDialogHasChanged(true);
				// Row index maps to field id row+1; the contains check keeps each id once however
				// often the row is edited.
				switch(iSelectedRow)
				{
					case 0:
						if(!m_vCustomFieldIds.contains(new Integer(1)))
						{
							m_vCustomFieldIds.addElement(new Integer(1));
						}
						break;
					case 1:
						if(!m_vCustomFieldIds.contains(new Integer(2)))
						{
							m_vCustomFieldIds.addElement(new Integer(2));
						}
						break;
					case 2:
						if(!m_vCustomFieldIds.contains(new Integer(3)))
						{
							m_vCustomFieldIds.addElement(new Integer(3));
						}
						break;
				}
				//  Verify if we modified the sites name
				if(iSelectedRow==0)
				{
					// Index 2 of the view model is the site plural added in
					// initializeSelectedViewComboBox. If the current selection was that entry, it
					// is moved to the new entry once the old one is replaced.
					int iSelectedView = jComboBoxSelectedView.getSelectedIndex();
					// When the removed entry is the selected one, DefaultComboBoxModel moves the
					// selection to index 1 and fires item events, which also marks the page
					// changed; the saved index restores the choice.
					m_dcbmSelectedView.removeElementAt(2);
					m_dcbmSelectedView.insertElementAt(tmcfd.getSite(), 2);
					if(iSelectedView==2)
					{
						jComboBoxSelectedView.setSelectedIndex(2);
					}
				}

			}
		}
		catch(Exception exc)
		{
			String szMsgRes = "Exception Occurred in jButtonModify_actionPerformed with the following message\n";
			Trace.logError(CNAME, szMsgRes + exc.getMessage());
			String szMsg =
				res.getString("JPanelOptionsGeneral_Could_not_Modify");
			Message.show(this, szMsg);
		}
		// Refreshes the table so the edited labels show.
		jTableCustomFieldLabels.updateUI();
	}

	/**
	 * Shows the file chooser later on the event thread while the sheet shows a wait cursor. The cursor
	 * is reset on every path, including on exceptions and when the sheet is not visible.
	 */
	private void jButtonBrowser_actionPerformed(ActionEvent e)
	{
		Trace.logInfo("JPanelOptionsGeneral.jButtonBrowser_actionPerformed","entered");
		// Captured as a final local so the deferred Runnable can use it.
		final JDialogPropertySheet jdps = this.m_jdps;

		jdps.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Deferring the chooser to a later event lets the wait cursor take effect before the
		// chooser is built.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					JFileChooser chooser = new JFileChooser();
					chooser.setPreferredSize(chooser.getLayout().preferredLayoutSize(chooser));
					// When the sheet has been hidden meanwhile, no chooser is shown and only the
					// cursor is reset below.
					if(jdps.isVisible())
					{
						int iChooser = chooser.showOpenDialog(jdps);
						jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						if(iChooser==JFileChooser.APPROVE_OPTION)
						{
							File file = chooser.getSelectedFile();
							jTextFieldBrowser.setText(file.getAbsolutePath());
							m_jdps.setApplyButtonEnabled(true);
							// Lets note that we have changed the dialog
							setDialogHasChanged(true);
						}
					}
				}
				catch(Exception e)
				{
					String szMsgRes = "Exception Occurred in jButtonBrowser_actionPerformed with the following message\n";
					Trace.logError(CNAME, szMsgRes +
						e.getMessage());
					String szMsg =
						res.getString("JPanelOptionsGeneral_Could_not_Select");
					Message.show(jdps, szMsg);
				}

				jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * Fills the combo in the fixed index order that setSelectedViewCombobox relies on. Index 2 is
	 * taken from label row 0, so the table model must be filled before this runs.
	 */
	private void initializeSelectedViewComboBox()
	{
		Trace.logInfo("JPanelOptionsGeneral.initializeSelectedViewComboBox","entered");
		// Load from predefined values
		m_dcbmSelectedView = new DefaultComboBoxModel();
		m_dcbmSelectedView.addElement(BrandingInfo.getApplianceNamePlural());
		m_dcbmSelectedView.addElement(BrandingInfo.getServerNamePlural());
		// Add the site label to the appropriate values
		CustomFieldLabel customfieldlabel = this.m_atmcfdDatastore.getCustomFieldLabel(0);
		m_dcbmSelectedView.addElement(customfieldlabel.getCustomFieldLabelPlural());
		m_dcbmSelectedView.addElement(res.getString("JPanelOptionsGeneral_Folders"));
		jComboBoxSelectedView.setModel(m_dcbmSelectedView);
	}

	/**
	 * Maps a stored view name to its combo index by exact string comparison, checking appliances,
	 * servers, site plural and folders in that order. Example: a stored folders string gives index
	 * 3. An unknown string is logged and index 0 is used. If two entries share a name, the earlier
	 * index wins.
	 */
	private void setSelectedViewCombobox(String szSelectedView)
	{
		Trace.logInfo("JPanelOptionsGeneral.setSelectedViewCombobox","entered");
		int iSelectedView = 0;
		// The site label is row 0 of the custom field labels.
		CustomFieldLabel customfieldlabel = this.m_atmcfdDatastore.getCustomFieldLabel(0);
		if(szSelectedView.compareTo(BrandingInfo.getApplianceNamePlural())==0)
		{
			iSelectedView = 0;
		}
		else if(szSelectedView.compareTo(BrandingInfo.getServerNamePlural())==0)
		{
			iSelectedView = 1;
		}
		else if(szSelectedView.compareTo(customfieldlabel.getCustomFieldLabelPlural())==0)
		{
			iSelectedView = 2;
		}
		else if(szSelectedView.compareTo(res.getString("JPanelOptionsGeneral_Folders"))==0)
		{
			iSelectedView = 3;
		}
		else
		{
			String szMsgRes = "Unable to set the Selected view on startup combobox \n";
			szMsgRes += "in setSelectedViewCombobox() with the following message\n";
			Trace.logError(CNAME, szMsgRes);
		}
		jComboBoxSelectedView.setSelectedIndex(iSelectedView);
	}

	/**
	 * Any selection change, including the ones fired while the model is rebuilt, enables Apply.
	 */
	private void jComboBoxSelectedView_itemStateChanged(ItemEvent e)
	{
		Trace.logInfo("JPanelOptionsGeneral.jComboBoxSelectedView_itemStateChanged","entered");
		//  Enable the apply button.
		m_jdps.setApplyButtonEnabled(true);
		// Lets note that we have changed the dialog
		setDialogHasChanged(true);
	}

	/**
	 * Keeps m_bDefault in step with the checkbox and disables the combo while it is checked.
	 */
	private void jCheckBoxDefault_itemStateChanged(ItemEvent e)
	{
		Trace.logInfo("JPanelOptionsGeneral.jCheckBoxDefault_itemStateChanged","entered");
		//  Enable the apply button.
		m_jdps.setApplyButtonEnabled(true);
		// Lets note that we have changed the dialog
		setDialogHasChanged(true);
		m_bDefault = jCheckBoxDefault.isSelected();
		jComboBoxSelectedView.setEnabled(!m_bDefault);
	}

	/**
	 * Only updates the field; the option and the clearing of stored credentials happen in
	 * saveToDatabase.
	 */
	private void jCheckBoxGlobalCachedCred_itemStateChanged(ItemEvent e)
	{
	    Trace.logInfo("JPanelOptionsGeneral.jCheckBoxGlobalCachedCred_itemStateChanged","entered");
	    //  Enable the apply button.
	    m_jdps.setApplyButtonEnabled(true);

	    // Lets note that we have changed the dialog
	    setDialogHasChanged(true);
	    m_bGlobalCachedCred = jCheckBoxGlobalCachedCred.isSelected();
	}

	/**
	 * Checking the box switches to the default browser and locks the path field and its button;
	 * clearing it unlocks both.
	 */
	private void jCheckBoxLaunchBrowser_itemStateChanged(ItemEvent e)
	{
		Trace.logInfo("JPanelOptionsGeneral.jCheckBoxLaunchBrowser_itemStateChanged","entered");
		//  Enable the apply button.
		m_jdps.setApplyButtonEnabled(true);
		// Lets note that we have changed the dialog
		setDialogHasChanged(true);
		m_bBrowser = jCheckBoxLaunchBrowser.isSelected();
		jButtonBrowser.setEnabled(!m_bBrowser);
		jTextFieldBrowser.setEditable(!m_bBrowser);
	}


	private boolean isDialogChanged()
	{
		Trace.logInfo("JPanelOptionsGeneral.isDialogChanged","entered");
		return m_bDialogHasChanged;
	}

	private void setDialogHasChanged(boolean fHasChanged)
	{
		Trace.logInfo("JPanelOptionsGeneral.setDialogHasChanged","entered");
		m_bDialogHasChanged = fHasChanged;
	}


	/**
	 * Writes the cached-credentials flag, the selected view, the Default flag and the browser
	 * options in that order, then all three custom labels, then broadcasts the ids of the edited
	 * labels. It returns false on an empty browser path or a failed write; values written before
	 * that point stay written.
	 */
	boolean saveToDatabase()
	{
		Trace.logInfo("JPanelOptionsGeneral.saveToDatabase","entered");
		try
		{
			// Written even when the cache panel is hidden, using the value read at load.
			OptionsDb.setValue("CREDENTIALS_CACHED", m_bGlobalCachedCred);
			// If the checkbox is not checked, we want
			// to get rid of whatever may currently exist in the cache.
			if (!m_bGlobalCachedCred)
			{
			    // Turning caching off also empties the credential cache at save time.
			    CachedCredentials.clearCredentials();
			}


			//  set the selected view string.
			m_szSelectedView = (String)jComboBoxSelectedView.getSelectedItem();
			OptionsDb.setValue("ExplorerSelectedView", m_szSelectedView);

			//  set the default checked value.
			m_bDefault = jCheckBoxDefault.isSelected();
			OptionsDb.setValue("ExplorerDefaultViewEnabled", m_bDefault);

			//  Determine if we should save the Browser string.
			m_bBrowser = jCheckBoxLaunchBrowser.isSelected();
			if(!m_bBrowser)
			{
				m_szBrowser = jTextFieldBrowser.getText();
				m_szBrowser = m_szBrowser.trim();
				if(m_szBrowser.length()==0)
				{
					Message.show(this, res.getString("JPanelOptionsGeneral_Could_not_save"),
								 jTextFieldBrowser);
					// A cleared default-browser box with a blank or all-space path stops the save
					// before any browser option is written.
					return false;
				}
				OptionsDb.setValue("BROWSER_APPLICATION", m_szBrowser);
			}
			else
			{
				// Using the default browser clears any stored path.
				OptionsDb.setValue("BROWSER_APPLICATION", "");
			}

			//  set the launch browserc checked value.
			OptionsDb.setValue("BROWSER_USE_DEFAULT", m_bBrowser);

			//  Set the system property to the value given for Browser.
			BrowserHelper.setBrowserSystemProperty();

		}
		catch(Exception exception)
		{
			Trace.logError(CNAME, "Exception Occurred in saveToDatabase with the following message\n" +
						   exception.getMessage());
			Message.show(this, res.getString("JPanelOptionsGeneral_Could_not_save1"));
			return false;
		}

		// All three labels are written on each save, whether or not they were edited.
		for(int i = 0; i<MAXTABLEENTRIES; i++)
		{
			CustomFieldLabel customfieldlabel = this.m_atmcfdDatastore.getCustomFieldLabel(i);
			try
			{
				CustomFieldLabelsDb.setSingular(i+1, customfieldlabel.getCustomFieldLabelSingular());
				CustomFieldLabelsDb.setPlural  (i+1, customfieldlabel.getCustomFieldLabelPlural());
			}
			catch (Exception e)
			{
				Trace.logError(CNAME, "Exception Occurred in saveToDatabase with the following message\n" +
					e.getMessage(), e);
				Message.show(this, res.getString("JPanelOptionsGeneral_Could_not_save1"));
				return false;
			}
		}

		// Copies the recorded ids into an int array; example: rows 0 and 2 edited give {1, 3}.
		// With no edits, no event is fired.
		int[] sFieldIds = new int[m_vCustomFieldIds.size()];
		for(int i = 0; i<m_vCustomFieldIds.size(); i++)
		{
			sFieldIds[i] = ((Integer)m_vCustomFieldIds.elementAt(i)).intValue();
		}
		if(sFieldIds.length>0)
		{
			try
			{
				// A failed broadcast is only logged; the save still returns true.
				AVWorksEventBroadcaster.fireDatabaseCustomFieldLabelsModifiedEvent(sFieldIds);
			}
			catch(ExceptionInvalidArgument eia)
			{
				Trace.logError("JPanelOptionsGeneral.saveToDatabase", "Unable to issue Event Broadcaster for Custom Field Labels update. " +
							   eia.getMessage());
			}
		}
		return true;
	}

   /**
    * Only marks the page changed; saveDirectDraw compares the checkbox with the loaded value.
    */
   void jCheckBoxDirectDraw_itemStateChanged(ItemEvent e)
   {
      //Enable the apply button.
      m_jdps.setApplyButtonEnabled(true);
      // Lets note that we have changed the dialog
      setDialogHasChanged(true);
   }


    /**
     * initializeDirectDraw allows the DirectDraw setting to be visble or
     * invisible based on what OS the user is on, and reads the current
     * DirectDraw setting from the explorer frame.
     *
     */
   private void initializeDirectDraw()
   {
      //Allows DirectDraw checkbox to show based on users OS.
      if(m_szOsName.startsWith("Windows"))
      {
         //get the current value of DirectDraw.
			m_bDirectDraw = m_explorerFrame.isDirectDraw();
         jCheckBoxDirectDraw.setVisible(true);

         //Set jCheckBoxDirectDraw to reflect the current setting.
         jCheckBoxDirectDraw.setSelected(m_bDirectDraw);
      }
      else
      {
         // On other systems the checkbox is hidden and saveDirectDraw returns at once.
         jCheckBoxDirectDraw.setVisible(false);
      }
   }


   /**
    * saveDirectDraw, saves the change in the status of DirectDraw. That is if
    * it was changed.
    *
    * @return boolean
    */
   private boolean saveDirectDraw()
   {
      if(!m_szOsName.startsWith("Windows"))
         return true;

      // Compared with the value read in initializeDirectDraw, so toggling the box back and forth
      // before saving writes nothing.
      boolean fState = jCheckBoxDirectDraw.isSelected();

      //If they are the same then no reset is needed.
      if(fState == m_bDirectDraw)
         return true;

      try
      {
         String  szDbPath  = AVWorksService.getDBasePath();

         // Stores the choice as the DirectDraw key of ddraw.properties in the database directory,
         // replacing any earlier file.
         File    f         = new File(szDbPath + File.separator + "ddraw.properties");
         FileOutputStream  fos = new FileOutputStream(f);
         Properties     props = new Properties();
         String         sz    = fState ? "true" : "false";
         props.setProperty("DirectDraw", sz);
         props.store(fos,"Direct Draw Value");
         fos.close();

         // Updating the field means a later apply with the same state does not rewrite the file or
         // show the message again.
         m_bDirectDraw = fState;
         String szMsg=res.getString("JPanelOptionsGeneral_Direct_Draw_Changed");
         Message.show(this,szMsg);
         return true;
      }
      catch(Exception exc)
      {
         Trace.logError("JPanelOptionsGeneral:saveDirectDraw","Unable to save Direct Draw value.");
         String szMsg=res.getString("JPanelOptionsGeneral_Direct_Draw_Save_Failed");
         Message.show(this,szMsg);
         return false;
      }
   }

   /**
    * Builds row 3 only when branding supports credential caching; otherwise the checkbox is never
    * shown and the stored flag is saved unchanged.
    */
   private void displayCacheCredentials()
   {

       if(AVWorksBranding.isCacheCredSupported())
       {


           jCheckBoxGlobalCachedCred.setText(res.getString("JPanelOptionsGeneral_Label_Cache_Credentials"));
           jCheckBoxGlobalCachedCred.setSelected(m_bGlobalCachedCred);



           jPanelCacheCred.setBorder(titledBorder4);
           jPanelCacheCred.setLayout(gridBagLayout5);


           jPanelCacheCred.add(jCheckBoxGlobalCachedCred,   new GridBagConstraints(0,0, 1,1, 	1.0,0.0,GridBagConstraints.WEST  , GridBagConstraints.NONE,    	new Insets(0,12,5,0),0,0));


           // The reset button is local to this method; its only behaviour is the listener calling
           // doResetCache.
           JButton resetCache = new JButton();
           resetCache.setForeground(Color.black);
           resetCache.setText(res.getString("JPanelOptionsGeneral_Reset_Cache_Credentials"));
           resetCache.setRequestFocusEnabled(false);

           resetCache.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                   doResetCache();
               }
           });


           jPanelCacheCred.add(resetCache,          new GridBagConstraints(1,0, 1,1, 	1.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, 		new Insets(0,20,5,12),0,0));



           jCheckBoxGlobalCachedCred.addItemListener(new java.awt.event.ItemListener()
           {
           public void itemStateChanged(ItemEvent e)
               {
                           jCheckBoxGlobalCachedCred_itemStateChanged(e);
         }
           });


           // Placed at row 3, between the browser panel and the DirectDraw checkbox.
           this.add(jPanelCacheCred, 	new GridBagConstraints(0,3, 1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(0,12,0,12),0,0));
       }

   }

   /**
    * Shows a warning dialog and, unless it was cancelled, calls setCacheMode(-1,1) on both the
    * appliance and server stores, then refreshes the explorer's unit list. The return value is not
    * used by the button listener.
    */
   private boolean doResetCache()
   {
       JFrameExplorer explorerFrame =  null ;

       JDialogResetCacheWarning  jdrcw = new JDialogResetCacheWarning(m_jdps, m_bGlobalCachedCred);
       jdrcw.setLocationRelativeTo(this);
       jdrcw.setVisible(true);

       // The frame is taken from the sheet's "Parent Frame" value, not from m_explorerFrame.
       explorerFrame = (JFrameExplorer)  m_jdps.getValue("Parent Frame");

       if(jdrcw.wasCanceled())
       {
           // user canceled, so we're done.
           return false;
       }

       try
       {
           // Runs at once when the button is clicked, independent of OK or Apply.
           AppliancesDb.setCacheMode(-1,1);
           ServersDb.setCacheMode(-1,1);

           // A failed request skips the refresh and is otherwise ignored, so the method still
           // returns true.
           explorerFrame.updateUnitList();
       }
       catch(ExceptionRequestFailed excBailed)
       {
           /* the database query failed; the failure is ignored. */
       }


       return true;
   }



}
