/*
 * Events ConsumerService forwards to its listener: received messages, channel errors, connection
 * success, connection loss and failed connection attempts.
 */
package com.velreria.backgroundthemepro.services;

public abstract interface ListenerMessage {
    public abstract void onReceiveMessage(String message);
    public abstract void onError(int channelId, String errorString, int error);
    public abstract void onConnect();
    public abstract void onLostConnection();
    public abstract void onConnectionError(int error);
}
