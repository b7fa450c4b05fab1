/*
 * Adapts a List to an AdapterView. getView inflates a row from the one layout only when no
 * recycled row is offered, and it stores the subclass's holder as the row's tag at that moment.
 * Every row, new or recycled, is then handed to bindItemView. The list is held, not copied, so
 * clear, addAll and remove change the caller's list and then notify observers to redraw.
 */
package com.garsatro.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;

/**
 * Adapter over a List whose rows are inflated from one layout. A new row keeps the object from
 * getViewHolder as its tag; bindItemView fills the row, told whether it is a reused one.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	private LayoutInflater mInflater;
	private int mLayoutId;
	private List<T> mList;

	public BaseAdapter(Context context, int layoutId, List<T> list) {
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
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
		// Ids are positions, so an item's id changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries the tag from its first inflation, so bindItemView only
		// has to refill it.
		boolean hasCache = convertView != null;
		T item = getItem(position);
		if (!hasCache) {
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it; the AdapterView adds the returned row itself.
			convertView = mInflater.inflate(mLayoutId, parent, false);
			convertView.setTag(getViewHolder(convertView, item));
		}
		return bindItemView(convertView, parent, position, mLayoutId, hasCache, item);
	}

	/**
	 * The tag kept by a new row; null unless overridden.
	 */
	protected Object getViewHolder(View view, T item) {
		return null;
	}

	protected abstract View bindItemView(View view, ViewGroup parent, int position,
			int layoutId, boolean hasCache, T item);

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
