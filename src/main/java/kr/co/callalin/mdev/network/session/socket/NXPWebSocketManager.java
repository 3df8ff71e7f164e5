/*
 * Keeps one client WebSocket session open to the configured session server URL plus a uuid. It
 * reconnects after drops and disconnects or reconnects when the process pauses or resumes.
 * Connect, close handling, retry and ack timers run as runnables on a private HandlerThread, while
 * observer callbacks are posted to the main thread. The shared readyState and the sends are
 * guarded by lock. The constructor starts the worker thread and must come first, initialize
 * triggers the first connect, and dispose tears everything down. Valid server messages are
 * deduplicated by id, cached until an observer exists, and acknowledged when UNICAST, while link
 * and unlink requests are resent until the server acknowledges them.
 */
package kr.co.callalin.mdev.network.session.socket;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.socket.WebSocketInterface;
import com.callalin.core.socket.WebSocketTestSupportInterface;
import com.callalin.core.socket.callback.SessionMessageObserver;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import kr.co.callalin.mdev.network.session.internal.NXPReadyState;
import kr.co.callalin.mdev.network.session.internal.NXPSessionEventTimer;
import kr.co.callalin.mdev.network.session.internal.NXPSessionUtil;
import kr.co.callalin.mdev.network.session.internal.callback.NXPTimerEvent;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one WebSocketClient, one worker thread and one lifecycle observer; it serves
 * both the session interface and the test-support interface.
 */
public class NXPWebSocketManager implements WebSocketInterface, WebSocketTestSupportInterface {
    /**
     * Seconds between reconnect attempts; retryConnection multiplies by 1000, so 10 becomes a
     * 10000 ms delay.
     */
    private final int RETRY_CONNECTION_INTERVAL = 10;
    /**
     * Seconds to wait for a server ack before the link or unlink request is sent again; 10 becomes
     * 10000 ms in waitServerAck.
     */
    private final int WAIT_SERVER_ACKNOWLEDGE = 10;
    /**
     * Monitor held by the worker runnables, onOpen, the ping tick and sendClientAck so that
     * readyState checks and the sends that depend on them are not interleaved.
     */
    private final Object lock = new Object();

    // payload keys
    public static final String KEY_LINK = "LINK_ACK";
    public static final String KEY_UNLINK = "UNLINK_ACK";
    /**
     * validateServerMessage requires the id, payload and type keys together with publishTimestamp;
     * a message missing any of them is not delivered.
     */
    public static final String KEY_MESSAGE_TYPE = "type";
    public static final String KEY_MESSAGE_ID = "id";
    public static final String KEY_PAYLOAD = "payload";
    /**
     * Read from UNICAST messages; a nonzero value is echoed in the ACK in place of the uuid.
     */
    private static final String KEY_NPSN = "npsn";
    /**
     * Required key in the userInfo map and also the field name of the LINK request body.
     */
    private static final String KEY_NPTOKEN = "npToken";
    /**
     * String holding the publish time in milliseconds; loggingMessageIfNeed parses it for latency
     * logging.
     */
    public static final String KEY_PUBLISH_TIMESTAMP = "publishTimestamp";

    private static final String TAG = "WebSocket";
    /**
     * These keys label the key/value pairs passed to ToyLog.i for connection and message events.
     */
    private static final String KEY_INFO_LOG_ACTION = "action";
    private static final String KEY_INFO_LOG_PURPOSE = "purpose";
    private static final String KEY_INFO_LOG_READYSTATE = "webSocketReadyState";
    private static final String KEY_INFO_LOG_LATENCY = "latency";
    private static final String KEY_INFO_LOG_MESSAGE_ID = "messageId";
    private static final String KEY_INFO_LOG_MESSAGE_TYPE = "messageType";
    private static final String KEY_INFO_LOG_MESSAGE_PAYLOAD = "messagePayload";

    /**
     * Created on the first successful connect call and reused through reconnect() afterwards; it
     * is set to null only in dispose.
     */
    private WebSocketClient webSocket;
    /**
     * An empty value means no user is linked, so a reconnect sends no LINK. The field never
     * becomes null because validateUserInfo rejects non-String values, which include null.
     */
    private String npToken = "";
    /**
     * Appended to the session server URL and sent in ACKs when the message has no npsn.
     */
    private String uuid = "";
    /**
     * Set when the close is requested locally (pause or dispose) so that the close handler cancels
     * retries instead of scheduling one; it is cleared once consumed and on resume.
     */
    private boolean isForceClose = false;
    /**
     * Set on every successful open, so the first drop afterwards reconnects immediately instead of
     * waiting the retry interval.
     */
    private boolean firstRetryConnection = false;
    /**
     * Stops a second delayed retry from being queued while one is already pending.
     */
    private boolean hasPendingRetryConnectionRunnable = false;
    /**
     * True while waitServerAckRunnable is queued, so repeated requests do not stack timers.
     */
    private boolean needServerAck = false;
    private boolean debuggingMode = false;

