/*
 * Declares the application-wide dependencies: the book API repository, preferences, the file
 * reader and the local book data source.
 */
package app.di;

import app.data.local.BookLocalDataSource;
import app.book.api.BookRepository;
import app.settings.AppPreferences;
import com.bk.filestore.BookFileReader;

public interface AppComponent {
    BookRepository getBookApi();

    AppPreferences getPreferences();

    BookFileReader getFileStore();

    BookLocalDataSource getBookLocalDataSource();
}
