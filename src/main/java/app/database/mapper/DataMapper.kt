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
        // The non-null assertions below rely on this check.
        if (!dto.id.isNullOrBlank() && !dto.name.isNullOrBlank() && !dto.version.isNullOrBlank() && dto.updateType != null) {
            return BookEntity(
                id = dto.id!!,
                name = dto.name!!,
                icon = dto.icon ?: "",
                url = dto.url ?: "",
                offline = dto.offline ?: false,
                order = dto.order ?: 999,
                version = dto.version!!,
                hasShlok = dto.hasShlok ?: false,
                formatter = dto.formatter ?: "",
                updateType = dto.updateType!!,
                enabled = dto.enabled ?: false
            )
        }
        return null
    }

    fun toBookRecord(be: BookEntity): BookRecord = BookRecord(
        id = be.id,
        name = be.name,
        icon = be.icon,
        url = be.url,
        isOffline = be.offline,
        version = be.version,
        hasShlok = be.hasShlok,
        formatter = be.formatter,
        updateType = be.updateType,
        order = be.order,
        isEnabled = be.enabled
    )


    /**
     * Unlike dtoToBookEntity, nothing is filtered here: missing fields become "" or 0, and a
     * missing offline flag defaults to true rather than false.
     */
    fun dtoToBookRecord(be: MetaData): BookRecord = BookRecord(
        id = be.id ?: "",
        name = be.name ?: "",
        icon = be.icon ?: "",
        url = be.url ?: "",
        isOffline = be.offline ?: true,
        version = be.version ?: "",
        hasShlok = be.hasShlok ?: false,
        formatter = be.formatter ?: "",
        updateType = be.updateType ?: 0,
        order = be.order ?: 999,
        isEnabled = be.enabled ?: false
    )

    /**
     * A null list gives an empty result, and every element produces a record.
     */
    fun dtosToBookRecords(books: List<MetaData>?): ArrayList<BookRecord> {
        val result = arrayListOf<BookRecord>()
        books?.forEach { bookDTO -> result.add(dtoToBookRecord(bookDTO)) }
        return result
    }

    fun toBookRecords(entities: List<BookEntity>) = entities.map { toBookRecord(it) }

    fun toChapterRecord(e: ChapterEntity): ChapterRecord =
        ChapterRecord(e.order, e.bookId, e.title, e.subTitle, e.description)

    fun mapChaptersToRecord(entities: List<ChapterEntity>): ArrayList<ChapterRecord> {
        val records = arrayListOf<ChapterRecord>()
        entities.forEach {
            records.add(toChapterRecord(it))
        }
        return records
    }

    /**
     * A null book list gives an empty result; invalid books are dropped while the rest keep their
     * order.
     */
    fun configToBookEntities(it: Config): List<BookEntity> {
        val entities = arrayListOf<BookEntity>()
        (it.books ?: arrayListOf()).forEach { dto ->
            dtoToBookEntity(dto)?.let { entity -> entities.add(entity) }
        }
        return entities
    }

    fun toBookEntity(e: BookRecord): BookEntity = BookEntity(
        id = e.id,
        name = e.name,
        icon = e.icon,
        url = e.url,
        offline = e.isOffline,
        order = e.order,
        version = e.version,
        hasShlok = e.hasShlok,
        formatter = e.formatter,
        updateType = e.updateType,
        enabled = e.isEnabled
    )

    /**
     * A null abhang or note becomes "", while meaning is passed through unchanged.
     */
    fun mapNoteEntityToRecord(notesEntity: NotesEntity?): NoteRecord? {
        notesEntity ?: return null
        return notesEntity.run {
            NoteRecord(
                id = abhangId,
                bookId = abhangBookId,
                description = abhang ?: "",
                note = note ?: "",
                meaning = meaning,
                isFavourite = favourite,
                isDirty = isDirty,
                timeStamp = timeStamp
            )
        }
    }

    /**
     * All seven keys must be present with the right types; any missing one turns the whole note
     * into null rather than a partial entity.
     */
    fun parseNoteEntity(jsonString: String?): NotesEntity? {
        if (jsonString.isNullOrBlank()) return null
        try {
            val jsonObject = JSONObject(jsonString)

            val abhangId = jsonObject.getLong("abhangId")
            val abhangBookId = jsonObject.getString("abhangBookId")
            val abhang = jsonObject.getString("abhang")
            val note = jsonObject.getString("note")
            val isDirty = jsonObject.getBoolean("isDirty")
            val timeStamp = jsonObject.getLong("timeStamp")
            val favourite = jsonObject.getBoolean("favourite")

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
     * Returns null when there is no "books" array, even if metadata is present.
     */
    fun parseBookContainer(metadata: ConfigMetadata?): Config? {
        metadata ?: return null
        val booksArray = metadata.json.optJSONArray("books")
        val books = arrayListOf<MetaData>()
        val version = metadata.json.optString("v")

        if (booksArray != null) {
            for (i in 0 until booksArray.length()) {
                val bookJson = booksArray.optJSONObject(i)
                // Missing keys become "" or 0 here rather than null, so books without id, name or
                // "v" are dropped later by dtoToBookEntity, and a missing order becomes 0, not
                // 999.
                val book = MetaData(
                    id = bookJson.optString("id"),
                    name = bookJson.optString("name"),
                    icon = bookJson.optString("icon"),
                    url = bookJson.optString("url"),
                    offline = bookJson.optBoolean("offline"),
                    order = bookJson.optInt("order"),
                    version = bookJson.optString("v"),
                    hasShlok = bookJson.optBoolean("hasShlok"),
                    formatter = bookJson.optString("format"),
                    updateType = 0,
                    enabled = bookJson.optBoolean("enabled", false)
                )

                books.add(book)
            }
            return Config(books, version)
        }
        return null
    }

    fun mapNoteEntityToRecordDetails(it: List<AbhangEntity>): List<BookDiffItem> {
        val books = arrayListOf<BookDiffItem>()
        val logMessage = "mapNoteEntityToRecords: ${it.size}"
        it.forEach { note ->
            books.add(
                element = toNoteRecordDetail(note)
            )
        }
        return books
    }

    fun toNoteRecordDetail(e: AbhangEntity): BookDiffItem {
        return BookDiffItem(
            id = e.id, abhangBookId = e.abhangBookId, abhang = e.abhang, note = e.note,
            meaning = e.meaning, important = e.important, favorite = e.favorite, timestamp = e.timestamp,
            title = e.title, subTitle = e.subTitle, description = e.description
        )
    }

    fun parseChapterEntities(chapters: org.json.JSONArray, bookId: String): List<ChapterEntity> {
        val chapterList = mutableListOf<ChapterEntity>()

        for (i in 0 until chapters.length()) {
            val chapter = chapters.getString(i)
            // Each entry is "order_description", "order_title_description" or
            // "order_title_subTitle_description"; for example "3_Intro_Hello" gives order 3, title
            // "Intro", description "Hello". Parts after the fourth are ignored.
            val splitted = chapter.split("_")
            // The first part must be a whole number after trimming, and every entry needs at least
            // one "_", otherwise this throws instead of skipping the entry.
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
                order = order,
                bookId = bookId,
                title = title,
                subTitle = subTitle,
                description = description,
            )

            chapterList.add(chapterEntity)
        }

        return chapterList
    }


}
