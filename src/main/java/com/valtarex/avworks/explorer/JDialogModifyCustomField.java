/*
 * Shows a modal dialog for editing the singular and plural labels of one custom field, taken from
 * one row of a custom-field table model. The constructor stores the model and row. jbInit builds
 * the form and loads that row's CustomFieldLabel into two text fields whose documents accept at
 * most MAXFIELDSIZE characters. OK requires both fields to be non-blank, writes the trimmed values
 * into that label object, sets m_bOk and closes. Cancel and Escape close without writing. Help
 * opens a browser page looked up in the Help resource bundle.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogModifyCustomField extends JDialogCentered
{
   public static final String CNAME ="JDialogModifyCustomField";
   static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
   JPanel panelFields = new JPanel();
	JPanel jPanelButton = new JPanel();
	JButton jButtonCancel = new JButton();
   JButton jButtonOk = new JButton();
	JButton jButtonHelp = new JButton();

	GridBagLayout gridBagLayoutButton = new GridBagLayout();

   GridBagLayout gridBagLayoutFields = new GridBagLayout();
   GridBagLayout gridBagLayoutContent = new GridBagLayout();

   JLabel jLabelSingular = new JLabel();
   JTextField jTextFieldSingular = new JTextField();
   JLabel jLabelPlural = new JLabel();
   JTextField jTextFieldPlural = new JTextField();

   /**
    * Table model given to the constructor, already cast; it supplies the label for m_nRow.
    */
   AbstractTableModelCustomFieldDatastore m_atmcfd;
   int m_nRow = 0;
   /**
    * Label object fetched from the model in initJTextFields; OK writes the edits directly into it.
    */
   CustomFieldLabel m_cfl;

   /**
    * Character limit for each label, enforced by the text fields' documents rather than by OK.
    */
   static final int MAXFIELDSIZE = 32;
   /**
    * True only after OK passed validation and the labels were written; it stays false after
    * Cancel, Escape or closing the window, so the caller can tell how the dialog ended.
    */
   boolean m_bOk = false;

   /**
    * Builds the dialog for row nRow; tm must be an AbstractTableModelCustomFieldDatastore. A
    * failure is logged and shown to the user but not rethrown, so the object is still returned.
    */
   public JDialogModifyCustomField(Dialog jdlgExplorer, TableModel tm, int nRow)
      throws ExceptionConstructorFailed
   {
      super(jdlgExplorer, res.getString("JDialogModifyCustomField_Modify_Custom_Field"), true);
      try
      {
         m_atmcfd = (AbstractTableModelCustomFieldDatastore)tm;
         m_nRow = nRow;
         jbInit();
         ButtonPanel.equalize(this.jPanelButton);
         jTextFieldSingular.requestFocus();
      }
      catch (Exception e)
      {
         Message.show(this, res.getString("JDialogModifyCustomField_Could_not_display_the"));
         Trace.logError(CNAME, "Exception occurred in the constructor. See message below\n" + e.getMessage());
      }
      new Patch().fixNonResizableDlg(this);
   }

   /**
    * Lays out two rows of label and text field above a right-aligned row of OK, Cancel and Help,
    * then loads the current labels and wires Enter and Escape.
    */
   void jbInit() throws Exception
   {
      panelFields.setLayout(gridBagLayoutFields);
      this.setResizable(false);
      getContentPane().setLayout(gridBagLayoutContent);
      jLabelSingular.setText(res.getString("JDialogModifyCustomField_Singular_"));
      jLabelPlural.setText(res.getString("JDialogModifyCustomField_Plural_"));
      jTextFieldSingular.setToolTipText(res.getString("JDialogModifyCustomField_Enter_Singular_Name"));
      jTextFieldPlural.setToolTipText(res.getString("JDialogModifyCustomField_Enter_Plural_Name"));

      jPanelButton.setLayout(gridBagLayoutButton);
      jButtonCancel.setText(res.getString("JDialogModifyCustomField_Cancel"));
      jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          jButtonCancel_actionPerformed();
        }
      });
      jButtonOk.setText(res.getString("JDialogModifyCustomField_OK"));
      jButtonOk.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          jButtonOk_actionPerformed();
        }
      });

      jButtonHelp.setMnemonic(res.getString("JDialogModifyCustomField_single_char_3").charAt(0));
		jButtonHelp.setText(res.getString("JDialogModifyCustomField_Help"));
      jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            jButtonHelp_actionPerformed();
         }
      });

      panelFields.add(jLabelSingular, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,12,0,0), 0,0));
      panelFields.add(jTextFieldSingular, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12,12,0,0), 0,0));
      panelFields.add(jLabelPlural, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,12,0,0), 0,0));
      panelFields.add(jTextFieldPlural, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12,12,0,0), 0,0));

      getContentPane().add(panelFields, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0));
		jPanelButton.add(jButtonOk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12,5,12,0), 0, 0));
      jPanelButton.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12,5,12,0), 0, 0));
		jPanelButton.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12,5,12,0), 0, 0));

      getContentPane().add(jPanelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,12), 0,0));
      // Runs after the fields are placed; it reads the label for m_nRow and fills both fields.
      initJTextFields();
      // OK is the default button, so Enter in a text field also triggers it.
      getRootPane().setDefaultButton(jButtonOk);
      // Key presses on the dialog itself map Enter to OK and Escape to Cancel.
      addKeyListener(new KeyAdapter(){
         public void keyPressed(KeyEvent e)
         {
            if (e.getKeyCode()==KeyEvent.VK_ENTER)
               jButtonOk_actionPerformed();
            else if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
               jButtonCancel_actionPerformed();
         }
      });
   }

   /**
    * Checks the singular field first, so if both are blank only the singular message appears,
    * pointing at that field. Trimming makes whitespace-only input count as blank. On a failed
    * check the dialog stays open.
    */
   void jButtonOk_actionPerformed()
   {
      String szSingular = jTextFieldSingular.getText().trim();
      String szPlural = jTextFieldPlural.getText().trim();
      if (szSingular.length() == 0)
      {
         Message.show(this, res.getString("JDialogModifyCustomField_The_Singular_Field_is"), jTextFieldSingular);
         return;
      }
      else if (szPlural.length() == 0)
      {
         Message.show(this, res.getString("JDialogModifyCustomField_The_Plural_Field_is"), jTextFieldPlural);
         return;
      }
      // Values are written only after both checks pass, so a rejected OK leaves the label object
      // unchanged.
      m_cfl.setCustomFieldLabelSingular(szSingular);
      m_cfl.setCustomFieldLabelPlural(szPlural);
      m_bOk = true;
      dispose();
   }

   void initJTextFields()
   {
      m_cfl = m_atmcfd.getCustomFieldLabel(m_nRow);
      // The length-limited documents are installed before setText, so the initial values also go
      // through insertString. A stored label longer than 32 characters is refused with a beep, and
      // that field starts empty.
      jTextFieldSingular.setDocument(new DefaultStyledDocumentModifyCustomLabel(MAXFIELDSIZE));
      jTextFieldPlural.setDocument(new DefaultStyledDocumentModifyCustomLabel(MAXFIELDSIZE));
      jTextFieldSingular.setText(m_cfl.getCustomFieldLabelSingular());
      jTextFieldPlural.setText(m_cfl.getCustomFieldLabelPlural());
   }

   void jButtonCancel_actionPerformed()
   {
      dispose();
   }

	void jButtonHelp_actionPerformed()
   {
      ResourceBundle rbHelp = null;

 		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			rbHelp =  ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception e)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
		}

	 // The owner is a dialog whose own owner is cast to JFrame, and the help page is shown for
	 // that frame under the key IDH_MODIFY_CUSTOM_FIELD_LABEL.
	 BrowserHelper.showHelpPage((JFrame)((JDialog)getOwner()).getOwner(), rbHelp.getString("IDH_MODIFY_CUSTOM_FIELD_LABEL"));
   }

   /**
    * Text document that refuses any insertion that would make its total length exceed
    * nMaxCharacters.
    */
   public class DefaultStyledDocumentModifyCustomLabel extends DefaultStyledDocument
   {
      int nMaxCharacters;

       public DefaultStyledDocumentModifyCustomLabel(int nMaxChars)
       {
          super();
          nMaxCharacters = nMaxChars;
       }

      /**
       * The check uses the total length, not the offset. With 30 characters present, a 2-character
       * insert is accepted (32), but a 3-character paste is refused whole rather than truncated,
       * and the toolkit beeps.
       */
      public void insertString(int offs, String str, AttributeSet a)throws BadLocationException
      {
         if ((getLength() + str.length()) <= nMaxCharacters)
            super.insertString(offs, str, a);
         else
            Toolkit.getDefaultToolkit().beep();
      }
    }
}
