/*
 * Builds its content in code: one FrameLayout holds a layouts frame under a windows frame, so
 * PopupManager's views draw over LayoutManager's. onCreate wires the managers to those frames in a
 * fixed order, then pushes the background's first layout with the activity's simple name as
 * caller. Pause and resume go to the top layout. Back goes to the windows, then to the top layout.
 * Keys and touches are also passed to MiningManager. onDestroy tears the managers down before the
 * activity's own teardown.
 */
package com.garsatro.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garsatro.core.U;

/**
 * Hosts the layouts of LayoutManager in one container, with PopupManager's windows above them.
 * The background from onAttach gives the first layout and handles resumes and crashes.
 */
public abstract class ContainerActivity extends Activity {
	private IBackground mBackground;
	/**
	 * 0 until setToastConfig is called.
	 */
	private int mToastLayoutId;

	public abstract IBackground onAttach();

	/**
	 * The layout that PopupManager inflates for each toast.
	 */
	public void setToastConfig(int layoutId) {
		mToastLayoutId = layoutId;
	}

	int getToastConfig() {
		return mToastLayoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		FrameLayout layouts = new FrameLayout(this);
		FrameLayout windows = new FrameLayout(this);
		// Added first, so the layouts frame is drawn below the windows frame.
		content.addView(layouts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		content.addView(windows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(content);
		// Both frames are bound before onAttach runs. The first layout is added last, after every
		// manager's init, so its onDisplay finds them ready.
		LayoutManager.getInstance().init(this, layouts);
		PopupManager.getInstance().init(this, windows);
		mBackground = onAttach();
		CrashManager.getInstance().init(this, mBackground);
		MiningManager.getInstance().init();
		// The caller name is the activity's simple class name, so the first layout's onDisplay
		// sees the activity as its caller.
		LayoutManager.getInstance().add(U.getName(getClass()), mBackground.onAttach());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then return this newest intent rather than the one that started
		// the activity.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the background handles the resume, the top layout gets no onResume; onPause always
		// reaches it.
		if (!mBackground.onResume())
			LayoutManager.getInstance().resume();
	}

	@Override
	protected void onPause() {
		// The top layout is paused before the activity's own onPause.
		LayoutManager.getInstance().pause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through onBackPressed, so the default key handling
		// never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		// The menu key is passed to MiningManager and still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			MiningManager.getInstance().clickKeyMenu();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The shown window's onGoBack, else the top layout's, else LayoutManager.goBack().
	 */
	@Override
	public void onBackPressed() {
		MiningManager.getInstance().clickKeyBack();
		// The conditions short-circuit: the top layout is asked only when no window took the
		// press, and goBack runs only when neither did. With one layout left, goBack finishes the
		// activity.
		if (!PopupManager.getInstance().onGoBack() && !LayoutManager.getInstance().onGoBack())
			LayoutManager.getInstance().goBack();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// One recorded click per tap, at its release: the replay clicks once for each.
		if (ev.getAction() == MotionEvent.ACTION_UP)
			MiningManager.getInstance().click(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Layouts are detached first, then the task and mining managers are torn down, all before
		// the activity's own onDestroy.
		LayoutManager.getInstance().destroy();
		TaskManager.getInstance().destroy();
		MiningManager.getInstance().stopApplication();
		MiningManager.getInstance().destroy();
		super.onDestroy();
	}
}
