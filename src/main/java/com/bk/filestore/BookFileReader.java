/*
 * Contract for reading book content. getConfig and getChapters load data by book id and seed, and
 * can fail with I/O, key, cipher or JSON exceptions. parseChapters and readJson parse a
 * caller-supplied stream. readNotes and writeNotes handle a note list.
 */
package com.bk.filestore;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bk.filestore.metadata.BookChapterMetadata;
import com.bk.filestore.metadata.ConfigMetadata;

public interface BookFileReader {

    ConfigMetadata getConfig(String bookId, String seed) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, JSONException;

    BookChapterMetadata getChapters(String bookId, String seed) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, JSONException;

    /**
     * These four methods declare no checked exceptions, so failures must surface as return values
     * or unchecked exceptions.
     */
    JSONArray readNotes();

    boolean writeNotes(List<String> notes);

    BookChapterMetadata parseChapters(InputStream input, String seed);

    JSONObject readJson(InputStream input, String seed, boolean encrypted);
}
