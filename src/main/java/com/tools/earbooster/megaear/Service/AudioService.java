/*
 * Android service that owns the notification and forwards start, stop, amplify, gain and volume
 * requests to RecorderThread's static state. Intents reach onStartCommand from the notification
 * buttons, the becoming-noisy receiver and AudioRecorder. Each action sets whether the
 * notification is shown, then starts, stops or toggles, and ACTION_UPDATE_NOTIFICATION redraws it.
 * Icons, text and foreground state are rebuilt from RecorderThread.running on each update, which
 * then tells the status listener. Bound clients get the instance through ServiceBinder.
 */
package com.tools.earbooster.megaear.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.tools.earbooster.megaear.MainActivity;
import com.tools.earbooster.megaear.R;
import com.tools.earbooster.megaear.extras.App;
import com.tools.earbooster.megaear.extras.NoisyAudioStreamReceiver;
import com.tools.earbooster.megaear.extras.StatusListener;

public class AudioService extends Service {

	/**
	 * Static, so the receiver of the latest instance is the one onDestroy unregisters.
	 */
	protected static BroadcastReceiver noisyReceiver;
	private static String notificationText;
	private static int notificationId;
	private static boolean customNotification = true;
	private static boolean notificationVisible = true;
	private static int serviceIcon = R.drawable.ic_action_diapason_off;
	private final IBinder binder = new ServiceBinder(this);
	/**
	 * Set by RecorderThread.setAmplifyEnabled and read when the notification is built.
	 */
	static int amplifyIcon = R.drawable.ic_action_outside;

	public AudioService() {
		// The constructor runs before the service has its own context, so the id string and the
		// receiver registration go through App's context; the string must parse as an int.
		notificationId = Integer.parseInt(App.getAppContext().getString(R.string.notification_id));
		registerReceivers();
	}

