/*
 * Shows one Facebook SDK dialog in a short-lived activity and reports the result through the
 * shared extension context. The dialog is an app invite, a game request or a link share, chosen by
 * the method string in the launching intent. onCreate first creates a CallbackManager and
 * registers result callbacks on all three dialog objects. It then reads the method, params and
 * callback id from the intent extras, builds the matching content and shows the dialog. The SDK
 * hands results back through onActivityResult, which forwards them to callbackManager so the
 * registered callbacks fire; each callback and each unsupported case dispatches one DIALOG_* event
 * and finishes the activity.
 */
package com.elsarix.extension.facebookapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.elsarix.extension.facebookapi.events.FacebookAPIEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

public class FacebookAPIDialogActivity extends Activity
{
	/**
	 * Prefix for the intent extra keys read in onCreate: ".method", ".params", ".callback" and
	 * ".dialogMethod" are appended to it, so the launcher must build its keys from the same value.
	 */
	public static String extrasId			= "com.elsarix.extension.facebookapi.FacebookAPIDialogActivity";
	
	public static String DIALOG_TYPE_NATIVE			= "fbDialogType:native";
	public static String DIALOG_TYPE_WEB			= "fbDialogType:web";
	public static String DIALOG_TYPE_OS_INTEGRATED	= "fbDialogType:osIntegrated";
	
	public static final String TAG		= FacebookAPIExtension.ID + "::" + FacebookAPIDialogActivity.class.getSimpleName();
	
	private String _method = null;
	/**
	 * Caller-supplied id passed as the last argument of every dispatchEvent here. It is assigned
	 * after the callbacks are registered but before any dialog is shown, so it is set by the time
	 * a callback can fire.
	 */
	private String _callback = null;
	
	private FacebookAPIContext _context	= null;
	
