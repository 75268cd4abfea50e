// Stand-in for the watch maker's accessory SDK, which can't be had here (see README.md).
package com.samsung.android.sdk;

/**
 * Thrown when the SDK is missing or too old on the device; the stand-in SDK is always there.
 */
public class SsdkUnsupportedException extends Exception {

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
