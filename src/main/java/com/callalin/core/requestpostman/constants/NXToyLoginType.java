/*
 * Gives each sign-in method a fixed int value and converts between those values, the constants of
 * this enum and the request codes of NXToyRequestTag. Every lookup from an int goes through
 * convertIntLoginTypeToEnumLoginType, and isValidLoginType and the converters in NXToyRequestTag
 * all reuse it, so any unmatched int becomes LoginTypeNotLogined. getLoginTypeFromType takes a tag
 * constant and getLoginTypeFromTypeCode takes a tag's int code; both return a login-type int, not
 * a constant.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),
    LoginTypeNXCom(1),
    LoginTypeNaverChannel(3),
    LoginTypeEmail(4),
    LoginTypeNXOneId(6),
    LoginTypeMapleId(7),
    LoginTypeNXNet(8),
    LoginTypeNXJapan(9),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypeApple(110),

    LoginTypeKakao(9001),
    LoginTypePlayPark(9002),
    LoginTypeLine(9003),
    LoginTypeVKontakte(9004),
    LoginTypeAmazon(9005),

    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999);

    /**
     * Set once per constant by the constructor; the declared values are all distinct, so at most
     * one constant matches any int.
     */
    private int value;
    NXToyLoginType(int value) { this.value = value; }

    /**
     * Scans values() in declaration order and returns the first constant whose value equals
     * loginType. Any int with no match, such as 2 or 9006, yields LoginTypeNotLogined, the same
     * result as passing -1.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginType){

        NXToyLoginType result = LoginTypeNotLogined;
        NXToyLoginType tempLoginType[] = values();

        for(int i=0; i<tempLoginType.length; i++){
            if(tempLoginType[i].Compare(loginType)){
                result = tempLoginType[i];
                break;
            }
        }

        return result;
    }

    /**
     * Switching on a null tag throws NullPointerException. Any tag without a case here, such as
     * Login (9000) or GetTerms, falls to the default and yields 9999, the guest value, so the
     * result never signals an unmapped tag.
     */
    public static int getLoginTypeFromType(NXToyRequestTag type) {

        switch (type) {
            case LoginWithFB:
                return LoginTypeFaceBook.getValue();
            case LoginWithGoogleSignIn:
                return LoginTypeGoogle.getValue();
            case LoginWithGuest:
                return LoginTypeGuest.getValue();
            case LoginWithNX:
                return LoginTypeNXCom.getValue();
            case LoginWithKakao:
                return LoginTypeKakao.getValue();
            case LoginWithEmail:
                return LoginTypeEmail.getValue();
            case LoginWithTwitter:
                return LoginTypeTwitter.getValue();
            case LoginWithNaverChannel:
                return LoginTypeNaverChannel.getValue();
            case LoginWithNaver:
                return LoginTypeNaver.getValue();
            case LoginWithNXOneId:
                return LoginTypeNXOneId.getValue();
            case LoginWithMapleId:
                return LoginTypeMapleId.getValue();
            case LoginWithPlayPark:
                return LoginTypePlayPark.getValue();
            case LoginWithNXNet:
                return LoginTypeNXNet.getValue();
            case LoginWithGameCenter:
                return LoginTypeGameCenter.getValue();
            case LoginWithVKontakte:
                return LoginTypeVKontakte.getValue();
            case LoginWithNXArena:
                return LoginTypeNXArena.getValue();
            case LoginWithApple:
                return LoginTypeApple.getValue();
            case LoginWithNXJapan:
                return LoginTypeNXJapan.getValue();
            case LoginWithLine:
                return LoginTypeLine.getValue();
            default:
                return LoginTypeGuest.getValue();
        }
    }

    /**
     * typeCode is an NXToyRequestTag code, mostly the LoginWith* codes 9980 to 9999, not a
     * login-type value. The two number spaces overlap: 9998 here yields 101 (LoginTypeFaceBook),
     * although 9998 is also LoginTypeGameCenter's own value. Unlisted codes, including 9986, 9994
     * and LoginWithNX's code 0, return -1.
     */
    public static int getLoginTypeFromTypeCode(int typeCode) {

        switch(typeCode){
            case 9998:
                return LoginTypeFaceBook.getValue();
            case 9997:
                return LoginTypeGoogle.getValue();
            case 9999:
                return LoginTypeGuest.getValue();
            case 9996:
                return LoginTypeKakao.getValue();
            case 9993:
                return LoginTypeEmail.getValue();
            case 9992:
                return LoginTypeTwitter.getValue();
            case 9995:
                return LoginTypeNaverChannel.getValue();
            case 9991:
                return LoginTypeNaver.getValue();
            case 9990:
                return LoginTypeNXOneId.getValue();
            case 9989:
                return LoginTypeMapleId.getValue();
            case 9988:
                return LoginTypePlayPark.getValue();
            case 9987:
                return LoginTypeNXNet.getValue();
            case 9985:
                return LoginTypeGameCenter.getValue();
            case 9984:
                return LoginTypeVKontakte.getValue();
            case 9983:
                return LoginTypeNXArena.getValue();
            case 9982:
                return LoginTypeApple.getValue();
            case 9981:
                return LoginTypeNXJapan.getValue();
            case 9980:
                return LoginTypeLine.getValue();
            default:
                return LoginTypeNotLogined.getValue();
        }
    }

    /**
     * Converts first, so unknown ints become LoginTypeNotLogined and return false.
     * LoginTypeDefault and LoginTypeAmazon have no case here and also return false; for example
     * 9005 gives false while 9999 gives true.
     */
    public static boolean isValidLoginType(int loginType){
        NXToyLoginType type = convertIntLoginTypeToEnumLoginType(loginType);

        switch(type) {
            case LoginTypeNXCom:
            case LoginTypeNaverChannel:
            case LoginTypeEmail:
            case LoginTypeNXOneId:
            case LoginTypeMapleId:
            case LoginTypeNXNet:

            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeGoogle:
            case LoginTypeNaver:

            case LoginTypeKakao:
            case LoginTypePlayPark:

            case LoginTypeGameCenter:
            case LoginTypeGuest:
            case LoginTypeVKontakte:
            case LoginTypeNXArena:
            case LoginTypeApple:
            case LoginTypeNXJapan:
            case LoginTypeLine:
                return true;
        }
        return false;
    }

    /**
     * Plain int equality against this constant's value; the int-to-constant scan uses it.
     */
    public boolean Compare(int code){
        return (this.value == code);
    }


    public int getValue() {
        return value;
    }
}
