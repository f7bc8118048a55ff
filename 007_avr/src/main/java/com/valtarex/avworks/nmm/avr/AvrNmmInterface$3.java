/*
 * Cancel listener for a ThreadApplianceAvailable progress dialog. On any action it disposes the
 * dialog, removes the thread's appliance key from AvrNmmInterface.applianceMap, and sets canceled
 * so that wasCanceled returns true.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AvrNmmInterface$3
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        threadApplianceAvailable.progressDialog.dispose();
        AvrNmmInterface.applianceMap.remove(threadApplianceAvailable.applianceKey);
        threadApplianceAvailable.canceled = true;
    }

    AvrNmmInterface$3(AvrNmmInterface$ThreadApplianceAvailable threadapplianceavailable)
    {
        super();
        threadApplianceAvailable = threadapplianceavailable;
    }

    private final AvrNmmInterface$ThreadApplianceAvailable threadApplianceAvailable;
}
