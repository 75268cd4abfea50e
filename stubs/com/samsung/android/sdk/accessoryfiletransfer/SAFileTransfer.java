// Stand-in for the watch maker's accessory SDK, which can't be had here (see README.md).
package com.samsung.android.sdk.accessoryfiletransfer;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends files to a watch: the stand-in copies each one into the watch's folder in pieces, on a
 * thread of its own, and reports on the main looper.
 */
public class SAFileTransfer {

    private static final int ERROR_FILE_IO = 2;
    private static final int ERROR_CANCELLED = 3;
    private static final int PIECE = 8192;

    private final EventListener listener;
    private final AtomicInteger lastId = new AtomicInteger();
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    /**
     * The agent is ignored here, whereas the real transfer works through the agent's link to the
     * watch.
     */
    public SAFileTransfer(SAAgentV2 agent, EventListener listener) {
        this.listener = listener;
    }

    public interface EventListener {
        void onTransferRequested(int id, String fileName);

        void onTransferCompleted(int id, String fileName, int errorCode);

        void onProgressChanged(int id, int progress);

        void onCancelAllCompleted(int errorCode);
    }

    /**
     * Returns the new transfer's id at once. The watch takes the transfer up on a later pass of the
     * main looper, as a real one answers over the link.
     */
    public int send(SAPeerAgent peerAgent, String filePath) {
        int id = lastId.incrementAndGet();
        post(() -> new Thread(() -> {
            int errorCode = copy(id, new File(filePath), new File(peerAgent.getFolder(), new File(filePath).getName()));
            post(() -> listener.onTransferCompleted(id, filePath, errorCode));
        }).start());
        return id;
    }

    public void cancel(int id) {
        cancelled.add(id);
    }

    private int copy(int id, File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            long total = source.length();
            long sent = 0;
            byte[] piece = new byte[PIECE];
            for (int n = in.read(piece); n > 0; n = in.read(piece)) {
                if (cancelled.contains(id)) {
                    return ERROR_CANCELLED;
                }
                out.write(piece, 0, n);
                sent += n;
                int progress = (int) (sent * 100 / total);
                post(() -> listener.onProgressChanged(id, progress));
            }
            return 0;
        } catch (IOException e) {
            return ERROR_FILE_IO;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
