/*
 * Runs in the background to clock the user in and out when Wi-Fi connects or disconnects, and to
 * post reminder notifications. onStartCommand registers one WifiBroad for the system Wi-Fi actions
 * and the service's own actions, and schedules a one-shot alarm that fires NOTIFICATION_ACTION
 * five seconds later. A connect event clocks in when ClockManager accepts the SSID and remembers
 * that SSID in mSsid; a disconnect event clocks out only while mSsid is set, so mSsid records
 * whether a Wi-Fi clock-in is open. START_NOTIFY_ACTION schedules the end-of-day alarm from
 * ClockManager's trigger time, and every change to the records broadcasts F.ACTION_UPDATE.
 */
package com.garsatro.vclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.network.NetworkHelper;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.HolidayHelper;
import com.garsatro.vclock.data.Notify;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class ClockService extends Service {
	private WifiManager mWifiManager;
	private WifiBroad mWifiBroad;
	private String mSsid;
	private PendingIntent mMonthPendingIntent;
	private PendingIntent mDayPendingIntent;
	/**
	 * WifiBroad handles all four actions; the two private notification actions are fired only by
	 * this service's own alarms.
	 */
	public static final String START_NOTIFY_ACTION = "CLOCKSERVICE_START_NOTIFY_ACTION";
	private static final String NOTIFICATION_DAY_ACTION = "CLOCKSERVICE_DAY_NOTIFICATION_ACTION";
	private static final String NOTIFICATION_ACTION = "CLOCKSERVICE_NOTIFICATION_ACTION";
	public static final String WIFI_DETECT_ACTION = "CLOCKSERVICE_WIFI_DETECT_ACTION";

	/**
	 * Network-state and Wi-Fi-state changes both lead to connectWifi and disconnectWifi, so one
	 * Wi-Fi change can arrive twice; disconnectWifi does nothing without mSsid, so a repeated
	 * disconnect does not clock out twice.
	 */
	public class WifiBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (U.notNull(intent) && U.notNull(intent.getAction())) {
				if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					L.i("网络状态改变");
					NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					// Only CONNECTED and DISCONNECTED are acted on; in-between states such as
					// CONNECTING are ignored.
					if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
						L.i("wifi网络连接断开 ");
						disconnectWifi();
					}
					if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
						L.i("连接到wifi网络");
						connectWifi();
					}
				} else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
					// A missing extra defaults to DISABLED and is treated like a disconnect.
					int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
					if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
						L.i("系统关闭wifi");
						disconnectWifi();
					}
					if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
						L.i("系统开启wifi");
						connectWifi();
					}
				} else if (intent.getAction().equals(WIFI_DETECT_ACTION)) {
					L.i("重新侦查wifi");
					reconnectWifi();
				} else if (intent.getAction().equals(NOTIFICATION_ACTION)) {
					L.i("考勤提示");
					notification();
				} else if (intent.getAction().equals(START_NOTIFY_ACTION)) {
					L.i("开启下班提示");
					startNotify();
				} else if (intent.getAction().equals(NOTIFICATION_DAY_ACTION)) {
					L.i("下班提示");
					notificationDay();
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.i("ClockService onStartCommand :" + startId);
		// onStartCommand can run many times, since onDestroy starts the service again, so the
		// receiver and the first alarm are created only once per instance.
		if (U.isNull(mWifiBroad)) {
			mWifiBroad = new WifiBroad();
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WIFI_DETECT_ACTION);
			filter.addAction(NOTIFICATION_ACTION);
			filter.addAction(START_NOTIFY_ACTION);
			filter.addAction(NOTIFICATION_DAY_ACTION);
			registerReceiver(mWifiBroad, filter);
		}

		if (U.isNull(mMonthPendingIntent)) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for this action; the
			// alarm fires once, 5000 ms after start, with no repeat set here.
			mMonthPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(NOTIFICATION_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);
			long now = System.currentTimeMillis();
			am.set(AlarmManager.RTC_WAKEUP, now + 1000 * 5, mMonthPendingIntent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void connectWifi() {
		// Online config is refreshed only when NetworkHelper reports a network; the clock-in check
		// below runs either way.
		if (NetworkHelper.isAvailable(this)) {
			MobclickAgent.updateOnlineConfig(this);
			MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
				@Override
				public void onDataReceived(JSONObject data) {
					if (U.notNull(data)) {
						TaskManager.getInstance().async(new SimpleTask() {
							@Override
							public Object onBGThread(Object... params) throws Exception {
								if (U.size(1, params)) {
									// Runs on a TaskManager thread: the JSONObject passed as the
									// task parameter is read for the F.UM_CONFIG_HOLIDAY string,
									// which goes to HolidayHelper.
									String holidays = ((JSONObject) params[0]).getString(F.UM_CONFIG_HOLIDAY);
									L.i(holidays);
									HolidayHelper.getInstance().update(holidays);
								}
								return super.onBGThread(params);
							}

						}, data);
					}
				}
			});
		}
		if (U.isNull(mWifiManager)) {
			mWifiManager = (WifiManager) getApplication().getSystemService(WIFI_SERVICE);
		}
		WifiInfo wi = mWifiManager.getConnectionInfo();
		if (U.notNull(wi)) {
			String ssid = wi.getSSID();
			// mSsid is set only when clockIn returns true, and it is what later lets
			// disconnectWifi clock out.
			if (U.notNull(ssid) && ClockManager.getInstance().clockIn(ssid)) {
				mSsid = ssid;
				UMENG.send(UMENG.EVENT_TICK_WIFI);
				sendBroadcast(new Intent(F.ACTION_UPDATE));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void notification() {
		Notify notify = ClockManager.getInstance().getNotify();
		if (U.notNull(notify)) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification n = new Notification(R.drawable.clock, notify.tickerText, System.currentTimeMillis());
			// The deprecated constructor and setLatestEventInfo explain the suppression;
			// FLAG_AUTO_CANCEL removes the notification when it is tapped, and the extra asks
			// MainActivity to open CalendarLayout.
			n.flags = Notification.FLAG_AUTO_CANCEL;
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra(F.LAYOUT, U.getName(CalendarLayout.class));
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Both notification methods use R.string.app_name as request code and notification id,
			// so a new reminder replaces the one already shown.
			PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(this, notify.contentTitle, notify.contentText, contentIntent);
			nm.notify(R.string.app_name, n);
		}
	}

	private void startNotify() {
		// Cancelling first keeps at most one end-of-day alarm pending; a trigger time of 0
		// schedules none, so this call can also turn the reminder off.
		if (U.notNull(mDayPendingIntent)) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(mDayPendingIntent);
			mDayPendingIntent = null;
		}
		long time = ClockManager.getInstance().getNotifyTriggerTime();
		if (time != 0) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			mDayPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(NOTIFICATION_DAY_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, time, mDayPendingIntent);
		}
	}

	@SuppressWarnings("deprecation")
	private void notificationDay() {
		if (ClockManager.getInstance().getNotifyDayEnable()) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			String tickerText = APP.getStr(R.string.app_notify_day);
			Notification n = new Notification(R.drawable.clock, tickerText, System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
			String workHours = ClockManager.getInstance().getConfigWork();
			String contentTitle = APP.getStr(R.string.app_nofi_title);
			// The configured work hours fill the placeholder in the text resource.
			String contentText = APP.getStr(R.string.app_notify_day_text, workHours);
			n.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
			nm.notify(R.string.app_name, n);
		}

	}

	/**
	 * Checks the current SSID against ClockManager again. With no open Wi-Fi clock-in, a true
	 * clockIn opens one; with one open, a false clockIn clocks out and clears mSsid. For example,
	 * moving to a network that clockIn rejects closes the record.
	 */
	private void reconnectWifi() {
		if (U.isNull(mWifiManager)) {
			mWifiManager = (WifiManager) getApplication().getSystemService(WIFI_SERVICE);
		}
		WifiInfo wi = mWifiManager.getConnectionInfo();
		if (U.notNull(wi)) {
			String ssid = wi.getSSID();
			if (U.isNull(mSsid)) {
				if (ClockManager.getInstance().clockIn(ssid)) {
					mSsid = ssid;
					UMENG.send(UMENG.EVENT_TICK_WIFI);
				}
			} else {
				if (!ClockManager.getInstance().clockIn(ssid)) {
					mSsid = null;
					ClockManager.getInstance().clockOut();
					UMENG.send(UMENG.EVENT_TICK_WIFI);
				}
			}
			// Sent whenever connection info is available, even when nothing changed.
			sendBroadcast(new Intent(F.ACTION_UPDATE));
		}
	}

	private void disconnectWifi() {
		if (U.notNull(mSsid)) {
			mSsid = null;
			ClockManager.getInstance().clockOut();
			UMENG.send(UMENG.EVENT_TICK_WIFI);
			sendBroadcast(new Intent(F.ACTION_UPDATE));
		}
	}

	@Override
	public void onDestroy() {
		if (U.notNull(mWifiBroad)) {
			unregisterReceiver(mWifiBroad);
			mWifiBroad = null;
			mSsid = null;
			mWifiManager = null;
		}
		if (U.notNull(mMonthPendingIntent)) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(mMonthPendingIntent);
		}
		// Starts the service again while it is being destroyed, so onStartCommand registers the
		// receiver and the first alarm again.
		startService(new Intent(APP.getContext(), ClockService.class));// 重启服务
		super.onDestroy();
	}
}
