/*
 * Callback that LruCacheMap calls to build a value on a cache miss.
 */
package com.garsatro.utils.cache;

public interface LruCacheBuilder<T> {
	T generateObj(String url, Object... objs);
}
