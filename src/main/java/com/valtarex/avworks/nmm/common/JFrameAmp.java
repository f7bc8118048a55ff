package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * The view for the AMP frame. Contains a settings tab with a category tree,
 * a status tab and a tools tab, plus the OK, Cancel, Apply and Help buttons.
 */
public class JFrameAmp extends JFrame
{
    public static final String CNAME = "JFrameAmp";

    // ////////////////////////////////////////////////////////////////////////
    // C L A S S C O N S T A N T S
    // ////////////////////////////////////////////////////////////////////////

	/**
	 * Handle to the resource file.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    /**
     * The reload button is created but never added to the layout, so it never shows.
     */
    public static final boolean ENABLE_RELOAD_BUTTON =  false;

    /**
     * Key name for an Escape binding; jbInit never registers one.
     */
    private static String ESCAPE_KEY = "Escape Key";

    /**
     * Format arguments built once when the class loads, from the branding names.
     */
    private static Object[] APPLIANCE = new Object[] {AVWorksBranding.getApplianceName(true)};
    private static Object[] RIP = new Object[] {AVWorksBranding.getDsrIqName(true)};
    
    // ////////////////////////////////////////////////////////////////////////
 	// C L A S S V A R I A B L E S
 	// ////////////////////////////////////////////////////////////////////////

    JTabbedPane jTabbedPaneTabs = new JTabbedPane();
    JPanel jPanelSettings = new JPanel();
    JPanelAmpPanel m_jPanelStatus;
    JPanel m_jPanelStatusContainer = new JPanel();
    JPanel m_jPanelTools;
    JPanel m_jPanelToolsContainer = new JPanel();
    JPanel jPanelButtons = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jButtonHelp = new JButton();
    JButton jButtonApply = new JButton();
    JButton jButtonCancel = new JButton();
    JButton m_reloadButton = new JButton();
    JLabel jLabelCategory = new JLabel();
    JPanel jPanelHeaderCards = new JPanel();
    JPanel jPanelSettingsPages = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton jButtonOK = new JButton();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    CardLayout cardLayout1 = new CardLayout();
    CardLayout cardLayout2 = new CardLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    
    JScrollPane m_jspTreeScrollPane = new JScrollPane();
    JTreeValtarex jTreeCategories = new JTreeValtarex();

    public static final String TRACE_CONTEXT = "AMP Frame";

    protected AmpController m_acController;

    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    
    /**
     * Constructor
     * @param acController the controller which handles all the events for this frame.
     */
    public JFrameAmp(AmpController acController)
        throws Exception
    {
        // Assign member variables.
        m_acController = acController;
        // Initialize it
        jbInit();
    }

    // ////////////////////////////////////////////////////////////////////////
    // I N I T I A L I Z A T I O N M E T H O D S
    // ////////////////////////////////////////////////////////////////////////

