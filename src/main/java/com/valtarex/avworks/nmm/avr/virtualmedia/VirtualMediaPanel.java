/*
 * Builds the Swing form for the virtual media settings. It has a titled session-control group with
 * three check boxes stacked vertically and a titled encryption group with three check boxes side
 * by side. The panel only lays out and labels components from the Res resource bundle and holds no
 * setting values itself. Protected getters expose each check box so the controller in the same
 * package can register listeners, read and set selection, and move focus.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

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
     * Static, so one bundle lookup serves every panel; the controller loads the same bundle for
     * its name, title and description.
     */
    static ResourceManager res = 
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    public static final String CNAME = "VirtualMedia";
    JPanel m_sessionControlPanel = new JPanel();
    JPanel m_encryptionLevelsPanel = new JPanel();
    JCheckBox m_lockCheckbox = new JCheckBox();
    JCheckBox m_reservedCheckBox = new JCheckBox();
    JCheckBox m_readOnlyCheckBox = new JCheckBox();
    /**
     * Lays out the session-control group; gridBagLayout2 lays out the panel itself and
     * gridBagLayout3 the encryption group, all assigned in jbInit.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Built in jbInit, so it stays null until that method runs.
     */
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JCheckBox m_128CheckBox = new JCheckBox();
    JCheckBox m_desCheckBox = new JCheckBox();
    JCheckBox m_3desCheckBox = new JCheckBox();
    GridBagLayout gridBagLayout3 = new GridBagLayout();


    public VirtualMediaPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
        }
    }
    void jbInit() throws Exception
    {
        // Both groups get the same etched border, with a white highlight and a grey shadow, and a
        // title looked up in the bundle.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),res.getString("VirtualMedia_session_control"));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),res.getString("VirtualMedia_encryption_levels"));
        this.setLayout(gridBagLayout2);
        m_lockCheckbox.setText(res.getString("VirtualMedia_lock_to_kvm_session"));
        m_reservedCheckBox.setText(res.getString("VirtualMedia_allow_reserved_sessions"));
        m_readOnlyCheckBox.setText(res.getString("VirtualMedia_read_only_access"));
        m_sessionControlPanel.setLayout(gridBagLayout1);
        m_sessionControlPanel.setBorder(titledBorder1);
        m_encryptionLevelsPanel.setBorder(titledBorder2);
        m_encryptionLevelsPanel.setLayout(gridBagLayout3);
        m_128CheckBox.setText(res.getString("VirtualMedia_encryption_128"));
        m_desCheckBox.setText(res.getString("VirtualMedia_encryption_des"));
        m_3desCheckBox.setText(res.getString("VirtualMedia_encryption_3des"));
        // A grid width of 0 is GridBagConstraints.REMAINDER, so each group fills a whole row and
        // the two stack vertically; horizontal fill with weightx 1.0 stretches both to the panel's
        // width.
        this.add(m_sessionControlPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Only this group has weighty 1.0, so it takes all extra height; because fill is
        // horizontal only, the NORTH anchor keeps it at the top of its taller cell, right under
        // the session group.
        this.add(m_encryptionLevelsPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // REMAINDER width again puts each session check box on its own row, and the WEST anchor
        // with no fill left-aligns them; insets shrink to 2 between rows and stay 5 at the group's
        // top and bottom edges.
        m_sessionControlPanel.add(m_lockCheckbox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 2, 5), 0, 0));
        m_sessionControlPanel.add(m_reservedCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        m_sessionControlPanel.add(m_readOnlyCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
        // A width of 1 lets the three encryption boxes share one row in add order: 128, DES, then
        // 3DES.
        m_encryptionLevelsPanel.add(m_128CheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_encryptionLevelsPanel.add(m_desCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Only this last cell has weightx 1.0, so all spare width goes to it, and the WEST anchor
        // keeps the 3DES box next to DES, leaving the row packed to the left.
        m_encryptionLevelsPanel.add(m_3desCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    }
    /**
     * Protected access still reaches VirtualMediaPanelController because it is in the same
     * package; the controller compares these references with event sources, so each getter must
     * keep returning the same instance.
     */
    protected JCheckBox getLockToKvmCheckBox()
    {
        return m_lockCheckbox;
    }
    protected JCheckBox getReservedSessionsCheckBox()
    {
        return m_reservedCheckBox;
    }
    protected JCheckBox getReadOnlyCheckBox()
    {
        return m_readOnlyCheckBox;
    }
    protected JCheckBox get128CheckBox()
	{
	    return m_128CheckBox;   
	}
    protected JCheckBox getDESCheckBox()
	{
	    return m_desCheckBox;   
	}
    protected JCheckBox get3DESCheckBox()
	{
	    return m_3desCheckBox;   
	}
}
