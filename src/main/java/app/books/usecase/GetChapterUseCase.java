/*
 * Loads one chapter through SingleUseCase. build maps the given Single first to the repository's
 * getChapter result for the request's chapter id and book id, then through ChapterSuccessMapper to
 * a GetChapterResponseValue. onClear empties the shared repository cache. Request values have
 * value equality over both ids.
 */
package app.books.usecase;

import app.books.model.ChapterRecord;
import app.books.repo.BooksRepository;
import app.core.scheduler.SchedulerProvider;
import app.core.usecase.BaseUseCase;
import app.core.usecase.SingleUseCase;
import app.core.usecase.ViewState;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import kotlin.jvm.internal.Intrinsics;

public final class GetChapterUseCase extends
        SingleUseCase<GetChapterUseCase.GetChapterRequestValues,
                GetChapterUseCase.GetChapterResponseValue> {

    /**
     * The same repository instance serves both build and onClear.
     */
    private final BooksRepository booksRepository;

    public GetChapterUseCase(BooksRepository booksRepository,
                             SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.booksRepository = booksRepository;
    }

    /**
     * onClear clears the repository cache. Any other holder of the same repository instance
     * loses that cache too.
     */
    @Override
    public void onClear() {
        booksRepository.clearCache();
    }

    @Override
    public Single<ViewState> build(
            GetChapterRequestValues requestValues,
            Single<ViewState> fromCallable) {

        // The lookup runs only when the Single emits, once per subscription, and the incoming
        // ViewState is ignored. RxJava 2 rejects a null result from map, so a null from getChapter
        // ends the Single in an error.
        return fromCallable.map(new Function() {
            @Override
            public Object apply(Object o) {
                return loadChapter((ViewState) o);
            }

            public final ChapterRecord loadChapter(ViewState it) {
                // Argument order is chapter id first, then book id.
                return booksRepository.getChapter(requestValues.getChapterId(), requestValues.getBookId());
            }
        }).map(ChapterSuccessMapper.INSTANCE);
    }

    /**
     * bookId is not null-checked here; equals uses null-safe areEqual, and hashCode counts a null
     * bookId as 0.
     */
    public static final class GetChapterRequestValues implements BaseUseCase.RequestValues {
        private final long chapterId;
        private final String bookId;

        public final String getBookId() {
            return bookId;
        }

        public GetChapterRequestValues(long chapterId, String bookId) {
            super();
            this.chapterId = chapterId;
            this.bookId = bookId;
        }

        public final long getChapterId() {
            return chapterId;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof GetChapterRequestValues) {
                    GetChapterRequestValues values = (GetChapterRequestValues) other;
                    if (this.chapterId == values.chapterId && Intrinsics.areEqual(this.bookId, values.bookId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            long id = this.chapterId;
            // The long chapterId is folded by XOR of its high and low halves; for chapterId 2 and
            // a null bookId the hash is 2 * 31 = 62.
            int result = (int) (id ^ id >>> 32);
            String text = this.bookId;
            return result * 31 + (text != null ? text.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "RequestValues(chapterId=" + this.chapterId + ", bookId=" + this.bookId + ")";
        }
    }

    /**
     * Holds the loaded chapter; the constructor rejects null, so getChapterRecord never returns
     * null.
     */
    public static final class GetChapterResponseValue extends ViewState.Loading {
        private final ChapterRecord chapterRecord;

        public final ChapterRecord getChapterRecord() {
            return chapterRecord;
        }

        public GetChapterResponseValue(ChapterRecord chapterRecord) {
            super();
            Intrinsics.checkParameterIsNotNull(chapterRecord, "chapterRecord");
            this.chapterRecord = chapterRecord;
        }
    }
}
