/*
 * Immutable event: a type code and its text, both fixed in the constructor. In the tests the text
 * is a percentage such as "42" or is empty.
 */
package com.velreria.backgroundthemepro.services;

/**
 * What the watch link reports on the EventBus: a type from ConstanstServices and its content.
 */
public final class MessageEvent {

    private final int type;
    private final String content;

    public MessageEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public final int getType() {
        return this.type;
    }

    public final String getContent() {
        return this.content;
    }
}
