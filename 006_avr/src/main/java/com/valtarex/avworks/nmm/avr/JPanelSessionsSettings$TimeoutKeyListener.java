/*
 * Keeps timeout key input numeric: keyTyped consumes characters outside '0'–'9' but lets backspace
 * and '.' through, while every key press and release marks the shared settings panel modified.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Marks the panel as modified on key input and drops non-numeric characters.
 */
class JPanelSessionsSettings$TimeoutKeyListener implements KeyListener {

    private final JPanelSessionsSettings settings;
    
    JPanelSessionsSettings$TimeoutKeyListener(JPanelSessionsSettings settings) {
        super();
        this.settings = settings;
    }

    public void keyPressed(KeyEvent e) {
        settings.setIsModified(true);
    }

    public void keyReleased(KeyEvent e) {
        settings.setIsModified(true);
    }

    public void keyTyped(KeyEvent e) {
        char key = e.getKeyChar();

        // Backspace and '.' pass untouched; keyPressed and keyReleased still flag the panel for
        // them.
        if (key == '\b' || key == '.')
            ;
        else {
            if (key < '0' || key > '9')
                e.consume();

            settings.setIsModified(true);
        }
    }
    
}
