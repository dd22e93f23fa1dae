// Stand-in for the Google HTTP Client's GsonFactory (google-http-client-gson): a JSON factory object
// the Drive stand-in accepts; nothing is parsed through it.
package com.google.api.client.json.gson;

import com.google.api.client.json.JsonFactory;

public class GsonFactory extends JsonFactory {
    public GsonFactory() {
    }
}
