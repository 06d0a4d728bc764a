/*
 * Drives dialog and messageDialog end to end through AirHost. Each test starts a dialog, lets
 * FacebookWebDialogs or FacebookApps answer the started activity, and compares the recorded status
 * events, whose JSON level leaves out the fields put as null. Feed with fbDialogType:web and
 * gamerequests are answered by a web page. Appinvites and messageDialog go to an installed app and
 * end in an error when it is absent.
 */
package com.elsarix.extension.facebookapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.FacebookApps;
import standin.FacebookWebDialogs;

@RunWith(RobolectricTestRunner.class)
public class FacebookAPIDialogTest
{
	@Test
	public void linkShareGivesThePostOrACancelWithTheCallbackId()
	{
		AirHost air = new AirHost();
		String[] keys = { "link", "caption", "description", "picture", "friends", "ref" };
		String[] values = { "https://example.com/", "Caption", "About it", "https://example.com/a.png", "11,22", "air" };
		air.call("dialog", "feed", keys, values, "cb1", "fbDialogType:web");
		String postId = FacebookWebDialogs.answer(air.runStarted());
		air.call("dialog", "feed", keys, values, "cb2", "fbDialogType:web");
		FacebookWebDialogs.refuse(air.runStarted(), 4201, "User canceled");

		// The data field is itself a JSON-like string, so its quotes are escaped twice, once for
		// the level's JSON and once for Java. The cancel's error reads "User cancelled", not the
		// "User canceled" message Facebook sent.
		assertEquals(Arrays.asList(
				"dialogCompleted {\"data\":\"{ \\\"postId\\\": \\\"" + postId + "\\\" }\",\"callback\":\"cb1\"}",
				"dialogCancelled {\"error\":\"User cancelled\",\"callback\":\"cb2\"}"), air.events);
	}

	@Test
	public void gameRequestGivesTheRequestAndItsRecipients()
	{
		AirHost air = new AirHost();
		air.call("dialog", "gamerequests", new String[] { "title", "message", "to", "data", "action_type", "object_id" },
				new String[] { "Play", "Join me", "11,22", "level=3", "ActionTypeSend", "42" }, "cb", "");
		String requestId = FacebookWebDialogs.answer(air.runStarted());

		// recipientIds joins the ids of the redirect's "to" entries, each followed by a comma, so
		// "11,22" comes back as "11,22,".
		assertEquals(Arrays.asList("dialogCompleted {\"data\":\"{ \\\"requestId\\\": \\\"" + requestId
				+ "\\\",\\\"recipientIds\\\": \\\"11,22,\\\" }\",\"callback\":\"cb\"}"), air.events);
	}

	@Test
	public void appInviteNeedsTheFacebookApp()
	{
		String[] keys = { "appLinkUrl", "previewImageUrl" };
		String[] values = { "https://example.com/app", "https://example.com/a.png" };
		AirHost without = new AirHost();
		without.call("dialog", "appinvites", keys, values, "cb1", "");
		// Without the Facebook app the error comes from the started activity alone; running it is
		// enough, and no answer is needed.
		without.runStarted();
		assertEquals(Arrays.asList("dialogError {\"error\":\"AppInviteDialog is not supported\",\"callback\":\"cb1\"}"), without.events);

		AirHost with = new AirHost(FacebookApps.FACEBOOK);
		with.call("dialog", "appinvites", keys, values, "cb2", "");
		// A completed invite comes back with a completion flag and no post id, which the event
		// reports as success "true".
		FacebookApps.answer(with.runStarted(), false);
		assertEquals(Arrays.asList("dialogCompleted {\"data\":\"{ \\\"success\\\": \\\"true\\\" }\",\"callback\":\"cb2\"}"), with.events);
	}

	@Test
	public void messageDialogGivesMessengersPostOrAnErrorWithoutMessenger()
	{
		String[] keys = { "link" };
		String[] values = { "https://example.com/" };
		AirHost without = new AirHost();
		without.call("messageDialog", "messageDialog", keys, values, "cb1", "");
		// Without Messenger the message dialog activity dispatches its error and finishes at once.
		assertTrue(without.runStarted().isFinishing());
		assertEquals(Arrays.asList("dialogError {\"error\":\"MessageDialog is not supported\",\"callback\":\"cb1\"}"), without.events);

		AirHost with = new AirHost(FacebookApps.MESSENGER);
		with.call("messageDialog", "messageDialog", keys, values, "cb2", "");
		String postId = FacebookApps.answer(with.runStarted(), false);
		assertEquals(Arrays.asList("dialogCompleted {\"data\":\"{ \\\"postId\\\": \\\"" + postId + "\\\" }\",\"callback\":\"cb2\"}"), with.events);
	}
}
