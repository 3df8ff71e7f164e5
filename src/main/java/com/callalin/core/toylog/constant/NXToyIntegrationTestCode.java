/*
 * Test codes that ToyLog.it attaches to a log entry, each holding the function-name string that
 * getName hands to the loggers. Every constant's string is the same as its own name, except that
 * getName reports NotDefine as an empty string. Declaration order sets ordinal() and the order of
 * values(), so inserting a constant shifts the ordinals of every constant after it. The text that
 * gets logged does not depend on the ordinal.
 */
package com.callalin.core.toylog.constant;

public enum NXToyIntegrationTestCode {
    
    /**
     * The default code used by every plain ToyLog level method. getName maps it to "", which
     * leaves the test-code field of those entries empty.
     */
    NotDefine("NotDefine"),
    
    /**
     * The logged text comes from the string literal, not the constant name. Renaming a constant
     * without changing its literal therefore keeps the old text in logs. For example,
     * GetManifestOrPlist logs as "GetManifestOrPlist".
     */
    GetManifestOrPlist("GetManifestOrPlist"),
    ActivateToy("ActivateToy"),
    ActivateDaum("ActivateDaum"),
    ActivateFacebook("ActivateFacebook"),
    ActivateTwitter("ActivateTwitter"),
    ActivateGoogleSignIn("ActivateGoogleSignIn"),
    ActivateNaverLogin("ActivateNaverLogin"),
    ActivateVkontakte("ActivateVkontakte"),
    ActivateLine("ActivateLine"),
    EnterToy("EnterToy"),
    Maintenance("Maintenance"),
    UseNGSM("UseNGSM"),
    EnterToyCallback("EnterToyCallback"),
    GetUserInfo("GetUserInfo"),
    GetUserInfoCallback("GetUserInfoCallback"),
    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),
    SetNPOption("SetNPOption"),
    GetLocale("GetLocale"),
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    LoadLocatedCountry("LoadLocatedCountry"),
    SetLocale("SetLocale"),
    SetCountry("SetCountry"),

    /**
     * Blank lines only group the constants for reading and have no effect on the enum. Each
     * constant is still built by the same constructor, in declaration order, when the enum class
     * is first initialized.
     */
    LoginBySelector("LoginBySelector"),
    LoginByType("LoginByType"),
    Logout("Logout"),
    LogoutUser("LogoutUser"),
    UnregisterAccount("UnregisterAccount"),
    UnregisterAccountCallback("UnregisterAccountCallback"),
    ShowAccount("ShowAccount"),
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),
    ChangeAccount("ChangeAccount"),
    AlertGuestAccount("AlertGuestAccount"),
    UseTPA("UseTPA"),
    RestoreAccount("RestoreAccount"),
    LoginCallback("LoginCallback"),
    ShowTerms("ShowTerms"),
    DismissAgreeToTerms("DismissAgreeToTerms"),
    BackupGuestData("BackupGuestData"),
    RestoreGuestData("RestoreGuestData"),
    ShowSecondPassword("ShowSecondPassword"),
    ShowSecondPasswordCallback("ShowSecondPasswordCallback"),
    
    GetBanner("GetBanner"),
    ShowBanner("ShowBanner"),
    ShowBannerCallback("ShowBannerCallback"),
    
    GetPromotionBanner("GetPromotionBanner"),
    GetPromotionBannerCallback("GetPromotionBannerCallback"),
    ShowPromotionBanner("ShowPromotionBanner"),
    ShowPromotionBannerCallback("ShowPromotionBannerCallback"),
    
    ShowEndingBanner("ShowEndingBanner"),
    
    ShowToday("ShowToday"),
    UseADID("UseADID"),
    ShareToSNS("ShareToSNS"),
    ShowOfferwall("ShowOfferwall"),
    
    SetPushVersion("SetPushVersion"),
    RegisterPushToken("RegisterPushToken"),
    ReceivePushNotification("ReceivePushNotification"),
    DispatchLocalNotification("DispatchLocalNotification"),
    CancelLocalNotification("CancelLocalNotification"),
    CancelAllLocalNotification("CancelAllLocalNotification"),
    
    ShowBasePlate("ShowBasePlate"),
    ShowNotice("ShowNotice"),
    ShowFAQ("ShowFAQ"),
    ShowHelpCenter("ShowHelpCenter"),
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),
    ShowWebView("ShowWebView"),
    ShowForum("ShowForum"),
    ShowEve("ShowEve"),
    
    InitializeMailbox("InitializeMailbox"),
    QueryMailbox("QueryMailbox"),
    QueryNextMailbox("QueryNextMailbox"),
    CheckMailbox("CheckMailbox"),
    ChangeCharacterLinkedMailbox("ChangeCharacterLinkedMailbox"),
    GetMailboxSettingInfo("GetMailboxSettingInfo"),
    
    ShowSettlementFund("ShowSettlementFund"),
    
    GetPushPolicy("GetPushPolicy"),
    SetPushPolicy("SetPushPolicy"),
    ShowPushPolicyMenu("ShowPushPolicyMenu"),
    
    ConnectSNS("ConnectSNS"),
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    GetSNSTokenList("GetSNSTokenList"),
    GetSNSUserInfo("GetSNSUserInfo"),
    GetSNSFriendList("GetSNSFriendList"),
    DisconnectSNS("DisconnectSNS"),
    
    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),
    ShowWebShop("ShowWebShop"),
    HandleURLForWebShop("HandleURLForWebShop"),
    UseOneStore("UseOneStore"),
    
    ConnectGamePlatform("ConnectGamePlatform"),
    DisconnectGamePlatform("DisconnectGamePlatform"),
    LogoutGamePlatform("LogoutGamePlatform"),
    IsEnableGamePlatform("IsEnableGamePlatform"),
    
    ShowLeaderBoard("ShowLeaderBoard"),
    ShowAllLeaderBoard("ShowAllLeaderBoard"),
    SubmitScore("SubmitScore"),
    LoadCurrentPlayerLeaderboardScore("LoadCurrentPlayerLeaderboardScore"),
    
    ShowAchievement("ShowAchievement"),
    LoadAchievementData("LoadAchievementData"),
    SetStepsAchievementImmediate("SetStepsAchievementImmediate"),
    IncrementAchievementImmediate("IncrementAchievementImmediate"),
    UnlockAchievementImmediate("UnlockAchievementImmediate"),
    
    CaptureScreen("CaptureScreen"),
    GetPlayerStats("GetPlayerStats"),
    
    ShowRuntimePermission("ShowRuntimePermission"),
    
    GetNexonSN("GetNexonSN"),
    /**
     * The last constant ends with the semicolon, so a constant added after it must take over that
     * semicolon.
     */
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel");

    /**
     * Set once per constant by the constructor and never changed afterwards, so getName gives the
     * same result on every call.
     */
    private final String functionName;

    NXToyIntegrationTestCode(String functionName) {
        this.functionName = functionName;
    }
    
    /**
     * Compares with equals against NotDefine's string rather than by identity. Any constant given
     * the literal "NotDefine" would also report "", while GetNexonSN reports "GetNexonSN".
     */
    public String getName() {
        String n = this.functionName;
        if (n.equals(NXToyIntegrationTestCode.NotDefine.functionName)) {
            n = "";
        }
        
        return n;
    }
}
