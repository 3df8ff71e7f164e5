/*
 * Read-only data: no constructor or setter fills it here, and V2 settings send only its key and
 * enabled flag.
 */
package kr.co.callalin.npaccount.push;

/**
 * One push policy of the game: its key, its name and whether it is on.
 */
public class NXPPushPolicy {
    private String key;
    private String name;
    private boolean enabled;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
