package kr.co.callalin.mdev.network.session.socket;

import androidx.annotation.NonNull;

/**
 * 메시지 후처리 인터페이스 클래스. 서버에서 넘어온 데이터를 판단하여 처리한다.
 */

public interface NXPWebSocketMessagePostProcessingInterface {

    /**
     * 서버에서 받은 메세지를 판단해서 서버 확인(ACK) 메시지 인지 판별
     *
     * @return 서버에서 받은 메세지가 서버에서 확인(ACK)메시지일 경우 true, 아닐 경우 false 를 반환한다.
     */
    boolean isServerAck(@NonNull String message);
}
