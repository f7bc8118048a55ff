package com.valtarex.avworks.explorer;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.MenuEvent;

public class JFrameExplorer extends JFrame {
    /**
     * This one static bundle supplies every message and status string in the class.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JMenuItemStatus jMenuItemNewFolder = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_File_New_Folder"), res.getString("JFrameExplorer_MenuStatus_File_New_Folder_Disabled"), jLabelStatus);

    JPanel jPanelUnitSelectorPane = new JPanel();
    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons();
    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonSearch = new JButton();
    JButton jButtonClearResults = new JButton();
    AbstractTableModelUnitList m_atmul;
    /**
     * Alignment 0 is FlowLayout.LEFT. Its gaps are read when the task button panel size is
     * computed.
     */
    FlowLayout flowLayout1 = new FlowLayout(0);

    private int m_nSelectedView = 1;
    /**
     * This static reference to the explorer frame is cleared when the frame closes.
     */
    private static JFrameExplorer m_jframeexplorer = null;
    private boolean m_bFrameClosed = false;
    private Object m_objectFrameCloseLock = new Object();

    private ExplorerEventListenerInterface m_eeliEventListener = null;
    private String m_szSearchString = "";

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
            case 1:
                if(info.getType() == 3) {
                    String szType = info.getName().toUpperCase();
                    szSearchCriteria = "UPPER(TYPE) = " + SqlCmd.quote(szType);
                }
                break;
            case 2:
                if(info.getType() == 6) {
                    String szType = info.getName().toUpperCase();
                    szSearchCriteria = "UPPER(TYPE) = " + SqlCmd.quote(szType);
                }
                break;
            // Node type 10 matches on the first custom field only. Type 11 matches on both fields:
            // the first field's value comes from the node's stored value and the second from the
            // node's name.
            case 3:
                {
                    String szFirstCustomFieldValue = (String) info.getValue("Custom Field 1 Value");
                    if(szFirstCustomFieldValue != null) {
                        szFirstCustomFieldValue = szFirstCustomFieldValue.toUpperCase();
                    }
                    if(info.getType() == 10) {
                        szSearchCriteria = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szFirstCustomFieldValue);
                    } else if(info.getType() == 11) {
                        // use cf2
                        String szCustomField2Value = info.getName().toUpperCase();
                        szSearchCriteria = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szFirstCustomFieldValue) + " AND " + "UPPER(CUSTOM_FIELD2) = " + SqlCmd.quote(szCustomField2Value);
                    }
                    break;
                }
            // This view always yields an empty condition, whatever the node type.
            case 4:
                if(info.getType() == 14) {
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
        if(m_nSelectedView != 4) {
            return;
        }

        // only enabled if the All Folder or another folder is selected.
        GspTreeNodeInfo nodeSelected = getSelectedTreeNodeInfo();
        if(nodeSelected != null) {
            // a new folder can be created under a folder or the unassigned folder.
            if((nodeSelected.getType() == 14) || (nodeSelected.getType() == 12)) {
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
                        new int[] { 4, 5, 7, 8, 9 }, true));
            }
        }).start();
    }

    void doActionWindowCascade() {
        new java.lang.Thread(new Runnable() {
            public void run() {
                // The same window types are arranged as in tiling, here as a cascade.
                AVWorksWindowManager.cascadeWindows(AVWorksWindowManager.findWindowsByTypes(
                        new int[] { 4, 5, 7, 8, 9 }, true));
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
        if(nYesNo != 0) {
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
        String szMessageFormatted = MessageFormat.format(szMessage, szCustomField1Value, szCustomField1Value, getCustomFieldLabel(0, true), szCustomField1Value, "" + nUnitsCount, (nUnitsCount > 1 ? res.getString("JFrameExplorer_units") : res.getString("JFrameExplorer_unit")));

        int nYesNo = JOptionPaneFixedSize.showConfirmDialog(this, szMessageFormatted, res.getString("JFrameExplorer_Delete"), JOptionPane.YES_NO_OPTION);

        if(nYesNo != 0) {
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
        String szMessageFormatted = MessageFormat.format(szMessage, szCustomField2Value, szCustomField2Value, getCustomFieldLabel(1, true), getCustomFieldLabel(0, true), szCustomField2Value, "" + nUnitsCount, (nUnitsCount > 1 ? res.getString("JFrameExplorer_units") : res.getString("JFrameExplorer_unit")));

        int nYesNo = JOptionPaneFixedSize.showConfirmDialog(this, szMessageFormatted, res.getString("JFrameExplorer_Delete"), JOptionPane.YES_NO_OPTION);

        if(nYesNo != 0) {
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

        if(nYesNo != 0) {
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
        if(nYesNo != 0) {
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
}
