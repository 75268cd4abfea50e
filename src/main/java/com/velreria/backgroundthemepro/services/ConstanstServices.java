/*
 * Singleton holding the event codes and strings that go into EventBus MessageEvents. The int codes
 * 0 to 6 tell apart a send error, a send success, a connection success, a lost connection, a
 * connection error, file progress and a finished file transfer. The values are private and
 * reachable only through static getters, so senders and subscribers share them by calling the same
 * getter.
 */
package com.velreria.backgroundthemepro.services;

public final class ConstanstServices {

    public static final ConstanstServices INSTANCE = new ConstanstServices();

    private static final String TYPE_SETTING = "settings";

    private static final String EVENT_SUCCESS = "success";
    /**
     * The codes are distinct, so one int identifies the event kind. The String field of a
     * MessageEvent carries any detail, such as an error code or a progress value.
     */
    private static final int EVENT_SEND_ERROR = 0;
    private static final int EVENT_SEND_SUCCESS = 1;
    private static final int EVENT_CONNECT_SUCCESS = 2;
    private static final int EVENT_CONNECT_LOST = 3;
    private static final int EVENT_CONNECT_ERROR = 4;
    private static final int EVENT_SEND_FILE_PROGRESS = 5;
    private static final int EVENT_SEND_FILE_SUCCESS = 6;

    private ConstanstServices() {
    }

    public static final int getEVENT_CONNECT_ERROR() {
        return EVENT_CONNECT_ERROR;
    }

    public static final int getEVENT_CONNECT_LOST() {
        return EVENT_CONNECT_LOST;
    }

    public static final int getEVENT_CONNECT_SUCCESS() {
        return EVENT_CONNECT_SUCCESS;
    }

    public static final int getEVENT_SEND_ERROR() {
        return EVENT_SEND_ERROR;
    }

    public static final int getEVENT_SEND_FILE_PROGRESS() {
        return EVENT_SEND_FILE_PROGRESS;
    }

    public static final int getEVENT_SEND_FILE_SUCCESS() {
        return EVENT_SEND_FILE_SUCCESS;
    }

    public static final int getEVENT_SEND_SUCCESS() {
        return EVENT_SEND_SUCCESS;
    }

    public static final String getEVENT_SUCCESS() {
        return EVENT_SUCCESS;
    }

    public static final String getTYPE_SETTING() {
        return TYPE_SETTING;
    }

}
