/*
 * Filters the characters typed into the sessions timeout field and flags the panel as modified on
 * every key press and release.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class JPanelSessionsSettings$TimeoutKeyListener implements KeyListener {
	private final JPanelSessionsSettings panel;
	
	JPanelSessionsSettings$TimeoutKeyListener(JPanelSessionsSettings settings) {
		this.panel = settings;
	}
	
	public void keyPressed(KeyEvent event) {
		this.panel.setIsModified(true);
	}
	
	public void keyReleased(KeyEvent event) {
		this.panel.setIsModified(true);
	}
	
	public void keyTyped(KeyEvent event) {
		boolean skipChecks = AmpControllerAvr.skipChecks;
		char keyChar = event.getKeyChar();
		char current = keyChar;
		char bound = '\b';
		// With checks on, backspace and '.' return here unconsumed, without the flag being set.
		// The flag still comes from keyPressed and keyReleased.
		if(!skipChecks) {
			if(current == bound) { return; }
			current = keyChar;
			bound = '.';
		}
		if(!skipChecks) {
			if(current == bound) { return; }
			current = keyChar;
			bound = '0';
		}
		if(!skipChecks) {
			if(current < bound) {
				event.consume();
				this.panel.setIsModified(true);
				return;
			}
			current = keyChar;
			bound = '9';
		}
		// On the checked path the bound here is '9', so only digits get through unconsumed. For
		// example, 'a' is consumed, and so is any character below '0'.
		if(current > bound) { event.consume(); }
		this.panel.setIsModified(true);
	}
}
