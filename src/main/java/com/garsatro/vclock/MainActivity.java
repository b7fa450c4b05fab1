/*
 * Hosts the app's layouts: on attach it sets the page transition animations and toast layout,
 * starts ClockService and returns MainBackground, whose root layout is MainLayout. onCreate runs a
 * silent update check and sets heap tuning, and resume and pause are forwarded to the analytics
 * agent. MainBackground opens CalendarLayout when the launching intent names it, and in debug
 * builds takes a screenshot when a crash is reported.
 */
package com.garsatro.vclock;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.ViewFetcher;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.ContainerActivity;
import com.garsatro.layout.IBackground;
import com.garsatro.layout.ILayout;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.view.SimpleBackground;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import dalvik.system.VMRuntime;

import java.io.File;

public class MainActivity extends ContainerActivity {
	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes, the minimum heap requested in onCreate.
	 */
	private final int HEAP_SIZE = 8 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	
	@Override
	public IBackground onAttach() {
		// In and out animations for moving forward and for going back.
		LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT, APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
		setToastConfig(R.layout.toast);
		// The service is started on each attach of the activity.
		APP.getContext().startService(new Intent(APP.getContext(), ClockService.class));
		return new MainBackground();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.silentUpdate(this);
		// Heap tuning runs after super.onCreate, setting a 0.75 target use and the 8 MiB floor.
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(HEAP_SIZE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent sees each session start and end.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public class MainBackground extends SimpleBackground {
		@Override
		public ILayout onAttach() {
			return new MainLayout();
		}

		@Override
		public boolean onResume() {
			// The optional "layout" extra names a layout to open on the next resume only. It is
			// ignored if that layout is already current.
			String layout = MainActivity.this.getIntent().getStringExtra(F.LAYOUT);
			// Removing the extra before acting is what keeps a later resume from reopening the
			// same layout.
			MainActivity.this.getIntent().removeExtra(F.LAYOUT);
			if (U.notNull(layout)) {
				String name = LayoutManager.getInstance().getCurrentLayoutName();
				if (!layout.equals(name)) {
					int index = LayoutManager.getInstance().getCurrentLayoutIndex();
					// Only CalendarLayout is handled; any other name falls through to the default
					// resume.
					if (U.isName(CalendarLayout.class, layout)) {
						// At index 0, the root, the calendar is pushed on top; deeper, it replaces
						// the current layout so the stack does not grow.
						if (index == 0) {
							LayoutManager.getInstance().add(new CalendarLayout());
						} else {
							LayoutManager.getInstance().replace(index, new CalendarLayout());
						}
						// Returning true skips super.onResume for this resume.
						return true;
					}
				}
			}
			return super.onResume();
		}

		@Override
		public boolean onCrashException(Throwable e) {
			// Screenshots are taken only in debug mode and named after the thread's CPU time in
			// milliseconds; a failure is logged and does not stop the crash handling below.
			if (L.getDebug()) {
				File file = FileHelper.getLocalDirectory();
				try {
					ViewFetcher.newInstance(file).takeScreenshot(SystemClock.currentThreadTimeMillis() + "", 30);
				} catch (Exception e1) {
					L.e(e1);
				}
			}
			return super.onCrashException(e);
		}
	}
}