	public static void toggleAmplification() {
		// A NullPointerException raised in the toggle is printed and the change is dropped.
		try {
			RecorderThread.setAmplifyEnabled(!(RecorderThread.isAmplifyEnabled()));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers on the application context, and onDestroy unregisters it, so each instance has
	 * its one receiver while it lives.
	 */
	private void registerReceivers() {
		Context appContext = App.getAppContext();
		noisyReceiver = new NoisyAudioStreamReceiver();
		IntentFilter bnFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		appContext.registerReceiver(noisyReceiver, bnFilter);
	}

	private Notification buildNotification() {
		Notification notification = new Notification(R.drawable.ic_action_diapason_on, notificationText, System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// The three buttons below share request code 0 and FLAG_UPDATE_CURRENT, but their intents
		// differ by action, so each keeps its own PendingIntent instead of overwriting the others.
		PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (customNotification) {
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
			contentView.setImageViewResource(R.id.imageButton_service, serviceIcon);
			contentView.setImageViewResource(R.id.imageButton_amplify, amplifyIcon);
			contentView.setTextViewText(R.id.textView_notification_status, notificationText);
			notification.contentView = contentView;
			notification.contentIntent = intent;
			// Each button sends its action back to this service, where onStartCommand handles it.
			Intent bn = new Intent("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_SERVICE");
			bn.setClass(App.getAppContext(), AudioService.class);
			PendingIntent bpStatus = PendingIntent.getService(App.getAppContext(), 0, bn, PendingIntent.FLAG_UPDATE_CURRENT);
			contentView.setOnClickPendingIntent(R.id.imageButton_service, bpStatus);
			Intent bn2 = new Intent("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_AMPLIFICATION");
			bn2.setClass(App.getAppContext(), AudioService.class);
			PendingIntent bpAmplify = PendingIntent.getService(App.getAppContext(), 0, bn2, PendingIntent.FLAG_UPDATE_CURRENT);
			contentView.setOnClickPendingIntent(R.id.imageButton_amplify, bpAmplify);
			Intent bn3 = new Intent("com.tools.earbooster.megaear.ACTION_NOTIFICATION_CLOSE_NOTIFICATION");
			bn3.setClass(App.getAppContext(), AudioService.class);
			PendingIntent bpClose = PendingIntent.getService(App.getAppContext(), 0, bn3, PendingIntent.FLAG_UPDATE_CURRENT);
			contentView.setOnClickPendingIntent(R.id.imageButton_close, bpClose);
		}
		else
			notification.setLatestEventInfo(this, getString(R.string.app_name), notificationText, intent);
		return notification;
	}

	private void updateNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationVisible) {
			// The icon and text follow the recorder, so a start that failed on its thread shows stopped.
			// Read once, so the icon, the text and the foreground state agree.
			boolean running = RecorderThread.running;
			serviceIcon = running ? R.drawable.ic_action_diapason_on : R.drawable.ic_action_diapason_off;
			notificationText = getString(running ? R.string.notification_running : R.string.notification_stopped);
			Notification notification = buildNotification();
			// keep the service in the foreground only while recording runs
			if (!running)
				stopForeground(true);
			else
				startForeground(notificationId, notification);
			// Posted in both branches, so a stopped service still shows its notification, only
			// without foreground status.
			notificationManager.notify(notificationId, notification);
		} else {
			// When hidden, the service leaves the foreground and every notification of the app is
			// cancelled.
			stopForeground(true);
			notificationManager.cancelAll();
		}
		// Runs whether or not the notification is shown, so a bound listener sees the current
		// running and amplify state.
		RecorderThread.notifyStatus();
	}

	public void setAmplifyGain(int i) {
		RecorderThread.setAmplifyGain(i);
	}

	public void setStatusListener(StatusListener activity) {
		RecorderThread.setStatusListener(activity);
	}

	/**
	 * Returns false only if stopping throws. The recorder queues ACTION_UPDATE_NOTIFICATION, whose
	 * handling shows the stopped icon and text.
	 */
	public boolean stopService(boolean userStop) {
		Log.d("AudioService", "AudioService.stopService()");
		boolean result = false;
		try {
			RecorderThread.stopRunning();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void toggleService() {
		if (RecorderThread.isRunning())
			stopService(true);
		else
			startService();
	}

	public void setStreamVolume(int streamVolume) {
		RecorderThread.setVolume(streamVolume);
	}

	public boolean isRunning() {
		return RecorderThread.isRunning();
	}

	public boolean startService() {
		Log.d("AudioService", "AudioService.startService()");
		boolean result = false;
		try {
			// This only starts the thread: a recording failure happens on that thread and does not
			// reach this catch, so true means started, not recording. A second call before the
			// thread sets running calls start on the same instance, which throws
			// IllegalThreadStateException and gives false.
			RecorderThread.startRunning();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		App.getAppContext().unregisterReceiver(noisyReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY below lets the system restart the service with a null intent, which this
		// check ignores.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			customNotification = true;
			if (action.equals("com.tools.earbooster.megaear.ACTION_SHOW_NOTIFICATION")) {
				notificationVisible = true;
				updateNotification();
			} else if (action.equals("com.tools.earbooster.megaear.ACTION_START_SERVICE")) {
				notificationVisible = true;
				startService();
			} else if (action.equals("com.tools.earbooster.megaear.ACTION_STOP_SERVICE") || action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				notificationVisible = true;
				stopService(false);
			} else if (action.equals("com.tools.earbooster.megaear.ACTION_NOTIFICATION_CLOSE_NOTIFICATION")) {
				notificationVisible = false;
				stopService(true);
			} else if (action.equals("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_SERVICE"))
				toggleService();
			else if (action.equals("com.tools.earbooster.megaear.ACTION_NOTIFICATION_SWITCH_AMPLIFICATION")) {
				notificationVisible = true;
				toggleAmplification();
			} else if (action.equals("com.tools.earbooster.megaear.ACTION_SCREEN_OFF") || action.equals("com.tools.earbooster.megaear.ACTION_SCREEN_ON")) {
				// screen events need no handling
			} else if (action.equals("com.tools.earbooster.megaear.ACTION_UPDATE_NOTIFICATION"))
				updateNotification();
		}
		return START_STICKY;
	}

}
