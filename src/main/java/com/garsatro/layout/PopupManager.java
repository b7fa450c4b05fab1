/*
 * Keeps a stack of popup windows over one container frame. show asks the window for its view,
 * appends window and view to the two lists and adds the view to the frame, so each later window
 * draws over the earlier ones; hide takes both out again by the same index. init must run first,
 * because show reads the activity and container that init stores. Only the newest window sees a
 * back press. Toasts are not stacked: each call inflates the activity's toast layout afresh and
 * shows it at once.
 */
package com.garsatro.layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garsatro.core.U;

import java.util.ArrayList;

/**
 * Shows windows over the ContainerActivity's layouts, the last shown on top, and shows toasts
 * built from the container's toast layout.
 */
public class PopupManager {
	private static PopupManager mInstance;
	private ContainerActivity mActivity;
	private FrameLayout mContainer;
	/**
	 * mWindows and mViews stay parallel: the view at an index belongs to the window at the same
	 * index, so both are always added and removed together.
	 */
	private ArrayList<IWindow> mWindows = new ArrayList<IWindow>();
	private ArrayList<View> mViews = new ArrayList<View>();

	private PopupManager() {
	}

	public static PopupManager getInstance() {
		// Created on first call; the one instance is then rebound to each new container by init.
		if (U.isNull(mInstance))
			mInstance = new PopupManager();
		return mInstance;
	}

	/**
	 * Binds to a new container; windows of an earlier one are forgotten.
	 */
	void init(ContainerActivity activity, FrameLayout container) {
		mActivity = activity;
		mContainer = container;
		mWindows.clear();
		mViews.clear();
	}

	public void show(IWindow window, Object... params) {
		View view = window.onAttach(mActivity.getLayoutInflater(), params);
		mWindows.add(window);
		mViews.add(view);
		mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Animation animation = window.getAnimation();
		if (U.notNull(animation))
			view.startAnimation(animation);
		// onDisplay runs only after the view is in the frame and its animation has started, and
		// gets the name of the current layout as the caller.
		window.onDisplay(LayoutManager.getInstance().getCurrentLayoutName(), view, params);
	}

	/**
	 * Removes the window and calls its onDetach; a window that is not shown is left alone.
	 */
	public void hide(IWindow window) {
		// indexOf goes by equals, so if one window was shown twice, only its first entry is
		// removed.
		int index = mWindows.indexOf(window);
		if (index >= 0) {
			mWindows.remove(index);
			mContainer.removeView(mViews.remove(index));
			window.onDetach();
		}
	}

	/**
	 * As hide(window), then the top layout gets onDisplay with the window's name and result.
	 */
	public void hide(IWindow window, Object... result) {
		// Checked here rather than left to hide(window), so a window that is not shown sends no
		// result.
		if (mWindows.contains(window)) {
			hide(window);
			LayoutManager.getInstance().result(U.getName(window.getClass()), result);
		}
	}

	/**
	 * The last shown window's onGoBack; false when no window is shown.
	 */
	boolean onGoBack() {
		if (mWindows.isEmpty())
			return false;
		return mWindows.get(mWindows.size() - 1).onGoBack();
	}

	public void show(IToast toast, Object... params) {
		// Inflated with no parent, so the toast layout's root layout params are not applied; the
		// IToast fills this view and returns the one to show.
		View view = mActivity.getLayoutInflater().inflate(mActivity.getToastConfig(), null);
		Toast t = new Toast(mActivity);
		t.setView(toast.onAttach(view, params));
		// Zero offsets place the toast exactly at the IToast's gravity.
		t.setGravity(toast.getGravity(), 0, 0);
		t.setDuration(toast.getDuration());
		t.show();
	}
}
