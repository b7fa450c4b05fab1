package com.garsatro.listviewanimations.itemmanipulation.swipedismiss;

/**
 * Used to determine whether an item is dismissable or not.
 */
public interface DismissableManager {
	/**
	 * Return false to keep the item with this id and position from being dismissed.
	 */
	public boolean isDismissable(long itemId, int position);
}
