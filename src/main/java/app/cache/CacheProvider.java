package app.cache;

import app.storage.Cache;
import app.storage.Cache.Builder;
import app.storage.Cache.Resolver;
import app.storage.Key;

/**
 * Resolver that hands out the same cache for every key.
 */
public final class CacheProvider implements Resolver {

    public final Cache cache;

    public CacheProvider(final Builder cache) {
        super();
        this.cache = cache;
    }

    @Override
    public Cache resolve(final Key key) {
        // Key is never read, so any key, null included, gets this same instance.
        return this.cache;
    }
}
