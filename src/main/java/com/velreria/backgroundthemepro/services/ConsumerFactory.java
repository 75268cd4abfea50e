/*
 * Keeps one connection to a peer accessory agent through ConsumerService and republishes its
 * outcomes as EventBus MessageEvents. Callers use sendData or sendFile. When there is no
 * connection, the payload is stored and either connect, if an agent already exists, or
 * requestAgent is started. onConnect later sends whatever is stored. When the agent becomes
 * available, the agent callback registers this object as both the message listener and the
 * file-action listener, and then finds peers. isConnected and isConnecting are the shared state
 * that decides whether a send goes out now, waits, or starts a new attempt.
 */
package com.velreria.backgroundthemepro.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class ConsumerFactory implements ListenerMessage, FileAction {

    public static final Companion Companion = new Companion();

    /**
     * Process-wide instance, created lazily by Companion.getInstance. setInstant can replace it or
     * set it to null.
     */
    private static ConsumerFactory instant;

    private final String TAG;

    private Context context;
    private boolean isConnected;
    private boolean isConnecting;

    private ConsumerService mConsumerService;

    private final SAAgentV2.RequestAgentCallback mAgentCallback;

    // data and file waiting to be sent once the connection is up
    private String storedData;

    /**
     * An empty string means nothing is pending. sendFile sets it to "" after handing a path to the
     * service, so a stored file is sent only once.
     */
    private String storedFilePath;

    public static final class Companion {
        private Companion() {
        }

        public final ConsumerFactory getInstant() {
            return ConsumerFactory.instant;
        }

        /**
         * Only the first call uses cx, and that Context is kept for requestAgent. Later calls
         * ignore cx and return the existing instance.
         */
        public final ConsumerFactory getInstance(Context cx) {
            Intrinsics.checkNotNullParameter(cx, "cx");
            if (getInstant() == null) {
                setInstant(new ConsumerFactory(cx));
            }
            ConsumerFactory instant = getInstant();
            Intrinsics.checkNotNull(instant);
            return instant;
        }

        public final void setInstant(ConsumerFactory factory) {
            ConsumerFactory.instant = factory;
        }
    }

    /**
     * The static form of Companion.getInstance, for callers that name the class.
     */
    public static final ConsumerFactory getInstance(Context cx) {
        return Companion.getInstance(cx);
    }

    /**
     * Every channel error becomes EVENT_SEND_ERROR with an empty payload. The channel id, message
     * and code are dropped.
     */
    @Override
    public void onError(int channelId, String message, int error) {
        sendError();
    }

    /**
     * Clearing isConnecting lets the next sendData or sendFile start a fresh attempt. isConnected
     * is left as it was.
     */
    @Override
    public void onConnectionError(int error) {
        broadcastEventConnectError(error);
        this.isConnecting = false;
    }

    public final boolean isConnected() {
        return this.isConnected;
    }

    public final void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public final boolean isConnecting() {
        return this.isConnecting;
    }

    public final void setConnecting(boolean isConnecting) {
        this.isConnecting = isConnecting;
    }

    /**
     * storedData and storedFilePath start as "", the marker for "nothing pending" that onConnect
     * and onConnectFileAction check.
     */
    public ConsumerFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.TAG = "ConsumerFactory";
        this.storedData = "";
        this.storedFilePath = "";
        // requestAgent names ConsumerService, so the agent handed back is cast to it. Both
        // listener roles are registered before connect(), so onConnect and onConnectFileAction
        // reach this object.
        this.mAgentCallback = new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                Intrinsics.checkNotNullParameter(agent, "agent");
                ConsumerFactory.this.mConsumerService = (ConsumerService) agent;
                ConsumerService consumerService = ConsumerFactory.this.mConsumerService;
                if (consumerService != null) {
                    consumerService.setListener(ConsumerFactory.this);
                }
                ConsumerService consumerService2 = ConsumerFactory.this.mConsumerService;
                if (consumerService2 != null) {
                    consumerService2.registerFileAction(ConsumerFactory.this);
                }
                ConsumerFactory.this.connect();
            }

            // An agent failure is only logged. No MessageEvent is posted.
            @Override
            public void onError(int errorCode, String message) {
                Intrinsics.checkNotNullParameter(message, "message");
                Log.e(ConsumerFactory.this.TAG, "Agent initialization error: " + errorCode + ". ErrorMsg: " + message);
            }
        };
    }

    /**
     * The error code travels as text; for example, result 1793 from peer discovery is posted as
     * EVENT_CONNECT_ERROR with payload "1793".
     */
    private final void broadcastEventConnectError(int error) {
        EventBus.getDefault().post(new MessageEvent(ConstanstServices.getEVENT_CONNECT_ERROR(), String.valueOf(error)));
    }

    private final void broadcastEventLost() {
        EventBus.getDefault().post(new MessageEvent(ConstanstServices.getEVENT_CONNECT_LOST(), ""));
    }

    private final void broadcastEventSuccess() {
        EventBus.getDefault().post(new MessageEvent(ConstanstServices.getEVENT_CONNECT_SUCCESS(), ""));
    }

    private final void sendError() {
        EventBus.getDefault().post(new MessageEvent(ConstanstServices.getEVENT_SEND_ERROR(), ""));
    }

    private final void sendingCompleted() {
        EventBus.getDefault().post(new MessageEvent(ConstanstServices.getEVENT_SEND_FILE_SUCCESS(), ""));
    }

    private final void sendingData() {
    }

    private final void sendingFileInProgress(int progress) {
        EventBus.getDefault().post(new MessageEvent(ConstanstServices.getEVENT_SEND_FILE_PROGRESS(), String.valueOf(progress)));
    }

    private final void showNotification(String title, String text) {
    }

    /**
     * The socket is closed before the agent is released. The mConsumerService reference itself is
     * kept.
     */
    public final void close() {
        ConsumerService consumerService = this.mConsumerService;
        if (consumerService != null) {
            consumerService.closeConnection();
        }
        ConsumerService consumerService2 = this.mConsumerService;
        if (consumerService2 != null) {
            consumerService2.releaseAgent();
        }
    }

    /**
     * Peer discovery is asynchronous. Its result reaches ConsumerService.onFindPeerAgentsResponse,
     * which requests a connection to each peer, and a successful connection ends in onConnect.
     * isConnecting is set even when no agent exists yet.
     */
    public final void connect() {
        Log.d(this.TAG, "connect:");
        ConsumerService consumerService = this.mConsumerService;
        if (consumerService != null) {
            consumerService.findPeers();
        }
        this.isConnecting = true;
    }

    /**
     * isConnected is set before the pending payloads are flushed, so sendData and sendFile take
     * their send branch instead of storing the payload again.
     */
    @Override
    public void onConnect() {
        Log.d(this.TAG, "on connect: " + this.storedData);
        this.isConnected = true;
        this.isConnecting = false;
        if (!Intrinsics.areEqual(this.storedData, "")) {
            sendData(this.storedData);
        }
        if (!Intrinsics.areEqual(this.storedFilePath, "")) {
            // ConsumerService calls onConnectFileAction right after onConnect. Suppose
            // storedFilePath is "/a.png": sendFile sends it and clears the slot to "", so
            // onConnectFileAction then sees "" and skips it. The connection handler is set before
            // onConnect runs, so the null-handler branch of sendFile is not taken here.
            sendFile(this.storedFilePath);
        }
        // Subscribers learn of the connection only after the stored data and file have been handed
        // to the service.
        broadcastEventSuccess();
    }

    /**
     * Both flags are cleared, so the next send calls connect() again using the existing agent.
     */
    @Override
    public void onLostConnection() {
        Log.d(this.TAG, "onLostConnection");
        this.isConnecting = false;
        this.isConnected = false;
        broadcastEventLost();
    }

    @Override
    public void onFileActionTransferComplete() {
        // A finished file transfer and an "ok" reply from the peer both post the same
        // EVENT_SEND_FILE_SUCCESS.
        sendingCompleted();
    }

    @Override
    public void onFileActionError() {
    }

    @Override
    public void onFileActionRequested() {
    }

    @Override
    public void onFileActionCancelAllComplete() {
    }

    @Override
    public void onFileActionProgress(int progress) {
        // The progress value is posted as text, for example 40 becomes "40".
        sendingFileInProgress(progress);
    }

    /**
     * Parses the incoming text as one MessageGear JSON document using Gson's reader directly, then
     * checks that nothing follows it. A message whose type field is "ok" counts as a finished
     * send.
     */
    @Override
    public void onReceiveMessage(String message) {
        Gson gson = new Gson();
        // A null message throws here, before any parsing.
        Intrinsics.checkNotNull(message);
        Class<?> type = MessageGear.class;
        JsonReader reader = new JsonReader(new StringReader(message));
        boolean isEmpty = true;
        // Lenient mode accepts looser JSON, such as unquoted names. The finally block turns it off
        // again before the trailing-content check.
        reader.setLenient(true);
        Object parsed;
        try {
            // peek() tells an empty input apart from a cut-off one: an EOFException raised here,
            // before isEmpty is cleared, means there were no tokens at all.
            reader.peek();
            isEmpty = false;
            parsed = gson.getAdapter(TypeToken.get(MessageGear.class)).read(reader);
        } catch (EOFException e) {
            // an empty document yields null, a truncated one is an error
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            parsed = null;
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        } catch (AssertionError e) {
            AssertionError error = new AssertionError("AssertionError (GSON 2.9.0): " + e.getMessage());
            error.initCause(e);
            throw error;
        } finally {
            reader.setLenient(false);
        }
        if (parsed != null) {
            try {
                // A message such as {"type":"ok"} followed by extra text is rejected with a
                // JsonSyntaxException.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("JSON document was not fully consumed.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            }
        }
        // primitive target types are boxed before the cast
        Class<?> wrappedType;
        // type is MessageGear.class, so the final else branch applies and the cast uses
        // MessageGear itself.
        if (type == int.class) {
            wrappedType = Integer.class;
        } else if (type == float.class) {
            wrappedType = Float.class;
        } else if (type == byte.class) {
            wrappedType = Byte.class;
        } else if (type == double.class) {
            wrappedType = Double.class;
        } else if (type == long.class) {
            wrappedType = Long.class;
        } else if (type == char.class) {
            wrappedType = Character.class;
        } else if (type == boolean.class) {
            wrappedType = Boolean.class;
        } else if (type == short.class) {
            wrappedType = Short.class;
        } else if (type == void.class) {
            wrappedType = Void.class;
        } else {
            wrappedType = type;
        }
        // For input {"type":"ok"}, getType() returns "ok" and sendingCompleted posts
        // EVENT_SEND_FILE_SUCCESS. Any other type value posts nothing.
        if (Intrinsics.areEqual(((MessageGear) wrappedType.cast(parsed)).getType(), "ok")) {
            sendingCompleted();
        }
    }

    @Override
    public void onConnectFileAction() {
        // Only a path still pending reaches sendFile; the same check in onConnect usually empties
        // it first.
        if (!Intrinsics.areEqual(this.storedFilePath, "")) {
            sendFile(this.storedFilePath);
        }
    }

    /**
     * There are three paths. When connected with a socket, the message is sent and the pending
     * slot is cleared. When connected without a socket, EVENT_SEND_ERROR is posted and the method
     * returns, leaving the previous pending data as it was. When not connected, the message is
     * stored, and a new attempt starts only if none is under way. The slot holds one value, so
     * calling sendData("a") and then sendData("b") before the connection is up sends only "b".
     */
    public final void sendData(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d(this.TAG, "Send Data Is connected: " + this.isConnected);
        if (this.isConnected) {
            ConsumerService consumerService = this.mConsumerService;
            if ((consumerService != null ? consumerService.getConnectionHandler() : null) == null) {
                sendError();
                return;
            }
            ConsumerService consumerService2 = this.mConsumerService;
            if (consumerService2 != null) {
                consumerService2.sendData(message);
            }
            sendingData();
            // Setting message to "" makes the final assignment clear the pending slot after a
            // successful hand-off.
            message = "";
        } else if (!this.isConnecting) {
            if (this.mConsumerService != null) {
                connect();
            } else {
                requestAgent();
            }
        }
        this.storedData = message;
    }

    /**
     * The SDK creates the ConsumerService agent asynchronously and reports back through
     * mAgentCallback. It uses the Context captured when this object was constructed.
     */
    public final void requestAgent() {
        SAAgentV2.requestAgent(this.context, ConsumerService.class.getName(), this.mAgentCallback);
        this.isConnecting = true;
    }

    /**
     * Follows the same three paths as sendData, using the single storedFilePath slot instead of
     * storedData.
     */
    public final void sendFile(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        if (this.isConnected) {
            ConsumerService consumerService = this.mConsumerService;
            if ((consumerService != null ? consumerService.getConnectionHandler() : null) == null) {
                sendError();
                return;
            }
            ConsumerService consumerService2 = this.mConsumerService;
            if (consumerService2 != null) {
                consumerService2.sendFile(path);
            }
            sendingData();
            path = "";
        } else if (!this.isConnecting) {
            if (this.mConsumerService != null) {
                connect();
            } else {
                requestAgent();
            }
        }
        this.storedFilePath = path;
    }
}
