/*
 * Offers a No/Yes choice and, on Yes, creates an appliance record from a typed name plus the
 * product and IP address values stored in the wizard. The constructor reads the wizard's
 * "ProductType" array, then jbInit formats it into the labels, lays out the grid and groups the
 * two radio buttons. enableDisable keeps the name label and field in step with the selected
 * choice, and it runs after mouse clicks and after Up and Down arrow moves. onNext validates the
 * name, stores and broadcasts the new record and fills the wizard's finish page values; with No it
 * fills those values with the unsuccessful texts instead.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingNotFound extends JPanel implements InterfaceWizardPanel
{
    /**
     * Static, so every instance shares one resource lookup; each key is prefixed with this class's
     * name.
     */
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    JWrappingLabel messageLabel = new JWrappingLabel();
    JWrappingLabel questionLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JRadioButton noButton = new JRadioButton();
    JRadioButton yesButton = new JRadioButton();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();

    ButtonGroup choiceGroup = new ButtonGroup();

    private JDialogWizard wizard  = null;
    private int          pageId    = -1;
    private String       pageTitle = "";
    /**
     * Arguments for the MessageFormat placeholders in the label and result texts; the constructor
     * replaces this default with the wizard's "ProductType" value before any label is formatted.
     */
    private Object[]        productType  = {"<PRODUCT TYPE>"};

    /**
     * Fields are assigned before jbInit because jbInit formats productType into the labels; onInit
     * runs afterwards so enableDisable sees the built buttons, and pack comes last so the dialog
     * sizes itself to the finished panel.
     */
    public JPanelAddWizardExistingNotFound(JDialogWizard wiz, int id, String title)
        throws ExceptionConstructorFailed
    {
        wizard    = wiz;
        pageId    = id;
        pageTitle = title;
        productType  = (Object[])wizard.getValue("ProductType");

        try {
            jbInit();
        } catch (Exception ex) {
            // Any failure while building is logged with a fixed message only and surfaced as
            // ExceptionConstructorFailed, so the caller never receives the half-built page.
            Trace.logError("JPanelAddWizardExistingNotFound", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        this.wizard.pack();
    }

    void jbInit() throws Exception
    {
        this.messageLabel.setText(MessageFormat.format(resourceManager.getString("JPanelAddWizardExistingNotFound_The_Appliance_was_not_found"), productType));

        this.setLayout(layout);
        this.questionLabel.setText(MessageFormat.format(resourceManager.getString("JPanelAddWizardExistingNotFound_Would_you_like_to"), productType));

        // No starts selected, so a fresh page leaves the name controls disabled until Yes is
        // picked.
        this.noButton.setSelected(true);
        this.noButton.setText(resourceManager.getString("JPanelAddWizardExistingNotFound_No"));
        this.noButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jRadioButtonNo_actionPerformed(e);
                }
            }
        );
        // Down arrow on No moves the selection and focus to Yes and then calls enableDisable
        // directly, because setSelected fires no ActionEvent to reach the action listener. Presses
        // made with Shift, Alt or Control held are ignored.
        noButton.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
                ;
            }

            public void keyPressed(KeyEvent e)
            {
                ;
            }

            public void keyReleased(KeyEvent e)
            {
                int code = e.getKeyCode();
                if (e.isShiftDown() || e.isAltDown() || e.isControlDown())
                        return;
                  if (code == KeyEvent.VK_DOWN )
                  {
                            noButton.setSelected(false);
                            yesButton.setSelected(true);
                            yesButton.grabFocus();
                            enableDisable();
                            e.consume();
                  }
            }
        });
        this.yesButton.setText(resourceManager.getString("JPanelAddWizardExistingNotFound_Yes"));
        this.yesButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jRadioButtonYes_actionPerformed(e);
                }
            }
        );
        // Mirror of the No listener: Up arrow on Yes returns the selection and focus to No and
        // refreshes the name controls.
        yesButton.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
                ;
            }

            public void keyPressed(KeyEvent e)
            {
                ;
            }

            public void keyReleased(KeyEvent e)
            {
                int code = e.getKeyCode();
                if (e.isShiftDown() || e.isAltDown() || e.isControlDown())
                        return;
                  if (code == KeyEvent.VK_UP )
                  {
                            yesButton.setSelected(false);
                            noButton.setSelected(true);
                            noButton.grabFocus();
                            enableDisable();
                            e.consume();
                  }
            }
        });
        // The name controls start disabled to match the initial No choice; from onInit onward,
        // enableDisable decides their state.
        this.nameLabel.setEnabled(false);
        this.nameLabel.setText(resourceManager.getString("JPanelAddWizardExistingNotFound_Name_"));
        this.nameField.setEnabled(false);
        // A fixed 180 by 21 size, together with fill NONE in its constraints, keeps the field from
        // collapsing or stretching with the dialog.
        this.nameField.setMinimumSize(new Dimension(180, 21));
        this.nameField.setPreferredSize(new Dimension(180, 21));
        // Grid rows are as follows: 0 holds the message across three columns, 1 the question, 2
        // No, 3 Yes, and 4 the name label and field side by side.
        this.add(
            this.messageLabel,
            new GridBagConstraints(
                0, 0,                             // grid x, y
                3, 1,                             // grid width, height
                0.5, 0.0,                         // weight x, y
                GridBagConstraints.CENTER,        // anchor
                GridBagConstraints.BOTH,          // fill
                new Insets( 0, 0, 0, 0),          // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );
        this.add(
            this.questionLabel,
            new GridBagConstraints(
                0, 1,                             // grid x, y
                2, 1,                             // grid width, height
                0.5, 0.0,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.BOTH,          // fill
                new Insets( 12, 0, 0, 0),         // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );

        this.add(
            this.noButton,
            new GridBagConstraints(
                0, 2,                             // grid x, y
                2, 1,                             // grid width, height
                0.0, 0.0,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.NONE,          // fill
                new Insets( 17, 17, 0, 11),       // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );
        this.add(
            this.yesButton,
            new GridBagConstraints(
                0, 3,                             // grid x, y
                2, 1,                             // grid width, height
                0.0, 0.0,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.NONE,          // fill
                new Insets( 5, 17, 0, 11),        // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );
        // The left inset of 34 is twice the radio buttons' 17, which indents the name row beneath
        // the choices.
        this.add(
            this.nameLabel,
            new GridBagConstraints(
                0, 4,                             // grid x, y
                1, 1,                             // grid width, height
                0.0, 0.0,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.NONE,          // fill
                new Insets( 12, 34, 0, 0),        // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );
        // This is the only cell with vertical weight, so spare height goes to row 4 and the rows
        // above stay packed at the top.
        this.add(
            this.nameField,
            new GridBagConstraints(
                1, 4,                             // grid x, y
                1, 1,                             // grid width, height
                0.0, 0.5,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.NONE,          // fill
                new Insets( 12, 12, 11, 11),      // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );

        // The group makes the two choices mutually exclusive.
        choiceGroup.add(noButton);
        choiceGroup.add(yesButton);
    }

    public String getTitle()
    {
        return pageTitle;
    }

    public int getID()
    {
        return pageId;
    }

    public void onInit()
    {
        enableDisable();
    }

    /**
     * Deferred with invokeLater so the focus request runs after the wizard has shown this page.
     * Focus goes to whichever choice is selected, and wizard buttons 11 with default button 2 are
     * set on each path.
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    if (noButton.isSelected())
                    {
                        noButton.grabFocus();
                        if (CpsPortInfo.strictMode==0)
                        {
                            wizard.setWizardButtons(11);
                            wizard.setDefaultButton(2);
                            return;
                        }

                    }
                    if (yesButton.isSelected())
                    {
                        yesButton.grabFocus();
                    }
                    wizard.setWizardButtons(11);
                    wizard.setDefaultButton(2);
                }
            }
        );
    }

    /**
     * Returns 10 after queueing a message aimed at the name field when the name fails a check.
     * Otherwise it fills the finish page values and returns 14, whether the record was saved,
     * saving threw, or No was chosen.
     */
    public int onNext()
    {
        // pattern feeds the branded appliance name into the finish page titles, while productType
        // feeds the body texts.
        String applianceName = AVWorksBranding.getApplianceName(true);
        Object[] pattern = { applianceName };

        if (yesButton.isSelected()) {
            //
            // Create empty new appliance record
            //
            try {
                // Surrounding spaces are trimmed before every check. For example, "  Rack 1  " is
                // checked and stored as the 6-character "Rack 1", and a name made only of spaces
                // counts as blank.
                String name = nameField.getText().trim();

                //
                // Verify Appliance Name
                //
                if (name.length() == 0){
                    //
                    // Name field may not be left blank
                    //
                    Message.invokeLater(
                            this,
                            resourceManager.getString("JPanelAddWizardExistingNotFound_The_Name_field_is_not"),
                            nameField);
                    return 10;
                }
                //
                // Maximum 32 chars
                //
                if (    name.length() > 32 )
                {
                    String[] patt = {Integer.toString(32)};
                    Message.invokeLater(
                            this,
                            MessageFormat.format(
                                                 resourceManager.getString("JPanelAddWizardExistingNotFound_The_Name_field_is_not1"),
                                                 patt),
                            nameField);
                    return 10;
                }
                //
                // Verify name not duplicated in AppliancesDb or ServersDb
                //
                if (AppliancesDb.isNameDefined(name) || ServersDb.isNameDefined(name) )
                {
                    Message.invokeLater(
                            this,
                            resourceManager.getString("JPanelAddWizardExistingNotFound_Name_field_exists"),
                            nameField);
                    return 10;
                }
                // Product and IP address come from wizard values. If either is absent or of
                // another type, the cast or the later method call throws inside the try, and the
                // catch turns that into the unsuccessful finish values.
                ProductInfo productInfo;
                productInfo = (ProductInfo)wizard.getValue("ProductInfo");

                IpAddress ipAddressStruct;
                ipAddressStruct = (IpAddress)wizard.getValue("IpAddress");

                // The record is built with ID 0; the stored ID is whatever AppliancesDb.add
                // returns, assigned straight after storing.
                ApplianceInfo unit = new ApplianceInfo(
                    0,
                    name,                     // logical name
                    productInfo.getName(),    // product name
                    productInfo.getID(),      // product ID
                    "",
                    ipAddressStruct.getString(), // ip address
                    "",
                    "",
                    productInfo.getNmmID(),   // nmm id
                    true
                );
                unit.setID(AppliancesDb.add(unit));
                // Listeners hear about the single added unit first, and then the general
                // database-modified event fires.
                AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[] {unit});
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                // These are the success values: a branded title, flag false, the success text with
                // the product type, the closing hint and 4 as the last value.
                CpsAddApplianceWizard.setFinishPageValues(wizard,
                    MessageFormat.format(resourceManager.getString("JPanelAddWizardExistingNotFound_Completing_the_New"), pattern),
                    new Boolean(false),
                    MessageFormat.format(resourceManager.getString("JPanelAddWizardExistingNotFound_Appliance_was_successfuly"),
                                         productType),
                    resourceManager.getString("JPanelAddWizardExistingNotFound_To_close_wizard_Finish"),
                    new Integer(4));
                return 14;
            } catch (Exception ex) {
                CpsAddApplianceWizard.setFinishPageValues(wizard,
                    MessageFormat.format(resourceManager.getString("JPanelAddWizardExistingNotFound_New_Wizard_Unsuccessful"), pattern),
                    new Boolean(true),
                    MessageFormat.format(resourceManager.getString("JPanelAddWizardExistingNotFound_The_wizard_did_not"),
                                         productType),
                    resourceManager.getString("JPanelAddWizardExistingNotFound_Click_Back_to_retry"),
                    new Integer(5));
                return 14;
            }

        }
        else {
            // Choosing No produces the same unsuccessful finish values and the same return value
            // as the failure path above.
            CpsAddApplianceWizard.setFinishPageValues(
                wizard,
                MessageFormat.format(
                                     resourceManager.getString("JPanelAddWizardExistingNotFound_New_Wizard_Unsuccessful"), pattern),
                new Boolean(true),
                MessageFormat.format(
                                     resourceManager.getString("JPanelAddWizardExistingNotFound_The_wizard_did_not"),
                                     productType),
                resourceManager.getString("JPanelAddWizardExistingNotFound_Click_Back_to_retry"),
                new Integer(5));
            return 14;
        }
    }

    /**
     * Goes back to whatever page the wizard records as previous, rather than to a fixed ID.
     */
    public int onBack()
    {
        return wizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
        ;
    }

    /**
     * Both radio action handlers only refresh the name controls from the new selection.
     */
    void m_jRadioButtonNo_actionPerformed(ActionEvent e)
    {
        enableDisable();
    }

    void m_jRadioButtonYes_actionPerformed(ActionEvent e)
    {
        enableDisable();
    }

    /**
     * With Yes selected and CpsPortInfo.strictMode at 0, the name label and field are enabled and
     * made editable and the method returns early. With No selected, control falls through to
     * disabling both.
     */
    private void enableDisable()
    {
        if (yesButton.isSelected())
        {
           nameField.setEnabled(true);
           nameField.setEditable(true);
           nameLabel.setEnabled(true);
           if (CpsPortInfo.strictMode == 0)
                return;
         }

        nameField.setEnabled(false);
        nameField.setEditable(false);
        nameLabel.setEnabled(false);
    }
}
