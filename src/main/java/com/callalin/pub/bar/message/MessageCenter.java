/*
 * Records notification messages in one shared list, guarded by the instance lock, until clear
 * empties it.
 */
package com.callalin.pub.bar.message;

import java.util.ArrayList;
import java.util.List;

/** The patcher's notification messages (title and text), kept in the order they were shown. */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();

    /**
     * Each entry is a two-element array: the title first, then the text.
     */
    private final List<String[]> messages = new ArrayList<>();

    public static MessageCenter getInstance() {
        return instance;
    }

    public synchronized void addMessage(String title, String message) {
        messages.add(new String[] { title, message });
    }

    public synchronized void clear() {
        messages.clear();
    }
}
