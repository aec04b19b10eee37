/*
 * Checks MainActivity on the AppHost setup: its views and menu, the state it stores in shared
 * preferences on pause and restores on resume and recreation, its ad callbacks and its analytics
 * trackers. Ads and analytics are observed through the stubs' log lines under the tags Ads and
 * Analytics. Preference keys are KEY plus a name; analytics lines start with MAIN_SCREEN_HIT, the
 * tracking id and screen name the Tracker stub prints ahead of the hit map.
 */
package com.tools.earbooster.megaear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tools.earbooster.megaear.extras.App;
import com.tools.earbooster.megaear.extras.TrackerType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The main screen, its menu, its kept state, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {
	static final String KEY = "com.tools.earbooster.megaear.MainActivitySTATE_";
	static final String MAIN_SCREEN_HIT = "UA-000000000-0 screen=com.tools.earbooster.megaear.MainActivity ";

	@Test
	public void opensMainScreenWithMenuAndBoundService() {
		for (int id : new int[] { R.id.service_toogle, R.id.amplify_toogle, R.id.amplifierBar,
				R.id.volumeBar, R.id.banner })
			assertTrue(activity.findViewById(id).isShown());
		MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_share);
		assertTrue(MenuItemCompat.getActionProvider(share) instanceof ShareActionProvider);
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_rate_me));
		assertTrue(activity.serviceBound);
		assertSame(service, activity.audioService);
		assertEquals(service.isRunning(), activity.serviceToggle.isChecked());
		assertFalse(activity.serviceToggle.isChecked());
	}

	@Test
	public void stateIsKeptAcrossPauseResumeAndRecreation() {
		activity.amplifyToggle.performClick();
		deliver();
		volumeBar().setProgress(9);
		controller.pause();
		SharedPreferences preferences = preferences();
		// Each default is the opposite of the expected value, so a key that was never written
		// fails.
		assertTrue(preferences.getBoolean(KEY + "AMPLIFY_TOOGLE_BUTTON", false));
		assertFalse(preferences.getBoolean(KEY + "SERVICE_TOOGLE_BUTTON", true));
		assertEquals(9, preferences.getInt(KEY + "VOLUME_PROGRESS", 0));
		long deadline = preferences.getLong(KEY + "DATE_SHOW_INSTERSTITIAL", 0);
		// 39 minutes rather than 40 leaves room for the time passed since the deadline was set.
		assertTrue(deadline > System.currentTimeMillis() + 39 * 60 * 1000);

		volumeBar().setProgress(2);
		// The volume is moved and the deadline set by hand, to show that resume restores the
		// stored volume and a second pause keeps a stored deadline.
		preferences.edit().putLong(KEY + "DATE_SHOW_INSTERSTITIAL", 1234).commit();
		controller.resume();
		assertEquals(9, volumeBar().getProgress());
		controller.pause();
		assertEquals(1234, preferences.getLong(KEY + "DATE_SHOW_INSTERSTITIAL", 0));

		controller.resume();
		// recreate makes a new activity, so the field is refreshed and its intents delivered
		// before the checks.
		controller.recreate();
		activity = controller.get();
		deliver();
		assertTrue(activity.amplifyToggle.isChecked());
		assertFalse(activity.serviceToggle.isChecked());
		assertEquals(9, volumeBar().getProgress());
	}

	@Test
	public void menuSharesStoreLink() throws Exception {
		// ShareActionProvider keeps its share intent in the ActivityChooserModel for its history
		// file; that class is not public, hence reflection and setAccessible.
		Method model = Class.forName("android.support.v7.widget.ActivityChooserModel")
				.getMethod("get", Context.class, String.class);
		model.setAccessible(true);
		Object chooser = model.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Method getIntent = chooser.getClass().getMethod("getIntent");
		getIntent.setAccessible(true);
		Intent shared = (Intent) getIntent.invoke(chooser);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("text/plain", shared.getType());
		assertEquals(app.getString(R.string.share_message)
				+ "  https://play.google.com/store/apps/details?id=com.tools.earbooster.megaear",
				shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuRatesAppInStoreAndGoesOnWithoutOne() {
		shadowOf(activity).clickMenuItem(R.id.menu_rate_me);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.tools.earbooster.megaear", market.getDataString());

		// Robolectric now throws ActivityNotFoundException for intents nothing resolves, as on a
		// device without a store; the click must absorb it and start nothing.
		shadowOf(app).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.menu_rate_me);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void bannerCallbacksAreTracked() {
		// adLoaded is logged already: the AdView stub posted onAdLoaded while the banner loaded
		// during setup.
		activity.adListener.onAdOpened();
		activity.adListener.onAdClosed();
		List<String> events = new ArrayList<String>();
		for (String action : new String[] { "adLoaded", "adOpen", "adClosed" })
			events.add(MAIN_SCREEN_HIT + "{type=event, category=Admob, action=" + action + ", label=bannerDown}");
		assertEquals(events, hits("event"));
	}

	@Test
	public void interstitialShowsOnStopOnlyAfterDeadline() {
		// Clicks only, with nothing delivered; no interstitial may be shown yet.
		switchServiceOnAndOff();
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

		controller.pause();
		// A deadline just past is stored while paused, so resume reads it and the next round shows
		// one ad.
		preferences().edit().putLong(KEY + "DATE_SHOW_INSTERSTITIAL", System.currentTimeMillis() - 1).commit();
		controller.resume();
		switchServiceOnAndOff();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
		// a new deadline, 40 minutes on
		switchServiceOnAndOff();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void trackersAreMadeOncePerTypeAndMainScreenIsSent() {
		assertEquals(List.of(MAIN_SCREEN_HIT + "{type=screenview}"), hits("screenview"));
		App application = (App) app;
		Tracker appTracker = application.getTracker(TrackerType.APP_TRACKER);
		Tracker global = application.getTracker(TrackerType.GLOBAL_TRACKER);
		Tracker ecommerce = application.getTracker(TrackerType.ECOMMERCE_TRACKER);
		assertSame(activity.tracker, appTracker);
		assertSame(global, application.getTracker(TrackerType.GLOBAL_TRACKER));
		assertNotSame(global, ecommerce);
		global.send(new HitBuilders.ScreenViewBuilder().build());
		ecommerce.send(new HitBuilders.ScreenViewBuilder().build());
		// Both trackers log this id; the trailing space keeps out longer ids that begin with it,
		// and exactly two hits means the activity's tracker uses another.
		assertEquals(2, hits("UA-000000000-1 ").size());
	}

	SharedPreferences preferences() {
		// Must name the file the activity writes, or reads find only defaults.
		return app.getSharedPreferences(app.getString(R.string.preference_key_file), Context.MODE_PRIVATE);
	}

	void switchServiceOnAndOff() {
		activity.serviceToggle.performClick();
		activity.serviceToggle.performClick();
	}

	/** The analytics hits logged so far that contain the text. */
	static List<String> hits(String text) {
		List<String> hits = new ArrayList<String>();
		// Matches anywhere in a line, so the text must not occur in other hits.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			if (item.msg.contains(text))
				hits.add(item.msg);
		return hits;
	}
}
