/*
 * Renames the selected explorer tree node: a folder, server type, custom field 1 value or custom
 * field 2 value, chosen by node type 14, 6, 9 or 11. run() builds the matching rename dialog. If
 * the user renames, it updates the unit list model and broadcasts the changed units. Then, under
 * the tree lock and with the selection listener detached, it renames the node, moves it back under
 * its parent, and restores its selection and expansion. For a type 9 node, child nodes of type 11
 * or 10 also receive the new name as a stored value. Any exception is logged.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Renames the selected tree node
 */

class JFrameExplorer$63 implements Runnable
{
	private final JFrameExplorer frame;

	JFrameExplorer$63(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	@Override
	public void run()
	{
		try
		{
			// get the selected node info
			GspTreeNodeInfo selectedNodeInfo = JFrameExplorer.getLastSelectedNodeInfo(frame);

			if (selectedNodeInfo != null)
			{
				// get the selected tree node
				DefaultMutableTreeNode selectedNode = null;

				// The tree is read here and changed later only while holding the frame's tree
				// lock.
				synchronized (JFrameExplorer.getTreeLock(frame))
				{
					selectedNode = (DefaultMutableTreeNode)frame.tree.getLastSelectedPathComponent();
				}

				DefaultMutableTreeNode selectedUnitNode = null;
				JDialogRename jDialogRename = null;

				// default the fields
				String folderPath = "";
				String parentFolderPath = "";

				// The node type picks the dialog variant. Any other type logs and returns, so
				// jDialogRename is never null after this switch.
				switch (selectedNodeInfo.getType())
				{
					case 14 :

						try
						{
							// get the folder path
							folderPath = (String)selectedNodeInfo.getValue(decodeText(""));

							// get the folder's parent
							parentFolderPath = UnitsDb.getParentFolder(folderPath);

							// create the dialog
							jDialogRename =
							 new JDialogRename(frame,
							 JDialogRename.RENAME_FOLDER,
							 selectedNodeInfo.getName(),
							 null,
							 folderPath,
							 parentFolderPath);
						}
						catch (ExceptionRequestFailed e)
						{
							// could not determine the parent folder

							 Trace.logError(
							 decodeText(""),
							 decodeText(""));

							String message = JFrameExplorer.resources.getString(
								decodeText(""));

							Message.show(frame, message);

							return;
						}

						break;

					case 6 :

						jDialogRename =
						 new JDialogRename(frame,
						 JDialogRename.RENAME_SERVER_TYPE,
						 selectedNodeInfo.getName(),
						 null,
						 "",
						 "");

						break;

					case 9 :

						jDialogRename =
						 new JDialogRename(frame,
						 JDialogRename.RENAME_CUSTOM_FIELD1,
						 selectedNodeInfo.getName(),
						 null,
						 "",
						 "");

						break;

					case 11 :

						// Type 11 uses the three-argument dialog constructor, with a title read
						// from the node's stored values.
						String customField1Title =
						 (String)selectedNodeInfo.getValue(decodeText(""));

						jDialogRename =
						 new JDialogRename(frame,
						 customField1Title,
						 selectedNodeInfo.getName());

						break;

					default :

						 Trace.logInfo(
						 decodeText(""),
						 decodeText(""));

						return;
				}

				jDialogRename.setLocationRelativeTo(frame);
				jDialogRename.setVisible(true);

				if (jDialogRename.renamed == true)
				{
					// update the database
					UnitInfo[] unitsArray = null;

					// A second switch on the same type. Type 14 updates no unit rows, so
					// unitsArray stays null when the event below is fired.
					switch (selectedNodeInfo.getType())
					{
						case 14 :

							break;

						case 6 :

							// Each rename method of the list model returns the units it changed,
							// and those are what the broadcast receives.
							unitsArray = frame.unitListModel.renameServerType(selectedNodeInfo.getName(),
							 jDialogRename.newName);

							break;

						case 9 :

							unitsArray = frame.unitListModel.renameCustomField1(selectedNodeInfo.getName(),
							 jDialogRename.newName);

							break;

						case 11 :

							String oldValue =
							 (String)selectedNodeInfo.getValue(decodeText(""));

							unitsArray =
							frame.unitListModel.renameCustomField2(oldValue, selectedNodeInfo.getName(),
							 jDialogRename.newName);

							break;
					}

					AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(unitsArray);

					// The selection listener is removed before the remove, reinsert and select
					// steps and re-added after them, so those steps do not trigger selection
					// handling partway through the update.
					synchronized (JFrameExplorer.getTreeLock(frame))
					{
						// remove the tree selection listener
						frame.tree.removeTreeSelectionListener(JFrameExplorer.getTreeSelectionListener(frame));

						// update the new name
						selectedNodeInfo.setName(jDialogRename.newName);
						DefaultTreeModel treeModel = (DefaultTreeModel)frame.tree.getModel();

						DefaultMutableTreeNode parentNode =
							(DefaultMutableTreeNode)selectedNode.getParent();

						// save if the node is expanded or not
						boolean nodeExpanded =
						 frame.tree.isExpanded(new TreePath(selectedNode.getPath()));

						// delete me from the tree
						treeModel.removeNodeFromParent(selectedNode);

						// reinsert me into the tree
						JFrameExplorer.insertTreeNode(frame, parentNode, selectedNode);

						// select the node again
						TreeNode[] nodes = selectedNode.getPath();
						// The path is rebuilt from the reinserted node so that it matches the
						// node's current position.
						TreePath path = new TreePath(nodes);
						frame.tree.setSelectionPath(path);

						// expand this path if it was expanded before
						if (nodeExpanded == true)
						{
							frame.tree.expandPath(path);
						}

						if (selectedNodeInfo.getType() == 9)
						{
							// update custom 2 folders

							// for each child folder
							Enumeration children = selectedNode.children();

							while (children.hasMoreElements())
							{
								// get the node and info
								selectedUnitNode =	(DefaultMutableTreeNode)children.nextElement();

								Object selectedChildNodeInfo = selectedUnitNode.getUserObject();

								// Children whose user object is null or not a GspTreeNodeInfo are
								// skipped; only types 11 and 10 have the new name stored under the
								// key.
								if (selectedChildNodeInfo == null)
								{
									continue;
								}

								if (!(selectedChildNodeInfo instanceof GspTreeNodeInfo))
								{
									continue;
								}

								GspTreeNodeInfo childGspTreeNodeInfo =
								 (GspTreeNodeInfo)selectedChildNodeInfo;

								// update the child info
								if ((childGspTreeNodeInfo.getType() == 11)
	  						 || (childGspTreeNodeInfo.getType() == 10))
								{
									// update the value
									childGspTreeNodeInfo.putValue(decodeText(""),
									 selectedNodeInfo.getName());
								}
							}
						}

						JFrameExplorer.updateTreeSelection(frame);

						// add the tree selection listener
						frame.tree.addTreeSelectionListener(JFrameExplorer.getTreeSelectionListener(frame));
					}

					// set the selection
					JFrameExplorer.handleTreeSelection(frame, frame.tree);
				}
			}
			else
			{
				 Trace.logInfo(
				 decodeText(""),
				 decodeText(""));
			}
		}
		catch (Exception e)
		{
			 Trace.logError(
			 decodeText(""),
			 decodeText(""));
		}
	}

	// reverses the string obfuscation
	private static String decodeText(String encoded)
	{
		// Each character is XORed with one of five keys chosen by its index mod 5, so applying the
		// function twice restores the input.
		char[] buffer = encoded.toCharArray();

		for (int i = 0, length = buffer.length; i < length; i++)
		{
		  switch (i % 5)
		  {
			  case 0 : buffer[i] = (char) (buffer[i] ^ 73); break;
			  case 1 : buffer[i] = (char) (buffer[i] ^ 39); break;
			  case 2 : buffer[i] = (char) (buffer[i] ^ 24); break;
			  case 3 : buffer[i] = (char) (buffer[i] ^ 86); break;
			  default : buffer[i] = (char) (buffer[i] ^ 82); break;
		  }
		}

		return new String(buffer);
	}
}
