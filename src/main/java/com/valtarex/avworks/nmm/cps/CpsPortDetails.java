/*
 * Holds one CPS port's serial settings as display strings and converts them to MIB enum integers
 * for the device. Seven static Hashtables, filled once at class load by fillEnumMap from
 * CpsSnmpHelper's MIB name/value pairs, back the Integer getters, so a setting must match a MIB
 * name exactly to map. Three short constructors cover device types 1 (standard), 2 (spc) and 3
 * (cli) and all delegate to the full constructor. The full constructor also turns the numeric
 * access character into its ^ form, and getCLIAccessChar turns it back. setValue and the copy
 * constructor copy settings between instances.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.util.Hashtable;

/**
 * This class contains the port configuration settings of a CPS port.
 * The enum values of the settings are looked up from the MIB.
 */
public class CpsPortDetails extends CpsPortInfo {
	static ResourceManager resources3 = ResourceManager.getManager(
			"com.valtarex.avworks.nmm.cps.Res");
	static String globalTimeoutDesc = resources3.getString(
			"CpsPortDetails_Global_Timeout_Desc");
	static String unlimitedTimeoutDesc = resources3.getString(
			"CpsPortDetails_Unlimited_Timeout_Desc");
	/**
	 * Resource strings read once at class load; getCLIAccessChar treats globalAccessChar the same
	 * as having no access character.
	 */
	static String globalAccessChar = resources3.getString(
			"CpsPortDetails_Global_Access_Char");
	/**
	 * Shared Integer 0 returned by getCLIAccessChar when no specific character is set.
	 */
	static final Integer zero = new Integer(0);

	/**
	 * The baud rate setting.
	 */
	String baudRate;

	/**
	 * Number of data bits.
	 */
	String dataBits;

	/**
	 * The parity setting.
	 */
	String parity;

	/**
	 * The number of stop bits.
	 */
	String stopBits;

	/**
	 * The flow control setting.
	 */
	String flowControl;

	/**
	 * The command line access character, stored as "^" followed by the
	 * character, or empty if none is set.
	 */
	String cliAccessChar;
    
     /**
     * The power signal setting.
     */
    String powerSignal;
      

	/** 
	 * The mode for the modem.
	 */
	int modemSetting;

	/**
	 * The toggle setting.
	 */
	String toggle;
    
    /**
     * The serial index of this port
     */
    int serialIndex;

	/**
	 * Whether the local object values differ from the device's settings
	 */
	boolean dirty =  false;

	/**
	 * Each map goes from display name to MIB value. A getter returns null for a name missing from
	 * its map, including when fillEnumMap failed. A null setting throws NullPointerException,
	 * since Hashtable refuses null keys.
	 */
	private static Hashtable baudRateEnums=new Hashtable();
	private static Hashtable dataBitsEnums=new Hashtable();
	private static Hashtable stopBitsEnums=new Hashtable();
	private static Hashtable parityEnums=new Hashtable();
	private static Hashtable flowControlEnums=new Hashtable();
	private static Hashtable powerSignalEnums=new Hashtable();
	private static Hashtable toggleEnums=new Hashtable();

	static {
		fillEnumMap(baudRateEnums, "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableBaudRate");
		fillEnumMap(dataBitsEnums, "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDataBits");
		fillEnumMap(stopBitsEnums, "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableStopBits");
		fillEnumMap(parityEnums, "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableParity");
		fillEnumMap(flowControlEnums, "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableFlowControl");
		fillEnumMap(powerSignalEnums, "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePowerSignal");
		fillEnumMap(toggleEnums, "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableToggle");
	}

	/**
	 * Copy constructor
	 * @param copyThis object to ported from
	 */
	CpsPortDetails( CpsPortDetails copyThis ) {
		// The copy takes the source's port id and raw access control list through the superclass;
		// setValue then copies the rest.
		super( copyThis.getName(), copyThis.getPortId(), copyThis.getDeviceType(), copyThis.getRawAccessControlList() );
		setValue( copyThis );
	}

	// standard device
	CpsPortDetails( int portId, String name, String baudRate, String dataBits,
			String parity, String stopBits, String flowControl, int cliAccessChar, int modemSetting,
			String pinsSetting, String toggle, int posIndex) {
		// Type 1 passes every setting through unchanged.
		this( portId, name, 1, baudRate, dataBits, parity, stopBits, flowControl, cliAccessChar, modemSetting, pinsSetting,
				toggle, posIndex);
	}

	// spc device
	CpsPortDetails( int portId, String name, String globalTimeout, String dataBits,
			String parity, String stopBits, String flowControl) {
		// Type 2 stores the global timeout in the baudRate slot and gets no access character,
		// modem setting, pins, toggle or index.
		this( portId, name, 2, globalTimeout, dataBits, parity, stopBits, flowControl , 0, 0, "", "", 0);
	}
    
    // cli device
    CpsPortDetails(int portId, String name, String baudRate, String dataBits,
                   String parity, String stopBits, String flowControl, int modemSetting,
                   String powerSignal, int posIndex) {

         // Type 3 passes the power signal in the pins slot, with no access character and an empty
         // toggle.
         this( portId, name, 3, baudRate, dataBits, parity, stopBits, flowControl, 0, modemSetting, powerSignal, "", posIndex );
    }

