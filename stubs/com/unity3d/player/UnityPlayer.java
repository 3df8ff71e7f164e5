/*
 * Stand-in (stubs/) for Unity's player, which is not rebuilt here: only the member the SDK's
 * NXPUnity calls. Its presence makes the SDK take the engine paths of a Unity game; the messages
 * that the SDK sends to the game's objects are kept, in order, for the game (or a test) to read.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String[]> sentMessages = new ArrayList<>();

    /** Hands a message to a method of a game object: kept as {gameObject, method, message}. */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        // Unity passes the message on to the named method of the game object; this stub only
        // records it.
        sentMessages.add(new String[]{gameObject, method, message});
    }

    /** The messages sent so far, oldest first; reading them empties the list. */
    public static synchronized List<String[]> takeSentMessages() {
        List<String[]> messages = new ArrayList<>(sentMessages);
        sentMessages.clear();
        return messages;
    }
}
