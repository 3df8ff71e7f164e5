/*
 * Describes what a notification item or button does when tapped: an Action, a sub-classification
 * sent in push logs, and a target url. It can be built from a code or parsed from the push JSON.
 * The JSON constructor picks the url key by action and, for app and deep links, by the configured
 * store type. It travels between components as a Parcelable.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

public class NXPNotificationActionInfo implements Parcelable {
    public Action action;
    public ActionType actionType;
    public String url;

    public NXPNotificationActionInfo(Action actionCode) {
        this.action = actionCode;
        this.actionType = ActionType.NotDefined;
        this.url = "";
    }

    /**
     * Expects "action" and "actionType" integers and a "urls" object at the top level of the given
     * JSON. An unknown action code becomes NotDefined, and its url is set to "".
     */
    public NXPNotificationActionInfo(JsonObject jsonObject) {
        int actionCode = NXJsonUtil.getIntFromJsonObject(jsonObject, "action");
        this.action = Action.of(actionCode);

        JsonObject urlsJsonObject = jsonObject.getAsJsonObject("urls");

        switch (this.action) {
            case WebLink: {
                this.url = NXJsonUtil.getStringFromJsonObject(urlsJsonObject, "webUrl");
                break;
            }

            // The link url depends on the store the app was built for. If the store type matches
            // none of the branches, url is not assigned and stays null.
            case AppLink:
            case DeepLink: {
                String storeType = NXPApplicationConfigManager.getInstance().getStoreType();

                if (storeType.equalsIgnoreCase("samsung")) {
                    this.url = NXJsonUtil.getStringFromJsonObject(urlsJsonObject, "galaxyUrl");

                } else if (storeType.equalsIgnoreCase("one")) {
                    this.url = NXJsonUtil.getStringFromJsonObject(urlsJsonObject, "oneUrl");

                } else if (storeType.equalsIgnoreCase("google") || storeType.equalsIgnoreCase("google_legacy")) {
                    this.url = NXJsonUtil.getStringFromJsonObject(urlsJsonObject, "playUrl");
                }

                break;
            }

            case Upstream: {
                this.url = NXJsonUtil.getStringFromJsonObject(urlsJsonObject, "upUrl");
                break;
            }

            default: {
                this.url = "";
                break;
            }
        }

        int actionTypeCode = NXJsonUtil.getIntFromJsonObject(jsonObject, "actionType");
        this.actionType = ActionType.of(actionTypeCode);
    }

    // 항목탭 또는 버튼 클릭시 발생하는 이벤트  설정
    public enum Action {
        WebLink(0),     // 브라우저로 웹페이지 호출
        DeepLink(1),    // Deep Link 진입
        AppLink(2),     // AppLink 진입
        AppLaunch(3),  // Application 실행
        Upstream(4),    // Upstream
        Video(-2),      // 동영상
        NotDefined(-1); // 알수없음

        private final int value;

        Action(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; any code without a match, such as 7, maps to
         * NotDefined.
         */
        public static Action of(int code) {
            for (Action action : values()) {
                if (action.getValue() == code) {
                    return action;
                }
            }
            return NotDefined;
        }

        public int getValue() {
            return value;
        }
    }

    // Action 의 세부 분류 (푸시 로그의 actiontype 으로 전달됨)
    public enum ActionType {
        MAIL(0),
        AUCTION(1),
        SHOP(2),
        NOTI(3),
        COMMUNITY(4),
        CUSTOMER_CENTER(5),
        ETC(6),
        NotDefined(-1);

        private final int type;

        ActionType(int type) {
            this.type = type;
        }

        /**
         * Same lookup as Action.of; unmatched codes map to NotDefined.
         */
        public static ActionType of(int actionType) {
            for (ActionType type : values()) {
                if (type.getType() == actionType) {
                    return type;
                }
            }
            return NotDefined;
        }

        public int getType() {
            return type;
        }
    }

    @Override
    public String toString() {
        return "NXPNotificationActionInfo{" +
                "action=" + action +
                ", actionType=" + actionType +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor: action code,
        // then actionType code, then url.
        dest.writeInt(this.action.getValue());
        dest.writeInt(this.actionType.getType());
        dest.writeString(this.url);
    }

    /**
     * Codes are turned back into enums through of(), so an unexpected code read back becomes
     * NotDefined rather than failing.
     */
    protected NXPNotificationActionInfo(Parcel in) {
        this.action = Action.of(in.readInt());
        this.actionType = ActionType.of(in.readInt());
        this.url = in.readString();
    }

    public static final Creator<NXPNotificationActionInfo> CREATOR = new Creator<NXPNotificationActionInfo>() {
        @Override
        public NXPNotificationActionInfo createFromParcel(Parcel source) {
            return new NXPNotificationActionInfo(source);
        }

        @Override
        public NXPNotificationActionInfo[] newArray(int size) {
            return new NXPNotificationActionInfo[size];
        }
    };
}
