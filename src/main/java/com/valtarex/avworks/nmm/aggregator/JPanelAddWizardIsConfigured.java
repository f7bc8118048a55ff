/*
 * Shows the first step of an appliance-adding wizard, a question with two radio buttons asking
 * whether the unit already has an IP address, and routes to the next page from the answer. "No" is
 * selected by default; onNext returns ENTER_NEW_CONFIG_PAGE for "No" and
 * ENTER_EXISTING_CONFIG_PAGE for "Yes", and records that Back was not pressed. onBack records that
 * Back was pressed and closes the wizard. Key listeners let the arrow keys move the selection
 * between the two buttons, which are stacked with "No" above "Yes".
 */
package com.valtarex.avworks.nmm.aggregator;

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

/**
 * This is the first panel that appears in "Add From Network" panel for the core
 * wizard. The user is asked whether the new unit is configured so we can decide
 * which type of wizard to run (ie, new or existing config).
 * 
 * <p>
 * The Back button closes the wizard.
 */

public class JPanelAddWizardIsConfigured extends JPanel implements
        InterfaceWizardPanel
{
    public static final String CNAME = "JPanelAddWizardIsConfigured";

    static ResourceManager res = ResourceManager
            .getManager("com.valtarex.avworks.nmm.aggregator.Res");

    JLabel jLabelIsConfigured = new JLabel();

    JRadioButton jRadioButtonYes = new JRadioButton();

    JRadioButton jRadioButtonNo = new JRadioButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    ButtonGroup buttonGroupConfigured = new ButtonGroup();

    /**
     * Wizard that owns this panel; supplies the "ProductType" format arguments and is closed by
     * onBack.
     */
    private JDialogWizard m_dialogWizard = null;

    private int m_nID = -1;

    private String m_szTitle = "";

    private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

    public JPanelAddWizardIsConfigured(JDialogWizard dlgWizard, int nID,
            String szTitle) throws ExceptionConstructorFailed
    {
        Trace.logInfo("DsNewApplianceWizard", "Creating Is Configured Page");

        m_dialogWizard = dlgWizard;
        m_nID = nID;
        m_szTitle = szTitle;

        // Read before jbInit, which formats the question and both button texts with these
        // arguments.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

        // Any failure while building the components is logged and rethrown as
        // ExceptionConstructorFailed.
        try
        {
            jbInit();
        }
        catch (Exception exc)
        {
            Trace.logError("DsNewApplianceWizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        onInit();
    }

    void jbInit() throws Exception
    {
        jLabelIsConfigured.setText(MessageFormat.format(res
                .getString("JPanelAddWizardIsConfigured_Does_unit_have_IP_address"),
                m_aoProductType));
        this.setLayout(gridBagLayout1);

        jRadioButtonYes.setText(MessageFormat.format(
                res.getString("JPanelAddWizardIsConfigured_Yes_unit_has_IP"),
                m_aoProductType));
        // Pressing Up without Shift, Alt or Control on "Yes" moves selection and focus to "No",
        // the button above it; consuming the event stops the key from being handled again.
        jRadioButtonYes.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }

            public void keyTyped(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                int nKeyCode = e.getKeyCode();

                if (!e.isShiftDown() && !e.isAltDown() && !e.isControlDown())
                {
                    if (nKeyCode == KeyEvent.VK_UP)
                    {
                        // If radio buttons are not yet selected, this code will
                        // effectively select them
                        jRadioButtonYes.setSelected(false);
                        jRadioButtonNo.setSelected(true);
                        jRadioButtonNo.grabFocus();
                        e.consume();
                    }
                }
            }
        });

        jRadioButtonNo.setText(MessageFormat.format(
                res.getString("JPanelAddWizardIsConfigured_No_unit_does_not"),
                m_aoProductType));
        // Default answer, so onNext always finds a selection unless both buttons are cleared.
        jRadioButtonNo.setSelected(true);
        // Pressing Down without modifier keys on "No" moves selection and focus to "Yes", the
        // button below it.
        jRadioButtonNo.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }

            public void keyTyped(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                int nKeyCode = e.getKeyCode();

                if (!e.isShiftDown() && !e.isAltDown() && !e.isControlDown())
                {
                    if (nKeyCode == KeyEvent.VK_DOWN)
                    {
                        // If radio buttons are not yet selected, this code will
                        // effectively select them
                        jRadioButtonNo.setSelected(false);
                        jRadioButtonYes.setSelected(true);
                        jRadioButtonYes.grabFocus();
                        e.consume();
                    }
                }
            }
        });

        /*
         * GridBagConstraints GridBagLayout(int startCol, int startRow, int
         * colSpan, int rowSpan, double xWeight, double yWeight, int anchor, int
         * fillHorz, Insets, int padx, int pady)
         */

        this.add(jLabelIsConfigured, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(jRadioButtonNo, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(12, 12, 0, 0), 0, 0));
        this.add(jRadioButtonYes, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(12, 12, 0, 0), 0, 0));

        // Grouping makes the two buttons mutually exclusive, so selecting one clears the other.
        buttonGroupConfigured.add(jRadioButtonYes);
        buttonGroupConfigured.add(jRadioButtonNo);
    }

    public String getTitle()
    {
        return m_szTitle;
    }

    public int getID()
    {
        return m_nID;
    }

    public void onInit()
    {
    }

    /**
     * Deferred to the Swing event thread so focus goes to whichever button is selected after the
     * panel is shown.
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (jRadioButtonNo.isSelected())
                {
                    jRadioButtonNo.grabFocus();
                }
                else if (jRadioButtonYes.isSelected())
                {
                    jRadioButtonYes.grabFocus();
                }

                m_dialogWizard
                        .setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
            }
        });
    }

    /**
     * Resets the shared back-pressed flag before choosing the next page.
     */
    public int onNext()
    {
        AddApplianceWizard.setBackPressed(false);

        Trace.logInfo("DsNewApplianceWizard", "onNext");

        if (jRadioButtonNo.isSelected())
        {
            Trace.logInfo("DsNewApplianceWizard",
                    "No IP - User selected NEW config");
            return (AddApplianceWizard.ENTER_NEW_CONFIG_PAGE);
        }
        else if (jRadioButtonYes.isSelected())
        {
            Trace.logInfo("DsNewApplianceWizard",
                    "Yes - IP User selected EXISTING config");
            return (AddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE);
        }

        // Reached only if neither button is selected; INVALID_PAGE_ID is returned.
        Trace.logError("DsNewApplianceWizard", "Inavlid user selection");
        return (JDialogWizard.INVALID_PAGE_ID);
    }

    /**
     * Back leaves the wizard entirely rather than returning to a page; the flag is set before
     * closing so it is already true when the close runs.
     */
    public int onBack()
    {
        AddApplianceWizard.setBackPressed(true);
        m_dialogWizard.closeWizard(true);
        return (JDialogWizard.INVALID_PAGE_ID);
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }
}
