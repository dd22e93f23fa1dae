/*
 * Streams the note attached to one chapter as an Observable. build flat-maps each trigger emission
 * into observeNote, using the request's chapter id and book id. GetChapterDetailsMapper wraps
 * every NoteRecord emitted in a GetChapterDetailsResponse. The request is an immutable two-part
 * key with equality and hash over both parts, and onClear empties the repository's cache.
 */
package app.books.usecase;

import app.core.usecase.BaseUseCase;
import app.core.usecase.ObservableUseCase;
import app.core.usecase.ViewState;
import app.core.scheduler.SchedulerProvider;
import app.books.model.NoteRecord;
import app.books.repo.BooksRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class GetChapterDetails extends ObservableUseCase<GetChapterDetails.GetChapterDetailsRequest, ViewState> {
    private final BooksRepository booksRepository;

    public static final class GetChapterDetailsRequest implements BaseUseCase.RequestValues {
        private final String bookId;
        private final long chapterId;

        /**
         * Chapter id comes first, matching the argument order observeNote receives in build.
         */
        public GetChapterDetailsRequest(long chapterId, String bookId) {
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
                if (obj instanceof GetChapterDetailsRequest) {
                    GetChapterDetailsRequest other = (GetChapterDetailsRequest) obj;
                    // Equal only when chapter id and book id both match; the string comparison is
                    // null-safe.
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
            // XOR-folds the long into an int so its high bits still count. Example: chapterId
            // 1L<<32 folds to 1, times 31 is 31, and bookId "a" adds 97 to give 128.
            int result = ((int) (chapter ^ (chapter >>> 32))) * 31;
            String book = this.bookId;
            return result + (book != null ? book.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "RequestValues(chapterId=" + this.chapterId + ", bookId=" + this.bookId + ")";
        }
    }

    public static final class GetChapterDetailsResponse extends ViewState.Loading {
        private final NoteRecord chapterDetails;

        public GetChapterDetailsResponse(NoteRecord chapterDetails) {
            // Stores the note as given. On the build path the null check happens earlier, in
            // GetChapterDetailsMapper.apply.
            this.chapterDetails = chapterDetails;
        }

        public final NoteRecord getChapterDetails() {
            return this.chapterDetails;
        }
    }

    public GetChapterDetails(BooksRepository booksRepository, SchedulerProvider schedulerProvider) {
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
    public Observable<ViewState> build(GetChapterDetailsRequest requestValues, Observable<ViewState> fromCallable) {
        Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
        Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
        // Subscribes to observeNote for each trigger emission and merges the results; the
        // trigger's value is ignored.
        Observable<ViewState> result = fromCallable.flatMap(new Function<ViewState, Observable<NoteRecord>>() {
            @Override
            public final Observable<NoteRecord> apply(ViewState it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Ids are read from the captured request, so every trigger targets the same
                // chapter.
                return booksRepository.observeNote(requestValues.getChapterId(), requestValues.getBookId());
            }
        }).map(GetChapterDetailsMapper.INSTANCE);
        // Asserts the chain is non-null; the string is only the failure message.
        Intrinsics.checkExpressionValueIsNotNull(result, "fromCallable.flatMap {\n \u2026     .map { Success(it) }");
        return result;
    }
}
