/*
 * Shows a modal Swing dialog that collects a license key typed across a row of fixed-length text
 * fields, then sends the joined key through AvrSnmpHelper.set over the controller's ASMP
 * connection. The constructor reads the field count and field length from AVWorksBranding
 * (defaults 5 and 4). It builds each field with a filter that keeps upper-cased letters and digits
 * up to that length, and a listener that moves focus on once a field fills, then calls jbInit to
 * add the border and buttons. showAdd must then be called to clear the fields, place the dialog
 * and show it. A successful OK, Cancel or an unmodified Escape hides it, while a failed send shows
 * the error and leaves it open.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Fields and separators are linked by index: keyFields[i] is followed by separatorLabels[i] for
 * every i below fieldCount - 1. Both nested classes keep a reference to this dialog so they can
 * read fieldCount, fieldLength, keyFields and okButton.
 */
public class JDialogAddLicense extends JDialogCentered
{//CLASS JDialogAddLicense

  //MEMBERS OF JDialogAddLicense

  static ResourceManager resources = ResourceManager.getManager(decodeString(""));


  /**
   * The panel that opened the dialog; the success message is shown over it, because the dialog has
   * already been hidden at that point.
   */
  private JPanelLicensedOptions licensedOptions;


  /**
   * Supplies the main frame that showAdd positions against and the ASMP connection used to send
   * the key, so it must be non-null before showAdd or OK runs.
   */
  private AmpController controller = null;

  GridBagLayout contentLayout = new GridBagLayout();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  JButton helpButton = new JButton();
  GridBagLayout buttonLayout = new GridBagLayout();
  JPanel keyPanel = new JPanel();

  JLabel[] separatorLabels; //number of labels is fieldCount - 1
  JTextFieldValtarex[] keyFields;

  /**
   * Number of key fields; with the default of 5 the row holds 5 fields and 4 separators.
   */
  int fieldCount;
  /**
   * Maximum characters per field, enforced by DocumentSizeFilter and used by LicenseDocListener to
   * detect a full field.
   */
  int fieldLength;
  /**
   * Product of the two values above, for example 5 * 4 = 20 with the defaults; used only as the
   * initial capacity when the key is joined.
   */
  int keyLength;


  //METHODS FOR JDialogAddLicense

  ///<SUMMARY>
  ///    Constructor for this dialog when adding a key.
  ///</SUMMARY>
  public JDialogAddLicense(JPanelLicensedOptions parent, AmpController controller) throws ExceptionConstructorFailed
  {//CONS JDialogAddLicense
    // The owner frame comes from the parent panel, and this call sits outside the try block, so a
    // null parent fails here without being wrapped in ExceptionConstructorFailed.
    super(parent.getParentFrame(), true); //modal dialog
    final String tag = decodeString("");

    try
    {//CATCH
        licensedOptions = parent;
        this.controller = controller;
        // A count of 0 would make the array size below -1, throwing NegativeArraySizeException,
        // which the catch turns into ExceptionConstructorFailed.
        fieldCount = AVWorksBranding.getInteger(decodeString(""),5);
        fieldLength = AVWorksBranding.getInteger(decodeString(""),4);
        keyLength = fieldCount * fieldLength;
        keyPanel.setLayout(new GridBagLayout());
        separatorLabels=new JLabel[fieldCount - 1];
        for (int i = 0; i < fieldCount - 1; i++)
        {//LOOP
            separatorLabels[i] = new JLabel();
            separatorLabels[i].setText("");
        }//ENDLOOP
        // A gridx of RELATIVE with gridy 0 puts fields and separators on one row in the order they
        // are added. Fields take weightx 1.0 and share spare width, while separators take 0 and
        // keep their preferred width inside 1-pixel side insets.
        GridBagConstraints gbcFieldConstraint= new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        GridBagConstraints gbcSeparatorConstraint= new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 1), 0, 0);

