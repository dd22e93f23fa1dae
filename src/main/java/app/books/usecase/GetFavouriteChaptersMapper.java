/*
 * A stateless function that turns each list of BookDiffItem from the favourites stream into a
 * GetFavouriteChaptersResponse.
 */
package app.books.usecase;

import app.core.usecase.ViewState;
import app.books.model.BookDiffItem;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

// Wraps the favourite chapters in a response state.
final class GetFavouriteChaptersMapper implements Function<List<BookDiffItem>, ViewState> {
    /**
     * One shared instance used by GetFavouriteChapters.build; holds no state.
     */
    public static final GetFavouriteChaptersMapper INSTANCE = new GetFavouriteChaptersMapper();

    @Override
    public final GetFavouriteChapters.GetFavouriteChaptersResponse apply(List<BookDiffItem> it) {
        // Rejects null; the list is passed through untouched.
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new GetFavouriteChapters.GetFavouriteChaptersResponse(it);
    }
}