    /**
     * Moves from NOT_YET_CONNECTED to CONNECTING in connect, then to CONNECTED in onOpen,
     * DISCONNECTING in disconnect or abnormalCaseDisconnect, and DISCONNECTED in the close
     * handler.
     */
    private NXPReadyState readyState;
    private NXPSessionEventTimer sessionEventTimer;
    /**
     * All runnables of this class and every postDelayed timer run on this thread, so they run one
     * at a time in posting order.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler; // Handler for the main thread to notify message
    /**
     * Copy-on-write, so the main-thread notify loop and register or unregister calls from other
     * threads do not interfere.
     */
    private List<SessionMessageObserver> sessionMessageObserverList;
    /**
     * Decides whether an incoming frame is a server ack; skipServerAckProcessing swaps the
     * implementation.
     */
    private NXPWebSocketMessagePostProcessingInterface messageProcessing;
    /**
     * Time of the last onOpen; messages published earlier are left out of the latency logs.
     */
    private long onOpenTimestamp;
    /**
     * Time of the last onError; 0 means no error since the last open, so onOpen logs a plain open
     * instead of a reconnect latency.
     */
    private long onErrorTimestamp;

    // cache message
    private List<String> cachedTempMessage;
    /**
     * Debug messages produced while no observer exists. An element is removed only when the size
     * exceeds 20, before the add, so the list holds at most 21 entries.
     */
    private List<String> cachedTempDebugMessage;
    /**
     * Ids of the last 20 delivered server messages, persisted to preferences so duplicate
     * detection survives a restart.
     */
    private List<String> cachedServerMessage;

