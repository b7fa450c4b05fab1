/*
 * Two-level string-keyed cache. A bounded Android LruCache holds strong references, and every
 * value it drops is moved into an access-ordered LinkedHashMap of SoftReferences capped by a
 * count. get checks the hard cache, then the soft cache, and otherwise asks the builder set by
 * setBuilder to create the value, which is then stored in the hard cache. put, get and remove lock
 * on the same object.
 */
package com.garsatro.utils.cache;

import android.support.v4.util.LruCache;

import com.garsatro.core.U;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCacheMap<T> {
	private final static int SOFT_CACHE_CAPACITY = 40;
	/**
	 * sizeOf is not overridden, so LruCache counts each entry as 1 and this bounds the number of
	 * entries, not bytes.
	 */
	private final static int HARD_CACHE_DSIZE = 8388608;

	private LinkedHashMap<String, SoftReference<T>> mSoftCache;
	private LruCache<String, T> mHardCache;
	private LruCacheBuilder<T> mBuilder;
	private Object mLock = new Object();
	private int mSoftSize;

	public LruCacheMap() {
		this(HARD_CACHE_DSIZE, SOFT_CACHE_CAPACITY);
	}

	public LruCacheMap(int hardSize, int softSize) {
		mSoftSize = softSize;
		// With true as the third argument the map keeps access order, so a get moves an entry to
		// the end and the eldest entry is the least recently used.
		mSoftCache = new LinkedHashMap<String, SoftReference<T>>(mSoftSize,
				0.75f, true) {

			private static final long serialVersionUID = 1L;

			@Override
			public SoftReference<T> put(String key, SoftReference<T> ref) {
				return super.put(key, ref);
			}

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<T>> eldest) {
				// Checked after each put. With softSize 40, the 41st entry pushes out the least
				// recently used one.
				return size() > mSoftSize;
			}

		};
		mHardCache = new LruCache<String, T>(hardSize) {
			@Override
			protected void entryRemoved(boolean evicted, String key, T oldValue,
					T newValue) {
				// LruCache calls this on eviction, on remove and when put replaces a value, so a
				// replaced or removed value also lands in the soft cache.
				mSoftCache.put(key, new SoftReference<T>(oldValue));
			}
		};
	}

	public boolean put(String url, T src) {
		// LruCache.put throws on a null value, so a null is refused here and reported as false.
		if (src == null) {
			return false;
		}
		synchronized (mLock) {
			mHardCache.put(url, src);
		}
		return true;
	}

	public T get(String url, Object... objs) {
		T src = null;
		synchronized (mLock) {
			src = mHardCache.get(url);
			if (src != null) {
				return src;
			}
			SoftReference<T> softReference = mSoftCache.get(url);
			if (softReference != null) {
				// The garbage collector may already have cleared the reference. In that case the
				// stale entry is dropped below.
				src = softReference.get();
				if (src != null) {
					return src;
				}
				mSoftCache.remove(url);
			}
			if (U.isNull(src)) {
				src = build(url, objs);
			}
		}
		return src;
	}

	public void remove(String url) {
		synchronized (mLock) {
			// The hard remove must come first: it triggers entryRemoved, which puts the value into
			// the soft cache, and the next line then removes it from there.
			mHardCache.remove(url);
			mSoftCache.remove(url);
		}
	}

	public void setBuilder(LruCacheBuilder<T> builder) {
		mBuilder = builder;
	}

	public T build(String url, Object... objs) {
		T value = null;
		// Without a builder, or when it builds null, a miss returns null and nothing is cached.
		if (U.notNull(mBuilder)) {
			// get calls this while holding mLock. A direct call to build does not take the lock.
			value = mBuilder.generateObj(url, objs);
			if (U.notNull(value))
				mHardCache.put(url, value);
		}
		return value;
	}
}
