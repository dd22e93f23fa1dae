/*
 * Converts book, chapter and note data between parsed JSON, server metadata, Room entities and
 * app-level records. Config JSON goes through parseBookContainer into a Config.
 * configToBookEntities filters its book metadata into entities, and toBookRecord or toBookRecords
 * turn stored entities into records, with toBookEntity mapping back. Notes move between JSON,
 * NotesEntity and NoteRecord, while AbhangEntity rows become BookDiffItem values. DataMapper has
 * no fields, so its methods can be called in any order.
 */
package app.database.mapper

import app.book.api.model.Config
import app.book.api.model.MetaData
import app.books.model.BookDiffItem
import app.books.model.BookRecord
import app.books.model.ChapterRecord
import app.books.model.NoteRecord
import com.bk.filestore.metadata.ConfigMetadata
import com.bk.database.room.entity.AbhangEntity
import com.bk.database.room.entity.BookEntity
import com.bk.database.room.entity.ChapterEntity
import com.bk.database.room.entity.NotesEntity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DataMapper {
    // Books without id, name, version or update type are skipped.
    private fun dtoToBookEntity(dto: MetaData): BookEntity? {
        // Blank strings count as missing here. Optional fields fall back to empty strings, false,
        // or order 999.
        if (!dto.id.isNullOrBlank() && !dto.name.isNullOrBlank() && !dto.version.isNullOrBlank() && dto.updateType != null) {
            return BookEntity(
                dto.id!!,
                dto.name!!,
                dto.icon ?: "",
                dto.url ?: "",
                dto.offline ?: false,
                dto.order ?: 999,
                dto.version!!,
                dto.hasShlok ?: false,
                dto.formatter ?: "",
                dto.updateType!!,
                dto.enabled ?: false
            )
        }
        return null
    }

    /**
     * The -1 after version is passed for every book, since the entity has nothing to fill that
     * slot.
     */
    fun toBookRecord(be: BookEntity): BookRecord = BookRecord(
        be.id,
        be.name,
        be.icon,
        be.url,
        be.offline,
        be.version, -1,
        be.hasShlok,
        be.formatter,
        be.order,
        be.updateType,
        be.updated
    )


    /**
     * Unlike dtoToBookEntity, this never rejects input. A missing id, name or version becomes an
     * empty string and updateType becomes 0. Offline defaults to true here but to false on the
     * entity path.
     */
    fun dtoToBookRecord(dto: MetaData): BookRecord = BookRecord(
        dto.id ?: "",
        dto.name ?: "",
        dto.icon ?: "",
        dto.url ?: "",
        dto.offline ?: true,
        dto.version ?: "", -1,
        dto.hasShlok ?: false,
        dto.formatter ?: "",
        dto.order ?: 999,
        dto.updateType ?: 0,
        dto.enabled ?: false
    )

    /**
     * A null list yields an empty list rather than null.
     */
    fun dtosToBookRecords(books: List<MetaData>?): ArrayList<BookRecord> {
        val result = arrayListOf<BookRecord>()
        books?.forEach { bookDTO -> result.add(dtoToBookRecord(bookDTO)) }
        return result
    }

    fun toBookRecords(entities: List<BookEntity>) = entities.map { toBookRecord(it) }

    /**
     * Every chapter record gets the fixed values false and "" for its last two fields.
     */
    fun toChapterRecord(e: ChapterEntity): ChapterRecord =
        ChapterRecord(e.id, e.bookId, e.title, e.subTitle, e.description, false, "")

    fun mapChaptersToRecord(entities: List<ChapterEntity>): ArrayList<ChapterRecord> {
        val records = arrayListOf<ChapterRecord>()
        entities.forEach {
            records.add(toChapterRecord(it))
        }
        return records
    }

    /**
     * Null bookMetas is treated as empty, and entries that dtoToBookEntity rejects are dropped, so
     * the result can be shorter than the input.
     */
    fun configToBookEntities(config: Config): List<BookEntity> {
        val entities = arrayListOf<BookEntity>()
        (config.bookMetas ?: arrayListOf()).forEach { dto ->
            dtoToBookEntity(dto)?.let { entity -> entities.add(entity) }
        }
        return entities
    }

    fun toBookEntity(e: BookRecord): BookEntity = BookEntity(
        e.id,
        e.name,
        e.icon,
        e.url,
        e.isOffline,
        e.order,
        e.version,
        e.hasShlok(),
        e.formatter,
        e.updateType,
        e.isEnabled
    )

    fun mapNoteEntityToRecord(notesEntity: NotesEntity?): NoteRecord? {
        // Null in gives null out; a null abhang or note becomes "" in the record.
        notesEntity ?: return null
        return notesEntity.run {
            NoteRecord(
                abhangId,
                abhangBookId,
                abhang ?: "",
                note ?: "",
                meaning,
                favourite,
                isDirty,
                timeStamp
            )
        }
    }

    fun parseNoteEntity(jsonString: String?): NotesEntity? {
        if (jsonString.isNullOrBlank()) return null
        try {
            val jsonObject = JSONObject(jsonString)

            val abhangId = jsonObject.getLong("abhangId")
            val abhangBookId = jsonObject.getString("abhangBookId")
            // A JSON null value would be read back as the text "null", so takeUnless turns it into
            // a Kotlin null; a missing key still throws.
            val abhang = jsonObject.getString("abhang").takeUnless { jsonObject.isNull("abhang") }
            val note = jsonObject.getString("note").takeUnless { jsonObject.isNull("note") }
            val isDirty = jsonObject.getBoolean("isDirty")
            val timeStamp = jsonObject.getLong("timeStamp")
            val favourite = jsonObject.getBoolean("favourite")

            // meaning is not read from the JSON and is always "" for notes parsed here.
            return NotesEntity(
                abhangId = abhangId,
                abhangBookId = abhangBookId,
                abhang = abhang,
                note = note,
                isDirty = isDirty,
                timeStamp = timeStamp,
                meaning = "",
                favourite = favourite
            )
        } catch (e: JSONException) {
            // A missing or mistyped required key drops the whole note instead of returning a
            // partly filled one.
            e.printStackTrace()
            return null
        }
    }

    fun mapNoteRecordToEntity(noteRecord: NoteRecord): NotesEntity {
        return noteRecord.run {
            NotesEntity(
                abhangId = id,
                abhangBookId = bookId,
                abhang = description,
                note = note,
                meaning = meaning,
                isDirty = isDirty,
                timeStamp = timeStamp,
                favourite = isFavourite
            )
        }
    }

    /**
     * Returns null when metadata is null or has no "books" array. The config version from "v"
     * becomes "" when absent.
     */
    fun parseBookContainer(metadata: ConfigMetadata?): Config? {
        metadata ?: return null
        val booksArray = metadata.json.optJSONArray("books")
        val books = arrayListOf<MetaData>()
        val version = metadata.json.optString("v")

        if (booksArray != null) {
            for (i in 0 until booksArray.length()) {
                val bookJson = booksArray.optJSONObject(i)
                // The opt getters fill gaps with "", false or 0, so a book with no order gets 0
                // rather than the 999 fallback in dtoToBookEntity. updateType is always 0, which
                // is non-null and passes that method's check.
                val book = MetaData(
                    bookJson.optString("id"),
                    bookJson.optString("name"),
                    bookJson.optString("icon"),
                    bookJson.optString("url"),
                    bookJson.optBoolean("offline"),
                    bookJson.optInt("order"),
                    bookJson.optString("v"),
                    bookJson.optBoolean("hasShlok"),
                    bookJson.optString("format"),
                    0,
                    bookJson.optBoolean("enabled", false)
                )

                books.add(book)
            }
            return Config(books, version)
        }
        return null
    }

    /**
     * Produces one item per entity, in the same order.
     */
    fun mapNoteEntityToRecordDetails(entities: List<AbhangEntity>): List<BookDiffItem> {
        val items = arrayListOf<BookDiffItem>()
        entities.forEach { note ->
            items.add(
                element = toNoteRecordDetail(note)
            )
        }
        return items
    }

    /**
     * The last field is always "".
     */
    fun toNoteRecordDetail(e: AbhangEntity): BookDiffItem {
        return BookDiffItem(
            e.id, e.abhangBookId, e.abhang, e.note,
            e.meaning, e.favourite, e.isDirty, e.timestamp,
            e.title, e.subTitle, e.description, ""
        )
    }

    /**
     * Each chapter string is split on "_" into order plus one, two or three text parts. "5_Text"
     * gives title and subTitle "", description "Text". "3_Intro_Part A_Text" gives title "Intro",
     * subTitle "Part A", description "Text". Parts after the fourth are ignored.
     */
    fun parseChapterEntities(chapters: org.json.JSONArray, bookId: String): List<ChapterEntity> {
        val chapterList = mutableListOf<ChapterEntity>()

        for (i in 0 until chapters.length()) {
            val chapter = chapters.getString(i)
            val splitted = chapter.split("_")
            // A non-numeric prefix throws NumberFormatException. A string without "_" has one
            // part, so reading splitted[1] below throws.
            val order = splitted[0].trim().toLong()
            var title = ""
            var subTitle = ""
            val description: String

            if (splitted.size > 2) {
                title = splitted[1]
                if (splitted.size > 3) {
                    subTitle = splitted[2]
                    description = splitted[3]
                } else description = splitted[2]
            } else description = splitted[1]

            val chapterEntity = ChapterEntity(
                order,
                bookId,
                title,
                subTitle,
                description,
            )

            chapterList.add(chapterEntity)
        }

        return chapterList
    }


}
