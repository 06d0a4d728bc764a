package com.elsarix.extension.facebookapi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.FacebookApps;

/**
 * Plays the AIR runtime on a Robolectric device: loads the extension, calls its functions with
 * ActionScript values, records its status events and runs the activities that it starts.
 */
public class AirHost
{
	public final List<String> events = new ArrayList<String>();
	private final Activity activity;
	private final Map<String, FREFunction> functions;
	private final FREContext context;

	/** A device with the given Facebook apps on it, and no Facebook session. */
	public AirHost(String... facebookApps)
	{
		// As a device is: INTERNET granted at install, and no Google Play services to bind to.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		// The SDK's background work runs on the main looper, so that each step has finished once it idles.
		FacebookSdk.setExecutor(new Handler(Looper.getMainLooper())::post);
		activity = Robolectric.buildActivity(Activity.class).setup().get();

		FREExtension extension = new FacebookAPIExtension();
		extension.initialize();
		context = extension.createContext(null);
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> events.add(code + " " + level));
		functions = context.getFunctions();

		// The SDK keeps its state from one test to the next; a new device has neither session nor apps.
		AccessToken.setCurrentAccessToken(null);
		FacebookApps.install(facebookApps);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls a function as the AIR side does: String, Boolean and String[] (an Array) arguments. */
	public FREObject call(String name, Object... args)
	{
		FREObject[] values = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = value(args[i]);
		return functions.get(name).call(context, values);
	}

	/** Runs the activity that the last call started, as Android does. */
	public Activity runStarted()
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity started;
		try
		{
			started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	private static FREObject value(Object arg)
	{
		if (arg instanceof String[])
		{
			String[] strings = (String[]) arg;
			FREArray array = FREArray.newArray(strings.length);
			for (int i = 0; i < strings.length; i++)
				array.setObjectAt(i, FREObject.newObject(strings[i]));
			return array;
		}
		return arg instanceof Boolean ? FREObject.newObject((Boolean) arg) : FREObject.newObject((String) arg);
	}
}
