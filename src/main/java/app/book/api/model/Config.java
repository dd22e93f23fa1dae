/*
 * Gson model for a configuration document: a list of MetaData under the key "books" and a version
 * string under "v". @Expose marks the fields for Gson instances built with
 * excludeFieldsWithoutExposeAnnotation, as ApiClient's is. Equality, hashing and toString cover
 * both fields, with null treated as equal to null.
 */
package app.book.api.model;

import app.book.network.json.Validatable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Config implements Validatable {
  @Expose
  @SerializedName(
          value = "books"
  )
  private final List<MetaData> bookMetas;
  @Expose
  @SerializedName(
          value = "v"
  )
  private final String version;

  public final List<MetaData> getBookMetas() {
    return this.bookMetas;
  }

  public Config(List<MetaData> bookMetas, String version) {
    this.bookMetas = bookMetas;
    this.version = version;
  }

  public String toString() {
    return "Config(bookMeta=" + this.bookMetas + ", version=" + this.version + ")";
  }

  public int hashCode() {
    List<MetaData> metas = this.bookMetas;
    // Null fields contribute 0; with both fields null the hash is 0 * 31 + 0 = 0.
    int result = (metas != null ? metas.hashCode() : 0) * 31;
    String text = this.version;
    return result + (text != null ? text.hashCode() : 0);
  }

  public boolean equals(Object that) {
    if (this != that) {
      if (that instanceof Config) {
        Config other = (Config)that;
        if (Intrinsics.areEqual(this.bookMetas, other.bookMetas) && Intrinsics.areEqual(this.version, other.version)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Always true, so ItemTypeAdapter's validation never rejects a Config.
   */
  public boolean isValid() {
    return true;
  }
}
