package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

public class AbstractTableModelExistingSwitches$PartiallyComparableString
		implements Comparable
{
	protected String original;
	protected String separator;
	protected String comparableString;

	/**
	* The constructor takes a regular string and a separator.  If the
	* separator is in the string, then part of it may be used for
	* comparison.
	* For example, if the string we are representing is "Port 1 - CPU"
	* and the separator is "-",
	* then only "CPU" is used for comparison.
	* @throws NullPointerException if the string or the separator are null.
	*/
	public AbstractTableModelExistingSwitches$PartiallyComparableString(String
			aString, String aSeparator) throws NullPointerException
	{
		if (aString != null && aSeparator != null)
		{
			this.original = aString;
			this.separator = aSeparator;
			this.setComparableStr();
		}
		else
		{
			throw new NullPointerException(AbstractTableModelExistingSwitches$PartiallyComparableString
					.unscramble(""));
		}
	}

	/**
	* Looks for the separator in the string.
	* If it is not there, then the string is used normally
	* for comparison.
	*/
	protected void setComparableStr()
	{
		int index = this.original.indexOf(this.separator);
		if (index < 0)
		{
			this.comparableString = this.original;
		}
		else
		{
			if (index + 1 < this.original.length())
			{
				this.comparableString = this.original.substring(index + 1);
				this.comparableString = this.comparableString.trim();
			}
			else
			{
				this.comparableString = this.original;
			}
		}

	}

	/**
	* If the compared object is of the PartialyComparableString type,
	* we compare the respective comparableStrings.
	* If the compared object is not of the PartialyComparableString type,
	* then we compare the normal string representation of both objects
	* (which just calls toString if the object is not a String)
	*/
	public int compareTo(Object obj)
	{
		int comp = 0;

		try
		{
			String objStr;
			if (obj instanceof AbstractTableModelExistingSwitches$PartiallyComparableString)
			{
				objStr = ((AbstractTableModelExistingSwitches$PartiallyComparableString)obj)
						.toComparableString();
			}
			else
			{
				objStr = obj.toString();
			}

			comp = this.comparableString.compareTo(objStr);
		}
		catch (Exception e)
		{
			Trace.logError(
					AbstractTableModelExistingSwitches$PartiallyComparableString
					.unscramble(""),
					e.toString());
		}

		return comp;
	}

	public String toComparableString()
	{
		return this.comparableString;
	}

	public String toString()
	{
		return this.original;
	}

	private static String unscramble(String text)
	{
		char[] key = new char[] { 81, 81, 40, 112, 24 };
		char[] textArray = text.toCharArray();
		int textLength = textArray.length;
		for (int i = 0; i < textLength; i++)
		{
			textArray[i] = (char) (textArray[i] ^ key[i % key.length]);
		}
		return new String(textArray);
	}
}
