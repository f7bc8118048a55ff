/*
 * Asks the appliance controller whether a feature is supported, for two authentication options on
 * the settings panel, naming each feature by a string built through the private XOR decoder.
 */
package com.valtarex.avworks.nmm.avr.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController;

public class AvrAuthSettingsPanelController extends AuthSettingsPanelController
{
    public AvrAuthSettingsPanelController( AmpController controller ) throws Exception
    {
        super( controller );
    }

    public boolean isLDAPAuthAvailable()
    {
        return getAmpController().isFeatureSupported(decodeString(""));
    }

    public boolean useSimpleLDAPAuth()
    {
        return getAmpController().isFeatureSupported(decodeString(""));
    }
    
    public static int authFlag;   
    /**
     * Rebuilds a string by XOR-ing each character with a key from a fixed five-entry cycle; the
     * default branch cannot run because keyCounter is reduced modulo 5 first.
     */
    private static String decodeString( String encodedString )
    {
      StringBuilder decoded = new StringBuilder();
      char[] encodedChars = encodedString.toCharArray();

      int keyCounter = 0;
      int key;
      
      for( char c : encodedChars )
      {
          // Wrapping before the increment makes the sixth character reuse the first key, the
          // seventh the second, and so on.
          keyCounter %= 5;
          switch( keyCounter++ )
          {
          case 0:     key = 'X'; break;
          case 1:     key = ','; break;
          case 2:     key = '\u001B'; break;
          case 3:     key = 'H'; break;
          case 4:     key = 'z'; break;
          default:    key = ' '; break;
          }
          decoded.append( (char)( c ^ key ) );
      }
      return decoded.toString();
    }
}
