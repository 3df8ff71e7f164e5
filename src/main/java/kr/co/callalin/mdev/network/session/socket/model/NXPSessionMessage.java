package kr.co.callalin.mdev.network.session.socket.model;

import androidx.annotation.NonNull;

/**
 * 소켓통신에서 전송된 데이터를 담기 위한 모델 클래스.
 * </p>
 * type 에는 메시지의 타입이 담기고 payload 에는 메시지 데이터가 담긴다.
 */
public class NXPSessionMessage {
    public final String type;
    public final String payload;

    /**
     * Both fields are final and annotated non-null; the parse-failure path builds one from literal
     * "DEBUG" text.
     */
    public NXPSessionMessage(@NonNull String type, @NonNull String payload) {
        this.type = type;
        this.payload = payload;
    }
}
