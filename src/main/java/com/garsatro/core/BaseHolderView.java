/*
 * Base for list rows that build their own content. The FrameLayout constructor calls onAttach
 * before the subclass's field initialisers run, so onAttach can't rely on those fields.
 * HolderViewAdapter makes rows through this Context constructor.
 */
package com.garsatro.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that holds its own views: the constructor adds the view that onAttach returns, and
 * bindItemView fills it for an item.
 */
public abstract class BaseHolderView<T> extends FrameLayout {

	public BaseHolderView(Context context) {
		super(context);
		addView(onAttach(context));
	}

	public abstract View onAttach(Context context);

	public abstract void bindItemView(View view, ViewGroup parent, int position, T item,
			Object... extras);
}
