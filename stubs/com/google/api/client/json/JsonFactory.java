// Stand-in for the Google HTTP Client's JsonFactory: only the type the Drive stand-in's builder takes.
package com.google.api.client.json;

public abstract class JsonFactory {
}
