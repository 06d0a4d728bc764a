// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript Array.
package com.adobe.fre;

public class FREArray extends FREObject
{
	private FREArray(int numElements)
	{
		super(new FREObject[numElements]);
	}

	public static FREArray newArray(int numElements)
	{
		return new FREArray(numElements);
	}

	public long getLength()
	{
		return ((FREObject[]) value).length;
	}

	public FREObject getObjectAt(long index)
	{
		return ((FREObject[]) value)[(int) index];
	}

	public void setObjectAt(long index, FREObject object)
	{
		((FREObject[]) value)[(int) index] = object;
	}
}
