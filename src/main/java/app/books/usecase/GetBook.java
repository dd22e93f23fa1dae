/*
 * Looks up one book by id as a single-result use case. build maps the trigger Single through
 * findBook. A found record becomes a GetBookResponse, and a null result becomes a ViewState.Error
 * wrapping an UnknownError. Both outcomes are emitted as the Single's success value.
 * GetBookRequest is an immutable key whose equality and hash depend only on bookId, and onClear
 * empties the repository's cache.
 */
package app.books.usecase;

import app.core.usecase.BaseUseCase;
import app.core.usecase.ErrorResult;
import app.core.usecase.SingleUseCase;
import app.core.usecase.ViewState;
import app.core.scheduler.SchedulerProvider;
import app.books.model.BookRecord;
import app.books.repo.BooksRepository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class GetBook extends SingleUseCase<GetBook.GetBookRequest, ViewState> {
    private final BooksRepository booksRepository;

    public static final class GetBookRequest implements BaseUseCase.RequestValues {
        private final String bookId;

        public GetBookRequest(String bookId) {
            // Null ids are rejected here, so getBookId never returns null.
            Intrinsics.checkParameterIsNotNull(bookId, "bookId");
            this.bookId = bookId;
        }

        public final String getBookId() {
            return this.bookId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                // Identity first, then type check plus null-safe comparison of bookId.
                return obj instanceof GetBookRequest && Intrinsics.areEqual(this.bookId, ((GetBookRequest) obj).bookId);
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = this.bookId;
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "RequestValues(bookId=" + this.bookId + ")";
        }
    }

    public static final class GetBookResponse extends ViewState.Loading {
        private final BookRecord book;

        public GetBookResponse(BookRecord book) {
            // Rejects null, which is why build checks findBook's result before constructing this.
            Intrinsics.checkParameterIsNotNull(book, "book");
            this.book = book;
        }

        public final BookRecord getBook() {
            return this.book;
        }
    }

    public GetBook(BooksRepository booksRepository, SchedulerProvider schedulerProvider) {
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
    public Single<ViewState> build(GetBookRequest requestValues, Single<ViewState> fromCallable) {
        Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
        Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
        // Performs the lookup once the trigger succeeds; the trigger's value is ignored.
        Single<ViewState> result = fromCallable.map(new Function<ViewState, ViewState>() {
            @Override
            public final ViewState apply(ViewState it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                BookRecord book = booksRepository.findBook(requestValues.getBookId());
                // Example: if findBook returns null for the requested id, the subscriber receives
                // Error(UnknownError(Exception("Book not found"))) as a normal value rather than
                // through the error channel.
                return book != null ? new GetBookResponse(book) : new ViewState.Error(new ErrorResult.UnknownError(new Exception("Book not found")));
            }
        });
        // Asserts the chain is non-null; the string is only the failure message.
        Intrinsics.checkExpressionValueIsNotNull(result, "fromCallable.map {\n     \u2026\"Book not found\")))\n    }");
        return result;
    }
}
