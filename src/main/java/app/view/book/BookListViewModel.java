/*
 * Loads book lists through the GetBooks use case and publishes each as a Resource in LiveData:
 * Loading first, then Success or Error from the callback. The main books load starts in the
 * constructor and its results pass through handleBooksResult, which filters them with
 * validateAppVersion. The Haripath list loads lazily, on a getHaripathBooks call that finds no
 * data. onCleared disposes the use case.
 */
package app.view.book;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.viewmodel.Resource;
import app.viewmodel.ResourceKt;
import app.core.usecase.ViewState;
import app.books.usecase.GetBooks;
import app.books.model.BookRecord;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.List;

/**
 * Books and the Haripath books come from the same GetBooks instance, each in its own stream.
 */
public final class BookListViewModel extends ViewModel {
    /**
     * Single use case behind both loads; dispose is called on it before each execute and when the
     * ViewModel is cleared.
     */
    private final GetBooks getBooksUseCase;

    /**
     * Main books stream returned by getBooks; written only by loadBooks and handleBooksResult.
     */
    private final MutableLiveData<Resource<List<BookRecord>>> booksLiveData;

    /**
     * Holds data only after a Success arrives, which is what getHaripathBooks checks to decide
     * whether to load.
     */
    private final MutableLiveData<Resource<List<BookRecord>>> haripathLiveData;

    /**
     * Static accessor the loadHaripathBooks callback uses to reach the private field.
     */
    public static final MutableLiveData getHaripathLiveData(BookListViewModel viewModel) {
        return viewModel.haripathLiveData;
    }

    /**
     * Static bridge the loadBooks callback uses to route each ViewState to handleBooksResult.
     */
    public static final void dispatchBooks(BookListViewModel viewModel, ViewState result) {
        viewModel.handleBooksResult(result);
    }


    /**
     * forced becomes the first request flag; the constructor passes false. Loading is set before
     * execute, so any result from the callback replaces it rather than being overwritten by it.
     */
    private final void loadBooks(boolean forced) {
        GetBooks usecase = this.getBooksUseCase;
        ResourceKt.setLoading(this.booksLiveData, "loading");
        // Both loads share one GetBooks, so this dispose also affects any request started by
        // loadHaripathBooks, and the reverse holds too.
        usecase.dispose();
        Function1<ViewState, Unit> callback = it -> {
            Intrinsics.checkParameterIsNotNull(it, "it");

            BookListViewModel.dispatchBooks(BookListViewModel.this, it);
            return Unit.INSTANCE;
        };
        // Uses the same request type as loadHaripathBooks, with the flags set differently.
        usecase.execute(new GetBooks.GetBooksRequest(forced, false), callback);
    }

    private final void loadHaripathBooks() {
        GetBooks usecase = this.getBooksUseCase;
        ResourceKt.setLoading(this.haripathLiveData, "loading");
        usecase.dispose();

        Function1<ViewState, Unit> callback = it -> {
            Intrinsics.checkParameterIsNotNull(it, "it");

            // Any other ViewState is ignored, so the stream stays on Loading.
            if (it instanceof GetBooks.GetBooksResponse) {
                ResourceKt.setSuccess(BookListViewModel.getHaripathLiveData(BookListViewModel.this),
                        ((GetBooks.GetBooksResponse) it).getBooks());
            } else if (it instanceof ViewState.Error) {
                ResourceKt.setError$default(BookListViewModel.getHaripathLiveData(BookListViewModel.this),
                        ((ViewState.Error) it).getError(), null, 2, null);
            }
            return Unit.INSTANCE;
        };
        usecase.execute(new GetBooks.GetBooksRequest(false, true), callback);
    }

    private final void handleBooksResult(ViewState result) {
        // An Error posts its failure with a null message because mask 2 clears it; any other state
        // leaves the previous value in place.
        if (result instanceof GetBooks.GetBooksResponse) {
            // Only the books stream passes through validateAppVersion. Haripath books are posted
            // unfiltered.
            List<BookRecord> bookList = validateAppVersion(((GetBooks.GetBooksResponse) result).getBooks());
            ResourceKt.setSuccess(this.booksLiveData, bookList);
        } else if (result instanceof ViewState.Error) {
            ResourceKt.setError$default(this.booksLiveData, ((ViewState.Error) result).getError(), null, 2, null);
        }
    }

    /**
     * The shared use case is disposed once, covering both streams, when the ViewModel is no longer
     * used.
     */
    @Override
    protected void onCleared() {
        this.getBooksUseCase.dispose();
        super.onCleared();
    }

    public final MutableLiveData<Resource<List<BookRecord>>> getBooks() {
        return this.booksLiveData;
    }

    public final MutableLiveData<Resource<List<BookRecord>>> getHaripathBooks() {
        // Loading and Error carry null data and an empty Success list counts as no data, so each
        // such call starts a new load; once a non-empty list arrives, later calls just return the
        // LiveData.
        Resource<List<BookRecord>> resource = this.haripathLiveData.getValue();
        Collection<BookRecord> haripathBooks = resource != null ? resource.getData() : null;
        if (haripathBooks == null || haripathBooks.isEmpty()) {
            this.loadHaripathBooks();
        }

        return this.haripathLiveData;
    }

    public BookListViewModel(GetBooks getBooksUseCase) {
        super();
        Intrinsics.checkParameterIsNotNull(getBooksUseCase, "getBooksUseCase");

        this.getBooksUseCase = getBooksUseCase;
        this.booksLiveData = new MutableLiveData<>();
        this.haripathLiveData = new MutableLiveData<>();

        // A newly created MutableLiveData holds null, so this check always passes and construction
        // always starts the unforced books load.
        Resource<List<BookRecord>> resource = this.booksLiveData.getValue();
        Collection<BookRecord> books = resource != null ? resource.getData() : null;
        // Same null-or-empty check as getHaripathBooks, and the first load is not forced.
        if (books == null || books.isEmpty()) {
            this.loadBooks(false);
        }
    }

    // Drops a leading "message_id" entry whose version prefix is at most 1711.
    private List<BookRecord> validateAppVersion(List<BookRecord> entries) {
        List<BookRecord> records = entries;
        // get(0) throws on an empty list and parseInt throws on a non-numeric prefix; the catch
        // then returns the list unchanged. Example: a first record with id message_id and name
        // "1700:x" parses 1700, which is at most 1711, so the list comes back without it, while
        // "1800:x" keeps it.
        try {
            BookRecord msgRecord = entries.get(0);
            if (Intrinsics.areEqual("message_id", msgRecord.getId())) {
                List<String> msgs = StringsKt.split(msgRecord.getName(), new String[]{":"}, false, 0);
                int msgAppVersion = Integer.parseInt(msgs.get(0));
                if (msgAppVersion <= 1711) {
                    records = CollectionsKt.drop(records, 1);
                }
            }
        } catch (Exception e) {
        }

        return records;
    }
}