        //create fields for entering key
        keyFields = new JTextFieldValtarex[fieldCount];
        for (int i = 0; i < fieldCount; i++)
        {//LOOP
            keyFields[i] = new JTextFieldValtarex();
            // Sets only the preferred width; the actual character limit comes from the document
            // filter.
            keyFields[i].setColumns(5);
            final AbstractDocument doc = (AbstractDocument)keyFields[i].getDocument();
            // Each listener gets its own index so it knows which fields come after the one being
            // typed into.
            doc.addDocumentListener(
                    new LicenseDocListener(this, i)
            );
            doc.setDocumentFilter(new DocumentSizeFilter(this, fieldLength));
            keyPanel.add(keyFields[i], gbcFieldConstraint);

            // Skipping the separator after the last field gives, with 5 fields, 9 components in
            // field, separator, ..., field order.
            if (i < fieldCount - 1) keyPanel.add(separatorLabels[i], gbcSeparatorConstraint);
        }//ENDLOOP


        // Runs after keyPanel is filled; jbInit then places keyPanel and the button panel in the
        // content pane.
        jbInit();
    }//CATCH
    catch (Exception e)
    {//CATCH
        // Any setup failure is logged with its stack trace and rethrown carrying only the message.
        Trace.logError(tag, decodeString("") + e.getMessage(), e);
        throw new ExceptionConstructorFailed(e.getMessage());
    }//ENDCATCH

  }//CONS JDialogAddLicense
  //end constructor


    static class LicenseDocListener implements DocumentListener {
        private int fieldIndex;
        private final JDialogAddLicense parent;

        /**
         * Watches one field's document; removals and attribute changes are ignored, so focus moves
         * only when an insert fills a field.
         */
        public LicenseDocListener(final JDialogAddLicense owner, int fieldIndex) {
            parent = owner;
            this.fieldIndex = fieldIndex;
        }

        /**
         * Fires after an insert. When the field reaches fieldLength, focus goes to the first later
         * field that is still short. For example, if field 1 fills and field 2 already holds 4 of
         * 4 characters, focus jumps to field 3. If every later field is full, the OK button gets
         * focus. Earlier fields are never checked.
         */
        public void insertUpdate(final DocumentEvent documentEvent) {
            if (documentEvent.getDocument().getLength() == parent.fieldLength) {
                //automatically move focus to next textfield allowing for easier license entry
                for (int i = fieldIndex + 1; i < parent.fieldCount; ++i) {
                    if (parent.keyFields[i].getText().length() < parent.fieldLength) {
                        parent.keyFields[i].requestFocusInWindow();
                        return;
                    }
                }
                parent.okButton.requestFocus();
            }
        }

        public void removeUpdate(final DocumentEvent documentEvent) {
        }

        public void changedUpdate(final DocumentEvent documentEvent) {
        }
    }

