/*
 * Holds a named, typed list of macro strings. It can turn the group into a comma-separated string,
 * add a macro while keeping the list free of duplicates, and test whether a macro is in the list.
 */
package com.valtarex.telnet;

import java.util.Vector;

/* 
 * Stores important information about a group of macros.
 */
public class MacroGroup implements Cloneable {
	/* --------------------------------------------------
	 * Variable declarations
	 */
	String		m_szName;
	String		m_szType;
	/**
	 * Stays null until the first addMacro call, and macrogroupToString prints it as "noMacros".
	 */
	String[]	m_szaMacros;


	/* --------------------------------------------------
	 * Return a string representation of the macrogroup.
	 * 
	 * @return String
	 */
	String macrogroupToString()
	{
		StringBuffer szbMacro = new StringBuffer();
		

		// Every field and every macro is followed by a comma, so name "a", type "b", macros {"x"}
		// gives "a,b,x,".
		szbMacro.append(m_szName +","); //$NON-NLS-1$
		szbMacro.append(m_szType +","); //$NON-NLS-1$
		
		if(m_szaMacros != null)
		{
			for(int nIndex = 0; nIndex < m_szaMacros.length; nIndex++)
			{
				szbMacro.append(m_szaMacros[nIndex] + ","); //$NON-NLS-1$
			}
		}
		else
		{
			szbMacro.append("noMacros"); //$NON-NLS-1$
		}
		
		return szbMacro.toString();
		
	}//end of macrogroupToString()
	
	public void addMacro(String macro)
	{
		// An empty group takes the first macro directly, since there is nothing to check it
		// against.
		if(m_szaMacros == null)
		{
			m_szaMacros = new String[1];
			m_szaMacros[0] = macro;
			return;
		}
		
		int macros = m_szaMacros.length;
		Vector vmacros = new Vector();
		for(int i = 0; i < macros; i++)
			vmacros.addElement(m_szaMacros[i]);
		
		// Existing order is kept and a repeat is dropped; the array is rebuilt on each call.
		if(!vmacros.contains(macro))
			vmacros.addElement(macro);
		
		m_szaMacros = new String[vmacros.size()];
		for( int i = 0; i < m_szaMacros.length; i++)
			m_szaMacros[i] = (String)vmacros.elementAt(i);
	}
	
	boolean hasMacro( String check )
	{
		boolean bRvalue = false;
		
		if(m_szaMacros == null || check == null) return false;
		// Case-sensitive exact match; the scan continues past a hit.
		for(int i = 0; i < m_szaMacros.length; i++)
			if(m_szaMacros[i].compareTo(check) == 0) 
				bRvalue = true;
		
		return bRvalue;
	}
	
	/*------------------------
	 * clone
	 *-----------------------*/
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy, so both objects share one macro array until addMacro replaces it.
		return super.clone();
	}
	
}//end of MacroGroup class
