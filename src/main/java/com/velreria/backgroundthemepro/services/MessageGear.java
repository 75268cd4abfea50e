/*
 * Has no setter, so type stays null until Gson fills it from a reply.
 */
package com.velreria.backgroundthemepro.services;

/**
 * The watch's reply, as Gson reads it; type "ok" means the send finished.
 */
public final class MessageGear {

    private String type;

    public final String getType() {
        return this.type;
    }
}
