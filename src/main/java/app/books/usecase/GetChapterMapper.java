/*
 * A stateless function that wraps each ChapterRecord from observeChapter in a GetChapterResponse.
 */
package app.books.usecase;

import app.core.usecase.ViewState;
import app.books.model.ChapterRecord;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

// Wraps the loaded chapter in a response state.
final class GetChapterMapper implements Function<ChapterRecord, ViewState> {
    /**
     * Single reusable instance; it has no fields to share.
     */
    public static final GetChapterMapper INSTANCE = new GetChapterMapper();

    @Override
    public final GetChapter.GetChapterResponse apply(ChapterRecord it) {
        // Rejects null before the response constructor, which checks as well.
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new GetChapter.GetChapterResponse(it);
    }
}
