/*
 * Vertical LinearLayout that rebuilds all its rows whenever the adapter, the current item, the
 * cyclic flag or the visible count changes, asking the adapter for new row views each time. A
 * GestureDetector turns touches into setCurrentItem calls, which clamp or wrap the index and
 * notify the changing listeners. fillRows records which adapter index each row shows, so a tap can
 * be mapped back to an item. The adapter's data observer also runs fillRows, so data changes
 * redraw the wheel.
 */
package com.garsatro.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows visibleItems rows of its adapter around the current item, which is
 * the middle row and the only one drawn fully opaque. A vertical drag or fling moves the current
 * item row by row, wrapping when cyclic and stopping at the ends otherwise. Every change of the
 * current item is reported to the changing listeners, and a tap on a row to the clicking listeners.
 */
public class WheelView extends LinearLayout {
	/**
	 * Alpha of the rows other than the current one.
	 */
	private static final float DIM_ALPHA = 0.4f;
	/**
	 * Fling speed in pixels per second that moves the wheel by one row.
	 */
	private static final int FLING_VELOCITY_PER_ROW = 500;

	private WheelViewAdapter mViewAdapter;
	private boolean isCyclic = false;
	/**
	 * Rows shown at once; fillRows puts the current item on row mVisibleItems / 2, so an odd count
	 * gives as many rows above it as below, e.g. rows 0 to 4 with row 2 in the middle.
	 */
	private int mVisibleItems = 5;
	private int mCurrentItem = 0;
	/**
	 * Drag distance not yet turned into whole rows, positive while dragging up; reset at every
	 * touch down.
	 */
	private float mScrollY;
	/**
	 * Adapter index shown by each row, -1 for an empty row.
	 */
	private int[] mRowItems = new int[0];
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private GestureDetector mGestureDetector;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}

		@Override
		public void onInvalidated() {
			fillRows();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new gesture starts with no distance left over from the last one; returning
				// true makes the detector go on to the scroll and fling events of this gesture.
				mScrollY = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging up by one row height brings the next item to the middle.
				mScrollY += distanceY;
				// Row height is the view height split evenly among the visible rows and kept at
				// least 1, so the loop below always ends; e.g. height 250 with 5 rows gives 50.
				int rowHeight = Math.max(1, getHeight() / Math.max(1, mVisibleItems));
				// One event may cross several rows: each whole row moves one step and the rest is
				// kept, e.g. 120 px at 50 per row moves two steps and keeps 20.
				while (Math.abs(mScrollY) >= rowHeight) {
					int step = mScrollY > 0 ? 1 : -1;
					mScrollY -= step * rowHeight;
					setCurrentItem(mCurrentItem + step);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negative for an upward fling, so it is negated to move forward; e.g.
				// -1600 px/s gives 3 rows, and any speed under 500 gives 0 rows and no change.
				int rows = (int) (-velocityY / FLING_VELOCITY_PER_ROW);
				int step = rows > 0 ? 1 : -1;
				// Each step goes through setCurrentItem, so clamping or wrapping and the listener
				// calls happen once per row.
				for (int i = 0; i < Math.abs(rows); i++) {
					setCurrentItem(mCurrentItem + step);
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Bounded by both the children and mRowItems, which fillRows fills together.
				for (int i = 0; i < getChildCount() && i < mRowItems.length; i++) {
					View row = getChildAt(i);
					// Only the first row under the tap counts, and an empty row, marked -1,
					// reports nothing.
					if (e.getY() >= row.getTop() && e.getY() < row.getBottom() && mRowItems[i] >= 0) {
						for (OnWheelClickedListener listener : mClickingListeners) {
							listener.onItemClicked(WheelView.this, mRowItems[i]);
						}
						break;
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is unhooked first, so its data changes no longer refill this wheel.
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		fillRows();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		fillRows();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		fillRows();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves to the given index, taken modulo the item count when cyclic and clamped to the items
	 * otherwise. The changing listeners are called only when the current item changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Adding count before the second modulo brings negatives into range; e.g. with count
			// 10, -1 gives 9 and 12 gives 2.
			index = (index % count + count) % count;
		} else {
			// E.g. with count 10, -3 gives 0 and 15 gives 9.
			index = Math.max(0, Math.min(count - 1, index));
		}
		// A move past an end of a wheel that does not wrap is clamped to the same item, so there
		// is no refill and no listener call.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// Rows are refilled before the listeners run, so they see the wheel already moved.
			fillRows();
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items the gestures are not used and the base view handles the touch.
		if (getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		return mGestureDetector.onTouchEvent(event);
	}

	private int getItemsCount() {
		return mViewAdapter != null ? mViewAdapter.getItemsCount() : 0;
	}

	/**
	 * Refills the rows from the adapter: the current item in the middle, its neighbours above and
	 * below, and empty rows past the ends of a wheel that does not wrap.
	 */
	private void fillRows() {
		// All rows are dropped and rebuilt with no view to reuse, so the adapter makes fresh views
		// every time.
		removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			mRowItems = new int[0];
			return;
		}
		mRowItems = new int[mVisibleItems];
		// E.g. current 7 with 5 visible gives items 5 to 9; current 0 without wrapping makes the
		// first two rows empty, while with wrapping and 10 items they show 8 and 9.
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = 0; i < mVisibleItems; i++) {
			int index = first + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			View row;
			if (index >= 0 && index < count) {
				row = mViewAdapter.getItem(index, null, this);
				mRowItems[i] = index;
			} else {
				row = mViewAdapter.getEmptyItem(null, this);
				mRowItems[i] = -1;
			}
			boolean current = i == mVisibleItems / 2;
			row.setAlpha(current ? 1f : DIM_ALPHA);
			// The selected state lets a row layout style the middle row through selected-state
			// drawables or colours.
			row.setSelected(current);
			addView(row);
		}
	}
}
