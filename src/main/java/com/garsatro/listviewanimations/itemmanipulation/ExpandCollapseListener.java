package com.garsatro.listviewanimations.itemmanipulation;

/**
 * Both callbacks receive the position of the item whose expanded state changed.
 */
public interface ExpandCollapseListener {
	
	/**
	 * Call back is called when an item is expanding
	 * 
	 * @param position of View that expanded
	 */
	public void onItemExpanded(int position);

	/**
	 * Call back is called when an item is collapsing
	 * 
	 * @param position of View that collapsed
	 */
	public void onItemCollapsed(int position);
}
