// Stand-in for the watch maker's accessory SDK, which can't be had here (see README.md).
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * An accessory agent. The stand-in watch is there when the system property accessory.watch.dir
 * names a folder. Every callback arrives on the main looper.
 */
public abstract class SAAgentV2 {

    private static final int PEER_AGENT_NOT_FOUND = 1793;
    private static final int AGENT_NOT_CREATED = 1;

    private final Context context;
    private final Class<? extends SASocket> socketClass;

    protected SAAgentV2(String tag, Context context, Class<? extends SASocket> socketClass) {
        this.context = context;
        this.socketClass = socketClass;
    }

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    /**
     * Makes the named agent through its (Context) constructor on the main thread.
     */
    public static void requestAgent(Context context, String className, RequestAgentCallback callback) {
        post(() -> {
            SAAgentV2 agent;
            try {
                agent = (SAAgentV2) context.getClassLoader().loadClass(className)
                        .getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                callback.onError(AGENT_NOT_CREATED, e.toString());
                return;
            }
            callback.onAgentAvailable(agent);
        });
    }

    protected void findPeerAgents() {
        String folder = System.getProperty("accessory.watch.dir");
        post(() -> {
            if (folder == null) {
                onFindPeerAgentsResponse(null, PEER_AGENT_NOT_FOUND);
            } else {
                onFindPeerAgentsResponse(new SAPeerAgent[]{new SAPeerAgent(new File(folder))}, 0);
            }
        });
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    /**
     * Here the connection always succeeds with result 0, whereas the real framework can report a
     * failure code.
     */
    private void connect(SAPeerAgent peerAgent) {
        post(() -> {
            SASocket socket;
            try {
                socket = socketClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            socket.peer = peerAgent;
            onServiceConnectionResponse(peerAgent, socket, 0);
        });
    }

    /** The stand-in has one channel for each index of the service profile. */
    public int getServiceChannelId(int index) {
        return index;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /** The stand-in holds nothing to release. */
    public void releaseAgent() {
    }

    /**
     * This stub never calls this, onPeerAgentsUpdated or onError, while the real framework does
     * when a watch asks to connect, peers change or a fault occurs.
     */
    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result);

    protected abstract void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result);

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
