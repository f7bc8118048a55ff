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
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.FileSystem;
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
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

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
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.MenuListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Only main constructs the frame and keeps it in the static instance field. The private
 * constructor disposes the frame and throws ExceptionConstructorFailed when a startup stage it
 * cannot recover from fails, and main then exits the JVM.
 */
public class JFrameExplorer extends JFrame {

    /**
     * Static so the instance field initializers below can call getString while the object is still
     * being built; Java finishes static initialization before any instance exists.
     */
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
    /**
     * Declared before the menu item fields because Java runs field initializers in textual order,
     * and those JMenuItemStatus constructors receive this label as the place to show their status
     * text.
     */
    JLabel statusLabel = new JLabel();
    JMenuBar menuBar = new JMenuBar();
    JMenuValtarex fileMenu = new JMenuValtarex();
    JMenuValtarex editMenu = new JMenuValtarex();
    JMenuValtarex viewMenu = new JMenuValtarex();
    JMenuValtarex toolsMenu = new JMenuValtarex();
    JMenuValtarex windowMenu = new JMenuValtarex();
    JMenuValtarex helpMenu = new JMenuValtarex();
    JMenuItemStatus exitItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_File_Exit"), statusLabel);
    JMenu newMenu = new JMenu();
    /**
     * The two-string constructor gives one status text for the enabled item and a second one shown
     * while the item is disabled; single-string items have only the first.
     */
    JMenuItemStatus newFolderItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_File_New_Folder"),
            resourceManager.getString("JFrameExplorer_MenuStatus_File_New_Folder_Disabled"), statusLabel);
    /**
     * Top strip holding the view selector; initializeViewSelectorPane adds the branded background
     * images and the JPanelSelector to it.
     */
    JPanelBackgroundImages viewSelectorPane = new JPanelBackgroundImages();
    GridBagLayout splitPaneLayout = new GridBagLayout();
    GridBagLayout viewSelectorPaneLayout = new GridBagLayout();
    BorderLayout contentLayout = new BorderLayout();
    JPanel mainPanel = new JPanel();
    JSplitPane splitPane = new JSplitPane();
    JPanel rightPanel = new JPanel();
    JPanel titleBarPanel = new JPanel();
    JLabel unitTitleLabel = new JLabel();
    /**
     * Left side of the split pane, holding the group tree. It is hidden, with the divider
     * collapsed to zero, whenever the current view does not use groups.
     */
    JPanelBackgroundImages groupSelectorPane = new JPanelBackgroundImages();
    JScrollPane groupTreeScrollPane = new JScrollPane();
    /**
     * jbInit places this tree in the scroll pane, but initializeGroupSelectorPane replaces it with
     * a new JTree. The tree model, listeners, renderer and drop target all belong to that
     * replacement, so code must always read the field rather than keep an earlier reference.
     */
    JTree groupTree = new JTree();
    JPanelTaskButtons taskButtonsPanel = new JPanelTaskButtons();
    JPanel searchPanel = new JPanel();
    JLabel searchLabel = new JLabel();
    JTextField searchField = new JTextField();
    JButton searchButton = new JButton();
    JButton clearResultsButton = new JButton();
    GridBagLayout searchPanelLayout = new GridBagLayout();
    GridBagLayout titleBarLayout = new GridBagLayout();
    GridBagLayout searchLayout = new GridBagLayout();
    JPanel unitListPanel = new JPanel();
    JScrollPane unitListScrollPane = new JScrollPane();
    /**
     * Status bar text saved when a popup menu is built, so pressing Escape in the popup can put
     * the bar back as it was.
     */
    String savedStatusText;
    /**
     * Assigned in initializeSelectorPanels; every method that filters, reads rows or reads the
     * selected units depends on that step having run.
     */
    AbstractTableModelUnitList unitListModel;
    JTableValtarex unitTable = new JTableValtarex();
    GridBagLayout unitListLayout = new GridBagLayout();
    GridBagLayout rightPanelLayout = new GridBagLayout();
    JPanel statusPanel = new JPanel();
    GridBagLayout statusPanelLayout = new GridBagLayout();
    JMenu databaseMenu = new JMenu();
    JMenuItemStatus exportItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Database_Export"), statusLabel);
    JMenuItemStatus saveItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Database_Save"), statusLabel);
    JMenuItemStatus loadItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Database_Load"), statusLabel);
    JRadioButtonMenuItemStatus foldersViewItem = new JRadioButtonMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_View_Folders"),
            statusLabel);
    JMenuItemStatus optionsItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Tools_Options"), statusLabel);
    JMenuItemStatus productUpdateItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Tools_Product_Update"),
            statusLabel);
    JMenuItemStatus tileItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Window_Tile"),
            resourceManager.getString("JFrameExplorer_MenuStatus_Window_Tile_Disabled"), statusLabel);
    JMenuItemStatus cascadeItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Window_Cascade"),
            resourceManager.getString("JFrameExplorer_MenuStatus_Window_Cascade_Disabled"), statusLabel);
    JMenuItemStatus contentsItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Help_Contents"), statusLabel);
    JMenuItemStatus aboutItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Help_About"), statusLabel);
    JMenuItemStatus clearLoginItem = new JMenuItemStatus(resourceManager.getString("JFrameExplorer_MenuStatus_Tools_Clear_Login"),
            statusLabel);
    GridBagLayout groupSelectorLayout = new GridBagLayout();
    /**
     * Icons for the three built-in task buttons that initializeUnitSelectorPane creates; they are
     * loaded when the frame object is constructed.
     */
    ImageIcon manageApplianceIcon = AVWorksBranding.getImage("manageapplianceActionIcon", null);
    ImageIcon newApplianceIcon = AVWorksBranding.getImage("newapplianceActionIcon", null);
    ImageIcon propertiesIcon = AVWorksBranding.getImage("propertiesActionIcon", null);
    ImageIcon assignToIcon = AVWorksBranding.getImage("assigntoActionIcon", null);
    /**
     * Alignment 0 is FlowLayout.LEFT, and this constructor uses gaps of 5 pixels;
     * getTaskButtonsPanelSize reads those gaps when it computes how many buttons fit per row.
     */
    FlowLayout taskButtonsLayout = new FlowLayout(0);
    Border etchedBorder;
    /**
     * Created without text; initializeBrandableComponents and initializeMenusWithStatusText fill
     * in wording that depends on branding and on custom field labels read from the database.
     */
    JMenuItemStatus newApplianceItem = new JMenuItemStatus();
    JMenuItemStatus deleteItem = new JMenuItemStatus();
    JMenuItemStatus renameItem = new JMenuItemStatus();
    JMenuItemStatus assignToItem = new JMenuItemStatus();
    JMenuItemStatus propertiesItem = new JMenuItemStatus();
    JMenuItemStatus discoverItem = new JMenuItemStatus();
    JMenuItemStatus licenseManagerItem = new JMenuItemStatus();
    JRadioButtonMenuItemStatus serversViewItem = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus customField1ViewItem = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus appliancesViewItem = new JRadioButtonMenuItemStatus();
    /**
     * Upper limit handed to DefaultStyledDocumentSearchTextField when initializeSelectorPanels
     * installs the search field's document.
     */
    private static int searchMaxLength = 64;
    /**
     * Cache of the three custom field labels: row i holds field i+1, column 0 the singular form
     * and column 1 the plural. The array object is also the monitor for every read and every
     * refill, so a reader never sees a half-updated set of rows.
     */
    private String customFieldLabels[][] = new String[3][2];
    /**
     * Current view id: 1 appliances, 2 servers, 3 the first custom field, 4 folders. These are the
     * ids given to viewSelector.addSelector and returned by getStartupView.
     */
    private int currentView = 1;
    /**
     * The single frame. main tests it to raise an existing window instead of building another, and
     * worker threads use it as the parent of their dialogs.
     */
    private static JFrameExplorer instance = null;
    private JPanelSelector viewSelector = null;
    /**
     * Root of the group tree model, and also the monitor that guards reads of the tree selection
     * from worker threads. It stays null until initializeGroupSelectorPane runs, and synchronizing
     * on null throws NullPointerException, so the selection helpers need that step first.
     */
    private DefaultMutableTreeNode rootNode = null;
    private TreeSelectionListenerGroupSelectorPane groupSelectionListener = null;
    private boolean isBusy = false;
    /**
     * Held by the file system loader thread for as long as FileSystem.getInstance runs.
     */
    private Object lockObject = new Object();
    /**
     * Serializes updateUnitList, which is called from both the event thread and worker threads, so
     * two refreshes never interleave listener removal, filtering and reselection.
     */
    private Object unitListLock = new Object();
    private ButtonGroup viewButtonGroup = null;
    private JButtonTask newApplianceTask = null;
    private JButtonTask propertiesTask = null;
    private JButtonTask assignToTask = null;
    private ExplorerEventListenerInterface eventListener = null;
    /**
     * Re-entry guards for the properties, assign-to and new-appliance actions. Each is set before
     * its worker starts and cleared in that worker's finally block, so a second request while a
     * sheet is still open is ignored.
     */
    private boolean propertiesOpening = false;
    private boolean assignToOpening = false;
    private boolean newApplianceOpening = false;
    /**
     * Text last passed to the search filter by doActionSearch; resetSearchBar clears it whenever
     * updateUnitList reloads the list.
     */
    private String searchText = "";
    private DragSource dragSource = null;
    private DragSourceListener dragSourceListener = null;
    private DragGestureListener dragGestureListener = null;
    private DragGestureRecognizer dragGestureRecognizer = null;
    private DropTarget treeDropTarget = null;
    private DropTargetListener treeDropTargetListener = null;
    /**
     * 2 is DnDConstants.ACTION_MOVE. The table's gesture recognizer and the tree's drop target
     * both use it, so only move drags are offered and accepted.
     */
    private int dragActions = 2;
    private Cursor dragCursor = DragSource.DefaultMoveNoDrop;
    private BufferedImage noDropImage = null;
    private BufferedImage dropImage = null;
    private Point dragPoint = null;
    /**
     * Where the no-drop and drop images were last drawn on the tree, in tree coordinates.
     */
    private Rectangle2D noDropBounds = new Rectangle2D.Float();
    private Rectangle2D dropBounds = new Rectangle2D.Float();
    private DragSourceContext dragContext = null;
    /**
     * Pixels by which the drag image is drawn up and to the left of the pointer; the same value
     * lifts the no-drop icon within its image.
     */
    private int imageOffset = 8;
    private URL noDropUrl = JFrameExplorer.class.getResource("nodrop.gif");
    private URL noDrop64Url = JFrameExplorer.class.getResource("nodrop64.gif");
    private URL blank32Url = JFrameExplorer.class.getResource("blank32.gif");
    private URL blank64Url = JFrameExplorer.class.getResource("blank64.gif");
    private String dragAndDropText = resourceManager.getString("JFrameExplorer_The_Drag_and_Drop");
    private ListSelectionListenerUnitList unitSelectionListener = null;
    private String typedSearchPrefix = "";
    private int listCharTypedInterval = 10;
    /**
     * Starts from the branding default; initializeDirectDraw may replace it from ddraw.properties
     * before the first window is made.
     */
    private static boolean directDraw = AVWorksBranding.getDefaultDirectDraw();
    public static boolean initialized;

    /**
     * Runs the whole startup in a fixed order: widgets, service, database check, products and
     * NMMs, custom labels, startup view, selector panels and event listener; then the frame is
     * shown and filled. A stage that cannot be recovered shows a message, shuts the service down
     * once it is running, disposes the frame and throws ExceptionConstructorFailed.
     */
    private JFrameExplorer() throws ExceptionConstructorFailed {
        try {
            // A RemoteException from ShowDuplicateApp is only logged, so startup continues even
            // when that check cannot run.
            new ShowDuplicateApp(BrandingInfo.getProductName(), this);
        }
        catch(RemoteException remoteException) {
            Trace.logError("JFrameExplorer", "Caught RemoteException", remoteException);
        }
        ImageIcon splashImage = BrandingInfo.getSplashScreenImage();
        // The splash window stays up through the database and NMM work and is disposed just before
        // the main frame is packed and shown.
        JWindowSplash splash = new JWindowSplash(splashImage);
        splash.setVisible(true);
        try {
            jbInit();
            // Listens on the Exit item itself: releasing Escape (key code 27) with no modifiers
            // while that item is armed closes the frame through doActionCloseFrame, the same path
            // as choosing Exit.
            exitItem.addMenuKeyListener(new MenuKeyListener() {

                public void menuKeyPressed(MenuKeyEvent e) {
                }

                public void menuKeyTyped(MenuKeyEvent e) {
                }

                public void menuKeyReleased(MenuKeyEvent e) {
                    if (e.getKeyCode() == 27 && e.getModifiers() == 0)
                        doActionCloseFrame();
                }
            });
        }
        catch(Exception exception) {
            // jbInit reads resource strings with charAt(0) and loads icons, so a missing resource
            // surfaces here and ends startup before the service is started.
            Trace.logError("JFrameExplorer", "jbInit GUI initialization failed");
            Message.show(this, resourceManager.getString("JFrameExplorer_Could_not_start_the"));
            dispose();
            throw new ExceptionConstructorFailed();
        }
        // Shift+F10 opens the context menu of the selected unit
        AbstractAction showPopupAction = new AbstractAction("showpopup") {

            public void actionPerformed(ActionEvent e) {
                // The popup is anchored at the top-left corner of column 1 in the first selected
                // row, so the keyboard opens the same menu a right click would.
                if (unitTable.getSelectedRowCount() >= 1) {
                    Rectangle cellRect = unitTable.getCellRect(unitTable.getSelectedRow(), 1, true);
                    Trace.logInfo("JFrameExplorer:F10Action.actionPerformed", "displaying the popup menu with alt-F10");
                    createAndShowPopupMenu(unitTable.getSelectedRow(), cellRect.x, cellRect.y);
                }
            }
        };
        KeyStroke keyStroke = KeyStroke.getKeyStroke(121, 1);
        // Condition 0 is JComponent.WHEN_FOCUSED, so the key stroke acts only while the unit table
        // holds the keyboard focus.
        unitTable.registerKeyboardAction(showPopupAction, "showpopup", keyStroke, 0);
        try {
            // The service must be running before the database checks that follow. An
            // ExceptionRequestFailed appends its message to the user text, while any other
            // exception gets a generic message.
            AVWorksService.start();
        }
        catch(ExceptionRequestFailed requestFailed) {
            Trace.logError("JFrameExplorer", (new StringBuffer()).append("Caught ExceptionRequestFailed while starting the AVWorksService message=").append(requestFailed.getMessage()).toString());
            Message.show(this, (new StringBuffer()).append(resourceManager.getString("JFrameExplorer_Could_not_start_the1")).append(requestFailed.getMessage()).toString());
            dispose();
            throw new ExceptionConstructorFailed();
        }
        catch(Exception exception) {
            Trace.logError("JFrameExplorer", (new StringBuffer()).append("Caught a generic Exception while starting the AVWorksService message=").append(exception.getMessage()).toString());
            Message.show(this, resourceManager.getString("JFrameExplorer_Could_not_start_the2"));
            dispose();
            throw new ExceptionConstructorFailed();
        }
        // FileSystem.getInstance runs on its own named thread, so its setup overlaps the database
        // work below; the constructor does not wait for it.
        Runnable fileSystemLoader = new Runnable() {

            public void run() {
                synchronized(lockObject) {
                    FileSystem.getInstance();
                }
            }
        };
        new Thread(fileSystemLoader, "File System Loader").start();
        // databaseValid gates each database-dependent stage below. When it is false, the frame
        // still opens, but setInvalidDatabaseMode leaves only the database load and exit commands
        // usable.
        boolean databaseValid = initializeDatabase();
        if (databaseValid)
            try {
                InstallNewProducts.install();
                // A failure installing products or updating interoperability is reported but,
                // unlike the stages below, does not stop startup.
                updateProductsForInteroperability();
            }
            catch(Exception exception) {
                Trace.logError("JFrameExplorer", "Failed to install new products");
                Message.show(null, resourceManager.getString("JFrameExplorer_The_installation_of"));
            }
        if (databaseValid)
            try {
                // NMMs must be loaded before initializeNmms and setNmmIgnoreLists walk the loaded
                // list. An empty NMM table (ExceptionNoValue) is only logged and startup goes on;
                // a request failure is fatal.
                NmmDb.loadNmms(this);
                initializeNmms();
                setNmmIgnoreLists();
            }
            catch(ExceptionRequestFailed requestFailed) {
                Trace.logError("JFrameExplorer", "Failed to read the NMM info list from NmmDb.getNmmList", requestFailed);
                Trace.logError("JFrameExplorer", "Failed to read the NMM info list from NmmDb.getNmmList", requestFailed.getCause());
                Message.show(null, resourceManager.getString("JFrameExplorer_Could_not_start_the5"));
                AVWorksService.shutdown();
                dispose();
                throw new ExceptionConstructorFailed();
            }
            catch(ExceptionNoValue noValue) {
                Trace.logError("JFrameExplorer", "The NMM table is empty.");
            }
        if (databaseValid)
            try {
                // The label cache must be filled before initializeSelectorPanels, which puts these
                // labels into the column headers, the view menu and the view selector.
                updateCustomFieldLabelsCache();
            }
            catch(ExceptionRequestFailed requestFailed) {
                Trace.logError("JFrameExplorer", "Failed to read the product list");
                Message.show(null, resourceManager.getString("JFrameExplorer_Could_not_start_the6"));
                AVWorksService.shutdown();
                dispose();
                throw new ExceptionConstructorFailed();
            }
        if (databaseValid)
            try {
                // currentView is set before initializeSelectorPanels, which selects the matching
                // selector and decides from it whether the group tree is shown. With an invalid
                // database, currentView keeps its initial value 1.
                currentView = getStartupView();
                BrowserHelper.setBrowserSystemProperty();
            }
            catch(ExceptionRequestFailed requestFailed) {
                Trace.logError("JFrameExplorer", "Failed to read the Custom Field Labels");
                Message.show(this, resourceManager.getString("JFrameExplorer_Could_not_start_the7"));
                AVWorksService.shutdown();
                dispose();
                throw new ExceptionConstructorFailed();
            }
        try {
            // Builds the table model and every branded pane. Nothing after this can work without
            // the model, so any failure ends startup.
            initializeSelectorPanels();
        }
        catch(Exception exception) {
            Trace.logError("JFrameExplorer", "Could not initialize the selector panels");
            AVWorksService.shutdown();
            dispose();
            throw new ExceptionConstructorFailed();
        }
        // AVWorksService.shutdown also runs when the JVM exits, so it can run again after
        // doActionCloseFrame or a failed startup has already called it.
        Runtime.getRuntime().addShutdownHook(new Thread() {

            public void run() {
                AVWorksService.shutdown();
            }
        });
        try {
            // The listener is registered for this fixed list of event type codes. An
            // ExceptionInvalidArgument from the broadcaster is swallowed, which leaves the frame
            // running without those notifications.
            int eventTypes[] = {
                4, 3, 2, 5, 6, 7, 8, 9, 11, 12,
                13
            };
            eventListener = new ExplorerEventListenerInterface();
            AVWorksEventBroadcaster.addListener(eventListener, eventTypes);
        }
        catch(ExceptionInvalidArgument invalidArgument) { }
        // Placed after initializeSelectorPanels because setInvalidDatabaseMode disables the view
        // selector's components, and viewSelector is only created there.
        if (!databaseValid)
            setInvalidDatabaseMode();
        splash.dispose();
        // Set up after initializeGroupSelectorPane has replaced groupTree, so the drop target
        // attaches to the tree actually on screen.
        initDragAndDrop();
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = getBounds();
        // Centres the packed frame on screen; for example, a 1280x1024 screen and a 640x480 frame
        // give the location (320, 272).
        setLocation((screenSize.width - bounds.width) / 2, (screenSize.height - bounds.height) / 2);
        setVisible(true);
        // Registered only after the frame is visible, so the model changes it observes come from
        // the list loads that follow.
        unitTable.getModel().addTableModelListener(new OneTimeTableModelListener());
        if (databaseValid) {
            // With the tree shown, createTreeNodes builds the groups on its own thread, and when
            // singleStep is 0 the constructor returns without loading the list itself. With the
            // tree hidden, the list is loaded here directly.
            if (groupSelectorPane.isVisible()) {
                createTreeNodes();
                if (AbstractTableModelUnitList.singleStep == 0)
                    return;
            }
            updateUnitList();
        }
    }

    /**
     * Calls initialize on each loaded NMM in iteration order; a request failure from any of them
     * propagates to the constructor and stops startup. A nonzero singleStep stops after the first
     * NMM.
     */
    private void initializeNmms()
        throws ExceptionRequestFailed {
        for (Iterator iterator = NmmDb.iterateNmms(); iterator.hasNext();) {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)iterator.next();
            nmm.initialize();
            if (AbstractTableModelUnitList.singleStep != 0)
                return;
        }
    }

    /**
     * Gives each NMM the product ids owned by the NMMs before it in iteration order. With NMMs A
     * (products 1 and 2), B (product 5) and C, A receives an empty list, B receives 1 and 2, and C
     * receives 1, 2 and 5. Products of the last NMM are never queried, because no NMM after it
     * would receive them.
     */
    private void setNmmIgnoreLists()
        throws ExceptionRequestFailed {
        int step = AbstractTableModelUnitList.singleStep;
        Trace.logInfo("JFrameExplorer.setNmmIgnoreLists", "setNmmIgnoreLists()");
        String emptyArray[] = new String[0];
        Vector ignoredIds = new Vector();
        for (Iterator iterator = NmmDb.iterateNmms(); iterator.hasNext();) {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)iterator.next();
            try {
                // The list is set before this NMM's own products are added, so an NMM never
                // receives its own products.
                nmm.setIgnoredApplianceList((String[])ignoredIds.toArray(emptyArray));
                if (iterator.hasNext()) {
                    // The id is appended without quotes, giving a numeric comparison such as "
                    // WHERE NMMID = 3".
                    String whereClause = (new StringBuffer()).append(" WHERE NMMID = ").append(nmm.getID()).toString();
                    Trace.logInfo("JFrameExplorer.setNmmIgnoreLists", (new StringBuffer()).append("looking for products ").append(whereClause).toString());
                    ProductInfo products[] = ProductsDb.getProductList(whereClause);
                    int index = 0;
                    while (index < products.length)  {
                        ignoredIds.add(String.valueOf(products[index].getID()));
                        index++;
                        // With singleStep at 0 every product is collected; any other value stops
                        // after the first.
                        if (step != 0)
                            break;
                    }
                }
            }
            catch(ExceptionNotSupported notSupported) {
                Trace.logError("JFrameExplorer.setNmmIgnoreLists", (new StringBuffer()).append(nmm).append(" does not support setIgnoredApplianceList() ").toString(), notSupported);
            }
            catch(ExceptionNoValue noValue) {
                Trace.logError("JFrameExplorer.setNmmIgnoreLists", (new StringBuffer()).append("No products found for NMM[").append(nmm.getID()).append("] ").append(nmm).toString(), noValue);
                if (step != 0)
                    break;
            }
        }
    }

    /**
     * A second call while the frame exists does not build another frame: it only restores, raises
     * and focuses the existing window.
     */
    public static void main(String args[]) {
        if (instance != null) {
            // State 1 is Frame.ICONIFIED and 0 is Frame.NORMAL, so a minimized window is restored
            // before being brought to the front.
            if (instance.getState() == 1)
                instance.setState(0);
            instance.toFront();
            instance.requestFocus();
            return;
        }
        // Runs before any window is created, so the system property it may set is already in place
        // when Java2D starts up.
        initializeDirectDraw();
        Trace.startLogging(null);
        try {
            String osName = System.getProperty("os.name").toLowerCase();
            // Solaris and SunOS get the cross-platform look and feel; every other system gets the
            // system look and feel. With a nonzero singleStep, the Solaris branch switches on to
            // the system look and feel as well.
            if (osName.indexOf("solaris") != -1 || osName.indexOf("sunos") != -1) {
                Trace.logInfo("Explorer", "Detected Solaris OS and using cross-platform look and feel.");
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                if (AbstractTableModelUnitList.singleStep != 0) {
                    Trace.logInfo("Explorer", "Using system look and feel.");
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
            } else {
                Trace.logInfo("Explorer", "Using system look and feel.");
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            // getRGB returns signed ARGB ints. When the current look and feel reports exactly
            // these foreground and background values for menu items, disabled menu items are given
            // gray text.
            int foreground = UIManager.getColor("MenuItem.foreground").getRGB();
            int background = UIManager.getColor("MenuItem.background").getRGB();
            if ((foreground == -1 || foreground == -16711936) && background == -16777216)
                UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
        }
        catch(Exception exception) {
            Trace.logError("JFrameExplorer:main", "Failed to set look and feel");
        }
        try {
            instance = new JFrameExplorer();
        }
        catch(Exception exception) {
            Trace.logError("JFrameExplorer:main", "Failed to start", exception);
            // Any constructor failure ends the JVM with exit status 0 after logging.
            System.exit(0);
        }
    }

    /**
     * Builds the fixed widget tree and wires every menu and button to its handler. It reads only
     * resource strings, icons and UIManager values, not the database, so it can run before the
     * service starts. Branded text and colours are applied later by initializeBrandableComponents.
     */
    private void jbInit()
        throws Exception {
        etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134));
        getContentPane().setBackground(UIManager.getColor("window"));
        // 0 is WindowConstants.DO_NOTHING_ON_CLOSE: the close box only triggers
        // this_windowClosing, and doActionCloseFrame decides, possibly after asking, whether to
        // hide and dispose the frame.
        setDefaultCloseOperation(0);
        setJMenuBar(menuBar);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        getContentPane().setLayout(contentLayout);
        // Each mnemonic is the first character of its resource string. An empty string would throw
        // StringIndexOutOfBoundsException, which the constructor catches as a failed start.
        fileMenu.setMnemonic(resourceManager.getString("JFrameExplorer_File_Menu_Mnemonic").charAt(0));
        fileMenu.setText(resourceManager.getString("JFrameExplorer_File"));
        editMenu.setActionCommand("EditMenu");
        editMenu.setMnemonic(resourceManager.getString("JFrameExplorer_Edit_Menu_Mnemonic").charAt(0));
        editMenu.setText(resourceManager.getString("JFrameExplorer_Edit"));
        // The menu listeners recompute which items are enabled each time a menu opens, from the
        // focus owner and the current selections, rather than tracking that state continuously.
        editMenu.addMenuListener(new MenuListener() {

            public void menuSelected(MenuEvent e) {
                jMenuEdit_menuSelected(e);
            }

            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }
        });
        viewMenu.setActionCommand("ViewMenu");
        viewMenu.setMnemonic(resourceManager.getString("JFrameExplorer_View_Menu_Mnemonic").charAt(0));
        viewMenu.setText(resourceManager.getString("JFrameExplorer_View"));
        viewMenu.addMenuListener(new MenuListener() {

            public void menuSelected(MenuEvent e) {
                jMenuView_menuSelected(e);
            }

            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }
        });
        toolsMenu.setActionCommand("ToolsMenu");
        toolsMenu.setMnemonic(resourceManager.getString("JFrameExplorer_Tools_Menu_Mnemonic").charAt(0));
        toolsMenu.setText(resourceManager.getString("JFrameExplorer_Tools"));
        windowMenu.setActionCommand("WindowMenu");
        windowMenu.setMnemonic(resourceManager.getString("JFrameExplorer_Window_Menu_Mnemonic").charAt(0));
        windowMenu.setText(resourceManager.getString("JFrameExplorer_Window"));
        windowMenu.addMenuListener(new MenuListener() {

            public void menuSelected(MenuEvent e) {
                jMenuWindow_menuSelected(e);
            }

            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }
        });
        helpMenu.setActionCommand("HelpMenu");
        helpMenu.setMnemonic(resourceManager.getString("JFrameExplorer_Help_Menu_Mnemonic").charAt(0));
        helpMenu.setText(resourceManager.getString("JFrameExplorer_Help"));
        exitItem.setActionCommand("FileExit");
        exitItem.setMnemonic(resourceManager.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").charAt(0));
        exitItem.setText(resourceManager.getString("JFrameExplorer_Exit"));
        exitItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionCloseFrame();
            }
        });
        newMenu.setActionCommand("FileNewMenu");
        newMenu.setMnemonic(resourceManager.getString("JFrameExplorer_File_New_Menu_Mnemonic").charAt(0));
        newMenu.setText(resourceManager.getString("JFrameExplorer_New"));
        newMenu.addMenuListener(new MenuListener() {

            public void menuSelected(MenuEvent e) {
                jMenuFileNew_menuSelected(e);
            }

            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }
        });
        // jMenuFileNew_menuSelected decides again, each time the New menu opens, whether this item
        // is enabled.
        newFolderItem.setActionCommand("NewFolder");
        newFolderItem.setMnemonic(resourceManager.getString("JFrameExplorer_New_Folder_Menu_Mnemonic").charAt(0));
        newFolderItem.setText(resourceManager.getString("JFrameExplorer_Folder"));
        // A blank 16-pixel icon gives this item the same icon column as the items that carry real
        // icons.
        newFolderItem.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        newFolderItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionNewFolder();
            }
        });
        newApplianceItem.setActionCommand("NewAppliance");
        newApplianceItem.setMnemonic(resourceManager.getString("JFrameExplorer_New_Appliance_Menu_Mnemonic").charAt(0));
        newApplianceItem.setIcon(new ImageIcon(JFrameExplorer.class.getResource("newappliance16.gif")));
        newApplianceItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionNewAppliance();
            }
        });
        viewSelectorPane.setLayout(viewSelectorPaneLayout);
        mainPanel.setLayout(searchPanelLayout);
        mainPanel.setBackground(UIManager.getColor("window"));
        // Preferred size of the centre area before pack; the view selector strip and the status
        // bar add to it.
        mainPanel.setPreferredSize(new Dimension(400, 400));
        splitPane.setDividerSize(4);
        // 160 is the same divider position used whenever the group tree is shown again.
        splitPane.setLastDividerLocation(160);
        rightPanel.setBackground(Color.WHITE);
        rightPanel.setMinimumSize(new Dimension(0, 0));
        // Resizing the right panel recomputes the task button panel size, so the buttons rewrap to
        // the new width.
        rightPanel.addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                jPanelUnitSelectorPane_componentResized(e);
            }
        });
        rightPanel.setLayout(rightPanelLayout);
        titleBarPanel.setBackground(Color.white);
        titleBarPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        titleBarPanel.setLayout(titleBarLayout);
        // Style 1 is Font.BOLD.
        unitTitleLabel.setFont(new Font("SansSerif", 1, 16));
        groupSelectorPane.setLayout(groupSelectorLayout);
        taskButtonsPanel.setLayout(taskButtonsLayout);
        searchPanel.setBackground(Color.white);
        searchPanel.setLayout(searchLayout);
        searchLabel.setText(resourceManager.getString("JFrameExplorer_Search_"));
        searchButton.setText(resourceManager.getString("JFrameExplorer_Search"));
        searchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonSearch_actionPerformed(e);
            }
        });
        clearResultsButton.setText(resourceManager.getString("JFrameExplorer_Clear_Results"));
        clearResultsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonClearResults_actionPerformed(e);
            }
        });
        unitListPanel.setLayout(unitListLayout);
        unitListPanel.setBackground(UIManager.getColor("window"));
        // 31 is ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, so the unit list never shows a
        // horizontal scroll bar.
        unitListScrollPane.setHorizontalScrollBarPolicy(31);
        unitListScrollPane.getViewport().setBackground(UIManager.getColor("window"));
        unitListScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
        unitListScrollPane.setMinimumSize(new Dimension(22, 10));
        unitListScrollPane.setPreferredSize(new Dimension(452, 10));
        groupTreeScrollPane.getViewport().setBackground(UIManager.getColor("window"));
        groupTreeScrollPane.setBorder(null);
        groupTreeScrollPane.setMinimumSize(new Dimension(0, 0));
        taskButtonsPanel.setBackground(Color.white);
        taskButtonsPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        statusPanel.setLayout(statusPanelLayout);
        statusPanel.setBorder(etchedBorder);
        databaseMenu.setActionCommand("FileDatabaseMenu");
        databaseMenu.setMnemonic(resourceManager.getString("JFrameExplorer_File_Database_Menu_Mnemonic").charAt(0));
        databaseMenu.setText(resourceManager.getString("JFrameExplorer_Database"));
        exportItem.setActionCommand("DatabaseExport");
        exportItem.setMnemonic(resourceManager.getString("JFrameExplorer_Database_Export_Menu_Mnemonic").charAt(0));
        exportItem.setText(resourceManager.getString("JFrameExplorer_Export"));
        exportItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionDatabaseExport();
            }
        });
        saveItem.setActionCommand("DatabaseSave");
        saveItem.setMnemonic(resourceManager.getString("JFrameExplorer_Database_Save_Menu_Mnemonic").charAt(0));
        saveItem.setText(resourceManager.getString("JFrameExplorer_Save"));
        saveItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionDatabaseSave();
            }
        });
        loadItem.setActionCommand("DatabaseLoad");
        loadItem.setMnemonic(resourceManager.getString("JFrameExplorer_Database_Load_Menu_Mnemonic").charAt(0));
        loadItem.setText(resourceManager.getString("JFrameExplorer_Load"));
        loadItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionDatabaseLoad();
            }
        });
        deleteItem.setActionCommand("EditDelete");
        deleteItem.setMnemonic(resourceManager.getString("JFrameExplorer_Edit_Delete_Menu_Mnemonic").charAt(0));
        deleteItem.setText(resourceManager.getString("JFrameExplorer_Delete"));
        deleteItem.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        deleteItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionDelete();
            }
        });
        renameItem.setActionCommand("EditRename");
        renameItem.setMnemonic(resourceManager.getString("JFrameExplorer_Edit_Rename_Menu_Mnemonic").charAt(0));
        renameItem.setText(resourceManager.getString("JFrameExplorer_Rename"));
        renameItem.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        renameItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionRename();
            }
        });
        assignToItem.setActionCommand("EditAssignTo");
        assignToItem.setMnemonic(resourceManager.getString("JFrameExplorer_Edit_Assign_To_Menu_Mnemonic").charAt(0));
        assignToItem.setText(resourceManager.getString("JFrameExplorer_Assign_To"));
        assignToItem.setIcon(new ImageIcon(JFrameExplorer.class.getResource("assignto16.gif")));
        assignToItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionAssignTo();
            }
        });
        appliancesViewItem.setMnemonic(resourceManager.getString("JFrameExplorer_View_Appliance_Menu_Mnemonic").charAt(0));
        appliancesViewItem.setActionCommand("ViewAppliances");
        appliancesViewItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonMenuItemViewAppliances_actionPerformed(e);
            }
        });
        serversViewItem.setMnemonic(resourceManager.getString("JFrameExplorer_View_Servers_Menu_Mnemonic").charAt(0));
        serversViewItem.setActionCommand("ViewServers");
        serversViewItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonMenuItemViewServers_actionPerformed(e);
            }
        });
        customField1ViewItem.setMnemonic(resourceManager.getString("JFrameExplorer_View_Custom_Field1_Menu_Mnemonic").charAt(0));
        customField1ViewItem.setActionCommand("ViewCF1");
        customField1ViewItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonMenuItemViewCF1_actionPerformed(e);
            }
        });
        // Placeholder text; initializeBrandableComponents replaces it with the plural label of the
        // first custom field.
        customField1ViewItem.setText(resourceManager.getString("JFrameExplorer_Sites"));
        foldersViewItem.setMnemonic(resourceManager.getString("JFrameExplorer_View_Folders_Menu_Mnemonic").charAt(0));
        foldersViewItem.setActionCommand("ViewFolders");
        foldersViewItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonMenuItemViewFolders_actionPerformed(e);
            }
        });
        foldersViewItem.setText(resourceManager.getString("JFrameExplorer_Folders"));
        propertiesItem.setActionCommand("ViewProperties");
        propertiesItem.setMnemonic(resourceManager.getString("JFrameExplorer_View_Properties_Menu_Mnemonic").charAt(0));
        propertiesItem.setText(resourceManager.getString("JFrameExplorer_Properties"));
        propertiesItem.setIcon(new ImageIcon(JFrameExplorer.class.getResource("properties16.gif")));
        propertiesItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionViewProperties();
            }
        });
        discoverItem.setActionCommand("ToolsDiscover");
        discoverItem.setMnemonic(resourceManager.getString("JFrameExplorer_Tools_Discover_Menu_Mnemonic").charAt(0));
        discoverItem.setText(resourceManager.getString("JFrameExplorer_Discover"));
        discoverItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionToolsDiscover();
            }
        });
        licenseManagerItem.setActionCommand("ToolsLicenseManager");
        licenseManagerItem.setMnemonic(resourceManager.getString("JFrameExplorer_Tools_License_Manager_Menu_Mnemonic").charAt(0));
        licenseManagerItem.setText(resourceManager.getString("JFrameExplorer_License_Manager"));
        licenseManagerItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionLicenseManager();
            }
        });
        optionsItem.setActionCommand("ToolsOptions");
        optionsItem.setMnemonic(resourceManager.getString("JFrameExplorer_Tools_Options_Menu_Mnemonic").charAt(0));
        optionsItem.setText(resourceManager.getString("JFrameExplorer_Options"));
        optionsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionToolsOptions();
            }
        });
        productUpdateItem.setActionCommand("ToolsProductUpdate");
        productUpdateItem.setMnemonic(resourceManager.getString("JFrameExplorer_Tools_Product_Update_Menu_Mnemonic").charAt(0));
        productUpdateItem.setText(resourceManager.getString("JFrameExplorer_Product_Update"));
        productUpdateItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionProductUpdate();
            }
        });
        tileItem.setActionCommand("WindowTile");
        tileItem.setMnemonic(resourceManager.getString("JFrameExplorer_Window_Tile_Menu_Mnemonic").charAt(0));
        tileItem.setText(resourceManager.getString("JFrameExplorer_Tile"));
        tileItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionWindowTile();
            }
        });
        cascadeItem.setActionCommand("WindowCascade");
        cascadeItem.setMnemonic(resourceManager.getString("JFrameExplorer_Window_Cascade_Menu_Mnemonic").charAt(0));
        cascadeItem.setText(resourceManager.getString("JFrameExplorer_Cascade"));
        cascadeItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionWindowCascade();
            }
        });
        contentsItem.setActionCommand("HelpContentsAndIndex");
        contentsItem.setMnemonic(resourceManager.getString("JFrameExplorer_Help_Contents_Menu_Mnemonic").charAt(0));
        contentsItem.setText(resourceManager.getString("JFrameExplorer_Contents_and_Index"));
        contentsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionHelpContentsAndIndex();
            }
        });
        aboutItem.setActionCommand("HelpAbout");
        aboutItem.setMnemonic(resourceManager.getString("JFrameExplorer_Help_About_Menu_Mnemonic").charAt(0));
        aboutItem.setText(resourceManager.getString("JFrameExplorer_About"));
        aboutItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionHelpAbout();
            }
        });
        searchField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldSearch_actionPerformed(e);
            }
        });
        searchField.setPreferredSize(new Dimension(250, 21));
        viewSelectorPane.setPreferredSize(new Dimension(640, 80));
        groupSelectorPane.setBackground(UIManager.getColor("window"));
        groupSelectorPane.setMinimumSize(new Dimension(0, 0));
        groupTree.setForeground(UIManager.getColor("window"));
        // Style 0 is Font.PLAIN.
        statusLabel.setFont(new Font("Dialog", 0, 11));
        statusLabel.setAlignmentY(0.0F);
        statusLabel.setIconTextGap(0);
        // Initial status text, replaced with the real row count by updateStatusBar once the list
        // loads.
        statusLabel.setText(resourceManager.getString("JFrameExplorer_0Object_s_"));
        clearLoginItem.setMnemonic(resourceManager.getString("JFrameExplorer_Tools_Clear_Login_Menu_Mnemonic").charAt(0));
        clearLoginItem.setText(resourceManager.getString("JFrameExplorer_Tools_Clear_Login_Menu_Text"));
        clearLoginItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionClearLogin();
            }
        });
        // BorderLayout constraint strings: the status bar goes at the bottom and the main area in
        // the centre; the view selector strip is added North below.
        getContentPane().add(statusPanel, "South");
        getContentPane().add(mainPanel, "Center");
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(viewMenu);
        menuBar.add(toolsMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        fileMenu.add(newMenu);
        fileMenu.add(databaseMenu);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);
        newMenu.add(newFolderItem);
        newMenu.add(newApplianceItem);
        getContentPane().add(viewSelectorPane, "North");
        // Anchor 10 is CENTER and fill 1 is BOTH, so the split pane takes all of the main panel.
        mainPanel.add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        // JSplitPane accepts the strings "right" and "left" as constraints, placing the unit side
        // on the right and the group tree on the left.
        splitPane.add(rightPanel, "right");
        splitPane.add(groupSelectorPane, "left");
        groupSelectorPane.add(groupTreeScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        groupTreeScrollPane.getViewport().add(groupTree, null);
        // Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL. The title bar, search and task rows
        // have zero vertical weight, so only the unit list row (weighty 0.5) grows in height.
        rightPanel.add(titleBarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
        rightPanel.add(searchPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(0, 0, 0, 11), 0, 0));
        searchPanel.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(6, 11, 6, 11), 0, 0));
        searchPanel.add(searchField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(6, 0, 6, 6), 0, 0));
        searchPanel.add(searchButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(6, 0, 6, 0), 0, 0));
        searchPanel.add(clearResultsButton, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(6, 6, 6, 0), 0, 0));
        titleBarPanel.add(unitTitleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(6, 11, 6, -1000), 385, 0));
        rightPanel.add(unitListPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.5D, 18, 1, new Insets(0, 11, 0, 11), 0, 0));
        rightPanel.add(taskButtonsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(0, 11, 11, 11), 0, 0));
        unitListPanel.add(unitListScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.5D, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
        // Adding the table to the viewport makes it the scroll pane's view.
        unitListScrollPane.getViewport().add(unitTable, null);
        statusPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 2, new Insets(0, 3, 0, 0), 0, 0));
        databaseMenu.add(exportItem);
        databaseMenu.add(saveItem);
        databaseMenu.add(loadItem);
        editMenu.add(deleteItem);
        editMenu.add(renameItem);
        editMenu.add(assignToItem);
        viewMenu.add(appliancesViewItem);
        viewMenu.add(serversViewItem);
        viewMenu.add(customField1ViewItem);
        viewMenu.add(foldersViewItem);
        viewMenu.addSeparator();
        viewMenu.add(propertiesItem);
        toolsMenu.add(discoverItem);
        toolsMenu.add(licenseManagerItem);
        toolsMenu.add(optionsItem);
        toolsMenu.add(productUpdateItem);
        toolsMenu.addSeparator();
        toolsMenu.add(clearLoginItem);
        windowMenu.add(tileItem);
        windowMenu.add(cascadeItem);
        helpMenu.add(contentsItem);
        helpMenu.addSeparator();
        helpMenu.add(aboutItem);
        // Set after the components are added, using the same 160-pixel position that is restored
        // when the group tree reappears.
        splitPane.setDividerLocation(160);
        // the glass pane blocks mouse and key input while the frame is busy
        getGlassPane().setCursor(Cursor.getPredefinedCursor(3));
        // Even empty listeners make the visible glass pane the target of mouse and key events, so
        // those events are not delivered to the components underneath.
        getGlassPane().addMouseListener(new MouseAdapter() {
        });
        getGlassPane().addKeyListener(new KeyAdapter() {
        });
        // Focusable, so that the requestFocusInWindow call in disableJFrameExplorer can pull
        // keyboard focus onto the glass pane.
        getGlassPane().setFocusable(true);
    }

    /**
     * Returns true only when the structure verifies, the first stored product name decodes, and
     * the version either already equals "Version 1.5" or upgrades successfully. Every other path
     * returns false. The older-format, read and upgrade failures show a message; a failed
     * structure check or a missing version does not.
     */
    private boolean initializeDatabase() {
        try {
            DatabaseSession.verifyDatabaseStructure();
        }
        catch(ExceptionRequestFailed requestFailed) {
            Trace.logError("JFrameExplorer:initializeDatabase", "Database verification failed", requestFailed);
            return false;
        }
        try {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Checking for pre System Test 1 database");
            // Only the first row of PRODUCTS is checked, and an empty table skips the check. A
            // name that fromTwoByteAsciiHex rejects marks the unsupported older format.
            DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(DatabaseSession.executeQuery("SELECT NAME FROM PRODUCTS;"), 1);
            if (queryResults.getRowCount() > 0) {
                queryResults.nextRow();
                String productName = queryResults.getString("NAME");
                try {
                    StringUtilities.fromTwoByteAsciiHex(productName);
                    Trace.logInfo("JFrameExplorer:initializeDatabase", "The database is valid, it is not prior to System Test 1");
                }
                catch(ExceptionInvalidArgument invalidArgument) {
                    Trace.logError("JFrameExplorer:initializeDatabase", "Database is not supported because it is prior to System Test 1");
                    Message.show(this, resourceManager.getString("JFrameExplorer_Wrong_Database_Version"));
                    return false;
                }
            }
        }
        catch(ExceptionRequestFailed requestFailed) {
            Trace.logError("JFrameExplorer:initializeDatabase", "An error occurred reading from the database");
            Message.show(this, resourceManager.getString("JFrameExplorer_Database_Load_Failed"));
            return false;
        }
        String databaseVersion;
        try {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Getting database version");
            databaseVersion = UpgradeDb.getDatabaseVersion();
        }
        catch(ExceptionRequestFailed requestFailed) {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Version not found");
            return false;
        }
        // The comparison is exact; any other version string goes to UpgradeDb.upgrade.
        if (databaseVersion.equals("Version 1.5")) {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "The database does not need to be upgraded");
            return true;
        }
        try {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Calling UpgradeDb class to upgrade the database");
            UpgradeDb.upgrade();
            return true;
        }
        catch(ExceptionRequestFailed requestFailed) {
            Trace.logError("JFrameExplorer:initializeDatabase", "The database upgrade failed");
            Message.show(this, resourceManager.getString("JFrameExplorer_Database_Upgrade_Failed"));
        }
        return false;
    }

    /**
     * Used when the database is unusable. It disables every menu and its direct items, then
     * re-enables File, Database, Load and Exit and keeps Export and Save off. It also disables the
     * view selector, search bar, table, task buttons and tree. Each loop visits all components
     * when singleStep is 0 and stops after the first otherwise.
     */
    private void setInvalidDatabaseMode() {
        int step = AbstractTableModelUnitList.singleStep;
        int menuCount = menuBar.getMenuCount();
        for (int menuIndex = 0; menuIndex < menuCount; menuIndex++) {
            JMenu menu = menuBar.getMenu(menuIndex);
            menu.setEnabled(false);
            // getMenuComponents returns only direct children, so items inside the New submenu are
            // not visited; disabling the New menu itself keeps them out of reach.
            Component menuComponents[] = menu.getMenuComponents();
            int itemIndex = 0;
            while (itemIndex < menuComponents.length)  {
                menuComponents[itemIndex].setEnabled(false);
                itemIndex++;
                if (step != 0)
                    break;
            }
            if (step != 0)
                break;
        }

        fileMenu.setEnabled(true);
        databaseMenu.setEnabled(true);
        loadItem.setEnabled(true);
        exportItem.setEnabled(false);
        saveItem.setEnabled(false);
        exitItem.setEnabled(true);
        // viewSelector must exist, which is why the constructor calls this method after
        // initializeSelectorPanels.
        Component selectorComponents[] = viewSelector.getComponents();
        int selectorIndex = 0;
        while (selectorIndex < selectorComponents.length)  {
            selectorComponents[selectorIndex].setEnabled(false);
            selectorIndex++;
            if (step != 0)
                break;
        }
        Component searchComponents[] = searchPanel.getComponents();
        int searchIndex = 0;
        while (searchIndex < searchComponents.length)  {
            searchComponents[searchIndex].setEnabled(false);
            searchIndex++;
            if (step != 0)
                break;
        }
        unitTable.setEnabled(false);
        Component taskComponents[] = taskButtonsPanel.getComponents();
        int taskIndex = 0;
        while (taskIndex < taskComponents.length)  {
            taskComponents[taskIndex].setEnabled(false);
            taskIndex++;
            if (step != 0)
                break;
        }
        groupTree.setEnabled(false);
    }

    /**
     * Creates the table model with localized headers (name, type, then the singular labels of the
     * three custom fields), loads every unit, and then sets the table's appearance and the search
     * field. A failure while building the model is reported to the user and rethrown as
     * ExceptionRequestFailed.
     */
    private void initializeSelectorPanels()
        throws ExceptionRequestFailed {
        try {
            unitListModel = new AbstractTableModelUnitList(unitTable);
            String columnHeaders[] = {
                resourceManager.getString("JFrameExplorer_Name"), resourceManager.getString("JFrameExplorer_Type"), getCustomFieldLabel(0, true), getCustomFieldLabel(1, true), getCustomFieldLabel(2, true)
            };
            unitListModel.setColumnHeaders(columnHeaders);
            unitTable.setModel(unitListModel);
            // The first load takes every unit with header type 1; updateUnitList later replaces
            // both filters for the chosen view and group.
            unitListModel.initializeTableData(UnitsDb.getAllUnits(), 1);
        }
        catch(Exception exception) {
            Trace.logError("JFrameExplorer:initializeSelectorPanels", "Failed to create the table model for the unit list", exception);
            Message.show(this, resourceManager.getString("JFrameExplorer_Could_not_start_the8"));
            throw new ExceptionRequestFailed();
        }
        unitTable.setColumnSelectionAllowed(false);
        unitTable.setShowGrid(false);
        unitTable.setIntercellSpacing(new Dimension(0, 0));
        unitTable.setRowHeight(19);
        unitTable.setRowMargin(0);
        // The search bar starts with Clear Results hidden and Search disabled, the same state
        // resetSearchBar restores.
        clearResultsButton.setVisible(false);
        searchButton.setEnabled(false);
        // The field's document is replaced here, so the document listener is added after the swap;
        // listeners belong to a document and would be lost with the old one.
        searchField.setDocument(new DefaultStyledDocumentSearchTextField(searchMaxLength));
        searchField.getDocument().addDocumentListener(new DocumentListenerSearchTextField());
        initializeBrandableComponents();
    }

    /**
     * Applies branding to the frame title, icon, view menu and mnemonics, and then builds the
     * three panes and the menu status texts. The panes read currentView and the label cache, so
     * both must be ready first.
     */
    private void initializeBrandableComponents()
        throws ExceptionRequestFailed {
        setIconImage(BrandingInfo.getApplicationIcon().getImage());
        setTitle(BrandingInfo.getProductName());
        appliancesViewItem.setText(BrandingInfo.getApplianceNamePlural());
        serversViewItem.setText(BrandingInfo.getServerNamePlural());
        customField1ViewItem.setText(getCustomFieldLabel(0, false));
        // The ButtonGroup makes the four view items mutually exclusive; updateViewMenu then
        // selects the one for currentView.
        viewButtonGroup = new ButtonGroup();
        viewButtonGroup.add(appliancesViewItem);
        viewButtonGroup.add(serversViewItem);
        viewButtonGroup.add(customField1ViewItem);
        viewButtonGroup.add(foldersViewItem);
        updateViewMenu();
        newApplianceItem.setText(BrandingInfo.getApplianceNameSingular());
        // A mnemonic missing from the branding is logged and leaves the item's earlier mnemonic in
        // place.
        try {
            newApplianceItem.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch(ExceptionNoValue noValue) {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }
        try {
            appliancesViewItem.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch(ExceptionNoValue noValue) {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }
        try {
            serversViewItem.setMnemonic(BrandingInfo.getServerNameMnemonic());
        }
        catch(ExceptionNoValue noValue) {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ServerNameMnemonic not defined");
        }
        try {
            // Only the presence of the update URL is tested here, to show or hide the item;
            // doActionProductUpdate reads it again when the item is chosen.
            BrandingInfo.getProductUpdateUrl();
            productUpdateItem.setVisible(true);
            productUpdateItem.setEnabled(true);
        }
        catch(ExceptionNoValue noValue) {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "Appliance Update URL NOT defined");
            productUpdateItem.setVisible(false);
            productUpdateItem.setEnabled(false);
        }
        // Visibility and enabled state follow the same branding switch.
        licenseManagerItem.setVisible(BrandingInfo.isLicenseManagerEnabled());
        licenseManagerItem.setEnabled(BrandingInfo.isLicenseManagerEnabled());
        initializeViewSelectorPane();
        initializeGroupSelectorPane();
        initializeUnitSelectorPane();
        initializeMenusWithStatusText();
    }

    /**
     * Builds the view selector. The buttons style uses the short JPanelSelector constructor;
     * otherwise the tab colours are read and the tab-style constructor is used. The four selectors
     * get ids 1 to 4, matching currentView, and share one AbstractActionViewSelectorButton.
     */
    private void initializeViewSelectorPane() {
        int step = AbstractTableModelUnitList.singleStep;
        viewSelectorPane.setBackground(BrandingInfo.getViewSelectorPaneBackgroundColor());
        BackgroundImage backgroundImages[] = BrandingInfo.getViewSelectorPaneBackgroundImages();
        int imageIndex = 0;
        while (imageIndex < backgroundImages.length)  {
            viewSelectorPane.addImage(backgroundImages[imageIndex]);
            imageIndex++;
            if (step != 0)
                break;
        }
        Color textNormalColor = BrandingInfo.getViewSelectorPaneControlTextNormalColor();
        Color textSelectedColor = BrandingInfo.getViewSelectorPaneControlTextSelectedColor();
        Insets selectorInsets = BrandingInfo.getViewSelectorPaneSelectorInsets();
        int selectorPosition = BrandingInfo.getViewSelectorPaneSelectorPosition();
        // gridwidth 0 is GridBagConstraints.REMAINDER, anchor 15 is SOUTH and fill 2 is
        // HORIZONTAL, so the selector sits along the bottom of the strip at full width.
        GridBagConstraints constraints = new GridBagConstraints(1, 1, 0, 0, 1.0D, 1.0D, 15, 2, selectorInsets, 0, 0);
        // The labeled block skips the tab-style constructor once the button style has been built;
        // with a nonzero singleStep both constructors run and the tab style replaces the button
        // style.
        selectorCreated: {
            if (BrandingInfo.isViewSelectorPaneStyleButtons()) {
                viewSelector = new JPanelSelector(selectorPosition, textNormalColor, textSelectedColor);
                if (step == 0)
                    break selectorCreated;
            }
            Color tabHighlightColor = BrandingInfo.getViewSelectorPaneTabHighlightColor();
            Color tabShadowColor = BrandingInfo.getViewSelectorPaneTabShadowColor();
            Color tabBackgroundNormalColor = BrandingInfo.getViewSelectorPaneTabBackgroundNormalColor();
            Color tabBackgroundSelectedColor = BrandingInfo.getViewSelectorPaneTabBackgroundSelectedColor();
            viewSelector = new JPanelSelector(selectorPosition, textNormalColor, textSelectedColor, tabBackgroundNormalColor, tabBackgroundSelectedColor, tabHighlightColor, tabShadowColor);
        }
        AbstractActionViewSelectorButton selectorAction = new AbstractActionViewSelectorButton();
        viewSelector.addSelector(1, BrandingInfo.getAppliancesImageNormal(), BrandingInfo.getAppliancesImageSelected(), BrandingInfo.getApplianceNamePlural(), selectorAction);
        viewSelector.addSelector(2, BrandingInfo.getServersImageNormal(), BrandingInfo.getServersImageSelected(), BrandingInfo.getServerNamePlural(), selectorAction);
        // The third selector is labelled with the first custom field's plural name, so its caption
        // follows the database labels rather than a resource string.
        viewSelector.addSelector(3, BrandingInfo.getSitesImageNormal(), BrandingInfo.getSitesImageSelected(), getCustomFieldLabel(0, false), selectorAction);
        viewSelector.addSelector(4, BrandingInfo.getFoldersImageNormal(), BrandingInfo.getFoldersImageSelected(), resourceManager.getString("JFrameExplorer_Folders"), selectorAction);
        viewSelectorPane.add(viewSelector, constraints);
        try {
            viewSelector.setSelected(currentView);
        }
        catch(Exception exception) {
            // A failure selecting the startup view is only logged.
            Trace.logError("JFrameExplorer:initializeViewSelectorPane", "failed to set the selected button");
        }
    }

    /**
     * Applies branding to the group pane, replaces the tree with a freshly configured one, and
     * shows or hides the pane for currentView. A request failure while counting unit types is
     * reported and rethrown.
     */
    private void initializeGroupSelectorPane()
        throws ExceptionRequestFailed {
        int step = AbstractTableModelUnitList.singleStep;
        groupSelectorPane.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        BackgroundImage backgroundImages[] = BrandingInfo.getGroupSelectorPaneBackgroundImages();
        int imageIndex = 0;
        while (imageIndex < backgroundImages.length)  {
            groupSelectorPane.addImage(backgroundImages[imageIndex]);
            imageIndex++;
            if (step != 0)
                break;
        }
        // getConstraints returns a copy, so the branded insets take effect only through
        // setConstraints.
        GridBagLayout layout = (GridBagLayout)groupSelectorPane.getLayout();
        GridBagConstraints constraints = layout.getConstraints(groupTreeScrollPane);
        constraints.insets = BrandingInfo.getGroupSelectorPaneTreeViewInsets();
        layout.setConstraints(groupTreeScrollPane, constraints);
        try {
            ImageIcon expandedIcon = new ImageIcon(getClass().getResource("expandedtreeicon.gif"));
            ImageIcon collapsedIcon = new ImageIcon(getClass().getResource("collapsedtreeicon.gif"));
            // Put into UIManager before the replacement JTree is created, because a tree picks up
            // these icons when its UI is installed at construction.
            UIManager.put("Tree.expandedIcon", expandedIcon);
            UIManager.put("Tree.collapsedIcon", collapsedIcon);
        }
        catch(Exception exception) {
            Trace.logError("JFrameExplorer:initializeGroupSelectorPane", "Failed to load the tree collapsed and tree expanded icons");
        }
        groupTree = new JTree();
        // Adding to the viewport replaces the jbInit tree as the scroll pane's view.
        groupTreeScrollPane.getViewport().add(groupTree, null);
        groupTree.setRootVisible(BrandingInfo.isGroupSelectorPaneTreeViewRootVisible());
        groupTree.setShowsRootHandles(BrandingInfo.isGroupSelectorPaneTreeViewRootHandlesEnabled());
        rootNode = new DefaultMutableTreeNode();
        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
        groupTree.setModel(treeModel);
        groupTree.putClientProperty("JTree.lineStyle", "Angled");
        // 1 is SINGLE_TREE_SELECTION; the selection helpers read getLastSelectedPathComponent and
        // rely on there being at most one selected node.
        groupTree.getSelectionModel().setSelectionMode(1);
        groupSelectionListener = new TreeSelectionListenerGroupSelectorPane();
        groupTree.addTreeSelectionListener(groupSelectionListener);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // A non-opaque renderer lets the branded pane background show behind unselected labels.
        renderer.setOpaque(false);
        renderer.setBackgroundNonSelectionColor(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        renderer.setTextNonSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextNormalColor());
        renderer.setTextSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextSelectedlColor());
        renderer.setBackgroundSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextBackgroundSelectedColor());
        renderer.setClosedIcon(BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
        renderer.setOpenIcon(BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
        renderer.setLeafIcon(BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());
        groupTree.setCellRenderer(renderer);
        groupTreeScrollPane.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        groupTree.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        groupTree.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent keyEvent) {
                // 113 is KeyEvent.VK_F2, so releasing F2 in the tree starts a rename through
                // doActionRename.
                if (keyEvent.getKeyCode() == 113)
                    doActionRename();
            }
        });
        try {
            // Showing the pane sets the 4-pixel divider at 160; hiding it sets both the divider
            // size and location to 0, which collapses the left side entirely.
            if (showsGroupSelectorPane()) {
                splitPane.setDividerSize(4);
                splitPane.setDividerLocation(160);
                groupSelectorPane.setVisible(true);
                if (step == 0)
                    return;
            }
            splitPane.setDividerSize(0);
            splitPane.setDividerLocation(0);
            groupSelectorPane.setVisible(false);
            return;
        }
        catch(ExceptionRequestFailed requestFailed) {
            Trace.logError("JFrameExplorer:initializeGroupSelectorPane", "Failed to read the unit count from database");
            Message.show(null, resourceManager.getString("JFrameExplorer_Could_not_start_the9"));
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Applies the title bar colours, hooks the table's selection, mouse, focus and key listeners,
     * and creates the three built-in task buttons. updateTaskButtonsPanel decides later which of
     * them are placed in the panel.
     */
    private void initializeUnitSelectorPane() {
        titleBarPanel.setBackground(BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
        unitTitleLabel.setBackground(BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
        unitTitleLabel.setForeground(BrandingInfo.getUnitSelectorPaneTitlebarTextColor());
        unitSelectionListener = new ListSelectionListenerUnitList();
        unitTable.getSelectionModel().addListSelectionListener(unitSelectionListener);
        String applianceNameSingular = BrandingInfo.getApplianceNameSingular();
        newApplianceTask = new JButtonTask();
        newApplianceTask.setBackground(Color.white);
        newApplianceTask.setForeground(Color.black);
        newApplianceTask.setFont(new Font("Dialog", 0, 10));
        newApplianceTask.setBorder(null);
        newApplianceTask.setBorderPainted(false);
        newApplianceTask.setIcon(newApplianceIcon);
        // The caption is the "New" resource string followed directly by the singular appliance
        // name, so any space between them must come from the resource string.
        newApplianceTask.setText((new StringBuffer()).append(resourceManager.getString("JFrameExplorer_New1")).append(applianceNameSingular).toString());
        // 12 is Cursor.HAND_CURSOR, shown over every task button.
        newApplianceTask.setCursor(Cursor.getPredefinedCursor(12));
        // A button that cannot request focus leaves focus where it was, so delete and rename,
        // which pick their target from the focus owner, still act on the table or tree.
        newApplianceTask.setRequestFocusEnabled(false);
        newApplianceTask.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionNewAppliance();
            }
        });
        propertiesTask = new JButtonTask();
        propertiesTask.setBackground(Color.white);
        propertiesTask.setForeground(Color.black);
        propertiesTask.setFont(new Font("Dialog", 0, 10));
        propertiesTask.setBorder(null);
        propertiesTask.setBorderPainted(false);
        propertiesTask.setIcon(propertiesIcon);
        propertiesTask.setText(resourceManager.getString("JFrameExplorer_Properties"));
        propertiesTask.setCursor(Cursor.getPredefinedCursor(12));
        propertiesTask.setRequestFocusEnabled(false);
        propertiesTask.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionViewProperties();
            }
        });
        assignToTask = new JButtonTask();
        assignToTask.setBackground(Color.white);
        assignToTask.setForeground(Color.black);
        assignToTask.setFont(new Font("Dialog", 0, 10));
        assignToTask.setBorder(null);
        assignToTask.setBorderPainted(false);
        assignToTask.setIcon(assignToIcon);
        assignToTask.setText(resourceManager.getString("JFrameExplorer_Assign_To"));
        assignToTask.setCursor(Cursor.getPredefinedCursor(12));
        assignToTask.setRequestFocusEnabled(false);
        assignToTask.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doActionAssignTo();
            }
        });
        unitTable.addMouseListener(new UnitListMouseListener());
        unitTable.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                // When focus enters the table, JChildWindow is told to mark its front windows
                // unfocused.
                JChildWindow.setFrontWindowsUnfocused();
            }
        });
        unitTable.addKeyListener(new UnitListKeyListener());
    }

    private void resetListCharTypedInterval() {
        listCharTypedInterval = 10;
    }

    /**
     * Formats the branded status texts with MessageFormat, which fills placeholders by position:
     * given a pattern "Delete {0} or {1}" and the names "Appliances" and "Servers", the text reads
     * "Delete Appliances or Servers". Delete passes plural names; rename, assign-to and properties
     * pass singular ones.
     */
    private void initializeMenusWithStatusText() {
        String newApplianceStatus = resourceManager.getString("JFrameExplorer_MenuStatus_File_New_Appliance");
        String deleteStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Edit_Delete");
        String deleteDisabledStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Edit_Delete_Disabled");
        String renameStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Edit_Rename");
        String renameDisabledStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Edit_Rename_Disabled");
        String assignToStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
        String assignToDisabledStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Edit_AssignTo_Disabled");
        String viewAppliancesStatus = resourceManager.getString("JFrameExplorer_MenuStatus_View_Appliances");
        String viewServersStatus = resourceManager.getString("JFrameExplorer_MenuStatus_View_Servers");
        String viewCF1Status = resourceManager.getString("JFrameExplorer_MenuStatus_View_CF1");
        String propertiesStatus = resourceManager.getString("JFrameExplorer_MenuStatus_View_Properties");
        String propertiesDisabledStatus = resourceManager.getString("JFrameExplorer_MenuStatus_View_Properties_Disabled");
        String discoverStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Tools_Discover");
        String licenseManagerStatus = resourceManager.getString("JFrameExplorer_MenuStatus_Tools_License_Manager");
        String applianceNamePlural = BrandingInfo.getApplianceNamePlural();
        String applianceNameSingular = BrandingInfo.getApplianceNameSingular();
        String serverNamePlural = BrandingInfo.getServerNamePlural();
        String serverNameSingular = BrandingInfo.getServerNameSingular();
        String customField1Plural = getCustomFieldLabel(0, false);
        String customField1Singular = getCustomFieldLabel(0, true);
        // The assign-to status texts take the singular labels of custom fields 1 and 3 as their
        // third and fourth arguments.
        String customField3Singular = getCustomFieldLabel(2, true);
        newApplianceItem.setStatusText(MessageFormat.format(newApplianceStatus, applianceNameSingular), statusLabel);
        String deleteText = MessageFormat.format(deleteStatus, applianceNamePlural, serverNamePlural);
        String deleteDisabledText = MessageFormat.format(deleteDisabledStatus, applianceNamePlural, serverNamePlural);
        deleteItem.setStatusText(deleteText, deleteDisabledText, statusLabel);
        String renameText = MessageFormat.format(renameStatus, applianceNameSingular, serverNameSingular);
        String renameDisabledText = MessageFormat.format(renameDisabledStatus, applianceNameSingular, serverNameSingular);
        renameItem.setStatusText(renameText, renameDisabledText, statusLabel);
        String assignToText = MessageFormat.format(assignToStatus, applianceNameSingular, serverNameSingular, customField1Singular, customField3Singular);
        String assignToDisabledText = MessageFormat.format(assignToDisabledStatus, applianceNameSingular, serverNameSingular, customField1Singular, customField3Singular);
        assignToItem.setStatusText(assignToText, assignToDisabledText, statusLabel);
        String propertiesText = MessageFormat.format(propertiesStatus, applianceNameSingular, serverNameSingular);
        String propertiesDisabledText = MessageFormat.format(propertiesDisabledStatus, applianceNameSingular, serverNameSingular);
        propertiesItem.setStatusText(propertiesText, propertiesDisabledText, statusLabel);
        discoverItem.setStatusText(MessageFormat.format(discoverStatus, applianceNamePlural), statusLabel);
        licenseManagerItem.setStatusText(MessageFormat.format(licenseManagerStatus, applianceNamePlural), statusLabel);
        serversViewItem.setStatusText(MessageFormat.format(viewServersStatus, serverNamePlural), statusLabel);
        customField1ViewItem.setStatusText(MessageFormat.format(viewCF1Status, customField1Plural), statusLabel);
        appliancesViewItem.setStatusText(MessageFormat.format(viewAppliancesStatus, applianceNamePlural), statusLabel);
    }

    /**
     * With singleStep at 0, view 1 shows the tree only when branding enables it for appliances and
     * at least two appliance types exist. View 2 applies the same test to servers, and every other
     * view always shows the tree. For example, servers of a single type give false, so the server
     * view hides the tree. The count queries may throw ExceptionRequestFailed.
     */
    private boolean showsGroupSelectorPane()
        throws ExceptionRequestFailed {
        int step = AbstractTableModelUnitList.singleStep;
        boolean shows;
        switch(currentView) {
        case 1:
            if (BrandingInfo.isGroupSelectorPaneEnabledForAppliances()) {
                if (UnitsDb.getApplianceTypeCount() >= 2) {
                    shows = true;
                    if (step == 0)
                        return shows;
                }
                shows = false;
                if (step == 0)
                    return shows;
            }
            shows = false;
            if (step != 0)
                break;
            return shows;

        case 2:
            break;

        default:
            return true;
        }
        if (BrandingInfo.isGroupSelectorPaneEnabledForServers()) {
            if (UnitsDb.getServerTypeCount() >= 2) {
                shows = true;
                if (step == 0)
                    return shows;
            }
            shows = false;
            if (step == 0)
                return shows;
        }
        shows = false;
        if (step == 0)
            return shows;
        shows = true;
        return shows;
    }

    /**
     * Selects the radio item for currentView: 2 servers, 3 custom field 1, 4 folders, anything
     * else appliances. With singleStep at 0, each case returns after its one selection.
     */
    private void updateViewMenu() {
        int step = AbstractTableModelUnitList.singleStep;
        customFieldView: {
            switch(currentView) {
            case 2:
                break;

            case 3:
                break customFieldView;

            case 4:
                viewButtonGroup.setSelected(foldersViewItem.getModel(), true);
                return;

            default:
                viewButtonGroup.setSelected(appliancesViewItem.getModel(), true);
                if (step != 0)
                    break;
                return;
            }
            viewButtonGroup.setSelected(serversViewItem.getModel(), true);
            if (step == 0)
                return;
        }
        viewButtonGroup.setSelected(customField1ViewItem.getModel(), true);
        if (step == 0)
            return;
        viewButtonGroup.setSelected(foldersViewItem.getModel(), true);
    }

    /**
     * When the default view option is true or absent, the view depends only on whether any server
     * exists: 2 if one does, otherwise 1. When the option is false, the stored view name is
     * compared with the current branded plural names and folder label. A name saved under
     * different labels no longer matches and falls back to 1, as does a missing value.
     */
    private int getStartupView()
        throws ExceptionRequestFailed {
        boolean defaultViewEnabled = true;
        try {
            defaultViewEnabled = OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled");
        }
        catch(ExceptionNoValue noValue) {
            Trace.logInfo("JFrameExplorer:getStartupView", "No value is defined for the Default view option");
        }
        if (defaultViewEnabled) {
            if (ServersDb.getCount() > 0) {
                Trace.logInfo("JFrameExplorer:getStartupView", "At least one server defined, view is Servers");
                return 2;
            } else {
                Trace.logInfo("JFrameExplorer:getStartupView", "No servers defined, view is Appliances");
                return 1;
            }
        }
        try {
            String selectedView = OptionsDb.getStringValue("ExplorerSelectedView");
            if (selectedView.equals(BrandingInfo.getApplianceNamePlural())) {
                Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Appliances");
                return 1;
            }
            if (selectedView.equals(BrandingInfo.getServerNamePlural())) {
                Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Servers");
                return 2;
            }
            if (selectedView.equals(getCustomFieldLabel(0, false))) {
                Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is CF1");
                return 3;
            }
            if (selectedView.equals(resourceManager.getString("JFrameExplorer_Folders"))) {
                Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Folders");
                return 4;
            } else {
                Trace.logInfo("JFrameExplorer:getStartupView", "The selected view was not valid, defaulting to Appliances");
                return 1;
            }
        }
        catch(ExceptionNoValue noValue) {
            Trace.logInfo("JFrameExplorer:getStartupView", "No value is defined for the Selected_View option, defaulting to Appliances");
        }
        return 1;
    }

    /**
     * Reads the labels for fields 1 to 3 into rows 0 to 2 under the cache lock. A request failure
     * part way leaves the earlier rows updated and the later ones unchanged.
     */
    private void updateCustomFieldLabelsCache()
        throws ExceptionRequestFailed {
        synchronized(customFieldLabels) {
            customFieldLabels[0][0] = CustomFieldLabelsDb.getSingular(1);
            customFieldLabels[0][1] = CustomFieldLabelsDb.getPlural(1);
            customFieldLabels[1][0] = CustomFieldLabelsDb.getSingular(2);
            customFieldLabels[1][1] = CustomFieldLabelsDb.getPlural(2);
            customFieldLabels[2][0] = CustomFieldLabelsDb.getSingular(3);
            customFieldLabels[2][1] = CustomFieldLabelsDb.getPlural(3);
        }
    }

    /**
     * Returns the singular or plural label for index 0 to 2, and an empty string for a negative
     * index. Entries stay null until updateCustomFieldLabelsCache runs, and the constructor skips
     * that step when the database is invalid.
     */
    private String getCustomFieldLabel(int index, boolean singular) {
        synchronized(customFieldLabels) {
            if (index < 0 || index > customFieldLabels.length)
                return "";
            if (singular)
                return customFieldLabels[index][0];
            else
                return customFieldLabels[index][1];
        }
    }

    /**
     * Shows the table's row count followed by the localized suffix; for example, 12 rows give "12"
     * plus the suffix. On the event thread it updates directly; from any other thread the update
     * is posted to the event thread.
     */
    private void updateStatusBar() {
        if (SwingUtilities.isEventDispatchThread()) {
            statusLabel.setText((new StringBuffer()).append(unitTable.getRowCount()).append(resourceManager.getString("JFrameExplorer_Object_s_")).toString());
            if (AbstractTableModelUnitList.singleStep == 0)
                return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                statusLabel.setText((new StringBuffer()).append(unitTable.getRowCount()).append(resourceManager.getString("JFrameExplorer_Object_s_")).toString());
            }
        });
    }

    /**
     * Hides Clear Results, empties the field and searchText, and disables Search, directly on the
     * event thread or posted to it from other threads. Because updateUnitList calls this, every
     * list reload drops the current search.
     */
    private void resetSearchBar() {
        if (SwingUtilities.isEventDispatchThread()) {
            clearResultsButton.setVisible(false);
            searchField.setText("");
            searchText = "";
            searchButton.setEnabled(false);
            if (AbstractTableModelUnitList.singleStep == 0)
                return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                clearResultsButton.setVisible(false);
                searchField.setText("");
                searchText = "";
                searchButton.setEnabled(false);
            }
        });
    }

    /**
     * Walks the parent's children in order and inserts the new node before the first child that is
     * not of type 2, 5, 8, 10 or 13 and whose name collates at or after the new name; otherwise it
     * appends. Strength 1 (SECONDARY) ignores case but not accents. With children "Beta" and
     * "delta", "Charlie" goes before "delta". A new node without GspTreeNodeInfo is not inserted.
     */
    private void insertTreeNodeAlphabetically(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode newNode) {
        int step = AbstractTableModelUnitList.singleStep;
        Collator collator = Collator.getInstance();
        collator.setStrength(1);
        collator.setDecomposition(1);
        Object userObject = newNode.getUserObject();
        if (userObject != null && (userObject instanceof GspTreeNodeInfo)) {
            String newName = ((GspTreeNodeInfo)userObject).getName();
            DefaultTreeModel treeModel = (DefaultTreeModel)groupTree.getModel();
            Enumeration children = parentNode.children();
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)children.nextElement();
                Object childObject = childNode.getUserObject();
                if (childObject != null && ((childObject instanceof GspTreeNodeInfo) || step != 0)) {
                    GspTreeNodeInfo childInfo = (GspTreeNodeInfo)childObject;
                    if (childInfo.getType() != 2 && childInfo.getType() != 5 && childInfo.getType() != 8 && childInfo.getType() != 10 && (childInfo.getType() != 13 || step != 0) && (collator.compare(newName, childInfo.getName()) <= 0 || step != 0)) {
                        treeModel.insertNodeInto(newNode, parentNode, parentNode.getIndex(childNode));
                        return;
                    }
                }
            }
            // Reached when no child sorts after the new name or the parent has no children, so the
            // node goes last.
            treeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
        }
    }

    /**
     * Renames the label-bearing nodes after the custom field labels change. Type 7 nodes take the
     * first field's plural label when updateCustomField1 is set, and type 10 nodes become the
     * localized "All" plus the second field's plural label when updateCustomField2 is set.
     * nodeChanged makes the tree redraw each renamed node.
     */
    private void updateCustomFieldLabelsInTreeNodes(boolean updateCustomField1, boolean updateCustomField2) {
        int step = AbstractTableModelUnitList.singleStep;
        String customField1Label = getCustomFieldLabel(0, false);
        String customField2Label = getCustomFieldLabel(1, false);
        DefaultTreeModel treeModel = (DefaultTreeModel)groupTree.getModel();
        // The breadth-first walk visits every node once, top level first.
        for (Enumeration nodes = rootNode.breadthFirstEnumeration(); nodes.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
            Object userObject = node.getUserObject();
            if (userObject == null || !(userObject instanceof GspTreeNodeInfo) && step == 0)
                continue;
            GspTreeNodeInfo nodeInfo = (GspTreeNodeInfo)userObject;
            switch(nodeInfo.getType()) {
            case 7:
                if (updateCustomField1) {
                    nodeInfo.setName(customField1Label);
                    treeModel.nodeChanged(node);
                    if (step == 0)
                        continue;
                } else {
                    continue;
                }
                // fall through

            case 10:
                if (!updateCustomField2)
                    continue;
                nodeInfo.setName((new StringBuffer()).append(resourceManager.getString("JFrameExplorer_All")).append(" ").append(customField2Label).toString());
                treeModel.nodeChanged(node);
                if (step == 0)
                    continue;
                break;

            default:
                break;
            }
            if (step != 0)
                break;
        }
    }

    /**
     * Routes Delete by focus: with the tree focused, the selected group node is deleted; with
     * anything else focused, the selected table rows are. The check runs later on the event
     * thread, after events already queued, such as a closing menu, have been handled.
     */
    private void doActionDelete() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (getPermanentFocusOwner() == groupTree) {
                    deleteFromTreeView();
                } else {
                    deleteFromUnitList();
                }
            }
        });
    }

    /**
     * Deletes the selected table rows on a worker thread. When the tree is shown and the selected
     * node is of type 10, 11 or 14, deleteOrRemoveUnits lets the user remove the units from that
     * group instead. Otherwise the routine follows the view: appliances, servers, or mixed units.
     * An empty selection ends at once.
     */
    private void deleteFromUnitList() {
        (new Thread(new Runnable() {

            public void run() {
                UnitInfo selectedUnits[] = (UnitInfo[])unitListModel.getSelectedUnits().toArray(new UnitInfo[0]);
                if (selectedUnits.length == 0)
                    return;
                GspTreeNodeInfo nodeInfo = getSelectedTreeNodeInfo();
                boolean removeFromGroup = false;
                if (groupSelectorPane.isVisible() && nodeInfo != null) {
                    switch(nodeInfo.getType()) {
                    case 10:
                    case 11:
                    case 14:
                        removeFromGroup = true;
                        break;

                    default:
                        break;
                    }
                }
                try {
                    boolean deleted;
                    if (removeFromGroup)
                        deleted = deleteOrRemoveUnits(selectedUnits, nodeInfo);
                    else if (currentView == 1)
                        deleted = deleteAppliances(selectedUnits);
                    else if (currentView == 2)
                        deleted = deleteServers(selectedUnits);
                    else
                        deleted = deleteUnits(selectedUnits);
                    // A false result means the user cancelled, so the list is reloaded and focus
                    // returned to the table only after a real change.
                    if (deleted) {
                        updateUnitList();
                        grabFocusSafely(unitTable);
                    }
                }
                catch(ExceptionRequestFailed requestFailed) {
                    Trace.logError("JFrameExplorer:deleteFromUnitList", "Failed to delete the selected units", requestFailed);
                }
                finally {
                    // The frame is re-enabled on every exit path, including failures that were
                    // only logged.
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Deletes the group behind the selected node after a warning that counts what will be removed.
     * A zero count throws ExceptionNoValue, which ends the action with only a log entry; node
     * types without a warning return false and nothing is deleted. After deletion, the node is
     * removed from the model, a database-modified event fires, and the list and status bar
     * refresh.
     */
    private void deleteFromTreeView() {
        (new Thread(new Runnable() {

            private boolean showDeleteWarning(GspTreeNodeInfo nodeInfo)
                throws ExceptionRequestFailed, ExceptionNoValue {
                switch(nodeInfo.getType()) {
                case 6:
                    return showDeleteServerTypeWarning(nodeInfo.getName());

                case 10:
                    return showDeleteCustomField1ValueWarning((String)nodeInfo.getValue("Custom Field 1 Value"));

                case 11:
                    // Type 11 nodes keep their first custom field value under the "Custom Field 1
                    // Value" key and their second field value as the node name.
                    return showDeleteCustomField2ValueWarning((String)nodeInfo.getValue("Custom Field 1 Value"), nodeInfo.getName());

                case 14:
                    return showDeleteFolderWarning((String)nodeInfo.getValue("FOLDER ID"), nodeInfo.getName());

                default:
                    return false;
                }
            }

            public void run() {
                try {
                    GspTreeNodeInfo nodeInfo = getSelectedTreeNodeInfo();
                    if (nodeInfo == null)
                        return;
                    Trace.logInfo("JFrameExplorer:deleteFromTreeView", (new StringBuffer()).append("displaying a delete warning for type=").append(nodeInfo.getType()).append(" name=").append(nodeInfo.getName()).toString());
                    if (!showDeleteWarning(nodeInfo))
                        return;
                    disableJFrameExplorer();
                    switch(nodeInfo.getType()) {
                    case 6:
                        UnitsDb.deleteServerType(nodeInfo.getName());
                        break;

                    case 10:
                        UnitsDb.deleteCustomField1Value((String)nodeInfo.getValue("Custom Field 1 Value"));
                        break;

                    case 11:
                        UnitsDb.deleteCustomField2Value((String)nodeInfo.getValue("Custom Field 1 Value"), nodeInfo.getName());
                        break;

                    case 14:
                        UnitsDb.deleteFolder((String)nodeInfo.getValue("FOLDER ID"));
                        break;
                    }
                    synchronized(rootNode) {
                        // The node removed is the one selected at this point, read again under the
                        // tree lock after the dialogs; the root has no parent and is never
                        // removed.
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)groupTree.getLastSelectedPathComponent();
                        if (node != null && node.getParent() != null)
                            ((DefaultTreeModel)groupTree.getModel()).removeNodeFromParent(node);
                    }
                    AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                    updateUnitList();
                    updateStatusBar();
                }
                catch(ExceptionNoValue noValue) {
                    Trace.logInfo("JFrameExplorer:deleteFromTreeView", "There is nothing to delete for the selected node");
                }
                catch(ExceptionRequestFailed requestFailed) {
                    Trace.logError("JFrameExplorer:deleteFromTreeView", "Failed to get the unit count for the selected node", requestFailed);
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Failed_to_get_the_unit"));
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Asks ConfigDb for the configured network management module. With none, the frame is covered
     * and a message shown. An AVWorksNMM is configured with no parent window and any other module
     * with this frame as parent; in both cases "Parent" is the only option string passed, and the
     * frame is re-enabled in finally.
     */
    public void doActionToolsDiscover() {
        (new Thread(new Runnable() {

            public void run() {
                try {
                    com.valtarex.sites.avworks.nmm.NetworkManagementModule networkManagementModule = ConfigDb.getConfig().getNetworkManagementModule();
                    if (networkManagementModule == null) {
                        disableJFrameExplorer();
                        Message.show(instance, resourceManager.getString("JFrameExplorer_You_do_not_have_this_option"));
                    } else if (networkManagementModule instanceof AVWorksNMM) {
                        networkManagementModule.configureNMM(null, new String[] {
                            "Parent"
                        });
                    } else {
                        networkManagementModule.configureNMM(instance, new String[] {
                            "Parent"
                        });
                    }
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Exports the database to a file the user picks. Cancelling the chooser, an empty selection or
     * declining to replace an existing file ends the action. Export failures are only logged, with
     * no message to the user.
     */
    private void doActionDatabaseExport() {
        (new Thread(new Runnable() {

            public void run() {
                disableJFrameExplorer();
                try {
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setDialogTitle(resourceManager.getString("JFrameExplorer_Export_Database"));
                    fileChooser.setDialogType(1);
                    // Any result other than 0 (APPROVE_OPTION) means the chooser was cancelled or
                    // failed.
                    if (fileChooser.showSaveDialog(instance) != 0)
                        return;
                    File file = fileChooser.getSelectedFile();
                    if (file == null)
                        return;
                    if (file.exists()) {
                        // Option type 2 matches JOptionPane.OK_CANCEL_OPTION; only answer 0 (OK)
                        // goes on to overwrite the file.
                        int answer = JOptionPaneFixedSize.showConfirmDialog(instance, file.getName() + "\n\n" + resourceManager.getString("JFrameExplorer_This_file_already_exists"), resourceManager.getString("JFrameExplorer_Confirm_File_Replace"), 2);
                        if (answer != 0)
                            return;
                    }
                    AVWorksService.exportDatabase(file.getPath());
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionDatabaseExport", "Failed to export the database", exception);
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Same flow as export but calls backupDatabase, and a failure is also shown to the user, with
     * the exception message below the dialog title.
     */
    private void doActionDatabaseSave() {
        (new Thread(new Runnable() {

            public void run() {
                disableJFrameExplorer();
                try {
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setDialogTitle(resourceManager.getString("JFrameExplorer_Backup_Database"));
                    fileChooser.setDialogType(1);
                    if (fileChooser.showSaveDialog(instance) != 0)
                        return;
                    File file = fileChooser.getSelectedFile();
                    if (file == null)
                        return;
                    if (file.exists()) {
                        int answer = JOptionPaneFixedSize.showConfirmDialog(instance, file.getName() + "\n\n" + resourceManager.getString("JFrameExplorer_This_file_already_exists1"), resourceManager.getString("JFrameExplorer_Confirm_File_Replace1"), 2);
                        if (answer != 0)
                            return;
                    }
                    AVWorksService.backupDatabase(file.getPath());
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionDatabaseSave", "Failed to save the database", exception);
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Backup_Database") + "\n\n" + exception.getMessage());
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Replaces the database from a chosen file. The file must exist and GspReplaceDbLoader must
     * accept its version; then FileSystem services are suspended, the frame is re-enabled, and the
     * loader is handed to a progress dialog. The finally block resumes services and re-enables the
     * frame on every path, early returns included.
     */
    private void doActionDatabaseLoad() {
        (new Thread("DatabaseLoad") {

            public void run() {
                try {
                    disableJFrameExplorer();
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setDialogTitle(resourceManager.getString("JFrameExplorer_Load_Database"));
                    // Dialog type 0 is OPEN_DIALOG.
                    fileChooser.setDialogType(0);
                    if (fileChooser.showOpenDialog(instance) != 0)
                        return;
                    File file = fileChooser.getSelectedFile();
                    if (file == null)
                        return;
                    if (!file.exists()) {
                        Message.show(instance, file.getName() + "\n\n" + resourceManager.getString("JFrameExplorer_This_file_does_not_exist"));
                        return;
                    }
                    JDialogProgress progressDialog = new JDialogProgress(JFrameExplorer.this, "", (Frame)null, resourceManager.getString("JFrameExplorer_Load"));
                    GspReplaceDbLoader loader = new GspReplaceDbLoader(instance, file, progressDialog);
                    if (!loader.isValidVersion()) {
                        enableJFrameExplorer();
                        Message.show(instance, resourceManager.getString("JFrameExplorer_The_database_version_is"));
                        return;
                    }
                    // Services are suspended only after the version check, so a rejected file
                    // never suspends them, though the finally block still sets the flag to false.
                    FileSystem.setSuspendServices(true);
                    progressDialog.setLocationRelativeTo(instance);
                    progressDialog.setRunnable(loader);
                    enableJFrameExplorer();
                    progressDialog.start();
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionDatabaseLoad", "Failed to load the database", exception);
                    enableJFrameExplorer();
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Error_creating_the_progress"));
                }
                finally {
                    FileSystem.setSuspendServices(false);
                    enableJFrameExplorer();
                }
            }
        }).start();
    }

    /**
     * Creates a folder under the tree selection; the name dialog defaults to the localized
     * "Untitled" and refuses empty names. A folder node (type 14) becomes the parent, a type 12 or
     * 13 node hands over to its own parent, the root means no parent folder, and any other type
     * ends the action. The new node is inserted alphabetically, selected and made visible, and the
     * list is reloaded.
     */
    private void doActionNewFolder() {
        (new Thread(new Runnable() {

            public void run() {
                DefaultMutableTreeNode parentNode = null;
                GspTreeNodeInfo nodeInfo = null;
                try {
                    disableJFrameExplorer();
                    String title = resourceManager.getString("JFrameExplorer_New_Folder");
                    JOptionPaneNameEntry nameEntry = new JOptionPaneNameEntry(instance, "", title, JOptionPaneNameEntry.REGEX_ALL);
                    nameEntry.setDefaultName(resourceManager.getString("JFrameExplorer_Untitled"));
                    nameEntry.setEmptyNameNotAllowed(true);
                    nameEntry.setModal(true);
                    nameEntry.setSelectAllOnShow(true);
                    nameEntry.setUseExistingValue(false);
                    nameEntry.setWrapOnTabKey(false);
                    nameEntry.show();
                    String folderName = nameEntry.getName();
                    // A cancelled dialog or an empty name ends the action without touching the
                    // database or the tree.
                    if (folderName == null || folderName.length() == 0)
                        return;
                    synchronized(rootNode) {
                        // Read under the rootNode lock, the same monitor the other selection
                        // readers use.
                        parentNode = (DefaultMutableTreeNode)groupTree.getLastSelectedPathComponent();
                        if (parentNode == null)
                            return;
                        if (!parentNode.isRoot()) {
                            Object userObject = parentNode.getUserObject();
                            if (userObject instanceof GspTreeNodeInfo) {
                                nodeInfo = (GspTreeNodeInfo)userObject;
                                if (nodeInfo.getType() == 12 || nodeInfo.getType() == 13)
                                    parentNode = (DefaultMutableTreeNode)parentNode.getParent();
                                else if (nodeInfo.getType() != 14)
                                    return;
                            }
                        }
                    }
                    String parentFolderId = null;
                    String parentFolderTitle = null;
                    // parentFolderId comes from nodeInfo, the info of the originally selected
                    // node, and is used only when the resolved parent is not the root; a root
                    // parent creates a top-level folder with a null parent id.
                    if (!parentNode.isRoot() && nodeInfo != null) {
                        parentFolderId = (String)nodeInfo.getValue("FOLDER ID");
                        parentFolderTitle = nodeInfo.getName();
                    }
                    String folderId = null;
                    try {
                        folderId = UnitsDb.createFolder(folderName, parentFolderId);
                    }
                    catch(ExceptionRequestFailed requestFailed) {
                        Trace.logError("JFrameExplorer:doActionNewFolder", "Failed to create the new folder", requestFailed);
                        Message.show(instance, resourceManager.getString("JFrameExplorer_Could_not_create") + folderName + "\"");
                        return;
                    }
                    // 14 is the folder node type tested throughout; its FOLDER ID value is what
                    // selection, search, delete and rename read back.
                    GspTreeNodeInfo folderInfo = new GspTreeNodeInfo("", folderName, 14);
                    folderInfo.setValue("FOLDER ID", folderId);
                    if (!parentNode.isRoot())
                        folderInfo.setValue("PARENT FOLDER TITLE", parentFolderTitle);
                    DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(folderInfo);
                    insertTreeNodeAlphabetically(parentNode, folderNode);
                    TreePath folderPath = new TreePath(folderNode.getPath());
                    groupTree.setSelectionPath(folderPath);
                    groupTree.makeVisible(folderPath);
                    updateUnitList();
                    groupSelectorPane.requestFocusInWindow();
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * With tree focus, Assign To needs exactly one selected row, and Delete and Rename are off for
     * node types 1 to 5, 7, 8, 10, 12 and 13 and on for the rest, such as folders. With table
     * focus, no selected rows disables all three, one row enables all three, and several rows
     * allow only Delete.
     */
    void jMenuEdit_menuSelected(MenuEvent menuEvent) {
        int step = AbstractTableModelUnitList.singleStep;
        if (getPermanentFocusOwner() == groupTree) {
            if (unitTable.getSelectedRowCount() == 1) {
                assignToItem.setEnabled(true);
                if (step != 0)
                    assignToItem.setEnabled(false);
            } else {
                assignToItem.setEnabled(false);
            }
            GspTreeNodeInfo nodeInfo = getSelectedTreeNodeInfo();
            if (nodeInfo == null) {
                deleteItem.setEnabled(false);
                renameItem.setEnabled(false);
                return;
            }
            switch(nodeInfo.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
                deleteItem.setEnabled(false);
                renameItem.setEnabled(false);
                if (step != 0)
                    break;
                return;

            default:
                break;
            }
            deleteItem.setEnabled(true);
            renameItem.setEnabled(true);
            if (step == 0)
                return;
        }
        if (unitTable.getSelectedRowCount() == 0) {
            deleteItem.setEnabled(false);
            renameItem.setEnabled(false);
            assignToItem.setEnabled(false);
            if (step == 0)
                return;
        }
        if (unitTable.getSelectedRowCount() == 1) {
            deleteItem.setEnabled(true);
            renameItem.setEnabled(true);
            assignToItem.setEnabled(true);
            if (step == 0)
                return;
        }
        deleteItem.setEnabled(true);
        renameItem.setEnabled(false);
        assignToItem.setEnabled(false);
    }

    /**
     * Shows the options dialog on a worker thread. After OK, the view is rebuilt if the tree's
     * required visibility changed, and the selector captions are restyled if their style changed.
     * cleanup runs whether or not the dialog was cancelled, and any exception is only logged.
     */
    public void doActionToolsOptions() {
        (new Thread(new Runnable() {

            public void run() {
                try {
                    disableJFrameExplorer();
                    JDialogOptions optionsDialog = new JDialogOptions(instance, "");
                    optionsDialog.setLocationRelativeTo(instance);
                    optionsDialog.setVisible(true);
                    if (!optionsDialog.wasCancelled()) {
                        if (groupSelectorPane.isVisible() != showsGroupSelectorPane())
                            createSelectedView();
                        if (optionsDialog.buttonCaptionStyleChanged()) {
                            viewSelector.setControlTextNormalColor(BrandingInfo.getViewSelectorPaneControlTextNormalColor());
                            viewSelector.setControlTextSelectedColor(BrandingInfo.getViewSelectorPaneControlTextSelectedColor());
                            viewSelector.setCaptionStyle(BrandingInfo.getViewSelectorPaneSelectorPosition());
                        }
                    }
                    optionsDialog.cleanup();
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionToolsOptions", "Failed to apply the options", exception);
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * The radio item only changes the selector; what happens to currentView is left to the
     * selector's action. Any exception from setSelected is discarded.
     */
    void jRadioButtonMenuItemViewAppliances_actionPerformed(ActionEvent actionEvent) {
        try {
            viewSelector.setSelected(1);
        }
        catch(Exception exception) { }
    }

    void jRadioButtonMenuItemViewServers_actionPerformed(ActionEvent actionEvent) {
        try {
            viewSelector.setSelected(2);
        }
        catch(Exception exception) { }
    }

    void jRadioButtonMenuItemViewCF1_actionPerformed(ActionEvent actionEvent) {
        try {
            viewSelector.setSelected(3);
        }
        catch(Exception exception) { }
    }

    void jRadioButtonMenuItemViewFolders_actionPerformed(ActionEvent actionEvent) {
        try {
            viewSelector.setSelected(4);
        }
        catch(Exception exception) { }
    }

    /**
     * The flag is tested and set on the calling thread before the worker starts, so another
     * request before the property sheet closes is dropped.
     */
    private void doActionNewAppliance() {
        if (newApplianceOpening)
            return;
        newApplianceOpening = true;
        (new Thread(new Runnable() {

            public void run() {
                try {
                    disableJFrameExplorer();
                    // Gets a property sheet for a new unit of the appliance type;
                    // displayPropertySheet decides from onInit whether to show it.
                    JDialogPropertySheet propertySheet = UnitsDb.getPropertySheetForNewUnit(instance, UnitInfo.APPLIANCE_TYPE);
                    displayPropertySheet(propertySheet);
                }
                catch(ExceptionRequestFailed requestFailed) {
                    Trace.logError("JFrameExplorer:doActionNewAppliance", "Failed to get the property sheet for a new appliance", requestFailed);
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Could_not_get_the_property2"));
                }
                finally {
                    enableJFrameExplorer();
                    newApplianceOpening = false;
                }
            }
        })).start();
    }

    /**
     * Opens the assign-to sheet for exactly one selected unit. Any other count returns before the
     * frame is covered, although finally still re-enables it. When onInit fails, nothing is shown
     * and the list is not reloaded.
     */
    private void doActionAssignTo() {
        if (assignToOpening)
            return;
        assignToOpening = true;
        (new Thread(new Runnable() {

            public void run() {
                try {
                    UnitInfo selectedUnits[] = (UnitInfo[])unitListModel.getSelectedUnits().toArray(new UnitInfo[0]);
                    if (selectedUnits.length != 1)
                        return;
                    disableJFrameExplorer();
                    AssignedUnitPropertySheet propertySheet = new AssignedUnitPropertySheet(instance, selectedUnits[0]);
                    Trace.logInfo("JFrameExplorer:doActionAssignTo", "Calling the assigned unit property sheet onInit method");
                    if (propertySheet.onInit()) {
                        (new Patch()).fixNonResizableDlg(propertySheet);
                        propertySheet.setLocationRelativeTo(instance);
                        propertySheet.setVisible(true);
                        // Reloads the list once setVisible returns, so an assignment made in the
                        // sheet shows in the table.
                        updateUnitList();
                    }
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionAssignTo", "Failed to get the property sheet for the selected unit", exception);
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Could_not_create_the_property1"));
                }
                finally {
                    assignToOpening = false;
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Shows the property sheet of the single selected unit, then reloads the list; a selection of
     * any other size does nothing. The guard flag keeps a second click from opening another sheet.
     */
    private void doActionViewProperties() {
        if (propertiesOpening)
            return;
        propertiesOpening = true;
        (new Thread(new Runnable() {

            public void run() {
                try {
                    UnitInfo selectedUnits[] = (UnitInfo[])unitListModel.getSelectedUnits().toArray(new UnitInfo[0]);
                    if (selectedUnits.length != 1)
                        return;
                    disableJFrameExplorer();
                    JDialogPropertySheet propertySheet = UnitsDb.getPropertySheetForExistingUnit(instance, selectedUnits[0].getID());
                    displayPropertySheet(propertySheet);
                    updateUnitList();
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionViewProperties", "Failed to get the property sheet for the selected unit", exception);
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Could_not_create_the_property1"));
                }
                finally {
                    propertiesOpening = false;
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * onInit must succeed before the dialog is shown; Patch.fixNonResizableDlg is applied before
     * the dialog is centred on this frame and made visible.
     */
    private void displayPropertySheet(JDialogPropertySheet propertySheet) {
        Trace.logInfo("JFrameExplorer:displayPropertySheet", "Calling the property sheet onInit method");
        if (propertySheet.onInit()) {
            (new Patch()).fixNonResizableDlg(propertySheet);
            propertySheet.setLocationRelativeTo(this);
            propertySheet.setVisible(true);
        }
    }

    /**
     * Properties is enabled only when exactly one row is selected.
     */
    void jMenuView_menuSelected(MenuEvent menuEvent) {
        if (unitTable.getSelectedRowCount() == 1) {
            propertiesItem.setEnabled(true);
            if (AbstractTableModelUnitList.singleStep == 0)
                return;
        }
        propertiesItem.setEnabled(false);
    }

    /**
     * Rebuilds the open-window list each time the menu opens. Every component except the Tile and
     * Cascade items is removed, separators included. Tile and Cascade are enabled only when more
     * than one window of types 4, 5, 7, 8 or 9 is open, so with one viewer they stay listed but
     * disabled. Window entries are then appended in the fixed type order 4, 7, 5, 8, 9.
     */
    void jMenuWindow_menuSelected(MenuEvent menuEvent) {
        int step = AbstractTableModelUnitList.singleStep;
        Component menuComponents[] = windowMenu.getMenuComponents();
        int index = 0;
        while (index < menuComponents.length) {
            if (menuComponents[index] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem)menuComponents[index];
                if (!menuItem.getActionCommand().equals("WindowCascade") && (!menuItem.getActionCommand().equals("WindowTile") || step != 0)) {
                    // getMenuComponents returned a copy of the children, so removing from the menu
                    // while walking this array skips nothing.
                    windowMenu.remove(menuComponents[index]);
                    if (step != 0)
                        windowMenu.remove(menuComponents[index]);
                }
            } else {
                windowMenu.remove(menuComponents[index]);
            }
            index++;
            if (step != 0)
                break;
        }
        AVWorksWindow windows[] = AVWorksWindowManager.findWindowsByTypes(new int[] {
            4, 5, 7, 8, 9
        }, true);
        if (windows.length <= 1) {
            tileItem.setEnabled(false);
            cascadeItem.setEnabled(false);
            if (step != 0) {
                tileItem.setEnabled(true);
                cascadeItem.setEnabled(true);
            }
        } else {
            tileItem.setEnabled(true);
            cascadeItem.setEnabled(true);
        }
        if (windows.length != 0) {
            addViewersToMenu(windows, 4);
            addViewersToMenu(windows, 7);
            addViewersToMenu(windows, 5);
            addViewersToMenu(windows, 8);
            addViewersToMenu(windows, 9);
        }
    }

    /**
     * Adds one entry per window of the given type, preceded by a single separator only when at
     * least one such window exists. Each entry shows the trimmed window name and status text
     * formatted with that name, and carries an action bound to that window.
     */
    private void addViewersToMenu(AVWorksWindow windows[], int windowType) {
        int step = AbstractTableModelUnitList.singleStep;
        boolean separatorAdded = false;
        ImageIcon icon = null;
        int index = 0;
        while (index < windows.length) {
            if (windows[index].getWindowType() == windowType || step != 0) {
                if (!separatorAdded) {
                    windowMenu.addSeparator();
                    separatorAdded = true;
                }
                String windowName = windows[index].getWindowName().trim();
                Object formatArgs[] = {
                    windowName
                };
                String statusText = MessageFormat.format(resourceManager.getString("JFrameExplorer_MenuStatus_Window_Display"), formatArgs);
                JMenuItemStatus menuItem = new JMenuItemStatus(statusText, statusLabel);
                menuItem.setAction(new AbstractActionWindowMenuItem(windows[index]));
                menuItem.setText(windowName);
                // Type 8 has no case, so its entries get no icon; icon is cleared after each use
                // so it never carries over to the next entry.
                switch(windows[index].getWindowType()) {
                case 4:
                    icon = AVWorksBranding.getImage("videoApplicationIcon", null);
                    if (step == 0)
                        break;
                    // fall through

                case 7:
                    icon = AVWorksBranding.getImage("scvApplicationIcon", null);
                    if (step == 0)
                        break;
                    // fall through

                case 5:
                    icon = AVWorksBranding.getImage("telnetApplicationIcon", null);
                    if (step == 0)
                        break;
                    // fall through

                case 9:
                    icon = AVWorksBranding.getImage("vmApplicationIcon", null);
                    break;

                default:
                    break;
                }
                if (icon != null) {
                    menuItem.setIcon(icon);
                    icon = null;
                }
                windowMenu.add(menuItem);
            }
            index++;
            if (step != 0)
                break;
        }
    }

    /**
     * Routes Rename by focus, like doActionDelete: with the tree focused the selected folder is
     * renamed, otherwise the selected unit is.
     */
    private void doActionRename() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (getPermanentFocusOwner() == groupTree) {
                    renameSelectedTreeNode();
                } else {
                    renameSelectedUnit();
                }
            }
        });
    }

    /**
     * The permanent focus owner ignores temporary focus moves, such as an open menu, so it names
     * the component focused before the menu or popup appeared.
     */
    private Component getPermanentFocusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    }

    /**
     * Renames the one selected unit; the dialog starts from its current name and refuses empty
     * names. The frame is re-enabled between the dialog and the save. On a save failure, a message
     * is shown and the method returns, skipping the modified event and the reload.
     */
    private void renameSelectedUnit() {
        (new Thread(new Runnable() {

            public void run() {
                if (unitTable.getSelectedRowCount() != 1)
                    return;
                UnitInfo selectedUnits[] = (UnitInfo[])unitListModel.getSelectedUnits().toArray(new UnitInfo[0]);
                if (selectedUnits.length == 0)
                    return;
                String newName;
                try {
                    disableJFrameExplorer();
                    String title = resourceManager.getString("JFrameExplorer_Rename");
                    JOptionPaneNameEntry nameEntry = new JOptionPaneNameEntry(instance, "", title, JOptionPaneNameEntry.REGEX_ALL);
                    nameEntry.setDefaultName(selectedUnits[0].getName());
                    nameEntry.setEmptyNameNotAllowed(true);
                    nameEntry.setModal(true);
                    nameEntry.setSelectAllOnShow(true);
                    nameEntry.setUseExistingValue(false);
                    nameEntry.setWrapOnTabKey(false);
                    nameEntry.show();
                    newName = nameEntry.getName();
                }
                finally {
                    enableJFrameExplorer();
                }
                if (newName == null || newName.length() == 0)
                    return;
                try {
                    disableJFrameExplorer();
                    // Only one unit can be selected here, but the loop sets the name on every
                    // entry before all are saved at once.
                    for (int index = 0; index < selectedUnits.length; index++)
                        selectedUnits[index].setName(newName);
                    UnitsDb.setNames(selectedUnits);
                }
                catch(ExceptionRequestFailed requestFailed) {
                    Trace.logError("JFrameExplorer:renameSelectedUnit", "Failed to set the new name for the selected units");
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Could_not_rename_the"));
                    return;
                }
                finally {
                    enableJFrameExplorer();
                }
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(selectedUnits);
                updateUnitList();
            }
        })).start();
    }

    /**
     * Renames a folder node only; the root, nodes without GspTreeNodeInfo and any type other than
     * 14 end the action. The database name is changed first, and the node's name and the title bar
     * change only if that succeeds.
     */
    private void renameSelectedTreeNode() {
        (new Thread(new Runnable() {

            public void run() {
                DefaultMutableTreeNode node;
                GspTreeNodeInfo nodeInfo;
                synchronized(rootNode) {
                    node = (DefaultMutableTreeNode)groupTree.getLastSelectedPathComponent();
                    if (node == null || node.isRoot())
                        return;
                    Object userObject = node.getUserObject();
                    if (!(userObject instanceof GspTreeNodeInfo))
                        return;
                    nodeInfo = (GspTreeNodeInfo)userObject;
                    if (nodeInfo.getType() != 14)
                        return;
                }
                String folderId = (String)nodeInfo.getValue("FOLDER ID");
                String newName;
                try {
                    disableJFrameExplorer();
                    String title = resourceManager.getString("JFrameExplorer_Rename");
                    JOptionPaneNameEntry nameEntry = new JOptionPaneNameEntry(instance, "", title, JOptionPaneNameEntry.REGEX_ALL);
                    nameEntry.setDefaultName(nodeInfo.getName());
                    nameEntry.setEmptyNameNotAllowed(true);
                    nameEntry.setModal(true);
                    nameEntry.setSelectAllOnShow(true);
                    nameEntry.setUseExistingValue(false);
                    nameEntry.setWrapOnTabKey(false);
                    nameEntry.show();
                    newName = nameEntry.getName();
                }
                finally {
                    enableJFrameExplorer();
                }
                if (newName == null || newName.length() == 0)
                    return;
                try {
                    disableJFrameExplorer();
                    UnitsDb.setNewFolderName(folderId, newName);
                    nodeInfo.setName(newName);
                    ((DefaultTreeModel)groupTree.getModel()).nodeChanged(node);
                    updateUnitSelectorPaneTitlebar();
                }
                catch(ExceptionRequestFailed requestFailed) {
                    Trace.logError("JFrameExplorer:renameSelectedTreeNode", "Failed to set the new name for the selected unit");
                    Message.show(instance, resourceManager.getString("JFrameExplorer_Could_not_rename_the1"));
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Runs on the calling thread. The Help bundle supplies the page for the contents key,
     * LaunchBrowserHelp turns it into a URL, and a null URL launches nothing. A missing bundle or
     * key is only logged.
     */
    private void doActionHelpContentsAndIndex() {
        try {
            disableJFrameExplorer();
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            ResourceBundle helpBundle = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");
            String helpUrl = LaunchBrowserHelp.pageToURLStr(helpBundle.getString("IDH_MENU_CONTENTS_AND_INDEX"));
            if (helpUrl != null)
                (new BrowserHelper(this, helpUrl)).launchBrowser();
        }
        catch(Exception exception) {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
        }
        finally {
            enableJFrameExplorer();
        }
    }

    /**
     * Opens the branded product update URL in a browser; a missing URL and any other failure both
     * show the same message.
     */
    private void doActionProductUpdate() {
        (new Thread(new Runnable() {

            public void run() {
                try {
                    disableJFrameExplorer();
                    String updateUrl = BrandingInfo.getProductUpdateUrl();
                    (new BrowserHelper(instance, updateUrl)).launchBrowser();
                }
                catch(ExceptionNoValue noValue) {
                    Trace.logError("JFrameExplorer:doActionProductUpdate", "product update URL not in the branding file");
                    Message.show(instance, resourceManager.getString("JFrameExplorer_The_URL_is"));
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionProductUpdate", "the product update URL is not formatted correctly");
                    Message.show(instance, resourceManager.getString("JFrameExplorer_The_URL_is"));
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Clears the cached login credentials on the calling thread and confirms with a message.
     */
    void doActionClearLogin() {
        CachedCredentials.clearCredentials();
        Message.show(this, resourceManager.getString("JFrameExplorer_Login_Credentials_Cleared"));
    }

    /**
     * Opens the license manager dialog with the license information from LicenseManagerProxy;
     * failures are only logged.
     */
    private void doActionLicenseManager() {
        (new Thread(new Runnable() {

            public void run() {
                try {
                    disableJFrameExplorer();
                    LicenseManagerDialog licenseDialog = new LicenseManagerDialog(instance, LicenseManagerProxy.getInstance().getLicenseInfo());
                    licenseDialog.setLocationRelativeTo(instance);
                    licenseDialog.setVisible(true);
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:doActionLicenseManager", "Failed to open the license manager", exception);
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Runs on the calling thread; the frame is re-enabled once setVisible returns.
     */
    void doActionHelpAbout() {
        disableJFrameExplorer();
        JDialogAbout aboutDialog = new JDialogAbout(this, getTitle());
        aboutDialog.setLocationRelativeTo(this);
        aboutDialog.setVisible(true);
        enableJFrameExplorer();
    }

    /**
     * Closes the application window on a worker thread. When viewer windows are open, the user is
     * asked first: a single viewer is named, while several are counted, so three viewers format
     * the message with 3. Declining returns and leaves everything running; otherwise the frame is
     * hidden, the service shut down and the frame disposed.
     */
    private void doActionCloseFrame() {
        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "The doActionCloseFrame method was just entered");
        (new Thread(new Runnable() {

            public void run() {
                try {
                    disableJFrameExplorer();
                    Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Getting all the open AVWorksWindows");
                    AVWorksWindow windows[] = AVWorksWindowManager.getWindows();
                    Trace.logInfo("JFrameExplorer:doActionCloseFrame", "There are " + windows.length + " open AVWorksWindows");
                    String firstViewerName = null;
                    int viewerCount = 0;
                    for (int index = 0; index < windows.length; index++) {
                        if (AVWorksWindowManager.isViewerWindow(windows[index])) {
                            viewerCount++;
                            // Only the first viewer's name is kept, because the single-viewer
                            // message names it and the multi-viewer message uses the count alone.
                            if (viewerCount == 1)
                                firstViewerName = windows[index].getWindowName().trim();
                        }
                    }
                    if (viewerCount > 0) {
                        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "There are " + viewerCount + " viewers open");
                        String message;
                        if (viewerCount == 1) {
                            Object formatArgs[] = {
                                firstViewerName
                            };
                            message = MessageFormat.format(resourceManager.getString("JFrameExplorer__s_1"), formatArgs);
                        } else {
                            Object formatArgs[] = {
                                new Integer(viewerCount)
                            };
                            message = MessageFormat.format(resourceManager.getString("JFrameExplorer_There_are_s_viewer"), formatArgs);
                        }
                        // Option type 0 matches JOptionPane.YES_NO_OPTION; only answer 0 (YES)
                        // goes on to shut down.
                        int answer = JOptionPaneFixedSize.showConfirmDialog(instance, message, resourceManager.getString("JFrameExplorer_Confirm_Exit"), 0);
                        if (answer != 0)
                            return;
                    }
                    Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Zero vievers open, or user chose to end the viewer session");
                    setVisible(false);
                    AVWorksService.shutdown();
                    dispose();
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Clears the search: the filter is set to null and the field emptied, and doActionSearch then
     * installs the search filter for the empty text in place of that null.
     */
    void jButtonClearResults_actionPerformed(ActionEvent actionEvent) {
        disableJFrameExplorer();
        searchButton.setEnabled(true);
        clearResultsButton.setVisible(false);
        unitListModel.setSearchFilter(null);
        searchField.setText("");
        doActionSearch();
        updateStatusBar();
        enableJFrameExplorer();
    }

    /**
     * Applies the typed text as a filter and shows Clear Results so the user can drop the filter
     * again.
     */
    void jButtonSearch_actionPerformed(ActionEvent actionEvent) {
        disableJFrameExplorer();
        clearResultsButton.setVisible(true);
        doActionSearch();
        updateStatusBar();
        enableJFrameExplorer();
    }

    /**
     * Stores the field text, installs it as the model's search filter and, when rows remain,
     * selects the first row and focuses the table. Task buttons are refreshed in either case,
     * since the selection may have changed.
     */
    private void doActionSearch() {
        searchText = searchField.getText();
        unitListModel.setSearchFilter(UnitListFilter.getSearchFilter(searchText));
        if (unitTable.getRowCount() != 0) {
            unitTable.getSelectionModel().setSelectionInterval(0, 0);
            grabFocusSafely(unitTable);
            updateTaskButtons();
            if (AbstractTableModelUnitList.singleStep == 0)
                return;
        }
        updateTaskButtons();
    }

    /**
     * Builds an SQL condition from the selected tree node. Values are upper-cased and quoted with
     * SqlCmd.quote, and a node of the wrong type gives an empty string. View 2 with a type 6 node
     * named "Rack" gives UPPER(TYPE) = the quoted "RACK"; view 3 with a type 11 node joins both
     * custom field tests with AND. The folders view, other views and a hidden tree give an empty
     * string.
     */
    private String getSearchCriteria() {
        int step = AbstractTableModelUnitList.singleStep;
        String criteria = "";
        if (groupSelectorPane.isVisible()) {
            GspTreeNodeInfo nodeInfo = getSelectedTreeNodeInfo();
            if (nodeInfo == null)
                return "";
            switch(currentView) {
            case 1:
                if (nodeInfo.getType() == 3) {
                    String applianceType = nodeInfo.getName().toUpperCase();
                    criteria = (new StringBuffer()).append("UPPER(TYPE) = ").append(SqlCmd.quote(applianceType)).toString();
                    if (step == 0)
                        return criteria;
                } else {
                    return criteria;
                }
                // fall through

            case 2:
                if (nodeInfo.getType() != 6)
                    return criteria;
                String serverType = nodeInfo.getName().toUpperCase();
                criteria = (new StringBuffer()).append("UPPER(TYPE) = ").append(SqlCmd.quote(serverType)).toString();
                if (step == 0)
                    return criteria;
                // fall through

            case 3:
                String customField1Value = (String)nodeInfo.getValue("Custom Field 1 Value");
                if (customField1Value != null)
                    customField1Value = customField1Value.toUpperCase();
                if (nodeInfo.getType() == 10) {
                    criteria = (new StringBuffer()).append("UPPER(CUSTOM_FIELD1) = ").append(SqlCmd.quote(customField1Value)).toString();
                    if (step == 0)
                        return criteria;
                }
                if (nodeInfo.getType() != 11)
                    return criteria;
                String customField2Value = nodeInfo.getName().toUpperCase();
                criteria = (new StringBuffer()).append("UPPER(CUSTOM_FIELD1) = ").append(SqlCmd.quote(customField1Value)).append(" AND ").append("UPPER(CUSTOM_FIELD2) = ").append(SqlCmd.quote(customField2Value)).toString();
                if (step == 0)
                    return criteria;
                // fall through

            case 4:
                if (nodeInfo.getType() == 14) {
                    String folderId = (String)nodeInfo.getValue("FOLDER ID");
                }
                // fall through

            default:
                criteria = "";
                break;
            }
        }
        return criteria;
    }

    /**
     * Enter in an empty search field is ignored; otherwise it behaves like pressing Search.
     */
    void jTextFieldSearch_actionPerformed(ActionEvent actionEvent) {
        if (searchField.getText().length() == 0)
            return;
        disableJFrameExplorer();
        clearResultsButton.setVisible(true);
        doActionSearch();
        updateStatusBar();
        enableJFrameExplorer();
    }

    /**
     * Each time the New menu opens, New Folder is disabled, then enabled only in the folders view
     * with a type 14 or type 12 node selected.
     */
    void jMenuFileNew_menuSelected(MenuEvent menuEvent) {
        newFolderItem.setEnabled(false);
        if (currentView != 4)
            return;
        GspTreeNodeInfo nodeInfo = getSelectedTreeNodeInfo();
        if (nodeInfo != null && (nodeInfo.getType() == 14 || nodeInfo.getType() == 12)) {
            newFolderItem.setEnabled(true);
            return;
        }
    }

    void this_windowClosing(WindowEvent windowEvent) {
        Trace.logInfo("JFrameExplorer", "The window closing event handler was called");
        doActionCloseFrame();
    }

    /**
     * Tiling runs on a worker thread, not the event thread; cascading below does the same.
     */
    void doActionWindowTile() {
        (new Thread(new Runnable() {

            public void run() {
                AVWorksWindowManager.tileWindows();
            }
        })).start();
    }

    void doActionWindowCascade() {
        (new Thread(new Runnable() {

            public void run() {
                AVWorksWindowManager.cascadeWindows();
            }
        })).start();
    }

    /**
     * Sets the task panel's preferred size for the new width, then revalidates the right panel so
     * the buttons rewrap.
     */
    void jPanelUnitSelectorPane_componentResized(ComponentEvent componentEvent) {
        Dimension panelSize = getTaskButtonsPanelSize();
        taskButtonsPanel.setPreferredSize(panelSize);
        taskButtonsPanel.invalidate();
        rightPanel.validate();
    }

    /**
     * Uses the widest visible button as the cell size (at least 10 by 26), fits as many cells as
     * the width allows after one gap and a 22-pixel margin, and rounds rows up. A 600-pixel pane
     * with gaps of 5, a widest button of 120 by 26, and 4 buttons gives columns = (600-5-22)/125 =
     * 4, rows = 1, and a size of 505 by 36. Before layout, a zero-width pane gives 10 by 26.
     */
    private Dimension getTaskButtonsPanelSize() {
        Dimension paneSize = rightPanel.getSize();
        if (paneSize == null || paneSize.width == 0)
            return new Dimension(10, 26);
        Dimension buttonSize = new Dimension(10, 26);
        Component components[] = taskButtonsPanel.getComponents();
        // The count includes hidden buttons, so they still take up cells when rows are computed.
        int buttonCount = components.length;
        for (int index = 0; index < components.length; index++) {
            Component component = components[index];
            if (component.isVisible()) {
                Dimension preferredSize = component.getPreferredSize();
                // The cell takes the widest button's whole preferred size, so that button's height
                // sets the row height even when another button is taller.
                if (preferredSize.getWidth() > buttonSize.getWidth())
                    buttonSize = preferredSize;
            }
            if (AbstractTableModelUnitList.singleStep != 0)
                break;
        }

        int hgap = taskButtonsLayout.getHgap();
        int vgap = taskButtonsLayout.getVgap();
        int margin = 22;
        int columns = 1;
        if (buttonSize.width != 0)
            columns = (paneSize.width - hgap - margin) / (buttonSize.width + hgap);
        // A pane narrower than one cell gives 0 columns, which is raised to 1 so the division
        // below cannot divide by zero.
        if (columns == 0)
            columns = 1;
        int rows = buttonCount / columns;
        if (buttonCount % columns != 0)
            rows++;
        if (rows == 0)
            rows = 1;
        Dimension panelSize = new Dimension(columns * (buttonSize.width + hgap), rows * (buttonSize.height + vgap));
        panelSize.width += hgap;
        panelSize.height += vgap;
        return panelSize;
    }

    /**
     * Asks before deleting a server type. A type with no servers throws ExceptionNoValue, which
     * the caller treats as nothing to delete. The message arguments are, by position, the type,
     * the plural server name, the type twice more, the count, and the singular or plural server
     * word; only YES (0) returns true.
     */
    private boolean showDeleteServerTypeWarning(String serverType)
        throws ExceptionRequestFailed, ExceptionNoValue {
        int serverCount = UnitsDb.getServerCountForServerType(serverType);
        if (serverCount == 0)
            throw new ExceptionNoValue();
        String message = resourceManager.getString("JFrameExplorer__0_will_be_deleted_1");
        String serverNamePlural = BrandingInfo.getServerNamePlural();
        String countText = (new StringBuffer()).append("").append(serverCount).toString();
        String serverWord;
        if (serverCount > 1) {
            serverWord = BrandingInfo.getServerNamePlural();
            if (AbstractTableModelUnitList.singleStep != 0)
                serverWord = BrandingInfo.getServerNameSingular();
        } else {
            serverWord = BrandingInfo.getServerNameSingular();
        }
        Object formatArgs[] = {
            serverType, serverNamePlural, serverType, serverType, countText, serverWord
        };
        message = MessageFormat.format(message, formatArgs);
        String title = resourceManager.getString("JFrameExplorer_Delete");
        int answer = JOptionPaneFixedSize.showConfirmDialog(this, message, title, 0);
        if (answer != 0)
            return false;
        else
            return true;
    }

    /**
     * Same pattern for a first custom field value: zero matching units throw ExceptionNoValue, and
     * the count picks the localized "unit" or "units" word.
     */
    private boolean showDeleteCustomField1ValueWarning(String customField1Value)
        throws ExceptionRequestFailed, ExceptionNoValue {
        int unitCount = UnitsDb.getUnitCountForCustomField1Value(customField1Value);
        if (unitCount == 0)
            throw new ExceptionNoValue();
        String message = resourceManager.getString("JFrameExplorer__0_will_be_deleted");
        String customFieldLabel = getCustomFieldLabel(0, true);
        String countText = (new StringBuffer()).append("").append(unitCount).toString();
        String unitWord;
        if (unitCount > 1) {
            unitWord = resourceManager.getString("JFrameExplorer_units");
            if (AbstractTableModelUnitList.singleStep != 0)
                unitWord = resourceManager.getString("JFrameExplorer_unit");
        } else {
            unitWord = resourceManager.getString("JFrameExplorer_unit");
        }
        Object formatArgs[] = {
            customField1Value, customField1Value, customFieldLabel, customField1Value, countText, unitWord
        };
        message = MessageFormat.format(message, formatArgs);
        String title = resourceManager.getString("JFrameExplorer_Delete");
        int answer = JOptionPaneFixedSize.showConfirmDialog(this, message, title, 0);
        if (answer != 0)
            return false;
        else
            return true;
    }

    /**
     * Same pattern for a second custom field value within a first field value; the message
     * receives seven positional arguments, including both singular field labels.
     */
    private boolean showDeleteCustomField2ValueWarning(String customField1Value, String customField2Value)
        throws ExceptionRequestFailed, ExceptionNoValue {
        int unitCount = UnitsDb.getUnitCountForCustomField2Value(customField1Value, customField2Value);
        if (unitCount == 0)
            throw new ExceptionNoValue();
        String message = resourceManager.getString("JFrameExplorer__0_will_be_deleted1");
        String customField2Label = getCustomFieldLabel(1, true);
        String customField1Label = getCustomFieldLabel(0, true);
        String countText = (new StringBuffer()).append("").append(unitCount).toString();
        String unitWord;
        if (unitCount > 1) {
            unitWord = resourceManager.getString("JFrameExplorer_units");
            if (AbstractTableModelUnitList.singleStep != 0)
                unitWord = resourceManager.getString("JFrameExplorer_unit");
        } else {
            unitWord = resourceManager.getString("JFrameExplorer_unit");
        }
        Object formatArgs[] = {
            customField2Value, customField2Value, customField2Label, customField1Label, customField2Value, countText, unitWord
        };
        message = MessageFormat.format(message, formatArgs);
        String title = resourceManager.getString("JFrameExplorer_Delete");
        int answer = JOptionPaneFixedSize.showConfirmDialog(this, message, title, 0);
        if (answer != 0)
            return false;
        else
            return true;
    }

    /**
     * Warns before deleting a folder and its contents. The folder count is the number of rows from
     * getChildFoldersOfParent plus one, and the shortcut count adds the units of each row's folder
     * id (column 1) and of the folder itself. Two child folders holding 3 and 0 units, with 1 unit
     * in the folder, give 3 folders and 4 shortcuts. Unlike the other warnings, a zero count does
     * not throw.
     */
    private boolean showDeleteFolderWarning(String folderId, String folderName)
        throws ExceptionRequestFailed {
        int step = AbstractTableModelUnitList.singleStep;
        String childFolders[][] = UnitsDb.getChildFoldersOfParent(folderId);
        int shortcutCount = 0;
        int index = 0;
        while (index < childFolders.length) {
            shortcutCount += UnitsDb.getUnitCountForFolder(childFolders[index][1]);
            index++;
            if (step != 0)
                break;
        }
        shortcutCount += UnitsDb.getUnitCountForFolder(folderId);
        String message = resourceManager.getString("JFrameExplorer__0_will_be_deleted2");
        Object formatArgs[] = {
            folderName, (new StringBuffer()).append("").append(Integer.toString(childFolders.length + 1)).toString(), "", (new StringBuffer()).append("").append(shortcutCount).toString(), ""
        };
        if (childFolders.length > 0) {
            formatArgs[2] = resourceManager.getString("JFrameExplorer_folders");
            if (step != 0)
                formatArgs[2] = resourceManager.getString("JFrameExplorer_folder");
        } else {
            formatArgs[2] = resourceManager.getString("JFrameExplorer_folder");
        }
        // Zero shortcuts or several take the plural word; exactly one takes the singular.
        if (shortcutCount == 0 || shortcutCount > 1) {
            formatArgs[4] = resourceManager.getString("JFrameExplorer_shortcuts");
            if (step != 0)
                formatArgs[4] = resourceManager.getString("JFrameExplorer_shortcut");
        } else {
            formatArgs[4] = resourceManager.getString("JFrameExplorer_shortcut");
        }
        message = MessageFormat.format(message, formatArgs);
        String title = resourceManager.getString("JFrameExplorer_Delete");
        int answer = JOptionPaneFixedSize.showConfirmDialog(this, message, title, 0);
        if (answer != 0)
            return false;
        else
            return true;
    }

    /**
     * Deletes appliances after JDialogDeleteUnitsWarning and passes on its delete-servers choice.
     * Servers-deleted events fire as well, matching that option to delete servers. Cancel returns
     * false, and a dialog that fails to construct is logged and also returns false.
     */
    private boolean deleteAppliances(UnitInfo units[])
        throws ExceptionRequestFailed {
        try {
            disableJFrameExplorer();
            JDialogDeleteUnitsWarning warningDialog = new JDialogDeleteUnitsWarning(this, units.length, JDialogDeleteUnitsWarning.APPLIANCES_ONLY);
            warningDialog.setLocationRelativeTo(this);
            warningDialog.setVisible(true);
            if (warningDialog.wasCanceled())
                return false;
            UnitsDb.deleteAppliances(units, warningDialog.isDeleteServersChecked());
            // The frame is re-enabled before the events fire; the finally block enables it again
            // on every path.
            enableJFrameExplorer();
            AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
        }
        catch(ExceptionConstructorFailed constructorFailed) {
            Trace.logError("JFrameExplorer:deleteAppliances", "Failed to construct JDialogDeleteUnitsWarning");
            return false;
        }
        finally {
            enableJFrameExplorer();
        }
    }

    /**
     * Confirms and deletes servers; the message gets the count and the singular or plural server
     * name. The deleted servers are appended to the broadcaster before the deletion events fire.
     */
    private boolean deleteServers(UnitInfo units[])
        throws ExceptionRequestFailed {
        String message = resourceManager.getString("JFrameExplorer__0_1_will_be_deleted");
        String countText = (new StringBuffer()).append("").append(units.length).toString();
        String serverWord;
        if (units.length > 1) {
            serverWord = BrandingInfo.getServerNamePlural();
            if (AbstractTableModelUnitList.singleStep != 0)
                serverWord = BrandingInfo.getServerNameSingular();
        } else {
            serverWord = BrandingInfo.getServerNameSingular();
        }
        Object formatArgs[] = {
            countText, serverWord
        };
        message = MessageFormat.format(message, formatArgs);
        String title = resourceManager.getString("JFrameExplorer_Delete");
        int answer = JOptionPaneFixedSize.showConfirmDialog(this, message, title, 0);
        if (answer != 0) {
            return false;
        } else {
            disableJFrameExplorer();
            UnitsDb.deleteServers(units);
            enableJFrameExplorer();
            AVWorksEventBroadcaster.appendDeletedServers(units);
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
        }
    }

    /**
     * Deletes a mixed selection. With no appliances at all it hands over to deleteServers and its
     * simpler dialog; otherwise the counts choose between the appliances-only and the
     * appliances-and-servers warning.
     */
    private boolean deleteUnits(UnitInfo units[])
        throws ExceptionRequestFailed {
        int step = AbstractTableModelUnitList.singleStep;
        try {
            int applianceCount = 0;
            int serverCount = 0;
            for (int index = 0; index < units.length; index++) {
                if (units[index].isAppliance()) {
                    applianceCount++;
                    if (step != 0)
                        serverCount++;
                } else {
                    serverCount++;
                }
                if (step != 0)
                    break;
            }

            if (applianceCount == 0)
                return deleteServers(units);
            int warningType;
            if (serverCount == 0) {
                warningType = JDialogDeleteUnitsWarning.APPLIANCES_ONLY;
                if (step != 0)
                    warningType = JDialogDeleteUnitsWarning.APPLIANCES_AND_SERVERS;
            } else {
                warningType = JDialogDeleteUnitsWarning.APPLIANCES_AND_SERVERS;
            }
            JDialogDeleteUnitsWarning warningDialog = new JDialogDeleteUnitsWarning(this, units.length, warningType);
            warningDialog.setLocationRelativeTo(this);
            warningDialog.setVisible(true);
            if (warningDialog.wasCanceled())
                return false;
            disableJFrameExplorer();
            UnitsDb.deleteUnits(units, warningDialog.isDeleteServersChecked());
            enableJFrameExplorer();
            AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
        }
        catch(ExceptionConstructorFailed constructorFailed) {
            Trace.logError("JFrameExplorer:deleteUnits", "Failed to construct JDialogDeleteUnitsWarning");
            enableJFrameExplorer();
            return false;
        }
    }

    /**
     * For units shown under a group node, lets the user either remove them from the group or
     * delete them. The group name is the first field value for type 10 and the node name for types
     * 11 and 14; other types are refused. Removal clears both custom fields for types 10 and 11
     * and removes folder membership for type 14. Deletion calls UnitsDb.deleteServers when every
     * unit is a server, otherwise UnitsDb.deleteUnits with the dialog's delete-servers choice.
     */
    private boolean deleteOrRemoveUnits(UnitInfo units[], GspTreeNodeInfo nodeInfo)
        throws ExceptionRequestFailed {
        int step = AbstractTableModelUnitList.singleStep;
        try {
            int applianceCount = 0;
            int serverCount = 0;
            for (int index = 0; index < units.length; index++) {
                if (units[index].isAppliance()) {
                    applianceCount++;
                    if (step != 0)
                        serverCount++;
                } else {
                    serverCount++;
                }
                if (step != 0)
                    break;
            }

            int warningType;
            if (serverCount == 0 && step == 0) {
                warningType = JDialogDeleteRemoveUnitsWarning.APPLIANCES_ONLY;
            } else if (applianceCount == 0) {
                warningType = JDialogDeleteRemoveUnitsWarning.SERVERS_ONLY;
                if (step != 0)
                    warningType = JDialogDeleteRemoveUnitsWarning.APPLIANCES_AND_SERVERS;
            } else {
                warningType = JDialogDeleteRemoveUnitsWarning.APPLIANCES_AND_SERVERS;
            }
            String groupName;
            switch(nodeInfo.getType()) {
            case 10:
                groupName = (String)nodeInfo.getValue("Custom Field 1 Value");
                if (step != 0) {
                    Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "not a valid node type");
                    return false;
                }
                break;

            case 11:
            case 14:
                groupName = nodeInfo.getName();
                if (step != 0) {
                    Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "not a valid node type");
                    return false;
                }
                break;

            default:
                Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "not a valid node type");
                return false;
            }
            JDialogDeleteRemoveUnitsWarning warningDialog = new JDialogDeleteRemoveUnitsWarning(this, units.length, warningType, groupName);
            warningDialog.setLocationRelativeTo(this);
            warningDialog.setVisible(true);
            if (warningDialog.wasCanceled())
                return false;
            if (warningDialog.isRemoveSelected()) {
                disableJFrameExplorer();
                String folderId;
                switch(nodeInfo.getType()) {
                case 10:
                case 11:
                    // Both fields are set to empty strings even for a type 10 node, so removal
                    // always clears the second field together with the first.
                    UnitsDb.setCustomField1AndCustomField2(units, "", "");
                    AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(units);
                    if (step != 0) {
                        folderId = (String)nodeInfo.getValue("FOLDER ID");
                        UnitsDb.removeFromFolder(units, folderId);
                        AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(folderId);
                    }
                    break;

                case 14:
                    folderId = (String)nodeInfo.getValue("FOLDER ID");
                    UnitsDb.removeFromFolder(units, folderId);
                    AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(folderId);
                    break;

                default:
                    break;
                }
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                return true;
            }
            if (applianceCount == 0) {
                disableJFrameExplorer();
                UnitsDb.deleteServers(units);
                enableJFrameExplorer();
                AVWorksEventBroadcaster.appendDeletedServers(units);
                AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                return true;
            } else {
                disableJFrameExplorer();
                UnitsDb.deleteUnits(units, warningDialog.isDeleteServersChecked());
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
                AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                return true;
            }
        }
        catch(ExceptionConstructorFailed constructorFailed) {
            Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "Failed to construct JDialogDeleteRemoveUnitsWarning");
            enableJFrameExplorer();
            return false;
        }
    }

    /**
     * Returns the GspTreeNodeInfo of the selected node, or null when nothing is selected or the
     * node holds another kind of user object. Only the selection read is inside the lock.
     */
    private GspTreeNodeInfo getSelectedTreeNodeInfo() {
        DefaultMutableTreeNode selectedNode;
        synchronized(rootNode) {
            selectedNode = (DefaultMutableTreeNode)groupTree.getLastSelectedPathComponent();
        }
        if (selectedNode == null)
            return null;
        Object userObject = selectedNode.getUserObject();
        if (userObject != null && (userObject instanceof GspTreeNodeInfo))
            return (GspTreeNodeInfo)userObject;
        return null;
    }

    /**
     * Sets the title to the view name plus a group part. With the tree hidden, the group part is
     * the localized "All" plus the view name, such as "Servers - All Servers"; with no selection
     * or the root selected, the title is just the view name. A type 11 node named "Room A" under
     * "North" in a view called "Sites" gives "Sites - North - Room A".
     */
    private void updateUnitSelectorPaneTitlebar() {
        int step = AbstractTableModelUnitList.singleStep;
        String viewName;
        switch(currentView) {
        default:
            viewName = BrandingInfo.getApplianceNamePlural();
            if (step == 0)
                break;
            // fall through

        case 2:
            viewName = BrandingInfo.getServerNamePlural();
            if (step == 0)
                break;
            // fall through

        case 3:
            viewName = getCustomFieldLabel(0, false);
            if (step == 0)
                break;
            // fall through

        case 4:
            viewName = resourceManager.getString("JFrameExplorer_Folders");
            break;
        }
        String groupText = "";
        findGroup: {
            if (groupSelectorPane.isVisible()) {
                DefaultMutableTreeNode selectedNode;
                synchronized(rootNode) {
                    selectedNode = (DefaultMutableTreeNode)groupTree.getLastSelectedPathComponent();
                }
                if (selectedNode == null || selectedNode.isRoot())
                    break findGroup;
                Object userObject = selectedNode.getUserObject();
                if (!(userObject instanceof GspTreeNodeInfo))
                    break findGroup;
                GspTreeNodeInfo nodeInfo = (GspTreeNodeInfo)userObject;
                if (nodeInfo.getType() == 10) {
                    String customField1Value = (String)nodeInfo.getValue("Custom Field 1 Value");
                    groupText = (new StringBuffer()).append(customField1Value).append(" - ").append(resourceManager.getString("JFrameExplorer_All")).append(" ").append(getCustomFieldLabel(1, false)).toString();
                    if (step == 0)
                        break findGroup;
                }
                if (nodeInfo.getType() == 11) {
                    String customField1Value = (String)nodeInfo.getValue("Custom Field 1 Value");
                    groupText = (new StringBuffer()).append(customField1Value).append(" - ").append(nodeInfo.getName()).toString();
                    if (step == 0)
                        break findGroup;
                }
                groupText = nodeInfo.getName();
                if (step == 0)
                    break findGroup;
            }
            groupText = (new StringBuffer()).append(resourceManager.getString("JFrameExplorer_All")).append(" ").append(viewName).toString();
        }
        String titleText;
        if (groupText.length() != 0) {
            titleText = (new StringBuffer()).append(viewName).append(" - ").append(groupText).toString();
            if (step != 0)
                titleText = viewName;
        } else {
            titleText = viewName;
        }
        final String title = titleText;
        // Set directly on the event thread, otherwise posted to it; title is final so the posted
        // runnable can capture it.
        if (SwingUtilities.isEventDispatchThread()) {
            unitTitleLabel.setText(title);
            if (step == 0)
                return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                unitTitleLabel.setText(title);
            }
        });
    }

    /**
     * Brings the panes in line with currentView. For views 1 and 2, the tree is shown, hidden or
     * just rebuilt to match showsGroupSelectorPane, and the list is reloaded directly whenever no
     * tree rebuild is started. Views 3 and 4 always show the tree and rebuild its nodes.
     */
    private void createSelectedView()
        throws ExceptionRequestFailed {
        int step = AbstractTableModelUnitList.singleStep;
        switch(currentView) {
        default:
            boolean showsPane = showsGroupSelectorPane();
            if (showsPane && groupSelectorPane.isVisible()) {
                createTreeNodes();
                if (step == 0)
                    return;
            }
            if (showsPane && !groupSelectorPane.isVisible()) {
                splitPane.setDividerSize(4);
                splitPane.setDividerLocation(160);
                groupSelectorPane.setVisible(true);
                createTreeNodes();
                if (step == 0)
                    return;
            }
            if (!showsPane && groupSelectorPane.isVisible()) {
                groupSelectorPane.setVisible(false);
                splitPane.setDividerLocation(0);
                splitPane.setDividerSize(0);
                updateUnitList();
                if (step == 0)
                    return;
            }
            updateUnitList();
            if (step == 0)
                return;
            // fall through

        case 3:
        case 4:
            if (!groupSelectorPane.isVisible()) {
                groupSelectorPane.setVisible(true);
                splitPane.setDividerSize(4);
                splitPane.setDividerLocation(160);
            }
            createTreeNodes();
            break;
        }
    }

    private void createTreeNodes() {
        Trace.logInfo("JFrameExplorer:createTreeNodes", "creating new thread to create the tree nodes");
        // Tree construction runs on its own ThreadCreateTreeNodes thread, so this method returns
        // before the nodes exist.
        new ThreadCreateTreeNodes().start();
    }

    /**
     * Reloads the table for the current view and tree selection under unitListLock. The selection
     * listener is detached while the filters change, so the model's intermediate selection changes
     * do not reach it. With the tree hidden, the group filter is ALL with header type 1. The
     * method ends by refreshing the status bar and title, lifting the glass pane and clearing the
     * search bar.
     */
    public void updateUnitList() {
        int step = AbstractTableModelUnitList.singleStep;
        synchronized(unitListLock) {
            unitTable.getSelectionModel().removeListSelectionListener(unitSelectionListener);
            disableJFrameExplorer();
            if (!groupSelectorPane.isVisible()) {
                Trace.logInfo("JFrameExplorer:doUpdateUnitList", "The Group Selector Pane is hidden, calling updateUnitLIstByView");
                unitListModel.setFiltersAndHeaders(getViewFilter(), UnitListFilter.ALL, 1);
                if (step != 0) {
                    Trace.logInfo("JFrameExplorer:doUpdateUnitList", "The Group Selector Pane is visible, calling updateUnitListByViewAndGroup");
                    GspTreeNodeInfo nodeInfo = getSelectedTreeNodeInfo();
                    unitListModel.setFiltersAndHeaders(getViewFilter(), getGroupFilter(nodeInfo), getColumnHeaderTypeByNodeType(nodeInfo));
                }
            } else {
                Trace.logInfo("JFrameExplorer:doUpdateUnitList", "The Group Selector Pane is visible, calling updateUnitListByViewAndGroup");
                GspTreeNodeInfo nodeInfo = getSelectedTreeNodeInfo();
                unitListModel.setFiltersAndHeaders(getViewFilter(), getGroupFilter(nodeInfo), getColumnHeaderTypeByNodeType(nodeInfo));
            }
            // Reattached before setSelectionInterval, so selecting row 0 does notify the listener.
            unitTable.getSelectionModel().addListSelectionListener(unitSelectionListener);
            if (unitTable.getRowCount() != 0) {
                unitTable.getSelectionModel().setSelectionInterval(0, 0);
                updateTaskButtons();
                if (step != 0) {
                    updateTaskButtons();
                }
            } else {
                updateTaskButtons();
            }
            updateStatusBar();
            updateUnitSelectorPaneTitlebar();
            enableJFrameExplorer();
            resetSearchBar();
            if (!groupSelectorPane.isVisible())
                grabFocusSafely(unitTable);
        }
    }

    /**
     * Runs updateTaskButtonsPanel directly on the event thread, otherwise posts it there.
     */
    private void updateTaskButtons() {
        if (SwingUtilities.isEventDispatchThread()) {
            updateTaskButtonsPanel();
            if (AbstractTableModelUnitList.singleStep == 0)
                return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                updateTaskButtonsPanel();
            }
        });
    }

    /**
     * Rebuilds the task buttons from scratch; sizes are reset to null so ButtonPanel.equalize can
     * recompute them. View 1 shows New, the single-selection buttons and the appliance NMM
     * buttons, and view 2 omits New. Views 3 and 4 add NMM buttons only when the selection is all
     * servers or all appliances. An empty selection counts as all servers, so server buttons are
     * queried with no ids.
     */
    private void updateTaskButtonsPanel() {
        int step = AbstractTableModelUnitList.singleStep;
        Trace.logInfo("JFrameExplorer:updateTaskButtonsPanel", "updating the task buttons");
        taskButtonsPanel.removeAll();
        newApplianceTask.setMinimumSize(null);
        newApplianceTask.setPreferredSize(null);
        propertiesTask.setMinimumSize(null);
        propertiesTask.setPreferredSize(null);
        assignToTask.setMinimumSize(null);
        assignToTask.setPreferredSize(null);
        UnitInfo selectedUnits[] = (UnitInfo[])unitListModel.getSelectedUnits().toArray(new UnitInfo[0]);
        switch(currentView) {
        case 1:
            taskButtonsPanel.add(newApplianceTask, null);
            if (selectedUnits.length == 1) {
                taskButtonsPanel.add(propertiesTask, null);
                taskButtonsPanel.add(assignToTask, null);
            }
            addNmmApplianceSpecificTaskButtons(selectedUnits);
            if (step == 0)
                break;
            // fall through

        case 2:
            if (selectedUnits.length == 1) {
                taskButtonsPanel.add(propertiesTask, null);
                taskButtonsPanel.add(assignToTask, null);
            }
            addNmmServerSpecificTaskButtons(selectedUnits);
            if (step == 0)
                break;
            // fall through

        case 3:
        case 4:
            taskButtonsPanel.add(newApplianceTask, null);
            if (selectedUnits.length == 1) {
                taskButtonsPanel.add(propertiesTask, null);
                taskButtonsPanel.add(assignToTask, null);
            }
            boolean allAppliances = true;
            boolean allServers = true;
            int index = 0;
            while ((allAppliances || allServers) && index < selectedUnits.length) {
                allAppliances &= selectedUnits[index].isAppliance();
                allServers &= !selectedUnits[index].isAppliance();
                index++;
                if (step != 0)
                    break;
            }
            if (allServers) {
                addNmmServerSpecificTaskButtons(selectedUnits);
                if (step == 0)
                    break;
            }
            if (allAppliances)
                addNmmApplianceSpecificTaskButtons(selectedUnits);
            break;

        default:
            break;
        }
        Component components[] = taskButtonsPanel.getComponents();
        for (int index = 0; index < components.length; index++) {
            // Every button is enabled again, undoing any earlier disabling such as that done by
            // setInvalidDatabaseMode.
            components[index].setEnabled(true);
            if (step != 0)
                break;
        }

        // equalize runs before the panel is sized, because getTaskButtonsPanelSize reads the
        // buttons' preferred widths.
        ButtonPanel.equalize(taskButtonsPanel);
        Dimension panelSize = getTaskButtonsPanelSize();
        taskButtonsPanel.setPreferredSize(panelSize);
        taskButtonsPanel.invalidate();
        rightPanel.invalidate();
        mainPanel.validate();
        mainPanel.repaint();
    }

    private void addNmmApplianceSpecificTaskButtons(ApplianceInfo appliance) {
        addNmmApplianceSpecificTaskButtons(new UnitInfo[] {
            appliance
        });
    }

    /**
     * All appliances must share one NMM id; a selection spanning several returns without buttons.
     * Servers are logged and leave 0 in their slot of the id array. With no appliances, nmmId
     * stays 0, and if NmmDb.getNmm(0) fails, the error is logged and no NMM buttons are made.
     */
    private void addNmmApplianceSpecificTaskButtons(UnitInfo units[]) {
        int step = AbstractTableModelUnitList.singleStep;
        Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "getting actions from the NMMs for Appliance IDs");
        int applianceIds[] = new int[units.length];
        int nmmId = 0;
        int index = 0;
        while (index < units.length) {
            if (units[index].isAppliance()) {
                ApplianceInfo appliance = (ApplianceInfo)units[index];
                // The comparison starts at the second entry, because nmmId only holds a real value
                // after the first appliance is read.
                if (index > 0 && appliance.getNmmID() != nmmId) {
                    Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get action items because appliances from separate NMM's were selected");
                    return;
                }
                nmmId = appliance.getNmmID();
                applianceIds[index] = appliance.getID();
                if (step != 0)
                    Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get action items because at least one server was included in the argument list");
            } else {
                Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get action items because at least one server was included in the argument list");
            }
            index++;
            if (step != 0)
                break;
        }
        Vector actionItems = new Vector();
        try {
            mergeActionItems(actionItems, getNmmSpecificActions(NmmDb.getNmm(nmmId), applianceIds, "Appliance"));
        }
        catch(Exception exception) {
            Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", (new StringBuffer()).append("Failed to get any action items for NMM ID=").append(nmmId).toString());
        }
        makeTaskButtons(actionItems, applianceIds, "Appliance");
    }

    private void addNmmServerSpecificTaskButtons(ServerInfo server) {
        addNmmServerSpecificTaskButtons(new UnitInfo[] {
            server
        });
    }

    /**
     * Any non-server in the selection returns without buttons. Otherwise every loaded NMM is asked
     * for "Device" actions on the server ids, and the merged list drops items equal to ones
     * already present.
     */
    private void addNmmServerSpecificTaskButtons(UnitInfo units[]) {
        int step = AbstractTableModelUnitList.singleStep;
        Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "getting actions from the NMMs for Server IDs");
        int serverIds[] = new int[units.length];
        int index = 0;
        while (index < units.length) {
            if (units[index] instanceof ServerInfo) {
                serverIds[index] = units[index].getID();
                if (step == 0) {
                    index++;
                    continue;
                }
            }
            Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "Failed to get action items because at least one appliance was included in the argument list");
            return;
        }
        Vector actionItems = new Vector();
        for (Iterator iterator = NmmDb.iterateNmms(); iterator.hasNext();) {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)iterator.next();
            mergeActionItems(actionItems, getNmmSpecificActions(nmm, serverIds, "Device"));
            if (step != 0)
                break;
        }

        makeTaskButtons(actionItems, serverIds, "Device");
    }

    /**
     * Creates a button only for items flagged as task buttons. Each button launches its item
     * through AbstractActionTaskButton with the same unit ids and device type it was built for.
     */
    private void makeTaskButtons(List actionItems, int unitIds[], String deviceType) {
        for (Iterator iterator = actionItems.iterator(); iterator.hasNext();) {
            ActionItem actionItem = (ActionItem)iterator.next();
            if (!actionItem.isTaskButton())
                continue;
            Trace.logInfo("JFrameExplorer:addNmmSpecificTaskButtons", (new StringBuffer()).append("creating task button=").append(actionItem.getText()).toString());
            JButtonTask taskButton = new JButtonTask();
            taskButton.setBackground(Color.white);
            taskButton.setForeground(Color.black);
            taskButton.setFont(new Font("Dialog", 0, 10));
            taskButton.setBorder(null);
            taskButton.setBorderPainted(false);
            taskButton.setIcon(actionItem.getIcon());
            taskButton.setText(actionItem.getText());
            taskButton.setCursor(Cursor.getPredefinedCursor(12));
            taskButton.setRequestFocusEnabled(false);
            taskButton.addActionListener(new AbstractActionTaskButton(actionItem, unitIds, deviceType));
            taskButtonsPanel.add(taskButton, null);
            if (AbstractTableModelUnitList.singleStep != 0)
                break;
        }
    }

    /**
     * The table is the drag source and the tree the drop target, both with move-only actions; the
     * true argument makes the drop target active from the start.
     */
    private void initDragAndDrop() {
        dragSource = DragSource.getDefaultDragSource();
        dragSourceListener = new UnitListDragSourceListener();
        dragGestureListener = new UnitListDragGestureListener();
        dragGestureRecognizer = dragSource.createDefaultDragGestureRecognizer(unitTable, dragActions, dragGestureListener);
        treeDropTargetListener = new TreeGroupDropTargetListener();
        treeDropTarget = new DropTarget(groupTree, dragActions, treeDropTargetListener, true);
    }

    /**
     * The wait cursor (3) also raises the glass pane and the default cursor (0) lowers it, so code
     * elsewhere that only sets cursors also blocks and unblocks input. The comparison matches the
     * shared instances that Cursor.getPredefinedCursor returns.
     */
    public void setCursor(Cursor cursor) {
        if (cursor.equals(Cursor.getPredefinedCursor(3))) {
            disableJFrameExplorer();
            if (AbstractTableModelUnitList.singleStep == 0) {
                super.setCursor(cursor);
                return;
            }
        }
        if (cursor.equals(Cursor.getPredefinedCursor(0)))
            enableJFrameExplorer();
        super.setCursor(cursor);
    }

    /**
     * Shows the glass pane and gives it focus, blocking the frame's mouse and keyboard input.
     * Calls are not counted: one enableJFrameExplorer call lifts the pane no matter how many
     * callers raised it. Off the event thread, the change is posted.
     */
    private void disableJFrameExplorer() {
        final Component glassPane = getGlassPane();
        if (SwingUtilities.isEventDispatchThread()) {
            glassPane.setVisible(true);
            glassPane.requestFocusInWindow();
            if (AbstractTableModelUnitList.singleStep == 0)
                return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                glassPane.setVisible(true);
                glassPane.requestFocusInWindow();
            }
        });
    }

    /**
     * Hides the glass pane, directly on the event thread or posted to it from other threads.
     */
    private void enableJFrameExplorer() {
        final Component glassPane = getGlassPane();
        if (SwingUtilities.isEventDispatchThread()) {
            glassPane.setVisible(false);
            if (AbstractTableModelUnitList.singleStep == 0)
                return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                glassPane.setVisible(false);
            }
        });
    }

    /**
     * Only JComponents can grab focus; anything else, including null, is ignored. Other threads
     * post the call to the event thread.
     */
    private void grabFocusSafely(final Object component) {
        if (component != null && (component instanceof JComponent)) {
            if (SwingUtilities.isEventDispatchThread()) {
                ((JComponent)component).grabFocus();
                if (AbstractTableModelUnitList.singleStep == 0)
                    return;
            }
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    ((JComponent)component).grabFocus();
                }
            });
        }
    }

    /**
     * Maps a node type to the UnitsDb query for its units. Types 2 and 5 pass an empty type name
     * and types 3 and 6 the node name; types 8 and 13 give every unit; custom field and folder
     * nodes query by their stored values. A null node or an unknown type gives an empty array.
     */
    private UnitInfo[] getUnitListByNodeType(GspTreeNodeInfo nodeInfo)
        throws ExceptionRequestFailed {
        if (nodeInfo == null)
            return new UnitInfo[0];
        UnitInfo units[];
        switch(nodeInfo.getType()) {
        case 2:
            units = UnitsDb.getApplianceList("");
            break;

        case 3:
            units = UnitsDb.getApplianceList(nodeInfo.getName());
            break;

        case 5:
            units = UnitsDb.getServerList("");
            break;

        case 6:
            units = UnitsDb.getServerList(nodeInfo.getName());
            break;

        case 8:
            units = UnitsDb.getAllUnits();
            break;

        case 10:
            units = UnitsDb.getCustomField1Units((String)nodeInfo.getValue("Custom Field 1 Value"));
            break;

        case 11:
            units = UnitsDb.getCustomField2Units((String)nodeInfo.getValue("Custom Field 1 Value"), nodeInfo.getName());
            break;

        case 13:
            units = UnitsDb.getAllUnits();
            break;

        case 14:
            units = UnitsDb.getUnitsInFolder((String)nodeInfo.getValue("FOLDER ID"));
            break;

        default:
            units = new UnitInfo[0];
            break;
        }
        return units;
    }

    /**
     * Turns the selected node into the model's group filter. A null node gives NONE, which is
     * distinct from the ALL returned for the all-units node types.
     */
    private UnitListFilter getGroupFilter(GspTreeNodeInfo nodeInfo) {
        if (nodeInfo == null)
            return UnitListFilter.NONE;
        switch(nodeInfo.getType()) {
        case 2:
        case 5:
        case 8:
        case 13:
            return UnitListFilter.ALL;

        case 3:
        case 6:
            return UnitListFilter.getUnitTypeFilter(nodeInfo.getName());

        case 10:
            return UnitListFilter.getCustom1ValueFilter((String)nodeInfo.getValue("Custom Field 1 Value"));

        case 11:
            return UnitListFilter.getCustom2ValueFilter((String)nodeInfo.getValue("Custom Field 1 Value"), nodeInfo.getName());

        case 14:
            return UnitListFilter.getFolderFilter((String)nodeInfo.getValue("FOLDER ID"));

        default:
            return UnitListFilter.NONE;
        }
    }

    /**
     * Header type by node type: null gives 0; types 2, 5, 8, 13 and 14 give 1; 3 and 6 give 2; 10
     * gives 3; 11 gives 4; other types give 0. With singleStep nonzero, each case falls into the
     * next and ends at 4.
     */
    private int getColumnHeaderTypeByNodeType(GspTreeNodeInfo nodeInfo) {
        int step = AbstractTableModelUnitList.singleStep;
        if (nodeInfo == null)
            return 0;
        int headerType;
        switch(nodeInfo.getType()) {
        default:
            headerType = 0;
            if (step == 0)
                return headerType;
            // fall through

        case 2:
        case 5:
        case 8:
        case 13:
        case 14:
            headerType = 1;
            if (step == 0)
                return headerType;
            // fall through

        case 3:
        case 6:
            headerType = 2;
            if (step == 0)
                return headerType;
            // fall through

        case 10:
            headerType = 3;
            if (step == 0)
                return headerType;
            // fall through

        case 11:
            return 4;
        }
    }

    /**
     * The appliances view filters to appliances and the servers view to servers; every other view
     * gets UnitListFilter.ALL.
     */
    private UnitListFilter getViewFilter() {
        switch(currentView) {
        case 1:
            return UnitListFilter.getApplianceFilter();

        case 2:
            return UnitListFilter.getServerFilter();

        default:
            return UnitListFilter.ALL;
        }
    }

    /**
     * Accepts a drop only onto a tree node holding GspTreeNodeInfo, and only in views 3 and 4.
     * View 3 refuses type 10, 7 and 8 nodes, and view 4 refuses types 12 and 13, so dropping onto
     * a folder node in view 4 is valid. Events that are not drag events are read as drop events.
     */
    public boolean isValidDragAndDrop(DropTargetEvent dropTargetEvent) {
        DropTargetContext dropTargetContext = dropTargetEvent.getDropTargetContext();
        Component component = dropTargetContext.getComponent();
        if (!(component instanceof JTree))
            return false;
        JTree tree = (JTree)component;
        Point location;
        if (dropTargetEvent instanceof DropTargetDragEvent)
            location = ((DropTargetDragEvent)dropTargetEvent).getLocation();
        else
            location = ((DropTargetDropEvent)dropTargetEvent).getLocation();
        GspTreeNodeInfo nodeInfo = getTreeNodeByLoc(tree, location);
        if (nodeInfo == null)
            return false;
        int nodeType = nodeInfo.getType();
        switch(currentView) {
        case 3:
            if (nodeType == 10 || nodeType == 7 || nodeType == 8)
                return false;
            break;

        case 4:
            if (nodeType == 12 || nodeType == 13)
                return false;
            break;

        default:
            return false;
        }
        return true;
    }

    /**
     * Returns null for a null path or for a node whose user object is not GspTreeNodeInfo.
     */
    private GspTreeNodeInfo getTreeNodeByPath(TreePath treePath) {
        if (treePath == null)
            return null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        if (node == null)
            return null;
        Object userObject = node.getUserObject();
        if (userObject != null && (userObject instanceof GspTreeNodeInfo))
            return (GspTreeNodeInfo)userObject;
        return null;
    }

    /**
     * Points over empty tree space have no path and give null.
     */
    private GspTreeNodeInfo getTreeNodeByLoc(JTree tree, Point point) {
        TreePath treePath = tree.getPathForLocation(point.x, point.y);
        if (treePath == null)
            return null;
        else
            return getTreeNodeByPath(treePath);
    }

    /**
     * Renders the row's column-0 cell with the table's own renderer into a translucent image. The
     * width is the icon width plus two icon-text gaps plus the text width, e.g. 16 + 2*4 + 60 =
     * 84; the height adds the no-drop icon's height to the row height. The renderer must be a
     * JLabel with an icon.
     */
    private void createNoDropBufImage(int row, Rectangle cellBounds, Point point) {
        ImageIcon noDropIcon = new ImageIcon(noDrop64Url);
        int rowHeight = (int)cellBounds.getHeight();
        noDropIcon.getIconWidth();
        int iconHeight = noDropIcon.getIconHeight();
        int column = 0;
        JLabel rendererLabel = (JLabel)unitTable.getCellRenderer(row, column).getTableCellRendererComponent(unitTable, unitTable.getValueAt(row, column), false, false, row, column);
        boolean wasOpaque = rendererLabel.isOpaque();
        rendererLabel.setOpaque(false);
        FontMetrics fontMetrics = rendererLabel.getFontMetrics(rendererLabel.getFont());
        Graphics graphics = rendererLabel.getGraphics();
        Rectangle2D textBounds = fontMetrics.getStringBounds(rendererLabel.getText(), graphics);
        int imageWidth = rendererLabel.getIcon().getIconWidth() + rendererLabel.getIconTextGap() * 2 + (int)textBounds.getWidth();
        rendererLabel.setSize(imageWidth, rowHeight);
        noDropImage = new BufferedImage(imageWidth, rowHeight + iconHeight, 3);
        Graphics2D imageGraphics = noDropImage.createGraphics();
        // Rule 2 (SRC) at 0.7 alpha paints the label at 70 percent opacity. The opaque flag is
        // restored afterwards because renderer components are reused for other cells.
        imageGraphics.setComposite(AlphaComposite.getInstance(2, 0.7F));
        rendererLabel.paint(imageGraphics);
        rendererLabel.setOpaque(wasOpaque);
        // Rule 4 (DST_OVER) draws the no-drop icon behind the pixels already painted, so the label
        // stays on top.
        imageGraphics.setComposite(AlphaComposite.getInstance(4, 1.0F));
        noDropIcon.paintIcon(null, imageGraphics, 0, rendererLabel.getIcon().getIconHeight() / 2 - imageOffset);
        imageGraphics.dispose();
    }

    /**
     * Builds the same image as createNoDropBufImage but without the icon; the extra icon height is
     * still allocated, so both images have the same size.
     */
    private void createDropBufImage(int row, Rectangle cellBounds, Point point) {
        ImageIcon noDropIcon = new ImageIcon(noDrop64Url);
        int rowHeight = (int)cellBounds.getHeight();
        int iconHeight = noDropIcon.getIconHeight();
        int column = 0;
        JLabel rendererLabel = (JLabel)unitTable.getCellRenderer(row, column).getTableCellRendererComponent(unitTable, unitTable.getValueAt(row, column), false, false, row, column);
        boolean wasOpaque = rendererLabel.isOpaque();
        rendererLabel.setOpaque(false);
        FontMetrics fontMetrics = rendererLabel.getFontMetrics(rendererLabel.getFont());
        Graphics graphics = rendererLabel.getGraphics();
        Rectangle2D textBounds = fontMetrics.getStringBounds(rendererLabel.getText(), graphics);
        int imageWidth = rendererLabel.getIcon().getIconWidth() + rendererLabel.getIconTextGap() * 2 + (int)textBounds.getWidth();
        rendererLabel.setSize(imageWidth, rowHeight);
        dropImage = new BufferedImage(imageWidth, rowHeight + iconHeight, 3);
        Graphics2D imageGraphics = dropImage.createGraphics();
        imageGraphics.setComposite(AlphaComposite.getInstance(2, 0.7F));
        rendererLabel.paint(imageGraphics);
        rendererLabel.setOpaque(wasOpaque);
        imageGraphics.dispose();
    }

    /**
     * Repaints the whole tree at once to erase the previous image, then draws the no-drop image
     * with its corner 8 pixels up and left of the pointer: a pointer at (100, 50) draws the image
     * at (92, 42).
     */
    private void updateNoDropBufImage(Point point) {
        ImageIcon noDropIcon = new ImageIcon(noDrop64Url);
        noDropIcon.getIconWidth();
        noDropIcon.getIconHeight();
        Graphics2D treeGraphics = (Graphics2D)groupTree.getGraphics();
        groupTree.paintImmediately(groupTree.getBounds());
        noDropBounds.setRect(point.x - imageOffset, point.y - imageOffset, noDropImage.getWidth(), noDropImage.getHeight());
        treeGraphics.drawImage(noDropImage, AffineTransform.getTranslateInstance(noDropBounds.getX(), noDropBounds.getY()), null);
        treeGraphics.dispose();
    }

    private void updateDropBufImage(Point point) {
        ImageIcon noDropIcon = new ImageIcon(noDrop64Url);
        noDropIcon.getIconWidth();
        noDropIcon.getIconHeight();
        Graphics2D treeGraphics = (Graphics2D)groupTree.getGraphics();
        groupTree.paintImmediately(groupTree.getBounds());
        dropBounds.setRect(point.x - imageOffset, point.y - imageOffset, dropImage.getWidth(), dropImage.getHeight());
        treeGraphics.drawImage(dropImage, AffineTransform.getTranslateInstance(dropBounds.getX(), dropBounds.getY()), null);
        treeGraphics.dispose();
    }

    /**
     * Applies dragCursor to the active drag, if any; outside a drag there is no context and
     * nothing happens.
     */
    private void updateDragCursor(Cursor cursor) {
        if (dragContext != null)
            dragContext.setCursor(dragCursor);
    }

    /**
     * Asks the toolkit for the cursor size nearest 64 by 64. A width of 0 means custom cursors are
     * not supported, so the default no-drop cursor is kept. A best size under 64 uses the small
     * icon, otherwise the large one, with the hot spot at (13, 12) in either image.
     */
    private Cursor getCustomCursorFromIcon(URL smallIconUrl, URL largeIconUrl) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Point hotSpot = new Point(13, 12);
        int preferredWidth = 64;
        int preferredHeight = 64;
        Cursor cursor = DragSource.DefaultMoveNoDrop;
        Dimension bestSize = toolkit.getBestCursorSize(preferredWidth, preferredHeight);
        if (bestSize.getWidth() == 0.0D)
            return cursor;
        if (bestSize.getWidth() < 64D) {
            cursor = toolkit.createCustomCursor((new ImageIcon(smallIconUrl)).getImage(), hotSpot, smallIconUrl.getFile());
            return cursor;
        } else {
            cursor = toolkit.createCustomCursor((new ImageIcon(largeIconUrl)).getImage(), hotSpot, largeIconUrl.getFile());
            return cursor;
        }
    }

    /**
     * On Windows only, reads DirectDraw from ddraw.properties in the database folder. "true" or
     * "false", trimmed and in any case, decide the flag; any other value, a missing file or a read
     * error fall back to the branding default. When the result is false, the finally block sets
     * sun.java2d.noddraw to true; for example, " FALSE " ends with the property set.
     */
    private static void initializeDirectDraw() {
        int step = AbstractTableModelUnitList.singleStep;
        if (System.getProperty("os.name").startsWith("Windows")) {
            try {
                String dBasePath = AVWorksService.getDBasePath();
                File file = new File((new StringBuffer()).append(dBasePath).append(File.separator).append("ddraw.properties").toString());
                FileInputStream inputStream = new FileInputStream(file);
                Properties properties = new Properties();
                properties.load(inputStream);
                inputStream.close();
                String directDrawValue = properties.getProperty("DirectDraw", "default").trim();
                if (directDrawValue.equalsIgnoreCase("true")) {
                    directDraw = true;
                    if (step == 0)
                        return;
                }
                if (directDrawValue.equalsIgnoreCase("false")) {
                    directDraw = false;
                    if (step == 0)
                        return;
                }
                directDraw = AVWorksBranding.getDefaultDirectDraw();
            }
            catch(Exception exception) {
                directDraw = AVWorksBranding.getDefaultDirectDraw();
            }
            finally {
                if (!directDraw)
                    System.setProperty("sun.java2d.noddraw", "true");
            }
        }
    }

    public static boolean isDirectDraw() {
        return directDraw;
    }

    /**
     * Changes only the flag; it does not set or clear the sun.java2d.noddraw property that
     * initializeDirectDraw may have set.
     */
    public static void setDirectDraw(boolean enabled) {
        directDraw = enabled;
    }

    /**
     * Builds the context menu for one row, after making that row the only selection. The unit's
     * NMM items come first, then a separator if any were added, then Delete, Rename and Assign To,
     * another separator and Properties. Escape hides the popup and restores the status text saved
     * beforehand.
     */
    private void createAndShowPopupMenu(int row, int x, int y) {
        savedStatusText = statusLabel.getText();
        unitTable.clearSelection();
        unitTable.addRowSelectionInterval(row, row);
        UnitInfo unit = unitListModel.getRow(row);
        final JPopupMenuKeyListener popupMenu = new JPopupMenuKeyListener();
        popupMenu.setBorder(new BevelBorder(0));
        KeyAdapter popupKeyAdapter = new KeyAdapter() {

            public void keyPressed(KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == 27) {
                    popupMenu.setVisible(false);
                    keyEvent.consume();
                    statusLabel.setText(savedStatusText);
                }
            }
        };
        popupMenu.setKeyAdapter(popupKeyAdapter);
        // The same adapter is also added to the frame, so Escape handled by the frame also hides
        // this popup.
        addKeyListener(popupKeyAdapter);
        String applianceNameSingular = BrandingInfo.getApplianceNameSingular();
        String serverNameSingular = BrandingInfo.getServerNameSingular();
        populateMenu(popupMenu, getActionsForUnit(unit, true), unit.getID(), getDeviceType(unit));
        if (popupMenu.getComponentCount() > 0)
            popupMenu.addSeparator();
        if (unitTable.getSelectedRowCount() >= 1) {
            String deleteStatus = MessageFormat.format(resourceManager.getString("JFrameExplorer_MenuStatus_Edit_Delete"), new Object[] {
                applianceNameSingular, serverNameSingular
            });
            JMenuItemStatus deleteMenuItem = (JMenuItemStatus)popupMenu.add(new JMenuItemStatus(deleteStatus, statusLabel));
            deleteMenuItem.setText(resourceManager.getString("JFrameExplorer_Delete"));
            deleteMenuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    doActionDelete();
                }
            });
        }
        if (unitTable.getSelectedRowCount() >= 1) {
            String renameStatus = MessageFormat.format(resourceManager.getString("JFrameExplorer_MenuStatus_Edit_Rename"), new Object[] {
                applianceNameSingular, serverNameSingular
            });
            JMenuItemStatus renameMenuItem = (JMenuItemStatus)popupMenu.add(new JMenuItemStatus(renameStatus, statusLabel));
            renameMenuItem.setText(resourceManager.getString("JFrameExplorer_Rename"));
            renameMenuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    doActionRename();
                }
            });
        }
        String customField1Singular = getCustomFieldLabel(0, true);
        String customField3Singular = getCustomFieldLabel(2, true);
        String assignToStatus = MessageFormat.format(resourceManager.getString("JFrameExplorer_MenuStatus_Edit_AssignTo"), new Object[] {
            applianceNameSingular, serverNameSingular, customField1Singular, customField3Singular
        });
        JMenuItemStatus assignToMenuItem = (JMenuItemStatus)popupMenu.add(new JMenuItemStatus(assignToStatus, statusLabel));
        assignToMenuItem.setText(resourceManager.getString("JFrameExplorer_Assign_To"));
        assignToMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                doActionAssignTo();
            }
        });
        popupMenu.addSeparator();
        String propertiesStatus = MessageFormat.format(resourceManager.getString("JFrameExplorer_MenuStatus_View_Properties"), new Object[] {
            applianceNameSingular, serverNameSingular
        });
        JMenuItemStatus propertiesMenuItem = (JMenuItemStatus)popupMenu.add(new JMenuItemStatus(propertiesStatus, statusLabel));
        propertiesMenuItem.setText(resourceManager.getString("JFrameExplorer_Properties"));
        propertiesMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                doActionViewProperties();
            }
        });
        popupMenu.show(unitTable, x, y);
    }

    /**
     * Launches the unit's default action: only primary actions are collected. With none nothing
     * happens, a single one is launched straight away, and with several the user chooses in
     * JDialogActionChooser.
     */
    private void launchDefaultActionForUnit(UnitInfo unit) {
        try {
            disableJFrameExplorer();
            ActionItem actionItems[] = getActionsForUnit(unit, false);
            if (actionItems.length == 0)
                return;
            if (actionItems.length == 1) {
                launchItem(actionItems[0], unit);
                if (AbstractTableModelUnitList.singleStep == 0)
                    return;
            }
            getItemToLaunchFromUser(actionItems, unit);
        }
        finally {
            enableJFrameExplorer();
        }
    }

    private void getItemToLaunchFromUser(ActionItem actionItems[], UnitInfo unit) {
        Trace.logInfo("JFrameExplorer", (new StringBuffer()).append("getItemToLaunchFromUser(").append(StringUtilities.arrayToString(actionItems)).append(")").toString());
        try {
            JDialogActionChooser actionChooser = new JDialogActionChooser(this, actionItems);
            actionChooser.setLocationRelativeTo(this);
            actionChooser.setVisible(true);
            if (actionChooser.okPressed)
                launchItem(actionChooser.selectedAction, unit);
        }
        catch(Exception exception) {
            Trace.logError("JFrameExplorer:getItemToLaunchFromUser", "failed to launch JDialogActionChooser");
        }
    }

    /**
     * Runs the action on a worker thread with the unit's single id and device type, covering the
     * frame until launch returns.
     */
    private void launchItem(final ActionItem actionItem, final UnitInfo unit) {
        (new Thread(new Runnable() {

            public void run() {
                try {
                    disableJFrameExplorer();
                    actionItem.launch(new int[] {
                        unit.getID()
                    }, getDeviceType(unit));
                }
                catch(Exception exception) {
                    Trace.logError("JFrameExplorer:launchItem", "failed launch item", exception);
                }
                finally {
                    enableJFrameExplorer();
                }
            }
        })).start();
    }

    /**
     * Adds a popup entry for each item flagged as a menu item: newlines in its text become spaces,
     * and its tooltip becomes the status text. A nonzero singleStep stops after the first item.
     */
    private void populateMenu(JPopupMenuKeyListener popupMenu, ActionItem actionItems[], int unitId, String deviceType) {
        for (int index = 0; index < actionItems.length; index++) {
            ActionItem actionItem = actionItems[index];
            Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", (new StringBuffer()).append("found item ").append(actionItem.getText()).toString());
            if (actionItem.isMenuItem()) {
                Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", (new StringBuffer()).append("creating menu=").append(actionItem.getText()).toString());
                String itemText = actionItem.getText().replace('\n', ' ');
                String tooltip = actionItem.getTooltip();
                JMenuItemStatus menuItem = (JMenuItemStatus)popupMenu.add(new JMenuItemStatus(tooltip, statusLabel));
                menuItem.setText(itemText);
                menuItem.addActionListener(new AbstractActionTaskButton(actionItem, new int[] {
                    unitId
                }, deviceType));
            }
            if (AbstractTableModelUnitList.singleStep != 0)
                return;
        }
    }

    /**
     * Collects actions from the NMMs responsible for the unit; when includeAll is false, only
     * primary actions are kept. Items equal to one already collected are dropped, and the
     * first-seen order is kept.
     */
    private ActionItem[] getActionsForUnit(UnitInfo unit, boolean includeAll) {
        Vector actionItems = new Vector();
        for (Iterator iterator = iterateNmmsForUnit(unit); iterator.hasNext();) {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)iterator.next();
            mergeActionItems(actionItems, getNmmSpecificActions(nmm, unit.getID(), getDeviceType(unit)), includeAll);
            if (AbstractTableModelUnitList.singleStep != 0)
                break;
        }

        return (ActionItem[])actionItems.toArray(new ActionItem[actionItems.size()]);
    }

    /**
     * Appliances map to "Appliance"; every other unit maps to "Device", the string NMMs receive
     * for servers.
     */
    private String getDeviceType(UnitInfo unit) {
        return unit.isAppliance() ? "Appliance" : "Device";
    }

    /**
     * An appliance belongs to one NMM, looked up by its NMM id, and a missing NMM gives an empty
     * iterator. A server is offered to every loaded NMM.
     */
    private Iterator iterateNmmsForUnit(UnitInfo unit) {
        if (unit.isAppliance()) {
            ApplianceInfo appliance = (ApplianceInfo)unit;
            try {
                return Arrays.asList(new InterfaceAVWorksNMM[] {
                    NmmDb.getNmm(appliance.getNmmID())
                }).iterator();
            }
            catch(ExceptionNoValue noValue) {
                Trace.logError("JFrameExplorer", (new StringBuffer()).append("No NMM found for NMMID ").append(appliance.getNmmID()).toString());
                return new Vector().iterator();
            }
        }
        return NmmDb.iterateNmms();
    }

    private void mergeActionItems(Vector actionItems, ActionItem newItems[]) {
        mergeActionItems(actionItems, newItems, true);
    }

    /**
     * Appends each new item that passes the filter and is not already present by equals, so an
     * item returned by several NMMs appears once.
     */
    private void mergeActionItems(Vector actionItems, ActionItem newItems[], boolean includeAll) {
        int index = 0;
        for (int count = newItems.length; index < count; index++) {
            if ((includeAll || newItems[index].isPrimaryAction()) && !actionItems.contains(newItems[index]))
                actionItems.add(newItems[index]);
            if (AbstractTableModelUnitList.singleStep != 0)
                return;
        }
    }

    private ActionItem[] getNmmSpecificActions(InterfaceAVWorksNMM nmm, int unitId, String deviceType) {
        return getNmmSpecificActions(nmm, new int[] {
            unitId
        }, deviceType);
    }

    /**
     * Any failure from the NMM is logged and treated as no actions, so an NMM that throws does not
     * stop the others from contributing.
     */
    private ActionItem[] getNmmSpecificActions(InterfaceAVWorksNMM nmm, int unitIds[], String deviceType) {
        Trace.logInfo("JFrameExplorer:addNmmSpecificUnitPopupMenus", (new StringBuffer()).append("getting actions from ").append(nmm).toString());
        try {
            return nmm.getActionItems(unitIds, deviceType);
        }
        catch(Exception exception) {
            Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", (new StringBuffer()).append("Failed to get any action items for NMM class=").append(nmm.getClass().getName()).append(" ").append("Unit ID=").append(unitIds).append(" Unit Type=").append(deviceType).toString());
        }
        return new ActionItem[0];
    }

    /**
     * Runs only when the branding turns on the interoperability feature, and then updates products
     * 1 and 2; the closing log line is written either way.
     */
    void updateProductsForInteroperability() {
        if (AVWorksBranding.getInteroperabilityFeature()) {
            Trace.logInfo("JFrameExplorer.updateProductsForInteroperability", "Making call to makeProductAddable");
            makeProductAddable(1);
            makeProductAddable(2);
        }
        Trace.logInfo("JFrameExplorer.updateProductsForInteroperability", "Products have been made addable and enabled");
    }

    /**
     * Reads the product, marks it enabled and addable, and writes it back. A missing product or a
     * failed update is only logged, and startup continues.
     */
    void makeProductAddable(int productId) {
        try {
            Trace.logInfo("JFrameExplorer.makeProductAddable", "Beginning update of addable option");
            ProductInfo productInfo = ProductsDb.getProductInfo(productId);
            productInfo.setEnabled(true);
            productInfo.setAddAllowed(true);
            ProductsDb.modify(productInfo);
            Trace.logInfo("JFrameExplorer.makeProductAddable", (new StringBuffer()).append("ProductsDb options for Product ID ").append(productId).append(" successfully updated.").toString());
        }
        catch(ExceptionNoValue noValue) {
            Trace.logError("JFrameExplorer.makeProductAddable", (new StringBuffer()).append(productId).append(" does not exist.").toString());
        }
        catch(ExceptionRequestFailed requestFailed) {
            Trace.logError("JFrameExplorer.makeProductAddable", (new StringBuffer()).append("Unable to modify ProductsDb record for Product ID ").append(productId).append(" See message ").append(requestFailed.getMessage()).toString());
        }
    }
}
