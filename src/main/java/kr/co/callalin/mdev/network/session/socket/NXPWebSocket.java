/*
 * Process-wide singleton that wraps a WebSocketInterface loaded by reflection and relays its
 * incoming messages to registered observers. Every public call is moved onto the main thread via
 * runOnUiThread, so initialization, observer changes and user info updates are applied there in
 * posting order. initialize must run first; until it succeeds, the other operations silently do
 * nothing. Raw messages arrive through internalSessionMessageObserver, are parsed into
 * NXPSessionMessage and passed to each observer. The static finalizer clears the initialized flag
 * and disposes a socket that supports test disposal.
 */
package kr.co.callalin.mdev.network.session.socket;

import android.os.Handler;
import android.os.Looper;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.socket.WebSocketInterface;
import com.callalin.core.socket.WebSocketTestSupportInterface;
import com.callalin.core.socket.callback.SessionMessageObserver;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.callalin.mdev.network.session.socket.listener.NXPSessionMessageObserver;
import kr.co.callalin.mdev.network.session.socket.model.NXPSessionMessage;

public class NXPWebSocket {

    /**
     * Resets the singleton so initialize can run again; dispose is called only when the socket
     * implements WebSocketTestSupportInterface, and the webSocket field itself is left in place.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            LazyHolder.INSTANCE.isInitialized = false;
            if (LazyHolder.INSTANCE.webSocket instanceof WebSocketTestSupportInterface) {
                WebSocketTestSupportInterface webSocketTestSupportInterface = (WebSocketTestSupportInterface) LazyHolder.INSTANCE.webSocket;
                webSocketTestSupportInterface.dispose();
            }
        }
    };

    private WebSocketInterface webSocket;
    private List<NXPSessionMessageObserver> observerList;

    /**
     * A message that fails to parse, or parses to null, is replaced by a DEBUG-typed message
     * rather than dropped, so observers get one callback for each incoming message.
     */
    private SessionMessageObserver internalSessionMessageObserver = new SessionMessageObserver() {
        @Override
        public void onMessage(String message) {
            NXPSessionMessage sessionMessage = null;
            try {
                sessionMessage = NXJsonUtil.fromObject(message, NXPSessionMessage.class);
            } catch (Exception e) {
                ToyLog.d("failed to convert sessionMessage error :" + e);
            }

            if (sessionMessage == null) {
                sessionMessage = new NXPSessionMessage("DEBUG", "Failed to convert sessionMessage");
            }
            // Callback to external observers
            for (int i = 0; i < observerList.size(); i++) {
                observerList.get(i).onMessage(sessionMessage);
            }
        }
    };

    /**
     * Boxed so that null means never set; initialize passes it to the socket only when it is
     * non-null, otherwise the socket keeps its own default.
     */
    private Boolean debugEnabled = null;
    /**
     * Each runnable checks this first; while it is false, those calls return without doing
     * anything.
     */
    private boolean isInitialized = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
     * construction happen once even across threads.
     */
    private static class LazyHolder {
        private static final NXPWebSocket INSTANCE = new NXPWebSocket();
    }

    public static NXPWebSocket getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPWebSocket() {
        // Do nothing : singleton
    }

    /**
     * Runs inline on the main looper, otherwise queues on the main handler, so callers off the
     * main thread cannot assume the work is done when the method returns.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 디버깅 모드 설정
     */
    private void setDebugEnabled(final boolean enabled) {
        // Stored before the hop to the main thread, so an initialize that runs later still applies
        // it.
        debugEnabled = enabled;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized) {
                    return;
                }

                webSocket.setDebuggingMode(enabled);
            }
        });
    }

    /**
     * LINK_ACK/UNLINK_ACK 전처리 안함
     */
    private void skipServerAckProcessing(final boolean skip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized) {
                    return;
                }

                // Before initialization this flag is dropped rather than stored, unlike the debug
                // flag.
                webSocket.skipServerAckProcessing(skip);
            }
        });
    }


    /**
     * WebSocket 을 사용하기 위해서는 최초 실행시 initialize() 함수를 호출 해주어야 한다.
     * 이 함수 안에서 서버와의 소켓통신을 위해 NXP에서 제공하는 NXPWebSocketManager() 클래스의 객체를 생성한다.
     */
    public void initialize() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A repeat call returns here, keeping one socket, one observer list and one
                    // internal observer registration.
                    if (isInitialized) {
                        return;
                    }

                    // Loaded by name at runtime; if the class is missing or is not a
                    // WebSocketInterface, the exception is logged and the singleton stays
                    // uninitialized.
                    Object object = Class.forName("kr.co.callalin.mdev.network.session.socket.NXPWebSocketManager").newInstance();
                    webSocket = (WebSocketInterface) object;
                    webSocket.initialize(NXToyCommonPreferenceController.getInstance().getUUID());

                    if (debugEnabled != null) {
                        webSocket.setDebuggingMode(debugEnabled);
                    }

                    // The flag is set before observerList is built, but both happen within this
                    // single main-thread run, so no queued runnable can see the flag without the
                    // list.
                    isInitialized = true;
                    // Copy-on-write, so the loop in onMessage works on a snapshot even if
                    // observers are added or removed meanwhile.
                    observerList = new CopyOnWriteArrayList<NXPSessionMessageObserver>();
                    webSocket.registerMessageObserver(internalSessionMessageObserver);
                } catch (Exception e) {
                    ToyLog.d("failed to create WebSocket class. error:" + e);
                }
            }
        });
    }

    /**
     * 메시지 수신을 위한 Observer 등록.
     */
    public void registerSessionMessageObserver(final NXPSessionMessageObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized || observer == null) {
                    return;
                }

                // Duplicates are ignored, so each observer receives a given message once.
                if (observerList.contains(observer)) {
                    return;
                }

                observerList.add(observer);
            }
        });
    }

    /**
     * 메시지 수신을 위한 Observer 해제
     */
    public void unregisterSessionMessageObserver(final NXPSessionMessageObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized || observerList == null || observer == null) {
                    return;
                }

                observerList.remove(observer);
            }
        });
    }

    /**
     * WebSocket 에서 사용할 UserInfo를 업데이트 한다.
     */
    public void updateUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized) {
                    return;
                }

                // Stays null when the token is empty, so setUserInfo receives null rather than an
                // empty map.
                Map<String, Object> userInfo = null;
                String npToken = NXToySessionManager.getInstance().getSession().getNptoken();
                if (NXStringUtil.isNotEmpty(npToken)) {
                    userInfo = new HashMap<String, Object>();
                    userInfo.put("npToken", npToken);
                }

                webSocket.setUserInfo(userInfo);
            }
        });
    }
}
