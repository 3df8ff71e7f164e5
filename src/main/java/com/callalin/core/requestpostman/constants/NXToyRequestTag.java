/*
 * Gives each request an int code and translates sign-in types into the matching request codes or
 * constants. Codes sit in numbered blocks with gaps between them (87 to 89, 109 and 113 to 119
 * among others), and any gap value resolves to UNKNOWN_RequestTag. Each static converter takes a
 * login-type int and resolves it through NXToyLoginType.convertIntLoginTypeToEnumLoginType. It
 * then switches on the resulting constant, so unknown ints land in the default branch. No state is
 * shared beyond the fixed per-constant codes.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyRequestTag {
    /**
     * LoginWithNX has code 0, outside the 9980 to 9999 block that the other LoginWith* tags use.
     * NXToyLoginType.getLoginTypeFromTypeCode has no case for 0, so that code maps back to -1
     * rather than to LoginTypeNXCom.
     */
    LoginWithNX(0),
    GetTerms(1),
    AgreeTerms(2),
    Logout(3),
    UnregisterSVC(4),
    GetUserInfo(5),
    CreateNPToken(6),
    EditUserInfo(7),
    RegisterPush(8),
    UnregisterPush(9),
    GetSvcInfo(10),
    EncryptForJoinNXKWithGPlus(11),
    EncryptForNXKRealNameAuthentication(12),
    GetFriends(13),
    GetBannerList(14),
    GetNexonSN(15),
    GetInitData(16),
    PutCouponPin(17),
    IncrBannerClickCount(18),
    GetSvcInfoForCS(19),
    RecoverUser(20),
    CheckEmailAccountRegistered(21),
    EmailAccountSignUp(22),
    EmailAccountResetPassword(23),
    GetClientID(24),
    GetPlateInfo(25),
    GetTermsList(26),
    GetGameInfo(27),
    GetNPSNs(28),
    GetTokenList(29),
    GameServiceScreen(30),
    SaveTermsOfAgree(31),
    GetCountry(32),
    GetEmailUserInfo(33),
    CreateMGToken(34),
    ValidateMGToken(35),
    GetMigrationInfo(36),
    Migration(37),
    EnterToy(38),
    OnPush(39),
    OffPush(40),
    GetPolicy(41),
    ValidatePolicy(42),
    BannerClick(43),
    BannerClosed(44),
    EndingBannerClick(45),
    EndingBannerExit(46),
    EndingBannerClosed(47),
    RequestPermissions(48),
    GetPromotion(49),
    ShowPromotion(50),
    RecvRemoteNotification(51),
    ShowNotice(52),
    GetAdId(53),
    PromotionMeta(54),
    PromotionPid(55),
    WebShop(56),
    GetPushPolicy(57),
    SetPushPolicy(58),
    ShowPushMenu(59),
    ShowPushNSMSSetting(60),
    GetSmsEnabled(61),
    GetPolicyList(62),
    PutPhoneNumberPolicy(63),
    GetPhoneNumberPolicy(64),
    DeletePhoneNumberPolicy(65),
    PutEmailPolicy(66),
    GetEmailPolicy(67),
    DeleteEmailPolicy(68),
    PutFundsSettlementPolicy(69),
    GetFundsSettlementPolicy(70),
    RegisterFbBizToken(71),
    AgreeTermsWithoutUpdateToyToken(72),
    SetupSecondPassword(73),
    VerifySecondPassword(74),
    GetSecondPasswordInfo(75),
    RegisterSecondPassword(76),
    UnregisterSecondPassword(77),
    ResetSecondPassword(78),
    SetSecondPassword(79),
    SendSecondPasswordRegisteredEmail(80),
    ShowToday(81),
    ShowOfferwall(82),
    CloseWeb(83),
    SchemeAction(84),
    InAppWebView(85),
    DisplayPromotion(86),

    /**
     * Codes 87 to 89 belong to no constant, so convertIntRequestTagToEnumRequestTag returns
     * UNKNOWN_RequestTag for them.
     */
    ShowCustomWeb(90),
    CloseCustomWeb(91),
    GoCustomWebUrl(92),

    ArenaSignUp(93),
    ArenaVerifyCodeForSignUp(94),
    ArenaResendVerificationCodeForSignUp(95),
    ArenaSendVerificationCodeForResetPassword(96),
    ArenaVerifyCodeForResetPassword(97),
    ArenaSendEmailForUnprotectNUser(98),
    ArenaVerifyUnprotectNUser(99),
    ArenaSendResetPasswordForSUser(100),

    UnregisterNexonMembership(101),
    GetNexonUserStatus(102),
    GetEncryptTokenByNexonSN(103),
    GetJoinServiceListByNpsn(104),
    GetPublicIP(105),
    GetUserSecurityInfo(106),
    VerifyRealNameForNexonMembership(107),

    RequestAppTrackingPermission(108),

    GetTwitchPrimeOffers(110),
    VerifyTwitchPrimeMembership(111),
    NotifyTwitchPrimeReward(112),

    OtpAuthentication(120),

    ShowCommunity(200),

    QueryMailbox(300),
    GetMailboxSettingInfo(301),

    ShowEve(400),

    SetGameMetaInfo(500),
    GetGameMetaInfo(501),
    GetGameMetaInfoListByNpsns(502),
    DeleteGameMetaInfo(503),
    /**
     * The fallback that convertIntRequestTagToEnumRequestTag returns for any code no constant
     * carries; 1004 sits alone between 503 and 5000.
     */
    UNKNOWN_RequestTag(1004),

    ShowAccountMenu(5000),
    IsNewGCID(5001),
    LinkGCIDToNPSN(5002),
    LoginWithGCID(5003),
    CreateMGTokenForGcid(5004),
    ValidateMGTokenForGcid(5005),
    MigrationForGcid(5006),
    RecoverUserWithGcid(5007),

    GetNPSN(6000),
    GetNpsnWithTwitter(6001),
    GetNpsnWithEmail(6002),
    GetNpsnWithNaverChannel(6004),
    GetNpsnWithGPlus(6005),
    GetNpsnWithFB(6006),
    GetNpsnWithGuest(6007),
    GetNpsnWithNX(6008),
    GetNpsnWithNXOneId(6009),
    GetNpsnWithNaver(6010),
    GetNexonSNByNaverChannel(6104),
    GetNexonSNByMembershipId(6105),

    /**
     * The SNS codes use one block per action: connect in the 7000s, disconnect from 7050 and user
     * info from 7100. The getSns* converters below pick only from these blocks.
     */
    SNSConnect(7000),
    SNSConnectWithFacebook(7001),
    SNSConnectWithTwitter(7002),
    SNSConnectWithGPlus(7003),
    SNSConnectWithAmazon(7004),
    SNSDisconnect(7050),
    SNSDisconnectWithFacebook(7051),
    SNSDisconnectWithTwitter(7052),
    SNSDisconnectWithGPlus(7053),
    SNSDisconnectWithAmazon(7054),
    SNSGetUserInfoWithFacebook(7100),
    SNSGetUserInfoWithTwitter(7101),
    SNSGetUserInfoWithGPlus(7102),
    SNSGetUserInfoWithAmazon(7103),
    GetSnsConnectionStatus(7200),

    PostFacebook(7300),
    PostImageFacebook(7301),
    PostGooglePlus(7302),
    PostImageGooglePlus(7303),
    FetchDeferredAppLink(7400),
    AppInviteFacebook(7401),
    ShareFacebook(7402),
    ShareImageFacebook(7403),
    Share(7450),

    DataBackup(7500),
    DataRestore(7501),

    PlateButtonClick(7600),
    PlateClosed(7601),

    LinkPaidGoogleAccount(8000),
    CheckPaidGoogleAccount(8001),
    LoadAchievementData(8002),
    IncrementAchievementImmediate(8003),
    UnlockAchievementImmediate(8004),
    SetStepsAchievementImmediate(8005),
    SubmitScoreImmediate(8006),
    LoadCurrentPlayerScore(8007),
    ConnectGamePlatform(8008),
    DisconnectGamePlatform(8009),
    ScreenCapture(8010),
    GetPlayerStats(8011),
    LogoutGamePlatform(8012),

    ConnectKakao(8100),
    DisconnectKakao(8101),
    GetKakaoConnectionStatus(8102),
    GetKakaoUserInfo(8103),
    GetKakaoFriends(8104),
    GetKakaoInvitableFriends(8105),
    SendKakaoInviteMessage(8106),
    ShowKakaoMessageSettings(8107),
    CreateKakaoGuildChat(8108),
    JoinKakaoGuildChat(8109),
    LeaveKakaoGuildChat(8110),
    DeleteKakaoGuildChat(8111),
    UpdateKakaoGuildChatProfile(8112),
    SendKakaoGuildChatFeedMessage(8113),
    SendKakaoGuildChatTemplateMessage(8114),
    RemoveKakaoGuildChatUser(8115),
    OpenKakaoTalkChattingTab(8116),
    LinkGooglePlayGames(8200),
    UnlinkGooglePlayGames(8201),
    GetGooglePlayGamesInfo(8202),
    GetYoutubeRewardEvents(8203),

    /**
     * The LoginWith* tags take codes 9980 to 9999, and NXToyLoginType.getLoginTypeFromTypeCode
     * reads them back into login-type values; for example 9982 gives 110. Codes 9986 and 9994 have
     * no tag. Login (9000) and LoginWithNexonSN (9001) lie outside that block, and 9001 equals
     * LoginTypeKakao's login-type value, so request codes and login-type values must not be mixed.
     */
    Login(9000),
    LoginWithNexonSN(9001),
    LoginWithLine(9980),
    LoginWithNXJapan(9981),
    LoginWithApple(9982),
    LoginWithNXArena(9983),
    LoginWithVKontakte(9984),
    LoginWithGameCenter(9985),
    LoginWithNXNet(9987),
    LoginWithPlayPark(9988),
    LoginWithMapleId(9989),
    LoginWithNXOneId(9990),
    LoginWithNaver(9991),
    LoginWithTwitter(9992),
    LoginWithEmail(9993),
    LoginWithNaverChannel(9995),
    LoginWithKakao(9996),
    LoginWithGoogleSignIn(9997),
    LoginWithFB(9998),
    LoginWithGuest(9999),
    /**
     * GetLoginType (10000) comes just after the login block, and no converter here returns it.
     */
    GetLoginType(10000),

    /**
     * Codes from 20000 up form the last blocks, at 20000, 20100 and 20200; the values between them
     * resolve to UNKNOWN_RequestTag.
     */
    BillingPayment(20000),
    BillingFinish(20001),
    BillingRestore(20002),
    BillingRequestProduct(20003),
    BillingCheckPurchasableItem(20004),

    BillingStoreFetchPromotionOrder(20100),
    BillingStoreUpdatePromotionOrder(20101),
    BillingStoreFetchPromotionVisibility(20102),
    BillingStoreUpdatePromotionVisibility(20103),

    BillingStorePreOrderReward(20200);

    /**
     * The code is set once by the constructor. Every declared code is distinct; if two constants
     * ever shared a code, the lookup would always return the one declared first.
     */
    private int value;
    NXToyRequestTag(int value) { this.value = value; }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals
     * requestTag, otherwise UNKNOWN_RequestTag. For example, 87 and -1 both yield
     * UNKNOWN_RequestTag (1004). Each call walks the whole array in the worst case.
     */
    public static NXToyRequestTag convertIntRequestTagToEnumRequestTag(int requestTag){
        NXToyRequestTag result = UNKNOWN_RequestTag;
        NXToyRequestTag tempRequestTag[] = values();

        for(int i=0; i<tempRequestTag.length; i++){
            if(tempRequestTag[i].Compare(requestTag)){
                result = tempRequestTag[i];
                break;
            }
        }

        return result;
    }

    /**
     * Returns an int code, not a constant. The login type is first resolved to an NXToyLoginType,
     * and each of the 19 mapped types gives its LoginWith* code; for example 110 gives 9982.
     * LoginTypeAmazon, LoginTypeDefault, LoginTypeNotLogined and every unknown int reach the
     * default and give 9999, the guest code, so the result alone does not tell an unmapped type
     * from a guest login.
     */
    public static int convertLoginTypeToRequestTag(int loginType){

        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch(type) {
            case LoginTypeFaceBook:
                return LoginWithFB.getValue();
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeGuest:
                return LoginWithGuest.getValue();
            // LoginTypeNXCom maps to code 0, so a zero result is a real mapping and not an error
            // value.
            case LoginTypeNXCom:
                return LoginWithNX.getValue();
            case LoginTypeKakao:
                return LoginWithKakao.getValue();
            case LoginTypeEmail:
                return LoginWithEmail.getValue();
            case LoginTypeTwitter:
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver:
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId:
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId:
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark:
                return LoginWithPlayPark.getValue();
            case LoginTypeNXNet:
                return LoginWithNXNet.getValue();
            case LoginTypeGameCenter:
                return LoginWithGameCenter.getValue();
            case LoginTypeVKontakte:
                return LoginWithVKontakte.getValue();
            case LoginTypeNXArena:
                return LoginWithNXArena.getValue();
            case LoginTypeApple:
                return LoginWithApple.getValue();
            case LoginTypeNXJapan:
                return LoginWithNXJapan.getValue();
            case LoginTypeLine:
                return LoginWithLine.getValue();
            default:
                return LoginWithGuest.getValue();
        }
    }

    /**
     * Matches convertLoginTypeToRequestTag case for case, default included; for example, 103 gives
     * 9997 and 2 gives 9999 from both. A change to one switch needs the same change in the other
     * and in getTypeFromLoginType.
     */
    public static int getCodeFromLoginType(int loginType){

        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (type) {
            case LoginTypeFaceBook:
                return LoginWithFB.getValue();
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeGuest:
                return LoginWithGuest.getValue();
            case LoginTypeNXCom:
                return LoginWithNX.getValue();
            case LoginTypeKakao:
                return LoginWithKakao.getValue();
            case LoginTypeEmail:
                return LoginWithEmail.getValue();
            case LoginTypeTwitter:
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver:
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId:
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId:
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark:
                return LoginWithPlayPark.getValue();
            case LoginTypeNXNet:
                return LoginWithNXNet.getValue();
            case LoginTypeGameCenter:
                return LoginWithGameCenter.getValue();
            case LoginTypeVKontakte:
                return LoginWithVKontakte.getValue();
            case LoginTypeNXArena:
                return LoginWithNXArena.getValue();
            case LoginTypeApple:
                return LoginWithApple.getValue();
            case LoginTypeNXJapan:
                return LoginWithNXJapan.getValue();
            case LoginTypeLine:
                return LoginWithLine.getValue();
            default:
                return LoginWithGuest.getValue();
        }
    }

    /**
     * Only three login types have a disconnect code here: 101 gives 7051, 102 gives 7052 and 9005
     * gives 7054. Every other input, including 103 and unknown ints, returns -1, and no constant
     * uses -1 as its code, so callers can test for it.
     */
    public static int getSNSDisconnectCodeFromSnsType(int snsType){

        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);

        switch (type) {
            case LoginTypeFaceBook:
                return SNSDisconnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSDisconnectWithTwitter.getValue();
            case LoginTypeAmazon:
                return SNSDisconnectWithAmazon.getValue();
            default:
                return -1;
        }
    }

    /**
     * Makes the same three-way choice as getSNSDisconnectCodeFromSnsType but returns 7001, 7002 or
     * 7004, and -1 for any other type. SNSConnect (7000) and SNSConnectWithGPlus (7003) are never
     * produced here.
     */
    public static int getSnsConnectCodeFromSnsType(int snsType){

        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);

        switch (type) {
            case LoginTypeFaceBook:
                return SNSConnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSConnectWithTwitter.getValue();
            case LoginTypeAmazon:
                return SNSConnectWithAmazon.getValue();
            default:
                return -1;
        }
    }

    /**
     * Returns 7100, 7101 or 7103 for 101, 102 or 9005, and -1 for any other input.
     * SNSGetUserInfoWithGPlus (7102) cannot be reached from a login type here.
     */
    public static int getSnsUserInfoCodeFromSnsType(int snsType){

        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);

        switch (type) {
            case LoginTypeFaceBook:
                return SNSGetUserInfoWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSGetUserInfoWithTwitter.getValue();
            case LoginTypeAmazon:
                return SNSGetUserInfoWithAmazon.getValue();
            default:
                return -1;
        }
    }

    /**
     * Returns the constant rather than its code, with the same 19 cases as
     * convertLoginTypeToRequestTag and LoginWithGuest for everything else, so the result is never
     * null and never UNKNOWN_RequestTag. As a round trip, 110 gives LoginWithApple, and
     * NXToyLoginType.getLoginTypeFromType(LoginWithApple) gives 110 again.
     */
    public static NXToyRequestTag getTypeFromLoginType(int loginType){

        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (type) {
            case LoginTypeFaceBook:
                return LoginWithFB;
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn;
            case LoginTypeGuest:
                return LoginWithGuest;
            case LoginTypeNXCom:
                return LoginWithNX;
            case LoginTypeKakao:
                return LoginWithKakao;
            case LoginTypeEmail:
                return LoginWithEmail;
            case LoginTypeTwitter:
                return LoginWithTwitter;
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel;
            case LoginTypeNaver:
                return LoginWithNaver;
            case LoginTypeNXOneId:
                return LoginWithNXOneId;
            case LoginTypeMapleId:
                return LoginWithMapleId;
            case LoginTypePlayPark:
                return LoginWithPlayPark;
            case LoginTypeNXNet:
                return LoginWithNXNet;
            case LoginTypeGameCenter:
                return LoginWithGameCenter;
            case LoginTypeVKontakte:
                return LoginWithVKontakte;
            case LoginTypeNXArena:
                return LoginWithNXArena;
            case LoginTypeApple:
                return LoginWithApple;
            case LoginTypeNXJapan:
                return LoginWithNXJapan;
            case LoginTypeLine:
                return LoginWithLine;
            default:
                return LoginWithGuest;
        }
    }

    /**
     * Plain int equality against this constant's code; the int-to-constant scan uses it.
     */
    public boolean Compare(int code){
        return (this.value == code);
    }


    public int getValue() {
        return value;
    }
}
