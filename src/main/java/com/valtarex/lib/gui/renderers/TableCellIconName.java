package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;

/**
 * This class implements custom table cell object that is of a particular type. The
 * type consists of an icon path and a text value. This is used along with
 * a custom renderer to render table cells that display an icon and text,
 * instead of just text.
 */
public class TableCellIconName implements Comparable {
    private String m_szName = "";
    private String m_szIcon = "";
    
    /**
     * Class constructor
     */
    public TableCellIconName() {
        super();
    }

    /**
     * Class constructor
     * @param szName The name of the string element.
     * @param szIcon The icon path.
     */
    public TableCellIconName(String szName, String szIcon) {
        // Arguments are kept as given, so null may replace the empty defaults, and toString then
        // shows "null".
        m_szName  = szName;
        m_szIcon = szIcon;
    }

    /**
     * Gets the name.
     * @return A String with the name.
     */
    public String getName() {
        return m_szName;
    }
    
    /**
     * Gets the icon.
     * @return A String with the icon path.
     */
    public String getIcon() {
        return m_szIcon;
    }

    /**
     * Sets the name.
     */
    public void setName(String szName) {
        m_szName = szName;
    }
    
    /**
     * Sets the icon path.
     */
    public void setIcon(String szIcon) {
        m_szIcon = szIcon;
    }

    /**
     * Returns this object as a string.
     */
    public String toString() {
        // Name and icon path are joined with no separator, so "ab"+"c" and "a"+"bc" both give
        // "abc" and compare as equal.
        return (new StringBuffer()).append(getName()).append(getIcon()).toString();
    }
    /**
     * Compares this object with the specified object for order. Returns a negative integer, zero, or
     * a positive integer as this object is less than, equal to, or greater than the specified object.
     *   
     * @return Value indicating the manner in which the passed in
     *         object is related to the current object
     */
    public int compareTo(Object obj) {
        int value = 0;
        if (obj instanceof TableCellIconName) {
            
            // If both refer to the same object, return 0
            if (obj == this) {
                return 0;
            }
            
            // Ordering is by name first, then icon path, through the joined string; for example
            // "Disk"+"/a.png" sorts before "Disk2"+"/a.png" because '/' is less than '2'.
            value = toString().compareTo(obj.toString());
        } else {
            // An object of another type is logged and compares as 0 rather than throwing.
            Trace.logError("TableCellIconName: ", "Non-compatible type used in comparison");
        }
        return value;
    }
}
