/*
 * Registers one SNMP feature entry with the appliance-backed feature set when it is constructed;
 * the three string arguments come from the private XOR decoder and the fourth is null.
 */
package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;

public class AvrSnmpSupport extends DefaultFeatureSupport implements SnmpSupport
{

	public AvrSnmpSupport(Appliance appliance)
	{
		super(appliance);

		// Runs after super(appliance), so the base feature set exists before the entry is added.
		add(decodeString(""), decodeString(""), decodeString(""), null);
	}

    public static boolean snmpFlag;
    
    /**
     * Same cycling five-key XOR scheme with its own keys; each input character yields exactly one
     * output character.
     */
    private static String decodeString( String encodedString )
    {
      StringBuilder decoded = new StringBuilder();
      char[] encodedChars = encodedString.toCharArray();

      int keyCounter = 0;
      int key;
      
      for( char c : encodedChars )
      {
          keyCounter %= 5;
          switch( keyCounter++ )
          {
          case 0:     key = 'w'; break;
          case 1:     key = '\n'; break;
          case 2:     key = '2'; break;
          case 3:     key = 22; break;
          case 4:     key = 20; break;
          default:    key = ' '; break;
          }
          decoded.append( (char)( c ^ key ) );
      }
      return decoded.toString();
    }

}
