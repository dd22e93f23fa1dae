/*
 * A stateless function that wraps each list of BookRecord from the repository stream in a
 * GetBooksResponse.
 */
package app.books.usecase;

import app.core.usecase.ViewState;
import app.books.model.BookRecord;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

// Wraps the loaded books in a response state.
final class GetBooksMapper implements Function<List<BookRecord>, ViewState> {
    /**
     * One shared instance; it has no fields, so GetBooks.build can reuse it for every chain.
     */
    public static final GetBooksMapper INSTANCE = new GetBooksMapper();

    @Override
    public final GetBooks.GetBooksResponse apply(List<BookRecord> it) {
        // Rejects null; the list goes into the response unchanged.
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new GetBooks.GetBooksResponse(it);
    }
}
