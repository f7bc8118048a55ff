package com.valtarex.lib.gui.renderers;

/**
 * Plain holder for a check box row: the text comes back through toString, which the check box
 * renderers use as the label, and the selected flag is read on every repaint.
 */
public class CheckableItem {  
    private String  m_szText;     // The text to be displayed by the check box 
    private boolean m_bIsSelected; // indicates if the check box is selected

    public CheckableItem(String szText) {
        this(szText, false);
    }
    
    /**
     * The text is stored as given, so a null text makes toString return null.
     */
    public CheckableItem(String szText, boolean isSelected) {
        m_szText = szText;
        m_bIsSelected = isSelected;
    }

    public void setSelected(boolean isSelected) {
        m_bIsSelected = isSelected;
    }

    public boolean isSelected() {
        return m_bIsSelected;
    }

    public String toString() {
        return m_szText;
    }
}
