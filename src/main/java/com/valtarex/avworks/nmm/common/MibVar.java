/*
 * Holds the description of one MIB variable: a name, an ASN type code and three flags; the
 * constructor stores all five values, which the getters return unchanged.
 */
package com.valtarex.avworks.nmm.common;

public class MibVar
	{
		/**
		 * These fields have package access, so classes in this package can change them after
		 * construction.
		 */
		String szName;
		int nAsnType;
		boolean bIsEnum;
		boolean bIsScalor;
		boolean bIsUtf8;
	
		public MibVar(String szName, int nAsnType, boolean bIsEnum, boolean bIsScalor, boolean bIsUtf8)
		{
			this.szName = szName;
			this.nAsnType = nAsnType;
			this.bIsEnum = bIsEnum;
			this.bIsScalor = bIsScalor;
			this.bIsUtf8 = bIsUtf8;
		}
		
		public String getName()
			{ return szName; }
		
		public int getAsnType()
			{ return nAsnType; }
			
		public boolean isEnum()
			{ return bIsEnum; }
		
		public boolean isScalor()
			{ return bIsScalor; }
		
		public boolean isUtf8()
		     { return bIsUtf8; }
	}
