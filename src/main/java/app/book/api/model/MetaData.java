/*
 * Gson model describing one entry of Config's "books" list: identifiers, display text, a url, a
 * version and several flags and numbers. Every field is a reference type, so a key missing from
 * the JSON leaves null rather than false or 0, and each getter can return null. Equality, hashing
 * and toString cover all eleven fields in declaration order.
 */
package app.book.api.model;

import app.book.network.json.Validatable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class MetaData implements Validatable {
  @Expose
  @SerializedName(
          value = "id"
  )
  private final String id;
  @Expose
  @SerializedName(
          value = "name"
  )
  private final String name;
  @Expose
  @SerializedName(
          value = "icon"
  )
  private final String icon;
  @Expose
  @SerializedName(
          value = "url"
  )
  private final String url;
  /**
   * Boxed Boolean: an absent "offline" key stays null, distinct from false, so callers must decide
   * how to treat null.
   */
  @Expose
  @SerializedName(
          value = "offline"
  )
  private final Boolean offline;

  /**
   * Boxed Integer for the same reason; unboxing a missing "order" throws NullPointerException.
   */
  @Expose
  @SerializedName(
          value = "order"
  )
  private final Integer order;

  /**
   * Reads the short key "v", the same key Config uses for its own version.
   */
  @Expose
  @SerializedName(
          value = "v"
  )
  private final String version;
  @Expose
  @SerializedName(
          value = "hasShlok"
  )
  private final Boolean hasShlok;

  /**
   * The Java name differs from its JSON key "format"; toString prints the Java name.
   */
  @Expose
  @SerializedName(
          value = "format"
  )
  private final String formatter;
  /**
   * Read from the JSON key "update"; null when the key is absent.
   */
  @Expose
  @SerializedName(
          value = "update"
  )
  private final Integer updateType;



  @Expose
  @SerializedName(
          value = "enabled"
  )
  private final Boolean enabled;

  public final String getId() {
    return this.id;
  }

  public final String getName() {
    return this.name;
  }

  public final String getIcon() {
    return this.icon;
  }

  public final String getUrl() {
    return this.url;
  }

  public final Boolean getOffline() {
    return this.offline;
  }

  public final Integer getOrder() {
    return this.order;
  }

  public final String getVersion() {
    return this.version;
  }

  public final Boolean getHasShlok() {
    return this.hasShlok;
  }

  public final String getFormatter() {
    return this.formatter;
  }

  public final Integer getUpdateType() {
    return this.updateType;
  }

  public final Boolean getEnabled() {
    return this.enabled;
  }

  public MetaData(
          String id,
          String name,
          String icon,
          String url,
          Boolean offline,
          Integer order,
          String version,
          Boolean hasShlok,
          String formatter,
          Integer updateType,
          Boolean enabled) {
    this.id = id;
    this.name = name;
    this.icon = icon;
    this.url = url;
    this.offline = offline;
    this.order = order;
    this.version = version;
    this.hasShlok = hasShlok;
    this.formatter = formatter;
    this.updateType = updateType;
    this.enabled = enabled;
  }


  /**
   * Folds fields in declaration order as result = (result + fieldHash) * 31, with null
   * contributing 0 and int overflow simply wrapping; e.g. with only enabled set to Boolean.TRUE,
   * every earlier step stays 0 and the hash is Boolean.TRUE.hashCode(), which is 1231.
   */
  public int hashCode() {
    String text = this.id;
    int result = (text != null ? text.hashCode() : 0) * 31;
    text = this.name;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.icon;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.url;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    Boolean flag = this.offline;
    result = (result + (flag != null ? flag.hashCode() : 0)) * 31;
    Integer number = this.order;
    result = (result + (number != null ? number.hashCode() : 0)) * 31;
    text = this.version;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    flag = this.hasShlok;
    result = (result + (flag != null ? flag.hashCode() : 0)) * 31;
    text = this.formatter;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    number = this.updateType;
    result = (result + (number != null ? number.hashCode() : 0)) * 31;
    flag = this.enabled;
    return result + (flag != null ? flag.hashCode() : 0);
  }

  /**
   * Intrinsics.areEqual is null-aware and uses equals, so two entries that both lack a key match
   * on it, and Integer values compare by value rather than identity.
   */
  public boolean equals(Object that) {
    if (this != that) {
      if (that instanceof MetaData) {
        MetaData other = (MetaData)that;
        if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.icon, other.icon) && Intrinsics.areEqual(this.url, other.url) && Intrinsics.areEqual(this.offline, other.offline) && Intrinsics.areEqual(this.order, other.order) && Intrinsics.areEqual(this.version, other.version) && Intrinsics.areEqual(this.hasShlok, other.hasShlok) && Intrinsics.areEqual(this.formatter, other.formatter) && Intrinsics.areEqual(this.updateType, other.updateType) && Intrinsics.areEqual(this.enabled, other.enabled)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public String toString() {
    return "MetaData(id=" + this.id + ", name=" + this.name + ", icon=" + this.icon + ", url=" + this.url + ", offline=" + this.offline + ", order=" + this.order + ", version=" + this.version + ", hasShlok=" + this.hasShlok + ", formatter=" + this.formatter + ", updateType=" + this.updateType + ", enabled=" + this.enabled + ")";
  }

  /**
   * Always true, even for entries with a null id or url, so ItemTypeAdapter's validation rejects
   * no MetaData.
   */
  public boolean isValid() {
    return true;
  }
}
