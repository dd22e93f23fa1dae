/*
 * A stateless function that wraps each ArrayList of matching chapters in a SearchChaptersResponse.
 */
package app.books.usecase;

import app.core.usecase.ViewState;
import app.books.model.ChapterRecord;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

// Wraps the matching chapters in a response state.
final class SearchChaptersMapper implements Function<ArrayList<ChapterRecord>, ViewState> {
    /**
     * Shared instance referenced by SearchChapters.build.
     */
    public static final SearchChaptersMapper INSTANCE = new SearchChaptersMapper();

    @Override
    public final SearchChapters.SearchChaptersResponse apply(ArrayList<ChapterRecord> it) {
        // Takes ArrayList to match the element type that searchChapters emits; null is rejected.
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new SearchChapters.SearchChaptersResponse(it);
    }
}
