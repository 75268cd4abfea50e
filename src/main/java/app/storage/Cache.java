/*
 * Declares Cache, its subclass Builder, and Resolver, which maps a Key to one Cache.
 */
package app.storage;

/**
 * A cache, as a resolver hands it out for a key.
 */
public class Cache {

    /**
     * A cache that is still being put together; it serves as a cache already.
     */
    public static class Builder extends Cache {
    }

    /**
     * Picks the cache for a key.
     */
    public interface Resolver {
        Cache resolve(Key key);
    }
}
