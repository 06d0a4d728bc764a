// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript value handed across,
// here the Java value itself.
package com.adobe.fre;

public class FREObject
{
	final Object value;

	FREObject(Object value)
	{
		this.value = value;
	}

	public static FREObject newObject(String value)
	{
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value)
	{
		return new FREObject(value);
	}

	public String getAsString()
	{
		return (String) value;
	}

	public boolean getAsBool()
	{
		return (Boolean) value;
	}
}
