/*
 * Mutable book record: id, offline and hasShlok are fixed at construction, while name, icon, url,
 * order, version, formatter, updateType and updated can be changed through setters. equals and
 * hashCode both cover all eleven fields, so calling any setter changes the hash code. An instance
 * stored in a hash-based set or used as a map key must not be modified while it is stored. The
 * constructor and String setters reject null, so string fields stay non-null.
 */
package com.bk.database.room.entity;

import kotlin.jvm.internal.Intrinsics;

public final class BookEntity {
    private final String id;
    private String name;
    private String icon;
    private String url;
    private final boolean offline;
    private int order;
    private String version;
    private final boolean hasShlok;
    private String formatter;
    private int updateType;
    private boolean updated;

    /**
     * The six String parameters are null-checked before any assignment, so a failed check leaves
     * no partly built object.
     */
    public BookEntity(String id, String name, String icon, String url, boolean offline, int order, String version, boolean hasShlok, String formatter, int updateType, boolean updated) {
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
        this.order = order;
        this.version = version;
        this.hasShlok = hasShlok;
        this.formatter = formatter;
        this.updateType = updateType;
        this.updated = updated;
    }

    public final boolean getUpdated() {
        return this.updated;
    }

    public final String getFormatter() {
        return this.formatter;
    }

    public final boolean getHasShlok() {
        return this.hasShlok;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public int hashCode() {
        // Each field is added to the running total, which is then multiplied by 31; booleans count
        // as 1 or 0 and ints are added directly. For example, offline true and order 2 contribute
        // (result + 1) * 31 + 2. Int overflow wraps silently, as Java arithmetic does.
        int result = (this.id != null ? this.id.hashCode() : 0) * 31;
        result = (result + (this.name != null ? this.name.hashCode() : 0)) * 31;
        result = (result + (this.icon != null ? this.icon.hashCode() : 0)) * 31;
        result = (result + (this.url != null ? this.url.hashCode() : 0)) * 31;
        result = (((result + (this.offline ? 1 : 0)) * 31) + this.order) * 31;
        result = (result + (this.version != null ? this.version.hashCode() : 0)) * 31;
        result = (result + (this.hasShlok ? 1 : 0)) * 31;
        result = (((result + (this.formatter != null ? this.formatter.hashCode() : 0)) * 31) + this.updateType) * 31;
        return result + (this.updated ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof BookEntity) {
            BookEntity bookEntity = (BookEntity) obj;
            // Matches only other BookEntity instances, which cannot be subclasses because the
            // class is final. All eleven fields must match, including updated.
            return Intrinsics.areEqual(this.id, bookEntity.id) && Intrinsics.areEqual(this.name, bookEntity.name) && Intrinsics.areEqual(this.icon, bookEntity.icon) && Intrinsics.areEqual(this.url, bookEntity.url) && this.offline == bookEntity.offline && this.order == bookEntity.order && Intrinsics.areEqual(this.version, bookEntity.version) && this.hasShlok == bookEntity.hasShlok && Intrinsics.areEqual(this.formatter, bookEntity.formatter) && this.updateType == bookEntity.updateType && this.updated == bookEntity.updated;
        }
        return false;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean getOffline() {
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

    /**
     * Has no null check because the field is primitive, but it still changes equals and hashCode
     * results.
     */
    public final void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public final void setFormatter(String formatter) {
        // "<set-?>" is the parameter name the check reports. The check throws before the field
        // changes, so formatter never becomes null.
        Intrinsics.checkParameterIsNotNull(formatter, "<set-?>");
        this.formatter = formatter;
    }

    public final void setIcon(String icon) {
        Intrinsics.checkParameterIsNotNull(icon, "<set-?>");
        this.icon = icon;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    /**
     * Any int is accepted here and in setUpdateType; no range is enforced.
     */
    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public final void setUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.url = url;
    }

    public final void setVersion(String version) {
        Intrinsics.checkParameterIsNotNull(version, "<set-?>");
        this.version = version;
    }

    @Override
    public String toString() {
        // updated is left out of this text, even though equals and hashCode still compare it.
        return "BookEntity(id='" + this.id + "', name='" + this.name + "', icon='" + this.icon + "', url='" + this.url + "', offline=" + this.offline + ", order=" + this.order + ", version='" + this.version + "', hasShlok=" + this.hasShlok + ", formatter='" + this.formatter + "', updateType=" + this.updateType + ')';
    }
}
