/*
 * Runs as its own thread. For each given table row it writes a value into that session's control
 * object and sends it to the appliance through AvrSnmpHelper.setValues on the ASMP connection. On
 * success it clears the busy cursor and, if the state read from the panel equals 103 and the panel
 * is showing, resumes the poll thread. It then clears a panel flag through _access$1402. A failed
 * ASMP request is reported with Message.show, and any other exception through showException; in
 * both cases polling is suspended while the report is shown.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.dialogs.Message;

class JPanelStatusAvr$6 extends Thread {
		
		/**
		 * Stores a reference to the AVR Status panel. 
		 */
		private final JPanelStatusAvr panel;
		
		/**
		 * Defines a list of indices the action will be takn place over.
		 */
		private final int[] indices;

		/**
		 * Constructor for JPanelStatusAvr$6
		 * 
		 * @param newSuper a reference to the AVR Status panel
		 * @param newIndices the table rows to act on
		 */
		JPanelStatusAvr$6(final JPanelStatusAvr newSuper, final int[] newIndices){
			super(); 
			panel = newSuper;
			indices = newIndices;
		}
		
		/**
		 * This operation performs the actual modification of the currently
		 * active sessions permissions.
		 */
		public void run() {
			if (!AmpControllerAvr.skipChecks){
				try {
					// Each row is sent as a separate request. An exception on one row therefore
					// skips every row after it and goes straight to the matching catch block.
					for (int i = 0; i < indices.length; i++) {
						/*
						 * We map the index to avoid the need to handle the sorting.
						 */
						int v = this.panel.sessionTable.mapIndex(indices[i]);
						// The indices are fixed when the thread is built, and a refresh may
						// replace the session array after that. An index outside the current array
						// is therefore logged and skipped.
						if ((v > -1) && (v < JPanelStatusAvr._access$500(panel).length)) {
							this.panel.logInfo(
								""
								+ v
								+ ""
								+ JPanelStatusAvr._access$500(panel)[v].getServerName()
								+ ""
							);
							InterfaceValueObject[] valuesToBe 
								= new InterfaceValueObject[1];
							valuesToBe[0] = JPanelStatusAvr._access$900(panel, v);
							// Every row gets the same value, taken from the static _access$1000.
							valuesToBe[0].setValue(JPanelStatusAvr._access$1000());
							AvrSnmpHelper.setValues(
								JPanelStatusAvr._access$1100(panel).
											getAsmpConnection(),
								valuesToBe
							);
						} else {
							this.panel.logError(
								""
								+ v
								+ ""
								+ ""
								+ "" 
								+ JPanelStatusAvr._access$500(panel).length
								+ ""
							);
						}
					}
					// The busy cursor and the flag are reset here only after every row has been
					// handled without an exception; otherwise the catch blocks do it.
					JPanelStatusAvr._access$1200(panel).setBusy(false);
					// Polling resumes only for state 103 with the panel visible; otherwise the
					// poll thread's state is left unchanged.
					if (JPanelStatusAvr._access$1300(panel) == 103) {
						if (panel.isShowing()) {
							JPanelStatusAvr._access$100(panel).resumeThread();
						}
					}
					JPanelStatusAvr._access$1402(panel, false);
				} catch (ExceptionAsmpRequestFailed e){
					panel.logError(
						""
						+ e.getMessage()
						+ ""
						+ JPanelStatusAvr._access$1500(panel)
					, e);
					if (!AmpControllerAvr.skipChecks){
						if (JPanelStatusAvr._access$1600(panel) 
							== 103)
						{
							// Polling is suspended before Message.show and resumed after it
							// returns, so a refresh does not run while the failure is reported.
							if (panel.isShowing()){						
								String operationRequested
									= JPanelStatusAvr.messages.getString(
										""
									);
								/*
								 * Stop polling while the failure is reported.
								 */
									JPanelStatusAvr._access$100(panel).suspendThread();
									Message.show(
										JPanelStatusAvr._access$1700(panel).getMainFrame(),
										operationRequested
										+ " "
										+ e.getMessage()
									);
								if (!AmpControllerAvr.skipChecks){
									if (JPanelStatusAvr._access$1800(panel) 
										== 103) {
										if (panel.isShowing()) {
												JPanelStatusAvr._access$100(panel).resumeThread();
										}
										JPanelStatusAvr._access$1402(panel, false);
									} else {
										JPanelStatusAvr._access$1402(panel, false);
									} 
								}
							}
						}
						// With skipChecks clear, the busy cursor is reset whether or not a message
						// was shown.
						JPanelStatusAvr._access$1900(panel).setBusy(false);
					}
				} catch (Exception e) {
					// This path mirrors the ASMP failure path but reports through showException
					// with a null parent component.
					panel.logError(
						""
						+ e.getMessage()
						+ ""
						+ JPanelStatusAvr._access$2000(panel)
					, e);
					if (!AmpControllerAvr.skipChecks){
						if (JPanelStatusAvr._access$2100(panel) 
							== 103)
						{
							if (panel.isShowing()){						
								/*
								 * Stop polling while the failure is reported.
								 */
								JPanelStatusAvr._access$100(panel).suspendThread();
								JPanelStatusAvr._access$2200(panel).showException(
									null, 
									"", 
									""
									,
									e
								);
								if (!AmpControllerAvr.skipChecks){
									if (JPanelStatusAvr._access$2300(panel) 
										== 103) {
										if (panel.isShowing()) {
											JPanelStatusAvr._access$100(panel).resumeThread();
										}
										JPanelStatusAvr._access$1402(panel, false);
									} else {
										JPanelStatusAvr._access$1402(panel, false);
									} 
								}
							}
						}
						JPanelStatusAvr._access$2400(panel).setBusy(false);
					}
				}
			}
		}
	}
