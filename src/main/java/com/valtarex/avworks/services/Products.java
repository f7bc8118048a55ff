package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.StringUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class Products {
	// product constants and id's
	
	//  **************************************************************** IMPORTANT ****************************************************************
	//  *** ANY DEVICE WITH A SYSOBJID RETURNED FROM A DEVICE MUST BE LISTED IN THE LIST BELOW AND GRANTED A UNIQUE CONSTANT AND SYS OBJECT ID ***
	//  *** IF NOT PRESENT, THE SYSOBJID MAPS TO GENERIC_DEVICE                                                                               ***
	//  ******************************************************************************************************************************************
	
    public final static int VALTAREX_A1000R = 1;
    public final static String VALTAREX_A1000R_SYSOBJID = "1.3.6.1.4.1.10418.3.1.5";
    public final static int VALTAREX_A2000R = 2;
    public final static String VALTAREX_A2000R_SYSOBJID = "1.3.6.1.4.1.10418.3.1.6";
    public final static int VALTAREX_A4000R = 3;
    public final static String VALTAREX_A4000R_SYSOBJID = "1.3.6.1.4.1.10418.3.1.7";
	
    public final static int HP_1x1x16 = 4;
    public final static String HP_1x1x16_SYSOBJID = "1.3.6.1.4.1.232.160.1.1";
    public final static int HP_3x1x16 = 5;
    public final static String HP_3x1x16_SYSOBJID = "1.3.6.1.4.1.232.160.1.2";
    
    public final static int DELL_2161DS = 6;
    public final static String DELL_2161DS_SYSOBJID = "1.3.6.1.4.1.10418.3.1.8";

    public final static int IBM_RCM2161 = 7;
    public final static String IBM_RCM2161_SYSOBJID = "1.3.6.1.4.1.10418.3.1.9";
    
    public final static int CASCADE_SWITCH_1X4 = 8;
    public final static int CASCADE_SWITCH_1X8 = 9;
    public final static int CASCADE_SWITCH_1X16 = 10;
    public final static int CASCADE_SWITCH_1X24 = 11;
    public final static int CASCADE_SWITCH_1X32 = 12;
    public final static int CASCADE_SWITCH_2X4 = 13;
    public final static int CASCADE_SWITCH_2X8 = 14;
    public final static int CASCADE_SWITCH_2X16 = 15;
    public final static int CASCADE_SWITCH_2X24 = 16;
    public final static int CASCADE_SWITCH_2X32 = 17; 
    public final static int CASCADE_SWITCH_4X16 = 18;
    public final static int CASCADE_SWITCH_1X6 = 19;
    
    public final static int BLACK_BOX_KV120A_E = 20;
    public final static String BLACK_BOX_KV120A_E_SYSOBJID = "1.3.6.1.4.1.10418.3.1.10";
    public final static int BLACK_BOX_KV121A_E = 21;
    public final static String BLACK_BOX_KV121A_E_SYSOBJID = "1.3.6.1.4.1.10418.3.1.11";
    
    public final static int FSC_KVM_s21611 = 22;
    public final static String FSC_KVM_s21611_SYSOBJID = "1.3.6.1.4.1.10418.3.1.12";
      
    public final static int VALTAREX_CPS810 = 23;
    public final static String VALTAREX_CPS810_SYSOBJID = "1.3.6.1.4.1.10418.2.1.1";
    public final static int EQUINOX_CCM840 = 23;
    public final static String EQUINOX_CCM840_SYSOBJID = "1.3.6.1.4.1.544.8.1.1";   
    public final static int EQUINOX_CCM1640 = 24;
    public final static String EQUINOX_CCM1640_SYSOBJID = "1.3.6.1.4.1.544.8.1.2"; 
    public final static int BLACK_BOX_KV129A_E = 25;
    public final static String BLACK_BOX_KV129A_E_SYSOBJID = "1.3.6.1.4.1.544.8.1.5";
    public final static int BLACK_BOX_KV119A_E = 26;
    public final static String BLACK_BOX_KV119A_E_SYSOBJID = "1.3.6.1.4.1.544.8.1.6"; 
    public final static int EQUINOX_CCM4850 = 27;
    public final static String EQUINOX_CCM4850_SYSOBJID = "1.3.6.1.4.1.544.8.1.3";
    public final static int EQUINOX_CCM850 = 28;
    public final static String EQUINOX_CCM850_SYSOBJID = "1.3.6.1.4.1.544.8.1.4";
    public final static int EQUINOX_CCM1650 = 29;
    public final static String EQUINOX_CCM1650_SYSOBJID = "1.3.6.1.4.1.544.8.1.7";
    
    // NAUTILUS   
    public final static int DELL_NAUTILUS_2 = 30;
    public final static String DELL_NAUTILUS_2_SYSOBJID = "1.3.6.1.4.1.10418.3.1.14";
    public final static int DELL_NAUTILUS_4 = 31;      
    public final static String DELL_NAUTILUS_4_SYSOBJID = "1.3.6.1.4.1.10418.3.1.15";    
    public final static int DELL_AGGREGATOR_2 = 300;
    public final static String DELL_AGGREGATOR_2_SYSOBJID = "1.3.6.1.4.1.10418.3.1.15.1";    
    public final static int DELL_AGGREGATOR_8 = 301;      
    public final static String DELL_AGGREGATOR_8_SYSOBJID = "1.3.6.1.4.1.10418.3.1.15.2";
    public final static int IBM_RCM_NAUTILUS_2 = 32;
    public final static String IBM_RCM_NAUTILUS_2_SYSOBJID = "1.3.6.1.4.1.10418.3.1.16";
    public final static int IBM_RCM_NAUTILUS_4 = 33;
    public final static String IBM_RCM_NAUTILUS_4_SYSOBJID = "1.3.6.1.4.1.10418.3.1.17";
    
    
    public final static int CASCADE_SWITCH_1X10 = 34; 
    
    public final static int HP_1600 = 35;
    public final static String HP_1600_SYSOBJID = "1.3.6.1.4.1.232.166.1.1";
    public final static int HP_4800 = 36;
    public final static String HP_4800_SYSOBJID = "1.3.6.1.4.1.232.166.1.2";
    public final static int HP_2x1x16 = 37;
    public final static String HP_2x1x16_SYSOBJID = "1.3.6.1.4.1.232.160.1.3";
    public final static int HP_4x1x16 = 38;    
    public final static String HP_4x1x16_SYSOBJID = "1.3.6.1.4.1.232.160.1.4";
    
    public final static int FSC_KVM_s20411 = 39;
    public final static String FSC_KVM_s20411_SYSOBJID = "1.3.6.1.4.1.10418.3.1.18";
    public final static int FSC_KVM_s31621 = 40;
    public final static String FSC_KVM_s31621_SYSOBJID = "1.3.6.1.4.1.10418.3.1.19";
    public final static int FSC_KVM_s31641 = 41;
    public final static String FSC_KVM_s31641_SYSOBJID = "1.3.6.1.4.1.10418.3.1.20";
    
    public final static int BLACK_BOX_KV2116 = 42;
    public final static String BLACK_BOX_KV2116_SYSOBJID = "1.3.6.1.4.1.10418.3.1.21";
    public final static int BLACK_BOX_KV4116 = 43;
    public final static String BLACK_BOX_KV4116_SYSOBJID = "1.3.6.1.4.1.10418.3.1.22";
    
    // *******
    public final static int AGGREGATOR_STARTING_ID = 101;
    public final static int AGGREGATOR_ENDING_ID = 199;    
    // *******
    // aggregator product ids, one for each OEM brand
    public final static int VALTAREX_DEVICE = 101;
    public final static int BLACKBOX_DEVICE = 102;
    public final static int DELL_DEVICE = 103;
    public final static int FUJITSU_SIEMANS_DEVICE = 104;
    public final static int HP_DEVICE = 105;
    public final static int IBM_DEVICE = 106;
    public final static int APC_DEVICE = 107;
    public final static int LENOVO_DEVICE = 108;
    public final static int FCL_DEVICE = 109;
    // *******        
    
    public final static int GENERIC_DEVICE = Integer.MAX_VALUE; // WARNING: this needs to maintain its value
    
    private static Hashtable m_htProductSysObjectIds = null; // table with key = SysObjectId, value = Product ID
    //
    // main()
    //
    public static void main(String[] args) {
    	
    	if (args != null && args.length > 0) {
    		displayProductsFile(args[0]);
    		return;
    	}
    	
    	PrintWriter writer = null;
    	
    	try {
    		writer = new PrintWriter(new BufferedWriter(new FileWriter("./PRODUCTS.DAT")), true);   		
    	}
    	catch(IOException e) {
    		Trace.logError("Products:main", "Unable to create output DAT file : PRODUCTS.DAT");
    		return;
    	}
    	
    	
    	BufferedReader reader = null;
    	try {
    		reader = new BufferedReader(new FileReader("./Products.java"));		
    	}
    	catch(FileNotFoundException e) {
    		Trace.logError("Products:main", "Unable to open Products.java");
    		return;
    	}
    	
    	writer.println("###############################################################################");
		writer.println("# PRODUCTS.DAT");
		writer.println("# ");
		writer.println("# Auto Generated - DO NOT EDIT");
		writer.println("###############################################################################");
    	
    	
    	String strLine = "";
    	String strPrefix = "// PRODUCT.DAT :";
    	
    	try {
    		while(null != (strLine = reader.readLine())) { 
    	    		
        		strLine = strLine.trim();
        		if (strLine.startsWith(strPrefix)) {
        			
        			strLine = strLine.substring(strPrefix.length());
        			
        			StringBuffer sbLine = new StringBuffer();
        			
        			StringTokenizer st = new StringTokenizer(strLine, ",");
        			String strValue1 = st.nextToken().trim(); // valtarex_blackbox,valtarex.png,blackbox.png
        			String strValue2 = st.nextToken().trim();
        			String strValue3 = st.nextToken().trim();
        			
        			int iLoc = strValue1.indexOf("=");
        			String strKey = strValue1.substring(0, iLoc);
        			String strWide = StringUtilities.toTwoByteAsciiHex(strValue1.substring(iLoc+1));
        			String strWide2 = StringUtilities.toTwoByteAsciiHex(strValue2);
        			
        			// A=B, two chunk wide hex
        			// file name 1, two chunk wide hex
        			// file name 2, two chunk wide hex
        			// terminator
        			
        			sbLine.append(strKey);
        			sbLine.append("=");
        			sbLine.append(strWide);
        			
        			sbLine.append(",");
        			sbLine.append(strWide2);
        			sbLine.append(",");
        			sbLine.append(strValue3);
        			
        			writer.println(sbLine.toString());
        		}
        	}
    	}
    	catch(Exception e) {Trace.logError("Products:main", "ERROR: " + e.getMessage());}
    	
    }
    
    private static void displayProductsFile(String strFileName) {
    	
    	try {
    		
    		File file = new File(strFileName);
    		
    		if (!file.exists()) {
        		Trace.logInfo("Products:displayProductsFile", "unable to open " + strFileName);
        		return;	
        	}
    		
    		Trace.logInfo("Products:displayProductsFile", "reading " + strFileName);
        	
        	FileInputStream fis = new FileInputStream(file);
        	Properties pProducts = new Properties(); 
        	pProducts.load(fis);
        	fis.close();
        	
        	Trace.logInfo("Products:displayProductsFile", "Properties successfully read");
        	
        	Enumeration enumNames = pProducts.propertyNames();
    		
        	while (enumNames.hasMoreElements()) {
        		String strKey = (String) enumNames.nextElement();   // key
        		
        		String strValue = pProducts.getProperty(strKey);       // raw data
        		
    			StringTokenizer st = new StringTokenizer(strValue, ",");
    			String strValue1 = st.nextToken().trim(); // valtarex_blackbox,valtarex.png,blackbox.png
    			String strValue2 = st.nextToken().trim();
    			String strValue3 = st.nextToken().trim();
    			
    			// convert from two-byte ascii to ascii
    			String strName = StringUtilities.fromTwoByteAsciiHex(strValue1);
    			String strName2 = StringUtilities.fromTwoByteAsciiHex(strValue2);
    			
    			StringBuffer sbLine = new StringBuffer();
    			sbLine.append(strKey);
    			sbLine.append("=");
    			sbLine.append(strName);
    			sbLine.append(",");
    			sbLine.append(strName2);
    			sbLine.append(",");
    			sbLine.append(strValue3);
    			
    			System.out.println(sbLine.toString());
        	}
        	
    	}
    	catch(Exception e) {
    		Trace.logError("Products:displayProductsFile", "ERROR: " + e.getMessage());
    	}
    }

    //
    // Static Method Definitions
    //
    // maps a device model type code to its product id
    public static int getProductIDForModelType(int iModelType) throws ExceptionNoValue {
    	switch(iModelType) {    	
    		case 7:
    			return HP_1x1x16;
    		case 8:
    			return HP_3x1x16;
    		case 9:
    			return VALTAREX_A1000R;
    		case 10:
    			return VALTAREX_A2000R;
    		case 11:
    			return VALTAREX_A4000R;
    		case 12:
    			return DELL_2161DS;
    		case 13:
    			return IBM_RCM2161;
    		case 14:
    			return BLACK_BOX_KV120A_E;
    		case 15:
    			return BLACK_BOX_KV121A_E;
    		case 16:
    			return FSC_KVM_s21611;
    		case 22:
    			return BLACK_BOX_KV129A_E;
    		case 23:
    			return BLACK_BOX_KV119A_E;
    		case 34:
    			return EQUINOX_CCM840;
    		case 35:
    			return EQUINOX_CCM1640;
    		case 36:
    			return EQUINOX_CCM4850;
    		case 37:
    			return EQUINOX_CCM850;
    		case 38:
    			return EQUINOX_CCM1650;
    		case 52:
    			return HP_1600;
    		case 53:
    			return HP_4800;
    		case 57:
    			return DELL_NAUTILUS_2;
    		case 58:
    			return DELL_NAUTILUS_4;
    		case 59:
    			return IBM_RCM_NAUTILUS_2;
    		case 60:
    			return IBM_RCM_NAUTILUS_4;
    		case 66:
    			return HP_2x1x16;
    		case 67:
    			return HP_4x1x16;
    		case 72:
    			return FSC_KVM_s20411;
    		case 73:
    			return FSC_KVM_s31621;
    		case 74:
    			return FSC_KVM_s31641;
    		case 75:
    			return BLACK_BOX_KV2116;
    		case 76:
    			return BLACK_BOX_KV4116;
    		case 34817:
    			return DELL_AGGREGATOR_2;
    		case 34818:
    			return DELL_AGGREGATOR_8;
    		default:
    			// unknown model type: generic product id
    			return Integer.MAX_VALUE;
    	}
    }
    
    public static int getProductIDForSysObjectId(String strSysObjId) {
		
    	if (strSysObjId == null || strSysObjId.length() <= 0) return Integer.MAX_VALUE;
		
		if (m_htProductSysObjectIds == null) {
			// init m_htProductSysObjectIds
			m_htProductSysObjectIds = new Hashtable();
			m_htProductSysObjectIds.put(EQUINOX_CCM840_SYSOBJID, new Integer(EQUINOX_CCM840));
			m_htProductSysObjectIds.put(EQUINOX_CCM1640_SYSOBJID, new Integer(EQUINOX_CCM1640));		
			m_htProductSysObjectIds.put(VALTAREX_A1000R_SYSOBJID, new Integer(VALTAREX_A1000R));
			m_htProductSysObjectIds.put(VALTAREX_A2000R_SYSOBJID, new Integer(VALTAREX_A2000R));
			m_htProductSysObjectIds.put(VALTAREX_A4000R_SYSOBJID, new Integer(VALTAREX_A4000R));
			m_htProductSysObjectIds.put(HP_1x1x16_SYSOBJID, new Integer(HP_1x1x16));
			m_htProductSysObjectIds.put(HP_3x1x16_SYSOBJID, new Integer(HP_3x1x16));
			m_htProductSysObjectIds.put(DELL_2161DS_SYSOBJID, new Integer(DELL_2161DS));	
			m_htProductSysObjectIds.put(IBM_RCM2161_SYSOBJID, new Integer(IBM_RCM2161));
			m_htProductSysObjectIds.put(BLACK_BOX_KV120A_E_SYSOBJID, new Integer(BLACK_BOX_KV120A_E));
			m_htProductSysObjectIds.put(BLACK_BOX_KV121A_E_SYSOBJID, new Integer(BLACK_BOX_KV121A_E));
			m_htProductSysObjectIds.put(FSC_KVM_s21611_SYSOBJID, new Integer(FSC_KVM_s21611));
			m_htProductSysObjectIds.put(BLACK_BOX_KV129A_E_SYSOBJID, new Integer(BLACK_BOX_KV129A_E));		
			m_htProductSysObjectIds.put(BLACK_BOX_KV119A_E_SYSOBJID, new Integer(BLACK_BOX_KV119A_E));
			m_htProductSysObjectIds.put(EQUINOX_CCM4850_SYSOBJID, new Integer(EQUINOX_CCM4850));
			m_htProductSysObjectIds.put(EQUINOX_CCM850_SYSOBJID, new Integer(EQUINOX_CCM850));		
			m_htProductSysObjectIds.put(EQUINOX_CCM1650_SYSOBJID, new Integer(EQUINOX_CCM1650));
			m_htProductSysObjectIds.put(DELL_NAUTILUS_2_SYSOBJID, new Integer(DELL_NAUTILUS_2));
			m_htProductSysObjectIds.put(DELL_NAUTILUS_4_SYSOBJID, new Integer(DELL_NAUTILUS_4));		
			m_htProductSysObjectIds.put(IBM_RCM_NAUTILUS_2_SYSOBJID, new Integer(IBM_RCM_NAUTILUS_2));		
			m_htProductSysObjectIds.put(IBM_RCM_NAUTILUS_4_SYSOBJID, new Integer(IBM_RCM_NAUTILUS_4));
			m_htProductSysObjectIds.put(HP_1600_SYSOBJID, new Integer(HP_1600));
			m_htProductSysObjectIds.put(HP_4800_SYSOBJID, new Integer(HP_4800));					
			m_htProductSysObjectIds.put(HP_2x1x16_SYSOBJID, new Integer(HP_2x1x16));
			m_htProductSysObjectIds.put(HP_4x1x16_SYSOBJID, new Integer(HP_4x1x16));	
			m_htProductSysObjectIds.put(FSC_KVM_s20411_SYSOBJID, new Integer(FSC_KVM_s20411));
			m_htProductSysObjectIds.put(FSC_KVM_s31621_SYSOBJID, new Integer(FSC_KVM_s31621));		
			m_htProductSysObjectIds.put(FSC_KVM_s31641_SYSOBJID, new Integer(FSC_KVM_s31641));
			
			m_htProductSysObjectIds.put(BLACK_BOX_KV2116_SYSOBJID, new Integer(BLACK_BOX_KV2116));
			m_htProductSysObjectIds.put(BLACK_BOX_KV4116_SYSOBJID, new Integer(BLACK_BOX_KV4116));			
		}
		
		// returns the cps product ID associated with this object ID
		Integer iProductId = (Integer)m_htProductSysObjectIds.get(strSysObjId);
		if (iProductId == null) return Integer.MAX_VALUE; // return a generic product id 		
		
		return iProductId.intValue();
	}
    
    // maps a vendor name to the aggregator product id of its OEM brand
    public static int getAggProductByVendor(String strProductName) {
	       	    	
		if (strProductName.equalsIgnoreCase("avct")) return AGGREGATOR_STARTING_ID;
		if (strProductName.equalsIgnoreCase("valtarex")) return AGGREGATOR_STARTING_ID;		
		if (strProductName.equalsIgnoreCase("bbox")) return BLACKBOX_DEVICE;
		if (strProductName.equalsIgnoreCase("blackbox")) return BLACKBOX_DEVICE;
		if (strProductName.equalsIgnoreCase("black box")) return BLACKBOX_DEVICE;
		if (strProductName.equalsIgnoreCase("dell")) return DELL_DEVICE;
		if (strProductName.equalsIgnoreCase("fsc")) return FUJITSU_SIEMANS_DEVICE ;
		if (strProductName.equalsIgnoreCase("fujitsu siemens")) return FUJITSU_SIEMANS_DEVICE ;
		if (strProductName.equalsIgnoreCase("hp")) return HP_DEVICE;
		if (strProductName.equalsIgnoreCase("ibm")) return IBM_DEVICE;
		if (strProductName.equalsIgnoreCase("apc")) return APC_DEVICE;
		if (strProductName.equalsIgnoreCase("lenovo")) return LENOVO_DEVICE;
		if (strProductName.equalsIgnoreCase("fujitsu component limited")) return FCL_DEVICE;
		if (strProductName.equalsIgnoreCase("fcl")) return FCL_DEVICE;
		return AGGREGATOR_STARTING_ID; // default oem
	}
	
	// maps a vendor name to its OEM type id
	public static int getOemTypeByVendor(String strProductName) {
    	
		if (strProductName.equalsIgnoreCase("avct")) return 0;
		if (strProductName.equalsIgnoreCase("valtarex")) return 0;
		if (strProductName.equalsIgnoreCase("bbox")) return 7;
		if (strProductName.equalsIgnoreCase("blackbox")) return 7;
		if (strProductName.equalsIgnoreCase("black box")) return 7;
		if (strProductName.equalsIgnoreCase("dell")) return 2;
		if (strProductName.equalsIgnoreCase("fsc")) return 5;
		if (strProductName.equalsIgnoreCase("fujitsu siemens")) return 5;
		if (strProductName.equalsIgnoreCase("hp")) return 3;
		if (strProductName.equalsIgnoreCase("ibm")) return 4;
		if (strProductName.equalsIgnoreCase("apc")) return 9;
		if (strProductName.equalsIgnoreCase("lenovo")) return 10;
		if (strProductName.equalsIgnoreCase("fujitsu component limited")) return 11;
		if (strProductName.equalsIgnoreCase("fujitsu component ltd")) return 11;
		if (strProductName.equalsIgnoreCase("fcl")) return 11;
		return VALTAREX_DEVICE; // default oem
	}
	
	public static boolean isCascadeSwitch(int iProductId) {
		switch(iProductId) {
			case CASCADE_SWITCH_1X4:
			case CASCADE_SWITCH_1X6:	
			case CASCADE_SWITCH_1X8:				
			case CASCADE_SWITCH_1X16:
			case CASCADE_SWITCH_2X16:
			case CASCADE_SWITCH_2X32:    
			case CASCADE_SWITCH_4X16:    			
			case CASCADE_SWITCH_1X24:
			case CASCADE_SWITCH_1X32:
			case CASCADE_SWITCH_2X4:    
			case CASCADE_SWITCH_2X8:
			case CASCADE_SWITCH_2X24: 
			case CASCADE_SWITCH_1X10: 
			return true;	
		}					
		return false;
	}
	
	// CCM x50 family, including the HP 1600/4800
	public static boolean isCCMx50Family(int iProductId) {
		return (iProductId == EQUINOX_CCM850 || iProductId == EQUINOX_CCM1650 || iProductId == EQUINOX_CCM4850 ||
				iProductId == HP_1600 || iProductId == HP_4800);
	}

	public static boolean isNautilusFamily(int iProductId) {
		return (iProductId == DELL_NAUTILUS_2 || iProductId == DELL_NAUTILUS_4 || iProductId == IBM_RCM_NAUTILUS_2 || iProductId == IBM_RCM_NAUTILUS_4 ||
				iProductId == HP_2x1x16 || iProductId == HP_4x1x16 || iProductId == FSC_KVM_s20411 || iProductId == FSC_KVM_s31621 || iProductId == FSC_KVM_s31641 ||
				iProductId == BLACK_BOX_KV2116 || iProductId == BLACK_BOX_KV4116);
	}
	
	public static boolean hasVMSupport(int iProductId) {
		// nautilus family minus FSC_KVM_s20411
		return (iProductId == DELL_NAUTILUS_2 || iProductId == DELL_NAUTILUS_4 || iProductId == IBM_RCM_NAUTILUS_2 || iProductId == IBM_RCM_NAUTILUS_4 ||
				iProductId == HP_2x1x16 || iProductId == HP_4x1x16 || iProductId == FSC_KVM_s31621 || iProductId == FSC_KVM_s31641 ||
				iProductId == BLACK_BOX_KV2116 || iProductId == BLACK_BOX_KV4116);
	}
	
	public static boolean requiresStrongEncryption(int iProductId) {
		return (iProductId == HP_1x1x16 || iProductId == HP_3x1x16 || iProductId == HP_2x1x16 || iProductId == HP_4x1x16 ||
				iProductId == HP_1600 || iProductId == HP_4800 ||
				iProductId == DELL_2161DS || iProductId == DELL_NAUTILUS_2 || iProductId == DELL_NAUTILUS_4);
	}
	public static boolean hasUserAdminUserLevel(int iProductId) {
		return (iProductId != HP_1x1x16 && iProductId != HP_2x1x16 && iProductId != HP_3x1x16 && iProductId != HP_4x1x16);  
	}
} // END: class Products
