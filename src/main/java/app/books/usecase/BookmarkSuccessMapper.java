package app.books.usecase;

import f.c.a0.d_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless shared instance. Its input must be a non-null Boolean, or the cast or the null check
 * fails.
 */
final class BookmarkSuccessMapper<T, R> implements d_2 {
    public static final BookmarkSuccessMapper INSTANCE = new BookmarkSuccessMapper();

    @Override
    public Object a(Object o) {
        return toSuccess((Boolean) o);
    }

    public final IsChapterBookmarkedUseCase.BookmarkSuccessResponse toSuccess(Boolean it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new IsChapterBookmarkedUseCase.BookmarkSuccessResponse(it.booleanValue());
    }
}
