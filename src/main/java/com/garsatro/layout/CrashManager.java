/*
 * Installs itself as the process-wide default uncaught-exception handler, so init must run before
 * any crash is handled. On a crash it passes the throwable to L.e and asks the IBackground handler
 * whether to restart. It then shows a toast, optionally schedules the launch intent through
 * AlarmManager, and kills the process. The context and handler come only from init.
 */
package com.garsatro.layout;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Toast;

import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.Sleeper;

public class CrashManager implements Thread.UncaughtExceptionHandler {

	private static CrashManager mInstance;
	private Context mContext;
	private IBackground mHandler;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		L.e(ex);
		boolean restart = false;
		if (U.notNull(mHandler))
			restart = mHandler.onCrashException(ex);
		// restart stays false unless mHandler.onCrashException returned true, so the default
		// outcome is exit rather than relaunch.
		restartApp(restart);
	}

	void init(Context context, IBackground handler) {
		mContext = context;
		mHandler = handler;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static CrashManager getInstance() {
		if (mInstance == null)
			mInstance = new CrashManager();
		return mInstance;
	}

	private void restartApp(final boolean restart) {
		if (U.notNull(mContext)) {
			// The toast needs a thread with its own Looper, and Looper.loop keeps that thread
			// alive to show the message while the crashing thread sleeps.
			new Thread() {
				public void run() {
					Looper.prepare();
					if (restart)
						Toast.makeText(mContext, "亲,很抱歉,程序出现异常,即将重启.", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(mContext, "亲,很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
			// Gives the toast about a second to appear before the process is ended.
			Sleeper.sleep(1000);
			if (restart) {
				PackageManager packageManager = mContext.getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
				PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
				// An RTC alarm at now plus 1000 ms fires the launch intent after this process has
				// been killed, which is what relaunches the app.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
			}
			mHandler = null;
			mInstance = null;
			killProcess();
		}
	}

	/**
	 * Ends the process by several routes in turn: a kill signal to its own pid, restartPackage for
	 * this package, then System.exit(0).
	 */
	private void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(mContext.getPackageName());
		System.gc();
		System.exit(0);
	}
 
}
