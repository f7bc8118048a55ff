package com.valtarex.avworks.nmm.avr;

import java.util.TimerTask;

class JPanelStatusAvr$2$1 extends TimerTask {
	
	/**
	 * Stores a reference to the selection listener that scheduled this task. 
	 */
	private final JPanelStatusAvr$2 owner;

	/**
	 * Constructor for JPanelStatusAvr$2$1
	 * 
	 * @param newOwner the selection listener that scheduled this task
	 */
	JPanelStatusAvr$2$1(final JPanelStatusAvr$2 newOwner){ 
		super();
		owner = newOwner;
	}

	/**
	 * Ends the suspension of the poll data thread, disabling the session
	 * control checkbox first if it is selected.
	 */
	public void run() {
		if (!AmpControllerAvr.skipChecks){
			if (JPanelStatusAvr$2._access$300(owner).sessionCheckBox.isSelected()){
				JPanelStatusAvr$2._access$300(owner).sessionCheckBox.setEnabled(false);		
			} 
		}
		JPanelStatusAvr._access$100(JPanelStatusAvr$2._access$300(owner)).resumeThread();
	}
}
