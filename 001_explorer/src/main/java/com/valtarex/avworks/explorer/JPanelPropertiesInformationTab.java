/*
 * Shows and edits four text properties of a unit (description, contact, contact phone, comment) as
 * one tab of a property sheet dialog. The constructor builds the layout through jbInit. onInit
 * fills the fields from the unit and attaches a shared listener that sets pendingChange.
 * isPageValid enforces length limits on edited fields. onOk and onApply both run applyChanges,
 * which writes only the changed columns to the database, copies the values back into the unit and,
 * through fireDbaseModifyEvent, broadcasts the change and stores the unit in the sheet under a
 * name-based key.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelPropertiesInformationTab
   extends JPanel
   implements InterfacePropertySheetPanel
{
   /**
    * Loaded once when the class initializes and shared by every instance; all visible labels,
    * titles and error messages come from it.
    */
   static ResourceManager resources;
   static
   {
      resources = ResourceManager.getManager(decodeString(""));
   }
   /**
    * contentPanel holds every label and editor and fills the whole tab through panelLayout;
    * contentLayout arranges its rows.
    */
   JPanel contentPanel = new JPanel();
   GridBagLayout contentLayout = new GridBagLayout();
   GridBagLayout panelLayout = new GridBagLayout();
   JLabel descriptionLabel = new JLabel();
   JScrollPane descriptionScroll = new JScrollPane();
   JTextArea descriptionArea = new JTextArea();
   JLabel contactLabel = new JLabel();
   JScrollPane contactScroll = new JScrollPane();
   JTextArea contactArea = new JTextArea();
   JTextField contactPhoneField = new JTextField();
   JLabel contactPhoneLabel = new JLabel();
   JLabel commentLabel = new JLabel();
   JScrollPane commentScroll = new JScrollPane();
   JTextArea commentArea = new JTextArea();
   /**
    * Owning dialog, used as a key/value store through getValue and putValue and as the source of
    * the owner frame for help.
    */
   protected JDialogPropertySheet sheet;

   /**
    * Supplies the initial field values and the baseline that edits are compared against; it is
    * updated only after a successful database write.
    */
   private UnitInfo unit = null;
   /**
    * Set only after executeUpdate succeeds; fireDbaseModifyEvent consumes it and resets it, so
    * each save is broadcast once.
    */
   private boolean modified = false;
   /**
    * Set by any edit after onInit, even one that is later undone; applyChanges skips all
    * comparison work while it is false.
    */
   private boolean pendingChange = false;
   private boolean initialized = false;

   public JPanelPropertiesInformationTab(JDialogPropertySheet parent, UnitInfo unit)
      throws ExceptionConstructorFailed
   {
      // Fails construction early rather than leaving a panel whose later methods would dereference
      // a null unit or sheet.
      if (parent == null || unit == null)
      {
         Trace.logError(decodeString(""),
            decodeString(""));
         Message.show(this, resources.getString(decodeString("")));
         throw new ExceptionConstructorFailed();
      }
      // Any layout failure is logged and rethrown as ExceptionConstructorFailed, so sheet and unit
      // are assigned only once the UI has been built.
      try
      {
         jbInit();
      } catch (Exception e)
      {
         Trace.logError(decodeString(""),
            decodeString(""));
         throw new ExceptionConstructorFailed();
      }
      this.sheet = parent;
      this.unit = unit;
   }

   /**
    * Lays contentPanel out as rows 0 to 7: description label and area, contact label and area,
    * phone label (row 4) above its field (row 5), then comment label and area. Labels get weighty
    * 0 and the three scroll panes get 0.5 each, so extra height goes to the text areas. The texts
    * set here are placeholders that onInit overwrites.
    */
   void jbInit() throws Exception
   {
      contentPanel.setLayout(contentLayout);
      this.setLayout(panelLayout);
      descriptionLabel.setText(resources.getString(decodeString("")));
      descriptionArea.setText(decodeString(""));
      descriptionArea.setLineWrap(true);
      descriptionArea.setWrapStyleWord(true);
      // The preferred heights are 40, 40 and 60 pixels for the description, contact and comment
      // panes, so the comment area starts tallest.
      descriptionScroll.setPreferredSize(new Dimension(100, 40));
      contactLabel.setText(resources.getString(decodeString("")));
      contactArea.setText(decodeString(""));
      contactArea.setLineWrap(true);
      contactArea.setWrapStyleWord(true);
      contactPhoneField.setPreferredSize(new Dimension(100, 21));
      contactPhoneField.setText(resources.getString(decodeString("")));
      contactPhoneLabel.setText(resources.getString(decodeString("")));
      commentLabel.setText(resources.getString(decodeString("")));
      commentArea.setText(decodeString(""));
      commentArea.setLineWrap(true);
      commentArea.setWrapStyleWord(true);
      contactScroll.setPreferredSize(new Dimension(100, 40));
      commentScroll.setPreferredSize(new Dimension(100, 60));
      this.add(contentPanel,
         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      contentPanel.add(descriptionLabel,
         new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(12, 11, 6, 11), 0, 0));
      contentPanel.add(descriptionScroll,
         new GridBagConstraints(0, 1, 2, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 11, 12, 11), 0, 0));
      // Each text area is placed in its scroll pane's viewport so long text scrolls instead of
      // stretching the layout.
      descriptionScroll.getViewport().add(descriptionArea, null);
      contentPanel.add(contactLabel,
         new GridBagConstraints(0, 2, 2, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 11, 6, 11), 0, 0));
      contentPanel.add(contactScroll,
         new GridBagConstraints(0, 3, 2, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 11, 12, 11), 0, 0));
      contactScroll.getViewport().add(contactArea, null);
      contentPanel.add(contactPhoneField,
         new GridBagConstraints(0, 5, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 11, 12, 11), 0, 0));
      contentPanel.add(contactPhoneLabel,
         new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 11, 6, 11), 0, 0));
      contentPanel.add(commentLabel,
         new GridBagConstraints(0, 6, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 11, 6, 11), 0, 0));
      contentPanel.add(commentScroll,
         new GridBagConstraints(0, 7, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 11, 12, 11), 0, 0));
      commentScroll.getViewport().add(commentArea, null);
   }

   /**
    * Copies the single-line phone field's font to the three text areas so all editors match. The
    * unit's values are loaded before the listener is attached, so filling the fields does not set
    * pendingChange.
    */
   public boolean onInit()
   {
      Font font = contactPhoneField.getFont();
      commentArea.setFont(font);
      contactArea.setFont(font);
      descriptionArea.setFont(font);
      descriptionArea.setText(unit.getDescription());
      contactArea.setText(unit.getContact());
      contactPhoneField.setText(unit.getContactPhone());
      commentArea.setText(unit.getComment());
      // One listener serves all four documents; it only records that something changed, not which
      // field changed.
      DocumentListener listener = new DocumentListener()
      {
         public void insertUpdate(DocumentEvent ev)
         {
            pendingChange = true;
         }
         public void changedUpdate(DocumentEvent ev)
         {
            pendingChange = true;
         }
         public void removeUpdate(DocumentEvent ev)
         {
            pendingChange = true;
         }
      };
      descriptionArea.getDocument().addDocumentListener(listener);
      contactArea.getDocument().addDocumentListener(listener);
      contactPhoneField.getDocument().addDocumentListener(listener);
      commentArea.getDocument().addDocumentListener(listener);
      initialized = true;
      return true;
   }

   public void onSetActive()
   {

   }

   /**
    * Returning false tells the sheet the save failed; by then a message has already been shown.
    */
   public boolean onOk()
   {
      return applyChanges();
   }

   /**
    * Picks the opening of the update from unit.isAppliance. Each field is trimmed and compared
    * with the unit, and only the differing fields are appended, quoted through SqlCmd.quote, with
    * change marking that a separator is needed. For example, if only the contact and comment
    * changed, the statement gets the contact clause, a separator, the comment clause and then the
    * unit ID clause.
    */
   private boolean applyChanges()
   {
      try
      {
         if(pendingChange)
         {
            boolean change = false;
            StringBuffer sql = new StringBuffer();

            if(unit.isAppliance())
               sql.append(decodeString(""));
            else
               sql.append(decodeString(""));

            // Comparing trimmed text means added leading or trailing spaces alone are not a
            // change, and the trimmed value is what gets stored.
            String description = descriptionArea.getText().trim();
            if(!description.equals(unit.getDescription()))
            {
               if(change)
                  sql.append("");
               sql.append(decodeString("")).append(SqlCmd.quote(description));
               change = true;
            }
            String contact = contactArea.getText().trim();
            if(!contact.equals(unit.getContact()))
            {
               if(change)
                  sql.append("");
               sql.append(decodeString("")).append(SqlCmd.quote(contact));
               change = true;
            }
            String phone = contactPhoneField.getText().trim();
            if(!phone.equals(unit.getContactPhone()))
            {
               if(change)
                  sql.append("");
               sql.append(decodeString("")).append(SqlCmd.quote(phone));
               change = true;
            }
            String comment = commentArea.getText().trim();
            if(!comment.equals(unit.getComment()))
            {
               if(change)
                  sql.append("");
               sql.append(decodeString("")).append(SqlCmd.quote(comment));
               change = true;
            }
            // If every field matches the unit, for example when the user typed and then restored
            // the text, no statement runs, but pendingChange is still cleared and the result is
            // true.
            if(change)
            {
               sql.append(decodeString("")).append(unit.getID());
               sql.append("");
               Trace.logInfo(decodeString(""), decodeString("") + sql.toString());
               // The update runs before the unit setters; if it throws, the unit keeps its old
               // values and pendingChange stays true, so a later apply tries again.
               DatabaseSession.executeUpdate(sql.toString());
               modified = true;
               // All four setters run, but unchanged fields already equal the stored values, so
               // only the edited ones actually differ.
               unit.setDescription(description);
               unit.setContact(contact);
               unit.setContactPhone(phone);
               unit.setComment(comment);
               Trace.logInfo(decodeString(""), decodeString(""));
               fireDbaseModifyEvent();
            }
            pendingChange = false;
         } // end if(pending change)
         return true;
      } catch (Exception e)
      {
         Trace.logError(decodeString(""), decodeString(""),
            e);
         Message.show(this, resources.getString(decodeString("")));
         return false;
      }
   }

   /**
    * Looks up the unit under the same name-based key that fireDbaseModifyEvent writes. If nothing
    * is stored there, it calls fireDbaseModifyEvent, which acts only while modified is still true.
    */
   public void onDestroy()
   {
      String key = decodeString("") + unit.getName();
      UnitInfo unitCheck = (UnitInfo) sheet.getValue(key);
      if (unitCheck == null)
         fireDbaseModifyEvent();
   }

   public boolean onApply()
   {
      return applyChanges();
   }

   /**
    * Reads the help page name from a separately loaded resource bundle and opens it with the
    * sheet's owner, which must be a JFrame for the cast to succeed.
    */
   public void onHelp()
   {
      ResourceBundle res = null;
      try
      {
         Trace.logInfo(decodeString(""), decodeString(""));
         res = ResourceBundle.getBundle(decodeString(""));
         Trace.logInfo(decodeString(""), decodeString(""));
      } catch (Exception e)
      {
         Trace.logError(decodeString(""), decodeString(""));
      }
      BrowserHelper.showHelpPage((JFrame) sheet.getOwner(), res.getString(decodeString("")));
   }

   /**
    * Checks only fields whose trimmed text differs from the unit, with limits of 128, 128, 64 and
    * 256 characters. The first field that fails shows a message, takes focus and returns false,
    * and later fields go unchecked. For example, an unchanged 130-character description passes,
    * but the same length after an edit fails. Both branches of each if load the next field, so
    * text always moves on in order.
    */
   public boolean isPageValid()
   {
      String text = descriptionArea.getText().trim();
      if(!text.equals(unit.getDescription()))
      {
         if(text.length() > 128)
         {
            Message.show(this, resources.getString(decodeString("")));
            descriptionArea.grabFocus();
            return false;
         }
         text = contactArea.getText().trim();
      }
      else
         text = contactArea.getText().trim();
      if(!text.equals(unit.getContact()))
      {
         if(text.length() > 128)
         {
            Message.show(this, resources.getString(decodeString("")));
            contactArea.grabFocus();
            return false;
         }
         text = contactPhoneField.getText().trim();
      }
      else
         text = contactPhoneField.getText().trim();
      if(!text.equals(unit.getContactPhone()))
      {
         if(text.length() > 64)
         {
            Message.show(this, resources.getString(decodeString("")));
            contactPhoneField.grabFocus();
            return false;
         }
         text = commentArea.getText().trim();
      }
      else
         text = commentArea.getText().trim();
      if(!text.equals(unit.getComment()))
      {
         if(text.length() > 256)
         {
            Message.show(this, resources.getString(decodeString("")));
            commentArea.grabFocus();
            return false;
         }
      }
      return true;
   }

   public String getTitle()
   {
      return resources.getString(decodeString(""));
   }

   public String getTooltip()
   {
      return resources.getString(decodeString(""));
   }

   /**
    * No icon is supplied for this tab.
    */
   public ImageIcon getIcon()
   {
      return null;
   }

   /**
    * The key is built the same way as in onDestroy, so putValue lets onDestroy find the synced
    * unit.
    */
   private void fireDbaseModifyEvent()
   {
      String key = decodeString("") + unit.getName();
      // if modified, fire event and resynch unit in sheet's hashtable
      if(modified)
      {
         AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unit);
         sheet.putValue(key, unit);
         modified = false;
      }
   }

   // Decodes a string constant by XOR with a repeating five-value key.
   private static String decodeString(String encoded)
   {
      // toCharArray gives a separate array, so the argument string is not altered.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++)
      {
         int key;
         // The character index modulo 5 selects the key value; for example, index 7 gives 7 % 5 =
         // 2 and uses case 2.
         switch (i % 5)
         {
            case 0:
               key = 113;
               break;
            case 1:
               key = 51;
               break;
            case 2:
               key = 75;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 127;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
