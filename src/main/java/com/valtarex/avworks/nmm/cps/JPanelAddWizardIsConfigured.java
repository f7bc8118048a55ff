/*
 * Offers a No/Yes radio choice, formatted with the wizard's product type, and turns it into the
 * next page number. The constructor reads "ProductType" from the wizard, and jbInit builds the
 * grid, where Up and Down arrows move the selection between the two choices. onSetActive sets
 * focus and the wizard buttons when the page shows. onNext returns 3 for No and 8 for Yes, while
 * onBack sets CpsAddApplianceWizard's back-press flag and closes the wizard.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class JPanelAddWizardIsConfigured extends JPanel implements InterfaceWizardPanel
{
    /**
     * Static and shared by all instances; each key is prefixed with this class's name.
     */
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    JLabel messageLabel = new JLabel();
    JRadioButton yesButton = new JRadioButton();
    JRadioButton noButton = new JRadioButton();
    GridBagLayout layout = new GridBagLayout();
    ButtonGroup choiceGroup = new ButtonGroup();

    private JDialogWizard wizard  = null;
    private int          pageId    = -1;
    private String       pageTitle = "";
    /**
     * Placeholder arguments for the label texts; the constructor replaces this default with the
     * wizard's "ProductType" value before jbInit uses it.
     */
    private Object[]        productType  = {"<PRODUCT TYPE>"};

    /**
     * Fields are set before jbInit because the labels are formatted from productType; pack runs
     * last so the dialog fits the built panel.
     */
    public JPanelAddWizardIsConfigured(JDialogWizard wiz, int id, String title)
        throws ExceptionConstructorFailed
    {
        Trace.logInfo("JPanelAddWizardIsConfigured", "Creating Is Configured Page");
        wizard    = wiz;
        pageId    = id;
        pageTitle = title;
        productType  = (Object[])wizard.getValue("ProductType");

        try {
            jbInit();
        } catch (Exception ex) {
            // Only a fixed message is logged; the failure reaches the caller as
            // ExceptionConstructorFailed instead of a half-built page.
            Trace.logError("JPanelAddWizardIsConfigured", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        this.wizard.pack();
    }

    void jbInit() throws Exception
    {
        this.messageLabel.setText(MessageFormat.format(resourceManager.getString("JPanelAddWizardIsConfigured_Does_unit_have_IP_address"), productType));
        this.setLayout(layout);

        this.yesButton.setText(MessageFormat.format(resourceManager.getString("JPanelAddWizardIsConfigured_Yes_unit_has_IP"), productType));
        // Up arrow on Yes hands the selection and focus to No, ignoring presses with Shift, Alt or
        // Control. No enable step follows, because this page has no controls that depend on the
        // choice.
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
                            e.consume();
                  }
            }
        });


        this.noButton.setText(MessageFormat.format(resourceManager.getString("JPanelAddWizardIsConfigured_No_unit_does_not"), productType));
        // No is the default, so pressing Next without touching the page makes onNext return 3.
        this.noButton.setSelected(true);
        // Down arrow on No hands the selection and focus to Yes.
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
                            e.consume();
                  }
            }
        });


        // Rows are the message, then No, then Yes, all in one column.
        this.add(
            this.messageLabel,
            new GridBagConstraints(
                0, 0,                             // grid x, y
                1, 1,                             // grid width, height
                0.0, 0.0,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.NONE,          // fill
                new Insets( 0, 0, 0, 0),          // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );

        this.add(
            this.noButton,
            new GridBagConstraints(
                0, 1,                             // grid x, y
                1, 1,                             // grid width, height
                0.5, 0.0,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.NONE,          // fill
                new Insets( 12, 12, 0, 0),        // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );
        // Yes is the only cell with vertical weight, so spare height collects below it and the
        // choices stay at the top.
        this.add(
            this.yesButton,
            new GridBagConstraints(
                0, 2,                             // grid x, y
                1, 1,                             // grid width, height
                0.5, 0.5,                         // weight x, y
                GridBagConstraints.NORTHWEST,     // anchor
                GridBagConstraints.NONE,          // fill
                new Insets( 12, 12, 0, 0),        // insets top, left, bottom, right
                0, 0                              // pad x, y
            )
        );

        // Grouping keeps exactly one of the two choices selected once one has been set.
        choiceGroup.add(yesButton);
        choiceGroup.add(noButton);

    }

    public String getTitle()
    {
        return pageTitle;
    }

    public int getID()
    {
        return pageId;
    }

    /**
     * Nothing here depends on the selection, so the constructor's call has no effect.
     */
    public void onInit()
    {
        ;
    }

    public void onSetActive()
    {
        // Deferred until after the wizard shows the page; focus goes to the selected choice, and
        // wizard buttons 11 with default button 2 are applied.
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
     * Clears the back-press flag that onBack sets, so a stale value does not linger after going
     * forward. It returns -1 only when neither button is selected, after logging an error.
     */
    public int onNext()
    {
        CpsAddApplianceWizard.setBackPressed(false); // clear back button flag
        Trace.logInfo("JPanelAddWizardIsConfigured", "onNext");

        if (noButton.isSelected())
        {
            Trace.logInfo("JPanelAddWizardIsConfigured", "No IP - User selected NEW config");

            return 3;
        }
        else if (yesButton.isSelected())
        {
            Trace.logInfo("JPanelAddWizardIsConfigured", "Yes - IP User selected EXISTING config");
            return 8;
        }
        else
        {
            Trace.logError("JPanelAddWizardIsConfigured", "Invalid user selection");
        }
        return -1;
    }

    public int onBack()
    {
        // Rather than returning to an earlier page, this records the back press on
        // CpsAddApplianceWizard, closes the wizard with true and returns -1.
        CpsAddApplianceWizard.setBackPressed(true); // set back button flag
        wizard.closeWizard(true);
        return -1;
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
        ;
    }
}
