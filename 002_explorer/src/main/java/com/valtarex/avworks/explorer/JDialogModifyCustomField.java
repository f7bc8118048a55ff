/*
 * Shows a modal dialog for editing the singular and plural label of one custom field held by a
 * table model. The constructor casts the model, builds the form in jbInit, and jbInit ends by
 * loading the field's CustomFieldLabel into two text fields through initJTextFields. OK checks
 * that both trimmed texts are non-empty, writes them back into that label object, sets confirmed
 * and closes the dialog. Each text field uses the inner document class, which refuses any insert
 * that would push its length past 32 characters.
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
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/**
 * This class allows the custom field labels to be modifiable
 * on the fly
 */
public class JDialogModifyCustomField extends JDialogCentered
{
	// resource manager
	static ResourceManager resources = ResourceManager.getManager(decode(""));

	// construction/display & control
	JPanel fieldPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JButton helpButton = new JButton();

	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagLayout fieldLayout = new GridBagLayout();
	GridBagLayout contentLayout = new GridBagLayout();

	JLabel singularLabel = new JLabel();
	JTextField singularField = new JTextField();

	JLabel pluralLabel = new JLabel();
	JTextField pluralField = new JTextField();

	/**
	 * Holds the constructor's TableModel after the cast, so the dialog only works with models of
	 * this type.
	 */
	AbstractTableModelCustomFieldDatastore datastore;
	int fieldIndex = 0;
	/**
	 * Filled by initJTextFields and written to only by a successful OK.
	 */
	CustomFieldLabel customFieldLabel;
	/**
	 * Becomes true only on the OK path, so it stays false after Cancel, Escape or closing the
	 * window.
	 */
	boolean confirmed = false;

	public JDialogModifyCustomField(Dialog owner, TableModel datastore, int fieldIndex)
		throws ExceptionConstructorFailed
	{
		// The true flag makes the dialog modal; the empty title is replaced in jbInit.
		super(owner, "", true);
		try
		{
			// If the model is of another type this cast throws, and the catch below shows the
			// error message and logs it instead of building the form.
			this.datastore = (AbstractTableModelCustomFieldDatastore) datastore;
			this.fieldIndex = fieldIndex;
			jbInit();

			// Runs after jbInit so that all three buttons are already in the panel.
			ButtonPanel.equalize(buttonPanel);

			pack();
			singularField.requestFocus();
		}
		catch (Exception e)
		{
			Message.show(this, resources.getString(decode("")));
			Trace.logError(decode(""),
				new StringBuffer().append(decode("")).append(e.getMessage()).toString());
		}

		// Sits outside the try, so it runs whether or not setup succeeded.
		new Patch().fixNonResizableDlg(this);
	}

