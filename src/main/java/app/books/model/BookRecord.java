/*
 * Parcelable value type for one book, in which ten fields are fixed at construction and two,
 * updateType and enabled, can change through setters. equals, hashCode and toString cover all
 * twelve fields, so changing either mutable field changes equality and the hash. An instance held
 * as a HashMap key or HashSet member must be removed before such a change and re-added after it.
 * writeToParcel and BookRecordCreator.createFromParcel must list the fields in the same order,
 * since a Parcel carries no field names.
 */
package app.books.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This class represents single book detail.
 */
public final class BookRecord implements Parcelable {
  private final String id;

  private final String name;

  private final String icon;

  private final String url;

  private final boolean offline;

  private final String version;

  private final int iconRes;

  private final boolean hasShlok;

  private final String formatter;

  private final int order;

  private int updateType;

  private boolean enabled;

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final String getFormatter() {
    return this.formatter;
  }

  @Override
  public int describeContents() {
    // 0 means the parcelled content holds no file descriptors.
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    // The same reference returns true at once; otherwise a BookRecord must match on every field.
    if (this != other) {
      if (other instanceof BookRecord) {
        BookRecord record = (BookRecord)other;
        // Strings go through areEqual, which treats two nulls as equal, and primitives through ==.
        if (Intrinsics.areEqual(this.id, record.id) && Intrinsics.areEqual(this.name, record.name) && Intrinsics.areEqual(this.icon, record.icon) && Intrinsics.areEqual(this.url, record.url) && this.offline == record.offline && Intrinsics.areEqual(this.version, record.version) && this.iconRes == record.iconRes && this.hasShlok == record.hasShlok && Intrinsics.areEqual(this.formatter, record.formatter) && this.order == record.order && this.updateType == record.updateType && this.enabled == record.enabled) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public final boolean hasShlok() {
    return this.hasShlok;
  }

  @Override
  public int hashCode() {
    String text = this.id;
    // Each step adds a field's hash to the running total and multiplies by 31, wrapping on int
    // overflow. Null strings add 0, and each boolean adds 1 for true or 0 for false. For example,
    // with id "a" (hash 97) the first step gives 97 * 31 = 3007.
    int result = (text != null ? text.hashCode() : 0) * 31;
    text = this.name;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.icon;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.url;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    int flag = this.offline ? 1 : 0;
    // flag != 0 ? 1 : flag always yields 1 for true and 0 for false, the same as flag itself.
    result = (result + (flag != 0 ? 1 : flag)) * 31;
    text = this.version;
    // iconRes, and later order and updateType, are added as raw ints.
    result = ((result + (text != null ? text.hashCode() : 0)) * 31 + this.iconRes) * 31;
    flag = this.hasShlok ? 1 : 0;
    result = (result + (flag != 0 ? 1 : flag)) * 31;
    text = this.formatter;
    result = (((result + (text != null ? text.hashCode() : 0)) * 31 + this.order) * 31 + this.updateType) * 31;
    flag = this.enabled ? 1 : 0;
    // The last field is added without a further * 31.
    return result + (flag == 0 ? flag : 1);
  }

  public final String getIcon() {
    return this.icon;
  }

  public final String getId() {
    return this.id;
  }

  public final String getName() {
    return this.name;
  }

  public final boolean isOffline() {
    return this.offline;
  }

  public final int getOrder() {
    return this.order;
  }

  public final int getUpdateType() {
    return this.updateType;
  }

  public final String getUrl() {
    return this.url;
  }

  public final String getVersion() {
    return this.version;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final void setUpdateType(int updateType) {
    this.updateType = updateType;
  }

  @Override
  public String toString() {
    return "BookRecord(id=" + this.id + ", name=" + this.name + ", icon=" + this.icon + ", url=" + this.url + ", offline=" + this.offline + ", version=" + this.version + ", iconRes=" + this.iconRes + ", hasShlok=" + this.hasShlok + ", formatter=" + this.formatter + ", order=" + this.order + ", updateType=" + this.updateType + ", enabled=" + this.enabled + ")";
  }

  /**
   * Fields go out in declaration order, with booleans written as 1 or 0. createFromParcel reads in
   * exactly this order, so adding, removing or reordering a write needs the same change there.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeString(this.id);
    parcel.writeString(this.name);
    parcel.writeString(this.icon);
    parcel.writeString(this.url);
    parcel.writeInt(this.offline ? 1 : 0);
    parcel.writeString(this.version);
    parcel.writeInt(this.iconRes);
    parcel.writeInt(this.hasShlok ? 1 : 0);
    parcel.writeString(this.formatter);
    parcel.writeInt(this.order);
    parcel.writeInt(this.updateType);
    parcel.writeInt(this.enabled ? 1 : 0);
  }

  /**
   * The six strings must be non-null; the ints and booleans accept any value.
   */
  public BookRecord(String id, String name, String icon, String url, boolean offline, String version, int iconRes, boolean hasShlok, String formatter, int order, int updateType, boolean enabled) {
    super();
    Intrinsics.checkParameterIsNotNull(id, "id");
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(icon, "icon");
    Intrinsics.checkParameterIsNotNull(url, "url");
    Intrinsics.checkParameterIsNotNull(version, "version");
    Intrinsics.checkParameterIsNotNull(formatter, "formatter");
    this.id = id;
    this.name = name;
    this.icon = icon;
    this.url = url;
    this.offline = offline;
    this.version = version;
    this.iconRes = iconRes;
    this.hasShlok = hasShlok;
    this.formatter = formatter;
    this.order = order;
    this.updateType = updateType;
    this.enabled = enabled;
  }

  // Default-argument constructor: each bit set in mask replaces the matching argument with its default.
  public BookRecord(String id, String name, String icon, String url, boolean offline, String version, int iconRes, boolean hasShlok, String formatter, int order, int updateType, boolean enabled, int mask, DefaultConstructorMarker marker) {
    // Mask bits match parameter positions, counting from bit 0 for id. 0x40 sets iconRes to -1,
    // 0x80 sets hasShlok to false, 0x200 sets order to 0 and 0x400 sets updateType to 0. Other
    // bits are ignored, so id through version, formatter and enabled always come from the
    // arguments. For example, mask 0x240 yields iconRes -1 and order 0.
    this(id, name, icon, url, offline, version,
            (mask & 0x40) != 0 ? -1 : iconRes,
            (mask & 0x80) != 0 ? false : hasShlok,
            formatter,
            (mask & 0x200) != 0 ? 0 : order,
            (mask & 0x400) != 0 ? 0 : updateType,
            enabled);
  }


  /**
   * Rebuilds a BookRecord from a Parcel written by writeToParcel; a null string read back fails
   * the constructor's null check.
   */
  public static final class BookRecordCreator implements Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      // Java evaluates constructor arguments left to right, which keeps the reads in write order.
      // An int read as a boolean is true for any nonzero value.
      return new BookRecord(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0, in.readString(), in.readInt(), in.readInt() != 0, in.readString(), in.readInt(), in.readInt(), in.readInt() != 0);
    }

    @Override
    public final Object[] newArray(int size) {
      return new BookRecord[size];
    }
  }

  /**
   * Android finds a Parcelable's creator through this public static field named CREATOR.
   */
  public static final Creator CREATOR = new BookRecordCreator();
}
