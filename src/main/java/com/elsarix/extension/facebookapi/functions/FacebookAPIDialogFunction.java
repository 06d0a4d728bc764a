/*
 * Turns a dialog call from the AIR side into an intent for the activity class given at
 * construction. The keys and values arrays become a Bundle of string params, while method,
 * callback and dialogMethod travel as extras named after that activity's extras id. The call
 * returns null at once, and the activity reports the outcome later as a status event carrying the
 * callback id.
 */
package com.elsarix.extension.facebookapi.functions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;

/**
 * dialog / messageDialog(method: String, keys: Array, values: Array, callback: String,
 * dialogMethod: String) start the given dialog activity, keys[i] paired with values[i] as its params.
 */
public class FacebookAPIDialogFunction implements FREFunction
{
	public static final String TAG = FacebookAPIExtension.ID + "::" + FacebookAPIDialogFunction.class.getSimpleName();
	
	private Class<? extends Activity> _activity;
	private String _extrasId;
	
	
	public FacebookAPIDialogFunction( Class<? extends Activity> activity, String extrasId )
	{
		_activity = activity;
		_extrasId = extrasId;
	}
	
	
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			FREArray keys = (FREArray) args[1];
			FREArray values = (FREArray) args[2];
			Bundle params = new Bundle();
			// Each key is paired with the value at the same index; a repeated key keeps its last
			// value, since Bundle.putString replaces it.
			for (long i = 0; i < keys.getLength(); i++)
			{
				params.putString( keys.getObjectAt( i ).getAsString(), values.getObjectAt( i ).getAsString() );
			}
			
			Intent intent = new Intent( context.getActivity(), _activity );
			intent.putExtra( _extrasId + ".method", args[0].getAsString() );
			intent.putExtra( _extrasId + ".params", params );
			intent.putExtra( _extrasId + ".callback", args[3].getAsString() );
			intent.putExtra( _extrasId + ".dialogMethod", args[4].getAsString() );
			context.getActivity().startActivity( intent );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
}
