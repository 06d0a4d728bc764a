/*
 * Shows the SDK's MessageDialog with link content in a short-lived activity and reports the
 * outcome through the shared extension context. onCreate registers result callbacks on a new
 * CallbackManager. It then reads the method, params and callback id from the intent extras, builds
 * ShareLinkContent from the optional params and shows the dialog. onActivityResult forwards
 * results to callbackManager. Each callback and the unsupported case dispatches one DIALOG_* event
 * tagged with the callback id and finishes the activity.
 */
package com.elsarix.extension.facebookapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elsarix.extension.facebookapi.events.FacebookAPIEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;

import java.util.Arrays;
import java.util.List;

public class FacebookAPIMessageDialogActivity extends Activity
{
	/**
	 * Prefix for the ".method", ".params", ".callback" and ".dialogMethod" extra keys used by the
	 * launcher.
	 */
	public static String extrasId			= "com.elsarix.extension.facebookapi.FacebookAPIMessageDialogActivity";
	
	public static final String TAG		= FacebookAPIExtension.ID + "::" + FacebookAPIMessageDialogActivity.class.getSimpleName();
	
	private String _method = null;
	private String _callback = null;
	
	private FacebookAPIContext _context	= null;
	
	private CallbackManager callbackManager;
	private MessageDialog messageDialog;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{	
		super.onCreate(savedInstanceState);

		_context = (FacebookAPIContext) FacebookAPIExtension.context;
		
		callbackManager = CallbackManager.Factory.create();
		
        messageDialog = new MessageDialog(this);
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess ( Sharer.Result result) 
            {
                // Success wraps the post id in a small JSON string, so post id 123 is sent as {
                // "postId": "123" }.
                String postMessage = "{ \"postId\": \"" + result.getPostId() + "\" }";
                
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_COMPLETED, postMessage, null, _callback );
                finish();
            }

            @Override
            public void onCancel () 
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_CANCELLED, null, "User cancelled", _callback );
                finish();
            }

            @Override
            public void onError ( FacebookException exception ) 
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, exception.getMessage(), _callback );
                finish();
            }
        });

		
        // Read after the callbacks are registered; the params bundle must be present because it is
        // dereferenced without a check.
        Bundle    extras = getIntent().getExtras();
        
        _method = extras.getString( extrasId + ".method" );
        Bundle params = extras.getBundle( extrasId + ".params" );
        _callback = extras.getString( extrasId + ".callback" );
        String dialogMethod = extras.getString( extrasId + ".dialogMethod" );
        
        String to = params.getString( "to" );
        // Defaults to an empty list; "friends" is a comma-separated string, so "a,b" becomes [a,
        // b].
        List<String> friends = Arrays.asList();
        if( params.getString( "friends" )!=null)
        {
        	friends = Arrays.asList( params.getString( "friends" ).split( "," ) );
        }
        
        
        // Support is checked for link content before the builder is filled; if it is unsupported,
        // an error event is sent and the activity finishes.
        if (MessageDialog.canShow( ShareLinkContent.class ))
        {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

            // "link" and "picture" are parsed as URIs, and "caption" fills the content title;
            // missing keys leave builder defaults.
            if( params.containsKey( "link" ) )
                builder.setContentUrl( Uri.parse( params.getString( "link" ) ) );

            if( params.containsKey( "caption" ) )
                builder.setContentTitle( params.getString( "caption" ));

            if( params.containsKey( "description" ) )
                builder.setContentDescription( params.getString( "description" ));

            if( params.containsKey( "picture" ) )
                builder.setImageUrl( Uri.parse( params.getString( "picture" ) ) );
            
            // People ids are set only when at least one friend was given.
            if( friends != null && friends.size() > 0)
            	builder.setPeopleIds( friends );
            
            if( params.containsKey( "ref" ) )
                builder.setRef( params.getString( "ref" ));
            
            ShareLinkContent content = builder.build();
            
            // Shown through the instance that owns the registered callback, so its outcome reaches
            // the handlers above.
            messageDialog.show( content );
        }
        else
        {
            _context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, "MessageDialog is not supported", _callback );
            finish();
        }
	}
	
	
	/**
	 * Without this forwarding, message dialog results would not reach the registered callback and
	 * no event would be sent.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult( requestCode, resultCode, data );
	}

}
