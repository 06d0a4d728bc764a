/*
 * Runs a Facebook login, or a request for more permissions, in a short-lived activity and turns
 * the outcome into extension events. onCreate initialises the SDK and registers a LoginManager
 * callback on a new CallbackManager. It then reads the permissions and the readOnly and
 * reauthorise flags from the intent extras and starts a read or publish login. Results arrive in
 * onActivityResult, which feeds callbackManager. The SDK callbacks and the back key all end in
 * finishLogin, which picks event names by _reauthorise and finishes the activity.
 */
package com.elsarix.extension.facebookapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.elsarix.extension.facebookapi.events.FacebookAPIEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookAPILoginActivity extends Activity
{
	/**
	 * Prefix for the ".permissions", ".readOnly" and ".reauthorise" extra keys; the launcher must
	 * build its keys from this same value.
	 */
	public static String extrasId			= "com.elsarix.extension.social.SocialFacebookLoginActivity";
	
	public static final String TAG		= FacebookAPIExtension.ID + "::" + FacebookAPILoginActivity.class.getSimpleName();
	
	private FacebookAPIContext _context	= null;
	
	private List<String> _permissions			= null;
	/**
	 * Chooses between REQUEST_PERMISSIONS_* and SESSION_OPEN_* event names in finishLogin.
	 */
	private boolean _reauthorise				= false;

	CallbackManager callbackManager;
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
        Log.d(TAG, "Calling SDK Initialise for activity onCreate...");
        // The SDK is initialised before super.onCreate and before LoginManager is used.
        FacebookSdk.sdkInitialize( getApplicationContext() );
		super.onCreate(savedInstanceState);
		
		_context = (FacebookAPIContext) FacebookAPIExtension.context;
		// Without an extension context nothing can receive events, so the activity closes before
		// any callback is registered or login is started.
		if (_context == null)
		{
			finish();
		}
		else
		{		
			callbackManager = CallbackManager.Factory.create();
			
			LoginManager.getInstance().registerCallback( callbackManager,
				    new FacebookCallback<LoginResult>() {
				        @Override
				        public void onSuccess( LoginResult loginResult ) 
				        {
				        	// Arguments are (success, wasCancelled, exception): success passes
				        	// (true, false, null), error passes (false, false, exception) and
				        	// cancel passes (false, true, null).
				        	finishLogin( true, false, null );
				        }
				        

				        @Override
				        public void onError( FacebookException exception) 
				        {
				        	finishLogin( false, false, exception );						
				        }

				        @Override
				        public void onCancel () 
				        {
				        	finishLogin( false, true, null );						
				        }
				    });
			
			
		    Bundle extras = getIntent().getExtras();
		    
		    // The permissions array is copied into a mutable list before it is handed to
		    // LoginManager.
		    _permissions = new ArrayList<String>( Arrays.asList( extras.getStringArray( FacebookAPILoginActivity.extrasId + ".permissions" ) ) );
		    boolean readOnly = extras.getBoolean( FacebookAPILoginActivity.extrasId + ".readOnly" );
		    _reauthorise = extras.getBoolean( FacebookAPILoginActivity.extrasId + ".reauthorise" );
		    
		    // Tries single sign-on first and falls back to the web login if that is not available.
		    LoginManager.getInstance().setLoginBehavior( LoginBehavior.SSO_WITH_FALLBACK );
		    
		    // readOnly true requests read permissions; false requests publish permissions with the
		    // same list.
		    if (readOnly)
		    {
		    	LoginManager.getInstance().logInWithReadPermissions(this, _permissions);
		    }
		    else
		    {
		    	LoginManager.getInstance().logInWithPublishPermissions(this, _permissions);
		    }
		}
	}
	

    @Override
    public void onStart ()
    { 
        super.onStart();
    }

    
    @Override
    public void onStop ()
    {
        super.onStop();
    }
	
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		callbackManager.onActivityResult( requestCode, resultCode, data );
	}
	


	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event)
	{
		boolean handled = false;
		
		// The back key is consumed and routed to onBackPressed, so it reports a cancel instead of
		// falling through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handled = true;
			onBackPressed();
		}
		else
		{
			handled = super.onKeyUp(keyCode, event);
		}
		
		return handled;
	}
	
	
	@Override
	public void onBackPressed ()
	{
		// Back is reported as a cancel; super is not called because finishLogin finishes the
		// activity itself.
		finishLogin( false, true, null );
	}
	
	
	
	/**
	 * The exception and cancel checks are independent, so each can dispatch an event. A plain
	 * login success with _reauthorise false dispatches nothing here and only finishes; for
	 * example, (true, false, null) with _reauthorise true sends REQUEST_PERMISSIONS_COMPLETED.
	 */
	private void finishLogin (boolean success, boolean wasCancelled, FacebookException exception)
	{		
		if (_context == null)
		{
			Log.d( TAG, "finishLogin : Extension context is null!" );
			finish();
			return;
		}
		
		Log.d( TAG, " -- finishLogin --" );
		Log.d( TAG, " SUCCESS: " + success + ", CANCELLED: " + wasCancelled );

		if (exception != null)
		{
			exception.printStackTrace();
			if (_reauthorise)
			{
				_context.dispatchEvent( FacebookAPIEvent.REQUEST_PERMISSIONS_ERROR, null, exception.getMessage(), null );
			}
			else
			{
				_context.dispatchEvent( FacebookAPIEvent.SESSION_OPEN_ERROR, null, exception.getMessage(), null );
			}
		}

		if (wasCancelled)
		{
			if (_reauthorise)
			{
				_context.dispatchEvent( FacebookAPIEvent.REQUEST_PERMISSIONS_CANCELLED, null, "User cancelled", null );
			}
			else
			{
				_context.dispatchEvent( FacebookAPIEvent.SESSION_OPEN_CANCELLED, null, "User cancelled", null );
			}
		}

		if (success &&
			_reauthorise)
		{
			// Uses the two-argument dispatchEvent overload, with no error text and no callback id.
			_context.dispatchEvent( FacebookAPIEvent.REQUEST_PERMISSIONS_COMPLETED, "Permission request completed" );
		}
		
		finish();
	}
	
}
