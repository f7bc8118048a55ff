/*
 * Builds the fixed error pane that JPanelAmpPanel.showErrorPane installs for any error status
 * other than access denied. The constructor runs jbInit once, which fills two localized text lines
 * and a warning icon and stacks them in three GridBag rows: the icon on top, the
 * appliance-specific message in the middle, and the "try again later" line at the bottom.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelGenericErrorMessage extends JPanel
{
    public static final String CNAME = "JPanelGenericErrorMessage";

    /** Resource Manager **/
    static ResourceManager     res   = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    GridBagLayout              gridBagLayout1       = new GridBagLayout();
    JLabel                     m_jLabelWarningIcon  = new JLabel();
    JLabel                     m_jLabelMsgLine1     = new JLabel();
    JLabel                     m_jLabelMsgLine2     = new JLabel();
    /**
     * The icon is looked up next to the AmpController class, not this one, so exclamation.gif must
     * sit in that class's resource package.
     */
    ImageIcon                  m_iiWarningIcon      = new ImageIcon(AmpController.class.getResource("exclamation.gif"));

    public JPanelGenericErrorMessage()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // A failure in jbInit is only printed, so the caller still gets a panel, possibly with
            // some labels empty or not added.
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception
    {

        String szLineOneFormat = res.getString("JPanelGenericErrorMessage_Generic_Error_Msg");
        
        // The appliance name becomes argument {0} of the resource format, so the first line names
        // the product the error came from.
        Object[] arr = { AVWorksBranding.getApplianceName(true) };
        
        String szLineOne = MessageFormat.format(szLineOneFormat, arr);
        
        m_jLabelMsgLine1.setText(szLineOne);

        this.setLayout(gridBagLayout1);
        m_jLabelMsgLine2.setText(res.getString(
                "JPanelGenericErrorMessage_Try_Again_Later"));
        m_jLabelWarningIcon.setIcon(m_iiWarningIcon);
        this.add(m_jLabelWarningIcon, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 20, 0,
                        20), 0, 0));
        this.add(m_jLabelMsgLine1, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,
                        20, 0, 20), 0, 0));
        // This is the only row with a vertical weight of 1.0, so it takes up all the spare height
        // and keeps the icon and both lines packed at the top.
        this.add(m_jLabelMsgLine2, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,
                        20, 0, 20), 0, 0));
    }
}
