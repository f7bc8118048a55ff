package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders NameValue entries of lists and combo boxes by their name.
 */
public class ListCellRendererNameValue extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof NameValue) {
            setText(((NameValue) value).getName());
        }
        return this;
    }
}
