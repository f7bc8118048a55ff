package com.valtarex.avworks.nmm.avr;

import java.util.Date;
import java.util.Timer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelStatusAvr$2 implements ListSelectionListener {
	
	/**
	 * Stores a reference to the AVR Status panel. 
	 */
	private final JPanelStatusAvr panel;

	/**
	 * Constructor for JPanelStatusAvr$2
	 * 
	 * @param newPanel a reference to the AVR Status panel.
	 */
	JPanelStatusAvr$2(final JPanelStatusAvr newPanel){ 
		super();
		panel = newPanel;
	}

	/**
	 * This method will make sure that whenever the selection of sessions 
	 * changes, then the enabled status of the <i>Session control</i> 
	 * checkbox also changes.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!AmpControllerAvr.skipChecks){
			boolean enableControls = this.panel.sessionTable.getSelectedRows().length > 0;
			if (!AmpControllerAvr.skipChecks){
				if (enableControls) {
					/* 
					 * Suspend polling while sessions are selected so the
					 * selection is kept.
					 */
					JPanelStatusAvr._access$100(panel).suspendThread();
					panel.sessionCheckBox.setEnabled(enableControls);
					/*
					 * Set cursor to normal.
					 */
					JPanelStatusAvr._access$200(panel).setBusy(false);
					/*
					 * Resume the poll data thread after 10 seconds.
					 */ 
					(new Timer()).schedule(
						new JPanelStatusAvr$2$1(this),
						new Date(System.currentTimeMillis() + 10000)
					);
					if (!AmpControllerAvr.skipChecks){
						return;
					}
				}
				panel.sessionCheckBox.setEnabled(enableControls);
			}
		}
		JPanelStatusAvr._access$100(panel).resumeThread();
	}

	/**
	 * Gives the scheduled timer task access to the AVR Status panel.
	 */
	static JPanelStatusAvr _access$300(JPanelStatusAvr$2 listener) {
		return listener.panel;
	}
}
