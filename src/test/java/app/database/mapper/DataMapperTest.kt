/*
 * Checks DataMapper's parsing against the sample book and config that NoteFileStore reads for the
 * test application. It covers chapter strings in their full and shortened underscore-separated
 * shapes, book entries lacking one required field, and the JSON round trip of a note. The sample
 * data is read as is and extra entries are added before parsing, so the expectations are stated
 * relative to it.
 */
package app.database.mapper

import com.bk.database.room.entity.NotesEntity
import com.bk.filestore.NoteFileStore
import com.bk.filestore.metadata.ConfigMetadata
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataMapperTest {
    private val mapper = DataMapper()
    private val store = NoteFileStore(RuntimeEnvironment.getApplication())

    @Test
    fun chapterStringsInTheirThreeShapes() {
        // The sample book holds order_title_sub_description entries; the two shorter shapes follow it.
        val entries = store.getChapters("dnyaneshwari", "")!!.jsonArray.put("4_Only").put(" 5_Title_Text")
        val chapters = mapper.parseChapterEntities(entries, "dnyaneshwari")
        assertEquals("1|अध्याय पहिला|श्लोक १", chapters[0].let { "${it.id}|${it.title}|${it.subTitle}" })
        assertEquals(listOf("4|||Only", "5|Title||Text"),
            chapters.takeLast(2).map { listOf(it.id, it.title, it.subTitle, it.description).joinToString("|") })
    }

    @Test
    fun booksWithoutIdNameOrVersionAreDropped() {
        val json = store.getConfig("config", "").json
        val books = json.getJSONArray("books")
        val sampleIds = (0 until books.length()).map { books.getJSONObject(it).getString("id") }
        // Each added book lacks one of id, name or v, so the parsed ids must equal the sample's
        // ids exactly and in the same order.
        books.put(JSONObject("""{"name":"B","v":"1"}""")).put(JSONObject("""{"id":"c","v":"1"}""")).put(JSONObject("""{"id":"d","name":"D"}"""))
        val entities = mapper.configToBookEntities(mapper.parseBookContainer(ConfigMetadata(json))!!)
        assertEquals(sampleIds, entities.map { it.id })
    }

    @Test
    fun noteJsonRoundTripAndIncompleteJson() {
        val note = NotesEntity(7, "b", "text \"q\"", "my note", true, 99, "m", true)
        val back = mapper.parseNoteEntity(note.toJson())!!
        // The meaning "m" comes back empty, so it is not carried through the JSON. The other
        // fields keep their values, and the numbers are read back as Long.
        assertEquals(listOf<Any?>(7L, "b", "text \"q\"", "my note", true, 99L, "", true),
            listOf(back.abhangId, back.abhangBookId, back.abhang, back.note, back.isDirty, back.timeStamp, back.meaning, back.favourite))
        // JSON holding only the two id keys yields null instead of a partly filled note.
        assertNull(mapper.parseNoteEntity("""{"abhangId": 7, "abhangBookId": "b"}"""))
    }
}