    private void jbInit()
        throws Exception
    {
        // Set layout
        getContentPane().setLayout(gridBagLayout1);
        // Help button
        jButtonHelp.setText(res.getString("JFrameAmp_Help"));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_acController.helpAction(e);
            }
        });
        // Apply button
        jButtonApply.setEnabled(false);
        jButtonApply.setText(res.getString("JFrameAmp_Apply"));
        jButtonApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_acController.applyAction(e);
            }
        });
        // Cancel button
        jButtonCancel.setText(res.getString("JFrameAmp_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_acController.cancelAction(e);
            }
        });
        jLabelCategory.setText(res.getString("JFrameAmp_Category_"));
        jPanelSettings.setLayout(gridBagLayout2);
        m_jspTreeScrollPane.setViewportView(jTreeCategories);
        // A small preferred size lets the tree's 0.2 weight, not its content width, decide how
        // wide the tree column is next to the settings pages.
        m_jspTreeScrollPane.setPreferredSize(new Dimension(156, 52));
        jPanelHeaderCards.setLayout(cardLayout2);
        jButtonOK.setText(res.getString("JFrameAmp_OK"));
        // Enter in the frame fires OK, so okAction also runs from the keyboard.
        getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_acController.okAction(e);
            }
        });
        jPanelButtons.setLayout(gridBagLayout4);
        jPanelSettingsPages.setLayout(cardLayout1);
        jTreeCategories.setBorder(BorderFactory.createLoweredBevelBorder());
        // The root node is hidden and root handles shown, so the top-level categories look like
        // separate roots that can be expanded.
        jTreeCategories.setRootVisible(false);
        jTreeCategories.setShowsRootHandles(true);
        m_jPanelStatusContainer.setLayout(borderLayout1);
        m_jPanelToolsContainer.setLayout(borderLayout2);

        // A 0.5 weight on OK soaks up the spare width, and EAST pushes OK, Cancel, Apply and Help
        // together against the right edge.
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The tabbed pane and the button bar share column 0; only the tabs get vertical weight, so
        // resizing grows the tabs and leaves the button bar its natural height.
        getContentPane().add(jTabbedPaneTabs, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 7, 0, 7), 0, 0));
        jTabbedPaneTabs.add(jPanelSettings, res.getString("JFrameAmp_Settings"));
        jPanelSettings.add(jLabelCategory, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
        // The header spans to the end of its row (REMAINDER) and gets 14 extra pixels of height
        // above its preferred size.
        jPanelSettings.add(jPanelHeaderCards, new GridBagConstraints(1, 1, GridBagConstraints.REMAINDER, 1, 0.8, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 11, 11), 0, 14));
        // A REMAINDER gridheight makes the settings pages the last component in their column, so they
        // reach the bottom edge; the 0.8 to 0.2 weights give them four fifths of any extra width.
        jPanelSettings.add(jPanelSettingsPages, new GridBagConstraints(1, 2, 1, GridBagConstraints.REMAINDER, 0.8, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 11, 11), 0, 0));
        // The tree is also last in its column, so it starts at row 1 and runs down beside both the
        // header and the pages.
        jPanelSettings.add(m_jspTreeScrollPane, new GridBagConstraints(0, 1, 1, GridBagConstraints.REMAINDER, 0.2, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 5), 0, 0));
        getContentPane().add(jPanelButtons, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 7, 11, 7), 0, 0));
        jTabbedPaneTabs.add(m_jPanelStatusContainer, res.getString("JFrameAmp_Status"));
        jTabbedPaneTabs.add(m_jPanelToolsContainer, res.getString("JFrameAmp_Tools"));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelButtons.add(jButtonApply, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelButtons.add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
    }

    // ////////////////////////////////////////////////////////////////////////
    // M U T A T O R / A C C E S S O R M E T H O D S
    // ////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the status panel for this frame, replacing the previous one.
	 * 
	 * @param jpStatusPanel
	 *            The status panel.
	 */
	public void setStatusPanel(JPanelAmpPanel jpStatusPanel)
    {
        // Set the status panel reference
        m_jPanelStatus = jpStatusPanel;
        // Put the panel in
        m_jPanelStatusContainer.removeAll();
        m_jPanelStatusContainer.add(jpStatusPanel, BorderLayout.CENTER);
        // invalidate marks the frame for layout, but nothing here calls validate, so the new panel
        // shows only after a later layout pass.
        invalidate();
    }

    /**
     * Gets the status panel for this frame.
     * @return JPanelAmpPanel
     */
    public JPanelAmpPanel getStatusPanel()
    {
        return m_jPanelStatus;
    }

	/**
	 * Sets the tools panel for this frame, replacing the previous one.
	 * 
	 * @param jpToolsPanel
	 *            The tools panel.
	 */
	public void setToolsPanel(JPanel jpToolsPanel)
    {
        // Set the tools panel reference
        m_jPanelTools = jpToolsPanel;
        // Put the panel in
        m_jPanelToolsContainer.removeAll();
        // Same as the status tab: the old tools panel is removed first, so the container never
        // holds more than one panel.
        m_jPanelToolsContainer.add(jpToolsPanel, BorderLayout.CENTER);
        invalidate();
    }

    /**
     * Gets the tools panel for this frame.
     * @return JPanel
     */
    public JPanel getToolsPanel()
    {
        return m_jPanelTools;
    }

    /**
     * Gets the category tree.
     * @return JTree
     */
    public JTree getCategoryTree()
    {
        return jTreeCategories;
    }

    /**
     * Gets the panel holding the buttons.
     * @return JPanel
     */
    public JPanel getButtonsPanel()
    {
        return jPanelButtons;
    }

    /**
     * Gets the settings panel container.
     * @return JPanel
     */
    public JPanel getSettingsPanelContainer()
    {
        return jPanelSettingsPages;
    }

    /**
     * Gets the settings header panel container.
     * @return JPanel
     */
    public JPanel getSettingsHeaderContainer()
    {
        return jPanelHeaderCards;
    }

    /**
     * Gets the ok button.
     * @return JButton
     */
    public JButton getOkButton()
    {
        return jButtonOK;
    }

    /**
     * Gets the cancel button.
     * @return JButton
     */
    public JButton getCancelButton()
    {
        return jButtonCancel;
    }

    /**
     * Gets the apply button.
     * @return JButton
     */
    public JButton getApplyButton()
    {
    	return jButtonApply;
    }

    /**
     * Gets the help button.
     * @return JButton
     */
    public JButton getHelpButton()
    {
        return jButtonHelp;
    }

    /**
     * Gets the settings card layout.
     * @return CardLayout
     */
    public CardLayout getSettingsPanelCardLayout()
    {
        // The card layout for jPanelSettingsPages; the controller shows a page by calling show()
        // with the card name it used when adding that page.
        return cardLayout1;
    }

    /**
     * Gets the settings header card layout.
     * @return CardLayout
     */
    public CardLayout getSettingsHeaderCardLayout()
    {
        // The card layout for jPanelHeaderCards, kept apart from the pages layout so header and
        // page can be switched separately.
        return cardLayout2;
    }

    /**
     * Gets the component tabbed pane.
     * @return JTabbedPane
     */
    public JTabbedPane getTabbedPane()
    {
        return jTabbedPaneTabs;
    }
    
    /**
     * Get the ScrollPane that contains the tree in the "Settings" tab.
     * @return JScrollPane
     */
    public JScrollPane getCategoryTreeScrollPane()
    {
        return m_jspTreeScrollPane;
    }

}
