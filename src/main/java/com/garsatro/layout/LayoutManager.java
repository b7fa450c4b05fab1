/*
 * Keeps two parallel lists, layouts and their views, with the same index for each; the last entry
 * is the top, and only its view is in the container. add hides and removes the top view, attaches
 * the new layout and displays it. goBack detaches the top and adds the view beneath again, and
 * replace swaps one entry. Every display uses up the params from setParam and passes the layout's
 * name to MiningManager. A single lazily made instance is rebound by init for each new
 * ContainerActivity.
 */
package com.garsatro.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.garsatro.core.U;

import java.util.ArrayList;

/**
 * The stack of layouts in the ContainerActivity. Only the top layout's view is in the container;
 * the views beneath are kept with their layouts until goBack shows them again.
 */
public class LayoutManager {
	/**
	 * Process-wide instance; it keeps the activity and the container from init until the next
	 * init.
	 */
	private static LayoutManager mInstance;
	private ContainerActivity mActivity;
	private FrameLayout mContainer;
	/**
	 * mLayouts and mViews always have the same size, and index i of one belongs to index i of the
	 * other.
	 */
	private ArrayList<ILayout> mLayouts = new ArrayList<ILayout>();
	private ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * Replaced by an empty array after each display, so the params reach exactly one onDisplay.
	 */
	private Object[] mParams = new Object[0];
	private Animation mIn, mOut, mBackIn, mBackOut;

	private LayoutManager() {
	}

	public static LayoutManager getInstance() {
		if (U.isNull(mInstance))
			mInstance = new LayoutManager();
		return mInstance;
	}

	/**
	 * Binds to a new container and starts with an empty stack.
	 */
	void init(ContainerActivity activity, FrameLayout container) {
		mActivity = activity;
		mContainer = container;
		mLayouts.clear();
		mViews.clear();
		// Params set before init are dropped.
		mParams = new Object[0];
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Animations of add (in for the new layout, out for the old) and of goBack (backIn for the
	 * layout beneath, backOut for the removed one); null plays none.
	 */
	public void setAnimation(Animation in, Animation out, Animation backIn, Animation backOut) {
		mIn = in;
		mOut = out;
		mBackIn = backIn;
		mBackOut = backOut;
	}

	/**
	 * Handed to the next onDisplay only.
	 */
	public void setParam(Object... params) {
		mParams = params;
	}

	public String getCurrentLayoutName() {
		if (mLayouts.isEmpty())
			return null;
		// Example: a stack [Home, Detail] gives "Detail".
		return U.getName(mLayouts.get(mLayouts.size() - 1).getClass());
	}

	public int getCurrentLayoutIndex() {
		// -1 when the stack is empty; otherwise the flag that the top layout received on display.
		return mLayouts.size() - 1;
	}

	public void add(ILayout layout) {
		// The caller is the current top's name, or null for an empty stack.
		add(getCurrentLayoutName(), layout);
	}

	void add(String callerName, ILayout layout) {
		// index is the current top, or -1 for an empty stack.
		int index = mLayouts.size() - 1;
		if (index >= 0) {
			mLayouts.get(index).onHide(U.getName(layout.getClass()));
			View old = mViews.get(index);
			// The out animation starts before removeView, so the container keeps drawing the view
			// as disappearing while the animation plays.
			startAnimation(old, mOut);
			mContainer.removeView(old);
		}
		// onAttach runs once per add, and the view is kept even while it is hidden beneath.
		View view = layout.onAttach(mActivity.getLayoutInflater());
		mLayouts.add(layout);
		mViews.add(view);
		// The first layout gets no in animation. Example: with two layouts, index is 1 and the new
		// layout is displayed with flag 2.
		display(callerName, index + 1, index >= 0 ? mIn : null);
	}

	/**
	 * Removes the top layout and displays the one beneath; with one layout left the activity
	 * finishes.
	 */
	public void goBack() {
		int index = mLayouts.size() - 1;
		// Needs two or more layouts; the bottom layout is never removed here.
		if (index > 0) {
			ILayout layout = mLayouts.remove(index);
			View view = mViews.remove(index);
			// Detached before its view leaves the container and before the layout beneath is
			// displayed.
			layout.onDetach();
			// The view beneath may still be drawn as disappearing from the add that covered it;
			// it is dropped there before being added again.
			mContainer.clearDisappearingChildren();
			startAnimation(view, mBackOut);
			mContainer.removeView(view);
			// The removed layout's name becomes the caller, so the layout beneath can tell which
			// screen closed.
			display(U.getName(layout.getClass()), index - 1, mBackIn);
		} else
			mActivity.finish();
	}

	/**
	 * Puts layout in place of the one at index, which is detached; at the top it is displayed
	 * with the replaced layout's name as caller.
	 */
	public void replace(int index, ILayout layout) {
		ILayout old = mLayouts.get(index);
		View oldView = mViews.get(index);
		// Only a top layout has its view in the container. Below the top, only the lists change,
		// and the new view waits until goBack shows it.
		boolean top = index == mLayouts.size() - 1;
		if (top) {
			startAnimation(oldView, mOut);
			mContainer.removeView(oldView);
		}
		old.onDetach();
		mLayouts.set(index, layout);
		// The new layout is attached at once, even when it is below the top.
		mViews.set(index, layout.onAttach(mActivity.getLayoutInflater()));
		if (top)
			display(U.getName(old.getClass()), index, mIn);
	}

	private void display(String callerName, int index, Animation animation) {
		ILayout layout = mLayouts.get(index);
		View view = mViews.get(index);
		mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		startAnimation(view, animation);
		// Params are taken and cleared before the callbacks, so a setParam made inside onDisplay
		// applies to the next display.
		Object[] params = mParams;
		mParams = new Object[0];
		MiningManager.getInstance().displayLayout(U.getName(layout.getClass()));
		// Called last, after the view is in the container and animating.
		layout.onDisplay(callerName, view, index, params);
	}

	private void startAnimation(View view, Animation animation) {
		if (U.notNull(animation))
			view.startAnimation(animation);
	}

	/**
	 * A window's result for the top layout.
	 */
	void result(String windowName, Object... result) {
		int index = mLayouts.size() - 1;
		// Runs onDisplay again on the top layout, with the window's name as caller and the result
		// as params; the view isn't added again and mParams is untouched.
		mLayouts.get(index).onDisplay(windowName, mViews.get(index), index, result);
	}

	void resume() {
		MiningManager.getInstance().resumeLayout();
		// Only the top layout is resumed; the layouts beneath stay hidden and get no call.
		mLayouts.get(mLayouts.size() - 1).onResume();
	}

	void pause() {
		MiningManager.getInstance().pauseLayout();
		mLayouts.get(mLayouts.size() - 1).onPause();
	}

	boolean onGoBack() {
		return mLayouts.get(mLayouts.size() - 1).onGoBack();
	}

	/**
	 * Detaches every layout, top first, and empties the stack.
	 */
	void destroy() {
		// Top first, the order in which goBack would detach them.
		for (int i = mLayouts.size() - 1; i >= 0; i--)
			mLayouts.get(i).onDetach();
		mLayouts.clear();
		mViews.clear();
		// Also removes the top view from the container, matching the now empty lists.
		mContainer.removeAllViews();
	}
}
