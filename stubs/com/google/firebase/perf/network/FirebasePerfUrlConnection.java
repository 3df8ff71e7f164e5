// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection, which no registry
// here serves. The real one wraps a connection to time its requests for the Firebase console;
// nothing here reports timings, so the connection is handed back as it is and works unchanged.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
