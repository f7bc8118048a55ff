/*
 * Runnable that writes one info trace entry and then hides the wizard that accessWizard returns
 * for the given panel, by calling setVisible(false) on it.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$4
        implements Runnable
{
    private final JPanelNewWizardProductSel wizardPanel;

    JPanelNewWizardProductSel$4(JPanelNewWizardProductSel page)
    {
        this.wizardPanel = page;
    }

    public void run()
    {
        Trace.logInfo(xorText(""), xorText(""));

        JPanelNewWizardProductSel.accessWizard(this.wizardPanel).setVisible(false);
    }

    /**
     * Returns a copy of text with each char XORed by one of five keys, chosen by the char's index
     * modulo 5. For example, index 7 gives 7 % 5 = 2 and key 0x10. Because XOR undoes itself,
     * passing the result through again gives back the input.
     */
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
                    key = 0x07;
                    break;
                case 1:
                    key = 0x66;
                    break;
                case 2:
                    key = 0x10;
                    break;
                case 3:
                    key = 0x75;
                    break;
                case 4:
                default:
                    key = 0x67;
                    break;
            }

            value[index] ^= key;
        }

        return new String(value);
    }

}
