package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

class JPanelStatusAvr$ThreadPollData extends ThreadContinuous {
		
		/**
		 * Stores a reference to the AVR Status panel. 
		 */
		private final JPanelStatusAvr panel;

		/**
		 * This boolean will be used to suspend the status update by 
		 * this thread if the flag is set before doing a refresh.
		 */
		private boolean suspended = false;

		/**
		 * Constructor for JPanelStatusAvr$ThreadPollData
		 * 
		 * @param newSuper a reference to the AVR Status panel
		 */
		JPanelStatusAvr$ThreadPollData(final JPanelStatusAvr newSuper){ 
			super(5000L);
			panel = newSuper;
		}
				
		protected void performTask(){
			if (!AmpControllerAvr.skipChecks){
				if (suspended) 
					return;
			}
			JPanelStatusAvr._access$2500(panel);
		}
		
		public void suspendThread(){
			panel.logInfo(
				""
			);
			suspended = true;
		} 
		
		public void resumeThread(){
			panel.logInfo(
				""
			);
			suspended = false;
		} 

	}
