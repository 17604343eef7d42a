/*
 * Runs a background loop that fetches a daily text over HTTP about once a day and posts it as a
 * notification. Each result is stored in the static DAILY_VICHAAR just before the notification is
 * built, and tapping the notification opens DisplayDailyVichaar.
 */
package com.zalberix.live.news_vichaar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.Date;

public class NotificationService extends Service {
	/**
	 * Holds the most recently fetched text. It is written on the UI thread in onProgressUpdate.
	 */
	public static String DAILY_VICHAAR = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
	 */
	int ThreadDelay = 1000 * 60 * 60 * 24;// 1 day

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		@SuppressWarnings("rawtypes")
		AsyncTask<String, String, Void> atask = new AsyncTask<String, String, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				// The loop never exits. If the request throws, the exception is caught before the
				// sleep, so the next attempt starts immediately.
				while (true) {
					try {
						String resp = HelperFunctions
								.sendHTTPGetRequest("http://app.example/snm_feeds/get_daily_update.php");
						publishProgress(resp);
						Thread.sleep(ThreadDelay);
					} catch (Exception ex) {
					}
				}
			}

			@SuppressWarnings({ "deprecation", })
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);

				NotificationManager nm = (NotificationManager) NotificationService.this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notify = new Notification(
						R.drawable.ic_launcher, "SNM Daily Vichaar",
						new Date().getTime());
				Context context = NotificationService.this;
				String title = "Daily Vichaar";
				String details = values[0];
				Intent intent = new Intent(NotificationService.this,
						DisplayDailyVichaar.class);
				DAILY_VICHAAR = details;
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
						0);
				notify = Notification.Builder.recoverBuilder(context, notify).setContentTitle(title).setContentText(details).setContentIntent(pi).build();
				// Using the same id 0 each time makes every new update replace the previous
				// notification.
				nm.notify(0, notify);

			}
		};
		// The thread pool executor keeps this endless task from blocking tasks that run on
		// AsyncTask's default serial executor. Each onStart call begins another loop.
		atask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

}
