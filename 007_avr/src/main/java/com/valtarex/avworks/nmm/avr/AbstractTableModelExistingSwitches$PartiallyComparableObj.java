package com.valtarex.avworks.nmm.avr;

/**
* *************************************************************************
* This class wraps an Object with a class that is a little bit comparable.
* Objects are compared by their string representations.
*/
class AbstractTableModelExistingSwitches$PartiallyComparableObj implements
		Comparable
{
	private Object value;
	
	private final AbstractTableModelExistingSwitches owner;

	public AbstractTableModelExistingSwitches$PartiallyComparableObj(
			AbstractTableModelExistingSwitches owner, String[] switchStr)
	{
		this.owner = owner;
		this.value = switchStr;
	}

	public int compareTo(Object o2)
	{
		return this.toString().compareTo(o2.toString());
	}

	public String toString()
	{
		return java.util.Arrays.toString((String[])this.value);
	}

	public Object toOriginal()
	{
		return this.value;
	}
}
