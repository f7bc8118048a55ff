/*
 * Warns the user before selected units are deleted or removed, and records whether they chose
 * Delete, Remove or Cancel. The constructor first builds the component tree through jbInit. It
 * then fills four wrapping labels from resource format strings, using names that depend on the
 * unit type and on whether more than one unit is selected. Button and key listeners call back into
 * the package-private handlers, which set the canceled and removeSelected flags and dispose the
 * dialog. Callers read wasCanceled, isRemoveSelected and isDeleteServersChecked once the dialog
 * has closed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogDeleteRemoveUnitsWarning extends JDialogCentered
{

	/**
	 * Constructs a warning dialog for the deletion or removal of the specified 
	 * number of units of the specified type.
	 */
	public JDialogDeleteRemoveUnitsWarning(Frame frame, int numberOfUnitsSelected, int typeOfUnitsSelected,
			String unitsSelectedDescription) throws ExceptionConstructorFailed
	{
		super(frame, resources.getString(zkmToString("")), true);
		try
		{
			// Any failure while building components is reported only as
			// ExceptionConstructorFailed; the original exception is not attached to it.
			jbInit();
		}
		catch (Exception e)
		{
			throw new ExceptionConstructorFailed();
		}
		pack();
		// For TYPE_SERVER the checkbox is hidden and keeps its default unselected state; any other
		// type shows it ticked, so isDeleteServersChecked returns true unless the user clears it.
		if (typeOfUnitsSelected == TYPE_SERVER)
		{
			deleteServersCheckBox.setVisible(false);
		}
		else
		{
			deleteServersCheckBox.setVisible(true);
			deleteServersCheckBox.setSelected(true);
		}
		
		// Use resource strings to build appropriate warning message
		
		String warningMessageFormat = resources.getString(zkmToString(""));
		String removeInfoMessageFormat = resources.getString(zkmToString(""));
		String serverWarningMessageFormat = resources.getString(zkmToString(""));		
		String countLabelFormat = resources.getString(zkmToString(""));
		
		String unitName  = unitsSelectedDescription;
		String unitName2 = unitsSelectedDescription;
		// The count is passed as text rather than as a number, so MessageFormat inserts it without
		// locale grouping: 1500 stays "1500" instead of becoming "1,500".
		String unitCount = "" + numberOfUnitsSelected;
		String unitlabel = "";
		
		// Only counts above one take the first branch, so a count of 0 or 1 gets the same label as
		// a single unit.
		if (numberOfUnitsSelected > 1)
		{
			unitlabel = resources.getString(zkmToString(""));
		}
		else
		{
			unitlabel = resources.getString(zkmToString(""));
		}
		
		String appLabel1 = "";
		String appLabel2 = "";
		String appLabel3 = "";
		String appLabel4 = "";
		
		// All four name slots receive the same name but feed different formats below. An
		// unrecognised type code shows an error message and aborts construction.
		if (typeOfUnitsSelected == TYPE_APPLIANCE)
		{
			if (numberOfUnitsSelected > 1)
			{
				appLabel1 = BrandingInfo.getApplianceNamePlural();
				appLabel2 = BrandingInfo.getApplianceNamePlural();
				appLabel3 = BrandingInfo.getApplianceNamePlural();
				appLabel4 = BrandingInfo.getApplianceNamePlural();
			}
			else
			{
				appLabel1 = BrandingInfo.getApplianceNameSingular();
				appLabel2 = BrandingInfo.getApplianceNameSingular();
				appLabel3 = BrandingInfo.getApplianceNameSingular();
				appLabel4 = BrandingInfo.getApplianceNameSingular();
			}
		}
		else if (typeOfUnitsSelected == TYPE_SERVER)
		{
			if (numberOfUnitsSelected > 1)
			{
				appLabel1 = BrandingInfo.getServerNamePlural();
				appLabel2 = BrandingInfo.getServerNamePlural();
				appLabel3 = BrandingInfo.getServerNamePlural();
				appLabel4 = BrandingInfo.getServerNamePlural();
			}
			else
			{
				appLabel1 = BrandingInfo.getServerNameSingular();
				appLabel2 = BrandingInfo.getServerNameSingular();
				appLabel3 = BrandingInfo.getServerNameSingular();
				appLabel4 = BrandingInfo.getServerNameSingular();
			}
		}
		else if (typeOfUnitsSelected == TYPE_UNIT)
		{
			if (numberOfUnitsSelected > 1)
			{
				appLabel1 = resources.getString(zkmToString(""));
				appLabel2 = resources.getString(zkmToString(""));
				appLabel3 = resources.getString(zkmToString(""));
				appLabel4 = resources.getString(zkmToString(""));
			}
			else
			{
				appLabel1 = resources.getString(zkmToString(""));
				appLabel2 = resources.getString(zkmToString(""));
				appLabel3 = resources.getString(zkmToString(""));
				appLabel4 = resources.getString(zkmToString(""));
			}
		}
		else
		{
			Message.show(frame, resources.getString(zkmToString("")));
			throw new ExceptionConstructorFailed();
		}
		
		// Array position is the MessageFormat argument index. In the warning format, {0} is the
		// type name, {1} the count label and {2} the caller's description. The count format gets
		// the number as {0} and the type name as {1}, so for 3 appliances it receives "3" and the
		// plural appliance name.
		Object[] warningArgs = {appLabel1, unitlabel, unitName};
		Object[] removeArgs =  {unitName2, appLabel2};
		Object[] unitArgs =    {appLabel3};
		Object[] countArgs =   {unitCount, appLabel4};

		String warningMessage = MessageFormat.format(warningMessageFormat, warningArgs);
		String removeInfoMessage = MessageFormat.format(removeInfoMessageFormat, removeArgs);
		String unitMessage = MessageFormat.format(serverWarningMessageFormat, unitArgs);
		String countMessage = MessageFormat.format(countLabelFormat, countArgs);
		
		warningLabel.setText(warningMessage);
		unitTypeLabel.setText(unitMessage);		
		removeInfoLabel.setText(removeInfoMessage);
		countLabel.setText(countMessage);
		try
		{
			// If the icon resource cannot be loaded, the exception is swallowed and the dialog
			// shows no icon.
			ImageIcon warningIcon = new ImageIcon(this.getClass()
					.getResource(zkmToString("")));
			iconLabel.setIcon(warningIcon);
		}
		catch (Exception e)
		{}
		
		// The texts and the checkbox visibility are set after the first pack, so this second pack
		// resizes the dialog to fit them.
		pack();
		new Patch().fixNonResizableDlg(this);
		
	}
	
	/**
	 * Places the icon in the top-left cell and the message panel to its right, where it takes all
	 * extra space. The three buttons sit in a row below, spanning both columns. Message rows from
	 * top to bottom are the warning, the unit type text, the indented checkbox, the remove info
	 * and the count. The numbers are GridBagConstraints values: anchor 15 is SOUTH, 18 NORTHWEST
	 * and 12 NORTHEAST; fill 1 is BOTH and 2 HORIZONTAL. Cancel is the default button, so Enter
	 * cancels rather than deletes.
	 */
	void jbInit() throws Exception
	{
	    buttonPanel.setLayout(buttonPanelLayout);
	    // The mnemonic is the first character of its resource text, so that text must not be
	    // empty; otherwise charAt throws and construction fails.
	    deleteButton.setMnemonic(resources.getString(zkmToString("")).charAt(0));
		deleteButton.setText(resources.getString(zkmToString("")));
		deleteButton.addActionListener(new com.valtarex.avworks.explorer.DeleteActionListener(this));
		removeButton.setActionCommand(resources.getString(zkmToString("")));
		removeButton.setMnemonic(resources.getString(zkmToString("")).charAt(0));
		removeButton.setText(resources.getString(zkmToString("")));
		removeButton.addActionListener(new com.valtarex.avworks.explorer.RemoveActionListener(this));
		messagePanel.setLayout(messagePanelLayout);
		iconPanel.setLayout(iconPanelLayout);
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    setResizable(false);
	    getContentPane().setLayout(contentLayout);
	    this.addKeyListener(new com.valtarex.avworks.explorer.KeyHandler(this));
	    // The checkbox label is a format whose {0} receives the plural server name.
	    String serverPlural = MessageFormat.format(resources.getString(zkmToString("")), BrandingInfo.getServerNamePlural());
		deleteServersCheckBox.setText(serverPlural);
		cancelButton.setText(resources.getString(zkmToString("")));
		cancelButton.addActionListener(new com.valtarex.avworks.explorer.CancelActionListener(this));
		mainPanel.setLayout(mainLayout);
		this.getContentPane().add(mainPanel, zkmToString(""));
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
				15, 0, 
	              new Insets(0, 0, 0, 0), 0, 0));
	    mainPanel.add(messagePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 
	              12, 1, 
	              new Insets(0, 0, 0, 0), 0, 0));
	    mainPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
	              18, 0, 
	              new Insets(0, 0, 0, 0), 0, 0));
	    buttonPanel.add(deleteButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
	              15, 0, 
	              new Insets(17, 0, 11, 5), 0, 0));
	    buttonPanel.add(removeButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
	              15, 0, 
	              new Insets(17, 0, 11, 5), 0, 0));
	    buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
	              15, 0, 
	              new Insets(17, 0, 11, 0), 0, 0));
	    messagePanel.add(warningLabel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
              18, 2, 
              new Insets(12, 0, 0, 11), 0, 0));	    
	    messagePanel.add(unitTypeLabel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
	            18, 2, 
	            new Insets(11, 0, 0, 11), 0, 0));	    
	    messagePanel.add(deleteServersCheckBox,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
              18, 2, 
              new Insets(11, 11, 0, 11), 0, 0));	    
	    messagePanel.add(removeInfoLabel,  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
              18, 2, 
              new Insets(11, 0, 0, 11), 0, 0));
	    messagePanel.add(countLabel,  new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 
	            18, 2, 
	            new Insets(11, 0, 0, 11), 0, 0));
    iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
              18, 0, 
              new Insets(12, 12, 0, 11), 0, 0));
		getRootPane().setDefaultButton(cancelButton);
	}
	
	/**
	 * Remove counts as a confirmation, so canceled is cleared as well as removeSelected being set.
	 */
	void jButtonRemove_actionPerformed(ActionEvent e)
	{
		canceled = false;
		removeSelected = true;
		this.dispose();
	}
	
	/**
	 * Delete clears canceled but leaves removeSelected false, which is how callers tell it apart
	 * from Remove.
	 */
	void jButtonDelete_actionPerformed(ActionEvent e)
	{
		canceled = false;
		this.dispose();
	}
	
	/**
	 * Reads the checkbox itself, which keeps its state after dispose; for server dialogs it stays
	 * unselected.
	 */
	public boolean isDeleteServersChecked()
	{
		return deleteServersCheckBox.isSelected();
	}
	
	/**
	 * The flag starts true, so closing by Cancel, by Escape or by the window's close control all
	 * read as canceled.
	 */
	public boolean wasCanceled()
	{
		return canceled;
	}
	
	public boolean isRemoveSelected()
	{
		return removeSelected;
	}
	
	void this_keyPressed(KeyEvent ke)
	{
		int key = ke.getKeyCode();
		boolean ctrlDown = ke.isControlDown();
		// A press with Ctrl, Alt or Shift held is ignored, so only a bare Escape closes the
		// dialog, and closing this way leaves canceled true.
		if (ctrlDown)
		{
			return;
		}
		if (ke.isAltDown())
		{
			return;
		}
		if (ke.isShiftDown())
		{
			return;
		}
		if (key == KeyEvent.VK_ESCAPE)
		{
			this.dispose();
		}
	}
	
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}
	
	// Decodes an obfuscated string constant by XOR with a repeating five-value key
	private static String zkmToString(String s)
	{
		// The output has the same length as the input, and since XOR undoes itself, passing a
		// result through again returns the original text.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char c = chars[index];
			int key;
			switch (index % 5)
			{
				case 0:
					key = 77;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 123;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
	
	/**
	 * Components are created at field initialisation, before the constructor body runs, so jbInit
	 * can lay them out and the constructor can then fill them.
	 */
	JPanel mainPanel = new JPanel();
	JPanel messagePanel = new JPanel();
	JPanel iconPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JButton deleteButton = new JButton();
	JButton removeButton = new JButton();
	JLabel iconLabel = new JLabel();
	JWrappingLabel warningLabel = new JWrappingLabel();
	JWrappingLabel unitTypeLabel = new JWrappingLabel();
	JWrappingLabel removeInfoLabel = new JWrappingLabel();
	JWrappingLabel countLabel =  new JWrappingLabel();
	JCheckBox deleteServersCheckBox = new JCheckBox();
	JButton cancelButton = new JButton();
	BorderLayout contentLayout = new BorderLayout();
	GridBagLayout messagePanelLayout = new GridBagLayout();
	GridBagLayout iconPanelLayout = new GridBagLayout();
	GridBagLayout buttonPanelLayout = new GridBagLayout();
	GridBagLayout mainLayout = new GridBagLayout();

	/**
	 * These are the accepted values for typeOfUnitsSelected; any other value makes the constructor
	 * show an error and throw.
	 */
	public static int TYPE_APPLIANCE = 1;
	public static int TYPE_SERVER = 2;
	public static int TYPE_UNIT = 3;
	
	/**
	 * These result flags are written only by the Delete and Remove handlers and read through the
	 * public getters.
	 */
	private boolean canceled = true;
	private boolean removeSelected = false;
	/**
	 * Being static, it is set up when the class loads, before the constructor's super call reads
	 * the title from it.
	 */
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));

}
