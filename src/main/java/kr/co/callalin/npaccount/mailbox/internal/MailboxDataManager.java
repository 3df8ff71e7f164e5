/*
 * Queries mail lists and mailbox settings through NXToyRequestPostman and turns the raw responses
 * into NXToyMailboxResult or NXToyMailboxSettingResult objects for the caller's listener.
 * queryMailbox sends a first-page request. When the response carries lastKeys, handleMailsResponse
 * Base64-encodes them, records them in the MailboxQueryInfo and stores that info in queryInfoArray
 * under its mailbox type. queryNextMailbox later finds the info that owns a given lastKeys string,
 * reuses its type, page size and sort order, decodes the string back to JSON and sends the
 * next-page request. Server error codes pass through convertServerErrorCode before they reach
 * listeners.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxType;
import kr.co.callalin.npaccount.mailbox.NXPNoteMailboxType;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.request.NXPMailboxSettingRequest;
import kr.co.callalin.npaccount.mailbox.request.NXPMailsRequest;
import kr.co.callalin.npaccount.mailbox.result.NXToyMail;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxAccountSettingInfo;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxCharacterSettingInfo;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxNoteSettingInfo;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxMailsResponseResult;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxSettingResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 우편함 데이터를 쿼리하기 위한 관리 클래스
 */
public class MailboxDataManager {

    /**
     * Keyed by mailbox type ordinal, so only one MailboxQueryInfo per type is kept, and a later
     * successful query of that type replaces the earlier info. volatile only publishes the
     * reference; handleMailsResponse changes the SparseArray itself in place.
     */
    private volatile SparseArray<MailboxQueryInfo> queryInfoArray = new SparseArray<>();

    public MailboxDataManager() {
    }

    /**
     * 내부적으로 사용하는 에러코드를 외부로 드러내기 위해 사용하던 에러가 아닌, MailboxServerNotAvailable과 관련된 에러로 전환하기 위한 메소드
     */
    private int convertServerErrorCode(int originalErrorCode) {
        // Codes 1, 4 and 8 are shifted by adding the MAILBOX_SERVER_NOT_AVAILABLE code, so 4
        // becomes that code plus 4. Any other code is returned as it is.
        if(originalErrorCode == 1) {
            originalErrorCode += NXToyErrorCode.MAILBOX_SERVER_NOT_AVAILABLE.getCode();
        } else if (originalErrorCode == 4) {
            originalErrorCode += NXToyErrorCode.MAILBOX_SERVER_NOT_AVAILABLE.getCode();
        } else if (originalErrorCode == 8) {
            originalErrorCode += NXToyErrorCode.MAILBOX_SERVER_NOT_AVAILABLE.getCode();
        }

        return originalErrorCode;
    }

    /**
     * 메일 쿼리의 결과로 받은 lastKey가 어떤 타입과 연관이 있는지 관계를 판단하기 위한 메소드
     *
     * @param lastKeyJsonString lastKey JSON String
     * @return query info
     */
    private MailboxQueryInfo findMailboxQueryInfoFromLastKeys(@NonNull String lastKeyJsonString) {
        // Scans every stored query info in order and returns the first one whose recorded lastKeys
        // contain the string. Null means no stored info holds it: handleMailsResponse never
        // produced it, or the info holding it was replaced under the same type key.
        for (int i = 0; i < queryInfoArray.size(); i++) {
            int key = queryInfoArray.keyAt(i);
            MailboxQueryInfo queryInfo = queryInfoArray.get(key);
            if (queryInfo != null)  {
                if (queryInfo.containsLastKeys(lastKeyJsonString)) {
                    return queryInfo;
                }
            }
        }

        return null;
    }

