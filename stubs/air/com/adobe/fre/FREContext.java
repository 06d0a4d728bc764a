// Stand-in for the AIR runtime's Java API (com.adobe.fre). On a device the runtime sets the activity
// it runs in and takes the status events; here the host part does both through setActivity and
// setStatusEventListener, which the real class does not have.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext
{
	private Activity activity;
	private BiConsumer<String, String> statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level)
	{
		if (statusEventListener != null)
			statusEventListener.accept(code, level);
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void setStatusEventListener(BiConsumer<String, String> listener)
	{
		statusEventListener = listener;
	}
}
