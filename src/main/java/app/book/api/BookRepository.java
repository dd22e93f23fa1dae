/*
 * Blocking access contract: parsed Data, or a raw byte stream for a URL.
 */
package app.book.api;

import app.book.api.model.Data;

import java.io.IOException;
import java.io.InputStream;

public interface BookRepository {

  Data getData() throws IOException;

  InputStream openStream(String url) throws IOException;
}
