/*
 * Marker subtype of GoBackWatcher that adds no methods of its own.
 */
package com.garsatro.layout;

public interface IProgress extends GoBackWatcher {
}
