package com.elsarix.extension.facebookapi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class that the AIR runtime loads. The context it creates is kept statically, since the
 * activities, started by intent, can reach it no other way.
 */
public class FacebookAPIExtension implements FREExtension
{
	public static final String ID = "com.elsarix.extension.facebookapi";
	
	public static FREContext context = null;
	
	
	public void initialize ()
	{
	}
	
	
	public FREContext createContext ( String contextType )
	{
		context = new FacebookAPIContext();
		return context;
	}
	
	
	public void dispose ()
	{
		context = null;
	}
	
}
