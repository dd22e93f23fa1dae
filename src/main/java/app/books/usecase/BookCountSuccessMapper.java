/*
 * Stateless RxJava mapper, shared as INSTANCE, that wraps a boxed Integer count in a
 * BookCountSuccessResponse. A value that is not an Integer fails the cast in apply with
 * ClassCastException.
 */
package app.books.usecase;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class BookCountSuccessMapper implements Function {
    public static final BookCountSuccessMapper INSTANCE = new BookCountSuccessMapper();

    @Override
    public Object apply(Object o) {
        return toSuccess((Integer) o);
    }

    public final GetBookCountUseCase.BookCountSuccessResponse toSuccess(Integer it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new GetBookCountUseCase.BookCountSuccessResponse(it.intValue());
    }
}
