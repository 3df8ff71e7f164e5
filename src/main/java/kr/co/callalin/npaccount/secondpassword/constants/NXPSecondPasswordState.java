/*
 * Maps the integer second-password status codes 0 to 4, as held in the authStatus fields of the
 * result classes, to named constants, and back again through getValue and getStateByCode.
 */
package kr.co.callalin.npaccount.secondpassword.constants;

public enum NXPSecondPasswordState
{

    Unregistered(0, "Unregistered"),        // 2차 비밀번호 등록 안함
    Reset(1, "Reset"),              // 2차 비밀번호 초기화
    Processing(2, "Processing"),            // 승인 중
    Registered(3, "Registered"),            // 승인 됨
    Locked(4, "Locked");          // 2차 비밀번호를 잠금

    private int state;
    private String stateDescription;

    /**
     * The first argument becomes the code returned by getValue, and the description is kept for
     * getStateDescription.
     */
    private NXPSecondPasswordState(int oneTimePassToCertification, String description)
    {
        this.state = oneTimePassToCertification;
        this.stateDescription = description;
    }

    /**
     * Any code other than 1 to 4 falls through to Unregistered, so 0, -1 and 9 all give
     * Unregistered, and getStateByCode(s.getValue()) gives back s for each constant.
     */
    public static NXPSecondPasswordState getStateByCode(int code)
    {
        switch (code)
        {
            case 1 :
                return NXPSecondPasswordState.Reset;
            case 2 :
                return NXPSecondPasswordState.Processing;
            case 3 :
                return NXPSecondPasswordState.Registered;
            case 4 :
                return NXPSecondPasswordState.Locked;
            default :
                return NXPSecondPasswordState.Unregistered;
        }
    }

    public String getStateDescription()
    {
        return stateDescription;
    }

    public int getValue()
    {
        return state;
    }

}
