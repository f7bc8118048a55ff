/*
 * Sets a text field's text on the Swing event thread, directly when already on it and otherwise
 * through invokeAndWait, which blocks the caller until the text is set.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class SafeTextFieldUpdate
{
    public static void setTextField(final JTextField jtfTextField,
                                    final String szValue)
    {
        if ( SwingUtilities.isEventDispatchThread() )
        {
            jtfTextField.setText ( szValue ) ;
        }
        else
        {
            Runnable runnable = new Runnable()
            {
                public void run()
                {
                    jtfTextField.setText(szValue) ;
                }
            } ;

            try
            {
                SwingUtilities.invokeAndWait ( runnable ) ;
            }
            catch ( Exception e )
            {
                // Interruption or a failure inside setText is logged and not rethrown, so the
                // caller carries on.
                Trace.logError ( "JPanelAmpPanel", "Text field update interrupted.",
                                 e ) ;
            }
        }
    }
}
