package com.callalin.core.socket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.socket.callback.SessionMessageObserver;

import java.util.Map;

/**
 * Contract for the socket client. initialize must run before the other calls, because it supplies
 * the app ID that the server connection settings are built from. More than one observer can be
 * registered at the same time. setUserInfo accepts null.
 */
public interface WebSocketInterface {

    /**
     * 소켓 서버 접속 정보를 설정하기위해 toyComAppID를 전달 받습니다.
     * 초기화 시 가장 먼저 호출해 주세요.
     *
     * @param toyComAppID 앱 ID
     */
    void initialize(@NonNull String toyComAppID);

    /**
     * 세션 메시지를 수신받기 위해 옵저버를 등록하는 API
     * 여러개의 옵저버를 등록할 수 있으며 override된 메서드를 구현함으로써 메시지를 수신할 수 있습니다.
     *
     * @param observer 세션 메시지를 수신 받기 위한 {@link SessionMessageObserver}
     */
    void registerMessageObserver(@NonNull SessionMessageObserver observer);

    /**
     * 등록된 세션 메시지 옵서버를 제거하는 API
     * 수신 받기 위해 사용되었던 옵저버를 삭제 할 수 있습니다.
     *
     * @param observer 삭제할 {@link SessionMessageObserver}
     */
    void unregisterMessageObserver(@NonNull SessionMessageObserver observer);

    /**
     * 서버의 ack 수신 처리 모드를 설정하는 API
     * 이 API를 true로 설정 할 경우 ack 수신 후 메시지 전송을 위해 ack Id의 값을 얻을 수 있습니다.
     *
     * @param isSkip 서버의 ack 수신 처리 여부
     */
    void skipServerAckProcessing(boolean isSkip);

    /**
     * 사용자 정보를 설정하기 위한 API
     * 서버에 전송될 해더 정보를 설정합니다.
     *
     * @param userInfo 설정할 사용자 정보
     */
    void setUserInfo(@Nullable Map<String, Object> userInfo);

    /**
     * 웹소켓 디버깅 모드를 설정하는 API
     * true인 경우 로그캣에 디버깅에 사용되는 정보를 출력합니다.
     *
     * @param debugMode 소켓 디버깅 모드
     */
    void setDebuggingMode(boolean debugMode);
}
