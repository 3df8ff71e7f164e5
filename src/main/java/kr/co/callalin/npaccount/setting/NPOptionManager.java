/*
 * Singleton that moves NPOptions values into and out of the common preference store. setOptions
 * writes each option only when it carries a value, and getOptions rebuilds an NPOptions from
 * whatever is stored. Both methods and instance creation share the class lock. When the
 * finalizer's finalize runs it drops the instance, so the next getInstance builds a fresh one.
 */
package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NPOptionManager {

    private static NPOptionManager instance = null;
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            NPOptionManager.instance = null;
        }
    };

    public static NPOptionManager getInstance() {
        if (instance == null) {
            synchronized (NPOptionManager.class) {
                if (instance == null) {
                    instance = new NPOptionManager();
                }
            }
        }

        return instance;
    }

    private NPOptionManager() {
    }

    /**
     * Stores only the entries that NXToyLoginType accepts, as a set, so duplicates collapse and
     * order is not kept. For [a, bogus, a] only {a} is saved. If no entry is valid, nothing is
     * written and the stored list stays. The exception is a list holding just the default type: it
     * still writes the valid subset, which may be empty.
     */
    private void saveDefaultLoginTypes(@NonNull NPOptions options) {
        List<Integer> memberships = options.getLoginTypeList();
        // A null or empty list leaves the stored value untouched.
        if (memberships != null && !memberships.isEmpty()) {
            Set<Integer> activeMemberships = new HashSet<Integer>();
            boolean needSave = false;

            if (memberships.size() == 1 && memberships.get(0) == NXToyLoginType.LoginTypeDefault.getValue()) {
                // reset
                ToyLog.d("NPOption's membership should be reset");
                needSave = true;
            }

            for (Integer item : memberships) {
                if (NXToyLoginType.isValidLoginType(item)) {
                    activeMemberships.add(item);
                    needSave = true;
                }
            }

            if (needSave == false) {
                // Do not save
                return;
            }

            ToyLog.d("valid membershipList:" + activeMemberships);

            NXToyCommonPreferenceController.getInstance().setOptionUseMemberships(NXJsonUtil.toJsonString(activeMemberships));
        } else {
            ToyLog.d("memberships size is 0");
        }
    }

    /**
     * NotInitialized means "not set by the caller", so the stored value is kept; the same rule
     * applies to the next two savers.
     */
    private void saveGoogleSignInInsteadOfGcidLogin(NPOptions options) {
        int useGoogleSignInInsteadOfGcidLogin = options.getGoogleSignInInsteadOfGcidLogin();
        if (useGoogleSignInInsteadOfGcidLogin != NPOptions.GoogleSignInInsteadOfGcidLoginOption.NotInitialized) {
            NXToyCommonPreferenceController.getInstance().setGoogleSignInInsteadOfGcidLogin(useGoogleSignInInsteadOfGcidLogin);
        }
    }

    private void saveUseNexonCI(NPOptions options) {
        int useNexonCI = options.getUseNexonCI();
        if (useNexonCI != NPOptions.NexonCIOption.NotInitialized) {
            NXToyCommonPreferenceController.getInstance().setUseNexonCI(useNexonCI);
        }
    }

    private void saveUseNgsm(NPOptions options) {
        int useNgsm = options.getNgsmEnabled();
        if (useNgsm != NPOptions.NgsmOption.NotInitialized) {
            NXToyCommonPreferenceController.getInstance().setUseNgsm(useNgsm);
        }
    }

    /**
     * Stored ints become booleans, so anything but Enabled, including a never-written
     * NotInitialized (-1), comes back as Disabled (0). After a round trip none of the three
     * options can be NotInitialized any more.
     */
    @NonNull
    public NPOptions getOptions() {
        synchronized (NPOptionManager.class) {
            NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
            // Stored as a JSON set, read back as a LinkedList.
            List<Integer> memberships = (List<Integer>) NXJsonUtil.fromObject(preference.getOptionUseMemberships(), new TypeToken<LinkedList<Integer>>() {
            }.getType());

            int googleSignInOption = preference.getGoogleSignInInsteadOfGcidLogin();
            int useNgsm = preference.getUseNgsm();
            int useNexonCI = preference.getUseNexonCI();

            NPOptions options = new NPOptions(memberships);
            options.setGoogleSignInInsteadOfGcidLogin(googleSignInOption == NPOptions.GoogleSignInInsteadOfGcidLoginOption.Enabled);
            options.setNgsmEnabled(useNgsm == NPOptions.NgsmOption.Enabled);
            options.setUseNexonCI(useNexonCI == NPOptions.NexonCIOption.Enabled);

            return options;
        }
    }

    /**
     * A null argument is logged and ignored; nothing is written.
     */
    public void setOptions(NPOptions options) {
        synchronized (NPOptionManager.class) {
            if (options == null) {
                ToyLog.d("setOptions param is null");
                return;
            }
            ToyLog.d("setOptions params:" + options);

            saveDefaultLoginTypes(options);
            saveGoogleSignInInsteadOfGcidLogin(options);
            saveUseNgsm(options);
            saveUseNexonCI(options);
        }
    }
}
