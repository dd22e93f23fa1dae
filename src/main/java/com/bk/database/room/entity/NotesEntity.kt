/*
 * Holds one note attached to an abhang. Equality and hashing use only the abhangId and
 * abhangBookId pair, so two instances with different text, flags or timestamps compare equal and
 * collapse together in sets or map keys. toJson builds the JSON text by hand and leaves out
 * meaning.
 */
package com.bk.database.room.entity

import org.json.JSONObject

class NotesEntity(
    val abhangId: Long,
    val abhangBookId: String,
    val abhang: String?,
    val note: String?,
    var isDirty: Boolean,
    var timeStamp: Long,
    val meaning: String,
    var favourite: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val thatObj = other as NotesEntity
        if (this.abhangId == thatObj.abhangId) {
            return this.abhangBookId == thatObj.abhangBookId
        }
        return false;
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal objects always get equal hash
        // codes.
        var result = abhangId.hashCode()
        result = 31 * result + abhangBookId.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotesEntity(abhangId=$abhangId, abhangBookId=$abhangBookId, abhang=$abhang, note=$note, isDirty=$isDirty, timeStamp=$timeStamp, meaning=$meaning, favourite=$favourite)"
    }

    fun toJson(): String {
        // When abhang or note is null, the safe call yields null and the template writes a bare
        // JSON null; otherwise JSONObject.quote adds quotes and escapes the text.
        return "{\"abhangId\": $abhangId,\"abhangBookId\": ${JSONObject.quote(abhangBookId)},\"abhang\": ${abhang?.let(JSONObject::quote)},\"note\": ${note?.let(JSONObject::quote)},\"favourite\": $favourite,\"isDirty\": $isDirty,\"timeStamp\": $timeStamp}"
    }
}
