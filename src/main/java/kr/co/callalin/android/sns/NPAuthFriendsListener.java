/*
 * Callback for one page of friends; the providers here pass null friends when they fail.
 */
package kr.co.callalin.android.sns;

import java.util.List;

/**
 * One page of an SNS provider's friends: isMoreFriends tells whether another page follows.
 */
public interface NPAuthFriendsListener {
    void onResult(int errorCode, String errorText, boolean isMoreFriends, List<NPAuthUser> friends);
}
