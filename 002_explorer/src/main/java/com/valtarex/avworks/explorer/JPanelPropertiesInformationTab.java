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

/**
 * This class implements the information properties tab page for the Properties
 * property sheet.
 */
public class JPanelPropertiesInformationTab extends JPanel implements InterfacePropertySheetPanel
{
	// Resource manager
	static ResourceManager resources = ResourceManager.getManager(decodeText(""));

	// Panel
	JPanel contentPanel = new JPanel();
	GridBagLayout contentLayout = new GridBagLayout();
	GridBagLayout outerLayout = new GridBagLayout();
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

	// Property sheet dialog
	protected JDialogPropertySheet propertySheet;

	// Unit info
	private UnitInfo unitInfo = null;

	// Modified flag
	private boolean modified = false;

	// Change pending flag
	private boolean changePending = false;

	// Initialized flag
	private boolean initialized = false;

	/**
	 * Constructor for initializing this class.
	 *
	 * @param propertySheet the property sheet that owns this page
	 * @param unitInfo the unit info
	 */
	public JPanelPropertiesInformationTab(JDialogPropertySheet propertySheet, UnitInfo unitInfo) throws ExceptionConstructorFailed
	{
		super();

		if (!AbstractTableModelUnitList.bypass)
		{
			// Verify passed objects
			if (propertySheet != null && unitInfo != null)
			{
				// Perform gui initialization
				try
				{
					jbInit();
				}
				catch (Exception e)
				{
					Trace.logError(decodeText(""), decodeText(""));
					throw new ExceptionConstructorFailed();
				}

				// Save passed objects
				this.propertySheet = propertySheet;
				this.unitInfo = unitInfo;
				return;
			}
			Trace.logError(decodeText(""), decodeText(""));
		}
		Message.show(this, resources.getString(decodeText("")));
		throw new ExceptionConstructorFailed();
	}

