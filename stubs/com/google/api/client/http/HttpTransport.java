// Stand-in for the Google HTTP Client's HttpTransport (com.google.http-client): only the type the
// Drive stand-in's builder takes. No request is ever sent through it.
package com.google.api.client.http;

public abstract class HttpTransport {
}
