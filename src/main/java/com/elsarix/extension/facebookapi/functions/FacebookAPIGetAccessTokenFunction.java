/*
 * Returns the Facebook SDK's current access token string to the AIR runtime as an FREObject,
 * ignoring args. An empty string stands for no token, and null is returned if building the
 * FREObject throws.
 */
package com.elsarix.extension.facebookapi.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.facebook.AccessToken;

public class FacebookAPIGetAccessTokenFunction implements FREFunction
{
	public static final String TAG = FacebookAPIExtension.ID + "::" + FacebookAPIGetAccessTokenFunction.class.getSimpleName();
	
	
	public FREObject call(FREContext context, FREObject[] args)
	{
		Log.d( TAG, "Getting access token..." );

		FREObject result = null;
		
		try
		{
			String token = "";
			// The null check stops getToken from being called when no access token is set, so that
			// case yields the empty string instead.
			if( AccessToken.getCurrentAccessToken() != null )
			token = AccessToken.getCurrentAccessToken().getToken();
			result = FREObject.newObject( token );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;		
	}
	
}
