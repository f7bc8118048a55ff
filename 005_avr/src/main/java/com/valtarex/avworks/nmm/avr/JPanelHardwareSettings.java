/*
 * Shows rows fetched over the controller's connection in a scrolling table that allows no
 * selection. Each constructor lays out the panel through jbInit, attaches a VersionsTableModel
 * backed by tableValues, and gives the columns a renderer without focus. initialize() then fills
 * tableValues from AvrSnmpHelper, fires a data-change event and sorts. A failure during
 * construction is logged and thrown as ExceptionConstructorFailed, while a failure in initialize
 * is logged and returned as false.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class JPanelHardwareSettings
extends JPanelAmpPanel
{
	static ResourceManager resources;
	/**
	 * Static, so every panel sorts on the same column when initialize runs.
	 */
	protected static int sortColumn;
	protected static int tableFeatures;
	BorderLayout layout = new BorderLayout();
	JScrollPane scrollPane = new JScrollPane();
	JTableValtarex table = new JTableValtarex();
	protected JPanelHardwareSettings$VersionsTableModel versionsModel;
	/**
	 * Starts empty, so the model reports zero rows until initialize replaces this array. The model
	 * reads this field on every call, so assigning a new array and firing an event is enough.
	 */
	protected Object[][] tableValues = new Object[0][0];

	/**
	 * Runs before any constructor, so resources is ready when the constructors pass looked-up
	 * strings to super.
	 */
	static
	{
		resources = ResourceManager.getManager(JPanelHardwareSettings.unscrambleString("\005,/&\026\0361\0102\f\031\031\r"));
		sortColumn = 0;
		tableFeatures = 1;
	}

	/**
	 * Passes a null controller to super. Unlike the other constructor, it turns off cell selection
	 * and leaves the grid shown.
	 */
	public JPanelHardwareSettings()
		throws ExceptionConstructorFailed
	{
		super(null, resources.getString(JPanelHardwareSettings.unscrambleString("\030-#\031#\0249$\031\026\035*\035\0004\000*\000")),
			resources.getString(JPanelHardwareSettings.unscrambleString("\023?*\033\"\031\024>/@\022,\0103\nK\0164\034#\033\0337F\031/\033\005?/\f*\t.\025 \026/T.'\0172H"))
			+ JPanelHardwareSettings.unscrambleString("]")
			+ resources.getString(JPanelHardwareSettings.unscrambleString("\017*\f/\015+\033M")),
			resources.getString(JPanelHardwareSettings.unscrambleString("\003*4*\f,\027,\026/\r'Q\022/\037\026 \r/@\017!\r< \034&J/-")), JPanelHardwareSettings.unscrambleString("\031EIDYDSPE"));
		try
		{
			jbInit();
			// The model is created after jbInit has placed the table, and columns are counted only
			// after setModel, so the renderer loop sees the model's columns.
			versionsModel = new JPanelHardwareSettings$VersionsTableModel(this);
			table.setModel(versionsModel);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			table.setCellSelectionEnabled(false);
			table.setAvctStdTableFeatures(tableFeatures);
			table.enableAvctStdTableFeatures();
			TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();
			// The Class for Object is cached in a static field and resolved through class$ only on
			// first use, unless skipChecks is set.
			table.setDefaultRenderer(AmpControllerAvr.skipChecks || class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = class$(JPanelHardwareSettings.unscrambleString("\030*\020-\022$\031M4\030\0255\f\024\rU#\034("))), renderer);
			for(int i = 0; i < table.getColumnModel().getColumnCount(); i++)
			{
				table.getColumnModel().getColumn(i).setCellRenderer(renderer);
				// With skipChecks set, only the first column gets the renderer explicitly.
				if(AmpControllerAvr.skipChecks) break;
			}
		}
		catch(Exception x)
		{
			// Any setup exception is logged with its cause, but the thrown
			// ExceptionConstructorFailed carries only the message.
			String msg = resources.getString(JPanelHardwareSettings.unscrambleString("\030&\f$6 \026'@-\021'\013/\007\"\0062\rI-((Q\f-\021+\035\0361betqmg#{o9txugu2uu;f-V"));
			logError(msg, x);
			throw new ExceptionConstructorFailed(msg);
		}
	}

	/**
	 * Takes the controller that initialize later uses for its connection. This constructor hides
	 * the grid instead of turning off cell selection.
	 */
	public JPanelHardwareSettings(AmpController controller)
		throws ExceptionConstructorFailed
	{
		super(controller, resources.getString(JPanelHardwareSettings.unscrambleString("\037(\003%\017.P\032%\034\033))\026+\n(\r4\0229")),
			resources.getString(JPanelHardwareSettings.unscrambleString("-6\t<\0045\f6\003;\021p\f**\033Q)<A\0303\n,@\033(\021\0102\002L\005-3%\034(\tfs\007*\026-\027  \030%6?4&\007t2?T)1"))
			+ JPanelHardwareSettings.unscrambleString("]")
			+ resources.getString(JPanelHardwareSettings.unscrambleString("\032$\020!\016\013M")),
			resources.getString(JPanelHardwareSettings.unscrambleString("\034)-$.*\021 \035#\n&Q\021+A26\030>\026?Y(8\004-P\0216\n% \0376I,\037\017>\031'\025\033```!$\013.Q!&\034>\r!@*%")), JPanelHardwareSettings.unscrambleString("\031EIDYDSPE"));
		try
		{
			jbInit();
			versionsModel = new JPanelHardwareSettings$VersionsTableModel(this);
			table.setModel(versionsModel);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			table.setShowGrid(false);
			table.setAvctStdTableFeatures(tableFeatures);
			table.enableAvctStdTableFeatures();
			TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();
			table.setDefaultRenderer(AmpControllerAvr.skipChecks || class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = class$(JPanelHardwareSettings.unscrambleString("\030*\020-\022$\031M4\030\0255\f\024\rU#\034("))), renderer);
			for(int i = 0; i < table.getColumnModel().getColumnCount(); i++)
			{
				table.getColumnModel().getColumn(i).setCellRenderer(renderer);
				if(AmpControllerAvr.skipChecks) break;
			}
		}
		catch(Exception x)
		{
			String msg = resources.getString(JPanelHardwareSettings.unscrambleString("\030&\f$6 \026'@-\021'\013/\007\"\0062\rI-((Q\f-\021+\035\0361betqmg#{o9txugu2uu;f-V"));
			logError(msg, x);
			throw new ExceptionConstructorFailed(msg);
		}
	}

	/**
	 * Puts the scroll pane into the panel with a BorderLayout constraint, places the table in its
	 * viewport, and asks for 300 by 300 pixels.
	 */
	void jbInit()
		throws Exception
	{
		this.setLayout(layout);
		scrollPane.getViewport().setBackground(UIManager.getColor(JPanelHardwareSettings.unscrambleString("=u7p;k%j,i&v)l")));
		this.add(scrollPane, JPanelHardwareSettings.unscrambleString("\000'"));
		scrollPane.getViewport().add(table, null);
		scrollPane.setPreferredSize(new Dimension(300, 300));
	}

	/**
	 * Returns true only when the fetch, the event and the sort all succeed. On a request failure,
	 * the inherited errorCode keeps the request's error code for callers to read.
	 */
	public boolean initialize()
	{
		try
		{
			Object[] args = {JPanelHardwareSettings.unscrambleString("\0224\fg*4\f%\026/\naA\020*@3 \013?"), JPanelHardwareSettings.unscrambleString("\0224\fg*4\f%\026/\naC\016 \r4@.L1")};
			tableValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), args);
			// The event is fired before sorting, so the sort works on the new rows and not on the
			// old ones.
			versionsModel.fireTableDataChanged();
			table.sortTableData(sortColumn);
			return true;
		}
		catch(ExceptionAsmpRequestFailed x)
		{
			errorCode = x.getErrorCode();
			logError(x.getMessage(), x);
			return false;
		}
		catch(Exception xx)
		{
			logError(JPanelHardwareSettings.unscrambleString("\030-%1\006'\021.\030!G/\036 F \005-@0\r<\007*\02121\031(\021$rS"), xx);
			return false;
		}
	}

	public String getTraceContext()
	{
		return JPanelHardwareSettings.unscrambleString("\037(\003%\017.P\034),\0314\030>`");
	}

	static Class class$java$lang$Object;

	/**
	 * Loads a class by name and turns ClassNotFoundException into a NoClassDefFoundError that
	 * keeps the original cause. Whatever is thrown is passed out unchecked through rethrow.
	 */
	static Class class$(String className)
	{
try
{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException x)
		{
			throw new NoClassDefFoundError().initCause(x);
		}
}
catch(Throwable t) { throw rethrow(t); }
	}

	//##########################################################################
	// PRIVATE METHODS
	//##########################################################################

	private static String unscrambleString(String s)
	{
	 // Uses the same mod-5 XOR scheme as the model's routine but with different values. A string
	 // made for one class therefore cannot be read with the other's routine.
	 char[] cArray = s.toCharArray();
	 int len = cArray.length;

	 for(int i=0; i < len; i++)
	 {
		switch (i%5)
		{
			case 0: cArray[i] ^= 0x6a; break;
			case 1: cArray[i] ^= 0x21; break;
			case 2: cArray[i] ^= 0x2e; break;
			case 3: cArray[i] ^= 0x7a; break;
			default: cArray[i] ^= 0x7e;
		}
	 }
	 return new String(cArray);
	}



	/**
	 * The cast to T is erased at runtime, so any Throwable, even a checked one, escapes without
	 * being declared. The method never returns, and its return type lets callers write throw
	 * rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}

}
