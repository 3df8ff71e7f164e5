/*
 * Turns request error codes into user-facing text and result objects. convertLocalizedText maps an
 * integer code to an NXToyErrorCode, picks a ResourceId for three groups of codes and asks
 * getLocaleText for the string. getLocaleText matches an exact locale tag to one of eight
 * hard-coded tables and falls back to US English. isNetworkError classifies codes with the same
 * enum, makeErrorResult builds a filled-in result of a chosen subclass, and getipAddress reports
 * the first non-loopback interface address; no method keeps state between calls.
 */
package com.callalin.core.util;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NXNetworkUtil {
    /**
     * These constants are the keys of the localized tables. Every table returns a message for each
     * of the four constants, though convertLocalizedText never chooses idpw_error.
     */
    public enum ResourceId {
        request_failed,
        check_network,
        invalid_args_error,
        idpw_error,
    }
    /**
     * Changes result.errorText in place, and only for parse, connectivity and argument errors. Any
     * other code, including NETWORK_CANCELED, leaves the existing text as it was.
     */
    public static void convertLocalizedText(String localeId, NXToyResult result) {
        NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);

        switch (errorCode) {
            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
                result.errorText = getLocaleText(localeId, ResourceId.request_failed);
                break;
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                // For a code that converts to NETWORK_TIMEOUT with localeId "ja_JP", this branch
                // stores the Japanese check_network message.
                result.errorText = getLocaleText(localeId, ResourceId.check_network);
                break;
            case INVALID_ARGS:
                result.errorText = getLocaleText(localeId, ResourceId.invalid_args_error);
                break;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "de_DE" selects German while "de-DE", "de" or
     * "en_GB" all fall through to English. localeId must not be null, because equals is called on
     * it.
     */
    public static String getLocaleText(String localeId, ResourceId resId) {
        if(localeId.equals("de_DE")) {
            return getTextDEDE(resId);
        } else if(localeId.equals("ja_JP")) {
            return getTextJAJP(resId);
        } else if(localeId.equals("ko_KR")) {
            return getTextKOKR(resId);
        } else if(localeId.equals("es_ES")) {
            return getTextESES(resId);
        } else if(localeId.equals("pt_BR")) {
            return getTextPTBR(resId);
        } else if(localeId.equals("ru_RU")) {
            return getTextRURU(resId);
        } else if(localeId.equals("zh_CN")) {
            return getTextZHCN(resId);
        } else if(localeId.equals("zh_TW")) {
            return getTextZHTW(resId);
        }

        return getTextENUS(resId);
    }

    /**
     * Each table below lists the same four keys in the same order. The closing empty-string return
     * is required by the compiler because the switch has no default, and all four current keys
     * return before reaching it.
     */
    private static String getTextDEDE(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "Anfrage gescheitert.";
            case check_network:
                return "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
            case invalid_args_error:
                return "Fehler bei Eingabeparametern";
            case idpw_error:
                return "Fehler bei Kennung oder Passwort";
        }

        return "";
    }

    /**
     * This is the table used for every locale tag that getLocaleText does not list.
     */
    private static String getTextENUS(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "Request failed.";
            case check_network:
                return "Request failed. Please check your network settings.";
            case invalid_args_error:
                return "Please check input parameters";
            case idpw_error:
                return "ID or password error";
        }

        return "";
    }

    private static String getTextESES(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "Error de solicitud";
            case check_network:
                return "Error de solicitud. Compruebe las conexiones de red.";
            case invalid_args_error:
                return "Errores relacionados al ingreso de parámetros";
            case idpw_error:
                return "Error de ID o Contraseña";
        }

        return "";
    }

    private static String getTextJAJP(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "要請に失敗しました。";
            case check_network:
                return "要請に失敗しました。ネットワーク環境をチェックしてください。";
            case invalid_args_error:
                return "入力パラメーターエラーです。";
            case idpw_error:
                return "IDまたはパスワードのエラーです。";
        }

        return "";
    }

    private static String getTextKOKR(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "요청에 실패하였습니다.";
            case check_network:
                return "요청에 실패하였습니다. 네트워크 환경을 체크해주세요.";
            case invalid_args_error:
                return "입력 파라미터 오류 입니다.";
            case idpw_error:
                return "아이디 또는 비밀번호 오류입니다.";
        }

        return "";
    }

    private static String getTextPTBR(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "Falhou ao pedido.";
            case check_network:
                return "Falho ao pedido. Confirme a condição do rede.";
            case invalid_args_error:
                return "Erro de parâmetro";
            case idpw_error:
                return "Erro de ID ou senha";
        }

        return "";
    }

    private static String getTextRURU(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "Не удалось отправить запрос.";
            case check_network:
                return "Не удалось отправить запрос. Проверьте состояние сети.";
            case invalid_args_error:
                return "Ошибка ввода параметра";
            case idpw_error:
                return "Ошибка логина или пароля";
        }

        return "";
    }

    private static String getTextZHCN(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "请求失败。";
            case check_network:
                return "请求失败，请确认网络环境。";
            case invalid_args_error:
                return "输入参数错误。";
            case idpw_error:
                return "ID或帐号错误。";
        }

        return "";
    }

    private static String getTextZHTW(ResourceId resId) {
        switch (resId) {
            case request_failed:
                return "請求失敗。";
            case check_network:
                return "請求失敗。請確認網路環境。";
            case invalid_args_error:
                return "輸入參數錯誤";
            case idpw_error:
                return "ID或錯誤帳號";
        }

        return "";
    }

    /**
     * Walks the interfaces and their addresses in the order the system lists them and returns the
     * first address that is not loopback. That may be an IPv6 or link-local address rather than an
     * IPv4 one. Returns null if every address is loopback or the enumeration throws
     * SocketException.
     */
    public static String getipAddress() {
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress inetAddress = addresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }

        return null;
    }

    /**
     * Unlike convertLocalizedText, this also counts NETWORK_CANCELED as a network error. Every
     * other code, including parse and argument errors, gives false.
     */
    public static boolean isNetworkError(int errorCode) {
        NXToyErrorCode toyErrorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);

        switch (toyErrorCode) {
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
            case NETWORK_CANCELED:
                return true;
        }

        return false;
    }


    /**
     * Creates the requested subclass through its no-argument constructor. If that constructor
     * can't be reached or the class can't be instantiated, a plain NXToyResult is built instead,
     * and the returned object is then not an instance of resultType.
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, Class<? extends NXToyResult> resultType) {
        NXToyResult failResult;

        try {
            failResult = resultType.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            failResult = new NXToyResult(errorCode, errorText, errorDetail);
        }
        // The three fields are set on both paths, so a subclass built by its default constructor
        // ends up with the same code and texts as the fallback object.
        failResult.errorCode = errorCode;
        failResult.errorText = errorText;
        failResult.errorDetail = errorDetail;

        return failResult;
    }

    /**
     * Delegates to the overload above, then sets the request tag on whichever object it returned.
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, int requestTag, Class<? extends NXToyResult> resultType) {
        NXToyResult failResult = makeErrorResult(errorCode, errorText, errorDetail, resultType);
        failResult.requestTag = requestTag;

        return failResult;
    }

}
