/*
 * Builds a two-column table model from JAR manifests in a directory. Each regular file is opened
 * as a JarFile, and a row is added when the manifest's main attributes carry the first looked-up
 * entry. The row pairs a second attribute, used as the key, with the first, used as the value.
 * Files that are not JARs or have no manifest throw inside the try and are skipped silently.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.renderers.NameValue;

import java.io.File;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.table.AbstractTableModel;

class JDialogAbout_AbstractTableModelVersion extends AbstractTableModel
{
	String[] columnNames = { decodeString(""), decodeString("") };
	Vector   rows        = new Vector();
	private final JDialogAbout jdal;

	public JDialogAbout_AbstractTableModelVersion(JDialogAbout jdal)
	{
		this.jdal = jdal;
		File dir = new File("");
		File[] files = dir.listFiles();
		boolean z=AbstractTableModelUnitList.controlFlag;
		for (int i = 0; i < files.length; i++)
		{
			// Directories are skipped here, and only regular files are tried as JARs.
			if (files[i].isFile()||z)
			{
				try
				{
					JarFile jarFile = new JarFile(files[i]);
					// getManifest returns null for a JAR without one; the NullPointerException on
					// the next line is caught below, and the file is skipped.
					Manifest manifest = jarFile.getManifest();
					Attributes a = manifest.getMainAttributes();
					String value = a.getValue(decodeString(""));

					String key = value;
					// On the normal path, a file whose manifest lacks the first attribute is
					// skipped. Otherwise the key is replaced by the second attribute's value, and
					// the row is kept only when that value is present too.
					if (!z)
					{
						// jars without a version entry are skipped
						if (key == null)
							continue;
						key = a.getValue(decodeString(""));
					}
					if (key != null||z)
					{
						rows.addElement(new NameValue(key, value));
					}
				} catch (Exception ex)
				{
				}
			}
			// When controlFlag is set, only the first listed entry is examined.
			if(z)
				break;
		}
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	public Object getValueAt(int row, int column)
	{
		NameValue nv = null;
		nv = (NameValue) rows.elementAt(row);
		if (column == 0)
			return nv.getName();
		else
			return (String) nv.getValue();
	}
	private static String decodeString(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			switch (i % 5)
			{
				case 0:
				{
					c[i] ^= 0x6e;
					break;
				}
				case 3:
				{
					c[i] ^= 0x62;
					break;
				}
				case 1:
				{
					c[i] ^= 0x63;
					break;
				}
				case 2:
				{
					c[i] ^= 0x5a;
					break;
				}
				case 4:
				{
					c[i] ^= 0x13;
					break;
				}
			}
		}
		return new String(c);
	}
}
