/*
 * Adapts a List to rows built from one BaseHolderView subclass. getView reuses a recycled row as
 * it is. Otherwise it creates a row by reflection and lets onAttachHolderView adjust it. Every row
 * is then filled by the holder's own bindItemView, which receives the row itself as its view and
 * no extras. Edits go straight to the caller's list and then notify observers.
 */
package com.garsatro.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;

/**
 * Adapter over a List whose rows are instances of one BaseHolderView class, made through its
 * (Context) constructor with the application context. onAttachHolderView runs once for each new
 * row.
 */
public class HolderViewAdapter<T> extends android.widget.BaseAdapter {
	private Class<? extends BaseHolderView<T>> mHolderClass;
	private List<T> mList;

	public HolderViewAdapter(Class<? extends BaseHolderView<T>> holderClass, List<T> list) {
		mHolderClass = holderClass;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView only ever returns instances of the holder class, so a recycled row from this
		// adapter always passes the cast.
		BaseHolderView<T> view = (BaseHolderView<T>) convertView;
		if (view == null) {
			try {
				// The holder class needs a public constructor taking exactly a Context. Reflection
				// failures are rethrown unchecked, because getView can't declare checked
				// exceptions.
				view = mHolderClass.getConstructor(Context.class).newInstance(
						BaseApplication.getContext());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Runs before the first bindItemView, so setup done here is in place when the row is
			// first filled.
			onAttachHolderView(view);
		}
		view.bindItemView(view, parent, position, getItem(position));
		return view;
	}

	/**
	 * Runs once for each new row, before it is first bound.
	 */
	protected void onAttachHolderView(View view) {
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> items) {
		mList.addAll(items);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}
}
