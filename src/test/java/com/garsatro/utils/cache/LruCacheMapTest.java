/*
 * Checks LruCacheMap's two-level cache: a builder makes a value only on a miss, and the built list
 * records every builder call. Its first constructor argument is the hard cache's size of two
 * entries. A value pushed out of the hard cache is still served without a rebuild, a removed key
 * is built again, and a key whose builder returns null is not stored.
 */
package com.garsatro.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LruCacheMapTest {

	@Test
	public void buildsOnceKeepsSoftlyAndRemoves() {
		final List<String> built = new ArrayList<String>();
		LruCacheMap<String> cache = new LruCacheMap<String>(2, 4);
		cache.setBuilder(new LruCacheBuilder<String>() {
			public String generateObj(String url, Object... objs) {
				built.add(url);
				// The value is the key plus the number of extra arguments: get("a", "x") builds
				// a1, and get("b") with none builds b0.
				return url.equals("none") ? null : url + objs.length;
			}
		});
		assertEquals("a1", cache.get("a", "x"));
		// The second get of a is a hit, so built still holds only a.
		assertEquals("a1", cache.get("a"));
		cache.put("b", "B");
		assertEquals("B", cache.get("b"));
		// A third value evicts "a" from the hard cache (2 entries); the soft one still has it.
		cache.put("c", "C");
		assertEquals("a1", cache.get("a"));
		assertEquals(Arrays.asList("a"), built);
		cache.remove("b");
		// After remove, b is a miss and is rebuilt without extra arguments, giving b0 and not the
		// B that was put.
		assertEquals("b0", cache.get("b"));
		assertEquals(Arrays.asList("a", "b"), built);
		// A key the builder cannot build gives null and is not kept.
		assertNull(cache.get("none"));
		assertNull(cache.get("none"));
		assertEquals(Arrays.asList("a", "b", "none", "none"), built);
	}
}
