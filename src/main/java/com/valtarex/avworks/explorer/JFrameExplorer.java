package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFieldLabelsDb;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.util.ShowDuplicateApp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.BackgroundImage;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.gui.panels.JWindowSplash;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.CharTests;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.ThreadContinuous;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.MenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the top-level window for the explorer application.
 */
public class JFrameExplorer extends JFrame
{
    // component name
    public static final String CNAME = "JFrameExplorer";

    // localized resource manager
    static ResourceManager res = 
        ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // menu bar
    JLabel jLabelStatus = new JLabel();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenuValtarex jMenuFile = new JMenuValtarex();
    JMenuValtarex jMenuEdit = new JMenuValtarex();
    JMenuValtarex jMenuView = new JMenuValtarex();
    JMenuValtarex jMenuTools = new JMenuValtarex();
    JMenuValtarex jMenuWindow = new JMenuValtarex();
    JMenuValtarex jMenuHelp = new JMenuValtarex();

    // file menu items
    JMenuItemStatus jMenuItemFileExit = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_File_Exit"), jLabelStatus );
    // new submenu
    JMenu jMenuFileNew = new JMenu();

        JMenuItemStatus jMenuItemNewFolder = new JMenuItemStatus(
            res.getString("JFrameExplorer_MenuStatus_File_New_Folder"),
            res.getString("JFrameExplorer_MenuStatus_File_New_Folder_Disabled"),
            jLabelStatus );

    JPanelBackgroundImages jPanelViewSelectorPane = new JPanelBackgroundImages();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelCenter = new JPanel();
    JSplitPane jSplitPane1 = new JSplitPane();
    JPanel jPanelUnitSelectorPane = new JPanel();
    JPanel jPanelUnitSelectorPaneTitlebar = new JPanel();
    JLabel jLabelUnitSelectorPaneTitle = new JLabel();
    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
    JScrollPane jScrollPaneTreeView = new JScrollPane();
    JTree jTreeGroups = new JTree();
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons();
    JPanel jPanelSearchBar = new JPanel();
    JLabel jLabelSearch = new JLabel();
    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonSearch = new JButton();
    JButton jButtonClearResults = new JButton();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel jPanelUnitList = new JPanel();
    JScrollPane jScrollPaneUnitList = new JScrollPane();
    String m_szLastStatusValue;

    AbstractTableModelUnitList m_atmul;

    JTableValtarex jTableUnitList = new JTableValtarex()
    {
        public int getSelectedRow()
        {
            // JTable's selection model can still hold indexes after every row is removed, so each
            // selection query first checks the model's row count; on an empty model this reports
            // no selection (-1) instead of a stale row index.
            if(getModel().getRowCount() == 0)
            {
                // the table is empty; return not-selected
                return -1;
            }
            return super.getSelectedRow();
        }

        public int[] getSelectedRows()
        {
            // Same empty-model rule as getSelectedRow: with zero rows an empty array is returned,
            // never indexes left over from rows that no longer exist.
            if(getModel().getRowCount() == 0)
            {
                // the table is empty; return not-selected
                return new int[0];
            }
            return super.getSelectedRows();
        }

        public int getSelectedRowCount()
        {
            // If no rows, return 0.
            if(getModel().getRowCount() == 0)
            {
                // Keeps the count consistent with getSelectedRows, which returns an empty array
                // when the model has no rows.
                return 0;
            }
            return super.getSelectedRowCount();
        }

        public void tableChanged(TableModelEvent e)
        {
           // Any event type other than INSERT, UPDATE or DELETE is logged as UNKNOWN; the label
           // only feeds the trace line and does not change handling.
           String str =
               e.getType() == TableModelEvent.INSERT ? "INSERT " :
               e.getType() == TableModelEvent.UPDATE ? "UPDATE " :
               e.getType() == TableModelEvent.DELETE ? "DELETE " : "UNKNOWN ";
           // A first row of HEADER_ROW means the table structure changed, so no row range is
           // shown; otherwise the range is inclusive, for example "rows 3..5" for three rows.
           Trace.logInfo("JTableValtarex.tableChanged()",
               str + " rows " +
               (e.getFirstRow() == TableModelEvent.HEADER_ROW ?
                   "HEADER" :
                   "" + e.getFirstRow() + ".." + e.getLastRow()) +
               ", cols " +
               (e.getColumn() == TableModelEvent.ALL_COLUMNS ?
                   "ALL" : "" + e.getColumn()));
           // The trace is written before the table processes the event, so the log entry appears
           // even if the base handling throws.
           super.tableChanged(e);
        }
    };

    GridBagLayout gridBagLayout6 = new GridBagLayout();

    GridBagLayout gridBagLayout8 = new GridBagLayout();

    JPanel jPanelBottom = new JPanel();

    GridBagLayout gridBagLayout9 = new GridBagLayout();

