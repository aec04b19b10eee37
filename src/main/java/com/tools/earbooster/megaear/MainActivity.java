/*
 * Main screen: two toggles start or stop the audio service and switch amplification, and two seek
 * bars set gain and stream volume. Toggle changes reach AudioService as action intents through
 * startService, but only while serviceBound is true, whereas seek bar moves call the bound service
 * directly. The activity binds in onStart and unbinds in onStop, and AudioServiceConnection fills
 * audioService and serviceBound. Toggle, volume and interstitial state is written to shared
 * preferences in onPause and read back in onResume, and the service pushes its status back through
 * onStatusChanged.
 */
package com.tools.earbooster.megaear;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tools.earbooster.megaear.Service.AudioService;
import com.tools.earbooster.megaear.extras.ActivityUtils;
import com.tools.earbooster.megaear.extras.App;
import com.tools.earbooster.megaear.extras.StatusListener;
import com.tools.earbooster.megaear.extras.TrackerType;

import java.util.Date;

public class MainActivity extends ActionBarActivity
		implements OnCheckedChangeListener, OnSeekBarChangeListener,
		StatusListener {

	private AdView bannerView;
	private InterstitialAd interstitialAd;
	/**
	 * Earliest time the interstitial may show; saved and restored through the preferences across
	 * pauses.
	 */
	private Date nextInterstitialDate;
	/**
	 * Package-visible because AudioServiceConnection and StateUpdater set their checked state
	 * directly.
	 */
	ToggleButton serviceToggle, amplifyToggle;
	private SeekBar amplifierBar, volumeBar;
	/**
	 * Set by AudioServiceConnection on connect and null until then, so onProgressChanged ignores
	 * bars moved before binding.
	 */
	AudioService audioService;
	/**
	 * True from onServiceConnected until onServiceDisconnected or onStop; startAudioService,
	 * stopRecording and toggleAmplification all check it before sending.
	 */
	boolean serviceBound = false;
	private SharedPreferences preferences;
	private ShareActionProvider shareActionProvider;
	Tracker tracker;
	/**
	 * Used by the banner; it reads tracker, which loadTracker assigns in onCreate.
	 */
	AdListener adListener = new MainAdListener(this);

	private ServiceConnection serviceConnection = new AudioServiceConnection(
			this);

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		case R.id.service_toogle:
			// Turning the service off sends the stop command first, then may show an interstitial
			// if its date has passed.
			if (isChecked) {
				startAudioService();
			} else {
				stopRecording();
				showInterstitial();
			}
			break;

		case R.id.amplify_toogle:
			toggleAmplification(isChecked);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		amplifierBar = (SeekBar) findViewById(R.id.amplifierBar);
		volumeBar = (SeekBar) findViewById(R.id.volumeBar);
		serviceToggle = (ToggleButton) findViewById(R.id.service_toogle);
		amplifyToggle = (ToggleButton) findViewById(R.id.amplify_toogle);

		serviceToggle.setOnCheckedChangeListener(this);
		amplifyToggle.setOnCheckedChangeListener(this);
		amplifierBar.setOnSeekBarChangeListener(this);
		volumeBar.setOnSeekBarChangeListener(this);
		preferences = getSharedPreferences(
				getString(R.string.preference_key_file), Context.MODE_PRIVATE);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Holds the first interstitial back until this date; showInterstitial checks it each time
		// the service toggle is turned off.
		nextInterstitialDate = ActivityUtils.getDateAfterMinutes(40);
		loadBanner();
		loadTracker();
		loadInterstitial();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.menu_item_share);
		// Stored before setShareIntent runs, because that method attaches the share intent to this
		// provider.
		shareActionProvider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(item);
		setShareIntent();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_rate_me:
			// Opens the store page for this package; the super call below still runs for every
			// item.
			rateApp();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("AUDIOPHONE", "onPause()");
		Intent intent = new Intent(this, AudioService.class);
		intent.setAction("com.tools.earbooster.megaear.ACTION_SHOW_NOTIFICATION");
		// Keys written here are the ones onResume reads back, so toggles, volume and the
		// interstitial date survive a pause.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("com.tools.earbooster.megaear.MainActivitySTATE_AMPLIFY_TOOGLE_BUTTON",
				amplifyToggle.isChecked());
		editor.putBoolean("com.tools.earbooster.megaear.MainActivitySTATE_SERVICE_TOOGLE_BUTTON",
				serviceToggle.isChecked());
		editor.putInt("com.tools.earbooster.megaear.MainActivitySTATE_VOLUME_PROGRESS",
				volumeBar.getProgress());
		editor.putLong("com.tools.earbooster.megaear.MainActivitySTATE_DATE_SHOW_INSTERSTITIAL",
				nextInterstitialDate.getTime());
		// commit writes synchronously, so the values are stored before the service is asked to
		// show its notification.
		editor.commit();
		startService(intent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (audioService != null) {
			if (seekBar.equals(amplifierBar)) {

				// progress is passed on unchanged, e.g. a bar at 25 sends 25 to setAmplifyGain.
				audioService.setAmplifyGain(progress);
			} else if (seekBar.equals(volumeBar)) {
				audioService.setStreamVolume(progress);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("AUDIOPHONE", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		// Skipped while audioService is still null; onResume, which runs after this, sets the same
		// widgets from preferences either way.
		if (savedInstanceState != null && audioService != null) {
			serviceToggle.setChecked(savedInstanceState
					.getBoolean("com.tools.earbooster.megaear.MainActivitySTATE_SERVICE_TOOGLE_BUTTON"));
			amplifyToggle.setChecked(savedInstanceState
					.getBoolean("com.tools.earbooster.megaear.MainActivitySTATE_AMPLIFY_TOOGLE_BUTTON"));
			volumeBar.setProgress(savedInstanceState
					.getInt("com.tools.earbooster.megaear.MainActivitySTATE_VOLUME_PROGRESS"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("AUDIOPHONE", "onResume()");
		// setChecked fires onCheckedChanged when the value changes, so a saved true service state
		// sends a start command if the service is already bound.
		amplifyToggle.setChecked(preferences.getBoolean(
				"com.tools.earbooster.megaear.MainActivitySTATE_AMPLIFY_TOOGLE_BUTTON", false));
		serviceToggle.setChecked(preferences.getBoolean(
				"com.tools.earbooster.megaear.MainActivitySTATE_SERVICE_TOOGLE_BUTTON", false));
		volumeBar.setProgress(preferences
				.getInt("com.tools.earbooster.megaear.MainActivitySTATE_VOLUME_PROGRESS", 0));
		// Mutates the existing Date; with no saved value it falls back to a fresh
		// getDateAfterMinutes(40), as in onCreate.
		nextInterstitialDate.setTime(preferences.getLong(
				"com.tools.earbooster.megaear.MainActivitySTATE_DATE_SHOW_INSTERSTITIAL", ActivityUtils
						.getDateAfterMinutes(40).getTime()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("AUDIOPHONE", "onSaveInstanceState");
		// Same keys as the preferences, read back in onRestoreInstanceState.
		outState.putBoolean("com.tools.earbooster.megaear.MainActivitySTATE_SERVICE_TOOGLE_BUTTON",
				serviceToggle.isChecked());
		outState.putBoolean("com.tools.earbooster.megaear.MainActivitySTATE_AMPLIFY_TOOGLE_BUTTON",
				amplifyToggle.isChecked());
		outState.putInt("com.tools.earbooster.megaear.MainActivitySTATE_VOLUME_PROGRESS",
				volumeBar.getProgress());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, AudioService.class);
		// Started as well as bound, so the service keeps running after onStop unbinds instead of
		// living only as long as the binding.
		startService(intent);
		// Binding is asynchronous: serviceBound stays false, and toggle commands are dropped,
		// until onServiceConnected runs.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind from the service, also before it has connected: onStart always binds.
		unbindService(serviceConnection);
		serviceBound = false;
	}

	@Override
	public void onStatusChanged(boolean isRunning, boolean isAmplification) {
		// Reports that arrive before the toggle view has been found are ignored.
		if (serviceToggle != null) {
			Log.v("AUDIOPHONE", "notifyStatus() isRunning: " + isRunning
					+ " isAmplification: " + isAmplification);
			// A new StateUpdater carries each report's flags, and runOnUiThread applies them on
			// the UI thread whichever thread the service reports from.
			StateUpdater stateUpdater = new StateUpdater(this);
			stateUpdater.setRunning(isRunning);
			stateUpdater.setAmplifying(isAmplification);
			runOnUiThread(stateUpdater);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void loadBanner() {
		Log.v("AUDIOPHONE", "loadBanner()");
		bannerView = (AdView) findViewById(R.id.banner);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("")
				.build();
		// Start loading the ad.
		bannerView.setAdListener(adListener);
		bannerView.loadAd(adRequest);
	}

	private void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("")
				.build();

		interstitialAd.loadAd(adRequest);
	}

	private void loadTracker() {
		Log.v("AUDIOPHONE", "loadTracker()");
		tracker = ((App) getApplication()).getTracker(TrackerType.APP_TRACKER);
		tracker.setScreenName("com.tools.earbooster.megaear.MainActivity");
		// Sends one screen-view hit each time the activity is created.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void rateApp() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// If no app handles the market URI, the exception is only printed and nothing opens.
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setShareIntent() {
		Log.v("AUDIOPHONE", "setShareIntent()");
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setAction(Intent.ACTION_SEND);
		// The share text is the localized message followed by the store link for this package.
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						getString(R.string.share_message)
								+ "  https://play.google.com/store/apps/details?id=com.tools.earbooster.megaear")
				.setType("text/plain");

		shareActionProvider.setShareIntent(shareIntent);
	}

	private void showInterstitial() {
		Log.v("AUDIOPHONE", "showInterstitial() date: "
				+ nextInterstitialDate.toString());
		Date currentDate = new Date();
		// compareTo is <= 0 once now has reached the stored date: with the date ten minutes ahead
		// nothing happens; once it has passed, a loaded ad is shown and the date pushed out again,
		// while an unloaded one is requested so a later stop can show it.
		if (nextInterstitialDate.compareTo(currentDate) <= 0) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				nextInterstitialDate = ActivityUtils.getDateAfterMinutes(40);
			} else {
				loadInterstitial();
			}
		}
	}

	private void startAudioService() {
		// Without a binding the toggle still flips on screen but no command reaches the service.
		if (serviceBound) {
			Intent intent = new Intent("com.tools.earbooster.megaear.ACTION_START_SERVICE");
			intent.setClass(MainActivity.this, AudioService.class);
			startService(intent);
		}
	}

	private void stopRecording() {
		if (serviceBound) {
			Log.v("AUDIOPHONE", "stopRecording()");
			Intent intent = new Intent("com.tools.earbooster.megaear.ACTION_STOP_SERVICE");
			intent.setClass(MainActivity.this, AudioService.class);
			startService(intent);
		}
	}

	private void toggleAmplification(boolean isChecked) {
		if (serviceBound) {
			Intent intent = new Intent("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_AMPLIFICATION");
			intent.setClass(MainActivity.this, AudioService.class);
			startService(intent);
		}
	}

}
