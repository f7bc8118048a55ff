package com.valtarex.avworks.explorer;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JFrameExplorer extends JFrame {
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res"); //$NON-NLS-1$

    JTree jTreeGroups = new JTree();

    JTextField jTextFieldSearch = new JTextField();

    JButton jButtonSearch = new JButton();

    private int m_nSelectedView = 1;

    private JPanelSelector m_jpsVspSelector = null;

    private DefaultMutableTreeNode m_dmtnRootNode = null;

    private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

    private String m_szListSelectByTyping = ""; //$NON-NLS-1$

    private int m_nNewListCharTypedIntervalCountdown = 10;

    /**
     Keeps the server type and custom field nodes of the tree in step
     with the units database.
     *
     **/
    private class ExplorerEventListenerInterface implements InterfaceAVWorksEventBroadcasterListener {

        private void updateServerTreeNodes() throws ExceptionRequestFailed {
            String szUniqueServerType = null;
            String[] szaUniqueServerTypes = null;
            boolean bFound = false;
            DefaultMutableTreeNode dmtnTemp = null;
            DefaultMutableTreeNode dmtnNewChild = null;
            GspTreeNodeInfo gtniTemp = null;
            DefaultTreeModel dtmTreeModel = null;
            Enumeration enmeErator = null;
            Object objTemp = null;
            String szType = null;
            String szTemp = null;
            Vector vctObjectsToRemove = new Vector();
            Vector vctExistingServerTypes = new Vector();

            szaUniqueServerTypes = UnitsDb.getUniqueServerTypes();
            // Only server type nodes whose name still appears in UnitsDb.getUniqueServerTypes()
            // survive; matched names are also recorded so the add pass below creates nodes only
            // for types that have none yet.
            enmeErator = m_dmtnRootNode.breadthFirstEnumeration();

            // The walk is breadth first over the whole tree, so server type nodes are found at any
            // depth, not just under the root.
            while (enmeErator.hasMoreElements()) {
                dmtnTemp = (DefaultMutableTreeNode) enmeErator.nextElement();
                objTemp = dmtnTemp.getUserObject();

                if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                    gtniTemp = (GspTreeNodeInfo) objTemp;

                    // 6 = server type node
                    if (gtniTemp.getType() == 6) {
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
                    gtniTemp = new GspTreeNodeInfo(6, szUniqueServerType);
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
            Enumeration enmeErator = null;
            Object objTemp = null;
            String szType = null;
            String szTemp = null;
            Vector vctObjectsToRemove = new Vector();
            Vector vctExistingCustomField1Values = new Vector();

            szaUniqueCustomField1values = UnitsDb.getUniqueCustomField1Values();
            // Unlike the server type pass, only the root's direct children are checked, so custom
            // field 1 nodes are expected directly under the root.
            enmeErator = m_dmtnRootNode.children();

            while (enmeErator.hasMoreElements()) {
                dmtnTemp = (DefaultMutableTreeNode) enmeErator.nextElement();
                objTemp = dmtnTemp.getUserObject();

                if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                    gtniTemp = (GspTreeNodeInfo) objTemp;

                    // 9 = custom field 1 node
                    if (gtniTemp.getType() == 9) {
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
                    gtniTemp = new GspTreeNodeInfo(9, szUniqueCustomField1);
                    dmtnNewChild = new DefaultMutableTreeNode(gtniTemp);
                    insertTreeNodeAlphabetically(m_dmtnRootNode, dmtnNewChild);

                    // Index 1 is passed here, while ThreadCreateTreeNodes uses index 0 for the
                    // field 1 label and 1 for the field 2 label. The "All" caption therefore uses
                    // the label at index 1.
                    String szCustField = getCustomFieldLabel(1, false);
                    // 10 = "All" node
                    GspTreeNodeInfo gtni = new GspTreeNodeInfo(10, res.getString("JFrameExplorer_All") + " " + szCustField); //$NON-NLS-1$ //$NON-NLS-2$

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
            Enumeration enmErator;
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
            Enumeration enmeErator2;
            GspTreeNodeInfo gtniCustomField = null;
            String szCustomField2Value = null;
            String szUniqueCustomField2 = null;
            String[] szaUniqueCustomField2values = null;
            boolean bFound = false;
            int i, j;

            enmErator = m_dmtnRootNode.children();

            while (enmErator.hasMoreElements()) {
                dmtnCustomField1Node = (DefaultMutableTreeNode) enmErator.nextElement();

                // now update all of the 2nd level nodes
                objTemp = dmtnCustomField1Node.getUserObject();

                if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                    gtniTemp = (GspTreeNodeInfo) objTemp;

                    // 9 = custom field 1 node
                    if (gtniTemp.getType() == 9) {
                        szCustomField1 = gtniTemp.getName();

                        // get all of the unique values for this particular 1st level-node
                        szaUniqueCustomField2values = UnitsDb.getUniqueCustomField2Values(szCustomField1);

                        // loop through each of its children (2nd level nodes) and build
                        // the vector of existing values
                        vctExistingCustomField2Values = new Vector();
                        vctObjectsToRemove = new Vector();
                        enmeErator2 = dmtnCustomField1Node.children();

                        while (enmeErator2.hasMoreElements()) {
                            dmtnCustomField2Node = (DefaultMutableTreeNode) enmeErator2.nextElement();
                            objTemp = dmtnCustomField2Node.getUserObject();

                            if ((objTemp != null) && (objTemp instanceof GspTreeNodeInfo)) {
                                gtniCustomField = (GspTreeNodeInfo) objTemp;

                                // 11 = custom field 2 node
                                if (gtniCustomField.getType() == 11) {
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
                                gtniCustomField = new GspTreeNodeInfo(11, szUniqueCustomField2);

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
     This panel class doesn't really panel much different it just overrides the getMin/Preferred methods
     **/
    private class JPanelTaskButtons extends JPanel {
        /**
         * The fixed 10x26 size is returned for both minimum and preferred size, so the strip keeps
         * a height of 26 whatever buttons it holds. setPreferredSize changes both, because they
         * share this object.
         */
        private Dimension m_dim = new Dimension(10, 26);

        public Dimension getMinimumSize() {
            return m_dim;
        }

        public Dimension getPreferredSize() {
            return m_dim;
        }

        public void setPreferredSize(Dimension dim) {
            this.m_dim = dim;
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

    private class ListSelectionListenerUnitList implements ListSelectionListener {
        @Override
		public void valueChanged(ListSelectionEvent evt) {
            // only want to act upon a user selection
            if (evt.getValueIsAdjusting() == false) {
                updateTaskButtons();
            }
        }
    }

    /**

     This class limits the amount of text that can be entered
     in to the search field.

     @see javax.swing.text.DefaultStyledDocument

     **/
    private class DefaultStyledDocumentSearchTextField extends DefaultStyledDocument {
        private int m_nMaxCharacters;

        public DefaultStyledDocumentSearchTextField(int nMaxCharacters) {
            m_nMaxCharacters = nMaxCharacters;
        }

        public void insertString(int nOffset, String szString, AttributeSet asSet) throws BadLocationException {
            // The whole insertion is rejected with a beep if it would exceed the limit, rather
            // than being truncated. For example, with a limit of 5 and 3 characters present,
            // pasting "abc" inserts nothing.
            if ((getLength() + szString.length()) <= m_nMaxCharacters) {
                super.insertString(nOffset, szString, asSet);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    private class DocumentListenerSearchTextField implements DocumentListener {
        public void insertUpdate(DocumentEvent de) {
            // The search button is enabled exactly when the field holds text, so an empty search
            // can never be started.
            if (jTextFieldSearch.getText().length() == 0) {
                jButtonSearch.setEnabled(false);
            } else {
                jButtonSearch.setEnabled(true);
            }
        }

        public void removeUpdate(DocumentEvent de) {
            if (jTextFieldSearch.getText().length() == 0) {
                jButtonSearch.setEnabled(false);
            } else {
                jButtonSearch.setEnabled(true);
            }
        }

        /**
         * Attribute changes do not alter the text length, so nothing needs updating here.
         */
        public void changedUpdate(DocumentEvent de) {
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
     * Reacts to selections in a tree view to update the unit table view.
     */
    private class TreeSelectionListenerGroupSelectorPane implements TreeSelectionListener {
        @Override
		public void valueChanged(TreeSelectionEvent evt) {
            Trace.logInfo("TreeSelectionListenerGroupSelectorPane:valueChanged", "tree node selection changed, calling updateUnitList"); //$NON-NLS-1$ //$NON-NLS-2$
            updateUnitList();
        }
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

                        case 2:
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Servers Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            szString2 = BrandingInfo.getServerNamePlural();
                            ExplorerTreeViewCreator.createServersTreeView(m_dmtnRootNode, szString2, true);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create the Servers Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            break;

                        case 3:
                            String szCustField1Label = getCustomFieldLabel(0, false);
                            String szCustField2Label = getCustomFieldLabel(1, false);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Custom Field 1 Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            ExplorerTreeViewCreator.createCustomField1TreeView(m_dmtnRootNode, szCustField1Label, szCustField2Label, true);
                            Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create Custom Field 1 Tree View"); //$NON-NLS-1$ //$NON-NLS-2$
                            break;
                        
                        case 4:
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
                    m_nNewListCharTypedIntervalCountdown = 10;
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

    private class JPopupMenuKeyListener extends JPopupMenu {
        KeyAdapter m_keyAdapter;

        public void setVisible(boolean b) {
            // Cleanup runs only when a visible popup is being hidden. Repeated hide calls
            // therefore do not detach the key listener twice, and the selection is cleared so the
            // next showing starts with nothing highlighted.
            if (b == false && isVisible()) {
                ((DefaultSingleSelectionModel) getSelectionModel()).clearSelection();
                getInvoker().removeKeyListener(m_keyAdapter);
            }
            super.setVisible(b);
        }

        public void setKeyAdapter(KeyAdapter keyAdapter) {
            m_keyAdapter = keyAdapter;
        }
    }

}
