package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.ResourceManager;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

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
}