    ////////////////////////////////////////// Runnable Start ////////////////////////////////////////
    private Runnable connectionRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by initialize and onResume; connect itself decides whether to create,
            // reconnect or skip.
            connect();
        }
    };

    private Runnable retryConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before connecting so that a failure of this attempt can queue
            // the next delayed retry.
            hasPendingRetryConnectionRunnable = false;
            connect();
        }
    };

    private Runnable activityOnPauseRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before disconnect so the close handler that follows cancels retries instead of
            // reconnecting.
            isForceClose = true;

            synchronized (lock) {
                if (NXPSessionUtil.canDisconnectable(readyState)) {
                    printDebuggingMessage("WebSocket - onGameProcessPause \uc774\ubca4\ud2b8\uac00 \ucf5c\ubc31 \ub418\uc5c8\uc2b5\ub2c8\ub2e4. session \uc5f0\uacb0\uc744 \ud574\uc81c\ud569\ub2c8\ub2e4.");
                    disconnect();
                    return;
                }
            }

            // Not connected: stop any pending reconnection attempt instead.
            printDebuggingMessage("WebSocket - onGameProcessPause \uc774\ubca4\ud2b8\uac00 \ucf5c\ubc31 \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc7ac\uc5f0\uacb0 \uc2dc\ub3c4\ub97c \uc911\uc9c0\ud569\ub2c8\ub2e4.");
            cancelRetryConnection();
        }
    };

    private Runnable waitServerAckRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                // When there is no connection, the resend is dropped; onOpen sends a new LINK if a
                // token is set.
                if (NXPSessionUtil.isNotConnected(readyState)) {
                    needServerAck = false;
                    return;
                }

                // Clearing the flag lets the request below schedule a fresh wait, so the request
                // repeats every 10 s until an ack arrives or the connection drops.
                cancelWaitServerAck();

                // Uses the current npToken field rather than the token first sent, so the latest
                // setUserInfo value wins.
                if (NXStringUtil.isNull(npToken)) {
                    unlinkRequest();
                } else {
                    linkRequest(npToken);
                }
            }
        }
    };

    private Runnable notifyCachedMessageRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                // Flushes only when connected and exactly one observer is registered. It is posted
                // after registration, after onOpen and by setDebuggingMode, so an observer
                // registered before connecting gets the cache once onOpen reposts this runnable.
                // With two or more observers nothing is flushed.
                if (readyState == NXPReadyState.CONNECTED && sessionMessageObserverList.size() == 1) {
                    // Deliver server messages received before the first observer was registered.
                    for (int i = 0; i < cachedTempMessage.size(); i++) {
                        String notifyMessage = cachedTempMessage.get(i);
                        JSONObject messgeJsonObject = NXPSessionUtil.stringToJsonObject(notifyMessage);
                        if (messgeJsonObject != null) {
                            notifySessionMessage(messgeJsonObject);
                        }
                    }

                    // Cleared after delivery so a later run of this runnable does not deliver the
                    // same messages twice.
                    cachedTempMessage.clear();

                    // Cached debug messages are delivered only in debugging mode.
                    if (debuggingMode) {
                        for (int i = 0; i < cachedTempDebugMessage.size(); i++) {
                            String notifyMessage = cachedTempDebugMessage.get(i);
                            JSONObject messgeJsonObject = NXPSessionUtil.stringToJsonObject(notifyMessage);
                            if (messgeJsonObject != null) {
                                notifySessionMessage(messgeJsonObject);
                            }
                        }

                        cachedTempDebugMessage.clear();
                    }
                }
            }
        }
    };

    private Runnable handleWebSocketOnCloseEventRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                // onError and onClose each post this runnable; once the state is DISCONNECTED, a
                // second post for the same drop returns early, so only one retry is scheduled.
                if (readyState == NXPReadyState.DISCONNECTED){
                    return;
                }

                readyState = NXPReadyState.DISCONNECTED;
                ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "onClose", KEY_INFO_LOG_PURPOSE, "checkClose");
                // Pinging stops while disconnected; onOpen starts the timer again.
                sessionEventTimer.cancelSendPingTimer();
                if (isForceClose) {
                    cancelRetryConnection();
                    isForceClose = false;
                } else {
                    retryConnection();
                    // Any pending link resend is dropped on this path because onOpen sends LINK
                    // again after reconnecting.
                    cancelWaitServerAck();
                }
            }
        }
    };

    private NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onPause() {
            // Posted to the worker thread so the pause handling runs in order with connect and
            // close handling.
            workerHandler.post(activityOnPauseRunnable);
        }

        @Override
        public void onResume() {
            printDebuggingMessage("WebSocket - onGameProcessResume \uc774\ubca4\ud2b8\uac00 \ucf5c\ubc31 \ub418\uc5c8\uc2b5\ub2c8\ub2e4. session \uc11c\ubc84\ub85c \uc5f0\uacb0\uc744 \uc2dc\ub3c4\ud569\ub2c8\ub2e4.");
            // Cleared before connecting so a later unexpected close schedules retries again.
            isForceClose = false;
            workerHandler.post(connectionRunnable);
        }
    };
    ////////////////////////////////////////// Runnable End ////////////////////////////////////////

    ////////////////////////////////////////// Initialized Start /////////////////////////////////////
    public NXPWebSocketManager() {
        // Construction does not connect; initialize must be called for that.
        readyState = NXPReadyState.NOT_YET_CONNECTED;
        sessionEventTimer = new NXPSessionEventTimer();
        sessionMessageObserverList = new CopyOnWriteArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
        messageProcessing = new NXPWebSocketMessageProcessing();
        cachedTempMessage = new CopyOnWriteArrayList<>();
        cachedTempDebugMessage = new CopyOnWriteArrayList<>();
        cachedServerMessage = new CopyOnWriteArrayList<>();

        // Restore the ids of recently received server messages for duplicate checks.
        String serverMessageString = NXToyCommonPreferenceController.getInstance().getCachedSessionMessage();
        try {
            JSONArray userInfoArray = new JSONArray(serverMessageString);
            for (int i = 0; i < userInfoArray.length(); i++) {
                cachedServerMessage.add(userInfoArray.getString(i));
            }
        } catch (JSONException e) {
            ToyLog.d("WebSocket - checkDuplicateMessage \uc911\ubcf5 \uba54\uc138\uc9c0 \ud655\uc778\uc744 \uc704\ud55c \ub370\uc774\ud130\uac00 \uc798\ubabb \uc800\uc7a5\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
        }

        // Started last because initialize, setUserInfo, observer registration and the lifecycle
        // callbacks all post to workerHandler.
        startWorkerThread();
    }

    ////////////////////////////////////////// Initialized End ///////////////////////////////////////


    ///////////////////////////////// Interface 2 Public Method Start ////////////////////////////////////
    @Override
    public void initialize(@NonNull String uuid) {
        ToyLog.d("WebSocket - initialize. uuid:" + uuid);

        // Stored before the connect runnable is posted because connect builds the URL from it.
        this.uuid = uuid;
        // From now on, process pause and resume events disconnect and reconnect the session.
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
        workerHandler.post(connectionRunnable);
    }

    @Override
    public void dispose() {
        // The lifecycle observer is removed first so no further pause or resume posts arrive.
        // isForceClose is set before disconnect so the close is not retried, and then the worker
        // thread quits.
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);
        cancelWaitServerAck();
        isForceClose = true;
        disconnect();
        stopWorkerThread();
        webSocket = null;
    }

    @Override
    public void registerMessageObserver(@NonNull SessionMessageObserver observer) {
        ToyLog.d("WebSocket - registerSessionMessageObserver :" + observer);

        // Repeated registration is ignored, so each observer is called once per message.
        if (sessionMessageObserverList.contains(observer)) {
            return;
        }

        sessionMessageObserverList.add(observer);
        // A flush is attempted so messages cached before the first observer are delivered to it.
        workerHandler.post(notifyCachedMessageRunnable);
    }

    @Override
    public void unregisterMessageObserver(@NonNull SessionMessageObserver observer) {
        ToyLog.d("WebSocket - unregisterSessionMessageObserver :" + observer);

        sessionMessageObserverList.remove(observer);
    }

    @Override
    public void setUserInfo(@Nullable Map<String, Object> userInfo) {
        ToyLog.d("WebSocket - setUserInfo :" + userInfo);

        // A null map leaves the token empty, which unlinks the user when connected.
        String newNpToken = "";
        if (userInfo != null) {
            // Throws IllegalArgumentException when the npToken key is missing or its value is not
            // a String.
            validateUserInfo(userInfo);
            newNpToken = (String) userInfo.get(KEY_NPTOKEN);
        }

        // Nothing to do when the token has not changed.
        if (npToken.equals(newNpToken)) {
            return;
        }

        // Drops the pending resend for the old token; the new request starts its own wait. The
        // field is updated before posting because waitServerAckRunnable reads it.
        cancelWaitServerAck();
        npToken = newNpToken;
        // When the connection is not up, nothing is sent now; onOpen later links with the stored
        // npToken.
        workerHandler.post(getUpdateUserInfoRunnable(newNpToken));
    }
    ///////////////////////////////// Interface 2 Public Method End //////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// WebSocketTestSupportInterface Method Start /////////////////////////////////
    @Override
    public void skipServerAckProcessing(boolean skipServerAckProcessing) {
        ToyLog.d("WebSocket - skipServerAckProcessing:" + skipServerAckProcessing);

        if (skipServerAckProcessing) {
            messageProcessing = new NXPWebSocketSkipServerAckMessageProcessing();
        } else {
            messageProcessing = new NXPWebSocketMessageProcessing();
        }
    }

    @Override
    public void setDebuggingMode(boolean isDebuggingMode) {
        ToyLog.d("WebSocket - setDebuggingMode:" + isDebuggingMode);

        this.debuggingMode = isDebuggingMode;
        // Deliver cached messages, including cached debug messages when debugging mode is on.
        workerHandler.post(notifyCachedMessageRunnable);
    }
    ////////////////////////////////// WebSocketTestSupportInterface Method End ///////////////////////////////////


    ////////////////////////////////// WebSocket Operate Start //////////////////////////////////////////
    @WorkerThread
    private void connect() {
        ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "connect", KEY_INFO_LOG_PURPOSE, "checkConnectCall", KEY_INFO_LOG_READYSTATE, readyState);

        synchronized (lock) {
            // Skips the call when NXPSessionUtil reports that the current state does not allow
            // connecting.
            if (NXPSessionUtil.canNotConnectable(readyState)) {
                return;
            }

            // After the first connection the same client is reused. For example, a retry after a
            // drop reaches here and calls reconnect() instead of building a new client.
            if (webSocket != null) {
                printDebuggingMessage("WebSocket - retryConnect \uac00 \uc694\uccad \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");

                readyState = NXPReadyState.CONNECTING;
                webSocket.reconnect();
                return;
            }

            final URI uri;
            try {
                // The URL is the configured session server URL with the uuid appended. Any
                // exception, such as a bad URI, returns without a state change and without
                // scheduling a retry.
                String socketUrl = NXPApplicationConfigManager.getInstance()
                        .getServerURL(NXPApplicationConfigInterface.ServerType.Session) + uuid;
                uri = new URI(socketUrl);

                printDebuggingMessage("WebSocket - getUrl, connectURI : " + uri.toString());
            } catch (Exception e) {
                return;
            }

            webSocket = createWebSocket(uri);
            // The state is set to CONNECTING before connect() starts the client.
            readyState = NXPReadyState.CONNECTING;
            webSocket.connect();
        }
    }

    private WebSocketClient createWebSocket(final URI uri) {
        // The host is captured for the manual hostname check in onOpen.
        final String uriHost = uri.getHost();

        return new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakeData) {
                printDebuggingMessage("WebSocket - onOpen, handshakeData : " + handshakeData.getHttpStatusMessage());

                synchronized (lock) {
                    // Below API 24 the hostname is not verified by the SSL parameters, so check it here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                        SSLSession sslSession = ((SSLSocket) getSocket()).getSession();
                        if (!hostnameVerifier.verify(uriHost, sslSession)) {
                            // The state is marked DISCONNECTING before closing with code 1000;
                            // isForceClose stays false, so the close handler schedules a retry.
                            readyState = NXPReadyState.DISCONNECTING;
                            close(1000, "No subjectAltNames on the certificate match");
                            return;
                        }
                    }

                    readyState = NXPReadyState.CONNECTED;
                    // Relinks the stored token on every open so the user link survives reconnects.
                    if (NXStringUtil.isNotNull(npToken)) {
                        linkRequest(npToken);
                    }
                    startSendPingTimer();
                    // A retry queued before this open is no longer needed.
                    cancelRetryConnection();

                    onOpenTimestamp = getCurrentSystemTime();
                    // Logs the reconnect delay. For example, an error at 1000 ms and an open at
                    // 4500 ms logs a latency of 3500; the error time is then reset to 0.
                    if (onErrorTimestamp != 0) {
                        ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "onOpen", KEY_INFO_LOG_PURPOSE, "checkReconnectLatency", KEY_INFO_LOG_LATENCY,
                                onOpenTimestamp - onErrorTimestamp);

                        onErrorTimestamp = 0;
                    } else {
                        ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "onOpen", KEY_INFO_LOG_PURPOSE, "checkOnOpen");
                    }

                    // Arms an immediate reconnect for the next drop.
                    firstRetryConnection = true;
                    workerHandler.post(notifyCachedMessageRunnable);
                }
            }

            @Override
            public void onMessage(String message) {
                ToyLog.d("WebSocket - didReceiveMessage : " + message);
                // Server acks only stop the resend timer; they are neither delivered nor acked.
                if (messageProcessing.isServerAck(message)) {
                    printDebuggingMessage(message);
                    cancelWaitServerAck();
                    return;
                }

                JSONObject messgeJsonObject;

                messgeJsonObject = NXPSessionUtil.stringToJsonObject(message);

                // Frames that are not JSON objects are only reported as debug messages.
                if (messgeJsonObject == null) {
                    printDebuggingMessage(message);
                    return;
                }

                // Structurally invalid messages are reported as debug only: they are not cached,
                // delivered or acked.
                if (!validateServerMessage(messgeJsonObject)) {
                    printDebuggingMessage(message);
                } else if (checkDuplicateMessage(messgeJsonObject)) {
                    // Already delivered; only acknowledge it again.
                    sendClientAck(messgeJsonObject);
                    return;
                } else {
                    // The id is recorded and persisted before delivery and the ack is sent
                    // afterwards, so a server redelivery of the same id takes the duplicate branch
                    // and is only acked.
                    cachingServerMessage(messgeJsonObject);
                    notifySessionMessage(messgeJsonObject);
                    sendClientAck(messgeJsonObject);
                }
            }

            @Override
            protected void onSetSSLParameters(SSLParameters sslParameters) {
                // The library's default SSL parameter handling is applied only on API 24 and
                // above; on lower levels onOpen checks the hostname itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    super.onSetSSLParameters(sslParameters);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                printDebuggingMessage("WebSocket - onClose, code : " + code + ", reason : " + reason + ", remote : " + remote + ", isForceClose:" + isForceClose);
                // Handled on the worker thread so the state change is ordered with connect and the
                // other runnables.
                workerHandler.post(handleWebSocketOnCloseEventRunnable);
            }

            @Override
            public void onError(Exception exception) {
                printDebuggingMessage("WebSocket - onError : " + exception.getMessage());
                // Recorded so the next onOpen can log how long reconnection took.
                onErrorTimestamp = getCurrentSystemTime();
                workerHandler.post(handleWebSocketOnCloseEventRunnable);
            }
        };
    }

    @WorkerThread
    private void abnormalCaseDisconnect() {
        // Used when a send throws. It closes without the state checks of disconnect, and because
        // isForceClose is false the close handler then retries.
        readyState = NXPReadyState.DISCONNECTING;
        webSocket.close();
    }

    private void disconnect() {
        // Skips the close when no client exists or NXPSessionUtil reports that the state cannot be
        // disconnected.
        if (webSocket == null || NXPSessionUtil.canNotDisconnectable(readyState)) {
            return;
        }

        readyState = NXPReadyState.DISCONNECTING;
        webSocket.close();
    }

    private void retryConnection() {
        ToyLog.d("retryConnection. hasPendingRetryConnectionRunnable : " + hasPendingRetryConnectionRunnable + ", firstRetryConnection : " + firstRetryConnection);

        // The first drop after an open retries at once; each further failed attempt waits 10 s.
        // For example: open, drop, immediate retry that fails, retry 10 s later, and so on every
        // 10 s until onOpen.
        if (firstRetryConnection) {
            firstRetryConnection = false;
            workerHandler.post(retryConnectionRunnable);
            return;
        }

        if (!hasPendingRetryConnectionRunnable) {
            workerHandler.postDelayed(retryConnectionRunnable, RETRY_CONNECTION_INTERVAL * 1000);
            hasPendingRetryConnectionRunnable = true;
        }
    }

    private void startWorkerThread() {
        // Background priority keeps socket housekeeping off the main thread.
        workerThread = new HandlerThread("WebSocket worker thread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    private void stopWorkerThread() {
        // The field is cleared before quitting; quit drops any posted runnables and timers that
        // have not yet run.
        HandlerThread tmpThread = workerThread;
        workerThread = null;

        if (tmpThread != null) {
            tmpThread.quit();
        }
    }

    ///////////////////////////////// Private Method Start //////////////////////////////////
    private long getCurrentSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * Captures the token at call time so the runnable sends the value that triggered it.
     */
    private Runnable getUpdateUserInfoRunnable(final String capturedNpToken) {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Nothing is sent while not connected; onOpen handles linking later.
                    if (NXPSessionUtil.isConnected(readyState)) {
                        if (NXStringUtil.isNull(capturedNpToken)) {
                            unlinkRequest();
                        } else {
                            linkRequest(capturedNpToken);
                        }
                    }
                }
            }
        };
    }

    private void validateUserInfo(Map<String, Object> userInfo) {
        if (!(userInfo.containsKey(KEY_NPTOKEN))) {
            throw new IllegalArgumentException("'npToken' key does not contain in userInfoMap. mapInfo:" + userInfo);
        }

        Object npToken = userInfo.get(KEY_NPTOKEN);
        if (!(npToken instanceof String)) {
            throw new IllegalArgumentException("'npToken' value is not String type. :" + npToken);
        }
    }

    // A server message must carry id, publishTimestamp, payload and type.
    private boolean validateServerMessage(@NonNull JSONObject messgeJsonObject) {
        // getString throws when a key is missing, which makes this method return false.
        try {
            messgeJsonObject.getString(KEY_MESSAGE_ID);
            messgeJsonObject.getString(KEY_PUBLISH_TIMESTAMP);
            messgeJsonObject.getString(KEY_PAYLOAD);
            messgeJsonObject.getString(KEY_MESSAGE_TYPE);
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    private void loggingMessageIfNeed(@Nullable JSONObject messgeJsonObject) {
        if (messgeJsonObject == null) {
            ToyLog.d("json message is null");
            return;
        }

        // optString returns an empty string when the key is missing; debug messages carry an empty
        // timestamp, so they are never logged here.
        String timeStamp = messgeJsonObject.optString(KEY_PUBLISH_TIMESTAMP);

        if (NXStringUtil.isNotEmpty(timeStamp)) {
            String payload = messgeJsonObject.optString(KEY_PAYLOAD);
            String messageId = messgeJsonObject.optString(KEY_MESSAGE_ID);
            String messageType = messgeJsonObject.optString(KEY_MESSAGE_TYPE);
            long publishTimestamp = Long.valueOf(timeStamp);

            // Only messages published after the connection was opened are logged with latency.
            if (publishTimestamp - onOpenTimestamp >= 0) {
                ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "onMessage", KEY_INFO_LOG_PURPOSE, "checkMessageFromServer",
                        KEY_INFO_LOG_MESSAGE_ID, messageId,
                        KEY_INFO_LOG_MESSAGE_TYPE, messageType,
                        KEY_INFO_LOG_LATENCY, getCurrentSystemTime() - publishTimestamp,
                        KEY_INFO_LOG_MESSAGE_PAYLOAD, payload);
            }
        }
    }

    private void notifySessionMessage(@NonNull final JSONObject message) {
        loggingMessageIfNeed(message);

        // Observers receive the string form of the message on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < sessionMessageObserverList.size(); i++) {
                    sessionMessageObserverList.get(i).onMessage(message.toString());
                }
            }
        });
    }

    // Debug messages are cached while no observer is registered and delivered only in debugging mode.
    private void printDebuggingMessage(@NonNull String message) {
        ToyLog.d("printDebuggingMessage : " + message);

        // Debug messages take the server message shape, with type DEBUG and an empty id and
        // timestamp, so observers can parse both kinds alike.
        JSONObject debugMessage = new JSONObject();
        try {
            debugMessage.put("type", "DEBUG");
            debugMessage.put("payload", message);
            debugMessage.put(KEY_PUBLISH_TIMESTAMP, "");
            debugMessage.put(KEY_MESSAGE_ID, "");
        } catch (JSONException e) {
            return;
        }

        String messageStr = debugMessage.toString();
        // With no observer the message is cached; with observers it is delivered only in debugging
        // mode and otherwise dropped.
        if (sessionMessageObserverList.size() < 1) {
            if (cachedTempDebugMessage.size() > 20) {
                cachedTempDebugMessage.remove(0);
            }
            cachedTempDebugMessage.add(messageStr);
        } else if (debuggingMode) {
            notifySessionMessage(debugMessage);
        }
    }

    private void cachingServerMessage(@NonNull JSONObject jsonMessage) {
        // A message typed DEBUG is neither recorded for deduplication nor cached.
        String messageType = jsonMessage.optString("type");

        if (messageType.equals("DEBUG")) {
            return;
        }

        String serverMessageId;
        try {
            serverMessageId = jsonMessage.getString(KEY_MESSAGE_ID);
        } catch (JSONException e) {
            ToyLog.d("failed cachingServerMessage. exception:" + e.getMessage());
            return;
        }

        // Keeps the last 20 ids: at 20, the oldest is removed and then the new one is added. The
        // whole list is written to preferences on every new message.
        if (cachedServerMessage.size() >= 20) {
            cachedServerMessage.remove(0);
        }
        cachedServerMessage.add(serverMessageId);
        String cachedMessagesJson = NXJsonUtil.toJsonString(cachedServerMessage);
        NXToyCommonPreferenceController.getInstance().cachingSessionMessage(cachedMessagesJson);

        // Keep the message until an observer is registered.
        if (sessionMessageObserverList.size() < 1) {
            cachedTempMessage.add(jsonMessage.toString());
        }
    }

    private boolean checkDuplicateMessage(@NonNull JSONObject jsonMessage) {
        String serverMessageId;
        try {
            serverMessageId = jsonMessage.getString(KEY_MESSAGE_ID);
        } catch (JSONException e) {
            ToyLog.d("failed checkDuplicateMessage. exception:" + e.getMessage());
            return false;
        }
        // Only the last 20 ids are known, so an id evicted earlier counts as new.
        boolean duplicate = cachedServerMessage.contains(serverMessageId);

        return duplicate;

    }

    // Resends the link/unlink request if no server ack arrives within WAIT_SERVER_ACKNOWLEDGE seconds.
    private void waitServerAck() {
        // When a wait is already pending, the existing timer is kept instead of being restarted.
        if (needServerAck) {
            return;
        }

        workerHandler.postDelayed(waitServerAckRunnable, WAIT_SERVER_ACKNOWLEDGE * 1000);
        needServerAck = true;
    }

    private void cancelRetryConnection() {
        hasPendingRetryConnectionRunnable = false;
        // The flag is cleared together with removing the callback so retryConnection can queue a
        // retry again later.
        workerHandler.removeCallbacks(retryConnectionRunnable);
    }

    private void cancelWaitServerAck() {
        needServerAck = false;
        workerHandler.removeCallbacks(waitServerAckRunnable);
    }

    private void linkRequest(String npToken) {
        // Requires a client and a connected state; otherwise only a debug message is produced.
        if (webSocket == null || NXPSessionUtil.isNotConnected(readyState)) {
            printDebuggingMessage("WebSocket - linkRequest : \uc5f0\uacb0 \uc0c1\ud0dc\uac00 CONNECTED \uac00 \uc544\ub2cc\ub370\ub3c4 \ubd88\uad6c\ud558\uace0 linkRequest \uc694\uccad\uc774 \ud638\ucd9c \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
            return;
        }

        try {
            // The ack wait starts before the send; if the send throws, abnormalCaseDisconnect
            // closes the connection and the close path cancels the wait.
            waitServerAck();
            // JSONObject.quote escapes the token; for example, abc becomes {"type":"LINK",
            // "npToken":"abc"}.
            String str = "{\"type\":\"LINK\", \"npToken\":" + JSONObject.quote(npToken) + "}";
            webSocket.send(str);

            printDebuggingMessage("WebSocket - linkRequest token:" + npToken);
        } catch (WebsocketNotConnectedException e) {
            ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "linkRequest", KEY_INFO_LOG_PURPOSE, "checkWebsocketNotConnectedException");
            abnormalCaseDisconnect();
        }
    }

    private void unlinkRequest() {
        if (webSocket == null || NXPSessionUtil.isNotConnected(readyState)) {
            printDebuggingMessage("WebSocket - unlinkRequest : \uc5f0\uacb0 \uc0c1\ud0dc\uac00 CONNECTED \uac00 \uc544\ub2cc\ub370\ub3c4 \ubd88\uad6c\ud558\uace0 unlinkRequest \uc694\uccad\uc774 \ud638\ucd9c \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
            return;
        }

        try {
            waitServerAck();
            // UNLINK carries no token; the server ack again cancels the resend timer.
            String str = "{\"type\":\"UNLINK\"}";
            webSocket.send(str);
            printDebuggingMessage("WebSocket - unlinkRequest");
        } catch (WebsocketNotConnectedException e) {
            ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "unlinkRequest", KEY_INFO_LOG_PURPOSE, "checkWebsocketNotConnectedException");
            abnormalCaseDisconnect();
        }
    }

    @WorkerThread
    private void sendClientAck(@NonNull JSONObject messageJson) {
        final String ERROR_FIELD_VALUE = "";

        String messageId = messageJson.optString(KEY_MESSAGE_ID, ERROR_FIELD_VALUE);
        String messageType = messageJson.optString(KEY_MESSAGE_TYPE, ERROR_FIELD_VALUE);

        // Only UNICAST messages are acknowledged.
        if (!messageType.equals("UNICAST")) {
            return;
        }

        synchronized (lock) {
            if (webSocket == null || NXPSessionUtil.isNotConnected(readyState)) {
                printDebuggingMessage("WebSocket - client ack : \uc5f0\uacb0 \uc0c1\ud0dc\uac00 CONNECTED \uac00 \uc544\ub2cc\ub370\ub3c4 \ubd88\uad6c\ud558\uace0 client ack \uc1a1\uc2e0\uc774 \uc694\uccad \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
                return;
            }

            try {
                printDebuggingMessage("WebSocket - client ack");
                // A missing npsn reads as 0 and the uuid is sent instead. For example, npsn 12345
                // and id m1 give {"id":"m1","type":"ACK","npsn":12345}.
                long npsn = messageJson.optLong(KEY_NPSN, 0);

                if (npsn == 0) {
                    String str = "{\"id\":" + JSONObject.quote(messageId) + ",\"type\":\"ACK\",\"uuid\":" + JSONObject.quote(uuid) + "}";
                    webSocket.send(str);
                } else {
                    String str = "{\"id\":" + JSONObject.quote(messageId) + ",\"type\":\"ACK\",\"npsn\":" + npsn + "}";
                    webSocket.send(str);
                }
            } catch (WebsocketNotConnectedException e) {
                ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "sendClientAck", KEY_INFO_LOG_PURPOSE, "checkWebsocketNotConnectedException");
                abnormalCaseDisconnect();
            }
        }
    }

    private void startSendPingTimer() {
        // Each tick pings the server while connected.
        sessionEventTimer.startSendPingTimer(new NXPTimerEvent() {
            @Override
            public void onTick() {
                synchronized (lock) {
                    // A tick that finds the connection down stops its own timer.
                    if (webSocket == null || NXPSessionUtil.isNotConnected(readyState)) {
                        printDebuggingMessage("WebSocket - WebSocket ping \uc804\uc1a1 : \uc5f0\uacb0 \uc0c1\ud0dc\uac00 CONNECTED \uac00 \uc544\ub2cc\ub370\ub3c4 \ubd88\uad6c\ud558\uace0 sendPing \uc744 \uc2dc\ub3c4\ud558\uc600\uc2b5\ub2c8\ub2e4.");
                        sessionEventTimer.cancelSendPingTimer();
                        return;
                    }

                    try {
                        printDebuggingMessage("WebSocket - WebSocket ping \uc804\uc1a1");
                        webSocket.sendPing();
                    } catch (WebsocketNotConnectedException e) {
                        ToyLog.i(TAG, KEY_INFO_LOG_ACTION, "startSendPingTimer", KEY_INFO_LOG_PURPOSE, "checkWebSocketNotConnectedException");
                        // A failed ping closes the connection, and the close handler schedules a
                        // reconnect.
                        abnormalCaseDisconnect();
                    }
                }
            }
        });
    }
}
