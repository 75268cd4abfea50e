/*
 * Events a ServiceConnection socket reports to ConsumerService: received text, channel errors and
 * connection loss.
 */
package com.velreria.backgroundthemepro.services;

public abstract interface ListenerConnection {
    public abstract void onReceiveMessage(String message);
    public abstract void onError(int channelId, String errorMessage, int error);
    public abstract void onConnectionLost(int code);
}
