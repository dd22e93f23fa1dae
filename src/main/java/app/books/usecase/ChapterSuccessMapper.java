/*
 * Stateless RxJava mapper, shared as INSTANCE, that wraps a ChapterRecord in a
 * GetChapterResponseValue. Input that is not a ChapterRecord fails the cast in apply with
 * ClassCastException.
 */
package app.books.usecase;

import app.books.model.ChapterRecord;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class ChapterSuccessMapper implements Function {
    public static final ChapterSuccessMapper INSTANCE = new ChapterSuccessMapper();

    @Override
    public Object apply(Object o) {
        return toSuccess((ChapterRecord) o);
    }

    public final GetChapterUseCase.GetChapterResponseValue toSuccess(ChapterRecord it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new GetChapterUseCase.GetChapterResponseValue(it);
    }
}
