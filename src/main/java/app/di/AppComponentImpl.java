/*
 * Creates every shared dependency once, eagerly, in the constructor from one Android Context, and
 * the getters return those same instances on each call. The network client builds the BookApi
 * service that backs the book repository. The Room database feeds the local data source, and the
 * file store and preferences come from the same context.
 */
package app.di;

import android.content.Context;

import com.book.database.room.BookDatabase;
import com.bk.filestore.BookFileReader;
import com.bk.filestore.NoteFileStore;

import app.data.local.BookLocalDataSource;
import app.data.local.BookLocalDataSourceImpl;
import app.book.api.BookApi;
import app.book.api.BookRepository;
import app.book.api.BookRepositoryImpl;
import app.book.network.ApiClient;
import app.settings.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class AppComponentImpl implements AppComponent {

    private final BookRepository bookApi;
    /**
     * Within this class it is used only in the constructor, to create the BookApi service.
     */
    private final ApiClient retrofitProvider;
    private final BookLocalDataSourceImpl bookLocalDataSource;
    private final NoteFileStore fileStore;
    private final AppPreferences preferences;

    public AppComponentImpl(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        retrofitProvider = new ApiClient();
        // Must run after the client is created, since the service is built from it.
        bookApi = new BookRepositoryImpl(retrofitProvider.createService(BookApi.class));
        // The database comes from the companion's getDatabase for this context and is wrapped
        // once.
        bookLocalDataSource = new BookLocalDataSourceImpl(BookDatabase.Companion.getDatabase(context));
        fileStore = new NoteFileStore(context);
        preferences = AppPreferences.Companion.getInstance(context);
    }

    @Override
    public BookRepository getBookApi() {
        return bookApi;
    }

    @Override
    public AppPreferences getPreferences() {
        return preferences;
    }

    @Override
    public BookFileReader getFileStore() {
        // The NoteFileStore is handed out through the narrower BookFileReader type.
        return fileStore;
    }

    @Override
    public BookLocalDataSource getBookLocalDataSource() {
        return bookLocalDataSource;
    }
}
