/*
 * Builds an authentication settings form: a read-only name field, a titled panel for choosing a
 * method, and a card area below it that shows tabbed options, a single options container, or an
 * empty card. The controller supplies every label and border title through its resource lookup. It
 * also decides whether the panel is visible at all: only when the appliance user is an admin.
 * Callers fill the selection panel and option containers through the getters, then pick the
 * visible card with one of the three show methods.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class AuthSettingsPanel extends JPanel
{
    private JTextField m_nameTextField;
    private JTabbedPane m_optionsTabbedPane;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach the
     * controller directly.
     */
    AuthSettingsPanelController m_controller;
    private JPanel m_authSelectionPanel;
    private JPanel m_authOptionsPanelContainer;
    private JPanel m_optionsPanel;
    private JPanel m_noOptions;
    private JPanel m_tabbedOptionsPanel;
    private JLabel m_nameLable;
    private JPanel m_authMethodOptions;

    public AuthSettingsPanel(AuthSettingsPanelController controller)
    {
        m_controller = controller;
        // The controller is dereferenced here and throughout initComponents, so it must be
        // non-null.
        setVisible(m_controller.getAppliance().isUserApplianceAdmin());
        initComponents();
    }

    private void initComponents()
    {
        m_nameLable = new JLabel();
        m_nameTextField = new JTextField();
        m_authSelectionPanel = new JPanel();
        m_authOptionsPanelContainer = new JPanel();
        m_authMethodOptions = new JPanel();
        m_tabbedOptionsPanel = new JPanel();
        m_optionsTabbedPane = new JTabbedPane();
        m_optionsPanel = new JPanel();
        m_noOptions = new JPanel();

        setLayout(new GridBagLayout());

        // The label sits in the first grid column; the text field that follows uses REMAINDER to
        // finish the same row.
        m_nameLable.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Name_"));

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 0);
        add(m_nameLable, c);

        // Thirty-four columns fixes the preferred width. Because the field is not editable, the
        // name can only be set in code through getNameTextField.
        m_nameTextField.setColumns(34);
        m_nameTextField.setEditable(false);

        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        add(m_nameTextField, c);

        m_authSelectionPanel.setLayout(new BorderLayout());
        m_authSelectionPanel.setBorder(new TitledBorder(m_controller.getAmpController().getResource("JPanelAuthSettings_AuthSettings")));

        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        // No fill is set, so the selection panel keeps its preferred width and hugs the west edge
        // instead of stretching.
        add(m_authSelectionPanel, c);

        m_authOptionsPanelContainer.setLayout(new GridBagLayout());

        // A CardLayout shows one child at a time. The first card added, "tabbedOptions", is the
        // one shown until a show method is called.
        m_authMethodOptions.setLayout(new CardLayout());

        m_tabbedOptionsPanel.setLayout(new BorderLayout());
        m_tabbedOptionsPanel.setBorder(new TitledBorder(m_controller.getAmpController().getResource("JPanelAuthSettings_auth_params")));
        m_tabbedOptionsPanel.add(m_optionsTabbedPane, BorderLayout.CENTER);
        // The card names given here must match the strings used in the show methods exactly, or
        // those calls show nothing new.
        m_authMethodOptions.add(m_tabbedOptionsPanel, "tabbedOptions");
        
        m_optionsPanel.setLayout(new BorderLayout());
        m_optionsPanel.setBorder(new TitledBorder(m_controller.getAmpController().getResource("JPanelAuthSettings_auth_params")));
        m_authMethodOptions.add(m_optionsPanel, "singleOptions");

        // The empty card lets the parameter area go blank when the chosen method has no options.
        m_authMethodOptions.add(m_noOptions, "noOptions");

        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // Horizontal fill with a NORTH anchor stretches the cards across the full width. Each card
        // keeps its preferred height at the top, and any spare height is left below it.
        m_authOptionsPanelContainer.add(m_authMethodOptions, c);

        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(2, 2, 0, 2);
        // Fill BOTH with full weights hands this container all the space the name and selection
        // rows do not use.
        add(m_authOptionsPanelContainer, c);
    }

    public JTextField getNameTextField()
    {
        return m_nameTextField;
    }

    public JTabbedPane getOptionsTabbedPane()
    {
        return m_optionsTabbedPane;
    }

    public JPanel getOptionsContainer()
    {
        return m_optionsPanel;
    }

    public JPanel getAuthSelectionPanel()
    {
        return m_authSelectionPanel;
    }

    public void showSingleAuthMethodOptions()
    {
        // This cast holds because initComponents gave m_authMethodOptions a CardLayout. It
        // displays m_optionsPanel, which callers fill through getOptionsContainer.
        CardLayout layout = (CardLayout) m_authMethodOptions.getLayout();
        layout.show(m_authMethodOptions, "singleOptions");
    }

    /**
     * Shows the tabbed options card, used when multiple authentication
     * methods have options.
     */
    public void showMultipleAuthMethodOptions()
    {
        CardLayout layout = (CardLayout) m_authMethodOptions.getLayout();
        layout.show(m_authMethodOptions, "tabbedOptions");
    }

    public void showNoAuthMethodOptions()
    {
        // Shows the empty panel, hiding both parameter cards.
        CardLayout layout = (CardLayout) m_authMethodOptions.getLayout();
        layout.show(m_authMethodOptions, "noOptions");
    }

    // never let the panel be sized below its preferred size
    @Override
    public void reshape(int x, int y, int width, int height)
    {
        // Each dimension is raised to its preferred value separately. For example, with a
        // preferred size of 400x300 and a request of 350x500, the panel gets 400x500.
        Dimension d = getPreferredSize();
        getMinimumSize();
        width = Math.max(width, d.width);
        height = Math.max(height, d.height);
        super.reshape(x, y, width, height);
    }
}
