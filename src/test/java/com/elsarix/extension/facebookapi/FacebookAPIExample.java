package com.elsarix.extension.facebookapi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FacebookWebDialogs;

/**
 * An example, not a test: it plays the AIR runtime for an AIR app that logs in and shares a link,
 * with Robolectric as the device and stubs/ as Facebook, and prints each answer and status event.
 * Run it with: mvn -q test -Dtest=FacebookAPIExample
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAPIExample
{
	@Test
	public void run()
	{
		AirHost air = new AirHost();
		System.out.println("isSessionOpen() = " + air.call("isSessionOpen").getAsBool());

		System.out.println("openSessionWithPermissions([public_profile, email], true, false)");
		air.call("openSessionWithPermissions", new String[] { "public_profile", "email" }, true, false);
		FacebookWebDialogs.answer(air.runStarted());
		System.out.println("isSessionOpen() = " + air.call("isSessionOpen").getAsBool());
		System.out.println("getAccessToken() = " + air.call("getAccessToken").getAsString());

		System.out.println("dialog(feed, [link], [https://example.com/], share1, fbDialogType:web)");
		air.call("dialog", "feed", new String[] { "link" }, new String[] { "https://example.com/" }, "share1", "fbDialogType:web");
		FacebookWebDialogs.answer(air.runStarted());

		for (String event : air.events)
			System.out.println("status event: " + event);
	}
}
