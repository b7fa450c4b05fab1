package com.garsatro.view.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel starts its scrolling
 * <li> The wheel view has just started its fling event
 * <li> The wheel has been clicked, so the wheel is scrolled to its destination
 * <li> The wheel item has been selected, so the wheel is scrolled to its destination
 * <p>
 * The onScrollingFinished() method is called when the wheel has finished its scrolling
 * <li> The wheel view has just finished its fling event
 * <li> The wheel, that has been clicked, has stopped its scrolling
 * <li> The wheel item, that has been selected, has stopped its scrolling
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
