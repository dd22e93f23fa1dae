/*
 * Reads book configs and chapter lists from text assets, passing each stream through
 * StreamDecryptor with a caller-given seed. Reads and writes the notes file under the app's
 * external Documents directory. getConfig and getChapters parse the same asset, books/<id>.txt;
 * the chapter list comes from its "d" array. writeNotes joins the strings with no separator, and
 * readNotes parses the whole file as one JSONArray, so the strings passed to writeNotes must
 * together form a valid JSON array.
 */
package com.bk.filestore

import android.content.Context
import android.os.Environment
import com.bk.filestore.metadata.BookChapterMetadata
import com.bk.filestore.metadata.ConfigMetadata
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader

class NoteFileStore(private val context: Context) : BookFileReader {
    private val notesPath = "Granth_Sampada/Notes.json"

    /**
     * Returns null when json is null or when "d" is missing or not an array, because optJSONArray
     * yields null in both cases.
     */
    private fun parseChapterArray(json: JSONObject?): BookChapterMetadata? {
        json?.let {
            val chapterArray = it.optJSONArray("d")
            chapterArray?.let {
                return BookChapterMetadata(it)
            }
        }
        return null
    }

    // Reads a (possibly encrypted) text asset
    private fun readAsset(assetFileName: String, seed: String): String {
        // Appends ".txt" to the name. use closes the reader, which also closes the decrypting
        // stream and the asset stream beneath it.
        return InputStreamReader(
            StreamDecryptor.decryptStream(context.assets.open("$assetFileName.txt"), seed)
        ).use {
            it.readText()
        }
    }

    override fun getConfig(id: String, seed: String): ConfigMetadata {
        return ConfigMetadata(JSONObject(readAsset("books/$id", seed)))
    }

    override fun getChapters(bookId: String, seed: String): BookChapterMetadata? {
        val config = JSONObject(readAsset("books/$bookId", seed))
        return parseChapterArray(config)
    }

    override fun parseChapters(input: InputStream, seed: String): BookChapterMetadata? {
        return parseChapterArray(readJson(input, seed, true))
    }

    override fun readNotes(): JSONArray {
        val notesFile =
            File(getDocumentsDir().toString() + "/" + notesPath)
        // FileInputStream throws FileNotFoundException if no notes have been written yet; nothing
        // here catches it.
        return InputStreamReader(FileInputStream(notesFile)).use {
            JSONArray(it.readText())
        }
    }

    override fun writeNotes(notes: List<String>): Boolean {
        return writeLines(notes, getDocumentsDir().toString() + "/" + notesPath)

    }

    private fun getDocumentsDir(): File? {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
    }

    private fun writeLines(lines: List<String>, filePath: String): Boolean {
        val file = File(filePath)
        // Parent directories are created only when the file itself is missing; mkdirs does nothing
        // if they already exist.
        if (!file.exists()) {
            val dirPath = file.parent!!
            File(dirPath).mkdirs()
        }
        // FileOutputStream opened without append truncates any existing file, so each call
        // replaces the whole notes file.
        FileOutputStream(filePath).use {
            for (line in lines) {
                val encodedStr = line.toByteArray(charset("UTF-8"))
                it.write(encodedStr, 0, encodedStr.size)
            }
            it.flush()
        }
        // Always returns true; any I/O failure is thrown instead of being reported as false.
        return true
    }

    override fun readJson(input: InputStream, seed: String, encrypted: Boolean): JSONObject {
        // use closes the caller's stream in both branches; the encrypted flag alone decides
        // whether it is decrypted first.
        return input.use {
            if (encrypted) {
                JSONObject(InputStreamReader(StreamDecryptor.decryptStream(it, seed)).readText())
            } else {
                JSONObject(InputStreamReader(it).readText())
            }
        }
    }
}
