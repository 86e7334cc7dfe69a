/*
 * Foreground service that works as a one-shot timer: each start schedules at most one delayed
 * message, and if running is still true when it fires, an explicit broadcast goes to AlarmReceiver
 * in this package. The handler callback does not reschedule, so another tick needs another start
 * command. Start intents with mode stop or start switch the running flag, and a stop takes effect
 * when the pending message fires and finds the flag cleared.
 */
package com.lanvezo.smacksdk.xmpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.log.BesTVLog;

public class TimedTaskService extends Service {
	private Handler handler;
	/**
	 * Cleared by a stop intent; checked both when the timer fires and before scheduling.
	 */
	private boolean running = true;

	private Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {

				BesTVLog.logError("SmackTimedService", "in timer task."
						+ running);
				if (!running) {
					// Drops any other queued tick, and the one being handled sends nothing.
					handler.removeMessages(1);
				} else {
					sendTimerBroadcast();
				}
			}
			return false;
		}
	};

	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {

			BesTVLog.logError("SmackTimedService", "in timer task." + running);
			if (!running) {
				handler.removeCallbacks(this);
			} else {
				sendTimerBroadcast();
			}
		}
	};

	/**
	 * The explicit component plus setPackage keeps the broadcast inside this app; any failure is
	 * printed and swallowed.
	 */
	private void sendTimerBroadcast() {
		try {
			Intent intent = new Intent(TimedTaskService.this,
					AlarmReceiver.class);
			intent.setPackage(this.getPackageName());
			this.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Intents without a recognised mode leave running unchanged, so they reschedule only when
		// it is already true.
		if (intent != null && "stop".equals(intent.getStringExtra("mode"))) {
			BesTVLog.logError("SmackTimedService", "onStartCommand stop.");
			running = false;
		} else if (intent != null
				&& "start".equals(intent.getStringExtra("mode"))) {
			BesTVLog.logError("SmackTimedService", "onStartCommand start.");
			running = true;
		} else if (intent == null) {
			BesTVLog.logError("SmackTimedService", "onStartCommand intent null.");
		}

		if (running) {
			scheduleTimer();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {

		// onStartCommand runs after this and schedules again, but the hasMessages check keeps a
		// single pending tick.
		startForegroundNotice();
		handler = new Handler(handlerCallback);
		scheduleTimer();
	}

	private void startForegroundNotice() {
		try {
			Notification notification = new Notification();
			// From Android O a foreground notice needs a channel, or the system stops the app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("timed_task",
						getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_MIN);
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
				notification = new Notification.Builder(this, channel.getId())
						.setSmallIcon(getApplicationInfo().icon).build();
			}
			// These flags keep the notice from being cleared; any Throwable here is printed, so
			// the service keeps running even if it can't go foreground.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(1, notification);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void scheduleTimer() {

		if (handler == null) {
			handler = new Handler(handlerCallback);
		}

		long interval = getTimerInterval();
		// Only one tick is pending at a time; with no network the interval is Long.MAX_VALUE and
		// nothing is scheduled.
		if (!handler.hasMessages(1) && interval != Long.MAX_VALUE) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessageDelayed(msg, interval);
		}
	}

	/**
	 * Returns 285000 ms on a general network, 200000 ms on Wi-Fi or Ethernet and Long.MAX_VALUE
	 * with no network, so the initial -1 is never returned.
	 */
	private long getTimerInterval() {
		long interval = -1;

		if (NetWorkUtil.isNetWorkEnable(this)) {
			interval = (4 * 60 + 45) * 1000;

			if (NetWorkUtil.isWifiAvailable(this) || NetWorkUtil.isEthernetAvailable(this)) {
				interval = (3 * 60 + 20) * 1000;
			}
		} else {
            interval = Long.MAX_VALUE;
        }
		return interval;
	}
}
