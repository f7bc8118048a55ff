/*
 * Provides naming and identifier helpers for units. getUniqueName and isUnique pick a name of at
 * most 32 characters that clashes neither with a caller-given list nor with names known to
 * AppliancesDb and ServersDb. The escape helpers put a backslash before special characters, so
 * parts can be joined with ':' and later split back apart. createUnitIdForPort and
 * createPreferenceKeyForPort build such two-part strings, and the parse methods recover the parts,
 * returning null or -1 when a string does not split into exactly two.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.MacAddress;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

public class Unit
{
	private static final String TRACE_CONTEXT = "Unit";
	private static final String ESCAPE_STRING = "\\";
	
	public static String getUniqueName(String name) throws ExceptionRequestFailed {
		return getUniqueName(name, new String[0]);
	}
	
	/**
	 * Truncates to 32 characters, then appends "~01" through "~99", and after that "~" plus the
	 * current time in milliseconds. The base is shortened so each candidate stays within 32
	 * characters: a 32-character name with "~01" keeps its first 29 characters. cnt is incremented
	 * before formatting, so the first suffix is "~01", and after 201 rejected candidates the
	 * method throws ExceptionRequestFailed.
	 */
	public static String getUniqueName(String name, String[] uniqueList) throws ExceptionRequestFailed {

		String nameToCheck = name;
		
		if (nameToCheck.length() > 32) {
			nameToCheck = nameToCheck.substring(0, 32);
		}
		
		if (isUnique(nameToCheck, uniqueList)) {
			return nameToCheck;
		}
		
		int cnt = 0;
		final int retryMax = 200;
		
		NumberFormat formatter = NumberFormat.getInstance();
		// A minimum of two integer digits pads single-digit counters, so 1 formats as "01".
		formatter.setMinimumIntegerDigits(2);

		do {
			
			// The algorithm below will first use two digits for the sequential
			// approach from 01 to 99. After that it will start using the milliseconds since
			// 1 January 1970
			
			String extension;

			if (cnt++ < 99) {
				extension = "~" + formatter.format(cnt);
			} else {
				Date current = new Date();
				long millis = current.getTime();
				extension = "~" + millis;
			}
			
			String candidate;
			
			if ((nameToCheck.length() + extension.length()) > 32) {
				String start = nameToCheck.substring(0, 32 - extension.length());
				candidate = start + extension;
			}
			else {
				candidate = nameToCheck + extension;
			}
			
			if (isUnique(candidate, uniqueList)) {
				return candidate;
			}
			
			// Assume that if max retry count is exceeded that more
			// than likely something else is wrong
			if (cnt > retryMax) {
				throw new ExceptionRequestFailed();
			}
			
		} while (true);
		
	}
	
	/**
	 * Empty names are never unique. The list comparison ignores case, and the database checks run
	 * only once the list passes.
	 */
	public static boolean isUnique(String appName, String[] unitNames) throws ExceptionRequestFailed {
		
		// First make sure that it is not a blank name
		if (appName.length() == 0) {
			return false;
		}

		for (int i=0; i < unitNames.length; i++) {
			if (appName.equalsIgnoreCase(unitNames[i])) {
				return false;
			}
		}
		
		if (AppliancesDb.isNameDefined(appName)) {
			return false;
		}
		
		if (ServersDb.isNameDefined(appName)) {
			return false;
		}
		
		return true;
	}
	
	public static String createDefaultApplianceName(String baseName, MacAddress mac) {

		// Keeps the address text from index 9 onward and swaps ':' for '-'; if getString returned
		// "00:11:22:33:44:55", the suffix would be "33-44-55".
		String avrNameSuffix = 
				mac.getString().substring(9).replace(':','-');

		String name = baseName + " " + avrNameSuffix;
		
		Trace.logInfo(TRACE_CONTEXT, "Default Appliance Name=" + name);
		
		return name;

	}
	
	/**
	 * Puts a backslash before every character found in escapeChars and before every backslash.
	 * "ab:cd" with ":" becomes "ab\:cd", and escaping that again gives "ab\\\:cd", because both
	 * the backslash and the colon are escaped.
	 */
	public static String escapeCharacters(String escapeChars, String name)
	{
		if (name == null)
			return name;
		
		String escapes = escapeChars + ESCAPE_STRING;
		
		StringBuffer nameBuffer = new StringBuffer(name);
		StringBuffer result = new StringBuffer();

		for (int i=0; i < nameBuffer.length(); i++)
		{
			if (escapes.indexOf(nameBuffer.charAt(i)) >= 0)
			{
				result.append(ESCAPE_STRING);
			}

			result.append(nameBuffer.charAt(i));
		}
		
		return result.toString();
	}
	
	/**
	 * Drops each backslash and copies the character after it as is, undoing one round of
	 * escapeCharacters; a trailing lone backslash is dropped.
	 */
	public static String unescapeCharacters(String name)
	{
		if (name == null)
			return name;
		
		String escapes = ESCAPE_STRING;
		
		StringBuffer nameBuffer = new StringBuffer(name);
		StringBuffer result = new StringBuffer();

		boolean previousEscape = false;
		
		for (int i=0; i < nameBuffer.length(); i++)
		{
			if (previousEscape)
			{
				previousEscape = false;
			}
			else if (escapes.indexOf(nameBuffer.charAt(i)) >= 0)
			{
				previousEscape = true;
				continue;
			}

			result.append(nameBuffer.charAt(i));
		}
		
		return result.toString();
	}
	
	/**
	 * Splits on splitChar only where no escaping backslash precedes it, then unescapes each part,
	 * so "a\:a:B" gives "a:a" and "B". Empty parts are kept: "" gives one empty part and "xx::zz"
	 * gives three parts. null gives an empty array.
	 */
	public static String[] splitEscapedString(char splitChar, String name)
	{
		if (name == null)
			return new String[0];
		
		Vector names = new Vector();
		String escapes = ESCAPE_STRING;
		
		StringBuffer nameBuffer = new StringBuffer(name);
		int startIndx = 0;
		boolean previousEscape = false;
		
		for (int i=0; i < nameBuffer.length(); i++)
		{
			if (previousEscape)
			{
				previousEscape = false;
			}
			else if (escapes.indexOf(nameBuffer.charAt(i)) >= 0)
			{
				previousEscape = true;
			}
			else if (nameBuffer.charAt(i) == splitChar)
			{
				if (i == startIndx)
				{
					names.add(new String(""));	
				}
				else
				{
					String namePart = nameBuffer.substring(startIndx, i);
					names.add(namePart);
				}
					
				startIndx = i + 1;
			}
		}
		
		// A string ending in a separator leaves startIndx equal to the length, which adds an empty
		// final part, so "xx:yy:zz:" yields four parts.
		if (startIndx < nameBuffer.length())
		{
			String namePart = nameBuffer.substring(startIndx);
			names.add(namePart);
		}
		else if (startIndx == nameBuffer.length())
		{
			names.add(new String(""));	
		}
		
		String[] result = new String[names.size()];
		
		for (int i=0; i < names.size(); i++)
		{
			result[i] = unescapeCharacters((String)names.get(i));
		}
		
		return result;
				
	}
	
	/**
	 * Escapes ':' in the path so the unescaped ':' after the ID is the only separator. Appliance 5
	 * with path "x:y" gives "5:x\:y", which parsePortUnitIdForAppId reads back as 5 and
	 * parsePortUnitIdForConnPath as "x:y".
	 */
	public static String createUnitIdForPort(int applianceId, String connectionPath)
	{
		String path = escapeCharacters(":", connectionPath);
		
		return String.valueOf(applianceId) + ":" + path;
	}
	
	public static String createPreferenceKeyForPort(String unitId, String connectionPath)
	{
		String id = escapeCharacters(":", unitId);
		String path = escapeCharacters(":", connectionPath);
		
		return id + ":" + path;
	}
	
	/**
	 * Returns the unescaped second part of a key built by createPreferenceKeyForPort. Null input,
	 * or any string that does not split into exactly two parts, yields null after logging.
	 */
	public static String parsePortPreferenceKeyForKey(String preferenceKey)
	{
		if (preferenceKey == null)
		{
			Trace.logError(TRACE_CONTEXT, "Null Port Preference Key passed");
			return null;
		}
		
		String[] keyParts = Unit.splitEscapedString(':', preferenceKey);
		
		if (keyParts.length != 2)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to split Port Preference Key " + preferenceKey);
			return null;
		}
		
		return keyParts[1];
	}
		
	/**
	 * Returns -1 for null input, for a split into other than two parts, or for a first part that
	 * is not an integer.
	 */
	public static int parsePortUnitIdForAppId(String unitId)
	{
		if (unitId == null)
		{
			Trace.logError(TRACE_CONTEXT, "Null Unit Id passed");
			return -1;
		}
		
		String[] unitParts = Unit.splitEscapedString(':', unitId);
		
		if (unitParts.length != 2)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to split Unit Id " + unitId);
			return -1;
		}
		
		try
		{
			return Integer.valueOf(unitParts[0]);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "Unable parse appliance id " + unitParts[0]);
			return -1;			
		}
	}
	
	public static String parsePortUnitIdForConnPath(String unitId)
	{
		if (unitId == null)
		{
			Trace.logError(TRACE_CONTEXT, "Null Unit Id passed");
			return null;
		}
		
		String[] unitParts = Unit.splitEscapedString(':', unitId);
		
		if (unitParts.length != 2)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to split Unit Id " + unitId);
			return null;
		}
		
		return unitParts[1];
	}
	
	/**
	 * Runs the helpers on sample strings without printing; by the split rules above, len5 is 3,
	 * len6 is 2, len7 is 3, len8 is 4, len9 is 1 and len10 is 0.
	 */
	public static void main(String args[])
	{
		 Trace.startLogging(null);
		 
		try
		{
			String baseName = "ab:cd";
			
			String newName = Unit.escapeCharacters(":", baseName);
			int len1 = newName.length();	
			
			String newName2 = Unit.escapeCharacters(":", newName);
			int len2 = newName2.length();	
			
			String result = Unit.unescapeCharacters(newName2);
			int len3 = result.length();
			
			String result2 = Unit.unescapeCharacters(result);
			
			String testString = Unit.escapeCharacters(":", "a:a") + ":" +
					Unit.escapeCharacters(":", "B:B") + ":" + Unit.escapeCharacters(":", "c:C") + ":";
			String[] testSplit = Unit.splitEscapedString(':', testString);
			
			int len5 = Unit.splitEscapedString(':', "xx:zz:zz").length;
			int len6 = Unit.splitEscapedString(':', ":").length;
			int len7 = Unit.splitEscapedString(':', "xx::zz").length;
			int len8 = Unit.splitEscapedString(':', "xx:yy:zz:").length;
			int len9 = Unit.splitEscapedString(':', "").length;
			int len10 = Unit.splitEscapedString(':', null).length;
			
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "Error Reason = " + e.getMessage());
		}
		
	}
}
