/*
 * Stateless RxJava mapper, shared as INSTANCE, that unboxes a Boolean and passes it to
 * BookmarkSuccessResponse. Input that is not a Boolean fails the cast in apply with
 * ClassCastException.
 */
package app.books.usecase;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class BookmarkSuccessMapper implements Function {
    public static final BookmarkSuccessMapper INSTANCE = new BookmarkSuccessMapper();

    @Override
    public Object apply(Object o) {
        return toSuccess((Boolean) o);
    }

    public final IsChapterBookmarkedUseCase.BookmarkSuccessResponse toSuccess(Boolean it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new IsChapterBookmarkedUseCase.BookmarkSuccessResponse(it.booleanValue());
    }
}
