package app.storage;

/**
 * Names an entry that a cache is resolved for.
 */
public final class Key {
}
