/*
 * Background task that rebuilds the explorer tree for the current view in one pass. Under the lock
 * of the _access$3900 object, which also serves as tree root, it clears the root, fills it through
 * ExplorerTreeViewCreator by the _access$3200 view number, then expands it, restores the selection
 * listener and selects the first visible row.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This thread class populates the explorer tree for the selected view.
 */
class JFrameExplorer$ThreadCreateTreeNodes
	extends ThreadContinuous
{
	/** The explorer frame whose tree is populated. */
	private final JFrameExplorer explorer;

	/** Constructor. */
	JFrameExplorer$ThreadCreateTreeNodes(JFrameExplorer explorer)
	{
		super(0L);
		this.explorer = explorer;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.util.ThreadContinuous#performTask()
	 */
	public void performTask()
	{
		// Holding the root's monitor for the whole rebuild keeps other code synchronizing on the
		// same root from seeing it half-filled.
		synchronized (JFrameExplorer._access$3900(explorer))
		{
			try
			{
				JFrameExplorer._access$4100(explorer);
				// The selection listener is detached before the root is emptied, so clearing and
				// refilling the tree sends it no selection events.
				explorer.tree.removeTreeSelectionListener(JFrameExplorer._access$5500(explorer));

	            // remove all child nodes and set the root user object to null;
	            // the model is then reloaded so that the tree is repainted
		        JFrameExplorer._access$3900(explorer).removeAllChildren();
	            JFrameExplorer._access$3900(explorer).setUserObject(null);
	            ((DefaultTreeModel) (explorer.tree.getModel())).reload();

	            // depending on the selected view, create the appropriate nodes
	            switch (JFrameExplorer._access$3200(explorer))
	            {
	                // Any view number other than 2, 3 or 4 builds the appliances view, so an
	                // unknown value still yields a populated tree.
	                default :
	                    Trace.logInfo(decodeString(""), decodeString(""));
    					String plural1 = BrandingInfo.getApplianceNamePlural();
						ExplorerTreeViewCreator.createAppliancesTreeView(JFrameExplorer._access$3900(explorer),
								plural1, true);
	                    Trace.logInfo(decodeString(""), decodeString(""));
	                    break;

	                case 2 :
	                    Trace.logInfo(decodeString(""), decodeString(""));
						String plural2 = BrandingInfo.getServerNamePlural();
						ExplorerTreeViewCreator.createServersTreeView(JFrameExplorer._access$3900(explorer),
	            				plural2, true);
	                    Trace.logInfo(decodeString(""), decodeString(""));
	                    break;

	                case 3 :
					// View 3 passes the _access$5000 strings for indices 0 and 1, both with false,
					// as the two string arguments of the custom field view.
					String c1n = JFrameExplorer._access$5000(explorer, 0, false);
					String c2n = JFrameExplorer._access$5000(explorer, 1, false);
	                    Trace.logInfo(decodeString(""), decodeString(""));
						ExplorerTreeViewCreator.createCustomField1TreeView(JFrameExplorer._access$3900(explorer),
							c1n, c2n, true);
	                    Trace.logInfo(decodeString(""), decodeString(""));
	                    break;

	                case 4 :
	                    Trace.logInfo(decodeString(""), decodeString(""));
						ExplorerTreeViewCreator.createFoldersTreeView(JFrameExplorer._access$3900(explorer), true);
	                    Trace.logInfo(decodeString(""), decodeString(""));
	                    break;
	            }
			}
            catch (ExceptionRequestFailed erf)
            {
                // After logging and showing the message, execution continues below, so the root is
                // expanded and the listener re-added even when the build failed.
                Trace.logError(decodeString(""), erf.getMessage(), erf);
                String msg = JFrameExplorer.resources.getString(decodeString(""));
                Message.show(explorer, msg);
            }
	    	explorer.tree.expandPath(new TreePath(JFrameExplorer._access$3900(explorer).getPath()));

			// the tree selection listener was removed above; add it back and
			// select the first node below the root
			explorer.tree.addTreeSelectionListener(JFrameExplorer._access$5500(explorer));
			boolean rootVisible = explorer.tree.isRootVisible();
			// With the root hidden, row 0 is the first child; with it shown, row 0 is the root, so
			// row 1 is chosen and at least two rows are needed.
			if (!rootVisible)
			{
				if (explorer.tree.getRowCount() >= 1)
					explorer.tree.addSelectionRow(0);
			}
			else
			{
				int rowCount = explorer.tree.getRowCount();
				if (rowCount >= 2)
					explorer.tree.addSelectionRow(1);
			}

			JFrameExplorer._access$3800(explorer);
            JFrameExplorer._access$3700(explorer, explorer.tableUnits);
			
        	// stopThread is reached on both the success and failure path, while the lock is still
        	// held.
        	stopThread();
		}
	}

	// strings are stored XOR-scrambled with a five-value key
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
	
}
