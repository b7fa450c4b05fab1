/*
 * Base for wheel adapters that show text: getItem and getEmptyItem reuse the given view or make a
 * new one, then set its text, so a subclass supplies only getItemsCount and getItemText. Observers
 * are kept in this adapter's own DataSetObservable, which is where WheelView registers to rebuild
 * its rows.
 */
package com.garsatro.view.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows show the text of getItemText. A row is made from the item resource,
 * with the text set on its item text view, or is a plain centred TextView without a resource.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	private DataSetObservable mDataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	/**
	 * An item text resource of 0 means the row view itself is the TextView.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	/**
	 * Returns the text of the item at the given index, or null when there is none.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View reuseableView, ViewGroup parent) {
		// An index out of range returns null instead of a view; WheelView asks only for indexes in
		// range and uses getEmptyItem for the rest.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = reuseableView != null ? reuseableView : newItemView(parent);
		CharSequence text = getItemText(index);
		// A null text is shown as empty, so a reused view never keeps the text of an earlier item.
		setText(view, text != null ? text : "");
		return view;
	}

	@Override
	public View getEmptyItem(View reuseableView, ViewGroup parent) {
		View view = reuseableView != null ? reuseableView : newItemView(parent);
		// Empty rows still get a view, so the wheel keeps its row count; the text is cleared in
		// case the view is a reused one.
		setText(view, "");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	private View newItemView(ViewGroup parent) {
		// No item resource means no layout: the row is a centred TextView at 24 sp.
		if (itemResourceId == 0) {
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(24);
			return view;
		}
		return LayoutInflater.from(context).inflate(itemResourceId, parent, false);
	}

	private void setText(View view, CharSequence text) {
		// With a text resource the TextView is looked up inside the row; if none is found, or it
		// is not a TextView, no text is set.
		View textView = itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId);
		if (textView instanceof TextView) {
			((TextView) textView).setText(text);
		}
	}
}
