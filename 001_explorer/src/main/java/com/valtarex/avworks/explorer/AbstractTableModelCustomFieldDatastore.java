/*
 * A Swing table model that shows CustomFieldLabel objects as read-only rows with three columns:
 * id, singular text and plural text. The labels sit in a Vector in row order. The add methods and
 * defaultCustomFieldLabel fill it, and getValueAt, getCustomFieldLabel, getSite and the dump
 * method read it. Column headings and default texts come from one shared ResourceManager. Several
 * methods log a bad index or null input through Trace and return a blank or null instead of
 * throwing.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelCustomFieldDatastore extends AbstractTableModel {
	/**
	 * Shared by every instance; it supplies both the column headings and the texts of the default
	 * labels.
	 */
	static ResourceManager resourceManager = ResourceManager
			.getManager(zkmToString(""));

	/**
	 * The three entries line up with the three cases in getValueAt, so changing one means changing
	 * the other.
	 */
	final String[] columnNames = {
			resourceManager.getString(zkmToString("")),
			resourceManager.getString(zkmToString("")),
			resourceManager.getString(zkmToString(""))};

	/**
	 * Holds CustomFieldLabel objects, one per table row, in row order.
	 */
	private Vector labels = new Vector();

	// Accessors
	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return labels.size();
	}

	/**
	 * An index from 0 to 2 returns its heading; any other index, negative ones included, is logged
	 * and answered with a single space.
	 */
	public String getColumnName(int col) {
		if (col >= columnNames.length) {
			Trace
					.logError(
							zkmToString(""),
							zkmToString(""));
			return " ";
		}
		if (col >= 0) {
			return columnNames[col];
		}
		Trace.logError(zkmToString(""),
				zkmToString(""));

		return " ";
	}

	/**
	 * @param row
	 *            Row of table to get value for
	 * @param col
	 *            Column of table to get value for
	 * @return Value of cell [row, col]
	 */
	public synchronized Object getValueAt(int row, int col) {
		// For a row past the end, elementAt throws. The catch logs it and the method falls through
		// to return a single space, e.g. for row 5 of a three-row model.
		try { // Will catch out-of-bound array accesses

			CustomFieldLabel customLabel = null;
			customLabel = (CustomFieldLabel) labels.elementAt(row);
			String res = null;

			switch (col) {
			case 0:
				res = customLabel.getCustomFieldLabelId();
				break;
			case 1:
				res = customLabel.getCustomFieldLabelSingular();
				break;
			case 2:
				res = customLabel.getCustomFieldLabelPlural();
				break;
			default:
				res = " ";
				break;
			}
			return res;
		} // try
		catch (Exception e) {
			Trace
					.logError(zkmToString(""),
							zkmToString("")
									+ e.getMessage());
		}
		return " ";
	}

	public Class getColumnClass(int col) {
		if (col > columnNames.length) {
			Trace
					.logError(
							zkmToString(""),
							zkmToString(""));
			return null;
		}

		// Row 0 stands for the whole column. With no rows, getValueAt returns a space, so the
		// class reported is String.
		return getValueAt(0, col).getClass();
	}

	/**
	 * Every cell reports read-only, so JTable never opens an editor on this model.
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public synchronized void setValueAt(Object value, int row, int col) {
		CustomFieldLabel customLabel = (CustomFieldLabel) labels
				.elementAt(row);
		if (labels.elementAt(col) instanceof CustomFieldLabel) {
			switch (col) {
			case 0:
				customLabel.setCustomFieldLabelId((String) value);
				break;
			case 1:
				customLabel.setCustomFieldLabelSingular((String) value);
				break;
			default:
				customLabel.setCustomFieldLabelPlural((String) value);
				break;
			}
		} else {
			labels.setElementAt(value, col);
		}

		fireTableCellUpdated(row, col);
	}

	/**
	 * Inserts at the given row and shifts later rows down. userIndex must be 0 to 2 and, by
	 * Vector's rule, no greater than the current row count, e.g. index 2 on an empty model throws.
	 */
	synchronized void addCustomFieldLabel(CustomFieldLabel customFieldLabel,
			int userIndex) {
		if (customFieldLabel == null) {
			Trace.logError(
					zkmToString(""),
					zkmToString(""));
			return;
		}

		if (userIndex < 0) {
			Trace
					.logError(
							zkmToString(""),
							zkmToString(""));

			return;
		}
		if (userIndex > 2) {
			Trace
					.logError(
							zkmToString(""),
							zkmToString(""));
			return;
		}
		labels.insertElementAt(customFieldLabel, userIndex);
	}

	synchronized void addCustomFieldLabel(
			CustomFieldLabel customFieldLabelData) {
		if (customFieldLabelData == null) {
			Trace
					.logError(
							zkmToString(""),
							zkmToString(""));
			return;
		}
		// Appends as the last row; neither add method fires a table-model event.
		labels.addElement(customFieldLabelData);
	}

	/**
	 * Builds three labels from resource texts and appends them in order, so on an empty model they
	 * become rows 0, 1 and 2.
	 */
	void defaultCustomFieldLabel() {
		String userString;
		CustomFieldLabel customLabel;

		customLabel = new CustomFieldLabel();
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel.setCustomFieldLabelId(userString);
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel.setCustomFieldLabelSingular(userString);
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel.setCustomFieldLabelPlural(userString);

		CustomFieldLabel customLabel2 = new CustomFieldLabel();
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel2.setCustomFieldLabelId(userString);
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel2.setCustomFieldLabelSingular(userString);
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel2.setCustomFieldLabelPlural(userString);

		CustomFieldLabel customLabel3 = new CustomFieldLabel();
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel3.setCustomFieldLabelId(userString);
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel3.setCustomFieldLabelSingular(userString);
		userString = resourceManager
				.getString(zkmToString(""));
		customLabel3.setCustomFieldLabelPlural(userString);

		addCustomFieldLabel(customLabel);
		addCustomFieldLabel(customLabel2);
		addCustomFieldLabel(customLabel3);
	}

	CustomFieldLabel getCustomFieldLabel(int index) {
		// Any index outside 0 to size-1 is logged and yields null.
		if (index >= labels.size()) {
			Trace
					.logError(
							zkmToString(""),
							zkmToString(""));
			return null;
		}
		if (index >= 0) {
			return (CustomFieldLabel) labels.elementAt(index);
		}
		Trace.logError(
				zkmToString(""),
				zkmToString(""));
		return null;
	}

	/**
	 * Lists only each label's id, one per line, each followed by a newline.
	 */
	String dumpCustomFieldLabelDatastore() {
		CustomFieldLabel customLabel = null;
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < labels.size(); i++) {
			customLabel = (CustomFieldLabel) labels.elementAt(i);
			ret
					.append(customLabel.getCustomFieldLabelId()
							+ "\n");

		}
		return ret.toString();
	}

	/**
	 * Reads the site field of the row-0 label, so at least one label must already be present.
	 */
	String getSite() {
		CustomFieldLabel customFieldLabel;
		customFieldLabel = (CustomFieldLabel) labels.elementAt(0);
		return customFieldLabel.site;
	}

	// Decodes an XOR-encoded string constant
	private static String zkmToString(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			// The key cycles through five values by position, so characters 0 and 5 share a key.
			// XOR undoes itself, so running the method twice gives back its input.
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