    /**
     * 메일 쿼리 응답을 처리하기 위한 메소드
     *
     * @param queryInfo 쿼리정보
     * @param originalResult 원래 응답된 NXToyResult
     * @param mailboxListener 정보를 전달받을 리스너
     */
    private void handleMailsResponse(final MailboxQueryInfo queryInfo, NXToyResult originalResult, final NXPMailboxListener mailboxListener) {
        // The cast assumes the postman returns a MailboxMailsResponseResult for NXPMailsRequest.
        // errorCode is rewritten in place, so the success check below reads the same object
        // through originalResult and sees the converted code.
        MailboxMailsResponseResult result = (MailboxMailsResponseResult) originalResult;
        result.errorCode = convertServerErrorCode(result.errorCode);

        // 우편함 리스트 쿼리에 대한 응답이 성공한 경우 :
        if (originalResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            List<NXToyMail> mails = new ArrayList<>();

            for (JSONObject o :
                    result.mails) {
                mails.add(new NXToyMail(o));
            }

            // If the result's lastKeys string stays empty, the caller has no next page.
            // queryNextMailbox answers such a value with MAILBOX_NO_MORE_MAIL_LIST.
            String encodedLastKeyString = "";
            if (result.lastKeys != null && result.lastKeys.length() > 0) {
                // The lastKeys JSON is Base64-encoded so the caller gets one opaque string, and
                // queryNextMailbox decodes it with the same flag value. Adding the string to the
                // info and storing the info again under its type ordinal is what lets
                // findMailboxQueryInfoFromLastKeys find it later.
                encodedLastKeyString = NXStringUtil.base64EncodeStr(result.lastKeys.toString(), 2);
                queryInfo.addLastKeys(encodedLastKeyString);
                queryInfoArray.put(queryInfo.mailboxType.ordinal(), queryInfo);
            }

            NXToyMailboxResult mailboxResult = new NXToyMailboxResult();
            mailboxResult.result.mails = mails;
            mailboxResult.result.lastKeys = encodedLastKeyString;

            MailboxResultDispatchUtil.dispatchResult(mailboxListener, mailboxResult);

        } else {
            // 응답이 실패한 경우에는 NXToyMailbox에 해당 에러코드로 만들어서 전달한다.
            NXToyMailboxResult mailboxResult = new NXToyMailboxResult(result.errorCode, result.errorText, result.errorDetail);
            MailboxResultDispatchUtil.dispatchResult(mailboxListener, mailboxResult);
        }
    }

