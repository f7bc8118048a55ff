/*
 * Builds a modal dialog that warns before one or more units are deleted and offers Delete, Remove
 * or a closing button. The constructor lays out the components through jbInit. It then picks
 * singular or plural wording from the count and type, fills four wrapped labels from resource
 * patterns with MessageFormat, loads an icon and packs again. The button handlers only set two
 * flags and dispose the dialog, so callers read wasCanceled, isRemoveSelected and
 * isDeleteServersChecked after the modal dialog has closed. Every resource key, the icon path and
 * the content constraint pass through decodeText first.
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
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog to confirm the deletion of one or more units and allow removal instead.
 */
public class JDialogDeleteRemoveUnitsWarning extends JDialogCentered
{
	/**
	 * One static manager is shared by all instances; it is looked up with a decoded name when the
	 * class loads.
	 */
	static ResourceManager resourceManager =
		ResourceManager.getManager(decodeText(""));
		
	BorderLayout contentLayout = new BorderLayout();
	GridBagLayout mainLayout = new GridBagLayout();
	JPanel mainPanel = new JPanel();
    JPanel textPanel = new JPanel();
    JPanel iconPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    JButton deleteButton = new JButton();
    JButton removeButton = new JButton();
    GridBagLayout textPanelLayout = new GridBagLayout();
    GridBagLayout iconPanelLayout = new GridBagLayout();
    JLabel iconLabel = new JLabel();
    
    // Warning message lines
    JWrappingLabel summaryLabel = new JWrappingLabel();
    JWrappingLabel firstDetailLabel = new JWrappingLabel();
    JWrappingLabel secondDetailLabel = new JWrappingLabel();
    JWrappingLabel thirdDetailLabel = new JWrappingLabel();
    JCheckBox deleteServersCheckBox = new JCheckBox();

    JButton okButton = new JButton();
	
    /**
     * These are the only type codes the constructor accepts; any other value makes it show a
     * message and throw.
     */
    public static int TYPE_APPLIANCE = 1;
    public static int TYPE_SERVER = 2;
    public static int TYPE_UNIT = 3;
    
	/**
	 * Starts true, so any close other than Delete or Remove (the OK button, Escape or the window
	 * close box) reports a cancel.
	 */
	private boolean canceled = true;
	private boolean removeSelected = false;
    


	/**
	 * nCount picks the singular or plural wording, type picks the name source, and unitName fills
	 * the summary and second detail patterns; failures during layout or an unknown type surface as
	 * ExceptionConstructorFailed.
	 */
	public JDialogDeleteRemoveUnitsWarning(Frame paramFrame, int nCount, int type, String unitName)
			throws ExceptionConstructorFailed
	{
		super(paramFrame, resourceManager.getString(decodeText("")), true);
		
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			throw new ExceptionConstructorFailed();
		}

		// The first pack sizes the empty layout; a second pack after the texts are set resizes the
		// dialog for the wrapped labels.
		pack();

        // Determine whether the number of units is singular or plural
        String applianceName = "";
		String applianceNameWithCommas = "";
        String applianceNameString = "";
        String applianceString = "";
        StringBuffer buffer = new StringBuffer();
        String plural = "";
        // The count is passed to MessageFormat as text, so a value such as 1200 appears as "1200"
        // and not with locale grouping.
        String nCountString = buffer.append(nCount).toString();

       	// For servers the box is hidden and keeps the JCheckBox default of unselected, so
       	// isDeleteServersChecked returns false; for other types it is shown and preselected.
       	if (type == TYPE_SERVER)
		{
			deleteServersCheckBox.setVisible(false);
		}
		else
		{
			deleteServersCheckBox.setVisible(true);
			deleteServersCheckBox.setSelected(true);
		}
        
		// Only counts above one are plural: nCount 3 takes the first branch, while 1, 0 or a
		// negative count takes the singular one.
		if(nCount > 1)
		{
			plural = resourceManager.getString(decodeText(""));
		}
		else
			plural = resourceManager.getString(decodeText(""));
	
		// Choose the unit name matching the type and count
		if(type==TYPE_APPLIANCE)
		{
			// Appliance and server names come from BrandingInfo, while plain units use resource
			// strings; the same count test as above chooses the form.
			if(nCount > 1)
			{
				applianceName = BrandingInfo.getApplianceNamePlural();
				applianceNameString = BrandingInfo.getApplianceNamePlural();
				applianceNameWithCommas = BrandingInfo.getApplianceNamePlural();
				applianceString = BrandingInfo.getApplianceNamePlural();
			}
			else
			{
				applianceName = BrandingInfo.getApplianceNameSingular();
				applianceNameString = BrandingInfo.getApplianceNameSingular();
				applianceNameWithCommas = BrandingInfo.getApplianceNameSingular();
				applianceString = BrandingInfo.getApplianceNameSingular();
			}
		}
		