	CpsPortDetails( int portId, String name, int deviceType, String baudRate, String dataBits,
			String parity, String stopBits, String flowControl, int cliAccessChar, int modemSetting,
			String pinsSetting, String toggle, int posIndex) {

		super(portId, deviceType, name);
		this.baudRate=baudRate;
		this.dataBits=dataBits;
		this.parity=parity;
		this.stopBits=stopBits;
		this.flowControl=flowControl;
		this.modemSetting=modemSetting;

		// The pins setting is stored as powerSignal.
		this.powerSignal=pinsSetting;
		this.toggle=toggle;
		this.serialIndex= posIndex;

		String temp;

		//      evaluate cliAccessChar
		if ( cliAccessChar==0 ) {
			this.cliAccessChar="";
			if ( strictMode==0 ) {
				return;
			}
		}

		char letterToEnterAgain = (char)cliAccessChar;
		// Values below '0' are shifted by 'A'-1 (64), so 3 becomes 'C' and the field becomes ^C.
		// Values from '0' upward are used as the character itself.
		if ( letterToEnterAgain<'0' ) {
			letterToEnterAgain+='A'-1;
		}
		temp=""+letterToEnterAgain;

		this.cliAccessChar= new StringBuffer("^").append(temp).toString();
	}

	/**
	 * Copies values from input object to this object. Does not check for validity.
	 * @param source copy of object to get values from.
	 */
	final void setValue( CpsPortDetails source ) {
		// Copies name, type and every setting, including the already encoded cliAccessChar. The
		// port id and the dirty flag are not copied.
		setName( source.getName() );
		setDeviceType( source.getDeviceType() );
		baudRate=source.baudRate;
		dataBits=source.dataBits;
		parity=source.parity;
		stopBits=source.stopBits;
		flowControl=source.flowControl;
		modemSetting=source. modemSetting;
		powerSignal=source.powerSignal;
		toggle=source.toggle;
		serialIndex=source.serialIndex;
		cliAccessChar=source.cliAccessChar;
	}

	public String dump() 
    {
		 // Debug text: the object's identity, then name, type and settings in brackets.
		 // modemSetting comes before flowControl here, unlike the field order.
		 return new StringBuffer(StringUtilities.toSystemString(this)).append(':').append('[').append(getName()).append(',').
                append(getDeviceType()).append(',').
                append(baudRate).append(',').
                append(dataBits).append(',').
                append(parity).append(',').
                append(stopBits).append(',').
                append(modemSetting).append(',').
                append(flowControl).append(',').
                append(powerSignal).append(',').
                append(toggle).append(',').
                append(serialIndex).append(',').
                append(cliAccessChar).append(',').
                append("dirty=").append(dirty).append(']').toString();
	}


	public Integer getCLIAccessChar() {
		// Reverses the constructor's encoding from the second character: ^C gives 'C'-'A'+1 = 3.
		// The global description and the empty string both give 0.
		if ( cliAccessChar.equals( globalAccessChar ) ) {
			return zero;
		}
		if ( cliAccessChar.equals( "" ) ) {
			return zero;
		}
		char letter=cliAccessChar.charAt(1);
		letter=(char)(letter-'A'+1);
		return new Integer( letter );
	}



    
    public Integer getParity(){return (Integer)parityEnums.get(parity);}

	public Integer getFlowControl(){return (Integer)flowControlEnums.get(flowControl);}

	public Integer getPowerSignal(){return (Integer)powerSignalEnums.get(powerSignal);}

	public Integer getToggle(){return (Integer)toggleEnums.get(toggle);}

	public Integer getBaudRateEnum() {
		return (Integer)baudRateEnums.get(baudRate);
	}

	public Integer getDataBits() {
		return (Integer)dataBitsEnums.get(dataBits);
	}

	public Integer getStopBits() {
		return (Integer)stopBitsEnums.get(stopBits);
	}
	
	public String getDeviceTypeDesc() {
		// The numbers match the types the three short constructors pass: 1 standard, 2 spc, 3 cli.
		// Any other value is described as undefined.
		switch (getDeviceType()) {
		case 1: { 
			return resources3.getString("CpsPortDetails_ENUM_standard_device");
		}
		case 2: { 
			return resources3.getString("CpsPortDetails_ENUM_spc_device");
		}
		case 3: {
			return resources3.getString("CpsPortDetails_ENUM_cli_device");
		}
		default: {
			return resources3.getString("CpsPortDetails_Undefined");
		}
		}
	}


	/**
	 * Copies each name/value pair of the given MIB variable into the map. If the lookup throws,
	 * the error is logged and the map keeps whatever was already put in it, so its getter returns
	 * null for missing names.
	 */
	private static void fillEnumMap( Hashtable h, String var ) {
		try {
			NameValue[] temp;
			temp=CpsSnmpHelper.getInstance().getMibEnumPairs( var );
			for( int i=0; i<temp.length; i++ ) {
				h.put( temp[i].getName(), temp[i].getValue() );
			}
		} catch ( Exception exc ) {
			Trace.logError( "JDialogModifyPort.fillComboBox", "Invalid Argument: "+var, exc );
		}
	}
}