    /**
     * 우편함 설정 정보를 가져오기 위한 메소드.
     *
     * @param npToken   엔플레이 토큰
     * @param settingListener 응답을 전달받을 리스너
     */
    public void getMailboxSettingInfo(@NonNull String npToken, NXPMailboxSettingListener settingListener) {

        NXPMailboxSettingRequest mailboxSettingRequest = new NXPMailboxSettingRequest(npToken);
        NXToyRequestPostman.getInstance().postRequest(mailboxSettingRequest, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult originalResult) {
                // Settings errors go through the same code conversion as mail queries before the
                // success check.
                MailboxSettingResponseResult originalSettingResult = (MailboxSettingResponseResult) originalResult;
                originalSettingResult.errorCode = convertServerErrorCode(originalSettingResult.errorCode);
                if(originalResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyMailboxSettingResult settingResult = new NXToyMailboxSettingResult();
                    // 아이콘URL Set
                    settingResult.result.iconUrl = originalSettingResult.iconUrl;

                    // mailboxName maps each mailbox type name to a display name, and optString
                    // gives an empty string when a type's entry is absent. Only the kinds whose
                    // use flag is set get a settings object below; the others keep their default
                    // value in the result.
                    JSONObject mailboxNameObj = originalSettingResult.mailboxName;
                    String mailboxName;
                    boolean useAccountMail = originalSettingResult.useAccountMail;
                    boolean useCharacterMail = originalSettingResult.useCharacterMail;
                    boolean useNoteMail = originalSettingResult.useNoteMail;
                    boolean useAccountNoteMail = originalSettingResult.useAccountNoteMail;

                    // 계정 사서함 정보 Set
                    if (useAccountMail) {
                        mailboxName = mailboxNameObj.optString(NXPMailboxType.ACCOUNT.name());
                        settingResult.result.account = new NXToyMailboxAccountSettingInfo(mailboxName);
                    }

                    // 캐릭터 사서함 정보 Set
                    if (useCharacterMail) {
                        mailboxName = mailboxNameObj.optString(NXPMailboxType.CHARACTER.name());
                        settingResult.result.character = new NXToyMailboxCharacterSettingInfo(mailboxName);
                    }

                    // 쪽지 사서함 정보 Set
                    if (useNoteMail) {
                        // The note mailbox has one name, but its kind depends on
                        // useAccountNoteMail: account notes when the flag is set, character notes
                        // otherwise.
                        mailboxName = mailboxNameObj.optString(NXPMailboxType.NOTE.name());

                        // 사용할 쪽지 사서함 정보 Set
                        // 계정 쪽지를 사용하는 경우
                        if (useAccountNoteMail) {
                            settingResult.result.note = new NXToyMailboxNoteSettingInfo(mailboxName, NXPNoteMailboxType.ACCOUNT);
                        } else {
                            settingResult.result.note = new NXToyMailboxNoteSettingInfo(mailboxName, NXPNoteMailboxType.CHARACTER);
                        }
                    }

                    MailboxResultDispatchUtil.dispatchResult(settingListener, settingResult);
                } else {
                    NXToyMailboxSettingResult mailboxSettingResult = new NXToyMailboxSettingResult(
                            originalSettingResult.errorCode, originalSettingResult.errorText, originalSettingResult.errorDetail);
                    MailboxResultDispatchUtil.dispatchResult(settingListener, mailboxSettingResult);
                }
            }
        });
    }

    /**
     * 우편함 리스트를 쿼리하기 위한 메소드.
     *
     * @param serviceCode 게임에 할당된 servicecode
     * @param npsn        엔플레이 sn
     * @param npToken     엔플레이 토큰
     * @param characterId 게임 캐릭터 아이디
     * @param queryInfo   쿼리정보
     * @param listener    결과 listener
     */
    public void queryMailbox(int serviceCode, long npsn, @NonNull String npToken, @Nullable String characterId, MailboxQueryInfo queryInfo, final NXPMailboxListener listener) {

        // 쿼리변수들을 복사함.
        final MailboxQueryInfo queryInfoToBind = queryInfo;
        // Type, page size and sort order come from the caller's query info. lastKeys is passed as
        // null so the server returns the first page. The info is stored for paging only when the
        // response comes back with lastKeys.
        String mailboxTypeStr = queryInfo.mailboxType.name();
        int pageSize = queryInfo.pageSize;
        String sortTypeStr = queryInfo.sortType.name();

        NXPMailsRequest request = new NXPMailsRequest(serviceCode, npsn, npToken, mailboxTypeStr, characterId, pageSize, null, sortTypeStr);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult originalResult) {
                handleMailsResponse(queryInfoToBind, originalResult, listener);
            }
        });
    }

    /**
     * lastKey값을 사용하여 이전 쿼리 결과의 다음에이어질 새로운 우편함 리스트를 쿼리하기 위한 메소드
     *
     * @param serviceCode 게임에 할당된 servicecode
     * @param npsn        엔플레이 sn
     * @param npToken     엔플레이 토큰
     * @param characterId 게임 캐릭터 아이디
     * @param lastKeys    이전 쿼리결과의 다음에 이어질 새로운 우편함 리스트를 쿼리하기 위한 값
     * @param listener    결과 listener
     */
    public void queryNextMailbox(int serviceCode, long npsn, @NonNull String npToken, @Nullable String characterId, String lastKeys, final NXPMailboxListener listener) {

        // Null or empty lastKeys, which a last-page response produces, is answered with
        // MAILBOX_NO_MORE_MAIL_LIST and no request is sent.
        if (NXStringUtil.isNullOrEmpty(lastKeys)) {
            NXToyMailboxResult result = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NO_MORE_MAIL_LIST.getCode(), "there are no more mails", "there are no more mails");
            MailboxResultDispatchUtil.dispatchResult(listener, result);
            return;
        }

        // A non-empty key that no stored query info holds is answered with
        // MAILBOX_NOT_FOUND_QUERY_INFO.
        final MailboxQueryInfo queryInfo = findMailboxQueryInfoFromLastKeys(lastKeys);
        ToyLog.d("queryInfo : " + queryInfo);

        if (queryInfo == null) {
            NXToyMailboxResult result = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NOT_FOUND_QUERY_INFO.getCode(), "can not find information linked to lastKeys", "can not find information linked to lastKeys");
            MailboxResultDispatchUtil.dispatchResult(listener, result);
            return;
        }

        // 쿼리변수들을 복사함.
        String mailboxTypeStr = queryInfo.mailboxType.name();
        int pageSize = queryInfo.pageSize;
        String sortTypeStr = queryInfo.sortType.name();

        JSONObject lastKeysJson = null;
        // Reverses the encoding done in handleMailsResponse. If the decoded text is not a JSON
        // object, the listener gets MAILBOX_INVALID_PARAMETER and no request is sent.
        String decodedLastKeyString = NXStringUtil.base64DecodeStr(lastKeys, 2);
        try {
            lastKeysJson = new JSONObject(decodedLastKeyString);
        } catch (JSONException e) {
            ToyLog.e("In queryNextMailbox, jsonException:" + e);

            NXToyMailboxResult result = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_INVALID_PARAMETER.getCode(), "parameter is invalid", "parameter is invalid");
            MailboxResultDispatchUtil.dispatchResult(listener, result);
            return;
        }

        // The next page reuses the found info's type, page size and sort order, and its response
        // is handled with that same info. Any new lastKeys are therefore appended to it, so the
        // chain of pages can continue.
        NXPMailsRequest request = new NXPMailsRequest(serviceCode, npsn, npToken, mailboxTypeStr, characterId, pageSize, lastKeysJson, sortTypeStr);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult originalResult) {
                handleMailsResponse(queryInfo, originalResult, listener);
            }
        });
    }
}
