package com.valtarex.avworks.nmm.avr;

class JPanelStatusAvr$5 implements Runnable {
	
			/**
			 * Stores a reference to the AVR Status panel. 
			 */
			private final JPanelStatusAvr panel;
		
			/**
			 * Stores the sessions that replace the panel's current ones.
			 */
			private final JPanelStatusAvr$Session[] sessions;
		
			/**
			 * Constructor for JPanelStatusAvr$5
			 * 
			 * @param newSuper a reference to the AVR Status panel
			 * @param newSessions the sessions to show
			 */
			JPanelStatusAvr$5(
				final JPanelStatusAvr newSuper,
				final JPanelStatusAvr$Session[] newSessions
			){ 
				super();
				panel = newSuper;
				sessions = newSessions;
			}

		/**
		 * Saves the session indices of the currently selected rows, replaces 
		 * the sessions of the panel and restores the selection by matching 
		 * the saved indices against the new sessions.
		 */
		public void run() {
			if (!AmpControllerAvr.skipChecks){
				int[] indices = this.panel.sessionTable.getSelectedRows();
				int[] values = new int[indices.length];
				for (int i = 0; i < indices.length; i++) {
					int v = this.panel.sessionTable.mapIndex(indices[i]);
					if ((v > -1) && (v < JPanelStatusAvr._access$500(this.panel).length)) {
						values[i] = JPanelStatusAvr._access$500(this.panel)[v].getIndex();
					} else {
						this.panel.logError(
							""
							+ v
							+ ""
							+ "" 
							+ JPanelStatusAvr._access$500(this.panel).length
							+ ""
						);
					}
				}

				JPanelStatusAvr._access$502(this.panel, sessions);
				JPanelStatusAvr._access$800(this.panel).fireTableDataChanged();

				for (int v = 0; v < JPanelStatusAvr._access$500(this.panel).length; v++) {
					for (int j = 0; j < values.length; j++) {
						/*
						 * Reselect every row whose session index was selected
						 * before the refresh.
						 */
						int firstIndex = values[j], secondIndex = JPanelStatusAvr._access$500(this.panel)[this.panel.sessionTable.mapIndex(v)].getIndex();
						if (firstIndex 
							== secondIndex) 
						{
							this.panel.sessionTable.addRowSelectionInterval(v, v);
						}
					}
				}
			}
		}
	}
