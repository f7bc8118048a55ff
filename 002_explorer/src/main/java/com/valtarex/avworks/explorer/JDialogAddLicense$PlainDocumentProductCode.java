/*
 * Restricts a text document to digits, commas and periods before any text reaches PlainDocument.
 * Each rejected character causes a beep and a warning message owned by the JDialogAddLicense
 * passed in, with the text taken from that dialog's shared resource manager.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.dialogs.Message;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JDialogAddLicense$PlainDocumentProductCode extends PlainDocument {
    private final JDialogAddLicense dialog;
    
          protected JDialogAddLicense$PlainDocumentProductCode(JDialogAddLicense dialog) {
              super();
              this.dialog = dialog;
          }
          
          // Accepts only digits, ',' and '.'; any other character beeps and warns the user.
          public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException{
                char   chars[] = text.toCharArray();
                char   filtered[] = new char[chars.length];
                int    count = 0;
                int    index = 0;
                // Accepted characters are packed to the front of filtered, so count is both the
                // next free slot and the final length; "1a,2" becomes "1,2" with count 3 and one
                // warning.
                while(index < filtered.length){
                    if(Character.isDigit(chars[index])){
                        filtered[count++] = chars[index];
                    } 
                    else if(chars[index] == ','){
                        filtered[count++] = chars[index];
                    }else if(chars[index] == '.'){
                        filtered[count++] = chars[index];
                    } else{
                        // The beep and message repeat for each rejected character, so pasting "ab"
                        // warns twice.
                        Toolkit.getDefaultToolkit().beep();
                        String warning = JDialogAddLicense.resources.getString(decodeString(""));
                        Message.show(dialog, warning);
                    }
                    index++;
                }
                // Only the first count characters are inserted; if every character was rejected,
                // an empty string is still passed on.
                super.insertString(offset, new String(filtered, 0, count), attributes);
          }

          // Decodes an obfuscated string literal.
          private static String decodeString(String arg) {
              // Each character is XORed with one of five constants chosen by its index modulo 5,
              // so indexes 0, 5 and 10 share one constant; the length is unchanged.
              char[] chars = arg.toCharArray();
              int index = 0;
              int length = chars.length;
              while (index < length) {
                  if (index % 5 == 0) chars[index] = (char) ((chars[index]) ^ 42);
                  else if (index % 5 == 1) chars[index] = (char) ((chars[index]) ^ 90);
                  else if (index % 5 == 2) chars[index] = (char) ((chars[index]) ^ 56);
                  else if (index % 5 == 3) chars[index] = (char) ((chars[index]) ^ 41);
                  else chars[index] = (char) ((chars[index]) ^ 114);
                  index++;
              }
              return new String(chars);
          }
      }
