/*
 * Wraps a BaseAdapter and forwards every Adapter call to it, so subclasses such as the animation
 * and undo adapters override only the calls they change. Observers are registered on the wrapped
 * adapter, so the list listens to it directly, and a notify on the decorator is a notify on the
 * wrapped adapter. Decorators can wrap other decorators, each one adding its own behaviour around
 * the same data.
 */
package com.garsatro.listviewanimations;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A {@link BaseAdapter} that hands each call to the {@link BaseAdapter} it wraps. Observers are
 * registered on the wrapped adapter, so a change notified on either one reaches the list.
 */
public abstract class BaseAdapterDecorator extends BaseAdapter implements ListViewSetter {
	/**
	 * Final and set once, so the decorator always stands for the same adapter.
	 */
	protected final BaseAdapter mDecoratedBaseAdapter;

	public BaseAdapterDecorator(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
	}

	/**
	 * Hands the list view on when the wrapped adapter is a {@link ListViewSetter}.
	 */
	@Override
	public void setAbsListView(AbsListView listView) {
		if (mDecoratedBaseAdapter instanceof ListViewSetter) {
			((ListViewSetter) mDecoratedBaseAdapter).setAbsListView(listView);
		}
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	/**
	 * convertView is passed on unchanged, so recycling is up to the wrapped adapter.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mDecoratedBaseAdapter.getView(position, convertView, parent);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public int getItemViewType(int position) {
		// View types come from the wrapped adapter; a subclass that adds a type of its own must
		// also raise getViewTypeCount, as ContextualUndoAdapter does.
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return mDecoratedBaseAdapter.isEmpty();
	}

	@Override
	public void notifyDataSetChanged() {
		// Because observers exist only on the wrapped adapter, a subclass refreshes the list
		// through this call.
		mDecoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		mDecoratedBaseAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}
}
