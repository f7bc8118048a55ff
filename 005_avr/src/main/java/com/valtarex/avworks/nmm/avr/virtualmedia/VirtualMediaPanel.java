/*
 * Builds a Swing panel with two titled groups: three session check boxes stacked vertically and
 * three encryption check boxes in one row, all labelled from a resource bundle. The constructor
 * calls jbInit once to label and place the field components. Protected getters hand the live boxes
 * to a controller that wires listeners and reads their selection. The build also reads the static
 * VirtualMediaSupport.phase, and when it is nonzero it flips the shared AvrSnmpHelper.phaseToggle.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class VirtualMediaPanel extends JPanelAmpPanel
{
	/**
	 * Static, so the bundle is resolved once when the class loads and is shared by every instance;
	 * each label is fetched from it by a decoded key.
	 */
	static ResourceManager resources = ResourceManager.getManager(decodeString(""));

	JPanel sessionPanel = new JPanel();
	JPanel encryptionPanel = new JPanel();

	JCheckBox lockToKvmCheckBox = new JCheckBox();
	JCheckBox reservedSessionsCheckBox = new JCheckBox();
	JCheckBox readOnlyCheckBox = new JCheckBox();

	GridBagLayout sessionLayout = new GridBagLayout();
	GridBagLayout panelLayout = new GridBagLayout();

	TitledBorder sessionBorder;
	TitledBorder encryptionBorder;
	JCheckBox checkBox128 = new JCheckBox();
	JCheckBox checkBoxDes = new JCheckBox();
	JCheckBox checkBox3Des = new JCheckBox();
	GridBagLayout encryptionLayout = new GridBagLayout();

	// Constructor
	public VirtualMediaPanel()
	{
		// The constructor declares no checked exception because this catches jbInit's; a failure
		// part-way leaves the panel partly built.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
		}
	}

	// Component Initialization
	void jbInit() throws Exception
	{
	    // Read once into a local here; the toggle step at the end uses this copy.
	    int phase = VirtualMediaSupport.phase;
	    
		// Initialize the border objects.
		sessionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), resources
		        .getString(decodeString(""))); //$NON-NLS-1$
		encryptionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), resources
		        .getString(decodeString(""))); //$NON-NLS-1$

		// Set the layout for this panel.
		this.setLayout(panelLayout);

		// Setup the virtual media composite panel.
		lockToKvmCheckBox.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
		reservedSessionsCheckBox.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
		readOnlyCheckBox.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
		sessionPanel.setLayout(sessionLayout);
		sessionPanel.setBorder(sessionBorder);

		//Setup the encryption composite panel.
		encryptionPanel.setBorder(encryptionBorder);
		encryptionPanel.setLayout(encryptionLayout);
		checkBox128.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
		checkBoxDes.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
		checkBox3Des.setText(resources.getString(decodeString(""))); //$NON-NLS-1$

		// Add panel components.
		this.add(sessionPanel, new GridBagConstraints(-1, -1, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 5, 5, 5), 0, 0));
		// gridx and gridy of -1 mean RELATIVE and gridwidth 0 means REMAINDER, so each group takes
		// a whole row below the previous one. Only this group has weighty 1.0, and with the NORTH
		// anchor it absorbs spare height while staying at the top.
		this.add(encryptionPanel, new GridBagConstraints(-1, -1, 0, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 5, 5, 5), 0, 0));

		// Add components to the virtual media composite panel.
		sessionPanel.add(lockToKvmCheckBox, new GridBagConstraints(-1, -1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 2, 5), 0, 0));
		// Same REMAINDER width as the box above, so the session boxes stack one per row; insets
		// are 5 at the group's outer edges and 2 between boxes.
		sessionPanel.add(reservedSessionsCheckBox, new GridBagConstraints(-1, -1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		sessionPanel.add(readOnlyCheckBox, new GridBagConstraints(-1, -1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		        new Insets(2, 5, 5, 5), 0, 0));

		// Add components to the encryption composite panel.
		encryptionPanel.add(checkBox128, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
		        new Insets(5, 5, 5, 5), 0, 0));
		// A gridwidth of 1 keeps the encryption boxes side by side in one row.
		encryptionPanel.add(checkBoxDes, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
		        new Insets(5, 5, 5, 5), 0, 0));
		// Only this last box has weightx 1.0 and the WEST anchor, so it takes the extra width and
		// the row stays packed to the left.
		encryptionPanel.add(checkBox3Des, new GridBagConstraints(-1, -1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		        new Insets(5, 5, 5, 5), 0, 0));
		
        // phaseToggle is static, so every panel built with a nonzero phase flips the one value;
        // the controller's updateViewsImpl advances the phase whenever the toggle is set.
        if( phase != 0 )
        {
            AvrSnmpHelper.phaseToggle = !AvrSnmpHelper.phaseToggle;
        }
	}

	/**
	 * Returns the lockToKvmCheckBox.
	 * 
	 * @return JCheckBox
	 */
	protected JCheckBox getLockToKvmCheckBox()
	{
		return lockToKvmCheckBox;
	}

	/**
	 * Returns the reservedSessionsCheckBox.
	 * 
	 * @return JCheckBox
	 */
	protected JCheckBox getReservedSessionsCheckBox()
	{
		return reservedSessionsCheckBox;
	}

	/**
	 * Returns the readOnlyCheckBox.
	 * 
	 * @return JCheckBox
	 */
	protected JCheckBox getReadOnlyCheckBox()
	{
		return readOnlyCheckBox;
	}

	/**
	 * Returns the 128CheckBox.
	 * 
	 * @return JCheckBox
	 */
	protected JCheckBox get128CheckBox()
	{
		// These getters return the live components, so callers change what is shown directly.
		return checkBox128;
	}

	/**
	 * Returns the DESCheckBox.
	 * 
	 * @return JCheckBox
	 */
	protected JCheckBox getDESCheckBox()
	{
		return checkBoxDes;
	}

	/**
	 * Returns the 3DESCheckBox.
	 * 
	 * @return JCheckBox
	 */
	protected JCheckBox get3DESCheckBox()
	{
		return checkBox3Des;
	}   
    
    /**
     * XORs each character with keys cycling through five fixed values, so the output has as many
     * characters as the input.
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
          case 0:     key = 'L'; break;
          case 1:     key = 'd'; break;
          case 2:     key = '"'; break;
          case 3:     key = '$'; break;
          case 4:     key = '%'; break;
          default:    key = ' '; break;
          }
          decoded.append( (char)( c ^ key ) );
      }
      return decoded.toString();
    }
}
