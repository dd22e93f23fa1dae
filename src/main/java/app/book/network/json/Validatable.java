/*
 * Checked by ItemTypeAdapter after parsing; returning false makes the read fail.
 */
package app.book.network.json;

public interface Validatable {

  boolean isValid();
}
