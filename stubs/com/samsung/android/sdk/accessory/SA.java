// Stand-in for the watch maker's accessory SDK, which can't be had here (see README.md).
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * The accessory framework's entry point; the stand-in needs no set-up.
 */
public class SA {

    /**
     * The empty body never throws, unlike the real SDK, which throws SsdkUnsupportedException on
     * unsupported devices.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
