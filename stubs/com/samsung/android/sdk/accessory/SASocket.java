// Stand-in for the watch maker's accessory SDK, which can't be had here (see README.md).
package com.samsung.android.sdk.accessory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A connection to a watch. The stand-in watch appends each message to messages.txt in its folder
 * and replies {"type":"ok"} through onReceive, on the main looper.
 */
public abstract class SASocket {

    private static final byte[] REPLY_OK = "{\"type\":\"ok\"}".getBytes();

    SAPeerAgent peer;
    private volatile boolean closed;

    protected SASocket(String tag) {
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (closed) {
            throw new IOException("The socket is closed");
        }
        synchronized (peer) {
            try (OutputStream out = new FileOutputStream(new File(peer.getFolder(), "messages.txt"), true)) {
                out.write(data);
                out.write('\n');
            }
        }
        SAAgentV2.post(() -> {
            if (!closed) {
                onReceive(channelId, REPLY_OK);
            }
        });
    }

    public void close() {
        closed = true;
    }

    protected abstract void onReceive(int channelId, byte[] data);

    protected abstract void onError(int channelId, String errorMessage, int errorCode);

    /**
     * This stub never calls this, while the real socket does when the link to the watch is lost.
     */
    protected abstract void onServiceConnectionLost(int reason);
}
