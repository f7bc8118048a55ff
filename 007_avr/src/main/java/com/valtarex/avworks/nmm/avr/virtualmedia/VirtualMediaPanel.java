/*
 * Builds the virtual media settings view with two titled groups: a session group with three check
 * boxes stacked vertically, and an encryption group with three check boxes side by side. All
 * captions come from a shared resource bundle. The check boxes exist as fields from construction,
 * jbInit arranges them once, and protected getters hand them to VirtualMediaPanelController, which
 * attaches listeners and reads or sets their state.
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

/**
 * VirtualMediaPanel is the view for virtual media settings.
 */
public class VirtualMediaPanel extends JPanelAmpPanel
{
	/**
	 * Static, so the bundle is looked up once when the class loads and is shared by every panel.
	 */
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));

    JPanel sessionPanel = new JPanel();
	JPanel encryptionPanel = new JPanel();
    JCheckBox lockToKvmCheckBox = new JCheckBox();
    JCheckBox reservedSessionsCheckBox = new JCheckBox();
    JCheckBox readOnlyCheckBox = new JCheckBox();
    GridBagLayout sessionLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    /**
     * Created in jbInit rather than at the declaration, because their titles come from the
     * resource bundle.
     */
    TitledBorder sessionBorder;
	TitledBorder encryptionBorder;
	JCheckBox checkBox128 = new JCheckBox();
	JCheckBox desCheckBox = new JCheckBox();
	JCheckBox tripleDesCheckBox = new JCheckBox();
	GridBagLayout encryptionLayout = new GridBagLayout();

    
    /**
     * Constructor
     */
    public VirtualMediaPanel()
    {
        // Exceptions thrown by jbInit are discarded here, so the constructor returns a panel even
        // if the layout stopped partway.
        try
        {
            jbInit();
        }
        catch(Exception exception)
        {
        }
    }

    /**
     * Initialize the view component graphs
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        // Read before the layout is built; when it is nonzero, the end of jbInit increments
        // AvrSnmpHelper.helperCount.
        int flag = VirtualMediaSupport.supportCount;
        // The same etched border, a white highlight with a grey shadow, frames both groups, and
        // each group gets its own resource title.
        sessionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), resources.getString(zkmToString("")));
        encryptionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), resources.getString(zkmToString("")));
        this.setLayout(mainLayout);
        lockToKvmCheckBox.setText(resources.getString(zkmToString("")));
        reservedSessionsCheckBox.setText(resources.getString(zkmToString("")));
        readOnlyCheckBox.setText(resources.getString(zkmToString("")));
        sessionPanel.setLayout(sessionLayout);
        sessionPanel.setBorder(sessionBorder);
        encryptionPanel.setBorder(encryptionBorder);
        encryptionPanel.setLayout(encryptionLayout);
		checkBox128.setText(resources.getString(zkmToString("")));
		desCheckBox.setText(resources.getString(zkmToString("")));
		tripleDesCheckBox.setText(resources.getString(zkmToString("")));
		// A gridwidth of 0 (REMAINDER) places each group on its own row. The session group has
		// weighty 0, while the encryption group has weighty 1.0 and is anchored NORTH, so extra
		// height gathers below it and both groups stay at the top.
		this.add(sessionPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(encryptionPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // With REMAINDER width, the three session boxes stack vertically and are anchored WEST.
        // The outer insets are 5 pixels and the gaps between boxes are 2, so the group has 5
        // pixels of padding at top and bottom and 4 pixels between neighbouring boxes.
        sessionPanel.add(lockToKvmCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 2, 5), 0, 0));
        sessionPanel.add(reservedSessionsCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        sessionPanel.add(readOnlyCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		// A gridwidth of 1 keeps the encryption boxes on one row, left to right in the order they
		// are added.
		encryptionPanel.add(checkBox128, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		encryptionPanel.add(desCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Only this last box has weightx 1.0, so it takes the spare width; its WEST anchor keeps
		// it next to the other two instead of drifting right.
		encryptionPanel.add(tripleDesCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Ties the panel's construction to AvrSnmpHelper's counter whenever
		// VirtualMediaSupport.supportCount is already nonzero.
		if(flag != 0)
			AvrSnmpHelper.helperCount++;
    }

    /**
     * Get the lock-to-kvm-session check box
     * @return the check box
     */
    protected JCheckBox getLockToKvmCheckBox()
    {
        return lockToKvmCheckBox;
    }

    /**
     * Get the allow-reserved-sessions check box
     * @return the check box
     */
    protected JCheckBox getReservedSessionsCheckBox()
    {
        return reservedSessionsCheckBox;
    }

    /**
     * Get the read-only check box
     * @return the check box
     */
    protected JCheckBox getReadOnlyCheckBox()
    {
        return readOnlyCheckBox;
    }

	/**
	 * Like the other getters, it returns the field itself, so the controller works on the same
	 * component that the panel displays.
	 */
	protected JCheckBox get128CheckBox()
	{
		return checkBox128;
	}

	protected JCheckBox getDESCheckBox()
	{
		return desCheckBox;
	}

	protected JCheckBox get3DESCheckBox()
	{
		return tripleDesCheckBox;
	}
	
    /**
     * Uses the same position-modulo-5 XOR scheme as the other classes but with this class's own
     * five keys; index 0 uses 0x15, and index 4 falls to the default key 0x4c.
     */
    private static String zkmToString(String s)
    {
        char[] c = s.toCharArray();

        for(int i = 0; i < c.length; i++)
            switch(i % 5)
            {
            case 0:
                c[i] = (char)(c[i] ^ 0x15);
                break;

            case 1:
                c[i] = (char)(c[i] ^ 0x32);
                break;

            case 2:
                c[i] = (char)(c[i] ^ 0x7d);
                break;

            case 3:
                c[i] = (char)(c[i] ^ 0x11);
                break;

            default:
                c[i] = (char)(c[i] ^ 0x4c);
                break;
            }

        return new String(c);
    }
}
