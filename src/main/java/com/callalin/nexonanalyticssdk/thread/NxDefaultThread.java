/*
 * Thread subclass that only passes its name to Thread, so the SDK's threads can be told apart by
 * name.
 */
package com.callalin.nexonanalyticssdk.thread;

/**
 * Base of the SDK's own named threads.
 */
public class NxDefaultThread extends Thread {
    public NxDefaultThread(String name) {
        super(name);
    }
}
