/*
 * Decorates an adapter so that one row at a time can show an undo layout instead of its item.
 * swipeViewAtPosition marks the position and refreshes; getView then gives that row the undo
 * layout with its two buttons wired, and getItemViewType puts it in a recycling pool of its own.
 * Confirm calls the DeleteItemCallback with the position; both buttons then clear the mark and
 * refresh the list.
 */
package com.garsatro.listviewanimations.itemmanipulation.swipedismiss.contextualundo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsatro.listviewanimations.BaseAdapterDecorator;

/**
 * Shows the undo layout in place of the row at the swiped position. Its confirm button asks the
 * callback to delete the item, its undo button keeps it; both show the row again.
 */
public class ContextualUndoAdapter extends BaseAdapterDecorator {
	private final int mUndoLayoutId;
	private final int mConfirmButtonId;
	private final int mUndoButtonId;
	private final DeleteItemCallback mDeleteItemCallback;
	/**
	 * The position showing the undo layout, -1 for none.
	 */
	private int mUndoPosition = -1;

	public ContextualUndoAdapter(BaseAdapter baseAdapter, int undoLayoutId, int confirmButtonId, int undoButtonId,
			DeleteItemCallback deleteItemCallback) {
		super(baseAdapter);
		mUndoLayoutId = undoLayoutId;
		mConfirmButtonId = confirmButtonId;
		mUndoButtonId = undoButtonId;
		mDeleteItemCallback = deleteItemCallback;
	}

	/**
	 * Turns the row at the given position into the undo layout.
	 */
	public void swipeViewAtPosition(int position) {
		// Only one position is held: swiping another row replaces the earlier undo row, which goes
		// back to its item without being deleted.
		mUndoPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// One extra type. Its index equals the wrapped count, so it never clashes with the wrapped
		// types 0 to count - 1; e.g. a wrapped count of 2 gives types 0 and 1 for items and 2 for
		// the undo row.
		return super.getViewTypeCount() + 1;
	}

	/**
	 * The undo row has a view type of its own, so it is never recycled as an item row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == mUndoPosition ? super.getViewTypeCount() : super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position != mUndoPosition) {
			return super.getView(position, convertView, parent);
		}
		View view = convertView;
		if (view == null) {
			// Any convertView here comes from the undo type's pool, so it already is an undo
			// layout and is reused as it is.
			view = LayoutInflater.from(parent.getContext()).inflate(mUndoLayoutId, parent, false);
		}
		// Listeners are set on every call because a reused undo view still holds handlers that
		// captured an older position.
		view.findViewById(mConfirmButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteItemCallback.deleteItem(position);
				// Cleared before notifying, so the refresh draws the row at that position as a
				// normal item again.
				mUndoPosition = -1;
				notifyDataSetChanged();
			}
		});
		view.findViewById(mUndoButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUndoPosition = -1;
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Deletes the item that was confirmed in the undo layout.
	 */
	public interface DeleteItemCallback {
		void deleteItem(int position);
	}
}
