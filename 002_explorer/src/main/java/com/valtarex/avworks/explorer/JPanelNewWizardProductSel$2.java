/*
 * Runnable that loads the names it was built with into the panel's product list. It empties the
 * list's model, appends the names in array order, and selects the first entry when the array holds
 * exactly one name, so a lone product is already chosen. With AbstractTableModelUnitList.flowFlag
 * set, run stops right after appending the first name.
 */
package com.valtarex.avworks.explorer;

import javax.swing.DefaultListModel;

class JPanelNewWizardProductSel$2
        implements Runnable
{
    private final JPanelNewWizardProductSel wizardPanel;
    private final String[] productNames;

    JPanelNewWizardProductSel$2(JPanelNewWizardProductSel page, String[] params)
    {
        this.wizardPanel = page;
        this.productNames = params;
    }

    public void run()
    {
        boolean isTargetLevel = AbstractTableModelUnitList.flowFlag;
        // The cast requires productList to hold a DefaultListModel; any other model type throws
        // ClassCastException here.
        DefaultListModel model = (DefaultListModel) this.wizardPanel.productList.getModel();
        model.removeAllElements();

        int index = 0;
        while (index < this.productNames.length)
        {
            model.addElement(this.productNames[index]);

            index++;

            if (isTargetLevel)
            {
                return;
            }
            if (isTargetLevel)
            {
                break;
            }
        }

        if (!isTargetLevel)
        {
            if (this.productNames.length != 1)
            {
                return;
            }
        }
        this.wizardPanel.productList.setSelectedIndex(0);
    }

}