	/**
	 * This method performs component initialization.
	 */
	void jbInit() throws Exception
	{
		// Set the panel's layout manager
		contentPanel.setLayout(contentLayout);
		this.setLayout(outerLayout);

		// Initialize labels
		descriptionLabel.setText(resources.getString(decodeText("")));
		descriptionArea.setText(decodeText(""));
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionScroll.setPreferredSize(new Dimension(100, 40));
		contactLabel.setText(resources.getString(decodeText("")));
		contactArea.setText(decodeText(""));
		contactArea.setLineWrap(true);
		contactArea.setWrapStyleWord(true);
		contactPhoneField.setPreferredSize(new Dimension(100, 21));
		contactPhoneField.setText(resources.getString(decodeText("")));
		contactPhoneLabel.setText(resources.getString(decodeText("")));
		commentLabel.setText(resources.getString(decodeText("")));
		commentArea.setText(decodeText(""));
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		contactScroll.setPreferredSize(new Dimension(100, 40));
		commentScroll.setPreferredSize(new Dimension(100, 60));

		// Add the panel
		this.add(contentPanel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

		// Add components to content panel
		contentPanel.add(descriptionLabel, new GridBagConstraints(0,0,2,1,0.5,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,11,6,11), 0, 0));
		contentPanel.add(descriptionScroll, new GridBagConstraints(0,1,2,1,0.5,0.5,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,11,12,11), 0, 0));
		descriptionScroll.getViewport().add(descriptionArea, null);
		contentPanel.add(contactLabel, new GridBagConstraints(0,2,2,1,0.5,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,11,6,11), 0, 0));
		contentPanel.add(contactScroll, new GridBagConstraints(0,3,2,1,0.5,0.5,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,11,12,11), 0, 0));
		contactScroll.getViewport().add(contactArea, null);
		contentPanel.add(contactPhoneField, new GridBagConstraints(0,5,1,1,0.5,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,11,12,11), 0, 0));
		contentPanel.add(contactPhoneLabel, new GridBagConstraints(0,4,1,1,0.5,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,11,6,11), 0, 0));
		contentPanel.add(commentLabel, new GridBagConstraints(0,6,1,1,0.5,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,11,6,11), 0, 0));
		contentPanel.add(commentScroll, new GridBagConstraints(0,7,1,1,0.5,0.5,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,11,12,11), 0, 0));
		commentScroll.getViewport().add(commentArea, null);
	}

	/**
	 * This method is called when the property sheet dialog is initialized.
	 * It fills the controls from the unit info and sets the initialized flag.
	 *
	 * @return true since initialization was done.
	 */
	public boolean onInit()
	{
		// Use the text field's font for the text areas
		Font font = contactPhoneField.getFont();
		commentArea.setFont(font);
		contactArea.setFont(font);
		descriptionArea.setFont(font);

		// Initialize controls
		descriptionArea.setText(unitInfo.getDescription());
		contactArea.setText(unitInfo.getContact());
		contactPhoneField.setText(unitInfo.getContactPhone());
		commentArea.setText(unitInfo.getComment());

		// Add document listeners so that when the controls change, we can enable the apply button
		DocumentListener listener = new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				boolean pending = changePending;
				if(!AbstractTableModelUnitList.bypass && !pending)
				{
					propertySheet.setApplyButtonEnabled(true);
					changePending = true;
				}
			}
			public void removeUpdate(DocumentEvent e)
			{
				boolean pending = changePending;
				if(!AbstractTableModelUnitList.bypass && !pending)
				{
					propertySheet.setApplyButtonEnabled(true);
					changePending = true;
				}
			}
			public void changedUpdate(DocumentEvent e)
			{
			}
		};

		// Add document listener to controls that we care about
		descriptionArea.getDocument().addDocumentListener(listener);
		contactArea.getDocument().addDocumentListener(listener);
		contactPhoneField.getDocument().addDocumentListener(listener);
		commentArea.getDocument().addDocumentListener(listener);

		// Set the initialized flag
		initialized = true;
		return true;
	}

	/**
	 * This method is called when this page becomes active.
	 */
	public void onSetActive()
	{
	}

	/**
	 * This method is called when the ok button is clicked.  It applies
	 * the pending changes.
	 *
	 * @return true if the changes were applied.
	 */
	public boolean onOk()
	{
		return applyChanges();
	}

	/**
	 * This method applies the changes to the database and cache.
	 *
	 * @return true if the changes were applied.
	 */
	private boolean applyChanges()
	{
		boolean bypass = AbstractTableModelUnitList.bypass;
		boolean changeRequired,bb;

		try
		{
			// If nothing is pending, don't do anything
			if(!bypass)
			{
				if(!changePending)
				{
					return true;
				}
			}

			// Initialize variables
			changeRequired = false;
			StringBuffer sb = new StringBuffer();

			// If appliance, build Appliance command
			if(!bypass)
			{
				if(unitInfo.isAppliance())
				{
					// Build Appliance command
					sb.append(decodeText(""));
				}
				else
				{
					// Build Server command
					sb.append(decodeText(""));
				}
			}
			if(bypass)
			{
				sb.append(decodeText(""));
			}

			// Check the description
			String desc = descriptionArea.getText().trim();
			if(!bypass && !desc.equals(unitInfo.getDescription()))
			{
				if(!bypass)
				{
					// Add entry to sql statement
					if(changeRequired)
					{
						sb.append("");
					}
					sb.append(decodeText(""));
					sb.append(SqlCmd.quote(desc));
					changeRequired = true;
				}
			}

			// Check the contact information
			String contact = contactArea.getText().trim();
			if(!bypass && !contact.equals(unitInfo.getContact()))
			{
				if(!bypass)
				{
					// Add entry to sql statement
					if(changeRequired)
					{
						sb.append("");
					}
					sb.append(decodeText(""));
					sb.append(SqlCmd.quote(contact));
					changeRequired = true;
				}
			}

			// Check the contact phone
			String phone = contactPhoneField.getText().trim();
			if(!bypass && !phone.equals(unitInfo.getContactPhone()))
			{
				if(!bypass)
				{
					// Add entry to sql statement
					if(changeRequired)
					{
						sb.append("");
					}
					sb.append(decodeText(""));
					sb.append(SqlCmd.quote(phone));
					changeRequired = true;
				}
			}

			// Check the comment
			String comment = commentArea.getText().trim();
			bb = comment.equals(unitInfo.getComment());
			if(!bypass && !bb)
			{
				if(!bypass)
				{
					// Add entry to sql statement
					if(changeRequired)
					{
						sb.append("");
					}
					sb.append(decodeText(""));
					sb.append(SqlCmd.quote(comment));
					changeRequired = true;
				}
			}

			// If something changed, do the update
			if(!bypass && changeRequired)
			{
				// Finish building command and execute it
				sb.append(decodeText(""));
				sb.append(unitInfo.getID());
				sb.append("");
				String sql = sb.toString();
				Trace.logInfo(decodeText(""), decodeText("") + sql);

				// Execute the update statement
				DatabaseSession.executeUpdate(sql);
				modified = true;

				// Update unitInfo
				unitInfo.setDescription(desc);
				unitInfo.setContact(contact);
				unitInfo.setContactPhone(phone);
				unitInfo.setComment(comment);

				// Fire the change
				Trace.logInfo(decodeText(""), decodeText(""));
				fireDbaseModifyEvent();
			}

			// Reset the change pending flag
			if(!bypass)
			{
				changePending = false;
				bb = true;
			}
			return bb;
		}
		catch(Exception e)
		{
			Trace.logError(decodeText(""), decodeText(""), e);
			Message.show(this, resources.getString(decodeText("")));
			return false;
		}
	}

	/**
	 * This method is called when the property sheet dialog is being destroyed.
	 */
	public void onDestroy()
	{
		// If the unit has not been stored in the property sheet yet, fire the modify event
		String key = decodeText("");
		key = key + unitInfo.getName();
		UnitInfo ui = (UnitInfo)propertySheet.getValue(key);
		if (ui == null)
		{
			fireDbaseModifyEvent();
		}
	}

	/**
	 * This method is called when the apply button is clicked.
	 *
	 * @return true if the changes were applied.
	 */
	public boolean onApply()
	{
		return applyChanges();
	}

	/**
	 * This method is called when the help button is clicked.
	 */
	public void onHelp()
	{
		ResourceBundle bundle = null;

		// Load the resource bundle
		try
		{
			Trace.logInfo(decodeText(""), decodeText(""));
			bundle = ResourceBundle.getBundle(decodeText(""));
			Trace.logInfo(decodeText(""), decodeText(""));
		}
		catch (Exception e)
		{
			Trace.logError(decodeText(""), decodeText(""));
		}

		// Show help topic
		BrowserHelper.showHelpPage((JFrame)propertySheet.getOwner(), bundle.getString(decodeText("")));
	}

	/**
	 * This method determines whether or not the fields are valid.
	 *
	 * @return true if all the tab page's fields are valid.
	 */
	public boolean isPageValid()
	{
		String value;
		boolean bypass = AbstractTableModelUnitList.bypass;

		value = descriptionArea.getText().trim();

		if(!bypass)
		{
			// Check the description string length
			if(!value.equals(unitInfo.getDescription()) && value.length() > 128)
			{
				Message.show(this, resources.getString(decodeText("")));
				descriptionArea.grabFocus();
				return false;
			}

			// Check the contact name string length
			value = contactArea.getText().trim();
			if(!value.equals(unitInfo.getContact()) && value.length() > 128)
			{
				Message.show(this, resources.getString(decodeText("")));
				contactArea.grabFocus();
				return false;
			}

			// Check the contact phone string length
			value = contactPhoneField.getText().trim();
			if(!value.equals(unitInfo.getContactPhone()) && value.length() > 64)
			{
				Message.show(this, resources.getString(decodeText("")));
				contactPhoneField.grabFocus();
				return false;
			}

			// Check the comment string length
			value = commentArea.getText().trim();
			if(!value.equals(unitInfo.getComment()) && value.length() > 256)
			{
				Message.show(this, resources.getString(decodeText("")));
				commentArea.grabFocus();
				return false;
			}
			return true;
		}
		return value.equals(unitInfo.getComment());
	}

	/**
	 * This method gets the tab page's title.
	 *
	 * @return the tab page's title.
	 */
	public String getTitle()
	{
		return resources.getString(decodeText(""));
	}

	/**
	 * This method gets the tab page's tooltip.
	 *
	 * @return the tab page's tooltip.
	 */
	public String getTooltip()
	{
		return resources.getString(decodeText(""));
	}

	/**
	 * This method gets the tab page's icon.  If no icon is used, then
	 * this method can return null.
	 *
	 * @return the tab page's icon.
	 */
	public ImageIcon getIcon()
	{
		return null;
	}

	/**
	 * This method posts a database update event.
	 */
	private void fireDbaseModifyEvent()
	{
		String key;

		// Build the property sheet key
		key = decodeText("");
		key = key + unitInfo.getName();

		// Post the event and set the property sheet value if modified
		boolean bypass = AbstractTableModelUnitList.bypass;
		JPanelPropertiesInformationTab jpi = this;
		if(!bypass)
		{
			if(!modified)
			{
				return;
			}
			AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unitInfo);
			propertySheet.putValue(key, unitInfo);
			jpi = this;
		}
		jpi.modified = false;
	}

	/**
	 * This method decrypts and returns the input string.
	 *
	 * @param string is the string to be decrypted.
	 * @return the decrypted string.
	 */
	private static String decodeText(String string)
	{
		char[] c = string.toCharArray();
		int i = 0,len = c.length;
		while (i < len)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 76;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 7;
					break;
			}
			c[i] = (char)(c[i] ^ key);
			i++;
		}
		return new String(c);
	}
}
