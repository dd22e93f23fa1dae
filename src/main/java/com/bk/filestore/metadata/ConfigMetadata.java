/*
 * Wraps a JSONObject of configuration data, rejecting null at construction. equals, hashCode and
 * toString all defer to the wrapped object.
 */
package com.bk.filestore.metadata;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ConfigMetadata {
    private final JSONObject json;

    public ConfigMetadata(JSONObject json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        this.json = json;
    }

    public final JSONObject getJson() {
        return this.json;
    }

    @Override
    public int hashCode() {
        JSONObject json = this.json;
        if (json != null) {
            return json.hashCode();
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ConfigMetadata) {
            // Equality depends on JSONObject's own equals, reached through the null-safe areEqual.
            return Intrinsics.areEqual(this.json, ((ConfigMetadata) obj).json);
        }
        return false;
    }

    @Override
    public String toString() {
        return "ConfigMetadata(json=" + this.json + ")";
    }
}
