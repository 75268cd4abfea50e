/*
 * A Samsung Accessory SAAgentV2 agent that finds peer agents, opens a ServiceConnection socket,
 * sends strings over it and sends files through SAFileTransfer. SDK callbacks for connection
 * results and socket events are forwarded to a ListenerMessage, and file-transfer callbacks are
 * forwarded to a FileAction; each of these is set later by its register or set call. Received
 * messages are posted to mHandler, so the listener runs on the looper of the thread that built the
 * agent. mConnectionHandler holds the current socket until closeConnection sets it to null, and
 * mPeerAgent holds the last peer seen, which sendFile targets.
 */
package com.velreria.backgroundthemepro.services;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ConsumerService extends SAAgentV2 {

    private static final String TAG = "ConsumerService";
    /**
     * The SDK creates an instance of this socket class for each connection, which is why
     * onServiceConnectionResponse can cast to ServiceConnection.
     */
    private static final Class<ServiceConnection> SASOCKET_CLASS = ServiceConnection.class;
    private ServiceConnection mConnectionHandler = null;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread.
     */
    private final Handler mHandler = new Handler();
    private ListenerMessage listener;

    public class LocalBinder extends Binder {
        public LocalBinder() {}

        /**
         * Gives a client bound through this Binder the enclosing agent instance.
         */
        public ConsumerService getService() {
            return ConsumerService.this;
        }
    }

    private Context mContext = null;
    private SAFileTransfer mSAFileTransfer = null;
    private SAFileTransfer.EventListener mCallback = null;
    private FileAction mFileAction = null;
    private SAPeerAgent mPeerAgent = null;

    /**
     * If any initialization step throws, other than to recommend an update (type 4), the constructor
     * returns early. mSAFileTransfer then stays null, and sendFile sends nothing and returns -1.
     */
    public ConsumerService(Context context) {
        // The agent name and the socket class are fixed here, so the SDK can match incoming
        // connections to this agent.
        super(TAG, context, SASOCKET_CLASS);
        this.mContext = context;
        SA mAccessory = new SA();
        SAft sAft = new SAft();
        try {
            // Order matters: the accessory SDK is initialized first, then file transfer, then the
            // transfer listener. The first call that throws ends the sequence.
            mAccessory.initialize(this.mContext);
            sAft.initialize(mContext);
            initSASFile();
        } catch (SsdkUnsupportedException e) {
            if (processUnsupportedException(e)) {
                return;
            }
            // Only an update is recommended: the SDKs still work, so file transfer is set up.
            try {
                // This runs whichever call threw. If SA initialization failed, SAft has not yet
                // been initialized; if SAft failed, it is retried.
                sAft.initialize(mContext);
            } catch (SsdkUnsupportedException e2) {
                if (processUnsupportedException(e2)) {
                    return;
                }
            }
            initSASFile();
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }

    /**
     * Builds the listener that turns SAFileTransfer callbacks into FileAction calls. While
     * mFileAction is null, before registerFileAction, these events are dropped.
     */
    private void initSASFile() {
        mCallback = new SAFileTransfer.EventListener() {
            @Override
            public void onTransferRequested(int id, String fileName) {
                if (mFileAction != null)
                    mFileAction.onFileActionRequested();
            }

            @Override
            public void onTransferCompleted(int id, String fileName, int errorCode) {
                Log.d(TAG, "onTransferCompleted: tr id : " + id + " file name : " + fileName + " error : " + errorCode);
                // An errorCode of 0 means the transfer succeeded. Any other code is reported
                // through onFileActionError without the code.
                if (errorCode == 0) {
                    if (mFileAction != null)
                        ConsumerService.this.mFileAction.onFileActionTransferComplete();
                } else {
                    if (mFileAction != null)
                        ConsumerService.this.mFileAction.onFileActionError();
                }
            }

            @Override
            public void onProgressChanged(int id, int progress) {
                Log.d(TAG, "onProgressChanged : " + progress + " for transaction : " + id);
                if (mFileAction != null)
                    mFileAction.onFileActionProgress(progress);
            }

            @Override
            public void onCancelAllCompleted(int errorCode) {
                // Only code 0 reaches FileAction. Codes 13 and 12 show the toasts below, and the
                // error log line runs for every code, 0 included.
                if (errorCode == 0) {
                    if (mFileAction != null)
                        mFileAction.onFileActionCancelAllComplete();
                } else if (errorCode == 13) {
                    Toast.makeText(mContext, "onCancelAllCompleted : ERROR_TRANSACTION_NOT_FOUND.", Toast.LENGTH_SHORT).show();
                } else if (errorCode == 12) {
                    Toast.makeText(mContext, "onCancelAllCompleted : ERROR_NOT_SUPPORTED.", Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "onCancelAllCompleted: Error Code " + errorCode);
            }
        };
        mSAFileTransfer = new SAFileTransfer(this, mCallback);
    }

    /**
     * Returns true, meaning stop initialization, for types 2 and 3 and any other type. It returns
     * false, meaning continue, only for type 4.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == 2) {
            Log.e(TAG, "You need to install Samsung Accessory SDK to use this application.");
        } else if (errType == 3) {
            Log.e(TAG, "You need to update Samsung Accessory SDK to use this application.");
        } else if (errType == 4) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    @Override
    public void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Every non-null incoming request is accepted, without checking the peer.
        if (peerAgent != null) {
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    @Override
    public void onServiceConnectionResponse(final SAPeerAgent peerAgent, SASocket thisConnection, int result) {
        // On result 0 the socket is stored and wired to listenerConnection before onConnect runs.
        // ConsumerFactory's send methods depend on getConnectionHandler being non-null at that
        // point. onConnectFileAction follows onConnect.
        if (result == 0) {
            this.mConnectionHandler = (ServiceConnection) thisConnection;
            this.mConnectionHandler.setListenerConnection(listenerConnection);
            this.mPeerAgent = peerAgent;
            if (listener != null)
                listener.onConnect();
            if (mFileAction != null)
                mFileAction.onConnectFileAction();
        } else if (result != 1029 && result != 1040) {
            if (listener != null)
                listener.onConnectionError(result);
        }
    }

    @Override
    public void onError(final SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
    }

    @Override
    public void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        // A connection is requested to each peer in turn, so mPeerAgent ends up as the last peer
        // in the array. A successful result with an empty array requests nothing and reports no
        // error.
        if ((result == 0) && (peerAgents != null)) {
            for (SAPeerAgent peerAgent : peerAgents) {
                this.mPeerAgent = peerAgent;
                requestServiceConnection(this.mPeerAgent);
            }
        } else if (result == 1793) {
            Toast.makeText(getApplicationContext(), "No connect to Galaxy Watch", Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onConnectionError(result);
            }
        } else if (result == 1794) {
            Toast.makeText(getApplicationContext(), "Please download watch apps", Toast.LENGTH_LONG).show();
            if (listener != null)
                listener.onConnectionError(result);
        } else {
            if (listener != null)
                listener.onConnectionError(result);
        }
    }

    @Override
    public void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        // mPeerAgent is left pointing at the last peer in the update.
        for (SAPeerAgent peerAgent : peerAgents) {
            this.mPeerAgent = peerAgent;
        }
        // The toast is posted through mHandler, so it runs on that handler's looper thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (peerAgents != null && result != 1) {
                    Toast.makeText(getApplicationContext(),
                            "Please connect phone to Galaxy Watch.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setListener(ListenerMessage listener) {
        this.listener = listener;
    }

    /**
     * Socket events arriving from the SDK. Messages are passed to the listener through mHandler,
     * while errors and connection loss are passed on in the calling thread.
     */
    private final ListenerConnection listenerConnection = new ListenerConnection() {

        @Override
        public void onReceiveMessage(final String data) {
            ConsumerService.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onReceiveMessage(data);
                }
            });
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.d(TAG, "error: " + errorString);
            if (listener != null) {
                listener.onError(channelId, errorString, error);
            }
        }

        // The listener hears about the loss before closeConnection closes the socket and clears
        // mConnectionHandler.
        @Override
        public void onConnectionLost(int code) {
            if (listener != null) {
                listener.onLostConnection();
            }
            closeConnection();
        }
    };

    public void registerFileAction(FileAction fileAction) {
        // One FileAction at a time; a later call replaces the earlier one.
        this.mFileAction = fileAction;
    }

    /**
     * The transaction id returned by the last SAFileTransfer.send; it stays -1 until a send has
     * been made.
     */
    private int trId = -1;

    private void sendEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Each call starts its own thread for the blocking socket write, so the caller is never
     * blocked. An IOException is only printed, and no listener is told.
     */
    public void sendData(final String data) {
        Log.d(TAG, "send: " + data);
        // Copying the field into a local keeps this send's null check and write on the same
        // socket, even if closeConnection clears the field meanwhile.
        final ServiceConnection connection = mConnectionHandler;
        if (connection != null) {
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // String.getBytes() encodes using the platform's default charset.
                        connection.send(getServiceChannelId(0), data.getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
        }
    }

    public ServiceConnection getConnectionHandler() {
        return mConnectionHandler;
    }

    public int sendFile(String filePath) {
        // A file is sent only when file transfer was set up in the constructor and a peer has been
        // seen.
        if (mSAFileTransfer != null && mPeerAgent != null) {
            trId = mSAFileTransfer.send(mPeerAgent, filePath);
        }
        return trId;
    }

    public void cancelFileTransfer(int transaction) {
        if (mSAFileTransfer != null) {
            mSAFileTransfer.cancel(transaction);
        }
    }

    /**
     * Returns true only if there was an open socket to close. Clearing the field makes later
     * getConnectionHandler calls return null.
     */
    public boolean closeConnection() {
        if (mConnectionHandler != null) {
            mConnectionHandler.close();
            mConnectionHandler = null;
            return true;
        } else {
            return false;
        }
    }

    public void findPeers() {
        // The result arrives asynchronously in onFindPeerAgentsResponse.
        findPeerAgents();
    }
}
