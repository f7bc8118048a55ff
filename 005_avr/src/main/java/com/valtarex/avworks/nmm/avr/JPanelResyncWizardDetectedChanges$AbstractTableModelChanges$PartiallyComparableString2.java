/*
 * A partially comparable string whose comparison key is the trimmed text before the first
 * separator in its value, for the detected changes table model.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2
	extends AbstractTableModelExistingSwitches$PartiallyComparableString
{
	private final JPanelResyncWizardDetectedChanges$AbstractTableModelChanges owner;

	JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2(
		JPanelResyncWizardDetectedChanges$AbstractTableModelChanges owner, String str, String arg)
		throws NullPointerException
	{
		super(str, arg);
		this.owner = owner;
	}

	protected void setComparableStr()
	{
		// With a separator of "|", the value " A1 |x" gives the key "A1"; with checks active and
		// no separator present, the key is left untouched here.
		int subStrIndex = this.value.indexOf(this.separator);

		// calculate everything before the final junk (if it exists)

		if (!AmpControllerAvr.skipChecks && subStrIndex < 0) return;
		if (subStrIndex < this.value.length())
		{
			this.comparableString = this.value.substring(0, subStrIndex);
			this.comparableString = this.comparableString.trim();
		}
	}
}
