/*
 * Pairs a displayed object with an Integer order so a list can be sorted by that order while
 * showing the object's own text; compareTo casts its argument, so any other type throws
 * ClassCastException.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelSettingsVersionsRips$OrderedContent
    implements Comparable
{

    JPanelSettingsVersionsRips$OrderedContent(JPanelSettingsVersionsRips panelsettingsversionsrips, Object obj, Integer integer)
    {
        rips = panelsettingsversionsrips;
        content = obj;
        order = integer;
    }

    public int compareTo(Object obj)
    {
        return order.compareTo(((JPanelSettingsVersionsRips$OrderedContent)obj).order);
    }

    public String toString()
    {
        return content.toString();
    }

    Object content;
    Integer order;
    private final JPanelSettingsVersionsRips rips;
}