	/**
	 * Shared by all three dialogs; results only reach their callbacks when onActivityResult
	 * forwards them here.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private AppInviteDialog inviteDialog;
	private GameRequestDialog gameRequestDialog;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{	
		super.onCreate(savedInstanceState);

		// Taken from a static field on the extension and cast; the callbacks below dereference it
		// on every outcome.
		_context = (FacebookAPIContext) FacebookAPIExtension.context;
		
		callbackManager = CallbackManager.Factory.create();
		
        shareDialog = new ShareDialog(this);
        // Share results: success wraps the post id in a small JSON string, so post id 123 is sent
        // as { "postId": "123" }.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess ( Sharer.Result result ) 
            {
                String postMessage = "{ \"postId\": \"" + result.getPostId() + "\" }";
                
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_COMPLETED, postMessage, null, _callback );
                // Each callback finishes the activity after dispatching, so the activity closes
                // once its dialog reports back.
                finish();
            }

            @Override
            public void onCancel () 
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_CANCELLED, null, "User cancelled", _callback );
                finish();
            }

            @Override
            public void onError ( FacebookException error ) 
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, error.getMessage(), _callback );
                finish();
            }
        });
        
        
        inviteDialog = new AppInviteDialog( this );
        inviteDialog.registerCallback( callbackManager, new FacebookCallback<AppInviteDialog.Result>( ) {

            @Override
            public void onSuccess ( AppInviteDialog.Result result )
            {
                // No field of the invite result is read; success is always reported with this
                // fixed JSON payload.
                String postMessage = "{ \"success\": \"true\" }";
                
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
            public void onError ( FacebookException error )
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, error.getMessage(), _callback );
                finish();
            }
            
        });
        
        
        gameRequestDialog = new GameRequestDialog( this );
        gameRequestDialog.registerCallback( callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess ( GameRequestDialog.Result result )
            {
                // Recipient ids are joined into one string with a comma after each id, not into a
                // JSON array.
                String recipientIds = "";
                for (String rid : result.getRequestRecipients())
                {
                   recipientIds += rid + ","; 
                }
                
                // Worked example: request id 9 with recipients 11 and 22 gives { "requestId":
                // "9","recipientIds": "11,22," }.
                String postMessage = "{ \"requestId\": \"" + result.getRequestId() + "\","; 
                postMessage += "\"recipientIds\": \"" + recipientIds + "\" }";
                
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
            public void onError ( FacebookException error )
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, error.getMessage(), _callback );
                finish();
            }
            
        });
		
		
        // Extras are read only after all callbacks are registered. The launcher must supply the
        // extras, the method and the params bundle, because all three are dereferenced below
        // without checks.
        Bundle    extras = getIntent().getExtras();
        
        _method = extras.getString( extrasId + ".method" );
        Bundle params = extras.getBundle( extrasId + ".params" );
        _callback = extras.getString( extrasId + ".callback" );
        String dialogMethod = extras.getString( extrasId + ".dialogMethod" );
        
        String to = params.getString( "to" );
        // Defaults to an empty list. A "friends" param is split on commas, so "a,b" becomes [a,
        // b].
        List<String> friends = Arrays.asList();
        if( params.getString( "friends" )!=null)
        {
        	friends = Arrays.asList( params.getString( "friends" ).split( "," ) );
        }
        
        Log.d( TAG, "Dialog Method is: " + _method );

        
        // "appinvites" and "gamerequests" select their own dialogs; any other method string falls
        // through to the link share dialog.
        if (_method.equals( "appinvites" ))
        {
            AppInviteContent.Builder builder = new AppInviteContent.Builder();
            
            // Each param is optional; keys absent from the bundle leave the builder's default in
            // place.
            if( params.containsKey( "appLinkUrl" ) )
            {
                builder.setApplinkUrl( params.getString( "appLinkUrl" ) );
            }

            if( params.containsKey( "previewImageUrl" ) )
            {
                builder.setPreviewImageUrl( params.getString( "previewImageUrl" ) );
            }
            
            // Support is checked before the content is built; if unsupported, an error event is
            // dispatched instead and the activity finishes.
            if( AppInviteDialog.canShow() )
            {
                AppInviteContent content = builder.build();
                AppInviteDialog.show( this, content);
            }
            else
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, "AppInviteDialog is not supported", _callback );
                finish();
            }
        }
        else if (_method.equals( "gamerequests" ))
        {
            GameRequestContent.Builder builder = new GameRequestContent.Builder();

            if( params.containsKey( "title" ) )
            {
                builder.setTitle( params.getString( "title" ));
            }

            if( params.containsKey( "message" ) )
            {
                builder.setMessage( params.getString( "message" ));
            }

            if( params.containsKey( "data" ) )
            {
                builder.setData( params.getString( "data" ));
            }

            if( params.containsKey( "to" ) )
            {
                builder.setTo( params.getString( "to" ));
            }

            if( params.containsKey( "object_id" ) )
            {
                builder.setObjectId( params.getString( "object_id" ));
            }

            // Only the three names below map to an action type; any other value leaves the action
            // type unset without an error.
            if( params.containsKey( "action_type" ) )
            {
                String action_type = params.getString( "action_type" );
                if (action_type.equals( "ActionTypeSend" ))
                    builder.setActionType( GameRequestContent.ActionType.SEND );
                else if (action_type.equals( "ActionTypeAskFor" ))
                    builder.setActionType( GameRequestContent.ActionType.ASKFOR );
                else if (action_type.equals( "ActionTypeTurn" ))
                    builder.setActionType( GameRequestContent.ActionType.TURN );
            }

            // As with invites, content is built only when the dialog can show, otherwise an error
            // event is sent and the activity finishes.
            if( GameRequestDialog.canShow() )
            {
                GameRequestContent content = builder.build();
                GameRequestDialog.show( this, content );
            }
            else
            {
                _context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, "GameRequestDialog is not supported", _callback );
                finish();
            }
        }
        else
        {
            // Support is checked for link content specifically, before any params are read into
            // the builder.
            if (ShareDialog.canShow( ShareLinkContent.class ))
            {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
    
                // Param names differ from builder fields: "link" is the content URL, "caption" the
                // title, and "picture" the image URL, both URLs parsed with Uri.parse.
                if( params.containsKey( "link" ) )
                    builder.setContentUrl( Uri.parse( params.getString( "link" ) ) );
    
                if( params.containsKey( "caption" ) )
                    builder.setContentTitle( params.getString( "caption" ));
    
                if( params.containsKey( "description" ) )
                    builder.setContentDescription( params.getString( "description" ));
    
                if( params.containsKey( "picture" ) )
                    builder.setImageUrl( Uri.parse( params.getString( "picture" ) ) );
                
                // People ids are set only when at least one friend was given, so an empty list
                // leaves the field unset.
                if( friends != null && friends.size() > 0)
                	builder.setPeopleIds( friends );
                
                if( params.containsKey( "ref" ) )
                    builder.setRef( params.getString( "ref" ));
                
                ShareLinkContent content = builder.build();
                
                // Shown through the instance that owns the registered callback, so the share
                // outcome reaches the handlers above.
                shareDialog.show( content );
            }
            else
            {
    			_context.dispatchEvent( FacebookAPIEvent.DIALOG_ERROR, null, "ShareDialog is not supported", _callback );
    			finish();
            }
        }
	}
	
	
	/**
	 * The SDK returns dialog results here; without forwarding to callbackManager no DIALOG_* event
	 * would be sent and the activity would stay open.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult( requestCode, resultCode, data );
	}

}