	void jbInit() throws Exception
	{
		fieldPanel.setLayout(fieldLayout);
		setResizable(false);
		setTitle(resources.getString(decode("")));
		getContentPane().setLayout(contentLayout);

		singularLabel.setText(resources.getString(decode("")));

		pluralLabel.setText(resources.getString(decode("")));

		singularField.setPreferredSize(new Dimension(100, 21));
		singularField.setToolTipText(resources.getString(decode("")));

		pluralField.setPreferredSize(new Dimension(100, 21));
		pluralField.setToolTipText(resources.getString(decode("")));

		buttonPanel.setLayout(buttonLayout);

		cancelButton.setText(resources.getString(decode("")));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed();
			}
		});

		okButton.setText(resources.getString(decode("")));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOk_actionPerformed();
			}
		});

		// Uses the first character of the resource string as the mnemonic; an empty string would
		// throw here and end in the constructor's catch.
		helpButton.setMnemonic(resources.getString(decode("")).charAt(0));
		helpButton.setText(resources.getString(decode("")));
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed();
			}
		});

		// put everything together, first the panel, then the buttons
		fieldPanel.add(singularLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		// Only the text-field column has weightx 1.0, so it takes any extra width while the labels
		// keep their size.
		fieldPanel.add(singularField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));

		fieldPanel.add(pluralLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		fieldPanel.add(pluralField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));

		getContentPane().add(fieldPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0));

		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 5, 12, 0), 0, 0));
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 5, 12, 0), 0, 0));
		buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 5, 12, 0), 0, 0));

		getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));

		// Must come after the fields are created and placed, since it swaps their documents and
		// fills them.
		initJTextFields();

		// Pressing Enter inside a text field triggers OK through the root pane's default button.
		getRootPane().setDefaultButton(okButton);
		// The listener is on the dialog itself, so it only sees keys while the dialog, not a
		// child, has focus.
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					jButtonOk_actionPerformed();
				}

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					jButtonCancel_actionPerformed();
				}
			}
		});
	}

	void jButtonOk_actionPerformed()
	{
		// Trimming makes input of only spaces count as empty, e.g. "  Size " is stored as "Size".
		String singular = singularField.getText().trim();
		String plural = pluralField.getText().trim();

		if (singular.length() == 0)
		{
			// The dialog stays open after either message, so the user can correct the named field.
			Message.show(this, resources.getString(decode("")), singularField);
		}
		else if (plural.length() == 0)
		{
			Message.show(this, resources.getString(decode("")), pluralField);
		}
		else
		{
			// Writes into the object returned by getCustomFieldLabel, so callers see the new text
			// through that object.
			customFieldLabel.setCustomFieldLabelSingular(singular);
			customFieldLabel.setCustomFieldLabelPlural(plural);

			confirmed = true;
			dispose();
		}
	}

	void initJTextFields()
	{
		// fieldIndex chooses which custom field's label is edited.
		customFieldLabel = datastore.getCustomFieldLabel(fieldIndex);

		// The documents are set before setText, so the loaded text must already fit the limit: a
		// stored 40-character label fails the length check, the field stays empty and the toolkit
		// beeps.
		singularField.setDocument(
			new DefaultStyledDocumentModifyCustomLabel(32));
		pluralField.setDocument(
			new DefaultStyledDocumentModifyCustomLabel(32));

		singularField.setText(customFieldLabel.getCustomFieldLabelSingular());
		pluralField.setText(customFieldLabel.getCustomFieldLabelPlural());
	}

	void jButtonCancel_actionPerformed()
	{
		// Closes without touching customFieldLabel, leaving confirmed false.
		dispose();
	}

	void jButtonHelp_actionPerformed()
	{
		ResourceBundle rb = null;
		try
		{
			Trace.logInfo(
				decode(""), decode(""));
			// A failed lookup is logged in the catch and the method still goes on to the browser
			// call.
			rb = ResourceBundle.getBundle(decode(""));
			Trace.logInfo(
				decode(""), decode(""));
		}
		catch (Exception e)
		{
			Trace.logError(
				decode(""), decode(""));
		}

		// Expects the owner of this dialog's owner to be a JFrame, which is the frame passed to
		// the browser helper.
		BrowserHelper.showHelpPage((JFrame) ((JDialog) this.getOwner()).getOwner(),
			rb.getString(decode("")));
	}
	
    
    // XORs each character with a key that cycles through five values
    private static String decode(String s) {
        // Works on a copy of the characters and returns a new String.
        char[] ac = s.toCharArray();
        for (int i = 0, j = ac.length; i < j; i++)
        {
            int key;
            // The key depends only on the position: index 7 gives 7 % 5 = 2 and key 68. Because
            // XOR is its own inverse, decoding a result a second time restores the input.
            switch (i % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 48;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }

        return new String(ac);
    }

	public class DefaultStyledDocumentModifyCustomLabel extends DefaultStyledDocument
	{
		/**
		 * The limit counts characters across the whole document, not per insert.
		 */
		int maxLength;
		public DefaultStyledDocumentModifyCustomLabel(int maxLength)
		{
			super();
			this.maxLength = maxLength;
		}

		/**
		 * Called when text is added to the document
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			// only allow text if the combined length will not exceed the maximum length
			if ((getLength() + str.length()) <= maxLength)
			{
				// Inserts are all-or-nothing: with 30 characters present, pasting 3 gives 33 > 32,
				// so nothing is inserted and only a beep occurs.
				super.insertString(offs, str, a);
			}
			else java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}
}