    // database submenu
    JMenu jMenuFileDatabase = new JMenu();
    JMenuItemStatus jMenuItemDatabaseExport = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Database_Export"),
                jLabelStatus );
    JMenuItemStatus jMenuItemDatabaseSave = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Database_Save"),
                jLabelStatus );
    JMenuItemStatus jMenuItemDatabaseLoad = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Database_Load"),
                jLabelStatus );
    // view menu items
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders =
                                    new JRadioButtonMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_View_Folders"),
                jLabelStatus );

    // tools menu items
    JMenuItemStatus jMenuItemToolsOptions = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Tools_Options"),
                jLabelStatus );
    JMenuItemStatus jMenuItemToolsProductUpdate = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Tools_Product_Update"),
                jLabelStatus );

   // window menu items
    JMenuItemStatus jMenuItemWindowTile = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Window_Tile"),                
                res.getString("JFrameExplorer_MenuStatus_Window_Tile_Disabled"),
                jLabelStatus );
    JMenuItemStatus jMenuItemWindowCascade = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Window_Cascade"),
                res.getString("JFrameExplorer_MenuStatus_Window_Cascade_Disabled"),
                jLabelStatus );

    // help menu items
    JMenuItemStatus jMenuItemHelpContentsIndex = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Help_Contents"),   
                jLabelStatus );
    JMenuItemStatus jMenuItemHelpAbout = new JMenuItemStatus(
                res.getString("JFrameExplorer_MenuStatus_Help_About"),
                jLabelStatus );
    JMenuItemStatus jMenuItemToolsClearLogin = new JMenuItemStatus(
                            res.getString("JFrameExplorer_MenuStatus_Tools_Clear_Login"),
                            jLabelStatus );

    GridBagLayout gridBagLayout10 = new GridBagLayout();

    // icons used in the action bar
    ImageIcon m_iiManageAppliance = AVWorksBranding.getImage("manageapplianceActionIcon", null);
    ImageIcon m_iiNewAppliance = AVWorksBranding.getImage("newapplianceActionIcon", null);
    ImageIcon m_iiProperties = AVWorksBranding.getImage("propertiesActionIcon", null);
    ImageIcon m_iiAssignTo = AVWorksBranding.getImage("assigntoActionIcon", null);

    FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
    Border border1;
    JMenuItemStatus jMenuItemNewAppliance = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditDelete = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditRename = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditAssignTo = new JMenuItemStatus();
    JMenuItemStatus jMenuItemViewProperties = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsDiscover = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsMigrate = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsLicenseManager = new JMenuItemStatus();

    // radio button menu items for view
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances = new JRadioButtonMenuItemStatus();

    /**
     * Upper bound on the length of text accepted for the search field.
     */
    private static int MAX_SEARCH_FIELD_SIZE = 64;

    /**
     * View identifiers start at 1; m_nSelectedView holds one of these four values and starts as
     * the appliances view.
     */
    private final static int VIEW_APPLIANCES_ID = 1;
    private final static int VIEW_SERVERS_ID    = 2;
    private final static int VIEW_CF1_ID        = 3;
    private final static int VIEW_FOLDERS_ID    = 4;

    /**
     * Split pane divider width and starting position, in pixels; 160 is the initial width given to
     * the left-hand pane.
     */
    private final static int DEFAULT_DIVIDER_SIZE = 4;
    private final static int DEFAULT_DIVIDER_LOCATION = 160;

    /**
     * Row indexes into m_aszCustomFieldLabelsCache, one for each of the three custom fields, so
     * they must stay in the range 0 to 2.
     */
    private final static int CF1_ID = 0;
    private final static int CF2_ID = 1;
    private final static int CF3_ID = 2;

    /**
     * Column indexes into m_aszCustomFieldLabelsCache: column 0 holds the singular label and
     * column 1 the plural label.
     */
    private final static int CF_LABEL_SINGULAR_COL_INDEX = 0;
    private final static int CF_LABEL_PLURAL_COL_INDEX   = 1;

    // time interval (in tick units) for typed characters in list to clear if no more received
    private final static int LIST_CHAR_TYPED_INTERVAL = 10;

    /**
     * Sized 3 by 2 to match the CF*_ID rows and the singular and plural label columns; any index
     * outside those ranges throws.
     */
    private String[][] m_aszCustomFieldLabelsCache = new String[3][2];
    private int m_nSelectedView = VIEW_APPLIANCES_ID;
    /**
     * A single static reference shared by every JFrameExplorer instance.
     */
    private static JFrameExplorer m_jframeexplorer = null;
    private JPanelSelector m_jpsVspSelector = null;

    private DefaultMutableTreeNode m_dmtnRootNode = null;

    private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

    /**
     * m_bFrameClosed is guarded by m_objectFrameCloseLock; unit list updates are serialized on
     * m_objectUpdateUnitListLock, kept apart from the close lock.
     */
    private boolean m_bFrameClosed = false;
    private Object m_objectFrameCloseLock = new Object();
    private Object m_objectUpdateUnitListLock = new Object();

    private ButtonGroup m_bgViewMenu = null;


    private JButtonTask m_jbtNewAppliance = null;
    private JButtonTask m_jbtProperties = null;
    private JButtonTask m_jbtAssignTo = null;

    private ExplorerEventListenerInterface m_eeliEventListener=null;

    private boolean m_bIsPropertiesActive = false;
    private boolean m_bIsAssignToActive   = false;
    private boolean m_bIsNewApplianceActive = false;

    /**
     * Starts empty rather than null, so string operations on it need no null check.
     */
    private String m_szSearchString = "";

    private DragSource m_dragSource = null;
    private DragSourceListener m_dslDragSourceListener = null;
    private DragGestureListener m_dglDragGestListener = null;
    private DragGestureRecognizer m_dglDragGestRecognizer = null;

    private DropTarget m_dropTarget = null;
    private DropTargetListener m_dtlDropTargetListener = null;

    // drag and drop actions
    private int m_nDragDropActions = DnDConstants.ACTION_MOVE;

    // variables for drawing drag cursor images
    private Cursor m_cursorDrag = DragSource.DefaultMoveNoDrop;
    private BufferedImage m_biNoDrop = null;
    private BufferedImage m_biDrop = null;
    private Point m_ptLastDropLoc = null;
    private Rectangle2D m_r2dNoDrop = new Rectangle2D.Float();
    private Rectangle2D m_r2dDrop = new Rectangle2D.Float();
    private DragSourceContext m_dscDragSourceContext = null;

    /**
     * Pixel offset applied when drawing the no-drop image beside the drag location.
     */
    private int m_nPixelsOffsetNoDrop = 8;

    // URL of icons to use for drawing
    private URL m_urlNoDrop32 = JFrameExplorer.class.getResource("nodrop.gif");
    private URL m_urlNoDrop64 = JFrameExplorer.class.getResource("nodrop64.gif");

    private URL m_urlBlank32  = JFrameExplorer.class.getResource("blank32.gif");
    private URL m_urlBlank64  = JFrameExplorer.class.getResource("blank64.gif");

    private String m_szDragNoSuccess =
    	(res.getString("JFrameExplorer_The_Drag_and_Drop"));

    private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;

    // variables used to save state for updating earlier "selected by typing" string
    private String  m_szListSelectByTyping = "";
    /**
     * Counts down in ticks from LIST_CHAR_TYPED_INTERVAL; when it runs out, the characters typed
     * so far in m_szListSelectByTyping are cleared and the next key press starts a new match.
     */
    private int     m_nNewListCharTypedIntervalCountdown = LIST_CHAR_TYPED_INTERVAL;
    // direct drawing defaults to the branding setting
    private static boolean m_bDirectDraw = AVWorksBranding.getDefaultDirectDraw();

    // panel holding the task buttons, with a fixed size
    private class JPanelTaskButtons extends JPanel
    {
        /**
         * The panel always reports this size as both its minimum and preferred size; the width of
         * 10 is small enough for the layout to stretch it, while the height stays at 26.
         */
        private Dimension m_dim = new Dimension(10, 26);

        public Dimension getMinimumSize()
        {
            return m_dim;
        }

        public Dimension getPreferredSize()
        {
            return m_dim;
        }

        public void setPreferredSize(Dimension dim)
        {
            // Overrides the base setter so a new preferred size is kept in m_dim and also becomes
            // the minimum size reported.
            this.m_dim = dim;
        }
    }

    private class ListSelectionListenerUnitList implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // getValueIsAdjusting reports true while selection
            // appears to be "changing" rapidly on screen.  The final
            // event is always delivered as isAdjusting=false.
            // We're interested only in the final state, so exit now if
            // called as part of adjustment process.
            if (e.getValueIsAdjusting())
            {
                return;
            }

            // The task buttons are updated once per completed selection change, not on each
            // intermediate adjusting event.
            JFrameExplorer.this.updateTaskButtons();
        }
    }

    private class TreeSelectionListenerGroupSelectorPane
            implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
           Trace.logInfo("TreeSelectionListenerGroupSelectorPane:valueChanged",
                         "tree node selection changed, calling updateUnitList");
            // Any change in the tree selection refreshes the unit list, including a change to no
            // selection.
            JFrameExplorer.this.updateUnitList();
        }
    }
	
	/**
	 * Construct the frame
	 */
	private JFrameExplorer() throws ExceptionConstructorFailed
	{
		// Check for an already running copy of the app
		try
		{
			@SuppressWarnings("UnusedDeclaration")
			ShowDuplicateApp sda = new ShowDuplicateApp(BrandingInfo.getProductName(), this);
		}
		catch (RemoteException re)
		{
			Trace.logError("JFrameExplorer", "Caught RemoteException", re);
		}
		
		// Show the splash image
		ImageIcon splashImage = BrandingInfo.getSplashScreenImage();
		JWindowSplash jwindowSplash = new JWindowSplash (splashImage);
		jwindowSplash.setVisible(true);

		// Initialize the GUI
		try
		{
			jbInit();

			// Listen for the File Exit menu key so we can close the frame correctly
			jMenuItemFileExit.addMenuKeyListener(new MenuKeyListener()
			{
				// Call doActionCloseFrame if the up or lower case mnemonic is typed.
				private char upper = res.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").toUpperCase().charAt(0);
				// Both cases of the mnemonic's first character are matched, so typing either one
				// closes the frame through doActionCloseFrame rather than a plain menu action.
				private char lower = res.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").toLowerCase().charAt(0);
				public void menuKeyTyped(MenuKeyEvent e)
				{
					if ((e.getKeyChar() == upper) || (e.getKeyChar() == lower))
						doActionCloseFrame();
				}
				public void menuKeyPressed(MenuKeyEvent e)
				{
				}
				public void menuKeyReleased(MenuKeyEvent e)
				{
				}
			});
		}
		catch (Exception ex)
		{
			// Could not initialize the GUI, quit
			Trace.logError("JFrameExplorer", "jbInit GUI initialization failed");
			// Every fatal startup path shows a message, disposes the frame and throws
			// ExceptionConstructorFailed, so main never keeps a half-built frame.
			Message.show(this, res.getString("JFrameExplorer_Could_not_start_the"));
			dispose();
			throw new ExceptionConstructorFailed();
		}

		// Assign the SHIFT+F10 key to show the popup menu
		ActionListener actionShowPopup = new ActionListener()
		{
			// Show the popup menu for the selected unit
			public void actionPerformed(ActionEvent event)
			{
				int row = jTableUnitList.getSelectedRow();
				// With no row selected, Shift+F10 does nothing.
				if (row != -1)
				{
					// Get the x,y of the center of the selected cell so the popup menu can be displayed on top of the cell
					int col = jTableUnitList.getSelectedColumn();
					if (col == -1)
						col = 0;	// no column selected, so use the first one

					Rectangle rectSelectedCellBounds = jTableUnitList.getCellRect(row, col, false);
					// The popup is centred on the selected cell so it appears over the unit the
					// keyboard user chose.
					createAndShowPopupMenu(row, (int)rectSelectedCellBounds.getCenterX(), (int)rectSelectedCellBounds.getCenterY());
				}
			}
		};
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK);
		jTableUnitList.registerKeyboardAction(actionShowPopup, "showpopup", keyStroke, JComponent.WHEN_FOCUSED);

		// Start the AVWorksService
		try
		{
			AVWorksService.start();
		}
		catch (ExceptionRequestFailed erf)
		{
			// Failures after the service has started also call AVWorksService.shutdown before
			// disposing; this one happens before the service is running, so it does not.
			Trace.logError("JFrameExplorer", "Caught ExceptionRequestFailed while starting the AVWorksService message=" + erf.getMessage());
			Message.show(this, res.getString("JFrameExplorer_Could_not_start_the1") + erf.getMessage());
			dispose();
			throw new ExceptionConstructorFailed();
		}
		catch (Exception ex)
		{
			Trace.logError("JFrameExplorer", "Caught a generic Exception while starting the AVWorksService message=" + ex.getMessage());
			Message.show(this, res.getString("JFrameExplorer_Could_not_start_the2"));
			dispose();
			throw new ExceptionConstructorFailed();
		}

		// Preload the file system view on a background thread
		Runnable fsLoader = new Runnable()
		{
			public void run()
			{
				try
				{
					Trace.logInfo("JFrameExplorer.fsLoader", "Preloading file system view");
					File f = new File(AVWorksService.getDBasePath());
					FileSystemView fsv = FileSystemView.getFileSystemView();
					//noinspection ResultOfMethodCallIgnored
					fsv.getFiles(f, true);
					Trace.logInfo("JFrameExplorer.fsLoader", "File System view preloaded");
				}
				catch (ExceptionRequestFailed erf)
				{
					Trace.logError("JFrameExplorer.fsLoader", "Unable to preload file system view", erf);
				}
			}
		};
		// The preload runs on its own thread so scanning the file system does not hold up the
		// window opening; any result or failure is only logged.
		Thread thrdFsLoader = new Thread(fsLoader, "File System Loader");
		thrdFsLoader.start();

		// Initialize (open) the database
		boolean bDatabaseOpen = initializeDatabase();

		// If the database is open, install the new product files and update the products for interoperability.
		if (bDatabaseOpen)
		{
			try
			{
				InstallNewProducts.install();
				updateProductsForInteroperability();
			}
			catch (Exception exceptionInstall)
			{
				Trace.logError("JFrameExplorer", "Failed to install new products");
				// A failed product install is not fatal: startup goes on with the products already
				// in the database.
				Message.show(null, res.getString("JFrameExplorer_The_installation_of"));
			}
		}

        // Load and initialize all NMMs
        if (bDatabaseOpen)
        {
			try
			{            
				NmmDb.loadNmms(this);
                initializeNmms();
                setNmmIgnoreLists();
			}
			catch (ExceptionRequestFailed erfGetNmmList)
			{
				Trace.logError("JFrameExplorer", "Failed to read the NMM info list from NmmDb.getNmmList", erfGetNmmList);
				// The cause is logged separately because the underlying failure is usually held in
				// the wrapped exception.
				Trace.logError("JFrameExplorer", "Failed to read the NMM info list from NmmDb.getNmmList", erfGetNmmList.getCause());
				Message.show(null, res.getString("JFrameExplorer_Could_not_start_the5"));
				AVWorksService.shutdown();
				dispose();
				throw new ExceptionConstructorFailed();
			}
			catch (ExceptionNoValue env)
			{
				// An empty NMM table is not fatal; the ignore lists are then never set, because
				// loading stopped before that step.
				Trace.logError("JFrameExplorer", "The NMM table is empty.");
			}
		}

		// Update the cached custom field labels
		if (bDatabaseOpen)
		{
			try
			{
				updateCustomFieldLabelsCache();
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError("JFrameExplorer", "Failed to read the product list");
				Message.show(null, res.getString("JFrameExplorer_Could_not_start_the6"));
				AVWorksService.shutdown();
				dispose();
				throw new ExceptionConstructorFailed();
			}
		}

		// Get and set the view to be shown on startup
		if (bDatabaseOpen)
		{
			try
			{
				// Runs only with an open database; otherwise the view stays at its field default
				// of 1.
				m_nSelectedView = getStartupView();
				BrowserHelper.setBrowserSystemProperty();	// Set the default browser system property
			}
			catch (ExceptionRequestFailed getviewFailed)
			{
				Trace.logError("JFrameExplorer", "Failed to read the Custom Field Labels");
				Message.show(this, res.getString("JFrameExplorer_Could_not_start_the7"));
				AVWorksService.shutdown();
				dispose();
				throw new ExceptionConstructorFailed();
			}
		}

		// Initialize the panels used by the Group Selector panel depending on the view
		try
		{
			// Runs even when the database failed to open, since the panels are needed for the
			// invalid database mode set later.
			initializeSelectorPanels();
		}
		catch (Exception e)
		{
			Trace.logError("JFrameExplorer", "Could not initialize the selector panels");
			AVWorksService.shutdown();
			dispose();
			throw new ExceptionConstructorFailed();
		}

		// Register a shutdown hook
		Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run()
			{
				// If the close button or File Exit was not used then this is the first call to the shutdown
				// hook.  Do the shutdown tasks and set the frame to be closed, (close the DB).
				synchronized (m_objectFrameCloseLock)
				{
					// The shutdown hook and the frame close path share this flag under one lock,
					// so the database is shut down at most once whichever path gets here first.
					if (m_bFrameClosed)
					{	// The frame is already closed, so don't do anything
						Trace.logInfo("JFrameExplorer:shutdownHook", "Shutdown hook called, close already active so ignore");
						return;
					}// end-if the frame is already closed
					else
					{
						Trace.logInfo("JFrameExplorer:shutdownHook", "Shutdown hook called, close was not already active");
						// Set inside the lock but the database shutdown runs outside it, so a
						// close that starts now sees the flag and skips its own shutdown.
						m_bFrameClosed = true;	// do once only
					}// end-if the frame is not already closed
				}// end-synchronized with m_bFrameClosed
				Trace.logInfo("JFrameExplorer:shutdownHook", "Shutting down the database");
				AVWorksService.shutdownDBase();
				Trace.logInfo("JFrameExplorer:shutdownHook", "Database shutdown, now exiting");
			}
		});

		// Register as a listener for database update events to update the units table
		try
		{
			// Event types this frame listens for
			int [] nEventTypes = {AVWorksEventBroadcaster.DATABASE_CUSTOM_FIELD_LABELS_MODIFIED, AVWorksEventBroadcaster.DATABASE_APPLIANCES_MODIFIED, AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED, AVWorksEventBroadcaster.DATABASE_LOADED, AVWorksEventBroadcaster.DATABASE_APPLIANCES_DELETED, AVWorksEventBroadcaster.DATABASE_APPLIANCES_ADDED, AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED, AVWorksEventBroadcaster.DATABASE_SERVERS_ADDED, AVWorksEventBroadcaster.DATABASE_UNITS_MODIFIED, AVWorksEventBroadcaster.DATABASE_FOLDER_MODIFIED, AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED};
			// The listener is kept in a field so it lives as long as the frame and can be reached
			// again later.
			m_eeliEventListener = new ExplorerEventListenerInterface();	// keep a reference to the listener in a field
			AVWorksEventBroadcaster.addListener(m_eeliEventListener, nEventTypes);
		}
		catch (ExceptionInvalidArgument eia)
		{
			// Ignore
		}

		// If the database was not opened properly then prevent the user from doing anything
		if (bDatabaseOpen == false)
			setInvalidDatabaseMode();

		// Close the splash image
		jwindowSplash.dispose();
		
		// Drag and drop is set up and the frame packed after the splash closes, and before the
		// bounds are read for centring, so the centring uses the packed size.
		initDragAndDrop();
		pack();

		// Center the main frame on the screen
		Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rectFrame = getBounds();
		// For example a 1920x1080 screen and an 800x600 frame give a location of (560, 240).
		this.setLocation((dimScreenSize.width - rectFrame.width) / 2, (dimScreenSize.height - rectFrame.height) / 2);

		setVisible(true);

		// On the first change of the unit table model, select the first row in the unit table
		// so that the unit table gets the keyboard focus.
		jTableUnitList.getModel().addTableModelListener(new OneTimeTableModelListener());

		// Fill in the tree or the unit table
		if (bDatabaseOpen)
		{
			// The group selector's visibility decides whether the tree or the flat unit table is
			// filled first.
			if (jPanelGroupSelectorPane.isVisible())
				createTreeNodes();	// create and update tree
			else
				updateUnitList();	// update units table
		}
	}

	/**
	 * Initialize each NMM in the NMM data store 
	 */
	private void initializeNmms() throws ExceptionRequestFailed
	{
		Iterator<InterfaceAVWorksNMM> iter = NmmDb.iterateNmms();
		while (iter.hasNext())
		{
			InterfaceAVWorksNMM nmm = iter.next();
			nmm.initialize();
		}// end-for all nmms
	}

	/**
	 * Give each NMM, through InterfaceAVWorksNMM.setIgnoredApplianceList(), the IDs of the products
	 * that belong to the NMMs before it in the NMM list, so that it ignores those appliances.
	 */
	private void setNmmIgnoreLists() throws ExceptionRequestFailed
	{
		Trace.logInfo("JFrameExplorer.setNmmIgnoreLists", "setNmmIgnoreLists()");
		String [] product_ids  = new String[0];
        
		// Loop through all NMMs, giving each one the products of the NMMs already processed, then
		// adding its own products to the "appliancesToIgnore" list. The last NMM's products are
		// not read, since no later NMM needs them.
		Vector<String> appliancesToIgnore = new Vector<String>();
		Iterator<InterfaceAVWorksNMM> iter = NmmDb.iterateNmms();
		while (iter.hasNext())
		{
            InterfaceAVWorksNMM nmm = iter.next();
			try
			{
				// Set the current ignore list (products found by the NMMs earlier in the list).
				nmm.setIgnoredApplianceList(appliancesToIgnore.toArray(product_ids));
	            // The last NMM's products are never read, because no later NMM would receive them;
	            // with one NMM no product query runs at all.
	            if (iter.hasNext())
	            {
	                // Find the products (their records) for this NMM
	                String strObjectClause = " WHERE NMMID = " + nmm.getID();
	                Trace.logInfo("JFrameExplorer.setNmmIgnoreLists", "looking for products " + strObjectClause);
	                ProductInfo [] pinfoProducts = ProductsDb.getProductList(strObjectClause);
	                                
	                // Get their IDs
	                for (int nProduct = 0; nProduct < pinfoProducts.length; nProduct++)
	                    appliancesToIgnore.add(String.valueOf(pinfoProducts[nProduct].getID()));
	            }
			}
		    catch (ExceptionNotSupported e)
		    {
		    	// One NMM that does not support ignore lists only loses its own list; the loop
		    	// carries on, but that NMM's products are then never added for the NMMs after it.
		    	Trace.logError("JFrameExplorer.setNmmIgnoreLists", nmm +  " does not support setIgnoredApplianceList() ", e);
		    }
			catch (ExceptionNoValue env)
			{
				// No products for this NMM
				Trace.logError("JFrameExplorer.setNmmIgnoreLists", "No products found for NMM[" + nmm.getID() + "] " + nmm, env);
			}
		}

	}

	/**
	 * main()
	 * Launch the application
	 */
	public static void main(String[] args)
	{
		// A second call to main while a frame exists only restores and raises the existing window
		// and never builds another frame.
		if (m_jframeexplorer != null)
		{
			if (m_jframeexplorer.getState() == JFrame.ICONIFIED)
				m_jframeexplorer.setState(JFrame.NORMAL);
			m_jframeexplorer.toFront();
			m_jframeexplorer.requestFocus();
			return;	// an instance is already running, don't start another
		}

		initializeDirectDraw();
		Trace.startLogging(null);
		try
		{
			// Choose the look & feel appropriate for this operating system.
			String osLC = System.getProperty("os.name").toLowerCase();
			// Solaris and SunOS get the cross-platform look and feel; Linux tries Metal first;
			// every other system uses the system look and feel.
			if ((osLC.indexOf("solaris") == -1) && (osLC.indexOf("sunos") == -1))
			{
				if (osLC.toLowerCase().indexOf("linux") != -1)
				{
					// On Linux try the metal look and feel first.  If that fails try the system look and feel.
					Trace.logInfo("Explorer", "Trying Metal Look and feel.");
					try
					{
						UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
					}
					catch (Exception e)
					{
						Trace.logInfo("Explorer", "Metal failed, using system look and feel.");
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					}
				}
				else
				{
					Trace.logInfo("Explorer", "Using system look and feel.");
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
			}
			else
			{
				Trace.logInfo("Explorer", "Detected Solaris OS and using cross-platform look and feel.");
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			}

			// When menu items are drawn as white or green text on black, show disabled menu items in gray
			// so they stay readable.
			final Color zColorUnselectedMenuText = UIManager.getColor("MenuItem.foreground");
			final Color zColorUnselectedMenuBackground = UIManager.getColor("MenuItem.background");
			// Throws if the look and feel has no MenuItem colours; the catch below only logs it,
			// and the frame still starts.
			final int nColorUnselectedMenuText = zColorUnselectedMenuText.getRGB();
			final int nColorUnselectedMenuBackground = zColorUnselectedMenuBackground.getRGB();
			// The RGB values include full alpha, so 0xffffffff is opaque white, 0xff00ff00 opaque
			// green and 0xFF000000 opaque black; any other menu colour scheme keeps the look and
			// feel's own disabled colour.
			if (((nColorUnselectedMenuText == 0xffffffff) || (nColorUnselectedMenuText == 0xff00ff00)) && (nColorUnselectedMenuBackground == 0xFF000000))
				UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
		}
		catch (Exception e)
		{
			Trace.logError("JFrameExplorer:main", "Failed to set look and feel");
		}

		try
		{
			m_jframeexplorer = new JFrameExplorer();
		}
		catch (Exception ex)
		{
			Trace.logError("JFrameExplorer:main", "Failed to start", ex);
			// Startup failure exits with status 0, the same as a normal exit.
			System.exit(0);
		}
	}

    /**
     * Component initialization.
     */
    private void jbInit() throws Exception {
        // The etched border uses white highlights with a grey shadow and frames the status bar
        // panel.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        // The content pane takes the look-and-feel window color, so any gaps match the list and
        // tree backgrounds.
        getContentPane().setBackground(UIManager.getColor("window"));
        // Closing is left to this_windowClosing, so the frame stays open until that handler acts.
        // With the default HIDE_ON_CLOSE the frame would vanish before the handler could decide
        // anything.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setJMenuBar(jMenuBar1);
        // Window closing is routed to this_windowClosing. windowActivated is intentionally left
        // empty.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                this_windowClosing(event);
            }

            public void windowActivated(WindowEvent event)
            {
            }
        });
        getContentPane().setLayout(borderLayout1);
        // Each mnemonic is the first character of its resource string. An empty resource value
        // makes charAt(0) throw StringIndexOutOfBoundsException, which aborts jbInit.
        jMenuFile.setMnemonic(res.getString("JFrameExplorer_File_Menu_Mnemonic").charAt(0));
        jMenuFile.setText(res.getString("JFrameExplorer_File"));
        jMenuEdit.setActionCommand("EditMenu");
        jMenuEdit.setMnemonic(res.getString("JFrameExplorer_Edit_Menu_Mnemonic").charAt(0));
        jMenuEdit.setText(res.getString("JFrameExplorer_Edit"));
        // Each time the Edit menu opens, jMenuEdit_menuSelected runs, so item state can reflect
        // the current selection. Deselect and cancel are ignored.
        jMenuEdit.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuEdit_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuView.setActionCommand("ViewMenu");
        jMenuView.setMnemonic(res.getString("JFrameExplorer_View_Menu_Mnemonic").charAt(0));
        jMenuView.setText(res.getString("JFrameExplorer_View"));
        // The View menu is refreshed in jMenuView_menuSelected every time it opens.
        jMenuView.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuView_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuTools.setActionCommand("ToolsMenu");
        jMenuTools.setMnemonic(res.getString("JFrameExplorer_Tools_Menu_Mnemonic").charAt(0));
        jMenuTools.setText(res.getString("JFrameExplorer_Tools"));
        jMenuWindow.setActionCommand("WindowMenu");
        jMenuWindow.setMnemonic(res.getString("JFrameExplorer_Window_Menu_Mnemonic").charAt(0));
        jMenuWindow.setText(res.getString("JFrameExplorer_Window"));
        // The Window menu is refreshed on open through jMenuWindow_menuSelected.
        jMenuWindow.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuWindow_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuHelp.setActionCommand("HelpMenu");
        jMenuHelp.setMnemonic(res.getString("JFrameExplorer_Help_Menu_Mnemonic").charAt(0));
        jMenuHelp.setText(res.getString("JFrameExplorer_Help"));
        jMenuItemFileExit.setActionCommand("FileExit");
        jMenuItemFileExit.setMnemonic(res.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").charAt(0));
        jMenuItemFileExit.setText(res.getString("JFrameExplorer_Exit"));
        // Exit goes through doActionCloseFrame, not dispose(), so it shares whatever checks that
        // method applies.
        jMenuItemFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionCloseFrame();
            }
        });
        jMenuFileNew.setActionCommand("FileNewMenu");
        jMenuFileNew.setMnemonic(res.getString("JFrameExplorer_File_New_Menu_Mnemonic").charAt(0));
        jMenuFileNew.setText(res.getString("JFrameExplorer_New"));
        // The New submenu is refreshed on open through jMenuFileNew_menuSelected.
        jMenuFileNew.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuFileNew_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuItemNewFolder.setActionCommand("NewFolder");
        jMenuItemNewFolder.setMnemonic(res.getString("JFrameExplorer_New_Folder_Menu_Mnemonic").charAt(0));
        jMenuItemNewFolder.setText(res.getString("JFrameExplorer_Folder"));
        // The icon is loaded from a gif beside this class on the classpath. getResource returns
        // null if the file is absent.
        jMenuItemNewFolder.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        jMenuItemNewFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionNewFolder();
            }
        });
        jMenuItemNewAppliance.setActionCommand("NewAppliance");
        jMenuItemNewAppliance.setMnemonic(res.getString("JFrameExplorer_New_Appliance_Menu_Mnemonic").charAt(0));
        jMenuItemNewAppliance.setIcon(new ImageIcon(JFrameExplorer.class.getResource("newappliance16.gif")));
        jMenuItemNewAppliance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionNewAppliance();
            }
        });
        jPanelViewSelectorPane.setLayout(gridBagLayout2);
        jPanelCenter.setLayout(gridBagLayout7);
        jPanelCenter.setBackground(UIManager.getColor("window"));
        // The preferred size sets the center area's starting size when the frame is packed.
        jPanelCenter.setPreferredSize(new Dimension(400, 400));
        // A 4-pixel divider keeps the split pane narrow.
        jSplitPane1.setDividerSize(DEFAULT_DIVIDER_SIZE);
        jSplitPane1.setLastDividerLocation(DEFAULT_DIVIDER_LOCATION);
        jPanelUnitSelectorPane.setBackground(Color.WHITE);
        // A 0x0 minimum lets the split divider push this pane fully closed. Without it the divider
        // would stop at the pane's computed minimum width.
        jPanelUnitSelectorPane.setMinimumSize(new Dimension(0, 0));
        jPanelUnitSelectorPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                jPanelUnitSelectorPane_componentResized(event);
            }
        });
        jPanelUnitSelectorPane.setLayout(gridBagLayout8);
        jPanelUnitSelectorPaneTitlebar.setBackground(Color.white);
        jPanelUnitSelectorPaneTitlebar.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanelUnitSelectorPaneTitlebar.setLayout(gridBagLayout3);
        jLabelUnitSelectorPaneTitle.setFont(new Font("SansSerif", Font.BOLD, 16));
        jPanelGroupSelectorPane.setLayout(gridBagLayout10);
        jPanelTaskButtons.setLayout(flowLayout1);
        jPanelSearchBar.setBackground(Color.white);
        jPanelSearchBar.setLayout(gridBagLayout4);
        jLabelSearch.setText(res.getString("JFrameExplorer_Search_"));
        jButtonSearch.setText(res.getString("JFrameExplorer_Search"));
        jButtonSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonSearch_actionPerformed(event);
            }
        });
        jButtonClearResults.setText(res.getString("JFrameExplorer_Clear_Results"));
        jButtonClearResults.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonClearResults_actionPerformed(event);
            }
        });
        jPanelUnitList.setLayout(gridBagLayout6);
        jPanelUnitList.setBackground(UIManager.getColor("window"));
        // With horizontal scrolling off, the table always fits the viewport width and columns are
        // squeezed rather than scrolled.
        jScrollPaneUnitList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneUnitList.getViewport().setBackground(UIManager.getColor("window"));
        jScrollPaneUnitList.setBorder(BorderFactory.createLineBorder(Color.black));
        // The small minimum keeps GridBagLayout from dropping the list to its minimum size when
        // the frame gets short.
        jScrollPaneUnitList.setMinimumSize(new Dimension(22, 10));
        // The preferred height of 10 is only a floor. The 0.5 weighty and BOTH fill in the parent
        // rows stretch the list to the space left over.
        jScrollPaneUnitList.setPreferredSize(new Dimension(452, 10));
        jScrollPaneTreeView.getViewport().setBackground(UIManager.getColor("window"));
        jScrollPaneTreeView.setBorder(null);
        // A zero minimum on the tree scroller is kept together with the group pane's zero minimum.
        // Both are needed before the left side can shrink to nothing.
        jScrollPaneTreeView.setMinimumSize(new Dimension(0, 0));
        jPanelTaskButtons.setBackground(Color.white);
        jPanelTaskButtons.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanelBottom.setLayout(gridBagLayout9);
        jPanelBottom.setBorder(border1);
        jMenuFileDatabase.setActionCommand("FileDatabaseMenu");
        jMenuFileDatabase.setMnemonic(res.getString("JFrameExplorer_File_Database_Menu_Mnemonic").charAt(0));
        jMenuFileDatabase.setText(res.getString("JFrameExplorer_Database"));
        jMenuItemDatabaseExport.setActionCommand("DatabaseExport");
        jMenuItemDatabaseExport.setMnemonic(res.getString("JFrameExplorer_Database_Export_Menu_Mnemonic").charAt(0));
        jMenuItemDatabaseExport.setText(res.getString("JFrameExplorer_Export"));
        jMenuItemDatabaseExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDatabaseExport();
            }
        });
        jMenuItemDatabaseSave.setActionCommand("DatabaseSave");
        jMenuItemDatabaseSave.setMnemonic(res.getString("JFrameExplorer_Database_Save_Menu_Mnemonic").charAt(0));
        jMenuItemDatabaseSave.setText(res.getString("JFrameExplorer_Save"));
        jMenuItemDatabaseSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDatabaseSave();
            }
        });
        jMenuItemDatabaseLoad.setActionCommand("DatabaseLoad");
        jMenuItemDatabaseLoad.setMnemonic(res.getString("JFrameExplorer_Database_Load_Menu_Mnemonic").charAt(0));
        jMenuItemDatabaseLoad.setText(res.getString("JFrameExplorer_Load"));
        jMenuItemDatabaseLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDatabaseLoad();
            }
        });
        jMenuItemEditDelete.setActionCommand("EditDelete");
        jMenuItemEditDelete.setMnemonic(res.getString("JFrameExplorer_Edit_Delete_Menu_Mnemonic").charAt(0));
        jMenuItemEditDelete.setText(res.getString("JFrameExplorer_Delete"));
        // The blank icon reserves the icon column, so item text lines up with items that have real
        // icons.
        jMenuItemEditDelete.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        jMenuItemEditDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDelete();
            }
        });
        jMenuItemEditRename.setActionCommand("EditRename");
        jMenuItemEditRename.setMnemonic(res.getString("JFrameExplorer_Edit_Rename_Menu_Mnemonic").charAt(0));
        jMenuItemEditRename.setText(res.getString("JFrameExplorer_Rename"));
        jMenuItemEditRename.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        jMenuItemEditRename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionRename();
            }
        });
        jMenuItemEditAssignTo.setActionCommand("EditAssignTo");
        jMenuItemEditAssignTo.setMnemonic(res.getString("JFrameExplorer_Edit_Assign_To_Menu_Mnemonic").charAt(0));
        jMenuItemEditAssignTo.setText(res.getString("JFrameExplorer_Assign_To"));
        jMenuItemEditAssignTo.setIcon(new ImageIcon(JFrameExplorer.class.getResource("assignto16.gif")));
        jMenuItemEditAssignTo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionAssignTo();
            }
        });
        jRadioButtonMenuItemViewAppliances.setMnemonic(res.getString("JFrameExplorer_View_Appliance_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewAppliances.setActionCommand("ViewAppliances");
        jRadioButtonMenuItemViewAppliances.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewAppliances_actionPerformed(event);
            }
        });
        jRadioButtonMenuItemViewServers.setMnemonic(res.getString("JFrameExplorer_View_Servers_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewServers.setActionCommand("ViewServers");
        jRadioButtonMenuItemViewServers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewServers_actionPerformed(event);
            }
        });
        jRadioButtonMenuItemViewCF1.setMnemonic(res.getString("JFrameExplorer_View_Custom_Field1_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewCF1.setActionCommand("ViewCF1");
        jRadioButtonMenuItemViewCF1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewCF1_actionPerformed(event);
            }
        });
        // The CF1 view item's label comes from the Sites resource key.
        jRadioButtonMenuItemViewCF1.setText(res.getString("JFrameExplorer_Sites"));
        jRadioButtonMenuItemViewFolders.setMnemonic(res.getString("JFrameExplorer_View_Folders_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewFolders.setActionCommand("ViewFolders");
        jRadioButtonMenuItemViewFolders.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewFolders_actionPerformed(event);
            }
        });
        jRadioButtonMenuItemViewFolders.setText(res.getString("JFrameExplorer_Folders"));
        jMenuItemViewProperties.setActionCommand("ViewProperties");
        jMenuItemViewProperties.setMnemonic(res.getString("JFrameExplorer_View_Properties_Menu_Mnemonic").charAt(0));
        jMenuItemViewProperties.setText(res.getString("JFrameExplorer_Properties"));
        jMenuItemViewProperties.setIcon(new ImageIcon(JFrameExplorer.class.getResource("properties16.gif")));
        jMenuItemViewProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionViewProperties();
            }
        });
        jMenuItemToolsDiscover.setActionCommand("ToolsDiscover");
        jMenuItemToolsDiscover.setMnemonic(res.getString("JFrameExplorer_Tools_Discover_Menu_Mnemonic").charAt(0));
        jMenuItemToolsDiscover.setText(res.getString("JFrameExplorer_Discover"));
        jMenuItemToolsDiscover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionToolsDiscover();
            }
        });
        jMenuItemToolsMigrate.setActionCommand("ToolsMigrate");
        jMenuItemToolsMigrate.setMnemonic(res.getString("JFrameExplorer_Tools_Migrate_Menu_Mnemonic").charAt(0));
        jMenuItemToolsMigrate.setText(res.getString("JFrameExplorer_Migrate"));
        jMenuItemToolsMigrate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionToolsMigrate();
            }
        });
        jMenuItemToolsLicenseManager.setActionCommand("ToolsLicenseManager");
        jMenuItemToolsLicenseManager.setMnemonic(res.getString("JFrameExplorer_Tools_License_Manager_Menu_Mnemonic").charAt(0));
        jMenuItemToolsLicenseManager.setText(res.getString("JFrameExplorer_License_Manager"));
        jMenuItemToolsLicenseManager.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionLicenseManager();
            }
        });
        jMenuItemToolsOptions.setActionCommand("ToolsOptions");
        jMenuItemToolsOptions.setMnemonic(res.getString("JFrameExplorer_Tools_Options_Menu_Mnemonic").charAt(0));
        jMenuItemToolsOptions.setText(res.getString("JFrameExplorer_Options"));
        jMenuItemToolsOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionToolsOptions();
            }
        });
        jMenuItemToolsProductUpdate.setActionCommand("ToolsProductUpdate");
        jMenuItemToolsProductUpdate.setMnemonic(res.getString("JFrameExplorer_Tools_Product_Update_Menu_Mnemonic").charAt(0));
        jMenuItemToolsProductUpdate.setText(res.getString("JFrameExplorer_Product_Update"));
        jMenuItemToolsProductUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionProductUpdate();
            }
        });
        jMenuItemWindowTile.setActionCommand("WindowTile");
        jMenuItemWindowTile.setMnemonic(res.getString("JFrameExplorer_Window_Tile_Menu_Mnemonic").charAt(0));
        jMenuItemWindowTile.setText(res.getString("JFrameExplorer_Tile"));
        jMenuItemWindowTile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionWindowTile();
            }
        });
        jMenuItemWindowCascade.setActionCommand("WindowCascade");
        jMenuItemWindowCascade.setMnemonic(res.getString("JFrameExplorer_Window_Cascade_Menu_Mnemonic").charAt(0));
        jMenuItemWindowCascade.setText(res.getString("JFrameExplorer_Cascade"));
        jMenuItemWindowCascade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionWindowCascade();
            }
        });
        jMenuItemHelpContentsIndex.setActionCommand("HelpContentsAndIndex");
        jMenuItemHelpContentsIndex.setMnemonic(res.getString("JFrameExplorer_Help_Contents_Menu_Mnemonic").charAt(0));
        jMenuItemHelpContentsIndex.setText(res.getString("JFrameExplorer_Contents_and_Index"));
        jMenuItemHelpContentsIndex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionHelpContentsAndIndex();
            }
        });
        jMenuItemHelpAbout.setActionCommand("HelpAbout");
        jMenuItemHelpAbout.setMnemonic(res.getString("JFrameExplorer_Help_About_Menu_Mnemonic").charAt(0));
        jMenuItemHelpAbout.setText(res.getString("JFrameExplorer_About"));
        jMenuItemHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionHelpAbout();
            }
        });
        jTextFieldSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jTextFieldSearch_actionPerformed(event);
            }
        });
        // The field's preferred width is 250, but the 1.0 weight and HORIZONTAL fill let it grow
        // past that.
        jTextFieldSearch.setPreferredSize(new Dimension(250, 21));
        // The view selector band is given a preferred height of 80, and BorderLayout.NORTH keeps
        // that height.
        jPanelViewSelectorPane.setPreferredSize(new Dimension(640, 80));
        jPanelGroupSelectorPane.setBackground(UIManager.getColor("window"));
        // The left pane's own zero minimum pairs with the tree scroller's zero minimum on the
        // divider's left side.
        jPanelGroupSelectorPane.setMinimumSize(new Dimension(0, 0));
        // The tree foreground is set to the window background color, not a text color.
        jTreeGroups.setForeground(UIManager.getColor("window"));
        jLabelStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alignment 0.0 aligns the label's top edge in layouts that honor alignmentY.
        jLabelStatus.setAlignmentY((float) 0.0);
        jLabelStatus.setIconTextGap(0);
        // The status line starts with the resource text for an empty count until something updates
        // it.
        jLabelStatus.setText(res.getString("JFrameExplorer_0Object_s_"));
        jMenuItemToolsClearLogin.setMnemonic(res.getString("JFrameExplorer_Tools_Clear_Login_Menu_Mnemonic").charAt(0));
        jMenuItemToolsClearLogin.setText(res.getString("JFrameExplorer_Tools_Clear_Login_Menu_Text"));
        jMenuItemToolsClearLogin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionClearLogin();
            }
        });
        // The bottom panel goes SOUTH, so it keeps its preferred height and the center gets the
        // rest.
        getContentPane().add(jPanelBottom, BorderLayout.SOUTH);
        getContentPane().add(jPanelCenter, BorderLayout.CENTER);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuEdit);
        jMenuBar1.add(jMenuView);
        jMenuBar1.add(jMenuTools);
        jMenuBar1.add(jMenuWindow);
        jMenuBar1.add(jMenuHelp);
        jMenuFile.add(jMenuFileNew);
        jMenuFile.add(jMenuFileDatabase);
        // The separator keeps Exit apart from New and Database.
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuItemFileExit);
        jMenuFileNew.add(jMenuItemNewFolder);
        jMenuFileNew.add(jMenuItemNewAppliance);
        getContentPane().add(jPanelViewSelectorPane, BorderLayout.NORTH);
        // With weights of 1.0 and BOTH fill, the split pane takes the whole center panel.
        jPanelCenter.add(jSplitPane1,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));
        // Unit panes go on the right and the group tree on the left. The constraint, not the order
        // of the add calls, decides the side.
        jSplitPane1.add(jPanelUnitSelectorPane, JSplitPane.RIGHT);
        jSplitPane1.add(jPanelGroupSelectorPane, JSplitPane.LEFT);
        // The tree scroller fills the group pane completely, with no insets.
        jPanelGroupSelectorPane.add(jScrollPaneTreeView,
                                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                           , GridBagConstraints.CENTER,
                                                           GridBagConstraints.BOTH,
                                                           new Insets(0, 0, 0, 0), 0, 0));
        // The tree is put into the viewport, not the scroll pane itself, so it scrolls.
        jScrollPaneTreeView.getViewport().add(jTreeGroups, null);
        // Row 0 of the unit pane is the title bar. It stretches horizontally only and is anchored
        // top-left.
        jPanelUnitSelectorPane.add(jPanelUnitSelectorPaneTitlebar,
                                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 0, 0), 0, 0));
        // Only a right inset of 11 is set here. The search bar's own cells supply the left spacing
        // through the label's 11-pixel inset.
        jPanelUnitSelectorPane.add(jPanelSearchBar,
                                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 0, 11), 0, 0));
        // The label and both buttons use weightx 0, so all extra width goes to the search field.
        jPanelSearchBar.add(jLabelSearch,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(6, 11, 6, 11), 0, 0));
        // Being the only weighted column, the text field absorbs any width change in the search
        // bar.
        jPanelSearchBar.add(jTextFieldSearch,
                            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(6, 0, 6, 6), 0, 0));
        jPanelSearchBar.add(jButtonSearch,
                            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(6, 0, 6, 0), 0, 0));
        jPanelSearchBar.add(jButtonClearResults,
                            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(6, 6, 6, 0), 0, 0));
        // The -1000 right inset and ipadx of 385 work together. The label is padded 385 pixels
        // wider than its minimum, and the negative inset takes that width back out of the cell's
        // demand. For example, a 120-pixel title asks for 11 + 505 - 1000 pixels, which is below
        // zero, so a long title never forces the right pane wider.
        jPanelUnitSelectorPaneTitlebar.add(jLabelUnitSelectorPaneTitle,
                                           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                                  , GridBagConstraints.WEST,
                                                                  GridBagConstraints.NONE,
                                                                  new Insets(6, 11, 6, -1000), 385, 0));
        // This is the only row in the unit pane with vertical weight, so all spare height goes to
        // the unit list. The title bar, search bar and task buttons keep their preferred heights.
        jPanelUnitSelectorPane.add(jPanelUnitList,
                                   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.BOTH,
                                                          new Insets(0, 11, 0, 11), 0, 0));
        // The task buttons sit in the last row with 11-pixel margins on the left, bottom and
        // right, matching the list above.
        jPanelUnitSelectorPane.add(jPanelTaskButtons,
                                   new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 11, 11, 11), 0, 0));
        // The scroller fills jPanelUnitList, which only wraps it to supply the side insets given
        // in the row above.
        jPanelUnitList.add(jScrollPaneUnitList,
                           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5
                                                  , GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0, 0));
        // The table is added to the viewport, so JScrollPane can show its header and scroll it.
        jScrollPaneUnitList.getViewport().add(jTableUnitList, null);
        // The status label takes all the width of the bottom panel, with a 3-pixel left gap from
        // the etched border.
        jPanelBottom.add(jLabelStatus,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 3, 0, 0), 0, 0));
        jMenuFileDatabase.add(jMenuItemDatabaseExport);
        jMenuFileDatabase.add(jMenuItemDatabaseSave);
        jMenuFileDatabase.add(jMenuItemDatabaseLoad);
        jMenuEdit.add(jMenuItemEditDelete);
        jMenuEdit.add(jMenuItemEditRename);
        jMenuEdit.add(jMenuItemEditAssignTo);
        jMenuView.add(jRadioButtonMenuItemViewAppliances);
        jMenuView.add(jRadioButtonMenuItemViewServers);
        jMenuView.add(jRadioButtonMenuItemViewCF1);
        jMenuView.add(jRadioButtonMenuItemViewFolders);
        // The separator divides the view choices from Properties.
        jMenuView.addSeparator();
        jMenuView.add(jMenuItemViewProperties);
        jMenuTools.add(jMenuItemToolsDiscover);
        jMenuTools.add(jMenuItemToolsMigrate);
        jMenuTools.add(jMenuItemToolsLicenseManager);
        jMenuTools.add(jMenuItemToolsOptions);
        jMenuTools.add(jMenuItemToolsProductUpdate);
        // Clear Login is set apart from the other tools by a separator.
        jMenuTools.addSeparator();
        jMenuTools.add(jMenuItemToolsClearLogin);
        jMenuWindow.add(jMenuItemWindowTile);
        jMenuWindow.add(jMenuItemWindowCascade);
        jMenuHelp.add(jMenuItemHelpContentsIndex);
        jMenuHelp.addSeparator();
        jMenuHelp.add(jMenuItemHelpAbout);
        // The divider is placed only after both sides have been added. It uses the same 160 as
        // setLastDividerLocation, so the first toggle returns to the same spot.
        jSplitPane1.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
        // The glass pane shows a wait cursor and swallows mouse and key input while it is visible
        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The empty mouse listener is what makes the glass pane a mouse target. Without any mouse
        // listener, clicks would fall through to the components underneath.
        getGlassPane().addMouseListener(new MouseAdapter() {});
        // Every key event is consumed so that nothing typed while the pane is up reaches any
        // component.
        getGlassPane().addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event) {
                event.consume();
            }

            public void keyReleased(KeyEvent event) {
                event.consume();
            }

            public void keyTyped(KeyEvent event) {
                event.consume();
            }
        });
        // Key events only arrive at a focused component. The glass pane must be focusable, and be
        // given focus when it is shown, or the key listener above never fires.
        getGlassPane().setFocusable(true);
        getGlassPane().addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent event) {
                m_compFocusBeforeDisable = event.getOppositeComponent();
            }
        });
    }

    //--------------------------------------------------------------------------
    //  DefaultStyledDocument that prevents characters from being entered
    //  into a field when the maximum column has been entered.
    //--------------------------------------------------------------------------
    private class DefaultStyledDocumentSearchTextField extends DefaultStyledDocument
    {
        private int m_nMaxCharacters;

        /**
         * Creates the Search Field
         */
        public DefaultStyledDocumentSearchTextField(int nMaxCharacters)
        {
            m_nMaxCharacters = nMaxCharacters;
        }

        /**
         * Inserts text into the search string
         * @param offset - The offset into the document to insert the content >= 0. All positions >= to the offset are shifted by the the length of the inserted content
         * @param str - The string to insert
         * @param a - The attributes to associate the inserted content with. This may be null if there is no attributes
         * @see DefaultStyledDocument#insertString
         */
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
        {
            // The whole insertion is accepted or rejected as a unit, so a paste that would
            // overflow is dropped rather than truncated. With MAX_SEARCH_FIELD_SIZE of 64 and 60
            // characters already present, a 4-character paste fits exactly, but a 5-character
            // paste (65 total) beeps and inserts nothing.
            if (getLength() + str.length() <= m_nMaxCharacters)
            {
                //Only insert the character if the field is not full
                super.insertString(offset, str, a);
            }
            else
            {
                //Beep if the user is trying to enter data into a field that is full.
                //The code ensures the data is not added to the search field
                Toolkit.getDefaultToolkit().beep();
            }
        }
    } //End DefaultStyledDocumentSearchTextField

    //--------------------------------------------------------------------------
    //  DocumentListener used to disable and enable the search button if
    //  there are characters in the search field or the search field is
    //  empty.
    //--------------------------------------------------------------------------
    private class DocumentListenerSearchTextField implements DocumentListener
    {
        /**
         * Disables or enables the Search button depending on if there are
         * items in the field.
         * @param de DocumentEvent
         */
        public void insertUpdate(DocumentEvent de)
        {
            //Get the lenght of the document
            int nLength = jTextFieldSearch.getText().length();

            //Disable or enable the search button depending on if there are
            //items in the search edit field.
            if (nLength == 0)
            {
                // Length is read from the whole text, not from the event, so the button state
                // always reflects the current field contents.
                jButtonSearch.setEnabled(false);
            }
            else
            {
                jButtonSearch.setEnabled(true);
            }
        }

        /**
         * Disables or enables the Search button depending on if there are
         * items in the field.
         * @param de DocumentEvent
         */
        public void removeUpdate(DocumentEvent de)
        {
            //Get the lenght of the document
            int nLength = jTextFieldSearch.getText().length();

            //Disable or enable the search button depending on if there are
            //items in the search edit field.
            if (nLength == 0)
            {
                jButtonSearch.setEnabled(false);
            }
            else
            {
                jButtonSearch.setEnabled(true);
            }
        }

        /**
         * Attribute changes do not alter the text length, so the button state needs no update
         * here.
         */
        public void changedUpdate(DocumentEvent de)
        {
        }
    } // End of DocumentListenerSearchTextField

    //-------------------------------------------------------------------------
    // Initialzies the database and tests the integrity of the database.
    // Either upgrades the database or exits it either is going to fail. 
    //-------------------------------------------------------------------------
    private boolean initializeDatabase()
    {
        // The steps run in a fixed order: structure check, then the pre System Test 1 check, then
        // the version read, then an upgrade if one is needed. Each later step assumes the earlier
        // ones passed, and any failure returns false at once.
        boolean bReturn = true;

        // tests that the database is present or loadable and that
        // there is no problem with regards to schema
        try
        {
            DatabaseSession.verifyDatabaseStructure();
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("JFrameExplorer:initializeDatabase", "Database verification failed", erf);
            return false;
        }

        // recognize a pre System test 1 database
        try
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Checking for pre System Test 1 database");
            // Only the first row of PRODUCTS is examined. An empty table skips this check entirely
            // and falls through to the version test.
            int nQueryID = DatabaseSession.executeQuery("SELECT NAME FROM PRODUCTS;");
            DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(nQueryID, 1);

            if (rqrResults.getRowCount() > 0)
            {
                rqrResults.nextRow();
                String strName = rqrResults.getString("NAME");
                try
                {
                    // the conversion fails for a pre System Test 1 database
                    StringUtilities.fromTwoByteAsciiHex(strName);

                    Trace.logInfo("JFrameExplorer:initializeDatabase", "The database is valid, it is not prior to System Test 1");
                }
                catch (ExceptionInvalidArgument eia)
                {
                    Trace.logError("JFrameExplorer:initializeDatabase", "Database is not supported because it is prior to System Test 1");

                    // display a message to the user indicating that the database is not supported
                    Message.show(this, res.getString("JFrameExplorer_Wrong_Database_Version"));
                    return false;
                }
            }
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("JFrameExplorer:initializeDatabase", "An error occurred reading from the database");

            // display a message to the user indicating that Explorer could not read from the database
            Message.show(this, res.getString("JFrameExplorer_Database_Load_Failed"));

            return false;
        }

        // This initial value is never compared, because a failed version read returns before the
        // comparison.
        String strDatabaseVersion = "";

        // Check database version to determine if an upgrade is required
        try
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Getting database version");
            strDatabaseVersion = UpgradeDb.getDatabaseVersion();
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Version not found");
            return false;
        }

        // Determine whether an upgrade is needed
        if (strDatabaseVersion.equals("Version 1.5"))
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "The database does not need to be upgraded");
            return true;
        }
        else
        {
            try
            {
                Trace.logInfo("JFrameExplorer:initializeDatabase", "Calling UpgradeDb class to upgrade the database");
                // Call UpgradeDb class to perform upgrade
                UpgradeDb.upgrade();
            }
            catch (ExceptionRequestFailed erf)
            {
                Trace.logError("JFrameExplorer:initializeDatabase", "The database upgrade failed");
                Message.show(this, res.getString("JFrameExplorer_Database_Upgrade_Failed"));
                return false;
            }
        }
        // Reached only after a successful upgrade, so true is returned here.
        return bReturn;
    }

    /**
     * Prevents the user from be able to use the windows if
     * there is either a corrupt database is an invalid database.
     */
    private void setInvalidDatabaseMode()
    {
        //Cycle through all the menuitems and disable them
        int nMenuItemCount = jMenuBar1.getMenuCount();

        // Every menu and menu item is disabled first. The calls that follow re-enable just File,
        // Database, Load and Exit, so this loop must stay ahead of them.
        for (int nIndex = 0; nIndex < nMenuItemCount; ++nIndex)
        {
            JMenu jMenu = jMenuBar1.getMenu(nIndex);
            jMenu.setEnabled(false);

            Component[] componentArrayJMenuItem = jMenu.getMenuComponents();

            for (int nJ = 0; nJ < componentArrayJMenuItem.length; ++nJ)
            {
                componentArrayJMenuItem[nJ].setEnabled(false);
            }
        }

        //Now we will enable only the menu items that apply to this case
        jMenuFile.setEnabled(true);
        jMenuFileDatabase.setEnabled(true);
        jMenuItemDatabaseLoad.setEnabled(true);
        // Export and Save are set explicitly even though the loop already disabled them, so their
        // state does not depend on where they sit in the menu tree.
        jMenuItemDatabaseExport.setEnabled(false);
        jMenuItemDatabaseSave.setEnabled(false);
        jMenuItemFileExit.setEnabled(true);

        //Disable the left hand side view selectors
        Component[] cArray1 = m_jpsVspSelector.getComponents();
        // m_jpsVspSelector is dereferenced here, so this method may only run after
        // initializeViewSelectorPane() has created it.
        for (int nIndex = 0; nIndex < cArray1.length; ++nIndex)
        {
            cArray1[nIndex].setEnabled(false);
        }

        //Disable the top search bar
        Component[] cArray2 = jPanelSearchBar.getComponents();
        for (int nIndex = 0; nIndex < cArray2.length; ++nIndex)
        {
            cArray2[nIndex].setEnabled(false);
        }

        //Disable the center group box
        jTableUnitList.setEnabled(false);

        //Disable the bottom task button
        Component[] cArray3 = jPanelTaskButtons.getComponents();
        for (int nIndex = 0; nIndex < cArray3.length; ++nIndex)
        {
            cArray3[nIndex].setEnabled(false);
        }

        //Disable the group control
        jTreeGroups.setEnabled(false);
    }

    /**
     * Initializes the panels and loads the unit list data
     */
    private void initializeSelectorPanels() throws ExceptionRequestFailed
    {
        //Create the default model for the String Table
        try
        {
            // Any exception while building the model is shown to the user and rethrown as
            // ExceptionRequestFailed, so callers see a single failure type.
            m_atmul = new AbstractTableModelUnitList(jTableUnitList);

            //Set the column header for the table
            String[] strUnitListColumnHeaders = { res.getString("JFrameExplorer_Name"), res.getString("JFrameExplorer_Type"), getCustomFieldLabel(CF1_ID, true), getCustomFieldLabel(CF2_ID, true), getCustomFieldLabel(CF3_ID, true) };

            // Headers are set before the model is attached to the table, so the table picks them
            // up when setModel is called.
            m_atmul.setColumnHeaders(strUnitListColumnHeaders);
            jTableUnitList.setModel(m_atmul);

            //Loads the data from the database in the buffer.  Cannot use the control
            //because this causes some screen update but the screen is not updated
            //until much later.
            m_atmul.initializeTableData(UnitsDb.getAllUnits(), AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
        }
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:initializeSelectorPanels", "Failed to create the table model for the unit list", e);
            Message.show(this, res.getString("JFrameExplorer_Could_not_start_the8")); // Unable to initialize the data. Specify fatal error
            throw new ExceptionRequestFailed();
        }
        //Do not want the user to be able to select cells.  They must always select
        //an entire row
        jTableUnitList.setColumnSelectionAllowed(false);

        //Do not show the grid
        jTableUnitList.setShowGrid(false);

        //Make the cell spacing of 0 pixels
        jTableUnitList.setIntercellSpacing(new Dimension(0, 0));

        //Set the height of the rows
        jTableUnitList.setRowHeight(19);

        //No margin between the rows
        jTableUnitList.setRowMargin(0);

        //Intiailize the search panel
        jButtonClearResults.setVisible(false);
        // The new document starts empty and inserting nothing fires no event, so the button has to
        // start disabled by hand.
        jButtonSearch.setEnabled(false);

        //This only allows the max number of characters to be typed into the field
        jTextFieldSearch.setDocument(new DefaultStyledDocumentSearchTextField(MAX_SEARCH_FIELD_SIZE));
        // The listener is attached to the document installed on the line above. A listener added
        // before setDocument would stay on the replaced document and never fire.
        jTextFieldSearch.getDocument().addDocumentListener(new DocumentListenerSearchTextField());

        // Branding setup runs only after the table model loaded successfully; a load failure
        // throws before it is reached.
        initializeBrandableComponents();
    }

    /**
     * Initializes all components that can be branded
     * @throws ExceptionRequestFailed
     */
    private void initializeBrandableComponents() throws ExceptionRequestFailed
    {
        setIconImage(BrandingInfo.getApplicationIcon().getImage());

        setTitle(BrandingInfo.getProductName());

        jRadioButtonMenuItemViewAppliances.setText(BrandingInfo.getApplianceNamePlural());

        jRadioButtonMenuItemViewServers.setText(BrandingInfo.getServerNamePlural());

        jRadioButtonMenuItemViewCF1.setText(getCustomFieldLabel(CF1_ID, false));

        // The ButtonGroup ensures that exactly one of
        // the buttons is selected at a given time.
        m_bgViewMenu = new ButtonGroup();
        // Adding all four view items to one ButtonGroup makes selecting one clear the others.
        // updateViewMenu() runs after the group exists.
        m_bgViewMenu.add(jRadioButtonMenuItemViewAppliances);
        m_bgViewMenu.add(jRadioButtonMenuItemViewServers);
        m_bgViewMenu.add(jRadioButtonMenuItemViewCF1);
        m_bgViewMenu.add(jRadioButtonMenuItemViewFolders);
        updateViewMenu();

        jMenuItemNewAppliance.setText(BrandingInfo.getApplianceNameSingular());

        try
        {
            // A missing mnemonic is logged and skipped, and the item keeps its text without a
            // mnemonic. The same applies to the two blocks below.
            jMenuItemNewAppliance.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }
        try
        {
            jRadioButtonMenuItemViewAppliances.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }
        try
        {
            jRadioButtonMenuItemViewServers.setMnemonic(BrandingInfo.getServerNameMnemonic());
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ServerNameMnemonic not defined");
        }

        // hide the Check Updates menu item if the corresponding product update URL
        // has not been defined for this OEM
        try
        {
            // The URL itself is unused here; only whether it exists decides if Check Updates is
            // shown.
            BrandingInfo.getProductUpdateUrl();
            jMenuItemToolsProductUpdate.setVisible(true);
            jMenuItemToolsProductUpdate.setEnabled(true);
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "Appliance Update URL NOT defined");
            jMenuItemToolsProductUpdate.setVisible(false);
            jMenuItemToolsProductUpdate.setEnabled(false);
        }

        // Visibility and enabled state both follow the same branding flag, so a hidden item can
        // never be triggered through an accelerator.
        jMenuItemToolsLicenseManager.setVisible(BrandingInfo.isLicenseManagerEnabled());
        jMenuItemToolsLicenseManager.setEnabled(BrandingInfo.isLicenseManagerEnabled());

        jMenuItemToolsMigrate.setVisible(BrandingInfo.isMigrateEnabled());
        jMenuItemToolsMigrate.setEnabled(BrandingInfo.isMigrateEnabled());

        initializeViewSelectorPane();
        initializeGroupSelectorPane();
        initializeUnitSelectorPane();
        initializeMenusWithStatusText();
    }

    /**
     * Sets the initial state of the view selector pane
     */
    private void initializeViewSelectorPane()
    {
        // set the background color of this pane
        jPanelViewSelectorPane.setBackground(BrandingInfo.getViewSelectorPaneBackgroundColor());

        // add any images that need to appear in this pane
        BackgroundImage[] biImages = BrandingInfo.getViewSelectorPaneBackgroundImages();

        // An empty image array leaves the pane with only its background color.
        for (int nImage = 0; nImage < biImages.length; nImage++)
        {
            jPanelViewSelectorPane.addImage(biImages[nImage]);
        }

        Color colorControlTextNormal = BrandingInfo.getViewSelectorPaneControlTextNormalColor();
        Color colorControlTextSelected = BrandingInfo.getViewSelectorPaneControlTextSelectedColor();

        Insets insetsPanelSelector = BrandingInfo.getViewSelectorPaneSelectorInsets();
        int nSelectorPosition = BrandingInfo.getViewSelectorPaneSelectorPosition();

        // The arguments are gridx 1, gridy 1, gridwidth and gridheight 0
        // (GridBagConstraints.REMAINDER), and weights 1 and 1, with the selector anchored to the
        // south and stretched horizontally.
        GridBagConstraints gbcPanelSelector = new GridBagConstraints(1, 1, 0, 0, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, insetsPanelSelector, 0, 0);

        if (BrandingInfo.isViewSelectorPaneStyleButtons() == true)
        {
            m_jpsVspSelector = new JPanelSelector(nSelectorPosition, colorControlTextNormal, colorControlTextSelected);
        }
        else
        {
            Color colorTabHighlight = BrandingInfo.getViewSelectorPaneTabHighlightColor();
            Color colorTabShadow = BrandingInfo.getViewSelectorPaneTabShadowColor();
            Color colorTabBackgroundNormal = BrandingInfo.getViewSelectorPaneTabBackgroundNormalColor();
            Color colorTabBackgroundSelected = BrandingInfo.getViewSelectorPaneTabBackgroundSelectedColor();

            m_jpsVspSelector = new JPanelSelector(nSelectorPosition, colorControlTextNormal, colorControlTextSelected, colorTabBackgroundNormal, colorTabBackgroundSelected, colorTabHighlight, colorTabShadow);
        }

        // One shared action serves all four selectors, which are told apart by the ids 1 to 4
        // passed to addSelector.
        AbstractActionViewSelectorButton aaViewSelectorPanelSelect = new AbstractActionViewSelectorButton();

        // Id 1 is the appliances selector, which matches the default m_nSelectedView of 1.
        m_jpsVspSelector.addSelector(VIEW_APPLIANCES_ID, BrandingInfo.getAppliancesImageNormal(), BrandingInfo.getAppliancesImageSelected(), BrandingInfo.getApplianceNamePlural(), aaViewSelectorPanelSelect);
        m_jpsVspSelector.addSelector(VIEW_SERVERS_ID, BrandingInfo.getServersImageNormal(), BrandingInfo.getServersImageSelected(), BrandingInfo.getServerNamePlural(), aaViewSelectorPanelSelect);
        m_jpsVspSelector.addSelector(VIEW_CF1_ID, BrandingInfo.getSitesImageNormal(), BrandingInfo.getSitesImageSelected(), getCustomFieldLabel(CF1_ID, false), aaViewSelectorPanelSelect);
        m_jpsVspSelector.addSelector(VIEW_FOLDERS_ID, BrandingInfo.getFoldersImageNormal(), BrandingInfo.getFoldersImageSelected(), res.getString("JFrameExplorer_Folders"), aaViewSelectorPanelSelect);

        jPanelViewSelectorPane.add(m_jpsVspSelector, gbcPanelSelector);

        try
        {
            // A failure to select the initial view is only logged; the pane still shows, just with
            // no selector highlighted.
            m_jpsVspSelector.setSelected(m_nSelectedView);
        }
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:initializeViewSelectorPane", "failed to set the selected button");
        }
    }

    /**
     * Initializes the JTree groups and the cutomer units.
     * @throws ExceptionRequestFailed
     */
    private void initializeGroupSelectorPane() throws ExceptionRequestFailed
    {
        //Set the background color of this pane
        jPanelGroupSelectorPane.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());

        //Add any images that need to appear in this pane
        BackgroundImage[] biImages = BrandingInfo.getGroupSelectorPaneBackgroundImages();

        for (int nImage = 0; nImage < biImages.length; nImage++)
        {
            jPanelGroupSelectorPane.addImage(biImages[nImage]);
        }

        //Set the insets of the scroll panel
        GridBagLayout gbLayout = (GridBagLayout) jPanelGroupSelectorPane.getLayout();
        // getConstraints returns a copy, so the edited insets take effect only through the
        // setConstraints call below.
        GridBagConstraints gbcScrollPaneGroups = gbLayout.getConstraints(jScrollPaneTreeView);
        gbcScrollPaneGroups.insets = BrandingInfo.getGroupSelectorPaneTreeViewInsets();

        gbLayout.setConstraints(jScrollPaneTreeView, gbcScrollPaneGroups);

        // Try to change the icons for the nodes in the tree used
        // to display the collapsed view.
        try
        {
            // If either icon fails to load, both UIManager entries are skipped and the tree keeps
            // the look-and-feel defaults.
            ImageIcon iiExpanded = new ImageIcon(getClass().getResource("expandedtreeicon.gif"));
            ImageIcon iiCollapsed = new ImageIcon(getClass().getResource("collapsedtreeicon.gif"));

            // These defaults must be set before the JTree below is created, because a tree reads
            // its expand and collapse icons when its UI is installed.
            UIManager.put("Tree.expandedIcon", iiExpanded);
            UIManager.put("Tree.collapsedIcon", iiCollapsed);
        }
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:initializeGroupSelectorPane", "Failed to load the tree collapsed and tree expanded icons");
        }

        // Create the root of the tree
        jTreeGroups = new JTree();
        jScrollPaneTreeView.getViewport().add(jTreeGroups, null);

        // Set the root to be visible based on an value in the branding file
        jTreeGroups.setRootVisible(BrandingInfo.isGroupSelectorPaneTreeViewRootVisible());

        // Set weather the root handles are visible
        jTreeGroups.setShowsRootHandles(BrandingInfo.isGroupSelectorPaneTreeViewRootHandlesEnabled());

        // The root node has no user object; whether it is drawn depends on the branding
        // root-visible flag set above.
        m_dmtnRootNode = new DefaultMutableTreeNode();

        // Add the root node to explorer
        DefaultTreeModel treeModel = new DefaultTreeModel(m_dmtnRootNode);
        jTreeGroups.setModel(treeModel);

        // Draw angled lines between the nodes
        jTreeGroups.putClientProperty("JTree.lineStyle", "Angled");

        // Only one node can be selected at a time
        jTreeGroups.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // This listener detects if the tree on the left hand side has
        // been selected.
        //  If a group has been selected then it finds the
        // groups and updates the units that are associated
        // with the group

        m_tslgspTreeSelectionListener = new TreeSelectionListenerGroupSelectorPane();
        // The listener is kept in a field so other code can reach the same instance later.
        jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);

        // Specify the background colors and default icons to use.
        DefaultTreeCellRenderer dtcrRenderer = new DefaultTreeCellRenderer();

        // A non-opaque renderer lets the pane's background color and images show through behind
        // the tree rows.
        dtcrRenderer.setOpaque(false);

        dtcrRenderer.setBackgroundNonSelectionColor(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        dtcrRenderer.setTextNonSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextNormalColor());

        dtcrRenderer.setTextSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextSelectedlColor());
        dtcrRenderer.setBackgroundSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextBackgroundSelectedColor());
        dtcrRenderer.setClosedIcon(BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
        dtcrRenderer.setOpenIcon(BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
        dtcrRenderer.setLeafIcon(BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());

        jTreeGroups.setCellRenderer(dtcrRenderer);

        jScrollPaneTreeView.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        jTreeGroups.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());

        // Create an keystroke listener if the delete key is pressed
        jTreeGroups.addKeyListener(
            new KeyAdapter()
            {
                // Delete is acted on only when no Ctrl, Alt or Shift modifier is held, so modified
                // Delete keystrokes are ignored.
                public void keyPressed(KeyEvent ke)
                {
                    //Only the delete key alone is allowed
                    if (ke.isControlDown() == false
                        && ke.isAltDown() == false
                        && ke.isShiftDown() == false
                        && ke.getKeyCode() == KeyEvent.VK_DELETE)
                    {
                        doActionDelete();
                    }
                }
            }
        );

        //Get the number of units from the database
        try
        {
            //Set the default size of center group box
            if (showsGroupSelectorPane() == true)
            {
                // When the group pane is shown, the divider is 4 pixels wide and starts 160 pixels
                // from the left.
                jSplitPane1.setDividerSize(DEFAULT_DIVIDER_SIZE);
                jSplitPane1.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
                jPanelGroupSelectorPane.setVisible(true);
            }
            else
            {
                // Setting both the divider size and its location to 0 collapses the split, so the
                // hidden group pane takes no space.
                jSplitPane1.setDividerSize(0);
                jSplitPane1.setDividerLocation(0);
                jPanelGroupSelectorPane.setVisible(false);
            }
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("JFrameExplorer:initializeGroupSelectorPane", "Failed to read the unit count from database");
            // A database read failure in showsGroupSelectorPane() is reported to the user and
            // rethrown, ending initialization.
            Message.show(null, res.getString("JFrameExplorer_Could_not_start_the9")); //Unable to initialize the data.  Specify fatal error
            throw new ExceptionRequestFailed();
        } //End catch
    } //End initializeGroupselectorPane

    
    private void initializeUnitSelectorPane()
    {
        jPanelUnitSelectorPaneTitlebar.setBackground(BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());

        jLabelUnitSelectorPaneTitle.setBackground(BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
        jLabelUnitSelectorPaneTitle.setForeground(BrandingInfo.getUnitSelectorPaneTitlebarTextColor());        

        // add list selection  listener
        m_lslulUnitListSelectionListener = new JFrameExplorer.ListSelectionListenerUnitList();
        // The listener is on the selection model, so it follows keyboard and programmatic
        // selection as well as mouse clicks.
        jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
        String szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
    
        
        // add the buttons to the context button bar above the Unit List
        m_jbtNewAppliance = new JButtonTask();
        m_jbtNewAppliance.setBackground(Color.white);
        m_jbtNewAppliance.setForeground(Color.black);
        m_jbtNewAppliance.setFont(new Font("Dialog", Font.PLAIN, 10));
        m_jbtNewAppliance.setBorder(null);
        m_jbtNewAppliance.setBorderPainted(false);
        m_jbtNewAppliance.setIcon(m_iiNewAppliance);
        m_jbtNewAppliance.setText(res.getString("JFrameExplorer_New1")+szApplianceNameSingular);
        m_jbtNewAppliance.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
        // The task buttons do not take focus, so clicking one leaves focus in the unit list or
        // tree, which doActionDelete relies on when picking what to delete.
        m_jbtNewAppliance.setRequestFocusEnabled(false);
        m_jbtNewAppliance.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent ae)
             {
                 doActionNewAppliance();
             }            
        });

        
        m_jbtProperties = new JButtonTask();
        m_jbtProperties.setBackground(Color.white);
        m_jbtProperties.setForeground(Color.black);
        m_jbtProperties.setFont(new Font("Dialog", Font.PLAIN, 10));
        m_jbtProperties.setBorder(null);
        m_jbtProperties.setBorderPainted(false);
        m_jbtProperties.setIcon(m_iiProperties);
        m_jbtProperties.setText(res.getString("JFrameExplorer_Properties"));
        m_jbtProperties.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
        m_jbtProperties.setRequestFocusEnabled(false);        
        m_jbtProperties.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent ae)
             {
                 doActionViewProperties();
             }            
        });
       
        m_jbtAssignTo = new JButtonTask();
        m_jbtAssignTo.setBackground(Color.white);
        m_jbtAssignTo.setForeground(Color.black);
        m_jbtAssignTo.setFont(new Font("Dialog", Font.PLAIN, 10));
        m_jbtAssignTo.setBorder(null);
        m_jbtAssignTo.setBorderPainted(false);
        m_jbtAssignTo.setIcon(m_iiAssignTo);
        m_jbtAssignTo.setText(res.getString("JFrameExplorer_Assign_To"));
        m_jbtAssignTo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        m_jbtAssignTo.setRequestFocusEnabled(false);        
        m_jbtAssignTo.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent ae)
             {
                 doActionAssignTo();
             }            
        });        
                        
                
        // attach listener to detect mouse events in the unit list
        jTableUnitList.addMouseListener(new UnitListMouseListener());
        
        // attach listener to detect focus events in the Unit list
        jTableUnitList.addFocusListener(new FocusListener()
        {
            private ThreadCheckListTypingTimeout m_threadListTypingTimeout;
            public void focusGained(FocusEvent e)
            {
                Trace.logInfo("JFrameExplorer:UnitListFocusListener", 
                        "jTableUnitList focusGained");
                // Typed characters are cleared on both focus gain and loss so a search never
                // carries over between visits to the list.
                m_szListSelectByTyping = "";
                // A new timeout checker is made on each focus gain; focusLost only tells the
                // latest one to stop, so focusLost must follow a focusGained on this listener.
                m_threadListTypingTimeout = new ThreadCheckListTypingTimeout(); 
            }
            public void focusLost(FocusEvent e)
            {
                Trace.logInfo("JFrameExplorer:UnitListFocusListener", 
                        "jTableUnitList focusLost");
                m_szListSelectByTyping = "";
                m_threadListTypingTimeout.setListIsFocus(false);
            }
        });
        jTableUnitList.addKeyListener(new UnitListKeyListener());
    }
    
    /**
     *  Resets the count of the number of intervals between new characters typed
     *  used to determine when the current string no longer relates to what the
     *  user had typed and should be reset
     */
    private void resetListCharTypedInterval()
    {
        m_nNewListCharTypedIntervalCountdown = LIST_CHAR_TYPED_INTERVAL;
    }
    
    private void initializeMenusWithStatusText()
    {        
        String szNewApplianceStatus = res.getString("JFrameExplorer_MenuStatus_File_New_Appliance");

        String szEditDeleteStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Delete");
        String szEditDeleteDisabledStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Delete_Disabled");
        String szEditRenameStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Rename");
        String szEditRenameDisabledStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Rename_Disabled");
        String szEditAssignToStatus = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
        String szEditAssignToDisabledStatus = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo_Disabled");

        String szViewAppliancesStatus = res.getString("JFrameExplorer_MenuStatus_View_Appliances");        
        String szViewServersStatus = res.getString("JFrameExplorer_MenuStatus_View_Servers");
        String szViewCF1Status = res.getString("JFrameExplorer_MenuStatus_View_CF1");
        String szViewPropertiesStatus = res.getString("JFrameExplorer_MenuStatus_View_Properties");
        String szViewPropertiesDisabledStatus = res.getString("JFrameExplorer_MenuStatus_View_Properties_Disabled");
        
        String szToolsDiscoverStatus = res.getString("JFrameExplorer_MenuStatus_Tools_Discover");
        String szToolsLicenseManagerStatus = res.getString("JFrameExplorer_MenuStatus_Tools_License_Manager");
        String szToolsMigrateStatus = res.getString("JFrameExplorer_MenuStatus_Tools_Migrate");
        
        String szAppliancesPlural = BrandingInfo.getApplianceNamePlural();
        String szApplianceSingular = BrandingInfo.getApplianceNameSingular();

        String szServersPlural = BrandingInfo.getServerNamePlural();
        String szServerSingular = BrandingInfo.getServerNameSingular();
        // Custom field labels are read from the cache, so updateCustomFieldLabelsCache must run
        // before this or the texts get null labels.
        String szCustomField1Plural = getCustomFieldLabel(CF1_ID, false);
        String szCustomField1Singular = getCustomFieldLabel(CF1_ID, true);
        String szCustomField3Singular = getCustomFieldLabel(CF3_ID, true);

        // File menu
        jMenuItemNewAppliance.setStatusText(MessageFormat.format(szNewApplianceStatus, new Object[] { szApplianceSingular }), jLabelStatus);
        
        // Edit menu  
        String szEditDeleteStatusFilled = MessageFormat.format(szEditDeleteStatus, new Object[] {szAppliancesPlural, szServersPlural});
        String szEditDeleteStatusDisabledFilled = MessageFormat.format(szEditDeleteDisabledStatus, new Object[] {szAppliancesPlural, szServersPlural});
        jMenuItemEditDelete.setStatusText(szEditDeleteStatusFilled, szEditDeleteStatusDisabledFilled, jLabelStatus);

        String szEditRenameStatusFilled = MessageFormat.format(szEditRenameStatus, new Object[] {szApplianceSingular, szServerSingular});
        String szEditRenameStatusDisabledFilled = MessageFormat.format(szEditRenameDisabledStatus, new Object[] {szApplianceSingular, szServerSingular});
        jMenuItemEditRename.setStatusText(szEditRenameStatusFilled, szEditRenameStatusDisabledFilled, jLabelStatus);

        // The Assign To texts take four arguments: appliance singular, server singular, custom
        // field 1 singular and custom field 3 singular, in that order for {0} to {3}.
        String szEditAssignToStatusFilled = MessageFormat.format(szEditAssignToStatus, new Object[] {szApplianceSingular, szServerSingular, szCustomField1Singular,szCustomField3Singular});
        String szEditAssignToStatusDisabledFilled = MessageFormat.format(szEditAssignToDisabledStatus, new Object[] {szApplianceSingular, szServerSingular, szCustomField1Singular,szCustomField3Singular});
        jMenuItemEditAssignTo.setStatusText(szEditAssignToStatusFilled, szEditAssignToStatusDisabledFilled, jLabelStatus);
        
        // View menu -> Items that aren't group selectors
        String szViewPropertiesStatusFilled = MessageFormat.format(szViewPropertiesStatus, new Object[] {szApplianceSingular, szServerSingular});
        String szViewPropertiesStatusDisabledFilled = MessageFormat.format(szViewPropertiesDisabledStatus, new Object[] {szApplianceSingular, szServerSingular});
        jMenuItemViewProperties.setStatusText(szViewPropertiesStatusFilled, szViewPropertiesStatusDisabledFilled, jLabelStatus);
        
        // Tools menu 
        jMenuItemToolsDiscover.setStatusText(MessageFormat.format(szToolsDiscoverStatus, new Object[] { szAppliancesPlural }), jLabelStatus);    
        // The Migrate text is used as is, with no MessageFormat arguments.
        jMenuItemToolsMigrate.setStatusText(szToolsMigrateStatus, jLabelStatus);
        jMenuItemToolsLicenseManager.setStatusText(MessageFormat.format(szToolsLicenseManagerStatus, new Object[] { szAppliancesPlural }), jLabelStatus);

        // View menu -> Group selectors
        jRadioButtonMenuItemViewServers.setStatusText(MessageFormat.format(szViewServersStatus, new Object[] { szServersPlural }), jLabelStatus);
        jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szViewCF1Status, new Object[] { szCustomField1Plural }), jLabelStatus);
        jRadioButtonMenuItemViewAppliances.setStatusText(MessageFormat.format(szViewAppliancesStatus, new Object[] { szAppliancesPlural }), jLabelStatus);
    }
    
    // returns true if the group selector pane should be shown for the current view selection
    private boolean showsGroupSelectorPane() throws ExceptionRequestFailed
    {
        boolean bShowGroupSelectorPane = false;
        // Views 1 and 2 show the pane only when branding allows it and there are at least two
        // types to pick between; every other view always shows it.
        switch (m_nSelectedView)
        {
            case VIEW_APPLIANCES_ID: // appliances
                if (BrandingInfo.isGroupSelectorPaneEnabledForAppliances())
                {
                    if (UnitsDb.getApplianceTypeCount() >= 2)
                    {
                        bShowGroupSelectorPane = true;
                    }
                }
                break;

            case VIEW_SERVERS_ID: // servers
                if (BrandingInfo.isGroupSelectorPaneEnabledForServers())
                {
                    if (UnitsDb.getServerTypeCount() >= 2)
                    {
                        bShowGroupSelectorPane = true;
                    }
                }
                break;

            default:
                bShowGroupSelectorPane = true;
                break;
        }
        return bShowGroupSelectorPane;
    }

    private void updateViewMenu()
    {
        // Any view number other than 2, 3 or 4, including 1, selects the Appliances item.
        switch (m_nSelectedView)
        {
            default: // appliances, the default selection
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewAppliances.getModel(), true);
                break;
                
            case VIEW_SERVERS_ID:
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewServers.getModel(), true);
                break;
                
            case VIEW_CF1_ID:
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewCF1.getModel(), true);
                break;                
                
            case VIEW_FOLDERS_ID:
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewFolders.getModel(), true);
                break;  
        }
    }
    
    private int getStartupView() throws ExceptionRequestFailed
    {
        boolean bDefaultView = true;
        String szSelectedView;
        
        // get the Default View option from the database
        try
        {
            bDefaultView = OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled");
        }
        catch (ExceptionNoValue exceptionNoValue)
        {
            // Option is not defined
            Trace.logInfo("JFrameExplorer:getStartupView",
                "No value is defined for the Default view option");
        }

        // When the option is missing bDefaultView stays true, so the view then depends only on
        // whether any server exists: 2 if at least one, otherwise 1.
        if (bDefaultView)
        // Default view is set
        {
            if (ServersDb.getCount() > 0)
            // There is at least one server defined 
            {
                Trace.logInfo("JFrameExplorer:getStartupView",
                    "At least one server defined, view is Servers");
                return VIEW_SERVERS_ID;
            }
            else
            // No servers are defined
            {
                Trace.logInfo("JFrameExplorer:getStartupView",
                    "No servers defined, view is Appliances");
                return VIEW_APPLIANCES_ID;
            }
        }
        else
        // Selected View is set
        {
            // Get the Selected View option from the database
            try
            {
                szSelectedView = OptionsDb.getStringValue("ExplorerSelectedView");
                // The stored view is matched against the current display labels, not a fixed key,
                // so it must be saved with the same branding and custom field labels to match.
                if (szSelectedView.equals(BrandingInfo.getApplianceNamePlural()))
                // The selected view is Appliances
                {
                    Trace.logInfo("JFrameExplorer:getStartupView",
                        "The selected view is Appliances");
                    return VIEW_APPLIANCES_ID;
                }
                else if (szSelectedView.equals(BrandingInfo.getServerNamePlural()))
                // The selected view is Servers
                {
                    Trace.logInfo("JFrameExplorer:getStartupView",
                        "The selected view is Servers");
                    return VIEW_SERVERS_ID;
                }
                else if(szSelectedView.equals(getCustomFieldLabel(CF1_ID, false)))
                {
                    // The selected view is CF1
                    Trace.logInfo("JFrameExplorer:getStartupView",
                            "The selected view is CF1");
                    return VIEW_CF1_ID;
                }
                else if(szSelectedView.equals(res.getString("JFrameExplorer_Folders")))
                {
                    // The selected view is Folders
                    Trace.logInfo("JFrameExplorer:getStartupView",
                            "The selected view is Folders");
                    return VIEW_FOLDERS_ID;
                }
                else
                // The selected view is not valid
                {
                    Trace.logInfo("JFrameExplorer:getStartupView",
                        "The selected view was not valid, defaulting to Appliances");
                    return VIEW_APPLIANCES_ID;
                }
            }
            catch (ExceptionNoValue exceptionNoValue)
            {
                // Option is not defined
                Trace.logInfo("JFrameExplorer:getStartupView",
                    "No value is defined for the Selected_View option, defaulting to Appliances");
                return VIEW_APPLIANCES_ID;
            }
        }
    }

    private void updateCustomFieldLabelsCache() throws ExceptionRequestFailed
    {
        // Both reads and this refill lock the same array, so a reader never sees a row with only
        // one of its two labels updated.
        synchronized (m_aszCustomFieldLabelsCache)
        {
            // Row n of the cache holds the labels of custom field n+1, column 0 singular and
            // column 1 plural.
            m_aszCustomFieldLabelsCache[CF1_ID][CF_LABEL_SINGULAR_COL_INDEX] = CustomFieldLabelsDb.getSingular(1);
            m_aszCustomFieldLabelsCache[CF1_ID][CF_LABEL_PLURAL_COL_INDEX] = CustomFieldLabelsDb.getPlural(1);
            
            m_aszCustomFieldLabelsCache[CF2_ID][CF_LABEL_SINGULAR_COL_INDEX] = CustomFieldLabelsDb.getSingular(2);
            m_aszCustomFieldLabelsCache[CF2_ID][CF_LABEL_PLURAL_COL_INDEX] = CustomFieldLabelsDb.getPlural(2);
            
            m_aszCustomFieldLabelsCache[CF3_ID][CF_LABEL_SINGULAR_COL_INDEX] = CustomFieldLabelsDb.getSingular(3);
            m_aszCustomFieldLabelsCache[CF3_ID][CF_LABEL_PLURAL_COL_INDEX] = CustomFieldLabelsDb.getPlural(3);
        }
    }
    
    private String getCustomFieldLabel(int nId, boolean bSingular)
    {
        synchronized (m_aszCustomFieldLabelsCache)
        {
            // Ids are zero-based here (0..2) while CustomFieldLabelsDb uses 1..3; an id outside
            // 0..2 returns an empty string instead of throwing.
            if (nId < 0 || nId >= m_aszCustomFieldLabelsCache.length)
            {
                return "";
            }
            if (bSingular)
            {
                return m_aszCustomFieldLabelsCache[nId][CF_LABEL_SINGULAR_COL_INDEX];
            }
            else
            {
                return m_aszCustomFieldLabelsCache[nId][CF_LABEL_PLURAL_COL_INDEX];
            }
        }
    }

    private void updateStatusBar()
    {
        // the label is only updated on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread())
        {
            jLabelStatus.setText(
                    jTableUnitList.getRowCount() +
                    res.getString("JFrameExplorer_Object_s_"));
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    jLabelStatus.setText(
                            jTableUnitList.getRowCount() +
                            res.getString("JFrameExplorer_Object_s_"));
                }
            });
        }
    }

    private void resetSearchBar()
    {
        // Same thread rule as updateStatusBar; from other threads the method queues itself on the
        // event dispatch thread, so m_szSearchString is cleared later, not on return.
        if (SwingUtilities.isEventDispatchThread())
        {
            jButtonClearResults.setVisible(false);
            jTextFieldSearch.setText("");
            m_szSearchString = "";
            jButtonSearch.setEnabled(false);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    resetSearchBar();
                }
            });
        }
    }
    
    private void insertTreeNodeAlphabetically(DefaultMutableTreeNode dmtnParent, DefaultMutableTreeNode dmtnChild)
    {
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

        Object objectChild = dmtnChild.getUserObject();
        // A child whose user object is not a GspTreeNodeInfo is never inserted; the method returns
        // without touching the model.
        if (objectChild != null && objectChild instanceof GspTreeNodeInfo)
        {
            String szNewInfo = ((GspTreeNodeInfo)objectChild).getName();
            // Inserting through the tree model rather than the node fires the insert event the
            // JTree needs to repaint.
            DefaultTreeModel model = (DefaultTreeModel)jTreeGroups.getModel();
            
            Enumeration enumNodes = dmtnParent.children();

            while (enumNodes.hasMoreElements())
            {
                DefaultMutableTreeNode dmtnTemp = (DefaultMutableTreeNode)enumNodes.nextElement();
                Object objectTemp = dmtnTemp.getUserObject();

                if (objectTemp != null && objectTemp instanceof GspTreeNodeInfo)
                {
                    GspTreeNodeInfo gspInfo = (GspTreeNodeInfo)objectTemp;
                    // nodes of these types are skipped when looking for the insert position
                    if (gspInfo.getType() != GspTreeNodeInfo.APPLIANCES_ALL_NODE
                        && gspInfo.getType() != GspTreeNodeInfo.SERVERS_ALL_NODE
                        && gspInfo.getType() != GspTreeNodeInfo.CF1_ALL_UNITS_NODE
                        && gspInfo.getType() != GspTreeNodeInfo.CF2_ALL_NODE
                        && gspInfo.getType() != GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE)
                    {
                        // Comparison is case-insensitive but accent-sensitive at SECONDARY
                        // strength, so "alpha" and "Alpha" tie and the new node goes before the
                        // existing one because of the <= test.
                        if (collator.compare(szNewInfo, gspInfo.getName()) <= 0)
                        {
                            // The index is read from the parent at this moment, so the new node
                            // takes the place of dmtnTemp and pushes it one position down.
                            model.insertNodeInto(dmtnChild, dmtnParent, dmtnParent.getIndex(dmtnTemp));
                            return;
                        }
                    }
                }
            }
            // No sibling sorted after the new name, or the parent has no children, so the node is
            // appended at the end.
            model.insertNodeInto(dmtnChild, dmtnParent, dmtnParent.getChildCount());
        }
    }
    
    private void updateCustomFieldLabelsInTreeNodes(boolean bUpdateCF1, boolean bUpdateAll)
    {
        String szCF1NamePlural = getCustomFieldLabel(CF1_ID, false);
        String szCF2NamePlural = getCustomFieldLabel(CF2_ID, false);
        
        DefaultTreeModel model = (DefaultTreeModel)jTreeGroups.getModel();
        // Breadth-first walk visits every node under the root, so m_dmtnRootNode must be set
        // before this is called.
        for (Enumeration enumNodes = m_dmtnRootNode.breadthFirstEnumeration(); enumNodes.hasMoreElements();)
        {
            DefaultMutableTreeNode dmtnTemp = 
                    (DefaultMutableTreeNode)enumNodes.nextElement();
            Object objectTemp = dmtnTemp.getUserObject();
            
            if (objectTemp != null && objectTemp instanceof GspTreeNodeInfo)
            {
                GspTreeNodeInfo gspTreeNodeInfo = (GspTreeNodeInfo)objectTemp;
                switch (gspTreeNodeInfo.getType())
                {
                    case GspTreeNodeInfo.CF1_ROOT_NODE:
                        if (bUpdateCF1)
                        {
                            gspTreeNodeInfo.setName(szCF1NamePlural);
                            // The name is changed in place on the user object, so nodeChanged is
                            // needed for the tree to redraw the new label.
                            model.nodeChanged(dmtnTemp);
                        }
                        break;

                    case GspTreeNodeInfo.CF2_ALL_NODE:
                        if (bUpdateAll)
                        {
                            // Type 10 nodes are labelled with the plural of custom field 2, for
                            // example "All" plus " " plus "Rooms" gives "All Rooms".
                            gspTreeNodeInfo.setName(res.getString("JFrameExplorer_All") + " " + szCF2NamePlural);
                            model.nodeChanged(dmtnTemp);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
    
    /**
     *  Deletes the current selection: from the tree view when it holds the
     *  focus, otherwise from the unit list.
     */
    private void doActionDelete()
    {
        // Deferred so the focus owner is read after any pending focus changes have been processed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The permanent focus owner is used so a transient focus change, such as a menu
                // opening, does not switch the delete over to the unit list.
                if (getPermanentFocusOwner() == jTreeGroups)
                {
                    deleteFromTreeView();
                }
                else
                {
                    deleteFromUnitList();
                }
            }
        });        

    }

	/**
	 * Deletes the units selected in the unit list, depending on the current view.
	 */
	private void deleteFromUnitList()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          GspTreeNodeInfo gspgti = null;

          // The tree selection is only consulted while the group pane is visible. Otherwise gspgti
          // stays null, and the view 3 and view 4 checks below rely on that null.
          if (jPanelGroupSelectorPane.isVisible())
          {
            // get the selection from the tree view
            gspgti = getSelectedTreeNodeInfo();
          }

          // An empty selection returns early, before getSelectedUnits is called, so the delete
          // methods never see an empty array.
          if (jTableUnitList.getSelectedRows().length == 0)
          {
            Trace.logInfo("JFrameExplorer:deleteFromUnitList", "unit list has focus, no rows selected");
            return;
          }
          else
          {
            UnitInfo[] aui = (UnitInfo[]) m_atmul.getSelectedUnits().toArray(new UnitInfo[0]);

            switch (m_nSelectedView)
            {
              case VIEW_APPLIANCES_ID:
                deleteAppliances(aui);
                break;
              case VIEW_SERVERS_ID:
                deleteServers(aui);
                break;
              case VIEW_CF1_ID:
                // In view 3, the units are deleted outright when the group pane is hidden or a
                // type 8 node is selected. A visible pane with a type 10 or 11 node goes through
                // deleteOrRemoveUnits. Any other node type does nothing.
                if (!jPanelGroupSelectorPane.isVisible() || (gspgti != null && gspgti.getType() == GspTreeNodeInfo.CF1_ALL_UNITS_NODE))
                {
                  deleteUnits(aui);
                }
                else if (jPanelGroupSelectorPane.isVisible() && ((gspgti != null && gspgti.getType() == GspTreeNodeInfo.CF2_ALL_NODE) || (gspgti != null && gspgti.getType() == GspTreeNodeInfo.CF2_TYPE_NODE)))
                {
                  deleteOrRemoveUnits(aui, gspgti);
                }
                break;
              case VIEW_FOLDERS_ID:
                // In view 4 the tree node decides the action: type 13 deletes outright, type 14
                // passes the node along. With no node selected, or any other type, nothing is
                // deleted.
                if (gspgti != null && gspgti.getType() == GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE)
                {
                  deleteUnits(aui);
                }
                else if (gspgti != null && gspgti.getType() == GspTreeNodeInfo.FOLDERS_CHILD_NODE)
                {
                  deleteOrRemoveUnits(aui, gspgti);
                }
                break;
              default:
                Trace.logInfo("JFrameExplorer:deleteFromUnitList", "unit list has focus, unrecognized view for delete");
                break;
            }
          }

          // Not reached when a delete throws; in that case the catch shows the message and
          // re-enables the frame instead.
          grabFocusSafely(jTableUnitList);
        }
        catch (ExceptionRequestFailed e)
        {
          // thrown by the delete calls
          String s = res.getString("JFrameExplorer_Delete_was");
          Message.show(JFrameExplorer.this, s);
          // The frame is re-enabled here because the failure can come after a delete call has
          // already disabled it.
          enableJFrameExplorer();
        }

      }
    }).start();
	}

	/**
	 * Deletes the node selected in the tree view.
	 */
	private void deleteFromTreeView()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          GspTreeNodeInfo gspgti = getSelectedTreeNodeInfo();

          if (gspgti == null)
          {
            Trace.logError("JFrameExplorer:deleteFromTreeView", "a node is not selected");
            // Returns before any delete runs, so no confirmation dialog is shown and the frame is
            // never disabled by this method.
            return;
          }

          UnitInfo[] aui = null;
          DefaultTreeModel dtm;
          DefaultMutableTreeNode dmtnSelectedNode = null;
          // The root node is the lock for tree access; the selected node and model are read
          // together under it so both come from the same tree state.
          synchronized(m_dmtnRootNode)
          {
            dmtnSelectedNode = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
            dtm = (DefaultTreeModel)jTreeGroups.getModel();
          }

          // respond to the delete depending on the type of node selected in the tree
          switch (gspgti.getType())
          {
            case GspTreeNodeInfo.SERVERS_TYPE_NODE:
              if (showDeleteServerTypeWarning(gspgti.getName()))
              {
                // The frame stays disabled while both the database and the table model are
                // updated. The events fire only after both finish, so listeners see the finished
                // state.
                disableJFrameExplorer();
                UnitsDb.deleteServerType(gspgti.getName());
                // The table model returns the units it changed, and those units are carried in the
                // units-modified event.
                aui = m_atmul.deleteServerType((gspgti.getName()));
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aui);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                updateStatusBar();
              }
              break;
            case GspTreeNodeInfo.CF1_TYPE_NODE:
              if (showDeleteCustomField1ValueWarning(gspgti.getName()))
              {
                disableJFrameExplorer();
                UnitsDb.deleteCustomField1Value(gspgti.getName());
                aui = m_atmul.deleteCustomField1Value(gspgti.getName());
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aui);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                updateStatusBar();
              }
              break;
            case GspTreeNodeInfo.CF2_TYPE_NODE:
              String sCustomField1Value = (String) gspgti.getValue("Custom Field 1 Value");
              if (showDeleteCustomField2ValueWarning(sCustomField1Value, gspgti.getName()))
              {
                disableJFrameExplorer();
                UnitsDb.deleteCustomField2Value(sCustomField1Value, gspgti.getName());
                aui = m_atmul.deleteCustomField2Value(sCustomField1Value, gspgti.getName());
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aui);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                updateStatusBar();
              }
              break;
            case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
              // The folder ID is stored on the node as a String. doActionNewFolder writes it that
              // way and parses it back as an int.
              String sFolderID = (String) gspgti.getValue("FOLDER ID");
              if (showDeleteFolderWarning(sFolderID, gspgti.getName()))
              {
                disableJFrameExplorer();
                UnitsDb.deleteFolder(sFolderID);
                // Removal is done under the root node lock, the same lock that guards reads of the
                // tree in this class.
                synchronized(m_dmtnRootNode)
                {
                  dtm.removeNodeFromParent(dmtnSelectedNode);
                }
                enableJFrameExplorer();
                // After a folder is removed, a row is added to the selection. With the root shown,
                // row 0 is the root itself, so row 1 is used; with the root hidden, row 0 is
                // already the first real node.
                if (jTreeGroups.isRootVisible())
                {
                  // Checks that the row exists before selecting it; for example, a visible root
                  // with no children gives a row count of 1, so nothing is selected.
                  if (jTreeGroups.getRowCount() >= 2)
                    jTreeGroups.addSelectionRow(1);
                }
                else
                {
                  if (jTreeGroups.getRowCount() >= 1)
                    jTreeGroups.addSelectionRow(0);
                }
              }
              break;
            default:
              Trace.logInfo("JFrameExplorer:deleteFromTreeView", "node type not valid for delete");
          }
        }
        catch (ExceptionRequestFailed e)
        {
          String s = res.getString("JFrameExplorer_Delete_was");
          Message.show(JFrameExplorer.this, s);
          // The frame is re-enabled on both failure paths, because the exception may be thrown
          // while it is disabled.
          enableJFrameExplorer();
        }
        catch (ExceptionNoValue e)
        {
          String s = res.getString("JFrameExplorer_Delete_was1");
          Message.show(JFrameExplorer.this, s);
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Launches the Discover Wizard.
	 */
	public void doActionToolsDiscover()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          // The page numbers passed below run from 1 for the welcome page to 8 for the completion
          // page, one per page in the order they are added.
          JDialogWizard dw = new JDialogWizard(m_jframeexplorer);
          ImageIcon imageIconWelcome = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));

          // welcome page
          String sWelcomeNotes = MessageFormat.format(res.getString("JFrameExplorer_This_wizard_will_help"), new Object[]{BrandingInfo.getApplianceNamePlural()}) + res.getString("JFrameExplorer_that_are_already");
          dw.addWelcomePage(DiscoverWizard.WELCOME_PAGE, DiscoverWizard.PAGE_2_NETWORK_ADDRESS, res.getString("JFrameExplorer_Discover_Wizard"), res.getString("JFrameExplorer_Welcome_to_the"), sWelcomeNotes, imageIconWelcome);

          // buttons for the wizard
          dw.setWizardButtons(10);

          // default button
          dw.setDefaultButton(2);

          // Enter IP Range
          JPanelDiscoverWizardAddressRange jpdwar = new JPanelDiscoverWizardAddressRange(dw, DiscoverWizard.PAGE_2_NETWORK_ADDRESS, res.getString("JFrameExplorer_Discover_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_Enter_Addr_Range"), res.getString("JFrameExplorer_Enter_the_IP_network"), null, jpdwar);

          // Wait for network search to finish.
          JPanelDiscoverWizardSearchingNetwork jpdwsn = new JPanelDiscoverWizardSearchingNetwork(dw, DiscoverWizard.PAGE_3_SEARCHING_NETWORK, res.getString("JFrameExplorer_Discover_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_Searching_Network"), res.getString("JFrameExplorer_Network_search_is_in"), null, jpdwsn);

          // No appliances found
          JPanelDiscoverWizardNoAppliancesFound jpdwnaf = new JPanelDiscoverWizardNoAppliancesFound(dw, DiscoverWizard.PAGE_4_NO_APPLIANCES_FOUND, res.getString("JFrameExplorer_Discover_Wizard"));
          String s = MessageFormat.format(res.getString("JFrameExplorer_No_new_0_were_found"), new Object[]{BrandingInfo.getApplianceNamePlural()});
          dw.addInteriorPage(MessageFormat.format(res.getString("JFrameExplorer_No_Appliances"), new Object[]{BrandingInfo.getApplianceNamePlural()}), s, null, jpdwnaf);

          // Select appliances
          JPanelDiscoverWizardSelectAppliances jpdwsa = new JPanelDiscoverWizardSelectAppliances(dw, DiscoverWizard.PAGE_5_SELECT_APPLIANCES, res.getString("JFrameExplorer_Discover_Wizard"));
          s = MessageFormat.format(res.getString("JFrameExplorer_Select_the_0"), new Object[]{BrandingInfo.getApplianceNamePlural()});
          dw.addInteriorPage(MessageFormat.format(res.getString("JFrameExplorer_Select_Appliances"), new Object[]{BrandingInfo.getApplianceNamePlural()}), s, null, jpdwsa);

          // Adding appliances
          JPanelDiscoverWizardAddingAppliances jpdwaa = new JPanelDiscoverWizardAddingAppliances(dw, DiscoverWizard.PAGE_6_ADDING_APPLIANCES, res.getString("JFrameExplorer_Discover_Wizard"));
          s = MessageFormat.format(res.getString("JFrameExplorer_Adding_0_To"), new Object[]{BrandingInfo.getApplianceNamePlural()});
          dw.addInteriorPage(MessageFormat.format(res.getString("JFrameExplorer_Adding_Appliances"), new Object[]{BrandingInfo.getApplianceNamePlural()}), s, null, jpdwaa);

          // Not all appliances added
          JPanelDiscoverWizardNotAllAppliancesAdded jpdwnaaa = new JPanelDiscoverWizardNotAllAppliancesAdded(dw, DiscoverWizard.PAGE_7_NOT_ALL_APPLIANCES_ADDED, res.getString("JFrameExplorer_Discover_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_Not_Successful"), MessageFormat.format(res.getString("JFrameExplorer_One_or_more_devices"), new Object[]{AVWorksBranding.getApplianceName(false)}), null, jpdwnaaa);

          // finish page for the wizard
          dw.putValue("FinishHeader", res.getString("JFrameExplorer_Completing_the"));
          dw.putValue("FinishStatus", MessageFormat.format(res.getString("JFrameExplorer_You_have_successfully"), new Object[]{BrandingInfo.getApplianceNamePlural()}));
          dw.putValue("FinishClose", res.getString("JFrameExplorer_To_close_this_wizard"));
          // Both wizards use the same button-count values: welcome page buttons 10, default button
          // 2, finish buttons 4.
          dw.putValue("FinishButtons", new Integer(4));
          dw.addCompletionPage(DiscoverWizard.FINISH_PAGE, res.getString("JFrameExplorer_Discover_Wizard"), imageIconWelcome);

          // The dialog is made resizable before pack and fixed again afterwards. The dialog is
          // then shown at its packed size and the user cannot resize it.
          dw.setResizable(true);
          dw.pack();
          dw.setResizable(false);
          // A thrown exception is logged by the catch. The finally block re-enables the frame in
          // every case, including when setup fails.
          dw.setVisible(true);
        }
        catch (Exception ex)
        {
          Trace.logError("JFrameExplorer", "failed to launch Discover Wizard", ex);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Launches the Migrate Wizard.
	 */
	public void doActionToolsMigrate()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          JDialogWizard dw = new JDialogWizard(m_jframeexplorer);
          ImageIcon imageIconWelcome = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));

          // welcome page
          dw.addWelcomePage(JPanelMigrate_Base.MIGRATION_WELCOME_PAGE, JPanelMigrate_Base.MIGRATION_SELECT_PAGE, res.getString("JFrameExplorer_Migrate_Wizard"), res.getString("JFrameExplorer_Migrate_Welcome_to_the"), res.getString("JFrameExplorer_This_wizard_will_help_migrate"), imageIconWelcome);

          // buttons for the wizard
          dw.setWizardButtons(10);

          // default button
          dw.setDefaultButton(2);

          // Select appliances
          JPanelMigrateWizardSelectAppliances jpmwsa = new JPanelMigrateWizardSelectAppliances(dw, JPanelMigrate_Base.MIGRATION_SELECT_PAGE, res.getString("JFrameExplorer_Migrate_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_MIGRATE_Select_Appliances"), res.getString("JFrameExplorer_MIGRATE_Select_the"), null, jpmwsa);

          // Copy names
          JPanelMigrateWizardCopyNames jpmwcn = new JPanelMigrateWizardCopyNames(dw, JPanelMigrate_Base.MIGRATION_COPY_NAMES_PAGE, res.getString("JFrameExplorer_Migrate_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_MIGRATE_Copy_Names"), res.getString("JFrameExplorer_MIGRATE_Copy_0_from_the_1_"), null, jpmwcn);

          // Migrate Progress
          JPanelMigrateWizardProgress jpmwp = new JPanelMigrateWizardProgress(dw, JPanelMigrate_Base.MIGRATION_PROGRESS_PAGE, res.getString("JFrameExplorer_Migrate_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_MIGRATE_Migrating_0"), res.getString("JFrameExplorer_MIGRATE_Migrating_the_selected_0"), null, jpmwp);

          // finish page for the wizard
          dw.putValue("FinishHeader", res.getString("JFrameExplorer_Completing_the"));
          dw.putValue("FinishStatus", res.getString("JFrameExplorer_You_have_successfully"));
          dw.putValue("FinishClose", res.getString("JFrameExplorer_To_close_this_wizard"));
          dw.putValue("FinishButtons", new Integer(4));
          dw.addCompletionPage(JPanelMigrate_Base.MIGRATION_FINISH_PAGE, res.getString("JFrameExplorer_Migrate_Wizard"), imageIconWelcome);

          dw.setResizable(true);
          dw.pack();
          dw.setResizable(false);
          dw.setVisible(true);
        }
        catch (Exception ex)
        {
          Trace.logError("JFrameExplorer", "failed to launch Migrate Wizard", ex);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Event handler for Database Export request.
	 */
	private void doActionDatabaseExport()
	{

		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();
          DBaseFileExport dbfe = new DBaseFileExport(JFrameExplorer.this);
          dbfe.export();
        }
        catch (Exception e)
        {
          Trace.logError("JFrameExplorer:doActionDatabaseExport", "Invalid parameter in constructor.", e);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}



	/**
	 * Handles database save request.
	 */
	private void doActionDatabaseSave()
	{

		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          DBaseFileSave dbfs = new DBaseFileSave(JFrameExplorer.this);
          dbfs.save();
        }
        catch (Exception e)
        {
          // This catch logs without the exception, so the cause of a save failure is not recorded.
          Trace.logError("JFrameExplorer:doActionDatabaseSave", "Invalid parameter in constructor.");
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Handles database load request.
	 */
	private void doActionDatabaseLoad()
	{
		new Thread("DatabaseLoad")
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          Trace.logInfo("JFrameExplorer.doActionDatabaseLoad", "Database Load starting");

          DBaseFileLoad dbfl = new DBaseFileLoad(JFrameExplorer.this);
          dbfl.load();

        }
        catch (Exception e)
        {
          Trace.logError("JFrameExplorer:doActionDatabaseLoad", "Unable to load database", e);
        }
        finally
        {
          // Unlike the other database actions, this finally only resets the cursor and does not
          // call enableJFrameExplorer.
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }.start();
	}

	/**
	 * Create a new folder
	 */
	private void doActionNewFolder()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          // the new folder is created under the selected node
          GspTreeNodeInfo gspgti = getSelectedTreeNodeInfo();

          // Only nodes of type 12 or 14 can hold a new folder. Returning here still reaches the
          // finally block, so the frame is re-enabled.
          if (!(gspgti != null && (gspgti.getType() == GspTreeNodeInfo.FOLDERS_ROOT_NODE || gspgti.getType() == GspTreeNodeInfo.FOLDERS_CHILD_NODE)))
          {
            return;
          }

          // A FOLDER ID value that is not numeric throws NumberFormatException. The general catch
          // then shows the could-not-add message.
          int iParentFolderID = Integer.parseInt((String) gspgti.getValue("FOLDER ID"));

          JDialogNewFolder dlgNewFolder = new JDialogNewFolder(JFrameExplorer.this, iParentFolderID);
          dlgNewFolder.setLocationRelativeTo(JFrameExplorer.this);
          dlgNewFolder.setVisible(true);

          // A node is added only when the dialog was not canceled and it reports that a folder was
          // actually created.
          if (!dlgNewFolder.wasCanceled())
          {
            if (dlgNewFolder.wasNewFolderAdded())
            {
              synchronized(m_dmtnRootNode)
              {
                // add the node to the tree view
                GspTreeNodeInfo gspgti1 = new GspTreeNodeInfo(GspTreeNodeInfo.FOLDERS_CHILD_NODE, dlgNewFolder.getNewFolderName());
                // The new folder's ID is stored as a String, matching how it is read back at the
                // parseInt above and in deleteFromTreeView.
                gspgti1.putValue("FOLDER ID", "" + dlgNewFolder.getNewFolderID());
                DefaultMutableTreeNode dmtnNew = new DefaultMutableTreeNode(gspgti1);

                // get parent node
                DefaultMutableTreeNode dmtnParent = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();

                insertTreeNodeAlphabetically(dmtnParent, dmtnNew);
              }
            }
          }
        }
        catch (Exception e)
        {
          Trace.logError("JFrameExplorer:doActionNewFolder", "Failed to launch JDialogNewFolder");
          String s = res.getString("JFrameExplorer_Could_not_add_a_new");
          Message.show(JFrameExplorer.this, s);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Call back for updating Edit menu before it is displayed.
	 *
	 * @param e  ignored.
	 */
	void jMenuEdit_menuSelected(MenuEvent e)
	{
		// Uses the permanent focus owner, so which component had focus is still known while the
		// menu itself is open.
		Component c = getPermanentFocusOwner();
		if (c == jTreeGroups)
		{
			// tree view has focus
			if (jTableUnitList.getSelectedRowCount() == 1)
			{
				jMenuItemEditAssignTo.setEnabled(true);
			}
			else
			{
			  jMenuItemEditAssignTo.setEnabled(false);
			}

			GspTreeNodeInfo gspgti = getSelectedTreeNodeInfo();
			if (gspgti == null)
			{
				jMenuItemEditDelete.setEnabled(false);
				jMenuItemEditRename.setEnabled(false);
			}
			else
			{
				// enable the options depending on the selected node type
				switch (gspgti.getType())
				{
					// These node types can be neither deleted nor renamed. Every other type
					// enables both items, including 6, 9, 11 and 14, which deleteFromTreeView
					// handles.
					case GspTreeNodeInfo.APPLIANCES_ROOT_NODE :
					case GspTreeNodeInfo.APPLIANCES_ALL_NODE :
					case GspTreeNodeInfo.APPLIANCES_TYPE_NODE :
					case GspTreeNodeInfo.SERVERS_ROOT_NODE :
					case GspTreeNodeInfo.SERVERS_ALL_NODE :
					case GspTreeNodeInfo.CF1_ROOT_NODE :
					case GspTreeNodeInfo.CF1_ALL_UNITS_NODE :
					case GspTreeNodeInfo.CF2_ALL_NODE :
					case GspTreeNodeInfo.FOLDERS_ROOT_NODE :
					case GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE :
						jMenuItemEditDelete.setEnabled(false);
						jMenuItemEditRename.setEnabled(false);
						break;
					default :
						jMenuItemEditDelete.setEnabled(true);
						jMenuItemEditRename.setEnabled(true);
						break;
				}
			}
		}
		else
		{
			// unit list has focus
      if (jTableUnitList.getSelectedRowCount() == 0)
			{
				jMenuItemEditDelete.setEnabled(false);
				jMenuItemEditRename.setEnabled(false);
        jMenuItemEditAssignTo.setEnabled(false);
			}
      else if (jTableUnitList.getSelectedRowCount() == 1)
			{
				jMenuItemEditDelete.setEnabled(true);
				jMenuItemEditRename.setEnabled(true);
        jMenuItemEditAssignTo.setEnabled(true);
			}
			else
			{
				// more than one unit selected, so delete can still be enabled
				jMenuItemEditDelete.setEnabled(true);
				// Rename and Assign to work on a single unit, so they are turned off when several
				// rows are selected.
				jMenuItemEditRename.setEnabled(false);
        jMenuItemEditAssignTo.setEnabled(false);
			}
		}
	}

    /**
     * This method is automatically called when the user chooses the Options menu item.
     * </p>
     */
    public void doActionToolsOptions()
    {
        // The options sheet is built and shown on a worker thread; the frame is disabled for that
        // time and finally re-enables it even if building a page fails.
        new Thread(new Runnable() 
            {
                public void run()   
                {
                    JDialogPropertySheet psDialog;
                    
                    try
                    {
                        disableJFrameExplorer();
                        psDialog = new JDialogPropertySheet(JFrameExplorer.this,res.getString("JFrameExplorer_Options"));

                        psDialog.addPage(new JPanelOptionsGeneral(psDialog,JFrameExplorer.this));
                        // Optional pages follow branding switches and NMM support; all switches
                        // default to off, so a missing setting leaves the page out.
                        if (AVWorksBranding.getBoolean("AGG_Port_Prompts", false)) 
                        {
                            psDialog.addPage(new JPanelOptionsHttp(psDialog));
                        }
                        if (NmmDb.isPropertySupported("Telnet")) 
                        {
                            psDialog.addPage(new JPanelOptionsTelnet(psDialog));
                        }
                        if (AVWorksBranding.getBoolean("vncFeature", false)) 
                        {
                            psDialog.addPage(new JPanelOptionsVNC(psDialog));
                        }
                        if (AVWorksBranding.getBoolean("rdpFeature", false))
                        {
                            psDialog.addPage(new JPanelOptionsRDP(psDialog));
                        }

                        displayPropertySheet(psDialog);
                        
                    }
                    catch (final Exception e)
                    {
                        Trace.logError("JFrameExplorer","failed to launch JDialogOptions",e);
                    }
                    finally  // done
                    {
                        enableJFrameExplorer();
                    }
                }
            }).start();
    }

    /**
     * This method is automatically called when the user selects the View Appliances menu item.
     * </p>
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewAppliances_actionPerformed(ActionEvent e) 
    {
        // Errors from the selector are swallowed, so a failed view switch leaves the current view
        // unchanged without notice.
        try
        {
            // set the selected view to Appliances
            m_jpsVspSelector.setSelected(VIEW_APPLIANCES_ID);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * This method is automatically called when the user selects the View Servers menu item.
     * </p>
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewServers_actionPerformed(ActionEvent e) 
    {
        try
        {
            // set the selected view to Servers
            m_jpsVspSelector.setSelected(VIEW_SERVERS_ID);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * This method is automatically called when the user selects the View Custom Field 1 menu item.
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewCF1_actionPerformed(ActionEvent e) 
    {
        try
        {
            // set the selected view to Custom Field 1
            m_jpsVspSelector.setSelected(VIEW_CF1_ID);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * This method is automatically called when the user selects the View Folders menu item.
     * </p>
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewFolders_actionPerformed(ActionEvent e)
    {
        try
        {
            m_jpsVspSelector.setSelected(VIEW_FOLDERS_ID);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The flag is checked and set on the event thread before the worker starts, so a second
     * request while the wizard is open is ignored; the finally block always clears it.
     */
    private void doActionNewAppliance()
    {
        if(m_bIsNewApplianceActive == true)
        {
            return;
        }
        m_bIsNewApplianceActive = true;
        
        new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        disableJFrameExplorer();
                        NewApplianceWizard.showWizard(m_jframeexplorer);
                        // The flag is cleared again in finally, so it is released even when the
                        // wizard throws.
                        m_bIsNewApplianceActive = false;
                    }
                    catch(final Exception e)
                    {
                        String errorMsg = res.getString("JFrameExplorer_Could_not_start_the10");
                        Message.show(JFrameExplorer.this, errorMsg);
                    }
                    finally
                    {
                        enableJFrameExplorer();
                        m_bIsNewApplianceActive = false;
                    }
                }
            }).start();
    }

    /**
     * At most one Assign To dialog at a time; the flag is cleared in finally on every exit path,
     * including the early returns for a bad selection.
     */
    private void doActionAssignTo()
    {
        // make sure user cannot launch the dialog twice
        if (m_bIsAssignToActive == true)
        {
            return;
        }
        else
        {
            m_bIsAssignToActive = true;
        }

        new Thread(new Runnable()
            {
                public void run()
                {
                    JDialogAssignTo dialog;

                    try
                    {
                        disableJFrameExplorer();
                        
                        // get the selected rows and make sure only one is selected.
                        int[] nSelectedRows = jTableUnitList.getSelectedRows();
                        // Assign To acts on exactly one unit; zero or several selected rows are
                        // logged and the action is dropped without a message to the user.
                        if(nSelectedRows.length > 1)
                        {
                            Trace.logError("JFrameExplorer:doActionAssignTo", "cannot perform action, more than one unit selected");
                            return;
                        }
                        else if (nSelectedRows.length == 0)
                        {
                            Trace.logError("JFrameExplorer:doActionAssignTo", "cannot perform action, no unit is selected");
                            return;
                        }
                        
                        UnitInfo unitToAssign = m_atmul.getRow(nSelectedRows[0]);
                        
                        // get the custom field labels shown by the dialog
                        String[] astrCustomLabels = new String[] {
                            getCustomFieldLabel(CF1_ID, true),
                            getCustomFieldLabel(CF3_ID, true)};

                        // the dialog view depends on the current view
                        int nDialogView;
                        // The Folders view (4) opens the dialog in mode 3; every other view uses
                        // mode 1.
                        if (m_nSelectedView != VIEW_FOLDERS_ID)
                        {
                            nDialogView = JDialogAssignTo.CATEGORY_CF1;
                        }
                        else
                        {
                            nDialogView = JDialogAssignTo.CATEGORY_FOLDER;
                        }  

                        try
                        {
                            UnitInfo[] aui = { unitToAssign };
                            dialog = new JDialogAssignTo(JFrameExplorer.this, astrCustomLabels, nDialogView, aui); 
                            dialog.setLocationRelativeTo(JFrameExplorer.this);
                            dialog.setVisible(true);
                            // The change events fire only when the user confirmed; cancelling
                            // leaves listeners untouched.
                            if (dialog.m_bOK)
                            {
                                AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unitToAssign);
                                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                            }
                        }
                        catch(ExceptionConstructorFailed ecf)
                        {
                            Trace.logError("JFrameExplorer", "failed to launch JDialogAssignTo");
                            return;
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Trace.logError("JFrameExplorer", "Failed to read selected unit from table model");
                            return;
                        }
                    }
                    finally
                    {
                        m_bIsAssignToActive = false;
                        enableJFrameExplorer();
                    }
                }
            }).start();  
    }

    /**
     * This method is called to bring up the Properties dialog for a unit.
     * </p>
     */
    private void doActionViewProperties()
    {
        // make sure user cannot launch the dialog twice
        if (m_bIsPropertiesActive == true)
        {
            return;
        }
        else
        {
            m_bIsPropertiesActive = true;
        }
        
        new Thread(new Runnable()
            {
                public void run()                   
                {     
                    disableJFrameExplorer();
                    
                    try
                    {
                        // get the selected rows and make sure only one is selected
                        int[] nSelectedRows = jTableUnitList.getSelectedRows();
                        // Several selected rows are rejected here; an empty selection instead
                        // throws at the row lookup and is logged by the
                        // ArrayIndexOutOfBoundsException handler.
                        if(nSelectedRows.length > 1)
                        {   
                            Trace.logError("JFrameExplorer:doActionViewProperties", "cannot perform action, more than one unit selected");
                            return;
                        }
                    
                        UnitInfo unitinfo = m_atmul.getRow(nSelectedRows[0]);
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Properties dialog");
                        // Tabs are shown in the order added: General, Network, Information, then
                        // the optional ones.
                        JDialogPropertySheet psDialog = new JDialogPropertySheet(JFrameExplorer.this,res.getString("JFrameExplorer_Properties"));
                    
                        String[] asCustomFieldLabel =   new String[3];
                        asCustomFieldLabel[0] = getCustomFieldLabel(CF1_ID,true);
                        asCustomFieldLabel[1] = getCustomFieldLabel(CF2_ID,true);
                        asCustomFieldLabel[2] = getCustomFieldLabel(CF3_ID,true);
                    
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the General tab");
                        psDialog.addPage(new JPanelPropertiesGeneralTab(psDialog,unitinfo,asCustomFieldLabel));
                    
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Network tab");
                        psDialog.addPage(new JPanelPropertiesNetworkTab(psDialog,unitinfo));
                    
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Information tab");
                        psDialog.addPage(new JPanelPropertiesInformationTab(psDialog,unitinfo));

                        // Appliances get no Connections, VNC or RDP tabs; the Telnet tab depends
                        // on the unit itself supporting Telnet.
                        if (!unitinfo.isAppliance())
                        {
                            Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");
                            psDialog.addPage(new JPanelPropertiesConnectionsTab(psDialog,unitinfo));
                        }

                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Telnet tab");
                        if (unitinfo.isPropertySupported("Telnet"))
                        {
                            psDialog.addPage(new JPanelPropertiesTelnetTab(psDialog,unitinfo));
                        }
                        
                        if (!unitinfo.isAppliance())
                        {
                            // create the VNC properties tab if the VNC feature is enabled and this isn't an appliance
                            if (AVWorksBranding.getBoolean("vncFeature", false))
                            {
                                Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");
                                psDialog.addPage(new JPanelPropertiesVNCTab(psDialog, unitinfo));
                            }
                            // create the RDP properties tab if the RDP feature is enabled and this isn't an appliance
                            if (AVWorksBranding.getBoolean("rdpFeature", false))
                            {
                                Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");
                                psDialog.addPage(new JPanelPropertiesRDPTab(psDialog, unitinfo));
                            }
                        }

                        displayPropertySheet(psDialog);
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        Trace.logError("JFrameExplorer", "Failed to read selected unit from table model");
                        return;
                    }
                    catch (Exception e)
                    {
                        Trace.logError("JFrameExplorer:doActionViewProperties", "Could not create the Property Sheet dialog");
                        String errorMsg = res.getString("JFrameExplorer_Could_not_execute_the_Props_fn");
                        Message.show(JFrameExplorer.this, errorMsg);
                    }
                    finally
                    {
                        // resetting flags insures that user can show these dialogs again
                        m_bIsPropertiesActive = false;
                        enableJFrameExplorer();
                    }
                }
            }).start();
    }
     
    private void displayPropertySheet(JDialogPropertySheet psDialog)
    {
        Trace.logInfo("JFrameExplorer:displayPropertySheet", "Calling the property sheet onInit method");
        // The sheet is shown only when onInit succeeds; otherwise nothing is displayed and the
        // caller's finally still re-enables the frame.
        if (psDialog.onInit())
        {
            Patch patch = new Patch();
            patch.fixNonResizableDlg(psDialog);
            psDialog.setLocationRelativeTo(this);
            psDialog.setVisible(true);
        }
    }


    /**
     * Select menu required to detect when Properties menu item must be
     * enabled or disabled.
     * </p>
     * @param e event that caused this action
     */
     void jMenuView_menuSelected(MenuEvent e) 
     {
         // Properties is enabled only for exactly one selected row, matching what
         // doActionViewProperties accepts.
         if(jTableUnitList.getSelectedRowCount() == 1)
            jMenuItemViewProperties.setEnabled(true);
         else
            jMenuItemViewProperties.setEnabled(false);
     }

    /**
     * Select the window menu to build it to the latest required by
     * the user. It will list all of the open child windows by window
     * type and include the option to do Tile and Cascade.
     * </p>
     * @param e event that caused this action
     */
    void jMenuWindow_menuSelected(MenuEvent e) 
    {
        // remove all the windows except for the tile and cascade menu items
        Component[] components = jMenuWindow.getMenuComponents();
        // Every menu component except the Tile and Cascade items is removed, separators included,
        // so the list is rebuilt fresh each time the menu opens.
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JMenuItem)
            {
                JMenuItem menuItem = (JMenuItem)components[i];
                if (menuItem.getActionCommand().equals("WindowCascade") || menuItem.getActionCommand().equals("WindowTile"))
                {
                    continue;
                }
            }
            jMenuWindow.remove(components[i]);
        }
        
        // find the open child viewer windows
        AVWorksWindow[] awwWindows = AVWorksWindowManager.findWindowsByTypes(new int[]{AVWorksWindow.TYPE_VIDEO_SESSION, AVWorksWindow.TYPE_TELNET_SESSION, AVWorksWindow.TYPE_SERIAL_SESSION, AVWorksWindow.TYPE_SCAN_MODE_SESSION, 9}, true);
        // Tile and Cascade need at least two viewer windows; with zero or one they are disabled.
        if (awwWindows.length <= 1)
        {
           jMenuItemWindowTile.setEnabled(false);
           jMenuItemWindowCascade.setEnabled(false);
        }
        else
        {
           jMenuItemWindowTile.setEnabled(true);
           jMenuItemWindowCascade.setEnabled(true);
        }
        
        if (awwWindows.length != 0) // open windows, so will add them to the menu
        {
            // add one section per window type
            addViewersToMenu(awwWindows, AVWorksWindow.TYPE_VIDEO_SESSION);
            addViewersToMenu(awwWindows, AVWorksWindow.TYPE_SERIAL_SESSION);            
            addViewersToMenu(awwWindows, AVWorksWindow.TYPE_TELNET_SESSION);
            addViewersToMenu(awwWindows, AVWorksWindow.TYPE_SCAN_MODE_SESSION);
            addViewersToMenu(awwWindows, 9);
        }
    }
    
    /**
     * This private method is called only by jMenuWindow_menuSelected to perform the actual process
     * of adding the opened windows to the menu.
     * </p>
     * @param awwWindowsToAddToMenu the actual array of windows
     * @param nWindowType int value representing the type to add
     */
    private void addViewersToMenu(AVWorksWindow[] awwWindowsToAddToMenu, int nWindowType) 
    {
        boolean bSeparatorInserted = false;
        ImageIcon iaicon = null;
        for (int i=0; i < awwWindowsToAddToMenu.length; i++)
        {
            if (awwWindowsToAddToMenu[i].getWindowType() == nWindowType)
            {
                // always insert one separator before the start of any type
                if (!bSeparatorInserted)
                {
                    jMenuWindow.addSeparator();
                    bSeparatorInserted = true;
                }
                
                // create the new menu item for the window
                String strWindowName = awwWindowsToAddToMenu[i].getWindowName().trim();
                Object formatArgs[] = new Object[]{strWindowName};
                String strText = MessageFormat.format(res.getString("JFrameExplorer_MenuStatus_Window_Display"), formatArgs);
                // The formatted text is the status-bar hint; the visible label is replaced by the
                // plain trimmed window name after setAction, which would otherwise set the item
                // text from the action.
                JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(strText, jLabelStatus);
                jMenuItemStatus.setAction(new AbstractActionWindowMenuItem(awwWindowsToAddToMenu[i]));
                jMenuItemStatus.setText(strWindowName);
                
                // see if we have a custom icon to use for this menu item
                switch (awwWindowsToAddToMenu[i].getWindowType())
                {
                    case AVWorksWindow.TYPE_VIDEO_SESSION:
                        iaicon = AVWorksBranding.getImage("videoApplicationIcon", null);
                        break;
                    case AVWorksWindow.TYPE_TELNET_SESSION:
                        iaicon = AVWorksBranding.getImage("telnetApplicationIcon", null);
                        break;
                    case AVWorksWindow.TYPE_SERIAL_SESSION:
                        iaicon = AVWorksBranding.getImage("scvApplicationIcon", null);
                        break;
                    case 9:
                        iaicon = AVWorksBranding.getImage("vmApplicationIcon", null);
                        break;
                    default:
                        break;
                }
                
                // set the icon for the new menu item
                if (iaicon != null)
                {
                    jMenuItemStatus.setIcon(iaicon);
                    // The icon is reset so a later window whose type has no icon does not reuse
                    // the previous one.
                    iaicon = null;
                }
                
                // add the new menu item
                jMenuWindow.add(jMenuItemStatus);
            }
        }
    }
    
    /**
     * Action method for the Rename menu item on the File menu
     * </p>
     */
    private void doActionRename()
    {
        //run later so that the permanent focus owner is up to date
        
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Focus on the group tree means the rename is for a tree node; any other focus
                    // owner, including null, falls through to renaming the selected unit.
                    boolean bFocusOnTree = (getPermanentFocusOwner() == JFrameExplorer.this.jTreeGroups);
                
                    if (bFocusOnTree)
                    {
                        //the user has the group selector tree selected for rename
                        renameSelectedTreeNode();
                    }
                    else
                    {
                        //the user has the unit table selected for rename
                        renameSelectedUnit();
                    }
                }
            });
    }

    private Component getPermanentFocusOwner()
    {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    }
    
    /**
     * Renames the selected unit.
     * </p>
     */
    private void renameSelectedUnit()
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // get the selected rows and make sure only one is selected.
                        int[] nSelectedRows = jTableUnitList.getSelectedRows();
                        
                        // Only a multi-row selection is rejected here; an empty selection reaches
                        // the row lookup below.
                        if(nSelectedRows.length > 1)
                        {
                            Trace.logInfo("JFrameExplorer:renameSelectedUnit", "cannot perform action, more than one unit selected");
                            return;
                        }
                    
                        // With no row selected the array is empty, and this index throws; the
                        // catch below only logs it.
                        UnitInfo unitinfo = m_atmul.getRow(nSelectedRows[0]);
                        JDialogRename jdialogrename = new JDialogRename(JFrameExplorer.this, JDialogRename.UNIT, unitinfo.getName(), unitinfo, "", "");
                        jdialogrename.setLocationRelativeTo(JFrameExplorer.this);
                        jdialogrename.setVisible(true);
                        if (jdialogrename.m_bOK)
                        {
                            unitinfo.setName(jdialogrename.m_szNewName);
                            AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unitinfo);
                        }
                    }
                    catch (Exception e)
                    {
                        Trace.logError("JFrameExplorer:renameSelectedUnit", "failed to launch JDialogRename");
                    }
                }
            }).start();
    }

    /**
     * Renames the selected tree node.
     * </p>
     */
    private void renameSelectedTreeNode()
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        GspTreeNodeInfo gspTreeNodeInfo = getSelectedTreeNodeInfo();
                        if (gspTreeNodeInfo == null)
                        {
                            //the tree has focus but a tree node is NOT selected
                            Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "tree has focus but a tree node is not selected, doing nothing");
                            return;
                        }

                        // get the node to be renamed and remember it for later
                        DefaultMutableTreeNode selectedTreeNode = null;
                        JDialogRename jDialogRename;
                        
                        // The selected node is read under the root-node lock, the same lock taken
                        // while the tree is rebuilt below.
                        synchronized(m_dmtnRootNode)
                        {
                            selectedTreeNode = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
                        }
                        
                        // The node type picks the rename dialog: 14 is a folder and needs its
                        // parent folder ID, 11 is keyed by its Custom Field 1 value, 6 and 9
                        // rename by name only; any other type is not renameable and ends the task.
                        switch (gspTreeNodeInfo.getType())
                        {
                            case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
                                try
                                {
                                    String strFolderID = (String)gspTreeNodeInfo.getValue("FOLDER ID");
                                    String strFolderParentID = UnitsDb.getParentFolder(strFolderID);
                                    jDialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.FOLDER, gspTreeNodeInfo.getName(), null, strFolderID, strFolderParentID);
                                }
                                catch (ExceptionRequestFailed erf)
                                {
                                    Trace.logError("JFrameExplorer:renameSelectedTreeNode", "call to UnitsDb.getParentFolder failed");
                                    String errorMsg = res.getString("JFrameExplorer_Could_not_execute_the2");
                                    Message.show(JFrameExplorer.this, errorMsg);
                                    // Without a parent folder ID no dialog is built, so the task
                                    // ends after telling the user.
                                    return;
                                }
                                break;
                            case GspTreeNodeInfo.CF2_TYPE_NODE:
                                String strAVWorksID = (String)gspTreeNodeInfo.getValue("Custom Field 1 Value");
                                jDialogRename = new JDialogRename(JFrameExplorer.this, strAVWorksID, gspTreeNodeInfo.getName());
                                break;
                            case GspTreeNodeInfo.SERVERS_TYPE_NODE:
                                jDialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.SERVER_TYPE, gspTreeNodeInfo.getName(), null, "", "");
                                break;
                            case GspTreeNodeInfo.CF1_TYPE_NODE:
                                jDialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.CF1, gspTreeNodeInfo.getName(), null, "", "");
                                break;
                            default:
                                Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "node type not valid for rename");
                                return;
                        }
                        
                        jDialogRename.setLocationRelativeTo(JFrameExplorer.this);
                        jDialogRename.setVisible(true);
                        
                        if (jDialogRename.m_bOK)
                        {
                            UnitInfo[] aunitinfo = null;

                            // the value to rename depends on the node type and it's parents
                            switch (gspTreeNodeInfo.getType())
                            {
                                case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
                                    // nothing having directly to do with Folders
                                    break;
                                case GspTreeNodeInfo.CF2_TYPE_NODE:
                                    // rename the custom field 2 entries
                                    String strAVWorksID = (String)gspTreeNodeInfo.getValue("Custom Field 1 Value");
                                    aunitinfo = m_atmul.renameCustomField2(strAVWorksID, gspTreeNodeInfo.getName(), jDialogRename.m_szNewName);
                                    break;
                                case GspTreeNodeInfo.SERVERS_TYPE_NODE:
                                    aunitinfo = m_atmul.renameServerType(gspTreeNodeInfo.getName(), jDialogRename.m_szNewName);
                                    break;
                                case GspTreeNodeInfo.CF1_TYPE_NODE:
                                    // rename all custom field 1 entries
                                    aunitinfo = m_atmul.renameCustomField1(gspTreeNodeInfo.getName(), jDialogRename.m_szNewName);
                                    break;
                                default:
                                    break;
                            }

                            // For type 14 (folders) aunitinfo stays null here, and that null is
                            // what gets broadcast.
                            AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aunitinfo);

                            synchronized(m_dmtnRootNode)
                            {
                                // stop the tree from throwing any selections events
                                // so we don't get particular tree node related GUI support
                                // or functions being enabled
                                jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);
 
                                // rename group selector tree node
                                gspTreeNodeInfo.setName(jDialogRename.m_szNewName);
                            
                                DefaultTreeModel dtmTree = (DefaultTreeModel)jTreeGroups.getModel();
                    
                                //remember this node's parent (needed for re-inserting)
                                DefaultMutableTreeNode dmtnParent = (DefaultMutableTreeNode)selectedTreeNode.getParent();
                            
                                boolean bRenamedNodeCurrentlyExpanded;
                                // Expansion state is read before removal because the removed path
                                // is no longer in the tree; it is reapplied to the new path after
                                // re-insertion.
                                bRenamedNodeCurrentlyExpanded = jTreeGroups.isExpanded(new TreePath(selectedTreeNode.getPath()));
                    
                                //find and remove the node to be renamed
                                dtmTree.removeNodeFromParent(selectedTreeNode);
                        
                                //reinsert the node so that it lands in the right place
                                insertTreeNodeAlphabetically(dmtnParent, selectedTreeNode);
                            
                                //select the renamed node again
                            
                                TreeNode[] atnSelectedTreeNodePath = selectedTreeNode.getPath();
                                // The path is rebuilt after insertTreeNodeAlphabetically because
                                // the node's position, and so its TreePath, has changed.
                                TreePath tpSelectedTreeNodePath = new TreePath(atnSelectedTreeNodePath);
                            
                                jTreeGroups.setSelectionPath(tpSelectedTreeNodePath);
                            
                                if (bRenamedNodeCurrentlyExpanded)
                                {
                                    //keep the node expanded if it was expanded before the rename
                                    jTreeGroups.expandPath(tpSelectedTreeNodePath);
                                }
                                // Only Custom Field 1 nodes (type 9) carry child nodes whose
                                // stored "Custom Field 1 Value" must follow the new name; children
                                // of type 11 or 10 get the new value, others are left as they are.
                                if (gspTreeNodeInfo.getType() == GspTreeNodeInfo.CF1_TYPE_NODE)
                                {
                                    //a renamed Custom Field 1 group's node may have children in the tree 
                                    //in the form of Custom Field 2 group nodes so we must fix them too
                                
                                    //get each CF2's user object and modify the CF1 value
                        
                                    Enumeration enum2 = selectedTreeNode.children();
                                    while (enum2.hasMoreElements())
                                    {
                                        DefaultMutableTreeNode dmtnChild = (DefaultMutableTreeNode)enum2.nextElement();
                        
                                        Object objChildUserObject = dmtnChild.getUserObject();
                                        if ( (objChildUserObject != null) && (objChildUserObject instanceof GspTreeNodeInfo))
                                        {
                                            GspTreeNodeInfo gspChildTreeNodeInfo = (GspTreeNodeInfo)objChildUserObject;
                                            if ( (gspChildTreeNodeInfo.getType() == GspTreeNodeInfo.CF2_TYPE_NODE) ||
                                                 (gspChildTreeNodeInfo.getType() == GspTreeNodeInfo.CF2_ALL_NODE) )
                                            {
                                                gspChildTreeNodeInfo.putValue("Custom Field 1 Value", gspTreeNodeInfo.getName());
                                            }
                                        }
                                    }
                                }
                    
                                // make sure that the title bar of the Units list reflects new name
                                updateUnitSelectorPaneTitlebar();

                                jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener); 
                            }
                                
                            //give the focus back to the tree
                        
                            grabFocusSafely(jTreeGroups);
                        }
                    }
                    catch (Exception e)
                    {
                        Trace.logError("JFrameExplorer:renameSelectedTreeNode", "failed to launch JDialogRename");
                    }
                }
            }).start();
    }

    /**
     * Handle the Help->Contents and Index menu
     */
    private void doActionHelpContentsAndIndex() {
        try {
            disableJFrameExplorer();
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            ResourceBundle rbHelp = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");

            // The browser is launched only if the help page resolves to a URL. Any failure is
            // logged, and the frame is always re-enabled.
            String szFullHelpPageUrl = LaunchBrowserHelp.pageToURLStr(rbHelp.getString("IDH_MENU_CONTENTS_AND_INDEX"));
            if(szFullHelpPageUrl != null) {
                BrowserHelper launcher = new BrowserHelper(this, szFullHelpPageUrl);
                launcher.launchBrowser();
            }
        } catch(Exception e) {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
        } finally {
            enableJFrameExplorer();
        }
    }

    /**
     * Handle the Help->Product Updates menu
     */
    private void doActionProductUpdate() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    disableJFrameExplorer();
                    URL url = null;
                    try {
                        // A missing product update URL is reported to the user. The early return
                        // still passes through the finally block, which re-enables the frame.
                        url = BrandingInfo.getProductUpdateUrl();
                    } catch(ExceptionNoValue e) {
                        Trace.logInfo("JFrameExplorer:doActionProductUpdate", "Appliance Update URL NOT defined");
                        String szMsg = res.getString("JFrameExplorer_Could_not_execute_the3");
                        Message.show(JFrameExplorer.this, szMsg);
                        return;
                    }
                    String szUrl = url.toString();
                    // The frame is enabled again before the browser is launched. The finally block
                    // does it once more on every path.
                    enableJFrameExplorer();
                    Trace.logInfo("JFrameExplorer:ActionProductUpdate", "About to launch the browser to URL=" + szUrl);
                    BrowserHelper launcher = new BrowserHelper(JFrameExplorer.this, szUrl);
                    launcher.launchBrowser();
                    Trace.logInfo("JFrameExplorer:doActionroductUpdate", "The browser was successfully launched");
                } finally {
                    enableJFrameExplorer();
                }
            }
        }).start();
    }

    /**
     * Handle the Clear Login menu
     */
    void doActionClearLogin() {
        // Cached credentials are dropped, so later logins must be entered again.
        CachedCredentials.clearCredentials();
        Message.show(this, res.getString("JFrameExplorer_Login_Credentials_Cleared"));
    }

    /**
     * Handle the License Manager menu
     */
    private void doActionLicenseManager() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    disableJFrameExplorer();
                    // The dialog is built as modal, and the thread stays at setVisible until the
                    // user closes it. Only then does finally re-enable the frame.
                    JDialogLicenseManager jdialoglicensemanager = new JDialogLicenseManager(JFrameExplorer.this, "", true);
                    jdialoglicensemanager.setLocationRelativeTo(JFrameExplorer.this);
                    jdialoglicensemanager.setVisible(true);
                } catch(ExceptionConstructorFailed e) {
                    Trace.logError("JFrameExplorer", "failed to launch JDialogLicenseManager");
                } finally {
                    enableJFrameExplorer();
                }
            }
        }).start();
    }

    /**
     * Handle the Help->About menu
     */
    void doActionHelpAbout() {
        disableJFrameExplorer();
        JDialogAbout jdialogabout = new JDialogAbout(this, getTitle());
        jdialogabout.setLocationRelativeTo(this);
        jdialogabout.setVisible(true);
        enableJFrameExplorer();
    }

    /**
     * Close the JFrameExplorer window
     */
    private void doActionCloseFrame() {
        // Closing runs on its own thread so the caller returns at once, while the shutdown below
        // waits and sleeps.
        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "The doActionCloseFrame method was just entered");

        //-------------------------------------------------
        // Create the thread where the close processes is to
        // execute
        //-------------------------------------------------
        Runnable closeFrameThread = new Runnable() {
            public void run() {
                //-------------------------------------------------
                // Set the flag indicating that the frame is closed
                // and that cleanup is to start
                //-------------------------------------------------
                synchronized(m_objectFrameCloseLock) {
                    if(m_bFrameClosed) {
                        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Already flagged to close, will ignore this request to close");
                        return;
                    }
                    Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Setting flag to indicate close is now active");
                    m_bFrameClosed = true;
                }

                Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Starting close process");

                //-------------------------------------------------
                // Disable the frame
                //-------------------------------------------------
                disableJFrameExplorer();

                //-------------------------------------------------
                // Loop over the list of open windows and call the
                // close method
                //-------------------------------------------------
                Trace.logInfo("JFrameExplorer", "About to make call to close all open windows");
                // If any window refuses to close, the frame is enabled again and the flag is
                // cleared so a later close can try again. The listener, the services and the frame
                // are left untouched.
                if(AVWorksWindowManager.closeAllWindows() == false) {
                    enableJFrameExplorer();
                    // From here on the close is committed. The listener is removed before the wait
                    // so this frame gets no more broadcaster events during shutdown.
                    m_bFrameClosed = false;
                    return;
                }

                //-------------------------------------------------
                // Remove the listener
                //-------------------------------------------------
                try {
                    // A failure to remove the listener is ignored and does not stop the shutdown.
                    AVWorksEventBroadcaster.removeListener(m_eeliEventListener);
                } catch(ExceptionInvalidArgument e) {}

                //-------------------------------------------------
                // Wait for all the windows to close
                //-------------------------------------------------
                Trace.logInfo("JFrameExplorer", "Entering timed loop to wait for windows to close");
                // The wait polls every 10 ms for at most 800 rounds, about 8 seconds. It stops
                // early once no registered windows remain. When time runs out it still goes on to
                // shut down.
                for(int nLoop = 0; nLoop < 800; nLoop++) {
                    try {
                        Thread.sleep(10);
                    } catch(InterruptedException e) {}
                    if(AVWorksWindowManager.getRegisteredWindows(true).length == 0) {
                        break;
                    }
                }
                Trace.logInfo("JFrameExplorer", "Done waiting for all windows to close");

                //-------------------------------------------------
                // All windows are closed, shutdown the services
                //-------------------------------------------------
                Trace.logInfo("JFrameExplorer", "About to make call to shutdown the AVWorksServices API");
                // The services are shut down only after the wait, so windows still closing can use
                // them until then.
                AVWorksService.shutdown();
                Trace.logInfo("JFrameExplorer", "The AVWorksService was shutdown");

                //-------------------------------------------------
                // We are done with the frame, clean up and get out
                //-------------------------------------------------
                JFrameExplorer.this.setVisible(false);
                JFrameExplorer.this.dispose();
                // The static reference is cleared before the exit.
                m_jframeexplorer = null;

                Trace.logInfo("JFrameExplorer", "About to call System.exit");
                // This ends the whole JVM, so nothing after the close runs.
                System.exit(0);
            }
        };

        //-------------------------------------------------
        // Start the thread that will do the close
        //-------------------------------------------------
        (new Thread(closeFrameThread)).start();
    }

    void jButtonClearResults_actionPerformed(ActionEvent e) {
        disableJFrameExplorer();
        jButtonSearch.setEnabled(true);
        jButtonClearResults.setVisible(false);
        // clear search results
        m_atmul.setSearchFilter(null);
        jTextFieldSearch.setText("");
        doActionSearch();
        updateStatusBar();
        enableJFrameExplorer();
    }

    void jButtonSearch_actionPerformed(ActionEvent e) {
        disableJFrameExplorer();
        jButtonClearResults.setVisible(true);
        doActionSearch();
        updateStatusBar();
        enableJFrameExplorer();
    }

    private void doActionSearch() {
        m_szSearchString = jTextFieldSearch.getText();
        m_atmul.setSearchFilter(UnitListFilter.getSearchFilter(m_szSearchString));
        // When the filter leaves rows, the first row is selected and focused so the task buttons
        // reflect a selection. The buttons are updated in both cases.
        if(jTableUnitList.getRowCount() != 0) {
            jTableUnitList.getSelectionModel().setSelectionInterval(0, 0);
            grabFocusSafely(jTableUnitList);
            updateTaskButtons();
        } else {
            updateTaskButtons();
        }
    }

    private String getSearchCriteria() {
        String szSearchCriteria = "";
        if(jPanelGroupSelectorPane.isVisible()) {
            GspTreeNodeInfo info = getSelectedTreeNodeInfo();
            if(info == null) {
                szSearchCriteria = "";
                return szSearchCriteria;
            }

            // The result is an SQL condition fragment, and an empty string means no extra
            // condition. Both sides are upper-cased so the match ignores case. Values always pass
            // through SqlCmd.quote.
            switch(m_nSelectedView) {
            case VIEW_APPLIANCES_ID:
                if(info.getType() == GspTreeNodeInfo.APPLIANCES_TYPE_NODE) {
                    String szType = info.getName().toUpperCase();
                    szSearchCriteria = "UPPER(TYPE) = " + SqlCmd.quote(szType);
                }
                break;
            case VIEW_SERVERS_ID:
                if(info.getType() == GspTreeNodeInfo.SERVERS_TYPE_NODE) {
                    String szType = info.getName().toUpperCase();
                    szSearchCriteria = "UPPER(TYPE) = " + SqlCmd.quote(szType);
                }
                break;
            // Node type 10 matches on the first custom field only. Type 11 matches on both fields:
            // the first field's value comes from the node's stored value and the second from the
            // node's name.
            case VIEW_CF1_ID:
                {
                    String szFirstCustomFieldValue = (String) info.getValue("Custom Field 1 Value");
                    if(szFirstCustomFieldValue != null) {
                        szFirstCustomFieldValue = szFirstCustomFieldValue.toUpperCase();
                    }
                    if(info.getType() == GspTreeNodeInfo.CF2_ALL_NODE) {
                        szSearchCriteria = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szFirstCustomFieldValue);
                    } else if(info.getType() == GspTreeNodeInfo.CF2_TYPE_NODE) {
                        // use cf2
                        String szCustomField2Value = info.getName().toUpperCase();
                        szSearchCriteria = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szFirstCustomFieldValue) + " AND " + "UPPER(CUSTOM_FIELD2) = " + SqlCmd.quote(szCustomField2Value);
                    }
                    break;
                }
            // This view always yields an empty condition, whatever the node type.
            case VIEW_FOLDERS_ID:
                if(info.getType() == GspTreeNodeInfo.FOLDERS_CHILD_NODE) {
                    String szFolderId = (String) info.getValue("FOLDER ID");
                }
                szSearchCriteria = "";
                break;
            default:
                szSearchCriteria = "";
                break;
            }
        }

        return szSearchCriteria;
    }

    void jTextFieldSearch_actionPerformed(ActionEvent e) {
        // Pressing Enter in an empty field does nothing. The search button, by contrast, searches
        // even with empty text.
        if(jTextFieldSearch.getText().length() == 0) {
            return;
        }

        disableJFrameExplorer();
        jButtonClearResults.setVisible(true);
        doActionSearch();
        updateStatusBar();
        enableJFrameExplorer();
    }

    void jMenuFileNew_menuSelected(MenuEvent e) {
        // The item is disabled first so that every early return leaves it off. It is enabled only
        // in view 4 with a node of type 14 or 12 selected.
        jMenuItemNewFolder.setEnabled(false);

        // if not in by folder view mode, the new folder is disabled.
        if(m_nSelectedView != VIEW_FOLDERS_ID) {
            return;
        }

        // only enabled if the All Folder or another folder is selected.
        GspTreeNodeInfo nodeSelected = getSelectedTreeNodeInfo();
        if(nodeSelected != null) {
            // a new folder can be created under a folder or the unassigned folder.
            if((nodeSelected.getType() == GspTreeNodeInfo.FOLDERS_CHILD_NODE) || (nodeSelected.getType() == GspTreeNodeInfo.FOLDERS_ROOT_NODE)) {
                jMenuItemNewFolder.setEnabled(true);
            }
        }
    }

    void this_windowClosing(WindowEvent e) {
        Trace.logInfo("JFrameExplorer", "The window closing event handler was called");
        doActionCloseFrame();
    }

    void doActionWindowTile() {
        new java.lang.Thread(new Runnable() {
            public void run() {
                // Window arrangement runs off the calling thread. Only windows of the listed types
                // are tiled.
                AVWorksWindowManager.tileWindows(AVWorksWindowManager.findWindowsByTypes(
                        new int[] { AVWorksWindow.TYPE_VIDEO_SESSION, AVWorksWindow.TYPE_TELNET_SESSION, AVWorksWindow.TYPE_SERIAL_SESSION, AVWorksWindow.TYPE_SCAN_MODE_SESSION, 9 }, true));
            }
        }).start();
    }

    void doActionWindowCascade() {
        new java.lang.Thread(new Runnable() {
            public void run() {
                // The same window types are arranged as in tiling, here as a cascade.
                AVWorksWindowManager.cascadeWindows(AVWorksWindowManager.findWindowsByTypes(
                        new int[] { AVWorksWindow.TYPE_VIDEO_SESSION, AVWorksWindow.TYPE_TELNET_SESSION, AVWorksWindow.TYPE_SERIAL_SESSION, AVWorksWindow.TYPE_SCAN_MODE_SESSION, 9 }, true));
            }
        }).start();
    }

    void jPanelUnitSelectorPane_componentResized(ComponentEvent e) {
        Dimension dim = getTaskButtonsPanelSize();
        jPanelTaskButtons.setPreferredSize(dim);
        jPanelTaskButtons.invalidate();
        jPanelUnitSelectorPane.validate();
    }

    /**
     * This method computes the size the task button panel should be.
     *
     * @return the size of the taskbutton panel based on buttons sizes and the
     *         size of the panel that holds the taks button panel
     */
    private Dimension getTaskButtonsPanelSize() {
        // When the panel has no width yet, for example before its first layout, a fixed 10 x 26
        // size is returned.
        Dimension dimPanelSize = jPanelUnitSelectorPane.getSize();
        if(dimPanelSize == null || dimPanelSize.width == 0) {
            return new Dimension(10, 26);
        }

        // must compute the based on the list of buttons and the panel size

        // get width of widest visible button
        Dimension dimChildMax = new Dimension(10, 26);
        Component[] acomponentChildren = jPanelTaskButtons.getComponents();
        // The row count below includes hidden buttons, while the width uses only visible ones.
        int nChildCount = acomponentChildren.length;
        for(int nLoop = 0; nLoop < acomponentChildren.length; nLoop++) {
            Component componentChild = acomponentChildren[nLoop];
            if(componentChild.isVisible() == false) {
                continue;
            }

            Dimension dimChild = componentChild.getPreferredSize();
            if(dimChild.getWidth() > dimChildMax.getWidth()) {
                dimChildMax = dimChild;
            }
        }

        // compute max number of columns
        int nHorizontalGap = flowLayout1.getHgap();
        int nVerticalGap = flowLayout1.getVgap();
        int nMaxCols = 1;
        // The 22 pixels of padding are subtracted from the usable width before columns are
        // counted.
        int nBorderPadding = 22;
        if(dimChildMax.width != 0) {
            // Example with the FlowLayout default gap of 5, a panel 400 wide and a widest button
            // 100 wide: (400 - 5 - 22) / (100 + 5) = 373 / 105 = 3 columns.
            nMaxCols = (dimPanelSize.width - (nHorizontalGap) - nBorderPadding) / (dimChildMax.width + nHorizontalGap);
        }
        // A panel narrower than one button still gets one column, so the division below never
        // divides by zero.
        if(nMaxCols == 0) {
            nMaxCols = 1;
        }

        // compute number of rows
        int nRows = nChildCount / nMaxCols;
        if((nChildCount % nMaxCols) != 0) {
            nRows++;
        }
        if(nRows == 0) {
            nRows = 1;
        }

        // compute dimension
        Dimension dimComputed = new Dimension((nMaxCols * (dimChildMax.width + nHorizontalGap)), (nRows * (dimChildMax.height + nVerticalGap)));
        dimComputed.width += nHorizontalGap;
        dimComputed.height += nVerticalGap;
        return dimComputed;
    }

    /**
     * This method determines whether or not the user is about to delete all
     * units being of a specific server type. The method displays an message
     * and the user either continues or cancels the operation
     *
     * @param szServerType
     *            the server type that is about to be deleted
     * @return true if the units may be deleted false if they are not to be
     *         deleted
     * @exception ExceptionRequestFailed
     *                If a failure occurs reading the server information from
     *                the UnitsDb
     * @exception ExceptionNoValue
     *                The passed in server type has no units associated with it,
     *                nothing has been deleted, this also means that there are no
     *                servers of this type defined.
     */
    private boolean showDeleteServerTypeWarning(String szServerType) throws ExceptionRequestFailed, ExceptionNoValue {
        //-------------------------------------------------
        // Determine if there are any servers of this type, if not
        // then throw and exception indicating nothing has been deleted
        //-------------------------------------------------
        int nServersCount = UnitsDb.getServerCountForServerType(szServerType);
        // With no matching servers, this throws before any dialog is shown. Callers must treat
        // ExceptionNoValue as "nothing to delete".
        if(nServersCount == 0) {
            throw new ExceptionNoValue();
        }

        String szMessage = res.getString("JFrameExplorer__0_will_be_deleted_1");
        // The argument order must match the placeholders {0} to {5} in the resource string. The
        // last argument is singular only for a count of 1.
        String szMessageFormated = MessageFormat.format(szMessage, szServerType, BrandingInfo.getServerNamePlural(), szServerType, szServerType, "" + nServersCount, (nServersCount > 1 ? BrandingInfo.getServerNamePlural() : BrandingInfo.getServerNameSingular()));

        int nYesNo = JOptionPaneFixedSize.showConfirmDialog(this, szMessageFormated, res.getString("JFrameExplorer_Delete"), JOptionPane.YES_NO_OPTION);

        // showConfirmDialog returns 0 (YES_OPTION) only for Yes. No, or closing the dialog, counts
        // as a refusal.
        if(nYesNo != JOptionPane.YES_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * This method determines whether or not the user is about to delete all
     * servers that are assigned to a specific custom field 1 value. The method
     * displays an message and the user either continues or cancels the
     * operation.
     *
     * @param szCustomField1Value
     *            the custom field 1 value that is beeing used to determined
     *            affected units.
     * @return false if the delete is to be canceled meaning don't delete any
     *         folders or units.
     * @exception ExceptionRequestFailed
     *                If a failure occurs reading the unit information from
     *                the UnitsDb
     * @exception ExceptionNoValue
     *                The passed in custom field 1 value has no units associated
     *                with it, nothing has been deleted.
     */
    private boolean showDeleteCustomField1ValueWarning(String szCustomField1Value) throws ExceptionRequestFailed, ExceptionNoValue {
        //-------------------------------------------------
        // Determine if there are any units assigned to this
        // custom field1 value, if not then throw and exception
        // indicating nothing has been deleted
        //-------------------------------------------------
        int nUnitsCount = UnitsDb.getUnitCountForCustomField1Value(szCustomField1Value);
        // A zero count throws before the dialog, just as for server types.
        if(nUnitsCount == 0) {
            throw new ExceptionNoValue();
        }

        String szMessage = res.getString("JFrameExplorer__0_will_be_deleted");
        String szMessageFormatted = MessageFormat.format(szMessage, szCustomField1Value, szCustomField1Value, getCustomFieldLabel(CF1_ID, true), szCustomField1Value, "" + nUnitsCount, (nUnitsCount > 1 ? res.getString("JFrameExplorer_units") : res.getString("JFrameExplorer_unit")));

        int nYesNo = JOptionPaneFixedSize.showConfirmDialog(this, szMessageFormatted, res.getString("JFrameExplorer_Delete"), JOptionPane.YES_NO_OPTION);

        if(nYesNo != JOptionPane.YES_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * This method determines whether or not the user is about to delete all
     * servers the belong the passed in custom field 2 value. The method
     * displays an message and the user either continues or cancels the
     * operation.
     *
     * @param szCustomField1Value
     *            the custom field 1 value the custom field 2 value belongs to
     * @param szCustomField2Value
     *            the custom field 2 value that is being checked
     * @return false if the delete is to be canceled meaning don't delete any
     *         folders or units.
     * @exception ExceptionRequestFailed
     *                If a failure occurs reading the UnitsDb information
     * @exception ExceptionNoValue
     *                The custom field 2 value passed in does not contain any
     *                units, meaning nothing has been deleted.
     */
    private boolean showDeleteCustomField2ValueWarning(String szCustomField1Value, String szCustomField2Value) throws ExceptionRequestFailed, ExceptionNoValue {
        //-------------------------------------------------
        // Determine if there are any units assigned to this
        // custom field 2 value, if not then throw and exception
        // indicating nothing has been deleted
        //-------------------------------------------------
        int nUnitsCount = UnitsDb.getUnitCountForCustomField2Value(szCustomField1Value, szCustomField2Value);
        if(nUnitsCount == 0) {
            throw new ExceptionNoValue();
        }

        String szMessage = res.getString("JFrameExplorer__0_will_be_deleted1");

        // Seven arguments fill placeholders {0} to {6}. Labels 1 and 0 are the second and first
        // custom field labels.
        String szMessageFormatted = MessageFormat.format(szMessage, szCustomField2Value, szCustomField2Value, getCustomFieldLabel(CF2_ID, true), getCustomFieldLabel(CF1_ID, true), szCustomField2Value, "" + nUnitsCount, (nUnitsCount > 1 ? res.getString("JFrameExplorer_units") : res.getString("JFrameExplorer_unit")));

        int nYesNo = JOptionPaneFixedSize.showConfirmDialog(this, szMessageFormatted, res.getString("JFrameExplorer_Delete"), JOptionPane.YES_NO_OPTION);

        if(nYesNo != JOptionPane.YES_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * This method determines whether or not the user is about to delete all
     * units in a specific folder. The method displays an message and the user
     * either continues or cancels the operation.
     *
     * @param szFolderIdToDelete
     *            the id of the folder being checked
     * @param szFolderNameToDelete
     *            name of the folder that is about to be deleted
     * @return false if the delete is to be canceled meaning don't delete any
     *         folders or units.
     * @exception ExceptionRequestFailed
     *                If a failure occurs reading the folder information from
     *                the UnitsDb
     */
    private boolean showDeleteFolderWarning(String szFolderIdToDelete, String szFolderNameToDelete) throws ExceptionRequestFailed {
        //-------------------------------------------------
        // Loop over all subfolders and get a count of the units under
        // each folder
        //-------------------------------------------------
        String[][] aszChildFolders = UnitsDb.getChildFoldersOfParent(szFolderIdToDelete);
        // Units are counted in each folder returned as a child, where column 1 holds the id, and
        // then in the folder itself. Nested levels are counted only as far as
        // getChildFoldersOfParent returns them.
        int nUnitsCount = 0;
        for(int nLoop = 0; nLoop < aszChildFolders.length; nLoop++) {
            nUnitsCount += UnitsDb.getUnitCountForFolder(aszChildFolders[ nLoop ][ 1 ]);
        }
        nUnitsCount += UnitsDb.getUnitCountForFolder(szFolderIdToDelete);

        String szMessage = res.getString("JFrameExplorer__0_will_be_deleted2");
        // The folder count is the children plus one. For example, 2 children show "3" with the
        // plural word. "shortcut" is used only when exactly 1 unit is affected. Both 0 and many
        // take the plural.
        String szMessageFormatted = MessageFormat.format(szMessage, szFolderNameToDelete, "" + Integer.toString(aszChildFolders.length + 1), (aszChildFolders.length > 0 ? res.getString("JFrameExplorer_folders") : res.getString("JFrameExplorer_folder")), "" + nUnitsCount, (nUnitsCount != 0 && nUnitsCount <= 1 ? res.getString("JFrameExplorer_shortcut") : res.getString("JFrameExplorer_shortcuts")));

        int nYesNo = JOptionPaneFixedSize.showConfirmDialog(this, szMessageFormatted, res.getString("JFrameExplorer_Delete"), JOptionPane.YES_NO_OPTION);

        if(nYesNo != JOptionPane.YES_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * This method will delete all selected appliances and possibly the servers
     * that are attached to them. Servers can be excluded from being deleted if
     * attached to other appliances.
     *
     * @param aulAppliances
     *            a list of appliance to delete.
     * @return true if delete (may have canceled at dialog) false if not deleted
     * @exception ExceptionRequestFailed
     *                Failed to retrieve list of groups or servers associated
     *                with the appliances.
     */
    private boolean deleteAppliances(UnitInfo[] aulAppliances) throws ExceptionRequestFailed {
        // The finally block re-enables the frame on every path, including cancel and a thrown
        // ExceptionRequestFailed.
        try {
            disableJFrameExplorer();
            //-------------------------------------------------
            // Show the delete dialog that asks whether or not
            // the child servers are to be deleted also.
            // If canceled nothing is deleted
            //-------------------------------------------------
            JDialogDeleteUnitsWarning jdialogDelete = new JDialogDeleteUnitsWarning(this, aulAppliances.length, JDialogDeleteUnitsWarning.MSG_TYPE_DELETE_APPLIANCES);
            jdialogDelete.setLocationRelativeTo(this);
            jdialogDelete.setVisible(true);
            if(jdialogDelete.wasCanceled()) {
                return false;
            }

            //-------------------------------------------------
            // Delete the units from the db
            //-------------------------------------------------
            UnitsDb.deleteAppliances(aulAppliances, jdialogDelete.isDeleteServersChecked());

            //-------------------------------------------------
            // Re-enable the frame before sending out the events that
            // cause the update of the GUI
            //-------------------------------------------------
            enableJFrameExplorer();
            //-------------------------------------------------
            // Fire the events that update the explorer and all child windows.
            // Notice that we must fire appliance and server delete events as the
            // dependent windows (i.e. dependenthelpers) are written to do the work
            // based on the delete method called.
            //-------------------------------------------------
            AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

            return true;
        } catch(ExceptionConstructorFailed e) {
            Trace.logError("JFrameExplorer:deleteAppliances", "Failed to construct JDialogDeleteUnitsWarning");
            return false;
        } finally {
            enableJFrameExplorer();
        }
    }

    /**
     * This method will delete all passed in servers without regard for any
     * relationship with appliances.
     *
     * @param aulServers
     *            a list of servers to delete from the db.
     * @return true if the servers were deleted false is the delete was canceled
     * @exception ExceptionRequestFailed
     *                Failed to retrieve list of groups or servers associated
     *                with the appliances.
     */
    private boolean deleteServers(UnitInfo[] aulServers) throws ExceptionRequestFailed {
        //-------------------------------------------------
        // Prepare the conformation dialog
        //-------------------------------------------------
        String szMessage = res.getString("JFrameExplorer__0_1_will_be_deleted");
        // The text is singular only for exactly one server.
        String szMessageFormated = MessageFormat.format(szMessage, "" + aulServers.length, (aulServers.length > 1 ? BrandingInfo.getServerNamePlural() : BrandingInfo.getServerNameSingular()));

        //-------------------------------------------------
        // Confirm with user that they want to delete
        // the units.
        //-------------------------------------------------
        int nYesNo = JOptionPaneFixedSize.showConfirmDialog(this, szMessageFormated, res.getString("JFrameExplorer_Delete"), JOptionPane.YES_NO_OPTION);

        //-------------------------------------------------
        // If the choice was not to delete then drop the dlg and return
        //-------------------------------------------------
        if(nYesNo != JOptionPane.YES_OPTION) {
            return false;
        }

        //-------------------------------------------------
        // Disable the frame before starting the actual delete
        //-------------------------------------------------
        disableJFrameExplorer();

        //-------------------------------------------------
        // Delete the units from the db
        //-------------------------------------------------
        UnitsDb.deleteServers(aulServers);

        //-------------------------------------------------
        // Re-enable the frame
        //-------------------------------------------------
        enableJFrameExplorer();
        //-------------------------------------------------
        // Keep track of what was deleted in the event broadcaster
        //-------------------------------------------------
        AVWorksEventBroadcaster.appendDeletedServers(aulServers);

        //-------------------------------------------------
        // Fire the events that update the explorer and all child windows.
        //-------------------------------------------------
        AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

        return true;
    }

    /**
     * This method will delete all passed in units of which some may be servers
     * and some may be appliances.
     *
     * @param aulUnits
     *            units to delete (some appliances some servers)
     * @return true if delete was successful false if delete was canceled
     * @exception ExceptionRequestFailed
     *                unable to delete the units.
     */
    private boolean deleteUnits(UnitInfo[] aulUnits) throws ExceptionRequestFailed {
        try {
            //-------------------------------------------------
            // Count the appliances and servers to delete
            //-------------------------------------------------
            int nServers = 0;
            int nApliances = 0;
            for(int nLoop = 0; nLoop < aulUnits.length; nLoop++) {
                if(aulUnits[ nLoop ].isAppliance()) {
                    nApliances++;
                } else {
                    nServers++;
                }
            }

            // A selection with no appliances uses the simple confirmation in deleteServers and
            // skips the appliance dialog.
            if(nApliances == 0) {
                return deleteServers(aulUnits);
            }
            int nMessageType;
            // An appliances-only selection gets the appliance wording. A mixed selection gets the
            // units wording. The dialog is given the total count.
            if(nServers == 0) {
                nMessageType = JDialogDeleteUnitsWarning.MSG_TYPE_DELETE_APPLIANCES;
            } else {
                nMessageType = JDialogDeleteUnitsWarning.MSG_TYPE_DELETE_UNITS;
            }

            //-------------------------------------------------
            // Show the delete dialog that asks whether or not
            // the child servers are to be deleted also.
            // If canceled nothing is deleted
            //-------------------------------------------------
            JDialogDeleteUnitsWarning jdialogDelete = new JDialogDeleteUnitsWarning(this, aulUnits.length, nMessageType);
            jdialogDelete.setLocationRelativeTo(this);
            jdialogDelete.setVisible(true);
            if(jdialogDelete.wasCanceled()) {
                return false;
            }

            //-------------------------------------------------
            // Disable the frame before starting the actual delete
            //-------------------------------------------------
            disableJFrameExplorer();

            //-------------------------------------------------
            // Delete the units from the db
            //-------------------------------------------------
            UnitsDb.deleteUnits(aulUnits, jdialogDelete.isDeleteServersChecked());

            //-------------------------------------------------
            // Re-enable the frame
            //-------------------------------------------------
            enableJFrameExplorer();
            //-------------------------------------------------
            // Fire the events that update the explorer and all child windows.
            // Notice that we must fire appliance and server delete events as the
            // dependent windows (i.e. dependenthelpers) are written to do the work
            // based on the delete method called.
            //-------------------------------------------------
            AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

            return true;
        } catch(ExceptionConstructorFailed e) {
            // The frame is re-enabled here because this method has no finally block.
            Trace.logError("JFrameExplorer:deleteUnits", "Failed to construct JDialogDeleteUnitsWarning");
            enableJFrameExplorer();
            return false;
        }
    }
   
   /**
    * Asks the user whether the selected units are to be deleted or removed from the selected group, and then
    * deletes or removes them.
    *
    * @param au  The UnitInfo objects that need to be deleted/removed
    * @param gspNodeInfo  The GspNodeInfo object for the currently selected Group in the GroupSelectorPane
    */
   private boolean deleteOrRemoveUnits(UnitInfo[] au, GspTreeNodeInfo gspNodeInfo) throws ExceptionRequestFailed
   {
      try {
         /* get the total number of each appliance and server */
         int devCnt = 0;
         int appCnt = 0;
         for (int i=0; i<au.length; i++) {
            if ( au[i].isAppliance() )
               appCnt++;
            else
               devCnt++;
         }
         
         /* if there are no servers then the selected list must consist of appliances */
         int nTargetType;
         // With no servers the selection is all appliances, with no appliances it is all servers,
         // otherwise mixed. An empty array has both counts at zero and is treated as appliances.
         if ( devCnt == 0 )
            nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_APPLIANCES;
         else if ( appCnt == 0 )
            nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_SERVERS;
         else
            nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_UNITS;
                     
         String szGroupName;
         // Only custom field groups (10, 11) and folders (14) can have units removed from them;
         // any other node type ends the method with false before the dialog is shown.
         switch ( gspNodeInfo.getType() ) {
            // For type 10 the node name is not used; the group is identified by its custom field 1
            // value.
            case GspTreeNodeInfo.CF2_ALL_NODE:   // custom field 1 group
               szGroupName = (String)gspNodeInfo.getValue("Custom Field 1 Value");
               break;
            case GspTreeNodeInfo.CF2_TYPE_NODE:   // custom field 2 group
            case GspTreeNodeInfo.FOLDERS_CHILD_NODE:   // folder
               szGroupName = gspNodeInfo.getName();
               break;
            default:
               Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "not a valid node type");
               return false;
         }
         
         JDialogDeleteRemoveUnitsWarning jdialog = new JDialogDeleteRemoveUnitsWarning(this, au.length, nTargetType, szGroupName);
         jdialog.setLocationRelativeTo(this);
         jdialog.setVisible(true);
         
         /* if user pressed "Cancel" then do nothing */
         if ( jdialog.wasCanceled() )
            return false;
         
         /* if user pressed "Remove" then remove the selected items from the group */
         if ( jdialog.isRemoveSelected() ) {
            // The glass pane blocks input while the database is changed and is hidden again before
            // the events are fired.
            disableJFrameExplorer();
            switch ( gspNodeInfo.getType() ) {
               case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
                  String szFolderId = (String)gspNodeInfo.getValue("FOLDER ID");
                  UnitsDb.removeFromFolder(au, szFolderId);
                  AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(szFolderId);
                  break;
               case GspTreeNodeInfo.CF2_ALL_NODE:
               case GspTreeNodeInfo.CF2_TYPE_NODE:
                  // Removing from a custom field group clears both custom fields on the units, so
                  // removing from a type 10 group also clears custom field 2.
                  UnitsDb.setCustomField1AndCustomField2(au, "", "");
                  AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(au);
                  break;
            }
            enableJFrameExplorer();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
         }
            
         /* if there are no appliances, then just delete the servers */
         if ( appCnt == 0 ) {
            disableJFrameExplorer();
            UnitsDb.deleteServers(au);
            enableJFrameExplorer();
            // The deleted servers are registered with the broadcaster before the deleted event
            // fires, so listeners can read which ones were removed.
            AVWorksEventBroadcaster.appendDeletedServers(au);
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
         }
         
         /* delete the appliances and servers from GSP */
         disableJFrameExplorer();
         // The dialog's checkbox decides whether servers are deleted along with the appliances.
         UnitsDb.deleteUnits(au, jdialog.isDeleteServersChecked());
         enableJFrameExplorer();
         AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
         AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
         AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

         return true;                  
      } catch (ExceptionConstructorFailed ecf) {
         Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "Failed to construct JDialogDeleteRemoveUnitsWarning");
         // Hides the glass pane in case it was shown before the failure, so the frame does not
         // stay blocked.
         enableJFrameExplorer();
         return false;
      }
   }
   
   /**
    * Gets the GspTreeNodeInfo object for the currently selected node in the GroupSelectorPane.
    *
    * @return GspTreeNodeInfo  The GspTreeNodeInfo object for the currently selected node in the GroupSelectorPane.  If
    *                          no node is selected, or it can't get a TreeNodeInfo object associated with
    *                          the currently selected node then it will return null;
    */
   private GspTreeNodeInfo getSelectedTreeNodeInfo()
   {
      DefaultMutableTreeNode dmtn;
      // The root node is used as the lock when reading the tree selection, matching other code
      // that rebuilds the nodes under the same lock. It must be non-null before this runs.
      synchronized (m_dmtnRootNode) {
         dmtn = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
      }      
      if ( dmtn == null )
         return null;
      
      Object object = dmtn.getUserObject();
      if ( (object != null) && (object instanceof GspTreeNodeInfo) )
         return (GspTreeNodeInfo)object;
      
      
      return null;      
   }
   
   /**
    * Updates the title bar of the unit selector pane
    */
   private void updateUnitSelectorPaneTitlebar()
   {
      String szViewName;
      switch ( m_nSelectedView ) {
         case VIEW_SERVERS_ID:
            szViewName = BrandingInfo.getServerNamePlural();
            break;
         case VIEW_CF1_ID:
            szViewName = getCustomFieldLabel(CF1_ID, false);
            break;
         case VIEW_FOLDERS_ID:
            szViewName = res.getString("JFrameExplorer_Folders");
            break;
         default:
            szViewName = BrandingInfo.getApplianceNamePlural();
            break;
      }
      
      String szGroupName = "";
      if ( jPanelGroupSelectorPane.isVisible() ) {
         GspTreeNodeInfo nodeInfo = null;
         DefaultMutableTreeNode dmtn;
         // Same root-node lock as getSelectedTreeNodeInfo so the selection is not read while the
         // tree nodes are being rebuilt.
         synchronized (m_dmtnRootNode) {
            dmtn = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
         }         
         // The root node and no selection both produce an empty group name, so the title shows
         // only the view name.
         if ( (dmtn == null) || (dmtn.isRoot()) )
            szGroupName = "";
         else {
            Object object = dmtn.getUserObject();
            if ( object instanceof GspTreeNodeInfo ) {
               nodeInfo = (GspTreeNodeInfo)object;
               // Type 10 is a custom field 1 group, shown as its value followed by "All" and the
               // custom field 2 label; type 11 shows the custom field 1 value of its parent with
               // its own name.
               if ( nodeInfo.getType() == GspTreeNodeInfo.CF2_ALL_NODE ) {
                  String szCustomFieldAlias = (String)nodeInfo.getValue("Custom Field 1 Value");
                  szGroupName = szCustomFieldAlias + " - " + res.getString("JFrameExplorer_All") + " " + getCustomFieldLabel(CF2_ID, false);
               } else if ( nodeInfo.getType() == GspTreeNodeInfo.CF2_TYPE_NODE ) {
                  String szCustomFieldAlias = (String)nodeInfo.getValue("Custom Field 1 Value");
                  szGroupName = szCustomFieldAlias + " - " + nodeInfo.getName();
               } else
                  szGroupName = nodeInfo.getName();
            }
         }
      } else 
         szGroupName = res.getString("JFrameExplorer_All") + " " + szViewName;
      
      
      /* update the unit selector pane title */
      String szTitleFinal;
      if ( szGroupName.length() != 0 )
         szTitleFinal = szViewName + " - "+ szGroupName;
      else
         szTitleFinal = szViewName;

      // Label text is only set on the event dispatch thread; other callers hand it to invokeLater.
      if ( SwingUtilities.isEventDispatchThread() )
         jLabelUnitSelectorPaneTitle.setText(szTitleFinal);
      else
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               jLabelUnitSelectorPaneTitle.setText(szTitleFinal);
            }
         });
   }

   /**
    * Recreates the GroupSelectorPane based on what view is selected.
    */
   private void createSelectedView() throws ExceptionRequestFailed
   {
      switch ( m_nSelectedView ) {
         case VIEW_CF1_ID:
         case VIEW_FOLDERS_ID:
            // Custom field and folder views always need the group pane, so it is shown with a
            // 4-pixel divider at 160 pixels if it was hidden, then the tree is rebuilt.
            if ( !jPanelGroupSelectorPane.isVisible() ) {
               jPanelGroupSelectorPane.setVisible(true);
               jSplitPane1.setDividerSize(DEFAULT_DIVIDER_SIZE);
               jSplitPane1.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
            }
            createTreeNodes();
            break;
           default:
            // For other views the pane follows showsGroupSelectorPane. Hiding the pane collapses
            // the divider to 0, and the unit list is refreshed directly because no tree rebuild
            // will trigger it.
            boolean bIsGroupSelectorPaneVisible = showsGroupSelectorPane();
            if ( bIsGroupSelectorPaneVisible && jPanelGroupSelectorPane.isVisible() ) {
               createTreeNodes();
            } else if ( bIsGroupSelectorPaneVisible && !jPanelGroupSelectorPane.isVisible() ) {
               jSplitPane1.setDividerSize(DEFAULT_DIVIDER_SIZE);
               jSplitPane1.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
               jPanelGroupSelectorPane.setVisible(true);
               createTreeNodes();
            } else if ( !bIsGroupSelectorPaneVisible && jPanelGroupSelectorPane.isVisible() ) {
               jPanelGroupSelectorPane.setVisible(false);
               jSplitPane1.setDividerLocation(0);
               jSplitPane1.setDividerSize(0);
               updateUnitList();
            } else {
               updateUnitList();
            }
            break;
      }               
   }
   
   /**
    * Creates a new thread to setup the tree nodes.
    */
   private void createTreeNodes()
   {
      
      Trace.logInfo( "JFrameExplorer:createTreeNodes", "creating new thread to create the tree nodes" );
      // Tree nodes are built on a new thread so the database work does not block the event
      // dispatch thread.
      new ThreadCreateTreeNodes().start();
   }
   

   
   /**
    * Updates the unit list based on the view and group selection.
    */
   public void updateUnitList()
   {
      // An event handler can hold the lock while it waits for the event thread, so the event
      // thread hands the update to a new thread instead of waiting for the lock.
      if (SwingUtilities.isEventDispatchThread()) { new Thread(new Runnable() { public void run() { updateUnitList(); } }).start(); return; }
      // Updates are serialized on this lock so two callers cannot interleave detaching and
      // reattaching the listener or refiltering the model.
      synchronized (m_objectUpdateUnitListLock) {
         // The selection listener is detached while the model is refiltered so the row changes
         // caused by setFiltersAndHeaders do not fire selection handling mid-update; it is
         // reattached before the first row is selected below.
         jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
         disableJFrameExplorer();
         if ( !jPanelGroupSelectorPane.isVisible() ) {
            // the group selector pane is hidden, display all items
            Trace.logInfo("JFrameExplorer:doUpdateUnitList", "The Group Selector Pane is hidden, calling updateUnitLIstByView");
            m_atmul.setFiltersAndHeaders(getViewFilter(), UnitListFilter.DEFAULT, 1);
         }
         else {
            // the group selector pane is visible, gather what is selected and update
            Trace.logInfo("JFrameExplorer:doUpdateUnitList", "The Group Selector Pane is visible, calling updateUnitListByViewAndGroup");
            GspTreeNodeInfo selectedTreeNodeInfo = getSelectedTreeNodeInfo();
            m_atmul.setFiltersAndHeaders(getViewFilter(), getGroupFilter(selectedTreeNodeInfo), getColumnHeaderTypeByNodeType(selectedTreeNodeInfo));
         }
         jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);

         if (jTableUnitList.getRowCount() != 0) {
            // Selecting row 0 after reattaching the listener lets the listener react to the new
            // first row; with no rows there is nothing to select.
            jTableUnitList.getSelectionModel().setSelectionInterval(0, 0);
            updateTaskButtons();
         } else {  /* make sure task buttons are updated even if no row will be selected */
            updateTaskButtons();
         }

         updateStatusBar();
         updateUnitSelectorPaneTitlebar();
         enableJFrameExplorer();

         // make sure the search bar is turned off
         resetSearchBar();

         // now make sure the unit list has focus
         if ( !jPanelGroupSelectorPane.isVisible() ) {
            grabFocusSafely(jTableUnitList);
         }
      }
   }
   
   /**
    * Updates the task buttons based on what view is selected and what units are highlighted in the UnitList
    */
   private void updateTaskButtons()
   {
      if ( SwingUtilities.isEventDispatchThread() )
         updateTaskButtonsPanel();
      else
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               updateTaskButtonsPanel();
            }
         });
   }
   
   /**
    * Removes and creates the task buttons.
    */
   private void updateTaskButtonsPanel()
   {
      Trace.logInfo("JFrameExplorer:updateTaskButtonsPanel", "updating the task buttons");
      // All buttons are removed and re-added on every update so the panel matches the current view
      // and selection.
      jPanelTaskButtons.removeAll();
      
      // Clearing minimum and preferred sizes undoes the sizes set by the previous
      // ButtonPanel.equalize call, so sizes are recalculated from the current set of buttons.
      m_jbtNewAppliance.setMinimumSize(null);
      m_jbtNewAppliance.setPreferredSize(null);
      m_jbtProperties.setMinimumSize(null);
      m_jbtProperties.setPreferredSize(null);
      m_jbtAssignTo.setMinimumSize(null);
      m_jbtAssignTo.setPreferredSize(null);
      
      UnitInfo[] aui = (UnitInfo[])m_atmul.getSelectedUnits().toArray(new UnitInfo[0]);
      switch ( m_nSelectedView ) {
         case VIEW_APPLIANCES_ID:
            jPanelTaskButtons.add(m_jbtNewAppliance, null);
            // Properties and Assign To are offered only when exactly one unit is selected.
            if ( aui.length == 1 ) {
               jPanelTaskButtons.add(m_jbtProperties, null);
               jPanelTaskButtons.add(m_jbtAssignTo, null);
            }
            addNmmApplianceSpecificTaskButtons(aui);
            break;
            
         case VIEW_SERVERS_ID:
            if ( aui.length == 1 ) {
               jPanelTaskButtons.add(m_jbtProperties, null);
               jPanelTaskButtons.add(m_jbtAssignTo, null);
            }
            addNmmServerSpecificTaskButtons(aui);
            break;
            
         case VIEW_CF1_ID:
         case VIEW_FOLDERS_ID:
            jPanelTaskButtons.add(m_jbtNewAppliance, null);         
            if ( aui.length == 1 ) {
               jPanelTaskButtons.add(m_jbtProperties, null);
               jPanelTaskButtons.add(m_jbtAssignTo, null);
            }
            
            boolean isApplianceList = true;
            boolean isServerList = true;
            
            // The loop stops early once both flags are false, since a mixed selection can then be
            // neither an all-appliance nor an all-server list. An empty selection leaves both
            // flags true, so the server branch below runs with an empty array.
            for (int i = 0; (isApplianceList || isServerList) && (i < aui.length); i++) {
               isApplianceList &= aui[i].isAppliance();
               isServerList &= !(aui[i].isAppliance());
            }
            
            // Servers are checked first, so an empty selection takes the server path and asks
            // every NMM for device actions with no IDs.
            if (isServerList)
               addNmmServerSpecificTaskButtons(aui);
            else if (isApplianceList)
               addNmmApplianceSpecificTaskButtons(aui);
            break;
      }
      
      // enable the buttons
      Component[] ac = jPanelTaskButtons.getComponents();
      // Every button in the panel is enabled again after rebuilding, including any that were
      // disabled earlier.
      for (int i=0; i<ac.length; i++)
         ac[i].setEnabled(true);
      
      // equalize all of the button panel sizes
      ButtonPanel.equalize(jPanelTaskButtons);
      
      // set the task buttons panel size dynamically
      Dimension dimension = getTaskButtonsPanelSize();
      
      jPanelTaskButtons.setPreferredSize(dimension);
      
      // Invalidating the panel and its parent then validating the center panel forces the new
      // preferred size to be laid out.
      jPanelTaskButtons.invalidate();
      jPanelUnitSelectorPane.invalidate();
      jPanelCenter.validate();
      jPanelCenter.repaint();
   }
   
   /**
    * Gets the specific actions from the NMM for the Appliances selected and adds them to the task
    * buttons.
    *
    * @param apinfo  The ApplianceInfo object for the selected appliance
    */
   private void addNmmApplianceSpecificTaskButtons(ApplianceInfo apinfo)
   {
      addNmmApplianceSpecificTaskButtons(new UnitInfo[] {apinfo});
   }
   
   /**
    * Gets the specific actions from the NMM for the Appliances selected and adds them to the task buttons.
    *
    * @param au  The UnitInfo objects for the selected appliances
    */
   private void addNmmApplianceSpecificTaskButtons(UnitInfo[] au)
   {
      Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "getting actions from the NMMs for Appliance IDs");
      
      int[] anApplianceId = new int[au.length];
      
      /* make sure all of the appliances are from the same NMM */
      int nNmmID = 0;
      for (int i=0; i<au.length; i++) {
         if ( au[i].isAppliance() ) {
            ApplianceInfo apinfo = (ApplianceInfo)au[i];
            // Every appliance must share the NMM ID of the first one; the check is skipped at
            // index 0 because nNmmID holds no real ID until the first appliance sets it.
            if ( (i > 0) && (apinfo.getNmmID() != nNmmID) ) {
               Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get action items because appliances from separate NMM's were selected");
               return;
            }
            nNmmID = apinfo.getNmmID();
            anApplianceId[i] = apinfo.getID();
         } else {
            // A single server anywhere in the array aborts the whole method, so no
            // appliance-specific buttons are added for a mixed selection.
            Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get action items because at least one server was included in the argument list");
            return;
         }
      }

      /* get the actions from NMM */
      Vector vActionItems = new Vector();
      try {
         // A failure from the NMM is logged and swallowed; makeTaskButtons still runs with the
         // empty vector, so the panel keeps the generic buttons.
         mergeActionItems(vActionItems, getNmmSpecificActions(NmmDb.getNmm(nNmmID), anApplianceId, "Appliance"));
      } catch (Exception ecf) {
         Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get any action items for NMM ID="+nNmmID);
      }
      
      /* create task buttons from the ActionItems vector */
      makeTaskButtons(vActionItems, anApplianceId, "Appliance");
   }
   
   /**
    * Gets the specific actions from the NMM for the Servers selected and adds them to the task buttons.
    *
    * @param servinfo  The ServerInfo objects for the selected server
    */
   private void addNmmServerSpecificTaskButtons(ServerInfo servinfo)
   {
      addNmmServerSpecificTaskButtons(new UnitInfo[] {servinfo});
   }
   
   /**
    * Gets the specific actions from the NMM for the Servers selected and adds them to the task buttons.
    *
    * @param au  The UnitInfo objects for the selected server
    */
   private void addNmmServerSpecificTaskButtons(UnitInfo[] au)
   {
      Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "getting actions from the NMMs for Server IDs");
      
      int[] anServerId = new int[au.length];
      
      /* make sure all of the units are servers */
      for (int i=0; i<au.length; i++) {
         if ( au[i] instanceof ServerInfo )
            anServerId[i] = au[i].getID();
         else {
            Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "Failed to get action items because at least one appliance was included in the argument list");
            return;
         }
      }
      
      /* get the actions from NMM */
      Vector vActionItems = new Vector();
      // Server actions are gathered from every known NMM rather than one, because a server is not
      // tied to a single NMM here; each NMM's items are merged into the same vector.
      Iterator iterator = NmmDb.iterateNmms();
      while ( iterator.hasNext() ) {
         InterfaceAVWorksNMM interfaceavworksnmm = (InterfaceAVWorksNMM)iterator.next();
         Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "addNmmServerSpecificTaskButtons: Asking for NMM "  + interfaceavworksnmm.getID() );
         mergeActionItems(vActionItems, getNmmSpecificActions(interfaceavworksnmm, anServerId, "Device"));
      }
      
      /* create task buttons from the ActionItems vector */
      makeTaskButtons(vActionItems, anServerId, "Device");
   }
   
   /**
    * Iterates through the vector of ActionItems and skips those ActionItems that are not Task Buttons and adds the
    * rest to the task buttons.
    *
    * @param vActionItems  The vector of ActionItems
    * @param anUnitIds  The IDs of the selected units
    * @param szUnitType  The unit type (Appliance or Device)
    */
   private void makeTaskButtons(List vActionItems, int[] anUnitIds, String szUnitType)
   {
      for (Iterator iterator = vActionItems.iterator(); iterator.hasNext();) {
         ActionItem ai = (ActionItem)iterator.next();
         // Action items that are not task buttons are skipped here; each created button keeps the
         // IDs and unit type it was built with.
         if ( ai.isTaskButton() ) {
            Trace.logInfo("JFrameExplorer:addNmmSpecificTaskButtons", "creating task button=" + ai.getText());

            JButtonTask button = new JButtonTask();
            button.setBackground(Color.white);
            button.setForeground(Color.black);
            button.setFont(new Font("Dialog", Font.PLAIN, 10));
            button.setBorder(null);
            button.setBorderPainted(false);
            button.setIcon(ai.getIcon());
            button.setText(ai.getText());
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            button.setRequestFocusEnabled(false);
            // Each button carries the selected IDs at creation time, so the buttons must be
            // rebuilt when the selection changes.
            button.addActionListener(new AbstractActionTaskButton(ai, anUnitIds, szUnitType));
            jPanelTaskButtons.add(button, null);
         }
      }
   }

   /**
    * Initializes the drag source for jTableUnitList and the drop target for jTreeGroups
    */
   private void initDragAndDrop()
   {
         /* initialize the drag source and gesture listener for the unitlist table */
         m_dragSource = DragSource.getDefaultDragSource();
         m_dslDragSourceListener = new UnitListDragSourceListener();
         m_dglDragGestListener = new UnitListDragGestureListener();
         m_dglDragGestRecognizer = m_dragSource.createDefaultDragGestureRecognizer(
               jTableUnitList, m_nDragDropActions, m_dglDragGestListener);

         /* initialize the drop target listener for the treegroups tree */
         m_dtlDropTargetListener = new TreeGroupDropTargetListener();
         // The tree accepts drops with the same action set the table offers as a drag source,
         // which is move only.
         m_dropTarget = new DropTarget(jTreeGroups, m_nDragDropActions, m_dtlDropTargetListener, true);
   }

   /**
    * Overrides <code>setCursor</code>.  When called with a <code>Cursor.WAIT_CURSOR</code>
    * then this will call <code>disableJFrameExplorer</code>.  When called with
    * <code>Cursor.DEFAULT_CURSOR</code> it will call <code>enableJFrameExplorer</code>.
    *
    * @param   cursor The new cursor.
    *
    * @see #disableJFrameExplorer
    * @see #enableJFrameExplorer
    */
   public void setCursor(Cursor cursor)
   {
      // The wait cursor also blocks input through the glass pane and the default cursor unblocks
      // it; any other cursor leaves the blocking state as it is.
      if (cursor.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)))
         disableJFrameExplorer();
      else if (cursor.equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)))
         enableJFrameExplorer();
      super.setCursor(cursor);
   }

   /**
    * Disables JFrameExplorer by showing its glass pane.
    */
   private void disableJFrameExplorer()
   {
      // The glass pane is shown and given focus so clicks and keystrokes do not reach the frame
      // while it is busy. Off the event dispatch thread the same method is queued to run there.
      final Component component = getGlassPane();
      if (SwingUtilities.isEventDispatchThread())
      {
         component.setVisible(true);
         component.requestFocusInWindow();
      }
      else SwingUtilities.invokeLater(new Runnable() { public void run() { disableJFrameExplorer(); }});
   }

   /** The component the glass pane took the focus from; it gets it back when the frame is enabled. */
   private Component m_compFocusBeforeDisable = null;

   /**
    * Enables JFrameExplorer by hiding its glass pane and giving the focus back where it was.
    */
   private void enableJFrameExplorer()
   {
      final Component component = getGlassPane();
      if (SwingUtilities.isEventDispatchThread())
      {
         component.setVisible(false);
         if (m_compFocusBeforeDisable != null)
            m_compFocusBeforeDisable.requestFocusInWindow();
         m_compFocusBeforeDisable = null;
      }
      else SwingUtilities.invokeLater(new Runnable() { public void run() { enableJFrameExplorer(); }});
   }

   private void grabFocusSafely(final Object component)
   {
      // Null and non-JComponent arguments are ignored without error.
      if(component == null || !(component instanceof JComponent)){
         return;
      }

      if (SwingUtilities.isEventDispatchThread())
      {
         ((JComponent)component).grabFocus();
      }
      else SwingUtilities.invokeLater(new Runnable() { public void run() { ((JComponent)component).grabFocus(); }});
   }

   /**
    * Gets the units that belong to the given tree node.
    *
    * @param gspNodeInfo  The GspTreeNodeInfo of the node.  Passing null returns an empty array.
    * @return UnitInfo[]  The units of the node, or an empty array for an unknown node type.
    */
   private UnitInfo[] getUnitListByNodeType(GspTreeNodeInfo gspNodeInfo) throws ExceptionRequestFailed
   {
      // A null node yields an empty array rather than null.
      if ( gspNodeInfo == null) {
         return new UnitInfo[0];
      }

      UnitInfo[] au = null;
      switch ( gspNodeInfo.getType() ) {
         // Types 8 and 13 both return all units; an empty string for types 2 and 5 asks for all
         // appliances or all servers, while types 3 and 6 pass the node name as the unit type.
         case GspTreeNodeInfo.CF1_ALL_UNITS_NODE:
            au = UnitsDb.getAllUnits();
            break;
         case GspTreeNodeInfo.APPLIANCES_ALL_NODE:
            au = UnitsDb.getApplianceList("");
            break;
         case GspTreeNodeInfo.APPLIANCES_TYPE_NODE:
            au = UnitsDb.getApplianceList(gspNodeInfo.getName());
            break;
         case GspTreeNodeInfo.SERVERS_ALL_NODE:
            au = UnitsDb.getServerList("");
            break;
         case GspTreeNodeInfo.SERVERS_TYPE_NODE:
            au = UnitsDb.getServerList(gspNodeInfo.getName());
            break;
         case GspTreeNodeInfo.CF2_ALL_NODE:
         	au = UnitsDb.getCustomField1Units((String)gspNodeInfo.getValue("Custom Field 1 Value"));
            break;
         case GspTreeNodeInfo.CF2_TYPE_NODE:
         	au = UnitsDb.getCustomField2Units((String)gspNodeInfo.getValue("Custom Field 1 Value"), gspNodeInfo.getName());
            break;
         case GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE:
         	au = UnitsDb.getAllUnits();
         	break;
         case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
            au = UnitsDb.getUnitsInFolder((String)gspNodeInfo.getValue("FOLDER ID"));
            break;
         default:
            au = new UnitInfo[0];
            break;
      }

      return au;
   }
   
   /**
    * Gets the group filter based on what tree node is selected.
    *
    * @param gspNodeInfo  The GspNodeInfo of the selected node in the Group Selector Pane. Passing null returns UnitListFilter.NONE.
    * @return UnitListFilter  The group filter.  It returns UnitListFilter.DEFAULT if a node for all units, all appliances
    *                         or all servers was selected.  If a unit type was selected it returns
    *                         UnitListFilter.getUnitTypeFilter.  If a CustomField1 or a CustomField2 was selected then it
    *                         will return UnitListFilter.getCustom1ValueFilter or UnitListFilter.getCustom2ValueFilter,
    *                         respectively.  For a folder it returns UnitListFilter.getFolderFilter.
    */
   private UnitListFilter getGroupFilter(GspTreeNodeInfo gspNodeInfo)
   {
      
      // A null node gives NONE, while the all-units, all-appliances and all-servers nodes give
      // DEFAULT.
      if ( gspNodeInfo == null )
         return UnitListFilter.NONE;
      
      switch ( gspNodeInfo.getType() ) {
         case GspTreeNodeInfo.APPLIANCES_ALL_NODE:
         case GspTreeNodeInfo.SERVERS_ALL_NODE:
         case GspTreeNodeInfo.CF1_ALL_UNITS_NODE:
         case GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE:
            return UnitListFilter.DEFAULT;
            
         case GspTreeNodeInfo.APPLIANCES_TYPE_NODE:
         case GspTreeNodeInfo.SERVERS_TYPE_NODE:
            return UnitListFilter.getUnitTypeFilter(gspNodeInfo.getName());
            
         case GspTreeNodeInfo.CF2_ALL_NODE: {
            String szCustomField1Value = (String)gspNodeInfo.getValue("Custom Field 1 Value");
            return UnitListFilter.getCustom1ValueFilter(szCustomField1Value);
         }

         case GspTreeNodeInfo.CF2_TYPE_NODE: {
            String szCustomField1Value = (String)gspNodeInfo.getValue("Custom Field 1 Value");
            return UnitListFilter.getCustom2ValueFilter(szCustomField1Value, gspNodeInfo.getName());
         }

         case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
            return UnitListFilter.getFolderFilter((String)gspNodeInfo.getValue("FOLDER ID"));

      }
      
      // Unknown node types also fall through to NONE.
      return UnitListFilter.NONE;
   }
    
    /**
     * This class makes an ESC keypress close the popup window.
     * When it closes, it clears the highlighted entry and removes its key listener from the invoker.
     */
    private class JPopupMenuKeyListener extends JPopupMenu
    {
		KeyAdapter m_keyAdapter;
		
		@Override
		public void setVisible(boolean bVisible)
		{
			// This acts only when a visible menu is being hidden. A repeated setVisible(false)
			// then does not clear the selection or remove the listener a second time.
			if (!bVisible && isVisible())
			{
                ((DefaultSingleSelectionModel) getSelectionModel()).clearSelection();

				// The listener is removed from the invoker. createAndShowPopupMenu registers the
				// adapter on the frame itself, and it removes it from there in its ESC handler.
				getInvoker().removeKeyListener(m_keyAdapter);
			}
			super.setVisible(bVisible);
		}
		
		public void setKeyAdapter(KeyAdapter keyAdapter)
		{
			m_keyAdapter = keyAdapter;
		}
    }

	/**
	 * Returns the proper column header type based on the selected tree node in the group tree
	 * 
	 * @param tni
	 * @return the column header type, 0 if there is none for the node
	 */
	private int getColumnHeaderTypeByNodeType(GspTreeNodeInfo tni)
    {
		int nReturn = AbstractTableModelUnitList.COLUMN_HEADERS_NONE;
		
		if (tni == null)
		{
			nReturn = AbstractTableModelUnitList.COLUMN_HEADERS_NONE;			
		}
		
		else
		{
			// Node types not listed here keep the return value 0, meaning no column header.
			switch (tni.getType())
			{
				case GspTreeNodeInfo.APPLIANCES_ALL_NODE:
				case GspTreeNodeInfo.SERVERS_ALL_NODE:
				case GspTreeNodeInfo.CF1_ALL_UNITS_NODE:
				case GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE:
				case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
					nReturn = AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3;
					break;
				case GspTreeNodeInfo.APPLIANCES_TYPE_NODE:
				case GspTreeNodeInfo.SERVERS_TYPE_NODE:
					nReturn = AbstractTableModelUnitList.COLUMN_HEADERS_NAME_CF1_CF2_CF3;
					break;
				case GspTreeNodeInfo.CF2_ALL_NODE:
					nReturn = AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF2_CF3;
					break;
				case GspTreeNodeInfo.CF2_TYPE_NODE:
					nReturn = AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF3;
					break;
			}
		}
		
		return nReturn;
	}
	
	/**
	 * return the view filter that should be applied for the selected view
	 * 
	 * @return
	 */
	private UnitListFilter getViewFilter()
	{
		UnitListFilter unitlistfilterReturn = null;
		
		// View 1 uses the appliance filter and view 2 the server filter. Any other view value
		// falls back to DEFAULT.
		switch (m_nSelectedView)
		{
			case VIEW_APPLIANCES_ID:
				unitlistfilterReturn = UnitListFilter.getApplianceFilter();
				break;
			case VIEW_SERVERS_ID:
				unitlistfilterReturn = UnitListFilter.getServerFilter();
				break;
			default:
				unitlistfilterReturn = UnitListFilter.DEFAULT;
				break;
		}
		
		return unitlistfilterReturn;
	}
	
	public boolean isValidDragAndDrop(DropTargetEvent dte)
	{
		boolean bReturn = false;
		
		// get access to the drop target - use it as a JTree
		DropTargetContext dtc = dte.getDropTargetContext();
		JTree jtreeTarget = null;
		Point ptMouseLoc = null;
		GspTreeNodeInfo tni = null;
		

		Component compContext = dtc.getComponent();
		if (compContext instanceof JTree)
		{
			jtreeTarget = (JTree)compContext; 
			
			// Any event that is not a drag event is cast as a drop event. Callers may pass only
			// these two kinds; any other subtype throws ClassCastException.
			if (dte instanceof DropTargetDragEvent)
            {
                DropTargetDragEvent dtde = (DropTargetDragEvent) dte;
                ptMouseLoc = dtde.getLocation();
            }
            
            else
            {
                DropTargetDropEvent dtde = (DropTargetDropEvent) dte;
                ptMouseLoc = dtde.getLocation();
            }
			
			// This is null when the pointer is over no row, or over a row without GspTreeNodeInfo.
			// Both cases reject the drop.
			tni = getTreeNodeByLoc(jtreeTarget, ptMouseLoc);
		}
		
		
		
		// no tree node under the mouse means no valid drop
		if (tni != null)
		{
			int nType = tni.getType();

			// only views 3 and 4 accept drops, and not onto some node types
			switch (m_nSelectedView)
			{
				// View 3 rejects drops onto node types 10, 7 and 8. View 4 rejects drops onto
				// types 12 and 13. All other views reject every drop.
				case VIEW_CF1_ID:
					if ( (nType != 10) &&
							(nType != 7) &&
							(nType != 8) )
					{
						bReturn = true;
					}
					break;

				case VIEW_FOLDERS_ID:
					if ( (nType != 12) &&
							(nType != 13) )
					{
						bReturn = true;
					}
					break;

				default:
					bReturn = false;
			}
		}

		return bReturn;
	}

	/**
	 * get the GspTreeNodeInfo for the specified TreePath
	 * 
	 * @param tp
	 * @return
	 */
	private GspTreeNodeInfo getTreeNodeByPath(TreePath tp)
    {
		// the drop target would be an object of DefaultMutableTreeNode type as a leaf
		DefaultMutableTreeNode dmtnTarget = null;
		Object targetNodeObject = null;
		GspTreeNodeInfo tniTarget = null;

		if (tp == null)
		{
			return null;
		}
		
		dmtnTarget = (DefaultMutableTreeNode)tp.getLastPathComponent();

		if (dmtnTarget == null)
		{
			return null;
		}

		targetNodeObject = dmtnTarget.getUserObject();

		// The instanceof check alone would also reject null. Either way, a node holding some other
		// object yields null.
		if ( (targetNodeObject == null) || !(targetNodeObject instanceof GspTreeNodeInfo) )
		{
			return null;
		}
	
		tniTarget = (GspTreeNodeInfo)targetNodeObject;

		return tniTarget;
    }

	/**
	 * get the GspTreeNodeInfo at the specified location in the tree
	 * 
	 * @param jt
	 * @param ptMouseLoc
	 * @return
	 */
	private GspTreeNodeInfo getTreeNodeByLoc(JTree jt, Point ptMouseLoc)
    {
		TreePath tp = null;

		// This is null when the point is not over a row.
		tp = jt.getPathForLocation(ptMouseLoc.x,ptMouseLoc.y);

		if (tp == null)
		{
			return null;
		}
		
		return getTreeNodeByPath(tp);
    }

    /**
     * Create an image of the table cell together with the square NO_DROP icon
     * using the displaying row index, cell rectangle for row and column 0, and mouse location
     * 
     * @param nViewRowIndex
     * @param rectTableCell0
     * @param ptMouseLoc
     */
    private void createNoDropBufImage(int nViewRowIndex, Rectangle rectTableCell0, Point ptMouseLoc)
    {
        // first create a buffered image of the NO_DROP icon image
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);        

        // create a graphics instance to create the image
        Graphics g;
        Point pLowerLeft;
        int nCellHeight = (int)rectTableCell0.getHeight();
        int nCellWidth;

        int nIconWidth = ii.getIconWidth();
        int nIconHeight = ii.getIconHeight();

        // get the JLable component from the table to use normal painting methods
        int nColToDraw;
        
        nColToDraw = 0;

        // get a cell renderer to use for the image of the cell
        TableCellRenderer tcr = jTableUnitList.getCellRenderer(nViewRowIndex, nColToDraw);

        // get a rendered component to use for the image of the cell
        JLabel jlCell = ((JLabel)tcr.getTableCellRendererComponent(jTableUnitList, jTableUnitList.getValueAt(nViewRowIndex, nColToDraw), false, false, nViewRowIndex, nColToDraw));

        // save original opacity, then remove it to set to transparent
        boolean bOriginalOpacity = jlCell.isOpaque();
        // The renderer component is also what the table paints with. Opacity is cleared only while
        // it is copied here, and restored right after.
        jlCell.setOpaque(false);

        FontMetrics fm = jlCell.getFontMetrics(jlCell.getFont());
        g = jlCell.getGraphics();
        Rectangle2D rect2dStringBounds = fm.getStringBounds(jlCell.getText(), g);;        

        // This is the width actually used by the label. With an icon 16 wide, a gap of 4 and text
        // 100 wide it gives 16 + 2*4 + 100 = 124. The renderer must return a JLabel that has an
        // icon, or this line throws.
        int nCellWidthUsed = jlCell.getIcon().getIconWidth() + (2 * jlCell.getIconTextGap()) + (int)rect2dStringBounds.getWidth();
        
        nCellWidth = nCellWidthUsed;
        
        // size that cell as needed
        jlCell.setSize(nCellWidthUsed, nCellHeight);

        // create a buffered image using just the height and width needed, with a transparent background
        m_biNoDrop = new BufferedImage(nCellWidth, nCellHeight+nIconHeight, BufferedImage.TYPE_INT_ARGB_PRE);
        
        // set up graphics for drawing the image
        Graphics2D g2d = m_biNoDrop.createGraphics(); 


        // set transparency
        float fAlpha = 0.7F;

        // SRC writes the cell pixels at 70% alpha instead of blending them, so the image starts
        // translucent.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, fAlpha));

        // draw the cell data to the buffered image
        // this version uses the actual rendered JComponent for that cell
        jlCell.paint(g2d);

        // reset the original opaqueness
        jlCell.setOpaque(bOriginalOpacity);

        // draw the no drop icon to the buffered image,
        // fully opaque and behind the cell data
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 1.0F));

        // The y value is half the cell icon height minus the pointer offset. A 16-pixel icon gives
        // 8 - 8 = 0.
        pLowerLeft = new Point(0, (jlCell.getIcon().getIconHeight() / 2) - (m_nPixelsOffsetNoDrop));

        ii.paintIcon(null, g2d, pLowerLeft.x, pLowerLeft.y);


        // remember to dispose of graphics object
        g2d.dispose();
        
    }

    /**
     * Create an image of the table cell
     * using the displaying row index, cell rectangle for row and column 0, and mouse location
     * <br>Uses the actual JLabel from the table, and paints colors from the label
     * 
     * @param nViewRowIndex
     * @param rectTableCell0
     * @param ptMouseLoc
     */
    private void createDropBufImage(int nViewRowIndex, Rectangle rectTableCell0, Point ptMouseLoc)
    {
        // the icon height reserves room below the cell image
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);        

        // create a graphics instance to create the image
        Graphics g;
        int nCellHeight = (int)rectTableCell0.getHeight();
        int nCellWidth;

        int nIconHeight = ii.getIconHeight();

        // get the JLable component from the table to use normal painting methods
        int nColToDraw;
        
        nColToDraw = 0;

        // get a cell renderer to use for the image of the cell
        TableCellRenderer tcr = jTableUnitList.getCellRenderer(nViewRowIndex, nColToDraw);

        // get a rendered component to use for the image of the cell
        JLabel jlCell = ((JLabel)tcr.getTableCellRendererComponent(jTableUnitList, jTableUnitList.getValueAt(nViewRowIndex, nColToDraw), false, false, nViewRowIndex, nColToDraw));

        // save original opacity, then remove it to set to transparent
        boolean bOriginalOpacity = jlCell.isOpaque();
        jlCell.setOpaque(false);

        // set up some data members
        FontMetrics fm = jlCell.getFontMetrics(jlCell.getFont());
        g = jlCell.getGraphics();
        Rectangle2D rect2dStringBounds = fm.getStringBounds(jlCell.getText(), g);;        

        int nCellWidthUsed = jlCell.getIcon().getIconWidth() + (2 * jlCell.getIconTextGap()) + (int)rect2dStringBounds.getWidth();
        
        nCellWidth = nCellWidthUsed;
        
        // size that cell as needed
        jlCell.setSize(nCellWidthUsed, nCellHeight);

        // create a buffered image using just the height and width needed, with a transparent background
        m_biDrop = new BufferedImage(nCellWidth, nCellHeight+nIconHeight, BufferedImage.TYPE_INT_ARGB_PRE);
       
        // set up graphics for drawing the image
        Graphics2D g2d = m_biDrop.createGraphics(); 


        // set transparency
        float fAlpha = 0.7F;

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, fAlpha));

        // draw the cell data to the buffered image
        // this version uses the actual rendered JComponent for that cell
        jlCell.paint(g2d);

        // reset the original opaqueness
        jlCell.setOpaque(bOriginalOpacity);

        // remember to dispose of graphics object
        g2d.dispose();
        
    }

    /**
     * m_biNoDrop must already have been built by createNoDropBufImage; this method only draws it.
     */
    private void updateNoDropBufImage(Point pMouseLoc)
    {
        // draw the NO_DROP buffered image at the current mouse location
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);
        
        int nIconWidth = ii.getIconWidth();
        int nIconHeight = ii.getIconHeight();

        // set up graphics for drawing the image
        Graphics2D g2d = (Graphics2D) jTreeGroups.getGraphics();

        // restore the tree contents under the NO_DROP icon
        // erase everything
        jTreeGroups.paintImmediately(jTreeGroups.getBounds());

        // set up the rectangle to indicate the icon location at the mouse pointer, offset as specified
        m_r2dNoDrop.setRect(pMouseLoc.x - m_nPixelsOffsetNoDrop,
                            pMouseLoc.y - m_nPixelsOffsetNoDrop,
                            (double)(m_biNoDrop.getWidth()),
                            (double)(m_biNoDrop.getHeight())
                            );
        
        // draw the updated buffered image
        g2d.drawImage(m_biNoDrop, AffineTransform.getTranslateInstance(m_r2dNoDrop.getX(), m_r2dNoDrop.getY()), null);

        // remember to dispose of graphics object
        g2d.dispose();        
    }

    /**
     * m_biDrop must already have been built by createDropBufImage.
     */
    private void updateDropBufImage(Point pMouseLoc)
    {
        // draw the drop buffered image at the current mouse location
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);
        
        int nIconWidth = ii.getIconWidth();
        int nIconHeight = ii.getIconHeight();

        // set up graphics for drawing the image
        Graphics2D g2d = (Graphics2D) jTreeGroups.getGraphics();

        // restore the tree contents under the image
        // erase everything
        jTreeGroups.paintImmediately(jTreeGroups.getBounds());

        // set up the rectangle to indicate the icon location at the mouse pointer, offset as specified
        m_r2dDrop.setRect(pMouseLoc.x - m_nPixelsOffsetNoDrop,
                            pMouseLoc.y - m_nPixelsOffsetNoDrop,
                            (double)(m_biDrop.getWidth()),
                            (double)(m_biDrop.getHeight())
                            );
        
        // draw the updated buffered image
        g2d.drawImage(m_biDrop, AffineTransform.getTranslateInstance(m_r2dDrop.getX(), m_r2dDrop.getY()), null);

        // remember to dispose of graphics object
        g2d.dispose();        
    }

    private void updateDragCursor(Cursor c)
    {
        // This sets the stored m_cursorDrag on the active drag. When no drag is in progress it
        // does nothing.
        if (m_dscDragSourceContext != null)
        {
            m_dscDragSourceContext.setCursor(m_cursorDrag);
        }
    }

    private Cursor getCustomCursorFromIcon(URL urlDragCursor, URL urlDragCursor64)
    {
        // get the system toolkit
        Toolkit toolkit = Toolkit.getDefaultToolkit();
    
        // set up some defaults in case not found
        Image image = null;
        Cursor cursorReturn = null;     
        URL urlCursor = null;
        Point pointHotSpot = new Point(13,12);
        String strCursorName = "DragCursor";
        int nCursorDefaultWidth = 64;
        int nCursorDefaultHeight = 64;

        // use this as default
        cursorReturn = DragSource.DefaultMoveNoDrop;

        // get best size specified for the cursor
        // getBestCursorSize(width, height)
        Dimension d= toolkit.getBestCursorSize(nCursorDefaultWidth, nCursorDefaultHeight);

        {
            // A best size of 0 means custom cursors are not supported. The default no-drop cursor
            // is returned in that case.
            if (d.getWidth() != 0.0)
            {
                // A best size under 64 uses the small image, and anything else uses the 64-pixel
                // one. The hot spot stays at (13,12) in both.
                if (d.getWidth() < 64)
                {
                    urlCursor = urlDragCursor;
                    ImageIcon iiCursorIcon = new ImageIcon(urlCursor);
		                    // create an awt image to use with toolkit method
                    image = iiCursorIcon.getImage();
                }
            
                else
                {
                    urlCursor = urlDragCursor64;
                    ImageIcon iiCursorIcon = new ImageIcon(urlCursor);
		                    // create an awt image to use with toolkit method
                    image = iiCursorIcon.getImage();
                }
            
            
                // create a cursor using the specified image
                cursorReturn = toolkit.createCustomCursor(image, pointHotSpot, urlCursor.getFile());
            }
        }
            
        return cursorReturn;
    }

    private static void initializeDirectDraw()
    {
    	// set system property on Windows systems
    	String osname = System.getProperty("os.name");

    	// Only Windows reads the file. On other systems m_bDirectDraw keeps the branding default
    	// from its static initializer, and sun.java2d.noddraw is never set.
    	if (osname.startsWith("Windows"))
    	{
			try
			{
				// find the flag in the .properties file
	            String strPropFullPathname = AVWorksService.getDBasePath() + File.separator + "ddraw.properties";
				FileInputStream fis = new FileInputStream(new File(strPropFullPathname));
				Properties propert = new Properties();
				propert.load(fis);
				fis.close();

				// Only "true" or "false", trimmed and in any case, override the default. Any other
				// value, or no key at all, reaches the last branch and uses the branding default.
				String strFlag = propert.getProperty("DirectDraw", "default");
				
				strFlag = strFlag.trim();
				
				if (strFlag.equalsIgnoreCase("true"))
				{
					m_bDirectDraw = true;
				}
				else if (strFlag.equalsIgnoreCase("false"))
				{
					m_bDirectDraw = false;
				}
				else 
				{
					m_bDirectDraw = AVWorksBranding.getDefaultDirectDraw();
				}
			}
					
			catch (Exception e)
			{
				m_bDirectDraw = AVWorksBranding.getDefaultDirectDraw();
			}

			finally
			{
				// This runs on every path, including after an exception. The property is set only
				// when DirectDraw ends up off, and Java2D reads it only at startup, so this must
				// run before any window or image is created.
				if (!m_bDirectDraw)
				{
					System.setProperty("sun.java2d.noddraw", "true");
				}
			}
		}
	}

	public static boolean isDirectDraw()
	{
		return m_bDirectDraw;
	}

	public static void setDirectDraw(boolean b)
	{
		m_bDirectDraw = b;
	}

	/**
    * Create a popup menu and show it
    * 
    * @param nViewRowIndex
    * @param nX
    * @param nY
    */
    private void createAndShowPopupMenu(int nViewRowIndex, int nX, int nY)
    {
    	// The status text is saved before menu items start changing it on hover, so ESC can put it
    	// back.
    	m_szLastStatusValue = jLabelStatus.getText();
    	
        // After this the selection holds exactly this row. That makes the selected-row checks for
        // Delete and Rename below true, so both items are always added.
        jTableUnitList.clearSelection();
        jTableUnitList.addRowSelectionInterval(nViewRowIndex,nViewRowIndex);
        
        UnitInfo 	ui = m_atmul.getRow(nViewRowIndex);

        JPopupMenuKeyListener popupmenu = new JPopupMenuKeyListener();

        popupmenu.setBorder(new BevelBorder(BevelBorder.RAISED));
		final KeyAdapter keyadapterPopup = new KeyAdapter() 
		{                                
			public void keyTyped(KeyEvent e) 
			{
				char cKeyPressed = e.getKeyChar();

				// In keyTyped the ESC character has the same code as VK_ESCAPE (27), so the char
				// can be compared to the key code directly.
				if (cKeyPressed == KeyEvent.VK_ESCAPE)
				{
					// Hiding the menu removes the adapter from the invoker table. The next call
					// removes it from this frame, where line 674 registered it.
					popupmenu.setVisible(false);//This should remove the key listener
					removeKeyListener(this);
					jLabelStatus.setText(m_szLastStatusValue);
					// The event is consumed so the ESC does not reach other listeners once the
					// menu has handled it.
					e.consume();
				}

			}
		};
        
		popupmenu.setKeyAdapter(keyadapterPopup);
		this.addKeyListener(keyadapterPopup);

		// hash the long labels into the popup menu
		String szApplianceSingular = BrandingInfo.getApplianceNameSingular();
		String szServerSingular = BrandingInfo.getServerNameSingular();
        
        {
            // get all the known actions for this unit
            // add actions to the popup menu in the order given
            boolean bAllActions = true;
            // true asks for every action the unit's NMMs offer, not just the primary ones.
            ActionItem[] ais = getActionsForUnit(ui, bAllActions);
            String type = getDeviceType(ui);

            populateMenu(popupmenu, ais, ui.getID(), type);
            
            //Check whether popup menu added any option else only display Assign to/Delete
            if (popupmenu.getComponentCount() > 0)
            {
            	popupmenu.addSeparator();            
            }
        }
        
		// add menu item for Delete, only allowed with a selection
		if (jTableUnitList.getSelectedRowCount() >= 1)
		{
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_Edit_Delete"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular});
			JMenuItemStatus jmiDelete = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmiDelete.setText(res.getString("JFrameExplorer_Delete"));  //$NON-NLS-1$
			jmiDelete.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionDelete();
				}
			});
		}
		
		// add menu item for Rename
		if (jTableUnitList.getSelectedRowCount() >= 1)
		{
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_Edit_Rename"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular});
			JMenuItemStatus jmi = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmi.setText(res.getString("JFrameExplorer_Rename"));  //$NON-NLS-1$
			jmi.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionRename();
				}
			});
		}
			
		// add first tier options: Assign To,Properties
		{
			String szCustomCaption1 = getCustomFieldLabel(CF1_ID,true);
			String szCustomCaption2 = getCustomFieldLabel(CF3_ID,true);
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular, szCustomCaption1, szCustomCaption2});
			JMenuItemStatus jmi = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmi.setText(res.getString("JFrameExplorer_Assign_To"));  //$NON-NLS-1$
			jmi.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionAssignTo();
				}
			});
			// create the separator
			popupmenu.addSeparator();
		}

		
		// add menu item for Properties
		{
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_View_Properties"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular});
			JMenuItemStatus jmi = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmi.setText(res.getString("JFrameExplorer_Properties"));  //$NON-NLS-1$
			jmi.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionViewProperties();
				}
			});
		}		
		
		
		// set the popup menu
		popupmenu.show(jTableUnitList, nX, nY);
	}
    
    /**
     * Launches the default action for the given unit
     * 
     * @param unitInfo
     */
    private void launchDefaultActionForUnit(UnitInfo unitInfo)
    {
        // disable this window to prevent repeated launches of an action
        try
        {
            // The frame stays disabled only while actions are chosen and handed off. launchItem
            // returns as soon as its thread starts, so the frame is enabled again before the
            // action itself finishes.
            disableJFrameExplorer();
            
            // find the primary actions to associate with the click and launch one.
            ActionItem[] items = getActionsForUnit(unitInfo, false);
            // No action for the unit means nothing happens and nothing is shown.
            if (items.length == 0)
            {
                //do nothing -- no action to launch for this unit
            }

            else if (items.length == 1)
            {
                launchItem(items[0], unitInfo);
            }

            else
            {
                //prompt user to choose an item...
                getItemToLaunchFromUser(items, unitInfo);
            }
        }
        
        finally
        {
            // The finally block re-enables the frame even when getting actions or launching
            // throws.
            enableJFrameExplorer();
        }
    }

    /**
     * Given an array of action items, show a dialog that allows the user to choose
     * the item to launch.  If the user cancels (or the dialog fails) do nothing.
     * @param actionItems
     * @param unitInfo
     */
    private void getItemToLaunchFromUser(ActionItem[] actionItems, UnitInfo unitInfo)
    {
        Trace.logInfo("JFrameExplorer", "getItemToLaunchFromUser(" + StringUtilities.arrayToString(actionItems) + ")");
        // show the dialog
        try
        {
            JDialogActionChooser cChooser = new JDialogActionChooser(this, actionItems);
            cChooser.setLocationRelativeTo(this);
            cChooser.setVisible(true);
            // The chosen item is launched only on OK. Cancel, or any exception while building or
            // showing the chooser, launches nothing and is only logged.
            if (cChooser.m_bOK)
            {
                launchItem(cChooser.m_itemChosen, unitInfo);
            }
        }
        
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:getItemToLaunchFromUser", "failed to launch JDialogActionChooser");
        }
    }

    /**
     * Launch the given item
     * @param item
     * @param unitInfo
     */
    private void launchItem(final ActionItem item, final UnitInfo unitInfo)
    {
        //start a new thread for launching so that the GUI does not
        //hang if an action hangs
        
        Runnable r = new Runnable()
        {
            public void run()
            {
                try
                {
                    InterfaceAVWorksNMM nmm = NmmDb.getNmm(item.getNmmID());
                    nmm.performAction(unitInfo.getID(), getDeviceType(unitInfo), item);
                }
                
                catch (ExceptionRequestFailed e)
                {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "The peformAction method failed for NMM ID=" + item.getNmmID() +
                        " Unit ID=" + unitInfo.getID() + " Action name=" + item.getText());
                }
                
                catch (Exception e)
                {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "Failed to launch the default action for NMM ID=" + item.getNmmID() +
                        " Unit ID=" + unitInfo.getID() + " Action name=" + item.getText(), e);
                    String errorMessage = res.getString("JFrameExplorer_Could_Not_Execute_Default_Action");
                    Message.show(JFrameExplorer.this, errorMessage);
                }
            }       
        };
        // Each launch gets its own thread, so a hanging action blocks that thread and not the GUI.
        new Thread(r).start();
    }
    
    /**
     * populate the popup menu with items from the specified array of ActionItems
     * @param jpMenu
     * @param ais
     * @param nID
     * @param szUnitType
     */
    private void populateMenu(JPopupMenuKeyListener jpMenu, ActionItem[] ais, int nID, String szUnitType)
    {
        ActionItem itemAction = null;

        for (int i = 0; i < ais.length; i++)
        {
            itemAction = ais[i];
            Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", "found item " + itemAction.getText());
            
            // Items that are not menu items are skipped, though they still count for launching.
            if (itemAction.isMenuItem())
            {
                Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", "creating menu=" + itemAction.getText());
                // Newlines are replaced with spaces so multi-line action text shows on one menu
                // line.
                String szItemText = itemAction.getText().replace('\n', ' ');
                String szToolTipText = itemAction.getTooltip();
                JMenuItemStatus jmi = (JMenuItemStatus)jpMenu.add(new JMenuItemStatus(szToolTipText, jLabelStatus));
                jmi.setText(szItemText);

                // The unit ID is wrapped in a one-element array for the action handler.
                jmi.addActionListener(new AbstractActionTaskButton(itemAction, new int[] {nID}, szUnitType));
            }
        }
    }

    /**
     * get an array of all the actions that can be performed on the given unit
     * @param unitInfo
     * @param bAllActions - true => return all actions; false => only return the primary
     *                              (default) actions for the unit
     * @return
     */
    private ActionItem[] getActionsForUnit(UnitInfo unitInfo, boolean bAllActions)
    {
        //collect actions from all NMMs
        Vector vActionItems = new Vector();
        String type = getDeviceType(unitInfo);
        
        //if the nmm id is set, use that nmm and no other
        for (Iterator iterNmms = iterateNmmsForUnit(unitInfo); iterNmms.hasNext();)
        {
            ActionItem[] actionItems = getNmmSpecificActions((InterfaceAVWorksNMM)iterNmms.next(), unitInfo.getID(), type);
            // With bAllActions false, only primary actions are kept. That is what a double-click
            // launch relies on.
            mergeActionItems(vActionItems, actionItems, bAllActions); //only add primary actions unless all are wanted
        }
        
        // Items keep the order of the NMM iteration. For duplicates, the first occurrence wins.
        return (ActionItem[])vActionItems.toArray(new ActionItem[vActionItems.size()]);
    }

    /**
     * @param unitInfo
     * @return "Appliance" for an appliance, "Device" otherwise
     */
    private String getDeviceType(UnitInfo unitInfo)
    {
        // This string is passed to the NMMs for both action lookup and execution, so both must use
        // the same value.
        return unitInfo.isAppliance() ? "Appliance" : "Device"; 
    }
    
    /**
     * @param unitInfo
     * @return the iterator of NMMs to use for the given unit.  If the unitInfo is
     * for an appliance, the iterator has a single item in it - the appliance's NMM,
     * or no item if that NMM is not found.
     * If the unit is a server, the iterator will contain all
     * NMMs.  If one of the NMMs can't execute an activity, it should throw an 
     * unchecked exception, which is caught in this class and a message logged. 
     */
    private Iterator iterateNmmsForUnit(UnitInfo unitInfo)
    {
        Iterator iterNmms = null;
        // An appliance is cast to ApplianceInfo, so isAppliance() must only be true for
        // ApplianceInfo objects.
        if (unitInfo.isAppliance())
        {
            //if the unit is an appliance use the known nmm id
            ApplianceInfo applianceInfo = (ApplianceInfo)unitInfo;
            try
            {
                // An appliance is asked only through its own NMM, even if other NMMs also have
                // actions.
                iterNmms = Arrays.asList(new InterfaceAVWorksNMM[] {NmmDb.getNmm(applianceInfo.getNmmID())}).iterator();
            }

            catch (ExceptionNoValue e)
            {
                Trace.logError("JFrameExplorer", "No NMM found for NMMID " + applianceInfo.getNmmID());
                // When no NMM is found, an empty iterator is returned, so the unit gets no actions
                // at all rather than an error.
                iterNmms = new Vector().iterator();
            }
        }

        else
        {
            //if the unit is a server, iterate thru all the NMMs
            iterNmms = NmmDb.iterateNmms();
        }
        
        return iterNmms;
    }
    
    
    /**
     * Merge new ActionItems into v.  New ActionItems that are identical to old items in v
     * are not added again.  For the definition of "identical", see ActionItem.hashCode() and
     * ActionItem.equals() methods.
     * @param v
     * @param newItems
     */
    private void mergeActionItems(Vector v, ActionItem[] newItems)
    {
        mergeActionItems(v,newItems,true);
    }
    
    /**
     * Merge new ActionItems into v.  New ActionItems that are identical to old items in v
     * are not added again.  For the definition of "identical", see ActionItem.hashCode() and
     * ActionItem.equals() methods.
     * @param v
     * @param newItems
     * @param bAllActions - true => add all items; false => only add items for the primary action (default for unit)
     */
    private void mergeActionItems(Vector v, ActionItem[] newItems, boolean bAllActions)
    {
        int nmmCount = newItems.length;
        for (int i = 0; i < nmmCount; i++)
        {
            if ((bAllActions) || //all actions should be added => skip this check
                (newItems[i].isPrimaryAction()))  //otherwise skip non-primary actions
            {    
                // Duplicates are found with equals(), scanning the vector each time. Merging n
                // items therefore costs about n squared comparisons.
                if (v.contains(newItems[i]) == false)
                {
                    v.add(newItems[i]);
                }
            }
        }
    }
    
    /**
     * get the set of ActionItems to show in popup menus for units of the given type
     * @param nmm
     * @param unitId
     * @param unitType
     * @return
     */
    private ActionItem[] getNmmSpecificActions(InterfaceAVWorksNMM nmm, int unitId, String unitType)
    {
        return getNmmSpecificActions(nmm, new int[] {unitId}, unitType);    
    }
    /**
     * @param nmm
     * @param unitIds
     * @param unitType
     * @return the NMM's action items, or an empty array if it fails to supply them
     */
    private ActionItem[] getNmmSpecificActions(InterfaceAVWorksNMM nmm, int[] unitIds, String unitType)
    {
        ActionItem[] actionItems = null;
        Trace.logInfo("JFrameExplorer:addNmmSpecificUnitPopupMenus", "getting actions from " + nmm);
        try
        {
            actionItems = nmm.getActionItems(unitIds, unitType);
        }
        
        catch (Exception e)
        {
            Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", "Failed to get any action items for NMM class=" + nmm.getClass().getName() + " " +
                "Unit ID=" + unitIds + " Unit Type=" + unitType);
            // Any failure from one NMM yields an empty array. The caller's loop then continues
            // with the remaining NMMs.
            actionItems = new ActionItem[0];
        }
        return actionItems;
    }

   /**
    * Runs only when the interoperability feature is on. Products 1 and 2 are each handled on their
    * own, so a failure on one does not stop the other. The closing log line is written even when
    * the feature is off and nothing was changed.
    */
   void updateProductsForInteroperability()
   {
      // with interoperability, the products 1 and 2 are enabled and may be added
      if (AVWorksBranding.getInteroperabilityFeature())
      {
         Trace.logInfo("JFrameExplorer.updateProductsForInteroperability",
         "Making call to makeProductAddable");
         
         makeProductAddable(1);
         makeProductAddable(2);
      }
      Trace.logInfo("JFrameExplorer.updateProductsForInteroperability",
      "Products have been made addable and enabled");
   }

   /**
    * Sets enabled and add-allowed on the stored record and writes it back through
    * ProductsDb.modify. A missing ID or a failed write is logged and swallowed, so callers never
    * see an exception and the record is left unchanged.
    */
   void makeProductAddable(int nProductID)
   {
      try
      {
         Trace.logInfo("JFrameExplorer.makeProductAddable",
         "Beginning update of addable option");
            
         ProductInfo parent = ProductsDb.getProductInfo(nProductID);
         parent.setEnabled(true);
         parent.setAddAllowed(true);
         ProductsDb.modify(parent);

         Trace.logInfo("JFrameExplorer.makeProductAddable",
         "ProductsDb options for Product ID " + nProductID + " successfully updated.");
      }
      catch (ExceptionNoValue e)
      {
         // no product with this ID exists in the db
         Trace.logError("JFrameExplorer.makeProductAddable", nProductID + " does not exist.");
      }
      catch (ExceptionRequestFailed e)
      {
         Trace.logError("JFrameExplorer.makeProductAddable",
            "Unable to modify ProductsDb record for Product ID " + nProductID +
            " See message " + e.getMessage());
      }
   }
   
   /**
    * Fires once. On the first change of the model it queues a focus request and selects row 0 on
    * the event thread, then removes itself from the model that sent the event. Later changes leave
    * focus and selection alone.
    */
   private class OneTimeTableModelListener implements TableModelListener
   {
      public void tableChanged(TableModelEvent e)
      {
         // Queued with invokeLater so focus and selection run after the table has handled the same
         // model change. Run at once, row 0 might not exist yet.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               jTableUnitList.requestFocusInWindow();
               jTableUnitList.getSelectionModel().addSelectionInterval(0, 0);
            }
         });
         //unhook this listener, since it's no longer needed
         ((TableModel) e.getSource()).removeTableModelListener(this);
      }
   }

   /**
    * Delete with no Ctrl, Alt or Shift deletes the selection. Enter launches the default action
    * only when exactly one row is selected, and only then is the key consumed. keyTyped builds a
    * lowercase prefix for type-to-select.
    */
   private class UnitListKeyListener extends KeyAdapter
   {
      public void keyPressed(KeyEvent e)
      {
         if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() &&
         e.getKeyCode() == KeyEvent.VK_DELETE)
         {
            doActionDelete();
         }
         else if (e.getKeyCode() == KeyEvent.VK_ENTER)
         {
            int nSelectedRow[] = jTableUnitList.getSelectedRows();
            if (1 == nSelectedRow.length)
            {
               UnitInfo info = m_atmul.getRow(nSelectedRow[0]);
               launchDefaultActionForUnit(info);
               e.consume();
            }
         }
      }

      @Override
      public void keyTyped(KeyEvent e)
      {
         if (!e.isControlDown() && !e.isAltDown())
         {
            // Escape clears the typed prefix and restarts the typing interval without selecting
            // anything.
            if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
            {
               m_szListSelectByTyping = "";
               resetListCharTypedInterval();
               return;
            }
            // The control-character check is done on the typed character; in keyTyped the key
            // code is VK_UNDEFINED.
            if (CharTests.isControlChar(e.getKeyChar()))
            {
               return;
            }

            m_szListSelectByTyping += String.valueOf(e.getKeyChar()).toLowerCase();
            resetListCharTypedInterval();

            Trace.logInfo("JFrameExplorer:keyPressed", "m_szListSelectByTyping: "
            + m_szListSelectByTyping);

            UnitInfo unitInfo = null;
            int nSelectedRow = jTableUnitList.getSelectedRow();
            // Typing the same first letter again cycles through rows. If one character is typed
            // and the selected row already starts with it, the selection moves to the next row
            // when that row starts with the same letter. For example, with "alpha" selected and
            // "a" typed, "apex" on the next row becomes selected. getRow throws past the last row,
            // so the last row has no next row to move to.
            if (m_szListSelectByTyping.length() == 1 && nSelectedRow >= 0 && nSelectedRow + 1 < jTableUnitList.getRowCount() && m_atmul.getRow(nSelectedRow).getName().toLowerCase().charAt(0) == m_szListSelectByTyping.charAt(0))
            {
               unitInfo = m_atmul.getRow(nSelectedRow + 1);
               if (unitInfo != null && unitInfo.getName().toLowerCase().charAt(0) == m_szListSelectByTyping.charAt(0))
               {
                  jTableUnitList.clearSelection();
                  jTableUnitList.addRowSelectionInterval(nSelectedRow + 1, nSelectedRow + 1);

                  int nRowHeight = jTableUnitList.getRowHeight();
                  Rectangle rect = jTableUnitList.getBounds();
                  // Scrolls to the row by its top, which is row height times index. With a row
                  // height of 16 the row at index 5 starts at y = 80. Variable row heights are not
                  // taken into account.
                  Rectangle scrollRect = new Rectangle(0, (nRowHeight * (nSelectedRow+1)),(int) rect.getWidth(), (nRowHeight));
                  jTableUnitList.scrollRectToVisible( scrollRect );

                  return;
               }
            }

            // Selects the first row whose lowercase name starts with the whole prefix. If that row
            // is already selected, the scroll is skipped but the search still stops here.
            for (int nRow = 0; nRow < m_atmul.getRowCount(); nRow++)
            {
               if (m_atmul.getRow(nRow).getName().toLowerCase().startsWith(m_szListSelectByTyping))
               {
                  if (jTableUnitList.getSelectedRow() != nRow)
                  {
                     jTableUnitList.clearSelection();
                     jTableUnitList.addRowSelectionInterval(nRow, nRow);

                    int nRowHeight = jTableUnitList.getRowHeight();
                    Rectangle rect = jTableUnitList.getBounds();
                    Rectangle scrollRect = new Rectangle(0, (nRowHeight * nRow), (int) rect.getWidth(), (nRowHeight));
                    jTableUnitList.scrollRectToVisible( scrollRect );
                  }
                  return;
               }
            }

            // When no row matches a prefix of more than one character, the prefix is cleared and
            // the same event is handled again. The retry starts from just the last character
            // typed, so it uses a one-character prefix. Because the prefix is then length 1, this
            // branch cannot be reached again, and the recursion stops.
            if (m_szListSelectByTyping.length() > 1)
            {
               m_szListSelectByTyping = "";
               keyTyped(e);
            }
         }
      }
   }
