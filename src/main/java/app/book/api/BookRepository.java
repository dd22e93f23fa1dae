package app.book.api;

import app.book.api.model.Data;

import java.io.InputStream;

public interface BookRepository {

  Data getData();

  /**
   * Returns an open stream, which the caller must close.
   */
  InputStream openStream(String fileName);
}
