// Stand-in for the watch maker's accessory SDK, which can't be had here (see README.md).
package com.samsung.android.sdk.accessory;

import java.io.File;

/**
 * A paired watch. The stand-in watch is a folder: what is sent to it is kept there.
 */
public class SAPeerAgent {

    private final File folder;

    SAPeerAgent(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    /** The stand-in watch's folder. */
    public File getFolder() {
        return folder;
    }
}
