/*
 * Passes the socket's three callbacks to one ListenerConnection: received bytes become text, while
 * error and loss codes go on unchanged. setListenerConnection must run before the first callback,
 * since each callback uses the field without a null check.
 */
package com.velreria.backgroundthemepro.services;

import com.samsung.android.sdk.accessory.SASocket;

/**
 * The socket to the watch. What it receives goes to its ListenerConnection.
 */
public class ServiceConnection extends SASocket {

    private ListenerConnection listenerConnection;

    public ServiceConnection() {
        super(ServiceConnection.class.getName());
    }

    public void setListenerConnection(ListenerConnection listenerConnection) {
        this.listenerConnection = listenerConnection;
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // Decodes with the platform default charset; in WatchLinkTest the replies are JSON such as
        // {"type":"ok"}.
        this.listenerConnection.onReceiveMessage(new String(data));
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        this.listenerConnection.onError(channelId, errorMessage, errorCode);
    }

    @Override
    public void onServiceConnectionLost(int reason) {
        this.listenerConnection.onConnectionLost(reason);
    }
}
