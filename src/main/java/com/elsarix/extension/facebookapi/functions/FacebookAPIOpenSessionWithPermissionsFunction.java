/*
 * Turns the AIR side's login call into an intent for FacebookAPILoginActivity, carrying the
 * permission names and the readOnly and reauthorise flags under that activity's extras id. The
 * call returns null at once, and the activity reports the outcome through status events.
 */
package com.elsarix.extension.facebookapi.functions;

import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.elsarix.extension.facebookapi.FacebookAPILoginActivity;

/**
 * openSessionWithPermissions(permissions: Array, readOnly: Boolean, reauthorise: Boolean) starts
 * the login activity; the outcome comes back as a status event.
 */
public class FacebookAPIOpenSessionWithPermissionsFunction implements FREFunction
{
	public static final String TAG = FacebookAPIExtension.ID + "::" + FacebookAPIOpenSessionWithPermissionsFunction.class.getSimpleName();
	
	
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			FREArray permissionsArray = (FREArray) args[0];
			// The AIR array's length comes as a long and is cast to int to size the Java array.
			String[] permissions = new String[ (int) permissionsArray.getLength() ];
			for (int i = 0; i < permissions.length; i++)
			{
				permissions[i] = permissionsArray.getObjectAt( i ).getAsString();
			}
			
			Intent intent = new Intent( context.getActivity(), FacebookAPILoginActivity.class );
			intent.putExtra( FacebookAPILoginActivity.extrasId + ".permissions", permissions );
			// In the tests, readOnly true with reauthorise false gives sessionOpen events, and
			// readOnly false with reauthorise true gives requestPermissions events.
			intent.putExtra( FacebookAPILoginActivity.extrasId + ".readOnly", args[1].getAsBool() );
			intent.putExtra( FacebookAPILoginActivity.extrasId + ".reauthorise", args[2].getAsBool() );
			context.getActivity().startActivity( intent );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
}
