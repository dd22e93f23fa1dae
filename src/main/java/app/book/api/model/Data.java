/*
 * Gson model wrapping the list of strings stored under the JSON key "gatha"; BookRepositoryImpl
 * also builds one with an empty list as its fallback result. It implements Validatable so that
 * ItemTypeAdapter accepts it after parsing.
 */
package app.book.api.model;

import app.book.network.json.Validatable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Data implements Validatable {
  @Expose
  @SerializedName(
          value = "gatha"
  )
  private final List<String> verses;

  public final List<String> getVerses() {
    return this.verses;
  }

  public Data(List<String> verses) {
    this.verses = verses;
  }

  public String toString() {
    return "Data(data=" + this.verses + ")";
  }

  public int hashCode() {
    List<String> list = this.verses;
    // The field stays null if the key is absent, so the hash falls back to 0.
    return list != null ? list.hashCode() : 0;
  }

  public boolean equals(Object that) {
    if (this != that) {
      if (that instanceof Data) {
        Data other = (Data)that;
        if (Intrinsics.areEqual(this.verses, other.verses)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Always true, so validation never rejects a Data.
   */
  public boolean isValid() {
    return true;
  }
}
