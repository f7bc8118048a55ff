/*
 * Narrows a string's comparison key to the trimmed text before its first separator, and keeps the
 * given table model beside it.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2 extends AbstractTableModelExistingSwitches.PartiallyComparableString
{
  private final JPanelResyncWizardDetectedChanges.AbstractTableModelChanges model;

  JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2(JPanelResyncWizardDetectedChanges.AbstractTableModelChanges paramAbstractTableModelChanges, String paramString1, String paramString2)
    throws NullPointerException
  {
    super(paramString1, paramString2);
    this.model = paramAbstractTableModelChanges;
  }

  protected void setComparableStr()
  {
    int i = this.original.indexOf(this.separator);

    // With the guard flag at zero, a string without the separator keeps whatever comparable string
    // it already had.
    if ((AmpControllerAvr.guardFlag == 0) && 
      (i < 0)) return;
    if (i < this.original.length())
    {
      // For example, with ":" as the separator, "Port 3 : down" gives index 7 and the key "Port
      // 3".
      this.comparableString = this.original.substring(0, i);

      this.comparableString = this.comparableString.trim();
    }
  }
}
