/*
 * Wraps a JSONArray of chapter data, refusing null at construction. equality, hashing and text
 * form all defer to the wrapped array.
 */
package com.bk.filestore.metadata;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

public final class BookChapterMetadata {
    private final JSONArray jsonArray;

    public BookChapterMetadata(JSONArray jsonArray) {
        Intrinsics.checkParameterIsNotNull(jsonArray, "jsonArray");
        this.jsonArray = jsonArray;
    }

    public final JSONArray getJsonArray() {
        return this.jsonArray;
    }

    @Override
    public int hashCode() {
        JSONArray jsonArray = this.jsonArray;
        // The constructor rejects null, so the array is normally present and its own hashCode
        // decides the result.
        if (jsonArray != null) {
            return jsonArray.hashCode();
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof BookChapterMetadata) {
            // Two wrappers are equal exactly when their arrays are equal by the array's own
            // equals, compared null-safely.
            return Intrinsics.areEqual(this.jsonArray, ((BookChapterMetadata) obj).jsonArray);
        }
        return false;
    }

    @Override
    public String toString() {
        return "BookChapterMetadata(jsonArray=" + this.jsonArray + ")";
    }
}
