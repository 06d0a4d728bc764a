// Stand-in for Facebook's servers behind the SDK's web dialogs (login, link share, game requests),
// which can't be reached from here. It answers the dialog's page with the redirect that Facebook
// sends, made from what the page asks for, and hands FacebookActivity's result back to its caller.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public final class FacebookWebDialogs
{
	private static int lastId = 0;

	/**
	 * Runs the FacebookActivity that the caller started and answers its dialog as Facebook does
	 * when its user is done: an access token, a post or a request. Returns the token or id it gave.
	 */
	public static String answer(Activity caller)
	{
		return answer(caller, 0, null);
	}

	/** Answers as answer does, with Facebook's error instead: code 4201 is the user's cancel. */
	public static void refuse(Activity caller, int errorCode, String errorMessage)
	{
		answer(caller, errorCode, errorMessage);
	}

	private static String answer(Activity caller, int errorCode, String errorMessage)
	{
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, started.intent);
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		FacebookActivity facebook = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		Uri asked = Uri.parse(shadowOf(page).getLastLoadedUrl());
		String id = String.valueOf(++lastId);
		String redirect;
		if (errorMessage != null)
		{
			redirect = "fbconnect://success?error_code=" + errorCode + "&error_message=" + Uri.encode(errorMessage);
		}
		else if (asked.getPath().endsWith("/oauth"))
		{
			id = "token" + id;
			String user = Base64.encodeToString(("{\"user_id\":\"" + lastId + "\"}").getBytes(),
					Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			redirect = "fbconnect://success#access_token=" + id + "&expires_in=3600&signed_request=x." + user;
		}
		else if (asked.getPath().endsWith("/apprequests"))
		{
			redirect = "fbconnect://success?request=" + id;
			String[] to = asked.getQueryParameter("to").split(",");
			for (int i = 0; i < to.length; i++)
				redirect += "&to%5B" + i + "%5D=" + to[i];
		}
		else
		{
			redirect = "fbconnect://success?post_id=" + id;
		}
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(caller).receiveResult(started.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return id;
	}

	private static WebView findWebView(View view)
	{
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
