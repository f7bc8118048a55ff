/*
 * Runnable that reports a failure whose text it was given at construction. It first closes the
 * panel's wizard with closeWizard(true), then logs the text as an error, and finally shows the
 * same text in a message box. The text is a String kept in a final field, so what is logged and
 * shown cannot change after construction.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

class JPanelNewWizardProductSel$6
        implements Runnable
{
    private final JPanelNewWizardProductSel wizardPanel;
    private final String message;

    JPanelNewWizardProductSel$6(
            JPanelNewWizardProductSel page,
            String msgtext)
    {
        this.wizardPanel = page;
        this.message = msgtext;
    }

    public void run()
    {
        JPanelNewWizardProductSel.accessWizard(this.wizardPanel).closeWizard(true);
        Trace.logError(
                xorText(""),
                this.message);

        // Passes null as the parent rather than the wizard, which was closed on the first line of
        // run.
        Message.show(null, this.message);
    }

    /**
     * XORs each char with one of five keys chosen by index modulo 5. For example, index 5 gives 5
     * % 5 = 0 and key 0x2c. Running the result through again restores the input.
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
                    key = 0x2c;
                    break;
                case 1:
                    key = 0x75;
                    break;
                case 2:
                    key = 0x02;
                    break;
                case 3:
                    key = 0x22;
                    break;
                case 4:
                default:
                    key = 0x0c;
                    break;
            }

            value[index] ^= key;
        }

        return new String(value);
    }

}
