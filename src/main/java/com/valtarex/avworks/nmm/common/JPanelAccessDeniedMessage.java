/*
 * Shows an information icon and a bold "not authorized" heading in row 0, with a wrapping
 * explanation below that spans both columns. Setup errors in the constructor are printed rather
 * than thrown, so the panel can come out partly built.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel for informing the user they don't have proper access rights.
 */
public class JPanelAccessDeniedMessage extends JPanel
{
    public static final String CNAME = "JPanelAccessDeniedMessage";

    // Handle to the resource file.
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");


    JLabel jLabelNotAuthorized = new JLabel();
    JWrappingLabel jLabelNoPermission = new JWrappingLabel();
    JLabel jLabelIcon = new JLabel();
    /**
     * The icon file is looked up relative to AmpController's class location, not this class's.
     */
    ImageIcon m_iiInformationIcon = new ImageIcon(
        AmpController.class.getResource("information.gif"));
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Default constructor.
     */
    public JPanelAccessDeniedMessage()
    {
        super();
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            // The exception is swallowed here, so callers always get a panel even if jbInit
            // stopped partway.
            ex.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception
    {
        // General
        jLabelNotAuthorized.setFont(new Font("Dialog", Font.BOLD, 12));
        jLabelNotAuthorized.setText(res.getString("JPanelAccessDeniedMessage_Not_Authorized"));
        // This
        setLayout(gridBagLayout1);
        setFont(new Font("Dialog", Font.BOLD, 12));
        jLabelNoPermission.setText(res.getString("JPanelAccessDeniedMessage_No_Permission"));

        jLabelIcon.setIcon(m_iiInformationIcon);
        // With weights 1.0 in both directions, the message takes all extra space, anchored to the
        // top under the icon and heading.
        add(jLabelNoPermission, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(11, 20, 0, 0), 0, 0));
        add(jLabelIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 20, 0, 0), 0, 0));
        // Column 1 places the heading just right of the icon, with a 12-pixel gap.
        add(jLabelNotAuthorized, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    }
}