		if(type==TYPE_SERVER)
		{
			if(nCount > 1)
			{
				applianceName = BrandingInfo.getServerNamePlural();
				applianceNameString = BrandingInfo.getServerNamePlural();
				applianceNameWithCommas = BrandingInfo.getServerNamePlural();
				applianceString = BrandingInfo.getServerNamePlural();
			}
			else
			{
				applianceName = BrandingInfo.getServerNameSingular();
				applianceNameString = BrandingInfo.getServerNameSingular();
				applianceNameWithCommas = BrandingInfo.getServerNameSingular();
				applianceString = BrandingInfo.getServerNameSingular();
			}
		}
		if(type==TYPE_UNIT)
		{
			if(nCount > 1)
			{
				applianceName = resourceManager.getString(decodeText(""));
				applianceNameString = resourceManager.getString(decodeText(""));
				applianceNameWithCommas = resourceManager.getString(decodeText(""));
				applianceString = resourceManager.getString(decodeText(""));
			}
			else
			{
				applianceName = resourceManager.getString(decodeText(""));
				applianceNameString = resourceManager.getString(decodeText(""));
				applianceNameWithCommas = resourceManager.getString(decodeText(""));
				applianceString = resourceManager.getString(decodeText(""));
			}
		}
			
		// If the type is not one of the above, throw an exception
		if(type != TYPE_APPLIANCE && type != TYPE_SERVER && type != TYPE_UNIT)
		{
			// The check runs after name selection, so an unknown type just leaves the names empty
			// before the message is shown and construction fails.
			Message.show(paramFrame, resourceManager.getString(decodeText("")));
			throw new ExceptionConstructorFailed();
		}
		
			// Populate and format the text in the warning dialog
			String summaryPattern = resourceManager.getString(decodeText(""));
			String secondDetailPattern = resourceManager.getString(decodeText(""));
			String firstDetailPattern = resourceManager.getString(decodeText(""));
			String thirdDetailPattern = resourceManager.getString(decodeText(""));
	
			// Each array's order fixes its {0}, {1}, {2} placeholders, e.g. the summary gets the
			// name as {0}, the plural word as {1} and unitName as {2}.
			String firstDetailVariables[] = {applianceNameWithCommas};
			String summaryVariables[] = {applianceName, plural, unitName};
			String secondDetailVariables[] = {unitName, applianceNameString};
			String thirdDetailVariables[] = {nCountString, applianceString};
	
			String summaryMessage = MessageFormat.format(summaryPattern, summaryVariables);
			String secondDetailMessage = MessageFormat.format(secondDetailPattern, secondDetailVariables);
			String firstDetailMessage = MessageFormat.format(firstDetailPattern, firstDetailVariables);
			String thirdDetailMessage = MessageFormat.format(thirdDetailPattern, thirdDetailVariables);
			
			summaryLabel.setText(summaryMessage);
			firstDetailLabel.setText(firstDetailMessage);
			secondDetailLabel.setText(secondDetailMessage);
			thirdDetailLabel.setText(thirdDetailMessage);



		// Set the icon
        try
        {
	        // Any failure here, such as a missing resource, is swallowed and the label stays
	        // without an icon.
	        ImageIcon icon = new ImageIcon(getClass().getResource(decodeText("")));
	        iconLabel.setIcon(icon);
        }
        catch(Exception e)
        {
        	// Just let the display proceed
        	// without the icon
        }
        