///<SUMMARY>
  ///   Initialize various new objects in this dialog box, before calling showAdd.
  ///</SUMMARY>
  private void jbInit() throws Exception
  {//METHOD jbInit
      // Etched border whose titled version frames the key row.
      Border border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
      TitledBorder titledBorder1 = new TitledBorder(border1, resources.getString(decodeString("")));
      getContentPane().setLayout(contentLayout);
      okButton.setText(resources.getString(decodeString("")));
      okButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent event)
          {//LISTENER ACTION PERFORMED
              m_jbOk_actionPerformed();
          }//ENDLISTENER ACTION PERFORMED
      });
      cancelButton.setText(resources.getString(decodeString("")));
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent event)
          {//LISTENER ACTION PERFORMED
              m_jbCancel_actionPerformed();
          }//ENDLISTENER ACTION PERFORMED
      });
      helpButton.setText(resources.getString(decodeString("")));
      helpButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent event)
          {//LISTENER ACTION PERFORMED
              m_jbHelp_actionPerformed(event);
          }//ENDLISTENER ACTION PERFORMED
      });
      // Sends key presses on the dialog to thisKeyPressed, which hides it on a plain Escape.
      this.addKeyListener(new KeyAdapter()
      {//LISTENER KEY ADAPTER
          public void keyPressed(KeyEvent event)
          {//LISTENER KEY PRESSED
              thisKeyPressed(event);
          }//ENDLISTENER KEY PRESSED
      });
      buttonPanel.setLayout(buttonLayout);
      setModal(true);
      setTitle(resources.getString(decodeString("")));
      setResizable(false);
      keyPanel.setAlignmentY((float) 0.5);
      keyPanel.setAlignmentX((float) 0.5);
      keyPanel.setBorder(titledBorder1);
      // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel spans the rest of
      // row 1, below the key panel, anchored to the south.
      getContentPane().add(buttonPanel,
              new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 0, 1, 1.0, 1.0
                      ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      buttonPanel.add(okButton,  new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      buttonPanel.add(cancelButton,  new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      buttonPanel.add(helpButton,  new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      // The key panel sits in cell (0,0) and fills both directions when the dialog is packed.
      getContentPane().add(keyPanel,
              new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
  }//ENDMETHOD jbInit
  //end jbInit




  ///<SUMMARY>
  ///   Display this dialog box.
  ///</SUMMARY>
  public void showAdd()
  {//METHOD showAdd()
      final String tag = decodeString("");
      
      Trace.logInfo(tag, decodeString("") + getTitle() + decodeString(""));

      // Button sizes are equalized before pack so the packed size accounts for them.
      ButtonPanel.equalize(buttonPanel);

      //set window contents
      pack();

      // Clearing on every call means reopening the same dialog never shows the key from an earlier
      // attempt or a cancelled one.
      for (int i = 0; i < fieldCount; i++ )
      {//LOOP
          keyFields[i].setText("");
      }//ENDLOOP

      // Assumes at least one field exists; typing starts in the first field.
      keyFields[0].requestFocus();


      // put the dialog near the main window, and in front
      setLocationRelativeTo(controller.getMainFrame());
      // Makes Enter trigger OK from any field.
      getRootPane().setDefaultButton(okButton);
      // The dialog is modal, so this call returns only after OK succeeds, Cancel is pressed or
      // Escape hides it.
      setVisible(true);


  }//ENDMETHOD showAdd()
  //end showAdd()

  //begin m_jbHelp_actionPerformed
  void m_jbHelp_actionPerformed(ActionEvent process)
  {//METHOD m_jbHelp_actionPerformed
      // Looks up the help page address in a resource bundle, then opens it in a browser through
      // BrowserHelper, with the owner window cast to JFrame.
      ResourceBundle bundle = null;
      try
      {//CATCH
          Trace.logInfo(decodeString(""), decodeString(""));
          //Get the ResourceBundle instance
          bundle = ResourceBundle.getBundle(decodeString(""));
          Trace.logInfo(decodeString(""), decodeString(""));
      }//CATCH
      catch (Exception e)
      {//CATCH
          Trace.logError(decodeString(""), decodeString(""));
      }//ENDCATCH
      BrowserHelper.showHelpPage((JFrame) getOwner(),
              bundle.getString(decodeString("")));
  }//ENDMETHOD m_jbHelp_actionPerformed
  //end m_jbHelp_actionPerformed



  ///<SUMMARY>
  ///   The "Cancel" button was pressed, so cancel this dialog.
  ///</SUMMARY>
  void m_jbCancel_actionPerformed()
  {//METHOD m_jbCancel_actionPerformed
      final String tag = decodeString("");
      Trace.logInfo(tag, decodeString("") + getTitle() + decodeString(""));
      // Hides the dialog without sending anything; the typed text stays until the next showAdd
      // clears it.
      setVisible(false);
  }//ENDMETHOD m_jbCancel_actionPerformed
  //end m_jbCancel_actionPerformed



  ///<SUMMARY>
  ///   This method is called when the OK Button is clicked
  ///</SUMMARY>

  void m_jbOk_actionPerformed()
  {//METHOD m_jbOk_actionPerformed

      final String tag = decodeString("");
      Trace.logInfo(tag, decodeString("") + getTitle() + decodeString(""));

      try
      {//CATCH
          // Joins the fields in order with no separators, so "AB12" and "CD34" become
          // "AB12CD34...". No length check is made here, and short fields simply yield a shorter
          // key.
          StringBuffer key = new StringBuffer(keyLength);
          for (int i = 0; i < fieldCount; i++)
          {//LOOP
              key.append(keyFields[i].getText());
          }//ENDLOOP
          String strLicenseKey = key.toString();

          // Names and values are paired by index; the one value is the joined key.
          Object[] namesToSet = new Object[] {
                      decodeString("")
          };

          Object[] valuesToSet = new Object[] {
                  strLicenseKey
          };

          //Send the Key to agent
          AvrSnmpHelper.set(controller.getAsmpConnection(), namesToSet, valuesToSet);
          // Hiding the dialog and confirming success happen only if the set call returns normally.
          // Any exception jumps to a catch, and the dialog stays open with its fields intact.
          setVisible(false);
          Message.show(licensedOptions,resources.getString(decodeString("")));
      }//CATCH
      catch (ExceptionSnmpRequestFailed e)
      {//CATCH
          // All three handlers act the same: log the message, show it, and return focus to the
          // first field.
          showErrorMessage(e.getMessage());
      }//ENDCATCH
      catch (ExceptionAsmpRequestFailed e)
      {//CATCH
          showErrorMessage(e.getMessage());
      }//ENDCATCH
      catch (Exception e)
      {//CATCH
          showErrorMessage(e.getMessage());
      }//ENDCATCH
  }//ENDMETHOD m_jbOk_actionPerformed
  //end m_jbOk_actionPerformed



  ///<SUMMARY>
  ///   Display <param>msg<param> (an error message) to the user.
  ///</SUMMARY>
  private void showErrorMessage(String msg)
  {//METHOD showErrorMessage

      final String tag = decodeString("");

      // The error is logged, then shown with a resource title prefixed and a space between.
      Trace.logError(tag, msg);
      String title = resources.getString(decodeString(""));
      Message.show(this, title + " " + msg);
      // Focus goes back to the start of the key so the user can correct it and press OK again.
      keyFields[0].requestFocus();

  }//ENDMETHOD showErrorMessage
  //end showErrorMessage


  ///<SUMMARY>
  ///   Checks that the key has 20 characters, each an uppercase letter or a digit.
  ///</SUMMARY>
  private void validateKey(String strLicenseKey) throws ExceptionInvalidArgument
  {//METHOD validateKey


      final String tag = decodeString("");

      // Character codes for 'A', 'Z', '0' and '9'.
      int UPPER_CASE_A=65;
      int UPPER_CASE_Z=90;
      int ZERO=48;
      int NINE=57;
      int length = strLicenseKey.length();
      // The required length is fixed at 20 and does not follow fieldCount * fieldLength, although
      // it matches the defaults of 5 * 4.
      if (length != 20)
      {//IF
          String msg = MessageFormat.format(resources.getString(decodeString("")), new Object[] {String.valueOf(20)});
          throw new ExceptionInvalidArgument(msg);
      }//ENDIF

      for (int i = 0; i<strLicenseKey.length();   i++ )
      {//LOOP
          // Each character is upper-cased before the range test, so "a" passes as "A", while "-"
          // or any letter outside A to Z fails.
          char c = Character.toUpperCase(strLicenseKey.charAt(i));

          boolean bool= ((c >= UPPER_CASE_A) && (c <= UPPER_CASE_Z)) || ((c >= ZERO) && (c <= NINE));
          if (!bool)
          {//IF
              Trace.logInfo(tag, decodeString(""));
              throw new ExceptionInvalidArgument(resources.getString(decodeString("")));
          }//ENDIF
      }//ENDLOOP
  }//ENDMETHOD validateKey


  ///<SUMMARY>
  ///   Drop text frame after ESCAPE key pressed without modifiers
  ///</SUMMARY>
  private void thisKeyPressed(KeyEvent ke)
  {//METHOD thisKeyPressed
      final String tag = decodeString("");
      int key = ke.getKeyCode();
      // Escape is ignored while Ctrl, Alt or Shift is held.
      if (ke.isControlDown() || ke.isAltDown() || ke.isShiftDown())
      {//IF
          return;
      }//ENDIF
      if (key == KeyEvent.VK_ESCAPE)
      {//IF
          Trace.logInfo(tag, decodeString("") + getTitle() + decodeString(""));
          setVisible(false);
      }//ENDIF
  }//ENDMETHOD thisKeyPressed



  /**
   * Returns a string of the same length in which each character is XORed with one of five
   * constants chosen by its index. Because XOR undoes itself, applying the method twice returns
   * the input.
   */
  private static String decodeString(String str)
  {//METHOD decodeString
      char[] chars = str.toCharArray();
      int len = chars.length;
      int key;
      for (int i = 0; i < len; i++)
      {//LOOP
          // The constant cycles every five positions; for index 7, 7 % 5 = 2 selects 0x34.
          switch (i % 5)
          {

              case 0:
                  key = 0x6f;
                  break;

              case 1:
                  key = 0x72;
                  break;

              case 2:
                  key = 0x34;
                  break;

              case 3:
                  key = 0x5a;
                  break;

              default:
                  key = 0x77;
                  break;

          }// end switch


          chars[i] ^= key;
      }//ENDLOOP
      return new String(chars);
  }//ENDMETHOD decodeString


  ///<SUMMARY>
  ///   Filter text input to uppercase alphanumerics and up to a maximum length
  ///</SUMMARY>
    static class DocumentSizeFilter extends DocumentFilter {
        /**
         * Largest document length this filter lets through for its field.
         */
        int maxLength;
        private final JDialogAddLicense dialog;

        public DocumentSizeFilter(final JDialogAddLicense owner, int maxChars) {
            dialog = owner;
            maxLength = maxChars;
        }

        public void insertString(final FilterBypass fb, int offs, final String str, final AttributeSet a) throws BadLocationException {
            // A plain insert removes nothing, so the replaced length passed to filter is 0.
            super.insertString(fb, offs, filter(fb, str, 0), a);
        }

        public void replace(final FilterBypass fb, int offs, int length, final String str, final AttributeSet a) throws BadLocationException {
            // The characters being replaced are passed in so the space they free counts toward the
            // room left.
            super.replace(fb, offs, length, filter(fb, str, length), a);
        }

        /**
         * Drops every character that is not a letter or digit, upper-cases the rest with
         * String.toUpperCase, and trims the result to the room left. For example, with maxLength 4
         * and "AB" already present, pasting "c-d9e" gives "CD9E", then room 4 - 2 + 0 = 2, so "CD"
         * is kept. Selecting "AB" in "ABCD" and typing "x" gives room 4 - 4 + 2 = 2, so "X"
         * replaces it.
         */
        private String filter(FilterBypass fb, String string, int replaceLength) {
            StringBuffer buffer = new StringBuffer(string.length());
            for (int i = 0; i < string.length(); ++i) {
                char c = string.charAt(i);

                // Character.isLetterOrDigit also accepts letters and digits outside ASCII.
                if (Character.isLetterOrDigit(c))
                    buffer.append(c);
            }

            String filtered = buffer.toString().toUpperCase();

            int max = (maxLength - fb.getDocument().getLength()) + replaceLength;

            if (filtered.length() > max) {
                return filtered.substring(0, max);
            } else {
                return filtered;
            }
        }

    }

}//ENDCLASS JDialogAddLicense
