/*
 * Holds a login type list and three tri-state int options (NotInitialized -1, Disabled 0, Enabled
 * 1). The public methods show these options as booleans, while the package-private int getters let
 * NPOptionManager tell "not set" apart. The boolean setters only write Enabled or Disabled, so
 * NotInitialized comes only from the constructors, or from the int values passed to the
 * three-argument one.
 */
package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import java.util.List;

public class NPOptions {
    /**
     * May be null; NPOptionManager then leaves the stored login types alone.
     */
    private List<Integer> defaultLoginTypeList;
    /**
     * Holds one of the GoogleSignInInsteadOfGcidLoginOption ints.
     */
    private int googleSignInInsteadOfGcidLogin; // NXPGoogleSignInInsteadOfGcidLogin 사용 설정하기
    private int useNgsm;
    private int useNexonCI;

    /**
     * List null and all three options NotInitialized, so saving it writes nothing.
     */
    public NPOptions() {
        this(null);
    }

    public List<Integer> getLoginTypeList() {
        return defaultLoginTypeList;
    }

    public void setLoginTypeList(List<Integer> loginTypeList) {
        this.defaultLoginTypeList = loginTypeList;
    }


    /**
     * NotInitialized reads as false here.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public boolean isNgsmEnabled() {
        return useNgsm == NgsmOption.Enabled;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setNgsmEnabled(boolean ngsmEnabled) {
        if(ngsmEnabled == true)
        {
            this.useNgsm = NgsmOption.Enabled;
        }
        else
        {
            this.useNgsm = NgsmOption.Disabled;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
    }

    public void setGoogleSignInInsteadOfGcidLogin(boolean googleSignInInsteadOfGcidLogin) {
        if(googleSignInInsteadOfGcidLogin == true)
        {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Enabled;
        }
        else
        {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Disabled;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * Has no enum constants (the lone semicolon); it only groups the int constants.
     */
    public enum NgsmOption
    {
        ;
        public static final int NotInitialized = -1;
        public static final int Disabled = 0;
        public static final int Enabled = 1;
    }

    public enum GoogleSignInInsteadOfGcidLoginOption
    {
        ;
        public static final int NotInitialized = -1;
        public static final int Disabled = 0;
        public static final int Enabled = 1;
    }

    public NPOptions(List<Integer> loginTypeList) {
        this.defaultLoginTypeList = loginTypeList;
        this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.NotInitialized;
        this.useNgsm = NgsmOption.NotInitialized;
        this.useNexonCI = NexonCIOption.NotInitialized;
    }

    /**
     * The ints are stored as given, without checking that they are one of the three constants.
     */
    public NPOptions(List<Integer> loginTypeList, int googleSignInInsteadOfGcidLogin, int ngsmEnabled) {
        this.defaultLoginTypeList = loginTypeList;
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLogin;
        this.useNgsm = ngsmEnabled;
        this.useNexonCI = NexonCIOption.NotInitialized;
    }

    public enum NexonCIOption
    {
        ;
        public static final int NotInitialized = -1;
        public static final int Disabled = 0;
        public static final int Enabled = 1;
    }

    /**
     * Unlike the other two boolean getters, this returns true for everything except Disabled, so a
     * NotInitialized value (-1) reads as true.
     */
    public boolean useNexonCI()
    {
        if(useNexonCI != NexonCIOption.Disabled){
            return true;
        }
        return false;
    }

    public void setUseNexonCI(boolean useNexonCI)
    {
        if(useNexonCI == true)
        {
            this.useNexonCI = NexonCIOption.Enabled;
        }
        else
        {
            this.useNexonCI = NexonCIOption.Disabled;
        }
    }

    /**
     * The raw ints below let NPOptionManager skip options still at NotInitialized.
     */
    int getGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin;
    }

    int getNgsmEnabled() {
        return useNgsm;
    }

    int getUseNexonCI() {
        return useNexonCI;
    }
}