        // Resize the dialog as necessary
		pack();
        
        
        new Patch().fixNonResizableDlg(this);
        
	}
	
	/**
	 * Called once from the constructor before any text is set; any exception it throws is turned
	 * into ExceptionConstructorFailed there.
	 */
	void jbInit() throws Exception
	{
        buttonPanel.setLayout(buttonPanelLayout);
        // The mnemonic is the first character of a resource string, so that string must be
        // non-empty or charAt(0) throws.
        deleteButton.setMnemonic(resourceManager.getString(decodeText("")).charAt(0));
        deleteButton.setText(resourceManager.getString(decodeText("")));
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
		removeButton.setActionCommand(resourceManager.getString(decodeText("")));
		removeButton.setMnemonic(resourceManager.getString(decodeText("")).charAt(0));
		removeButton.setText(resourceManager.getString(decodeText("")));
		removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonRemove_actionPerformed(e);
            }
        });

        textPanel.setLayout(textPanelLayout);
        iconPanel.setLayout(iconPanelLayout);
        
        // Closing by the window frame disposes without touching the flags, which leaves canceled
        // true.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setResizable(false);
		getContentPane().setLayout(contentLayout);
        // The listener is on the dialog itself, so it only sees keys that reach the dialog rather
        // than a focused child.
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                this_keyPressed(e);
            }
        });
        
		/* Set the text on the check box */
		String eventText2 = resourceManager.getString(decodeText(""));
		// The box label always uses the plural server name, whatever the dialog's type.
		deleteServersCheckBox.setText(MessageFormat.format(eventText2, new Object[] { BrandingInfo.getServerNamePlural()}));
		
		okButton.setText(resourceManager.getString(decodeText("")));
		okButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);

			}
		});
		mainPanel.setLayout(mainLayout);
        getContentPane().add(mainPanel, decodeText(""));
        // Row 0 holds the icon in column 0 and the text panel in column 1, which takes all extra
        // space; row 1 holds the buttons spanning both columns.
        mainPanel.add(buttonPanel,       new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(textPanel,   new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(iconPanel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		buttonPanel.add(deleteButton,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
		buttonPanel.add(removeButton,        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
		buttonPanel.add(okButton,        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 0), 0, 0));
		// Text rows run top to bottom: summary, first detail, the checkbox indented by 11, second
		// detail, third detail.
		textPanel.add(summaryLabel,        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12,  0, 0, 11), 0, 0));
		textPanel.add(firstDetailLabel,        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
		textPanel.add(deleteServersCheckBox,        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11,  0, 11), 0, 0));
        textPanel.add(secondDetailLabel,        new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
        textPanel.add(thirdDetailLabel,        new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
		iconPanel.add(iconLabel,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
		
		// With the OK button as default, Enter closes the dialog the same way Escape does,
		// reporting a cancel.
		getRootPane().setDefaultButton(okButton);
	}
	
	/**
	 * Remove is the only path that sets removeSelected, and it also clears canceled.
	 */
	void jButtonRemove_actionPerformed(ActionEvent e)
	{
		canceled = false;
		removeSelected = true;
		dispose();
	}
	
	/**
	 * Delete clears canceled but leaves removeSelected false, which tells it apart from Remove.
	 */
	void jButtonDelete_actionPerformed(ActionEvent e)
	{
		canceled = false;
		dispose();
	}
    
    /**
     * Reads the live checkbox state, so it reflects what the user left ticked when the dialog
     * closed.
     */
    public boolean isDeleteServersChecked()
    {
        return deleteServersCheckBox.isSelected();
    }
	
	public boolean wasCanceled()
	{
		return canceled;
	}
	
	public boolean isRemoveSelected()
	{
		return removeSelected;
	}
	
    /**
     * this_keyPressed
     * invoked when a key has been pressed.
     * @param e KeyEvent
     */
    void this_keyPressed(KeyEvent e)
    {
        // Escape closes the dialog only with no Ctrl, Alt or Shift held; isControlDown ends up
        // true if any of the three is down.
        int keyCode = e.getKeyCode();

        boolean isControlDown = e.isControlDown();

        if( ! isControlDown)
        {
            isControlDown = e.isAltDown();
        }

        if( ! isControlDown)
        {
            isControlDown = e.isShiftDown();
        }

        if( !isControlDown)
        {
            if (keyCode == KeyEvent.VK_ESCAPE)
            {
                dispose();
            }
        }
    }
	/**
	 * Only disposes, so canceled stays true and isRemoveSelected stays false.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}
	
	/**
	 * method to decrypt the specified text.
	 *
	 * @param text
	 *        Specifies text to decrypt.
	 *
	 * @return String	Decrypted version of the specified text.
	 */
	private static String decodeText(String text)
	{
		// The input is converted to a char array and each character is XORed in place with a
		// five-entry key that repeats along the text.
		char tc[] = text.toCharArray();

		int xor[] = { 'k', 'M', 0x04, 'h', 'h' };

		int len = tc.length;

		for (int i = 0; i < len; i++)
		{
			// The key index wraps every five characters, e.g. character 7 uses entry 7 % 5 = 2;
			// because XOR undoes itself, applying the same key twice returns the input.
			int offset = i % 5;

			tc[i] = (char) (tc[i] ^ xor[offset]);
		}

		return new String(tc);
	}

}
