/*
 * Checks that CacheProvider returns the one cache it was built with for every key: two fresh Key
 * objects and null.
 */
package app.cache

import app.storage.Cache
import app.storage.Key
import org.junit.Assert.assertSame
import org.junit.Test

class CacheProviderTest {

    @Test
    fun everyKeyGetsTheSameCache() {
        val cache = Cache.Builder()
        val provider = CacheProvider(cache)
        assertSame(cache, provider.resolve(Key()))
        assertSame(cache, provider.resolve(Key()))
        assertSame(cache, provider.resolve(null))
    }
}
