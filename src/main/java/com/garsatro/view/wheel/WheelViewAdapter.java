package com.garsatro.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Create view for empty wheel items
     * @param reuseableView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return a view that represent an empty item
     */
    View getEmptyItem(View reuseableView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified index in the data set.
     * @param index holds the index of the item of interest.
     * @param reuseableView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return a View corresponding to the data at the specified index.
     */
    View getItem(int index, View reuseableView, ViewGroup parent);

    /**
     * Get total amount of existing items.
     * @return the total amount of items in the wheel
     */
    int getItemsCount();
}
