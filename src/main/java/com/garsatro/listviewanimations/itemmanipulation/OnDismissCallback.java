package com.garsatro.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

/**
 * Allows a callback to be set that will allow the client to dismiss
 * {@link android.view.View}s.
 * 
 */
public interface OnDismissCallback {

	/**
	 * Called when views are to be dismissed. The callback is provided with
	 * the {@link AbsListView} that the dismissed views are part of, as well
	 * as an array of the positions to dismiss. It is up to the callee to
	 * properly dismiss the views.
	 * 
	 * @param listView
	 *            The originating {@link AbsListView}.
	 * @param reverseSortedPositions
	 *            positions to dismiss
	 * @see android.widget.ListView
	 * @see android.widget.GridView
	 */
	void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
