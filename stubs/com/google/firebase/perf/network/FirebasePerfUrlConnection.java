// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (not served on Maven
// Central). It measures nothing: the connection is handed back as it is.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static URLConnection instrument(URLConnection connection) throws IOException {
        return connection;
    }
}
