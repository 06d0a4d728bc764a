// Stand-in for the Facebook app (com.facebook.katana) and Messenger (com.facebook.orca), which can't
// be installed here: each is put on the Robolectric device as on an emulator, with the platform
// provider that tells the SDK its protocol versions and the platform activity that answers it.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

public final class FacebookApps
{
	public static final String FACEBOOK = "com.facebook.katana";
	public static final String MESSENGER = "com.facebook.orca";

	private static final int[] VERSIONS = { 20121101, 20130502, 20130618, 20131107, 20140204,
			20140324, 20140701, 20141001, 20141028, 20141107, 20141218 };
	private static int lastPostId = 0;

	/**
	 * Installs the given apps, then has the initialised SDK forget which apps it found, as a new
	 * process on a new device would: it looks again when next asked.
	 */
	public static void install(String... packageNames)
	{
		// An emulator running a debuggable app: there the SDK skips its check of the app's signature.
		ShadowBuild.setBrand("generic");
		FacebookSdk.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		for (String packageName : packageNames)
		{
			ProviderInfo provider = new ProviderInfo();
			provider.authority = packageName + ".provider.PlatformProvider";
			provider.packageName = packageName;
			provider.name = PlatformProvider.class.getName();
			PackageInfo app = new PackageInfo();
			app.packageName = packageName;
			app.applicationInfo = new ApplicationInfo();
			app.applicationInfo.packageName = packageName;
			app.providers = new ProviderInfo[] { provider };
			shadowOf(FacebookSdk.getApplicationContext().getPackageManager()).installPackage(app);
			Robolectric.buildContentProvider(PlatformProvider.class).create(provider);

			ResolveInfo platform = new ResolveInfo();
			platform.activityInfo = new ActivityInfo();
			platform.activityInfo.packageName = packageName;
			platform.activityInfo.name = packageName + ".PlatformActivity";
			platform.activityInfo.applicationInfo = app.applicationInfo;
			Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(packageName).addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(FacebookSdk.getApplicationContext().getPackageManager()).addResolveInfoForIntent(intent, platform);
		}
		try
		{
			Field actions = NativeProtocol.class.getDeclaredField("actionToAppInfoMap");
			Field versions = Class.forName(NativeProtocol.class.getName() + "$NativeAppInfo").getDeclaredField("availableVersions");
			actions.setAccessible(true);
			versions.setAccessible(true);
			for (Object appInfos : ((Map<?, ?>) actions.get(null)).values())
				for (Object appInfo : (List<?>) appInfos)
					versions.set(appInfo, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers the platform intent that the caller started, as the app does once its user is done:
	 * an invite is sent, a link is posted, or either is cancelled. Returns the post id, if any.
	 */
	public static String answer(Activity caller, boolean cancel)
	{
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		Bundle result = new Bundle();
		String postId = null;
		if (cancel)
			result.putString(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, "cancel");
		else if (NativeProtocol.ACTION_APPINVITE_DIALOG.equals(started.intent.getStringExtra(NativeProtocol.EXTRA_PROTOCOL_ACTION)))
			result.putBoolean(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETE_KEY, true);
		else
		{
			postId = "post" + ++lastPostId;
			result.putString(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, "post");
			result.putString("postId", postId);
		}
		Intent answer = new Intent().putExtras(started.intent);
		answer.removeExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
		answer.putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, result);
		shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, answer);
		shadowOf(Looper.getMainLooper()).idle();
		return postId;
	}

	/** The app's platform provider: every protocol version that the SDK knows. */
	public static class PlatformProvider extends ContentProvider
	{
		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			MatrixCursor versions = new MatrixCursor(new String[] { "version" });
			for (int version : VERSIONS)
				versions.addRow(new Object[] { version });
			return versions;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}
}
