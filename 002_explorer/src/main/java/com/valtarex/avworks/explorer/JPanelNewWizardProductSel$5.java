/*
 * Runnable that makes the panel's wizard visible. It writes one info trace entry before the
 * setVisible(true) call and another after that call returns.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$5
        implements Runnable
{
    private final JPanelNewWizardProductSel wizardPanel;

    JPanelNewWizardProductSel$5(JPanelNewWizardProductSel page)
    {
        this.wizardPanel = page;
    }

    public void run()
    {
        Trace.logInfo(xorText(""), xorText(""));
        JPanelNewWizardProductSel.accessWizard(this.wizardPanel).setVisible(true);
        // Runs only once setVisible(true) has returned, so the two trace entries bracket the call.
        Trace.logInfo(xorText(""), xorText(""));
    }

    /**
     * Each char is XORed with a key picked by its index modulo 5, so the keys repeat every five
     * chars. For example, index 8 gives 8 % 5 = 3 and key 0x7e. Applying the method twice returns
     * the input.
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
                    key = 0x02;
                    break;
                case 1:
                    key = 0x79;
                    break;
                case 2:
                    key = 0x59;
                    break;
                case 3:
                    key = 0x7e;
                    break;
                case 4:
                default:
                    key = 0x5b;
                    break;
            }

            value[index] ^= key;
        }

        return new String(value);
    }

}