;

   private class UnitListMouseListener extends MouseAdapter
   {
      @Override
      public void mousePressed(MouseEvent e)
      {
         // Both mousePressed and mouseReleased check isPopupTrigger because platforms differ on
         // which event carries the trigger. Only one of them matches for a given click.
         if (e.isPopupTrigger())
         {
            createAndShowPopupMenu(e);
         }
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
         if (e.isPopupTrigger())
         {
            createAndShowPopupMenu(e);
         }
      }

      @Override
      public void mouseClicked(MouseEvent e)
      {
         //double click with left button -- launch the default action for the unit
         if (e.getClickCount() == 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
         {
            // A double-click below the last row gives -1 and is ignored. The bounds exception is
            // also swallowed in case the model shrinks between the hit test and getRow.
            int nRow = jTableUnitList.rowAtPoint(e.getPoint());
            if (nRow == -1)
            {
               return;
            }

            try
            {
               UnitInfo info = m_atmul.getRow(nRow);
               launchDefaultActionForUnit(info);
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
               return;
            }
         }
      }

      // creates a popup in proper place above list
      private void createAndShowPopupMenu(MouseEvent e)
      {
         int nRow =
            jTableUnitList .rowAtPoint( e.getPoint ());
         if (nRow == -1)
         {
            return;
         }
         JFrameExplorer.this.createAndShowPopupMenu(nRow, e.getX(), e.getY());
         }
   }

   private class TreeGroupDropTargetListener implements DropTargetListener
   {
      public void dragEnter(DropTargetDragEvent event)
      {
         event.acceptDrag(event.getDropAction());
      }

      public void dragOver(DropTargetDragEvent event)
      {
         Point curr_loc = event.getLocation();

         // Bail on this method if the drag hasn't actually moved.
         if (curr_loc.equals(m_ptLastDropLoc))
         {
            return;
         }

         // Location has moved. Handle drag operation if necessary.
         m_ptLastDropLoc = curr_loc;

         // set blank cursor
         m_cursorDrag = getCustomCursorFromIcon(m_urlBlank32, m_urlBlank64);
         updateDragCursor(m_cursorDrag);

         if (!isValidDragAndDrop(event))
         {
            updateNoDropBufImage(curr_loc);
            return;
         }

         updateDropBufImage(curr_loc);
         event.acceptDrag(event.getDropAction());
      }

      public void dropActionChanged(DropTargetDragEvent event)
      {
         event.acceptDrag(event.getDropAction());
      }

      public void drop(DropTargetDropEvent event)
      {
         DropTargetContext context = event.getDropTargetContext();

         GspTreeNodeInfo selectedNodeInfo = getSelectedTreeNodeInfo();
         String szFolderID = null;
         String szParentGroupID = null;
         int nGroupID = 0;
         int nGroupType = 0;
         int nParentGroupID = 0;

         try
         {
            int sourceActions = event.getDropAction();
            // The drop is rejected unless its action overlaps the allowed actions, which are move
            // only by default.
            if ((sourceActions & m_nDragDropActions) == 0)
            {
               event.rejectDrop();
               return;
            }

            if (!isValidDragAndDrop(event))
            {
               event.rejectDrop();
               return;
            }

            Transferable transfer = event.getTransferable();
            if (!transfer.isDataFlavorSupported(UnitInfo.UNIT_INFO_FLAVOR))
            {
               event.rejectDrop();
               return;
            }

            // Acceptance comes before the data is read. From here on every path should call
            // dropComplete. An exception thrown inside the try reaches the catch, which only logs.
            event.acceptDrop(event.getDropAction());

            UnitInfo unitInfo = (UnitInfo)transfer.getTransferData(UnitInfo.UNIT_INFO_FLAVOR);

            // all drag options have units to be dragged
            int nNodeID = unitInfo.getID();
            boolean bIsAppliance = unitInfo.isAppliance();

            String szLabel = "";
            String szValue = "";

            // tree node flavor
            Point loc = event.getLocation();
            GspTreeNodeInfo destNodeInfo = getTreeNodeByLoc((JTree)context.getComponent(), loc);
            int nDestType = destNodeInfo.getType();

            switch (m_nSelectedView)
            {
               // In view 3, dropping on a type 9 node sets custom field 1 to that node's name.
               // Dropping on a type 11 node sets field 1 from the node's stored value and field 2
               // from its name.
               case VIEW_CF1_ID:
                  UnitInfo[] infoDrag = {unitInfo};
                  switch(nDestType)
                  {
                     case GspTreeNodeInfo.CF1_TYPE_NODE:
                        szLabel = destNodeInfo.getName();
                        UnitsDb.setCustomField1(infoDrag, szLabel);
                        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(infoDrag);
                        break;
                     case GspTreeNodeInfo.CF2_TYPE_NODE:
                        szValue = (String)destNodeInfo.getValue("Custom Field 1 Value");
                        szLabel = destNodeInfo.getName();
                        UnitsDb.setCustomField1AndCustomField2(infoDrag, szValue, szLabel);
                        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(infoDrag);
                        break;
                     default:
                        Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected unit was dragged to an invalid location.");
                        context.dropComplete(false);
                        return;
                  }
                  AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

                  break;
               case VIEW_FOLDERS_ID:
                  if (selectedNodeInfo == null)
                  {
                     Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "A folder must be selected prior to completing this operation.");
                     context.dropComplete(false);
                     return;
                  }
                  nGroupType = selectedNodeInfo.getType();

                  // The destination folder ID must parse as an int. A non-numeric ID throws
                  // NumberFormatException, which goes to the outer catch.
                  szFolderID = (String)destNodeInfo.getValue("FOLDER ID");
                  nGroupID = Integer.parseInt(szFolderID);
                  switch (nGroupType)
                  {
                     case GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE:
                        try
                        {
                           if (bIsAppliance)
                           {
                              CustomFoldersDb.mapAppliance(nGroupID, nNodeID);
                           }
                           else
                           {
                              CustomFoldersDb.mapServer(nGroupID, nNodeID);
                           }
                           // broadcast the database change
                           AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                           AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(szFolderID);

                           context.dropComplete(true);
                        }
                        // db exception
                        catch (ExceptionAlreadyExists e)
                        {
                           Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The destination folder already contains the selected unit.");
                           context.dropComplete(false);
                           return;
                        }
                        break;
                     case GspTreeNodeInfo.FOLDERS_CHILD_NODE:
                        szParentGroupID = (String) selectedNodeInfo.getValue("FOLDER ID");
                        nParentGroupID = Integer.parseInt(szParentGroupID);

                        Trace.logInfo("JFrameExplorer", "dropped unit " + nNodeID + " from " + nParentGroupID + " to " + nGroupID);

                        // A move onto the same folder is refused without touching the database.
                        // The break then falls to the final dropComplete(true), so dropComplete is
                        // called twice on this path.
                        if (nGroupID == nParentGroupID)
                        {
                           // dropped on the same group it was from
                           event.getDropTargetContext().dropComplete(false);
                           break;
                        }
                        else
                        {
                           // The unit is mapped into the new folder before the old mapping is
                           // removed. If mapping fails because the unit is already there, the
                           // source mapping stays untouched and the unit is not lost.
                           if (bIsAppliance)
                           {
                              try
                              {
                                 CustomFoldersDb.mapAppliance(nGroupID, nNodeID);
                              }
                              catch (ExceptionAlreadyExists e)
                              {
                                 Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The destination folder already contains the selected unit.");
                                 context.dropComplete(false);
                                 return;
                              }

                              if (CustomFoldersDb.isApplianceMapDefined(nParentGroupID, nNodeID))
                              {
                                 CustomFoldersDb.unmapAppliance(nParentGroupID, nNodeID);
                              }
                           }
                           else
                           {
                              try
                              {
                                 CustomFoldersDb.mapServer(nGroupID, nNodeID);
                              }
                              catch (ExceptionAlreadyExists e)
                              {
                                 Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The destination folder already contains the selected unit.");
                                 context.dropComplete(false);
                                 return;
                              }

                              if (CustomFoldersDb.isServerMapDefined(nParentGroupID, nNodeID))
                                 CustomFoldersDb.unmapServer(nParentGroupID, nNodeID);
                           }
                        }

                        // update success
                        context.dropComplete(true);
                        // broadcast the database change
                        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

                           // update the tree nodes
                        AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(szParentGroupID);

                        break;
                     default:
                        Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "Unable to drag and drop to this folder.");
                        context.dropComplete(false);
                        return;
                  }
                  break;
               default:
                  Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The operation cannot be performed on this view.");
                  context.dropComplete(false);
                  return;
            }

            // update success
            context.dropComplete(true);
         }
         catch (Exception ex)
         {
            Trace.logError("UnitListDropTargetListener:drop", "Invalid Drag and Drop operation.");
            Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected operation is invalid.");
         }
      }

      public void dragExit(DropTargetEvent event)
      {
         Trace.logInfo("JFrameExplorer", "drag and drop exit");

         // Repainting at once removes any drag image left drawn on the tree. The cursor is then
         // set back to no-drop.
         jTreeGroups
         .paintImmediately(jTreeGroups
            .getBounds());
         m_cursorDrag = getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);
         updateDragCursor(m_cursorDrag);
      }
   }

   private class UnitListDragSourceListener implements DragSourceListener
   {
      public void dragDropEnd(DragSourceDropEvent event)
      {
         // drop did not succeed - restore enabled
         if (!event.getDropSuccess())
         {
            Trace.logInfo("JFrameExplorer", "drag and drop ended with failure");
            updateTaskButtons();
         }
         else
            Trace.logInfo("JFrameExplorer", "drag and drop ended with success");
         }

      public void dropActionChanged(DragSourceDragEvent event)
      {
         // Each drag-source callback stores the newest context so that updateDragCursor can change
         // the cursor on the active drag.
         m_dscDragSourceContext = event.getDragSourceContext();
         updateDragCursor(m_cursorDrag);
      }

      public void dragEnter(DragSourceDragEvent event)
      {
         m_dscDragSourceContext = event.getDragSourceContext();
      }

      public void dragOver(DragSourceDragEvent event)
      {
         m_dscDragSourceContext = event.getDragSourceContext();
      }

      public void dragExit(DragSourceEvent event)
      {
         m_dscDragSourceContext = event.getDragSourceContext();
      }
   }

   private class UnitListDragGestureListener implements DragGestureListener
   {
      public void dragGestureRecognized(DragGestureEvent event)
      {
         // only dragging for left mouse events
         if (event.getTriggerEvent().getModifiers() != InputEvent.BUTTON1_MASK)
            return;

         Point ptOrigin = event.getDragOrigin();
         final int nSelectedRow[] = jTableUnitList.getSelectedRows();
         Rectangle rectAbsCell = null;

         // blocked
         if (getGlassPane().isVisible())
            return;

         // only do the drag if one unit list row is the only selected item
         if (nSelectedRow.length != 1)
            return;

         try
         {
            switch (m_nSelectedView)
         {
               // Dragging is offered only in views 3 and 4, matching the views the drop handler
               // accepts. Both drag images are built before the drag starts so that dragOver can
               // swap between them.
               case VIEW_CF1_ID:
               case VIEW_FOLDERS_ID:
               {
                  UnitInfo unitInfo = m_atmul.getRow(nSelectedRow[0]);

                  rectAbsCell = jTableUnitList.getCellRect(jTableUnitList
                     .getSelectedRow(), 0, false);

                  createNoDropBufImage(jTableUnitList.getSelectedRow(),
                     rectAbsCell, ptOrigin);
                  createDropBufImage(jTableUnitList.getSelectedRow(),
                     rectAbsCell, ptOrigin);

                  // initial drag with empty - no drop cursor
                  m_cursorDrag = getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);

                  event.startDrag(m_cursorDrag, unitInfo,
                     m_dslDragSourceListener);
               }
               break;
               default:
                  return;
         }
      }
         catch (Exception e)
         {
            Trace.logInfo("JFrameExplorer:dragGestureRecognized",
            "Unable to detect dragging on Unit List");
         }
   }
   }

    /**
     Keeps the server type and custom field nodes of the tree in step
     with the units database.
     *
     **/
   private class ExplorerEventListenerInterface implements
   InterfaceAVWorksEventBroadcasterListener
   {
      /**
       * The method is synchronized so events from several threads are handled one at a time. Each
       * handler except the one for event 5 runs with the frame disabled. There is no try/finally,
       * so an exception from a handler leaves the frame disabled.
       */
      public synchronized void doHandleEvent(Object objectHint, int nEventType)
      {
         Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent", "Received event ID="
         + nEventType + ":" + objectHint);

         switch (nEventType)
         {
            case AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED:
            case AVWorksEventBroadcaster.DATABASE_APPLIANCES_MODIFIED:
            case AVWorksEventBroadcaster.DATABASE_UNITS_MODIFIED:
               disableJFrameExplorer();
               handleUnitsModifiedEvent(objectHint);
               enableJFrameExplorer();
               break;
            case AVWorksEventBroadcaster.DATABASE_CUSTOM_FIELD_LABELS_MODIFIED:
               disableJFrameExplorer();
               handleCustomFieldLabelsModifiedEvent(objectHint);
               enableJFrameExplorer();
               break;
            case AVWorksEventBroadcaster.DATABASE_LOADED:
               handleDatabaseLoadedEvent(objectHint);
               break;
            case AVWorksEventBroadcaster.DATABASE_APPLIANCES_DELETED:
            case AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED:
               disableJFrameExplorer();
               handleUnitsDeletedEvent(objectHint);
               enableJFrameExplorer();
               break;
            case AVWorksEventBroadcaster.DATABASE_APPLIANCES_ADDED:
            case AVWorksEventBroadcaster.DATABASE_SERVERS_ADDED:
               disableJFrameExplorer();
               handleUnitsAddedEvent(objectHint);
               enableJFrameExplorer();
               break;
            case AVWorksEventBroadcaster.DATABASE_FOLDER_MODIFIED:
               disableJFrameExplorer();
               handleFolderModifiedEvent(objectHint);
               enableJFrameExplorer();
               break;
            case AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED:
               disableJFrameExplorer();
               handleServersMergedEvent(objectHint);
               enableJFrameExplorer();
               break;
            default:
               Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent", "Unrecognized event ID will be ignored");
               break;
         }
      }

		private void handleCustomFieldLabelsModifiedEvent(Object objectHint) {
			Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Handling Custom Labels Modified event");
			if (objectHint == null) {
				Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "The event object is null, was expecting int[]");
			} else if (!(objectHint instanceof int[])) {
				Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Incorrect event object, was expecting int[]");
			} else {
				final int[] anLabelIndex = (int[]) objectHint;
				try {
					boolean bUpdateCF1 = false;
					boolean bUpdateCF2 = false;
					boolean bUpdateCF3 = false;
					final String szMsgTemplateViewCF1;
					final String szMsgTemplateEditAssignTo;
					final String szApplianceNameSingular;
					final String szServerNameSingular;
					final String szCF1LabelPlural;
					// Each label is finalized once here and read later on the event thread, so the
					// anonymous Runnables below can capture it; only the labels the triggering
					// flags need are assigned.
					final String szCF1LabelSingular;
					final String szCF3LabelSingular;


					Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the custom field labels cache");
					// The cache refresh and header rewrite share the unit-list lock with the unit
					// add, modify and delete handlers, so the table model is never rebuilt while
					// one of them is changing rows.
					synchronized (m_objectUpdateUnitListLock) {
						updateCustomFieldLabelsCache();
						String[] szColumnHeaderData = new String[] {res.getString("JFrameExplorer_Name"), res.getString("JFrameExplorer_Type"),
								getCustomFieldLabel(CF1_ID, true), getCustomFieldLabel(CF2_ID, true),
								getCustomFieldLabel(CF3_ID, true)};
						List luuiCurrentSelection = m_atmul.getSelectedUnits();
						Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the headers in the table model");
						// Detached while headers are replaced so the selection churn from
						// setColumnHeaders does not reach the unit-list listener; the prior
						// selection is then restored and the listener reattached.
						jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
						m_atmul.setColumnHeaders(szColumnHeaderData);
						m_atmul.selectUnits(luuiCurrentSelection);
						jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
					}

					// now take a look at the incoming event, and see what we need to do
					for (int x = 0; x < anLabelIndex.length; x++) {
						if (anLabelIndex[x] == 1) { // update CF1
							bUpdateCF1 = true;
						} else if (anLabelIndex[x] == 2) { // update CF2
							bUpdateCF2 = true;
						} else if (anLabelIndex[x] == 3) { // update CF3
							bUpdateCF3 = true;
						}
					}
					if (bUpdateCF1) {
						Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field 1 selector button");
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									m_jpsVspSelector.setSelectorText(3,
											getCustomFieldLabel(CF1_ID, false));
								} catch (ExceptionInvalidArgument f) {
									// ignored
								}
							}
						});
						// and update the menu on the menu bar...
						szMsgTemplateViewCF1 = res.getString("JFrameExplorer_MenuStatus_View_CF1");
						szCF1LabelPlural = getCustomFieldLabel(CF1_ID, false);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szMsgTemplateViewCF1,
										new Object[] {szCF1LabelPlural}));
								jRadioButtonMenuItemViewCF1.setText(szCF1LabelPlural);
							}
						});
					}
					// The Assign To status text names both CF1 and CF3, so a change to either
					// label rebuilds it; a CF2 change alone leaves it untouched.
					if (bUpdateCF1 || bUpdateCF3) {
						// update assign to menu...
						szMsgTemplateEditAssignTo = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
						szCF1LabelSingular = getCustomFieldLabel(CF1_ID, true);
						szCF3LabelSingular = getCustomFieldLabel(CF3_ID, true);
						szServerNameSingular = BrandingInfo.getServerNameSingular();
						szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								jMenuItemEditAssignTo.setStatusText(MessageFormat.format(szMsgTemplateEditAssignTo, new Object[] {
										szApplianceNameSingular, szServerNameSingular, szCF1LabelSingular, szCF3LabelSingular}));
							}
						});
					}
					// Tree nodes only carry custom-field labels in view 3, so the tree and title
					// bar are refreshed only there and only for CF1 or CF2 changes.
					if (m_nSelectedView == VIEW_CF1_ID && (bUpdateCF1 || bUpdateCF2)) {
						synchronized (m_dmtnRootNode) {
							Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field Labels in the tree");
							updateCustomFieldLabelsInTreeNodes(bUpdateCF1, bUpdateCF2);
							updateUnitSelectorPaneTitlebar();
						}
					}
				} catch (ExceptionRequestFailed f) {
					String szMsg = res.getString("JFrameExplorer_Could_not_update_the");
					Message.show(JFrameExplorer.this, szMsg);
				}
			}
		}

		private void handleUnitsAddedEvent(Object objectHint) {
			Trace.logInfo("handleDatabaseModifiedEvent", "Handling Unit Added event");
			try {
				// The cast assumes the hint is a UnitInfo array; any other type throws
				// ClassCastException, which the ExceptionRequestFailed handler below does not
				// catch.
				UnitInfo[] uiUnits = (UnitInfo[]) objectHint;
				com.valtarex.lib.debug.Trace.logInfo("JFrameExplorer.handleUnitsAddedEvent", "Adding units "
						+ StringUtilities.arrayToString(uiUnits));
				synchronized (m_objectUpdateUnitListLock) {
					// The groups tree is rebuilt only while its pane is shown and the view is not
					// 4; in view 4 the tree is left as is.
					if (jPanelGroupSelectorPane.isVisible() && m_nSelectedView != VIEW_FOLDERS_ID) {
						// Regenerate the Groups tree nodes.
						updateTreeView();
					}
					m_atmul.addUnits(uiUnits);
					updateTaskButtons();
					updateStatusBar();
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleUnitsModifiedEvent(Object objectHint) {
			Trace.logInfo("handleUnitsModifiedEvent", "Handling Units Modified event");
			try {
				synchronized (m_objectUpdateUnitListLock) {
					UnitInfo[] uiUnits = (UnitInfo[]) objectHint;

					if (jPanelGroupSelectorPane.isVisible()) {
						if (m_nSelectedView != VIEW_FOLDERS_ID) {
							// Regenerate the Groups tree nodes.
							updateTreeView();
						}
						// A modified unit can move between groups, so the column header mode is
						// recomputed from whatever tree node is selected after the rebuild.
						GspTreeNodeInfo gtniSelected = getSelectedTreeNodeInfo();
						m_atmul.setColumnHeaderMode(getColumnHeaderTypeByNodeType(gtniSelected));
					}

					m_atmul.updateUnits(uiUnits);
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleUnitsDeletedEvent(Object objectHint) {
			Trace.logInfo("handleUnitsDeletedEvent", "Handling Unit Deleted event");
			try {
				synchronized (m_objectUpdateUnitListLock) {
					UnitInfo[] uiUnits = (UnitInfo[]) objectHint;

					if (jPanelGroupSelectorPane.isVisible() && m_nSelectedView != VIEW_FOLDERS_ID) {
						// Regenerate the Groups tree nodes.
						updateTreeView();
					}

					m_atmul.deleteUnits(uiUnits);
					updateTaskButtons();
					updateStatusBar();
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleServersMergedEvent(Object objectHint) {
			Trace.logInfo("handleServersMergedEvent", "Handling Servers Merged event");
			try {
				synchronized (m_objectUpdateUnitListLock) {
					Map mapMergedServers = (Map) objectHint;

					if (jPanelGroupSelectorPane.isVisible() && m_nSelectedView != VIEW_FOLDERS_ID) {
						// Regenerate the Groups tree nodes.
						updateTreeView();
					}

					// Delete the servers from the list

					Set unitInfoKeys = mapMergedServers.keySet();

					// The merged-servers map is keyed by ServerInfo; those keys are the servers to
					// drop from the table, and the map values are not read here.
					UnitInfo[] dmsUnitInfo = (ServerInfo[]) unitInfoKeys.toArray(new ServerInfo[unitInfoKeys.size()]);

					m_atmul.deleteUnits(dmsUnitInfo);
					updateTaskButtons();
					updateStatusBar();
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleFolderModifiedEvent(Object objectHint) {
			Trace.logInfo("handleUnitsModifiedEvent", "Handling Units Modified event");
			try {
				GspTreeNodeInfo gtniSelected = null;

				// Throws NullPointerException on a null hint before any view work is done.
				objectHint.toString();
				synchronized (m_objectUpdateUnitListLock) {
					if (jPanelGroupSelectorPane.isVisible()) {
						// The inverse of the other handlers: folder changes rebuild the tree only
						// in view 4.
						if (m_nSelectedView == VIEW_FOLDERS_ID) {
							// Regenerate the Groups tree nodes.
							updateTreeView();
						}
						gtniSelected = getSelectedTreeNodeInfo();
						m_atmul.setFiltersAndHeaders(getViewFilter(), getGroupFilter(gtniSelected), getColumnHeaderTypeByNodeType(gtniSelected));
					}
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleDatabaseLoadedEvent(Object objectHint) {
			try {
				Trace.logInfo("handleDatabaseLoadedEvent", "Handling Database Loaded event");
				
				// The wait cursor is reset in the finally block, so it is cleared on the early
				// return for an invalid database as well.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				synchronized (m_objectUpdateUnitListLock) {
					
					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "Initializing database");
					
					// On failure the frame switches to invalid-database mode on the event thread
					// and returns without loading products, menus or table data.
					if (!initializeDatabase()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setInvalidDatabaseMode();
							}
						});
						return;
					}

					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "database was initialized -- installing new products");
					
					// Order matters: products are installed and made interoperable before the NMM
					// step, and all of it runs inside the lock so no unit event touches the table
					// before setTableData has run.
					InstallNewProducts.install();
					updateProductsForInteroperability();

					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "products installed -- initializing NMM's");
					
					initializeNmms();

					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "NMM's initialized -- updating custom fields");
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Enable all the menu bar menus
							int nMenuCount = jMenuBar1.getMenuCount();
							for (int x = 0; x < nMenuCount; x++) {
								jMenuBar1.getMenu(x).setEnabled(true);
							}
							jMenuItemDatabaseLoad.setEnabled(true);
							jMenuItemDatabaseExport.setEnabled(true);
							jMenuItemDatabaseSave.setEnabled(true);
						}
					});

					// now the db is ready, so update our custom labels
					// need to clear the listener first
					jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);

					updateCustomFieldLabelsCache();

					String[] szColumnHeaderData = new String[] {res.getString("JFrameExplorer_Name"), res.getString("JFrameExplorer_Type"),
							getCustomFieldLabel(CF1_ID, true), getCustomFieldLabel(CF2_ID, true),
							getCustomFieldLabel(CF3_ID, true)};

					m_atmul.setColumnHeaders(szColumnHeaderData);

					UnitInfo[] aUnitInfoList = UnitsDb.getAllUnits();
					m_atmul.setTableData(aUnitInfoList);
				}

				// Set outside the lock and before the invokeLater below, so the Runnable reads the
				// startup view when it runs on the event thread.
				m_nSelectedView = getStartupView();

				// Select the startup view and refresh the menus
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						// Select the view button.
						try {
							// Failures choosing the view button or setting its text are dropped,
							// so the menus below still refresh.
							m_jpsVspSelector.setSelected(m_nSelectedView);
							m_jpsVspSelector.setSelectorText(3, getCustomFieldLabel(CF1_ID,
									false));
						} catch (Exception e) {
						}

						// update the menu on the menu bar...
						String szMsgTemplateViewCF1 = res.getString("JFrameExplorer_MenuStatus_View_CF1");
						String szCF1LabelPlural = getCustomFieldLabel(CF1_ID, false);
						jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szMsgTemplateViewCF1,
								new Object[] {szCF1LabelPlural}));
						jRadioButtonMenuItemViewCF1.setText(szCF1LabelPlural);

						// update assign to menu...
						String szMsgTemplateEditAssignTo = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
						String szCF1LabelSingular = getCustomFieldLabel(CF1_ID, true);
						String szCF3LabelSingular = getCustomFieldLabel(CF3_ID, true);
						String szServerNameSingular = BrandingInfo.getServerNameSingular();
						String szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
						jMenuItemEditAssignTo.setStatusText(MessageFormat.format(szMsgTemplateEditAssignTo, new Object[] {
								szApplianceNameSingular, szServerNameSingular, szCF1LabelSingular, szCF3LabelSingular}));

						updateViewMenu();
						try {
							createSelectedView();
						} catch (ExceptionRequestFailed f) {
							String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
							Message.show(JFrameExplorer.this, szMsg);
						}
					}
				});
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			} finally {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		private void updateTreeView() throws ExceptionRequestFailed {
			// Locking on the root node keeps the rebuild from interleaving with the tree label
			// update in the labels handler. The selection listener is detached so node removal and
			// reselection do not fire selection events.
			synchronized (m_dmtnRootNode) {
				jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);
				DefaultMutableTreeNode dmtnLastSelected = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();
				try {
					// Views 1 to 3 each have their own node set; view 4 and any other value leave
					// the nodes as they are.
					switch (m_nSelectedView) {
					case VIEW_APPLIANCES_ID:
						updateApplianceTreeNodes();
						break;
					case VIEW_SERVERS_ID:
						updateServerTreeNodes();
						break;
					case VIEW_CF1_ID:
						updateCustomField1TreeNodes();
						break;
					default:
					// no tree nodes to update for other views
					}
					// Restore the last selection if its node is still in the tree.
					boolean bSelectionFound = false;
					if (dmtnLastSelected != null) {
						// The old selection is matched by identity, so it is restored only if the
						// same node object survived the rebuild; a removed and recreated node
						// counts as gone.
						Enumeration enumTreeNodes = m_dmtnRootNode.breadthFirstEnumeration(); // order not important
						while (enumTreeNodes.hasMoreElements()) {
							DefaultMutableTreeNode dmtnNext = (DefaultMutableTreeNode) enumTreeNodes.nextElement();
							if (dmtnLastSelected == dmtnNext) {
								TreePath tpToSelectedNode = new TreePath(dmtnNext.getPath());
								jTreeGroups.setSelectionPath(tpToSelectedNode);
								bSelectionFound = true;
								break;
							}
						}
					}
					// Row 0 is the root when it is visible, so the first child is row 1; an empty
					// tree gets no selection.
					if (!bSelectionFound) {
						// Otherwise select the first node below the root.
						if (!jTreeGroups.isRootVisible()) {
							if (jTreeGroups.getRowCount() >= 1) {
								jTreeGroups.addSelectionRow(0);
							}
						} else {
							if (jTreeGroups.getRowCount() >= 2) {
								jTreeGroups.addSelectionRow(1);
							}
						}
					}

					updateUnitSelectorPaneTitlebar();
					jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
				} catch (Exception e) {
					Trace.logError("ExplorerEventListenerInterface:updateTreeView", "Caught an exception message=" + e.getMessage());
					jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
					throw new ExceptionRequestFailed();
				}
			}
		}

		/**
		 * Nodes are updated in place rather than rebuilt, so surviving nodes keep their identity
		 * and updateTreeView can restore the selection. Only type 3 nodes are considered
		 * appliance-type nodes.
		 */
		private void updateApplianceTreeNodes() throws ExceptionRequestFailed {
			// Remove the nodes of appliance types that are no longer in the database
			String[] aszApplianceTypes = UnitsDb.getUniqueApplianceTypes();

			Vector vNodesToRemove = new Vector();
			Vector vOldApplianceTypes = new Vector();
			Enumeration enumTreeNodes = m_dmtnRootNode.breadthFirstEnumeration(); // order not important
			while (enumTreeNodes.hasMoreElements()) {
				DefaultMutableTreeNode dmtnNext = (DefaultMutableTreeNode) enumTreeNodes.nextElement();
				Object objNext = dmtnNext.getUserObject();
				if (objNext != null && objNext instanceof GspTreeNodeInfo) {
					GspTreeNodeInfo gtniTNI = (GspTreeNodeInfo) objNext;
					if (gtniTNI.getType() != GspTreeNodeInfo.APPLIANCES_TYPE_NODE) {
						continue;
					}
					String szName = gtniTNI.getName();
					boolean bEntryInDB = false;
					for (int x = 0; x < aszApplianceTypes.length; x++) {
						if (szName.equals(aszApplianceTypes[x])) {
							bEntryInDB = true;
							break;
						}
					}
					if (!bEntryInDB) {
						vNodesToRemove.addElement(dmtnNext);
					} else {
						vOldApplianceTypes.addElement(szName);
					}
				}
			}

			// Delete the stale appliance type nodes
			DefaultTreeModel dtm = (DefaultTreeModel) jTreeGroups.getModel();
			// Stale nodes are removed through the model after the enumeration ends, because
			// editing the tree while enumerating it would break the enumeration; going through the
			// model also notifies the JTree.
			while (!vNodesToRemove.isEmpty()) {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) vNodesToRemove.remove(0);
				dtm.removeNodeFromParent(dmtn);
			}

			for (int x = 0; x < aszApplianceTypes.length; x++) {
				String szApplianceType = aszApplianceTypes[x];

				boolean bApplianceTypePresent = false;

				// test for whether we already have the appliance type
				for (int y = 0; y < vOldApplianceTypes.size(); y++) {
					if (szApplianceType.equals((String) vOldApplianceTypes.elementAt(y))) {
						bApplianceTypePresent = true;
						break;
					}
				}
				// Only types not already present are added. Example: with tree nodes {A, B} and
				// database types {B, C}, A is removed, B is kept and C is inserted in alphabetical
				// order.
				if (!bApplianceTypePresent) {
					GspTreeNodeInfo gtni = new GspTreeNodeInfo(GspTreeNodeInfo.APPLIANCES_TYPE_NODE, aszApplianceTypes[x]);
					DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(gtni);
					insertTreeNodeAlphabetically(m_dmtnRootNode, dmtn);
				}
			}
		}


        private void updateServerTreeNodes() throws ExceptionRequestFailed {
            String szUniqueServerType = null;
            String[] szaUniqueServerTypes = null;
            boolean bFound = false;
            DefaultMutableTreeNode dmtnTemp = null;
            DefaultMutableTreeNode dmtnNewChild = null;
            GspTreeNodeInfo gtniTemp = null;
            DefaultTreeModel dtmTreeModel = null;
            Enumeration enumNodes = null;
            Object objTemp = null;
            String szType = null;
            String szTemp = null;
            Vector vctObjectsToRemove = new Vector();
            Vector vctExistingServerTypes = new Vector();

            szaUniqueServerTypes = UnitsDb.getUniqueServerTypes();
            // Only server type nodes whose name still appears in UnitsDb.getUniqueServerTypes()
            // survive; matched names are also recorded so the add pass below creates nodes only
            // for types that have none yet.
            enumNodes = m_dmtnRootNode.breadthFirstEnumeration();

            // The walk is breadth first over the whole tree, so server type nodes are found at any
            // depth, not just under the root.
            while (enumNodes.hasMoreElements()) {
                dmtnTemp = (DefaultMutableTreeNode) enumNodes.nextElement();
                objTemp = dmtnTemp.getUserObject();

                if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                    gtniTemp = (GspTreeNodeInfo) objTemp;

                    // 6 = server type node
                    if (gtniTemp.getType() == GspTreeNodeInfo.SERVERS_TYPE_NODE) {
                        szType = gtniTemp.getName();
                        bFound = false;

                        for (int i = 0; i < szaUniqueServerTypes.length; i++) {
                            szUniqueServerType = szaUniqueServerTypes[i];

                            if (szType.equals(szUniqueServerType)) {
                                bFound = true;

                                break;
                            }
                        }

                        // Nodes are only collected here and removed after the walk, because
                        // removing a node while its enumeration is still running would change the
                        // structure being enumerated.
                        if (bFound == false) {
                            vctObjectsToRemove.addElement(dmtnTemp);
                        } else {
                            vctExistingServerTypes.addElement(szType);
                        }
                    }
                }
            }

            dtmTreeModel = (DefaultTreeModel) jTreeGroups.getModel();

            // Removal goes through the tree model rather than the node so the JTree receives the
            // node-removed events and repaints.
            while (vctObjectsToRemove.isEmpty() == false) {
                dmtnTemp = (DefaultMutableTreeNode) vctObjectsToRemove.remove(0);
                dtmTreeModel.removeNodeFromParent(dmtnTemp);
            }

            // Each unique type without an existing node gets a new one. If the database returns
            // the same type twice, both copies are added here, because vctExistingServerTypes is
            // not updated inside this loop. New nodes are always inserted under the root, even
            // though stale ones were searched for at every depth.
            for (int i = 0; i < szaUniqueServerTypes.length; i++) {
                szUniqueServerType = szaUniqueServerTypes[i];
                bFound = false;

                for (int j = 0; j < vctExistingServerTypes.size(); j++) {
                    szTemp = (String) vctExistingServerTypes.elementAt(j);

                    if (szUniqueServerType.equals(szTemp)) {
                        bFound = true;

                        break;
                    }
                }

                if (bFound == false) {
                    gtniTemp = new GspTreeNodeInfo(GspTreeNodeInfo.SERVERS_TYPE_NODE, szUniqueServerType);
                    dmtnNewChild = new DefaultMutableTreeNode(gtniTemp);
                    insertTreeNodeAlphabetically(m_dmtnRootNode, dmtnNewChild);
                }
            }
        }

        private void updateCustomField1TreeNodes() throws ExceptionRequestFailed {
            String szUniqueCustomField1 = null;
            String[] szaUniqueCustomField1values = null;
            boolean bFound = false;
            DefaultMutableTreeNode dmtnTemp = null;
            DefaultMutableTreeNode dmtnNewChild = null;
            GspTreeNodeInfo gtniTemp = null;
            DefaultTreeModel dtmTreeModel = null;
            Enumeration enumNodes = null;
            Object objTemp = null;
            String szType = null;
            String szTemp = null;
            Vector vctObjectsToRemove = new Vector();
            Vector vctExistingCustomField1Values = new Vector();

            szaUniqueCustomField1values = UnitsDb.getUniqueCustomField1Values();
            // Unlike the server type pass, only the root's direct children are checked, so custom
            // field 1 nodes are expected directly under the root.
            enumNodes = m_dmtnRootNode.children();

            while (enumNodes.hasMoreElements()) {
                dmtnTemp = (DefaultMutableTreeNode) enumNodes.nextElement();
                objTemp = dmtnTemp.getUserObject();

                if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                    gtniTemp = (GspTreeNodeInfo) objTemp;

                    // 9 = custom field 1 node
                    if (gtniTemp.getType() == GspTreeNodeInfo.CF1_TYPE_NODE) {
                        szType = gtniTemp.getName();
                        bFound = false;

                        for (int i = 0; i < szaUniqueCustomField1values.length; i++) {
                            szUniqueCustomField1 = szaUniqueCustomField1values[i];

                            if (szType.equals(szUniqueCustomField1)) {
                                bFound = true;

                                break;
                            }
                        }

                        if (bFound == false) {
                            vctObjectsToRemove.addElement(dmtnTemp);
                        } else {
                            vctExistingCustomField1Values.addElement(szType);
                        }
                    }
                }
            }

            dtmTreeModel = (DefaultTreeModel) jTreeGroups.getModel();

            while (vctObjectsToRemove.isEmpty() == false) {
                dmtnTemp = (DefaultMutableTreeNode) vctObjectsToRemove.remove(0);
                dtmTreeModel.removeNodeFromParent(dmtnTemp);
            }

            for (int i = 0; i < szaUniqueCustomField1values.length; i++) {
                szUniqueCustomField1 = szaUniqueCustomField1values[i];
                bFound = false;

                for (int j = 0; j < vctExistingCustomField1Values.size(); j++) {
                    szTemp = (String) vctExistingCustomField1Values.elementAt(j);

                    if (szUniqueCustomField1.equals(szTemp)) {
                        bFound = true;

                        break;
                    }
                }

                // A new custom field 1 node always gets an "All" child of type 10 that carries its
                // field 1 value. This lets the "All" node select every unit with that value
                // without reading its parent. Existing nodes keep whatever children they already
                // have.
                if (bFound == false) {
                    gtniTemp = new GspTreeNodeInfo(GspTreeNodeInfo.CF1_TYPE_NODE, szUniqueCustomField1);
                    dmtnNewChild = new DefaultMutableTreeNode(gtniTemp);
                    insertTreeNodeAlphabetically(m_dmtnRootNode, dmtnNewChild);

                    // Index 1 is passed here, while ThreadCreateTreeNodes uses index 0 for the
                    // field 1 label and 1 for the field 2 label. The "All" caption therefore uses
                    // the label at index 1.
                    String szCustField = getCustomFieldLabel(CF2_ID, false);
                    // 10 = "All" node
                    GspTreeNodeInfo gtni = new GspTreeNodeInfo(GspTreeNodeInfo.CF2_ALL_NODE, res.getString("JFrameExplorer_All") + " " + szCustField); //$NON-NLS-1$ //$NON-NLS-2$

                    gtni.putValue("Custom Field 1 Value", szUniqueCustomField1); //$NON-NLS-1$
                    dmtnNewChild.add(new DefaultMutableTreeNode(gtni));
                }
            }
            // Field 2 nodes are brought up to date only after the field 1 level has been rebuilt.
            // This way they are attached to the surviving field 1 nodes, and new field 1 nodes get
            // their second level filled in the same call.
            updateCustomField2TreeNodes();
        }

        /**
         * For every custom field 1 node under the root, this removes type 11 children whose value
         * is no longer in UnitsDb.getUniqueCustomField2Values for that field 1 value, then adds
         * the missing ones. The "All" node (type 10) is never touched.
         */
        private void updateCustomField2TreeNodes() throws ExceptionRequestFailed {
            Enumeration enumCF1Nodes;
            Object objTemp = null;
            GspTreeNodeInfo gtniTemp = null;
            String szCustomField1 = null;
            DefaultMutableTreeNode dmtnCustomField1Node = null;
            DefaultMutableTreeNode dmtnCustomField2Node = null;
            String szCustomField2 = null;
            Vector vctExistingCustomField2Values = null;
            DefaultMutableTreeNode dmtnTemp = null;
            DefaultMutableTreeNode dmtnNewChild = null;
            Vector vctObjectsToRemove = null;
            DefaultTreeModel dtmTreeModel = null;
            Enumeration enumCF2Nodes;
            GspTreeNodeInfo gtniCustomField = null;
            String szCustomField2Value = null;
            String szUniqueCustomField2 = null;
            String[] szaUniqueCustomField2values = null;
            boolean bFound = false;
            int i, j;

            enumCF1Nodes = m_dmtnRootNode.children();

            while (enumCF1Nodes.hasMoreElements()) {
                dmtnCustomField1Node = (DefaultMutableTreeNode) enumCF1Nodes.nextElement();

                // now update all of the 2nd level nodes
                objTemp = dmtnCustomField1Node.getUserObject();

                if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                    gtniTemp = (GspTreeNodeInfo) objTemp;

                    // 9 = custom field 1 node
                    if (gtniTemp.getType() == GspTreeNodeInfo.CF1_TYPE_NODE) {
                        szCustomField1 = gtniTemp.getName();

                        // get all of the unique values for this particular 1st level-node
                        szaUniqueCustomField2values = UnitsDb.getUniqueCustomField2Values(szCustomField1);

                        // loop through each of its children (2nd level nodes) and build
                        // the vector of existing values
                        vctExistingCustomField2Values = new Vector();
                        vctObjectsToRemove = new Vector();
                        enumCF2Nodes = dmtnCustomField1Node.children();

                        while (enumCF2Nodes.hasMoreElements()) {
                            dmtnCustomField2Node = (DefaultMutableTreeNode) enumCF2Nodes.nextElement();
                            objTemp = dmtnCustomField2Node.getUserObject();

                            if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                                gtniCustomField = (GspTreeNodeInfo) objTemp;

                                // 11 = custom field 2 node
                                if (gtniCustomField.getType() == GspTreeNodeInfo.CF2_TYPE_NODE) {
                                    szCustomField2Value = gtniCustomField.getName();
                                    bFound = false;

                                    for (i = 0; i < szaUniqueCustomField2values.length; i++) {
                                        szUniqueCustomField2 = szaUniqueCustomField2values[i];

                                        if (szCustomField2Value.equals(szUniqueCustomField2)) {
                                            bFound = true;

                                            break;
                                        }
                                    }

                                    if (bFound == false) {
                                        vctObjectsToRemove.addElement(dmtnCustomField2Node);
                                    } else {
                                        vctExistingCustomField2Values.addElement(szCustomField2Value);
                                    }
                                }
                            }
                        }

                        dtmTreeModel = (DefaultTreeModel) jTreeGroups.getModel();

                        while (vctObjectsToRemove.isEmpty() == false) {
                            dmtnTemp = (DefaultMutableTreeNode) vctObjectsToRemove.remove(0);
                            dtmTreeModel.removeNodeFromParent(dmtnTemp);
                        }

                        // now compare the unique values with the existing values
                        // and add those nodes (if any) that completely missing from the tree's
                        // second level
                        for (i = 0; i < szaUniqueCustomField2values.length; i++) {
                            szUniqueCustomField2 = szaUniqueCustomField2values[i];
                            bFound = false;

                            for (j = 0; j < vctExistingCustomField2Values.size(); j++) {
                                szCustomField2 = (String) vctExistingCustomField2Values.elementAt(j);

                                if (szUniqueCustomField2.equals(szCustomField2)) {
                                    bFound = true;

                                    break;
                                }
                            }

                            if (bFound == false) {
                                gtniCustomField = new GspTreeNodeInfo(GspTreeNodeInfo.CF2_TYPE_NODE, szUniqueCustomField2);

                                // set its Custom Field 1 attribute value
                                gtniCustomField.putValue("Custom Field 1 Value", gtniTemp.getName()); //$NON-NLS-1$
                                dmtnNewChild = new DefaultMutableTreeNode(gtniCustomField);
                                insertTreeNodeAlphabetically(dmtnCustomField1Node, dmtnNewChild);
                            }
                        }
                    }
                }
            }
        }
}

    /**
     * a Menu selection item object used to bring the related
     * view to the front of the pile of windows.
     *
     **/
    private class AbstractActionWindowMenuItem extends AbstractAction {

        private AVWorksWindow m_vpw = null;

        /**
         * Constructor
         * 
         * @param vpw The AVWorksWindow that the menu selection brings to the front
         */
        public AbstractActionWindowMenuItem(AVWorksWindow vpw) {
            m_vpw = vpw;
        }

        public void actionPerformed(ActionEvent evt) {
        	Trace.logInfo("AbstractActionWindowMenuItem:actionPerformed", "about to bring window to front=" + m_vpw.getWindowName()); //$NON-NLS-1$ //$NON-NLS-2$
        	Window window = m_vpw.getWindow();
        	
        	// A minimized frame has to be restored first, because toFront alone does not
        	// de-iconify it. Windows that are not Frames have no iconified state and just go to
        	// the front.
        	if (window instanceof Frame)
        	{
        		if (((Frame)window).getState() == Frame.ICONIFIED)
        		{
        			// clear iconified state
        			((Frame)window).setState(Frame.NORMAL);
        		}
        	}
        	
        	// show the window at the front
        	window.toFront();
        	window.requestFocus();
        }
    }

    /**

     Handles changing the different views: appliances, servers, custom fields, folders.

     **/
    private class AbstractActionViewSelectorButton extends AbstractAction {
        public AbstractActionViewSelectorButton() {
        }

        public void actionPerformed(ActionEvent evt) {
            String szString = null;

            try {
                // if the world hasn't really changed, just ignore
                if (m_nSelectedView == m_jpsVspSelector.getSelection()) {
                    return;
                }

                Trace.logInfo("AbstractActionViewSelectorButton:actionPerformed", "changing the view"); //$NON-NLS-1$ //$NON-NLS-2$
                m_nSelectedView = m_jpsVspSelector.getSelection();
                updateViewMenu();
                createSelectedView();
            } catch (ExceptionRequestFailed efrRequestFailed) {
                Trace.logError("AbstractActionViewSelectorButton:actionPerformed", "caught an exception"); //$NON-NLS-1$ //$NON-NLS-2$
                szString = res.getString("JFrameExplorer_Could_not_properly"); //$NON-NLS-1$
                Message.show(JFrameExplorer.this, szString);
            } catch (ExceptionNoValue env) {
                Trace.logError("AbstractActionViewSelectorButton:actionPerformed", "caught ExceptionNoValue because a selector was not selected"); //$NON-NLS-1$ //$NON-NLS-2$

                // nothing is reported to the user here
            }
        }
    }

    private class AbstractActionTaskButton extends AbstractAction {
        private ActionItem m_aiNmmAction = null;

        private int[] m_anServerIDs;

        private String m_szUnitType;

        public AbstractActionTaskButton(ActionItem aiNmmAction, int[] anServerIDs, String szUnitType) {
            m_aiNmmAction = aiNmmAction;
            // The server IDs are copied into a new array, so later changes by the caller to its
            // array do not affect the action.
            m_anServerIDs = new int[anServerIDs.length];
            m_szUnitType = szUnitType;

            for (int i = 0; i < anServerIDs.length; i++) {
                m_anServerIDs[i] = anServerIDs[i];
            }
        }

        public void actionPerformed(ActionEvent evt) {
            (new Thread(new Runnable() {
                @Override
				public void run() {
            Trace.logInfo("AbstractActionTaskButton:actionPerformed", "about to launch " + m_aiNmmAction.getText().replace('\n', ' ')); //$NON-NLS-1$ //$NON-NLS-2$

            InterfaceAVWorksNMM nmm = null;

            try {
                nmm = NmmDb.getNmm(m_aiNmmAction.getNmmID());
                nmm.performAction(m_anServerIDs, m_szUnitType, m_aiNmmAction);
            } catch (ExceptionNoValue env) {
                Trace.logError("AbstractActionTaskButton:actionPerformed", "The NMM class was not found for the action", env); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (ExceptionRequestFailed efrRequestFailed) {
                // This branch and the next one dereference nmm, which is set only when getNmm
                // succeeds.
                Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + nmm.getClass().getName() + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        "Action ID=" + m_aiNmmAction.getActionID()); //$NON-NLS-1$
            } catch (Exception efException) {
                Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + nmm.getClass().getName() + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        "Action ID=" + m_aiNmmAction.getActionID(), efException); //$NON-NLS-1$

                String szString = res.getString("JFrameExplorer_Could_Not_Execute_Function"); //$NON-NLS-1$
                String szActionText = m_aiNmmAction.getText().replace('\n', ' ');
                szString = MessageFormat.format(szString, new String[] { szActionText });
                Message.show(JFrameExplorer.this, szString);
            }
        }
        })).start();}
    }

    /**
     Utility thread. Creates the gui tree nodes used for various Views.
     **/
    private class ThreadCreateTreeNodes extends ThreadContinuous {
        ThreadCreateTreeNodes() {
            // A zero interval is passed to ThreadContinuous. The task calls stopThread itself, so
            // it is meant to run only once.
            super(0L);
        }

        public void performTask() {
            String szString2 = null;
 
            // Holding the root node's lock serializes rebuilds, so two view changes cannot fill
            // the same root at the same time.
            synchronized (m_dmtnRootNode) {
                try {
                	// The frame is disabled, and the selection listener is detached, so that
                	// clearing and refilling the tree does not fire updateUnitList on half-built
                	// nodes.
                	disableJFrameExplorer();

                    // destroy any listeners and children in the current tree
                    jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);
                    m_dmtnRootNode.removeAllChildren();
                    m_dmtnRootNode.setUserObject(null);
                    ((DefaultTreeModel) jTreeGroups.getModel()).reload();

                    // Any view number other than 2, 3 or 4, including the initial value 1, builds
                    // the appliances view.
                    switch (m_nSelectedView) {
                        default:
                            // real applicance view
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Appliances Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            szString2 = BrandingInfo.getApplianceNamePlural();
                            ExplorerTreeViewCreator.createAppliancesTreeView(m_dmtnRootNode, szString2, true);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create the Appliances Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            break;

                        case VIEW_SERVERS_ID:
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Servers Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            szString2 = BrandingInfo.getServerNamePlural();
                            ExplorerTreeViewCreator.createServersTreeView(m_dmtnRootNode, szString2, true);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create the Servers Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            break;

                        case VIEW_CF1_ID:
                            String szCustField1Label = getCustomFieldLabel(CF1_ID, false);
                            String szCustField2Label = getCustomFieldLabel(CF2_ID, false);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Custom Field 1 Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            ExplorerTreeViewCreator.createCustomField1TreeView(m_dmtnRootNode, szCustField1Label, szCustField2Label, true);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create Custom Field 1 Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            break;
                        
                        case VIEW_FOLDERS_ID:
                            // make the tree for folders
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Folders tree view"); //$NON-NLS-1$ //$NON-NLS-2$
                            ExplorerTreeViewCreator.createFoldersTreeView(m_dmtnRootNode, true);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from call the to create Folders Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            break;
                    }

                } catch (ExceptionRequestFailed efrE) {
                    String szString;

                    Trace.logError("JFrameExplorer:ThreadCreateTreeNodes", efrE.getMessage(), efrE); //$NON-NLS-1$
                    szString = res.getString("JFrameExplorer_Could_not_create_all"); //$NON-NLS-1$
                    Message.show(JFrameExplorer.this, szString);
                }

                // expand the root node
                jTreeGroups.expandPath(new TreePath(m_dmtnRootNode.getPath()));

                // restore the tree selection listener
                jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);

                // initialize the selected path
                if (jTreeGroups.isRootVisible() == false) {
                    if (jTreeGroups.getRowCount() >= 1) {
                        jTreeGroups.addSelectionRow(0);
                    }
                } else{
                     if (jTreeGroups.getRowCount() >= 2) {
                        jTreeGroups.addSelectionRow(1);
                    }
               }
                
                enableJFrameExplorer();
                
                grabFocusSafely(jTableUnitList);
                // quit the thread (self-destruct)
                stopThread();
            }

        }
    }

    /**
     * A thread that clears the type-ahead string m_szListSelectByTyping once
     * m_nNewListCharTypedIntervalCountdown, decremented every 100ms, has run out,
     * and then restarts the countdown. It runs while the list has the focus.
     *
     */
    private class ThreadCheckListTypingTimeout extends Thread {
        boolean m_bListIsFocus = true;

        private ThreadCheckListTypingTimeout() {
            start();
        }

        public void setListIsFocus(boolean bListIsFocus) {
            m_bListIsFocus = bListIsFocus;
        }

        public void run() {
            // The loop ends only after setListIsFocus(false). The thread starts itself from its
            // constructor, so each instance runs as soon as it is created.
            while (m_bListIsFocus == true) {
                // if countdown until reset is <= 0, reset the string
                if (m_nNewListCharTypedIntervalCountdown-- <= 0) {
                    if (m_szListSelectByTyping.length() > 0) {
                        Trace.logInfo("JFrameExplorer:ThreadCheckListTypingTimeout", "Clearing m_szListSelectByTyping due to timeout"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    m_szListSelectByTyping = ""; //$NON-NLS-1$
                    m_nNewListCharTypedIntervalCountdown = LIST_CHAR_TYPED_INTERVAL;
                }

                // take a nap... (snooze the time away)
                try {
                    sleep(100);
                } catch (InterruptedException iex) {
                }
            }
            Trace.logInfo("JFrameExplorer:ThreadCheckListTypingTimeout", "JFrameExplorer:ThreadCheckListTypingTimeout leaving thread"); //$NON-NLS-1$ //$NON-NLS-2$

        }
    }
}
