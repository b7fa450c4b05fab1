package com.garsatro.listviewanimations;

import android.widget.AbsListView;

/**
 * All classes that modify an {@link android.widget.AbsListView} after its creation should implement this interface to retrieve the {@link android.widget.AbsListView}.
 */
public interface ListViewSetter {
	/**
	 * Hands over the list view that the implementer is going to modify.
	 */
	public void setAbsListView(AbsListView listView);
}
