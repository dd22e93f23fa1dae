/*
 * A stateless function that converts each NoteRecord emitted by observeNote into a
 * GetChapterDetailsResponse.
 */
package app.books.usecase;

import app.core.usecase.ViewState;
import app.books.model.NoteRecord;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

// Wraps the loaded chapter details in a response state.
final class GetChapterDetailsMapper implements Function<NoteRecord, ViewState> {
    /**
     * Shared instance referenced by GetChapterDetails.build.
     */
    public static final GetChapterDetailsMapper INSTANCE = new GetChapterDetailsMapper();

    @Override
    public final GetChapterDetails.GetChapterDetailsResponse apply(NoteRecord it) {
        // On the build path, this is the only null guard before the note reaches the response,
        // because that constructor has none.
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new GetChapterDetails.GetChapterDetailsResponse(it);
    }
}
