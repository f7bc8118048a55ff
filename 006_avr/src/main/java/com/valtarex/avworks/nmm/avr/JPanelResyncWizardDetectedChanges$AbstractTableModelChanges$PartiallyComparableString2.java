/*
 * Overrides the inherited setComparableStr so that the comparable text is the trimmed part of the
 * inherited text before the first delimiter. The owner table model is kept in a field.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2 extends
        AbstractTableModelExistingSwitches$PartiallyComparableString
{
    private final JPanelResyncWizardDetectedChanges$AbstractTableModelChanges owner;

    JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2(
            JPanelResyncWizardDetectedChanges$AbstractTableModelChanges owner, String equivalencyString, String comparableStr )
            throws NullPointerException
    {
        super( equivalencyString, comparableStr );
        this.owner = owner;
    }


    // the comparable part is the text before the delimiter
    protected void setComparableStr( )
    {
        int v = text.indexOf( delimiter );
        // If the delimiter is absent, comparableText is left as it was. For example, with
        // delimiter ":" the text "Port 3 : up" gives "Port 3".
        if( v < 0 || v >= text.length() ) return;
        comparableText = text.substring( 0, v );
        comparableText = comparableText.trim();
    }
}
