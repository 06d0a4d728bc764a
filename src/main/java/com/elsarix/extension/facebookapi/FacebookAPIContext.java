package com.elsarix.extension.facebookapi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.facebookapi.functions.FacebookAPIDialogFunction;
import com.elsarix.extension.facebookapi.functions.FacebookAPIGetAccessTokenFunction;
import com.elsarix.extension.facebookapi.functions.FacebookAPIIsSessionOpenFunction;
import com.elsarix.extension.facebookapi.functions.FacebookAPIOpenSessionWithPermissionsFunction;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the AIR side's function names to their classes, and hands every outcome back to it as a
 * status event whose level is a JSON object of data, error and callback id.
 */
public class FacebookAPIContext extends FREContext
{
	@Override
	public Map<String, FREFunction> getFunctions ()
	{
		// The runtime asks for the functions right after creating the context, before any of them
		// runs; the SDK must be initialised by then. sdkInitialize does nothing the second time.
		FacebookSdk.sdkInitialize( getActivity().getApplicationContext() );
		
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put( "isSessionOpen", new FacebookAPIIsSessionOpenFunction() );
		functions.put( "getAccessToken", new FacebookAPIGetAccessTokenFunction() );
		functions.put( "openSessionWithPermissions", new FacebookAPIOpenSessionWithPermissionsFunction() );
		functions.put( "dialog", new FacebookAPIDialogFunction( FacebookAPIDialogActivity.class, FacebookAPIDialogActivity.extrasId ) );
		functions.put( "messageDialog", new FacebookAPIDialogFunction( FacebookAPIMessageDialogActivity.class, FacebookAPIMessageDialogActivity.extrasId ) );
		return functions;
	}
	
	
	public void dispatchEvent ( String code, String data )
	{
		dispatchEvent( code, data, null, null );
	}
	
	
	public void dispatchEvent ( String code, String data, String error, String callback )
	{
		try
		{
			JSONObject level = new JSONObject();
			level.put( "data", data );
			level.put( "error", error );
			level.put( "callback", callback );
			dispatchStatusEventAsync( code, level.toString() );
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void dispose ()
	{
	}
	
}
