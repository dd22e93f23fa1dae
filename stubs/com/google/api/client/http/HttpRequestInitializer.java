// Stand-in for the Google HTTP Client's HttpRequestInitializer: the type of the credential handed to
// the Drive stand-in's builder.
package com.google.api.client.http;

/**
 * Has no initialize method, unlike the real interface.
 */
public interface HttpRequestInitializer {
}
