/*
 * Runs one rip upgrade off the event thread, but only when AmpControllerAvr.skipChecks is false
 * and the index from _access$1100 is below the length of the _access$800 array; otherwise it only
 * logs both numbers. It suspends polling and asks _access$1300 for confirmation. If confirmed, it
 * sets the rip's upgrade control, sends it in one AvrSnmpHelper.setValues call, and queues the
 * event-thread follow-up. Polling is resumed only while _access$2000 equals 103 and the panel is
 * showing, after a five-second sleep.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

/**
The upgrade thread.
*/
class JPanelSettingsVersionsRips$5  extends Thread{
	private final JPanelSettingsVersionsRips panel;
	
	JPanelSettingsVersionsRips$5(JPanelSettingsVersionsRips panel) {
		super();
		this.panel = panel;
	}
	
	public void run() {
		if (!AmpControllerAvr.skipChecks && (JPanelSettingsVersionsRips._access$1100(panel) < JPanelSettingsVersionsRips._access$800(panel).length)) {
			try {
				boolean confirmed = false;
				// pause polling while the upgrade is started
				JPanelSettingsVersionsRips._access$1200(panel).suspendThread();
				// An unconfirmed request skips the send but still reaches the resume check below.
				confirmed = JPanelSettingsVersionsRips._access$1300(panel);
				
				if (confirmed) {
					final JPanelSettingsVersionsRips$Rip rip = JPanelSettingsVersionsRips._access$700(panel);
					// The _access$302 flag and setBusy stay true only while the request is sent;
					// both are cleared after it on success, and again in each catch block.
					JPanelSettingsVersionsRips._access$302(panel, true);
					JPanelSettingsVersionsRips._access$1400(panel).setBusy(true);
					// The one-element array carries only the rip's own upgrade control, with its
					// value replaced by _access$1500() before the send.
					InterfaceValueObject[] values = new InterfaceValueObject[1];
					values[0] = rip.getUpgradeControl();
					values[0].setValue(JPanelSettingsVersionsRips._access$1500());
					AvrSnmpHelper.setValues(JPanelSettingsVersionsRips._access$1400(panel).getAsmpConnection(), values);
					SwingUtilities.invokeLater(new JPanelSettingsVersionsRips$5$1(this, rip));
					JPanelSettingsVersionsRips._access$302(panel, false);
					JPanelSettingsVersionsRips._access$1400(panel).setBusy(false);
				}
				// Returning here leaves polling suspended. Because the sleep is inside the try, an
				// InterruptedException falls through to the generic catch below.
				if (JPanelSettingsVersionsRips._access$2000(panel) != 103 || !panel.isShowing()) {
					return;
				}
				sleep(5000L);	
				JPanelSettingsVersionsRips._access$1200(panel).resumeThread();
			} catch (ExceptionAsmpRequestFailed e) {
				panel.logError(new StringBuffer()
						.append(decodeString(""))
						.append(e.getMessage())
						.append(decodeString(""))
						.append(JPanelSettingsVersionsRips._access$2100(panel)).toString() ,e);
				// If the panel has left state 103 or is hidden, no dialog is shown; the flags are
				// cleared and polling stays suspended.
				if (JPanelSettingsVersionsRips._access$2200(panel) != 103 || !panel.isShowing()) {
					JPanelSettingsVersionsRips._access$302(panel, false);
					JPanelSettingsVersionsRips._access$1400(panel).setBusy(false);
					return;
				}
				
				// Polling is held during the modal message and resumed only if the panel is still
				// in state 103 and showing once the message returns.
				JPanelSettingsVersionsRips._access$1200(panel).suspendThread();			
				Message.show(JPanelSettingsVersionsRips._access$1400(panel).getMainFrame(), JPanelAmpPanel.getResourceString(JPanelSettingsVersionsRips.resourceBundle, decodeString(""), JPanelSettingsVersionsRips._access$1600()) + " " + e.getMessage());		
				if (JPanelSettingsVersionsRips._access$2300(panel) == 103 && panel.isShowing()) {
					JPanelSettingsVersionsRips._access$1200(panel).resumeThread();
				}
				JPanelSettingsVersionsRips._access$302(panel, false);
				JPanelSettingsVersionsRips._access$1400(panel).setBusy(false);
			} catch (Exception e) {
				panel.logError(new StringBuffer()
						.append(decodeString(""))
						.append(e.getMessage())
						.append(decodeString(""))
						.append(JPanelSettingsVersionsRips._access$2400(panel)).toString(), e);
				// Any other failure shows the exception only while the panel is in state 103 and
				// showing; the flags are cleared in every case.
				if (JPanelSettingsVersionsRips._access$2500(panel) == 103 && panel.isShowing()) {
					JPanelSettingsVersionsRips._access$1200(panel).suspendThread();			
					JPanelSettingsVersionsRips._access$1400(panel).showException(null, decodeString(""),"", e);
					if (JPanelSettingsVersionsRips._access$2600(panel) == 103 && panel.isShowing()) {
						JPanelSettingsVersionsRips._access$1200(panel).resumeThread();
					}
				}
				JPanelSettingsVersionsRips._access$302(panel, false);
				JPanelSettingsVersionsRips._access$1400(panel).setBusy(false);
			} 
			return;
		}
		panel.logError(new StringBuffer()
					.append(decodeString(""))
					.append(JPanelSettingsVersionsRips._access$1100(panel))
					.append(decodeString(""))
					.append(decodeString(""))
					.append(decodeString(""))
					.append(JPanelSettingsVersionsRips._access$800(panel).length).toString());
	}
	
	/**
	 * Lets the queued event-thread runnable reach the panel held by this thread.
	 */
	static JPanelSettingsVersionsRips _access$1700(JPanelSettingsVersionsRips$5 thread) {
		return thread.panel;
	}
	
	/**
	 * Uses the same position-modulo-5 XOR scheme as the runnable, but with different key
	 * characters.
	 */
	private static String decodeString(String strString){String strReturnedString = null;int emLen = strString.length();char emX = (char)0;char[] chars = strString.toCharArray();for (int idex = 0; idex < emLen; idex++){emX = chars[idex];switch (idex % 5){case 0:emX = (char) (emX ^ '\023');break;case 1:emX = (char) (emX ^ '}');break;case 2:emX = (char) (emX ^ '|');break;case 3:emX = (char) (emX ^ 'X');break;default:emX = (char) (emX ^ 'o');break;}chars[idex] = emX;}strReturnedString = new String(chars);return strReturnedString;}
}
