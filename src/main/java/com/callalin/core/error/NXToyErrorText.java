/*
 * Fills in a localized message on an error result that has none. The numeric code is mapped
 * through NXToyErrorCode to a ResourceId, and a per-locale string table is then chosen by exact
 * locale string, with English as the fallback. convertLocalizedText writes into the result in
 * place, getText does the code-to-resource mapping, and getLocaleText picks the table.
 */
package com.callalin.core.error;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

public class NXToyErrorText {
    /**
     * Each constant is a case label in every getText* table, so a new constant needs a case in
     * each table or it gets the default "".
     */
    public enum ResourceId {
        request_failed,
        check_network,
        invalid_args_error,
        idpw_error;
    }

    /**
     * Text already present on the result is never overwritten, and codes outside the listed cases
     * leave errorText as it was.
     */
    public static void convertLocalizedText(String locale, NXToyResult result) {
        if (NXStringUtil.isNotNull(result.errorText)) {
            return;
        }

        NXToyErrorCode nxErrorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
        // These cases match the non-empty branches of getText, so errorText is assigned only when
        // a localized text exists. For example, NETWORK_TIMEOUT with "en_US" gives "Request
        // failed. Please check your network settings."
        switch (nxErrorCode) {
            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
            case INVALID_ARGS:
                result.errorText = getText(locale, result.errorCode);
                break;
            default:
                break;
        }
    }

    /**
     * Matching is exact and case-sensitive, and locale must not be null because equals is called
     * on it. "ko_KR" gets Korean, while "ko" or "ko-KR" fall through to English.
     */
    public static String getLocaleText(String locale, NXToyErrorText.ResourceId resourceId) {
        if(locale.equals("de_DE")) {
            return getTextDEDE(resourceId);
        } else if(locale.equals("ja_JP")) {
            return getTextJAJP(resourceId);
        } else if(locale.equals("ko_KR")) {
            return getTextKOKR(resourceId);
        } else if(locale.equals("es_ES")) {
            return getTextESES(resourceId);
        } else if(locale.equals("pt_BR")) {
            return getTextPTBR(resourceId);
        } else if(locale.equals("ru_RU")) {
            return getTextRURU(resourceId);
        } else if(locale.equals("zh_CN")) {
            return getTextZHCN(resourceId);
        } else if(locale.equals("zh_TW")) {
            return getTextZHTW(resourceId);
        } else {
            // Any locale not listed, including "en_US", ends here.
            return getTextENUS(resourceId);
        }
    }

    /**
     * For example, a PARSE_ERR2 code with "de_DE" maps to request_failed and returns "Anfrage
     * gescheitert.".
     */
    public static String getText(String locale, int nxErrorCode) {
        NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(nxErrorCode);
        switch (errorCode) {
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                // All four network-type codes share one message.
                return getLocaleText(locale, NXToyErrorText.ResourceId.check_network);

            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
                return getLocaleText(locale, NXToyErrorText.ResourceId.request_failed);

            case INVALID_ARGS:
                return getLocaleText(locale, NXToyErrorText.ResourceId.invalid_args_error);

            // Returns an empty string, not null, for codes that have no localized text.
            default:
                return "";
        }
    }

    /**
     * Also serves as the fallback table for every unlisted locale.
     */
    private static String getTextENUS(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "Request failed.";
            case check_network:
                return "Request failed. Please check your network settings.";
            case invalid_args_error:
                return "Please check input parameters";
            // idpw_error has no error-code mapping in getText and is reached only by calling
            // getLocaleText directly.
            case idpw_error:
                return "ID or password error";
            // Every current ResourceId has a case, so this default only matters if a constant is
            // added without one here.
            default:
                return "";
        }
    }

    /**
     * Table for "ko_KR".
     */
    private static String getTextKOKR(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "요청에 실패하였습니다.";
            case check_network:
                return "요청에 실패하였습니다. 네트워크 환경을 체크해주세요.";
            case invalid_args_error:
                return "입력 파라미터 오류 입니다.";
            case idpw_error:
                return "아이디 또는 비밀번호 오류입니다.";
            default:
                return "";
        }
    }

    /**
     * Table for "ja_JP".
     */
    private static String getTextJAJP(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "要請に失敗しました。";
            case check_network:
                return "要請に失敗しました。ネットワーク環境をチェックしてください。";
            case invalid_args_error:
                return "入力パラメーターエラーです。";
            case idpw_error:
                return "IDまたはパスワードのエラーです。";
            default:
                return "";
        }
    }

    /**
     * Table for "pt_BR".
     */
    private static String getTextPTBR(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "Falhou ao pedido.";
            case check_network:
                return "Falho ao pedido. Confirme a condição do rede.";
            case invalid_args_error:
                return "Erro de parâmetro";
            case idpw_error:
                return "Erro de ID ou senha";
            default:
                return "";
        }
    }

    /**
     * Table for "de_DE".
     */
    private static String getTextDEDE(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "Anfrage gescheitert.";
            case check_network:
                return "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
            case invalid_args_error:
                return "Fehler bei Eingabeparametern";
            case idpw_error:
                return "Fehler bei Kennung oder Passwort";
            default:
                return "";
        }
    }

    /**
     * Table for "zh_CN".
     */
    private static String getTextZHCN(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "请求失败。";
            case check_network:
                return "请求失败，请确认网络环境。";
            case invalid_args_error:
                return "输入参数错误。";
            case idpw_error:
                return "ID或帐号错误。";
            default:
                return "";
        }
    }

    /**
     * Table for "zh_TW", kept separate from "zh_CN" because the locale strings are matched
     * exactly.
     */
    private static String getTextZHTW(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "請求失敗。";
            case check_network:
                return "請求失敗。請確認網路環境。";
            case invalid_args_error:
                return "輸入參數錯誤";
            case idpw_error:
                return "ID或錯誤帳號";
            default:
                return "";
        }
    }

    /**
     * Table for "ru_RU".
     */
    private static String getTextRURU(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "Не удалось отправить запрос.";
            case check_network:
                return "Не удалось отправить запрос. Проверьте состояние сети.";
            case invalid_args_error:
                return "Ошибка ввода параметра";
            case idpw_error:
                return "Ошибка логина или пароля";
            default:
                return "";
        }
    }

    /**
     * Table for "es_ES"; other Spanish locales fall back to English.
     */
    private static String getTextESES(NXToyErrorText.ResourceId resourceId) {
        switch (resourceId) {
            case request_failed:
                return "Error de solicitud";
            case check_network:
                return "Error de solicitud. Compruebe las conexiones de red.";
            case invalid_args_error:
                return "Errores relacionados al ingreso de parámetros";
            case idpw_error:
                return "Error de ID o Contraseña";
            default:
                return "";
        }
    }
}
