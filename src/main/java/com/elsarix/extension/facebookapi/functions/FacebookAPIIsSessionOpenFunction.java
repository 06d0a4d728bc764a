/*
 * Reports to the AIR runtime, as an FREObject Boolean, whether the Facebook SDK currently holds
 * any access token; args are ignored.
 */
package com.elsarix.extension.facebookapi.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.facebook.AccessToken;

public class FacebookAPIIsSessionOpenFunction implements FREFunction
{
	public static final String TAG = FacebookAPIExtension.ID + "::" + FacebookAPIIsSessionOpenFunction.class.getSimpleName();
	
	
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;
		
		try
		{
			result = FREObject.newObject( AccessToken.getCurrentAccessToken() != null );
		}
		catch (Exception e)
		{
			// On failure the error is only printed, and the caller receives null rather than
			// false.
			e.printStackTrace();
		}
		
		return result;		
	}
	
}
