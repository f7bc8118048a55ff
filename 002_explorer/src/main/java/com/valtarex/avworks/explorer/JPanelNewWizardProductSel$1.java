package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$1
        implements Runnable
{
    private final JPanelNewWizardProductSel wizardPanel;

    JPanelNewWizardProductSel$1(JPanelNewWizardProductSel page)
    {
        this.wizardPanel = page;
    }

    public void run()
    {
        boolean isTargetLevel = AbstractTableModelUnitList.flowFlag;

        // ---------------------------------------------------------------
        // initialize the page before it becomes visible
        // ---------------------------------------------------------------

        // set the enabled wizard buttons and the default button
        JPanelNewWizardProductSel.accessWizard(this.wizardPanel).setWizardButtons(11);
        JPanelNewWizardProductSel.accessWizard(this.wizardPanel).setDefaultButton(2);

        // ---------------------------------------------------------------
        // get the list of product names and inject them into the
        // list model for this page
        // ---------------------------------------------------------------

        String[] productNames = JPanelNewWizardProductSel.accessProductNames(this.wizardPanel);
        JPanelNewWizardProductSel.accessFillProductList(this.wizardPanel, productNames);

        // ---------------------------------------------------------------
        // If there is more than 1 product, align widgets and make available
        // ---------------------------------------------------------------

        if (!isTargetLevel && productNames.length > 1)
        {
            JPanelNewWizardProductSel wizardPanel = this.wizardPanel;
            wizardPanel.productLabel.setVisible(true);
            wizardPanel.productList.setVisible(true);
            wizardPanel.productScrollPane.setVisible(true);
            JPanelNewWizardProductSel.accessContentPanel(this.wizardPanel).getLayout()
                    .layoutContainer(JPanelNewWizardProductSel.accessContentPanel(this.wizardPanel));

            return;
        }

        if (productNames.length != 1)
        {
            return;
        }

        // ---------------------------------------------------------------
        // If there is only 1 product, hide the product widgets
        // ---------------------------------------------------------------

        this.wizardPanel.productLabel.setVisible(false);
        this.wizardPanel.productScrollPane.setVisible(false);
        this.wizardPanel.productList.setVisible(false);
        JPanelNewWizardProductSel.accessContentPanel(this.wizardPanel).getLayout()
                .layoutContainer(JPanelNewWizardProductSel.accessContentPanel(this.wizardPanel));

        // ---------------------------------------------------------------
        // Get list of model names for the product
        // ---------------------------------------------------------------

        String productName = productNames[0];
        String[] modelNames = JPanelNewWizardProductSel.accessModelNames(this.wizardPanel, productName);

        // ---------------------------------------------------------------
        // Populate model list box from the list of model names
        // ---------------------------------------------------------------

        JPanelNewWizardProductSel.accessFillModelList(this.wizardPanel, modelNames);

        if (!isTargetLevel)
        {
            if (modelNames.length != 1)
            {
                return;
            }
        }

        // ---------------------------------------------------------------
        // At this point, we have only 1 possible product and model and we
        // launch the NMM new appliance wizard.
        // ---------------------------------------------------------------

        String modelName = modelNames[0];
        JPanelNewWizardProductSel panel = this.wizardPanel;

        if (!isTargetLevel)
        {
            if (!panel.launchNmmNewApplianceWizard(productName, modelName))
            {
                // launching the NMM wizard failed: show page 1 of this wizard
                JPanelNewWizardProductSel.accessWizard(this.wizardPanel).showPage(1);
                return;
            }
            Trace.logInfo(xorText(""), xorText(""));
            panel = this.wizardPanel;
        }

        // the NMM wizard was launched, close this wizard
        JPanelNewWizardProductSel.accessWizard(panel).closeWizard(true);
    }

    private static String xorText(String text)
    {
        char[] value = text.toCharArray();
        int key;
        int count = value.length;

        for (int index = 0; index < count; index++)
        {
            switch (index % 5)
            {
                case 0:
                    key = 0x30;
                    break;
                case 1:
                    key = 0x56;
                    break;
                case 2:
                    key = 0x61;
                    break;
                case 3:
                    key = 0x39;
                    break;
                case 4:
                default:
                    key = 0x15;
                    break;
            }

            value[index] ^= key;
        }

        return new String(value);
    }

}
