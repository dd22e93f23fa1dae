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

/**
 * Reads book files. getConfig and getChapters declare I/O, cipher and JSON checked exceptions,
 * which each caller must catch or rethrow.
 */
public interface BookFileReader {

    ConfigMetadata getConfig(String bookId, String childPath) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, JSONException;

    BookChapterMetadata getChapters(String bookId, String chapterPath) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, JSONException;

    JSONArray getIndex();

    boolean isAvailable(List<String> bookPath);

    BookChapterMetadata parseChapters(InputStream inputStream, String formatter);

    JSONObject readJson(InputStream inputStream, String n, boolean prod);
}
