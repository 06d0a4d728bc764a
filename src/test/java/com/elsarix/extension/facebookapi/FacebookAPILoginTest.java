/*
 * Checks the login flow through AirHost. A web login answered by FacebookWebDialogs opens a
 * session whose token isSessionOpen and getAccessToken then report. Refusals come back as
 * sessionOpen events or, when reauthorising, as requestPermissions events. Error levels carry
 * Facebook's code and message inside the SDK's error text.
 */
package com.elsarix.extension.facebookapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.FacebookWebDialogs;

@RunWith(RobolectricTestRunner.class)
public class FacebookAPILoginTest
{
	private static final String[] PERMISSIONS = { "public_profile", "email" };

	@Test
	public void openSessionGivesFacebooksTokenAndDispatchesACancelOrError()
	{
		AirHost air = new AirHost();
		assertFalse(air.call("isSessionOpen").getAsBool());
		// Before any login getAccessToken gives an empty string, not null.
		assertEquals("", air.call("getAccessToken").getAsString());

		air.call("openSessionWithPermissions", PERMISSIONS, true, false);
		String token = FacebookWebDialogs.answer(air.runStarted());
		assertTrue(air.call("isSessionOpen").getAsBool());
		assertEquals(token, air.call("getAccessToken").getAsString());
		// A successful login dispatches no status event; only its cancels and errors do.
		assertEquals("[]", air.events.toString());

		air.call("openSessionWithPermissions", PERMISSIONS, true, false);
		FacebookWebDialogs.refuse(air.runStarted(), 4201, "User canceled");
		air.call("openSessionWithPermissions", PERMISSIONS, true, false);
		FacebookWebDialogs.refuse(air.runStarted(), 2, "Service temporarily unavailable");
		assertEquals(Arrays.asList("sessionOpenCancelled {\"error\":\"User cancelled\"}",
				"sessionOpenError {\"error\":\"{HttpStatus: -1, errorCode: 2, errorType: null, errorMessage: Service temporarily unavailable}\"}"), air.events);

		// Started again with no extension context, as after the app's process was restarted: it closes.
		FacebookAPIExtension.context = null;
		assertTrue(Robolectric.buildActivity(FacebookAPILoginActivity.class).setup().get().isFinishing());
	}

	@Test
	public void morePermissionsDispatchCompletionCancelOrError()
	{
		AirHost air = new AirHost();
		String[] publish = { "publish_actions" };
		// With reauthorise true, each outcome uses the requestPermissions codes, even though this
		// test logged in before none of them.
		air.call("openSessionWithPermissions", publish, false, true);
		FacebookWebDialogs.answer(air.runStarted());
		air.call("openSessionWithPermissions", publish, false, true);
		FacebookWebDialogs.refuse(air.runStarted(), 100, "Invalid Scope: publish_actions");
		air.call("openSessionWithPermissions", publish, false, true);
		FacebookWebDialogs.refuse(air.runStarted(), 4201, "User canceled");

		// Error code 100 becomes an error event and 4201 a cancel, while the completed event
		// carries a fixed message as its data.
		assertEquals(Arrays.asList(
				"requestPermissionsCompleted {\"data\":\"Permission request completed\"}",
				"requestPermissionsError {\"error\":\"{HttpStatus: -1, errorCode: 100, errorType: null, errorMessage: Invalid Scope: publish_actions}\"}",
				"requestPermissionsCancelled {\"error\":\"User cancelled\"}"), air.events);
	}
}
