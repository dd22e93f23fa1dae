/*
 * Streams the book list as an Observable. build flat-maps each trigger emission into observeBooks,
 * passing the request's isHaripath flag, and GetBooksMapper wraps every list emitted in a
 * GetBooksResponse. Because flatMap keeps each inner stream subscribed, the result keeps emitting
 * as long as observeBooks does. onClear empties the repository's cache.
 */
package app.books.usecase;

import app.core.usecase.BaseUseCase;
import app.core.usecase.ObservableUseCase;
import app.core.usecase.ViewState;
import app.core.scheduler.SchedulerProvider;
import app.books.model.BookRecord;
import app.books.repo.BooksRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GetBooks extends ObservableUseCase<GetBooks.GetBooksRequest, ViewState> {
    private final BooksRepository booksRepository;

    public static final class GetBooksRequest implements BaseUseCase.RequestValues {
        private final boolean forceRefresh;
        private final boolean isHaripath;

        public GetBooksRequest(boolean forceRefresh, boolean isHaripath) {
            this.forceRefresh = forceRefresh;
            this.isHaripath = isHaripath;
        }

        public final boolean isHaripath() {
            return this.isHaripath;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof GetBooksRequest) {
                    GetBooksRequest other = (GetBooksRequest) obj;
                    // Equal only when both flags match.
                    if (this.forceRefresh == other.forceRefresh && this.isHaripath == other.isHaripath) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Example: forceRefresh true and isHaripath false give 1*31 + 0 = 31. The four flag
            // pairs give 0, 1, 31 and 32, so distinct requests never share a hash.
            int result = (this.forceRefresh ? 1 : 0) * 31;
            return result + (this.isHaripath ? 1 : 0);
        }

        @Override
        public String toString() {
            return "RequestValues(forceRefresh=" + this.forceRefresh + ", isHaripath=" + this.isHaripath + ")";
        }
    }

    public static final class GetBooksResponse extends ViewState.Loading {
        private final List<BookRecord> books;

        public GetBooksResponse(List<BookRecord> books) {
            // Rejects a null list. The list reference is stored as given, not copied.
            Intrinsics.checkParameterIsNotNull(books, "books");
            this.books = books;
        }

        public final List<BookRecord> getBooks() {
            return this.books;
        }
    }

    public GetBooks(BooksRepository booksRepository, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        Intrinsics.checkParameterIsNotNull(booksRepository, "booksRepository");
        Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
        this.booksRepository = booksRepository;
    }

    @Override
    public void onClear() {
        this.booksRepository.clearCache();
    }

    @Override
    public Observable<ViewState> build(GetBooksRequest requestValues, Observable<ViewState> fromCallable) {
        Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
        Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
        // Subscribes to observeBooks once per trigger emission and merges the inner streams. An
        // error from any inner stream terminates the whole chain.
        Observable<ViewState> result = fromCallable.flatMap(new Function<ViewState, Observable<List<BookRecord>>>() {
            @Override
            public final Observable<List<BookRecord>> apply(ViewState it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Only the flag is read from the captured request, so repeated triggers query the
                // same source again.
                return booksRepository.observeBooks(requestValues.isHaripath());
            }
        }).map(GetBooksMapper.INSTANCE);
        // Asserts the chain is non-null; the string is only the failure message.
        Intrinsics.checkExpressionValueIsNotNull(result, "fromCallable.flatMap { b\u2026     .map { Success(it) }");
        return result;
    }
}
