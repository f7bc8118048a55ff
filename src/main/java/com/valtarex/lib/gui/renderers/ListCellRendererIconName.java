package com.valtarex.lib.gui.renderers;

import java.awt.Component;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Renders IconNameValue entries of lists and combo boxes as icon and name.
 */
public class ListCellRendererIconName extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof IconNameValue) {
            IconNameValue inv = (IconNameValue) value;
            setText(inv.getName());
            URL url = (inv.getIcon() == null || inv.getIcon().length() == 0) ? null : getClass().getResource(inv.getIcon());
            setIcon(url == null ? null : new ImageIcon(url));
        }
        return this;
    }
}
