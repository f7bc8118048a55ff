/*
 * Adds six rows to the DefaultFeatureSupport base in the constructor, each with its own
 * BooleanToYesNo converter, then guards loading and applying them with an isFeatureSupported
 * check. Both loadValues and applyValues call the base version only when that check passes, and
 * otherwise log an error.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.model.BooleanToYesNo;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.lib.debug.Trace;

public class VirtualMediaSupport extends DefaultFeatureSupport
{
	public VirtualMediaSupport(Appliance appliance)
	{
		super(appliance);
		
		 add(zkmToString(""), zkmToString(""),
	                zkmToString(""),new BooleanToYesNo(1, 2, false));
		 
		 add(zkmToString(""), zkmToString(""),
	                zkmToString(""),new BooleanToYesNo(2, 1, false));
		 
		 add(zkmToString(""), zkmToString(""),
	                zkmToString(""),new BooleanToYesNo(1, 2, false));
		 
		 add(zkmToString(""), zkmToString(""),
	                zkmToString(""), new BooleanToYesNo(2, 1, false));
		 
		 add(zkmToString(""), zkmToString(""),
	                zkmToString(""), new BooleanToYesNo(2, 1, false));
		 
		 add(zkmToString(""), zkmToString(""),
	                zkmToString(""), new BooleanToYesNo(2, 1, false));
		 
	}

	public void loadValues() throws ExceptionAsmpRequestFailed, Exception
	{
		// Only a passing check reaches the base load; a failing one logs an error and sets c to
		// false rather than throwing.
		if (b.isFeatureSupported(zkmToString("")))
		{
			super.loadValues();
		}
		else
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			c = false;
		}
	}
	
	public boolean applyValues() throws Exception
	{
		boolean returnValue = false;
		// Returns true only after the base apply finishes without an exception; a failing check
		// returns false and never calls the base.
		if (b.isFeatureSupported(zkmToString("")))
		{
			super.applyValues();
			returnValue = true;
		}
		else
		{
			Trace.logError(zkmToString(""), zkmToString(""));
		}
		return returnValue;
	}

	// Decodes an encoded string literal by XOR-ing each character with a repeating five-value key.
	private static String zkmToString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int index = i;
			char c = chars[index];
			int key;
			// The key repeats every five characters, so index 7 gives 7 % 5 = 2 and key 86;
			// XOR-ing the result again with the same key restores the input.
			switch (i % 5)
			{
				case 0:
					key = 6;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 20;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
