// Stand-in for the Google HTTP Client's NetHttpTransport: a transport object the Drive stand-in
// accepts; it opens no connection.
package com.google.api.client.http.javanet;

import com.google.api.client.http.HttpTransport;

public class NetHttpTransport extends HttpTransport {
    public NetHttpTransport() {
    }
}
