/*
 * Streams one chapter as an Observable. build flat-maps each trigger emission into observeChapter,
 * addressed by the request's chapter id and book id. GetChapterMapper turns every ChapterRecord
 * emitted into a GetChapterResponse. GetChapterRequest is an immutable two-part key, and both
 * equals and hashCode combine chapterId with bookId. onClear empties the repository's cache.
 */
package app.books.usecase;

import app.core.usecase.BaseUseCase;
import app.core.usecase.ObservableUseCase;
import app.core.usecase.ViewState;
import app.core.scheduler.SchedulerProvider;
import app.books.model.ChapterRecord;
import app.books.repo.BooksRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class GetChapter extends ObservableUseCase<GetChapter.GetChapterRequest, GetChapter.GetChapterResponse> {
    private final BooksRepository booksRepository;

    public static final class GetChapterRequest implements BaseUseCase.RequestValues {
        private final String bookId;
        private final long chapterId;

        /**
         * Argument order is chapter id, then book id, the same order build passes to
         * observeChapter.
         */
        public GetChapterRequest(long chapterId, String bookId) {
            Intrinsics.checkParameterIsNotNull(bookId, "bookId");
            this.chapterId = chapterId;
            this.bookId = bookId;
        }

        public final String getBookId() {
            return this.bookId;
        }

        public final long getChapterId() {
            return this.chapterId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof GetChapterRequest) {
                    GetChapterRequest other = (GetChapterRequest) obj;
                    // Both parts must match: the primitive id with ==, the string with null-safe
                    // equality.
                    if (this.chapterId == other.chapterId && Intrinsics.areEqual(this.bookId, other.bookId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            long chapter = this.chapterId;
            // Folds the 64-bit id into 32 bits by XORing its high and low halves, then multiplies
            // by 31 before the book id's hash is added. Example: chapterId 5 and bookId "a" (hash
            // 97) give 5*31 + 97 = 252.
            int result = ((int) (chapter ^ (chapter >>> 32))) * 31;
            String book = this.bookId;
            return result + (book != null ? book.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "RequestValues(chapterId=" + this.chapterId + ", bookId=" + this.bookId + ")";
        }
    }

    public static final class GetChapterResponse extends ViewState.Loading {
        private final ChapterRecord chapterRecord;

        public GetChapterResponse(ChapterRecord chapterRecord) {
            // Rejects null, so every response built by the mapper holds a chapter.
            Intrinsics.checkParameterIsNotNull(chapterRecord, "chapterRecord");
            this.chapterRecord = chapterRecord;
        }

        public final ChapterRecord getChapterRecord() {
            return this.chapterRecord;
        }
    }

    public GetChapter(BooksRepository booksRepository, SchedulerProvider schedulerProvider) {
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
    public Observable<ViewState> build(GetChapterRequest requestValues, Observable<ViewState> fromCallable) {
        Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
        Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
        // One inner subscription per trigger emission, merged into a single stream; the trigger's
        // own value is ignored.
        Observable<ViewState> result = fromCallable.flatMap(new Function<ViewState, Observable<ChapterRecord>>() {
            @Override
            public final Observable<ChapterRecord> apply(ViewState it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Both ids come from the captured request, so each trigger re-observes the same
                // chapter.
                return booksRepository.observeChapter(requestValues.getChapterId(), requestValues.getBookId());
            }
        }).map(GetChapterMapper.INSTANCE);
        // Asserts the chain is non-null; the string is only the failure message.
        Intrinsics.checkExpressionValueIsNotNull(result, "fromCallable.flatMap {\n \u2026     .map { Success(it) }");
        return result;
    }
}
