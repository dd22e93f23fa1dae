/*
 * Uses SingleUseCase with a scheduler provider handed to the superclass, and one repository shared
 * by build and onClear. The request value wraps a single non-null NoteRecord and takes its
 * equality, hash and text from it, so requests built from equal notes are equal.
 */
package app.books.usecase;

import app.books.model.NoteRecord;
import app.books.repo.BooksRepository;
import app.core.scheduler.SchedulerProvider;
import app.core.usecase.BaseUseCase;
import app.core.usecase.SingleUseCase;
import app.core.usecase.ViewState;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the request's NoteRecord to the repository's saveNote and reports the boolean result
 * through BookmarkSuccessMapper.
 */
public final class IsChapterBookmarkedUseCase extends SingleUseCase<IsChapterBookmarkedUseCase.IsChapterBookmarkedRequestValues, ViewState> {
    private final BooksRepository booksRepository;

    @Override
    public Single<ViewState> build(
            IsChapterBookmarkedUseCase.IsChapterBookmarkedRequestValues requestValues,
            Single<ViewState> fromCallable) {
        // saveNote runs each time the Single is subscribed, not when build is called, so
        // subscribing twice saves twice. The ViewState value is ignored.
        return fromCallable.map(new Function() {
            @Override
            public Object apply(Object o) {
                return save((ViewState) o);
            }

            public final boolean save(ViewState it) {
                // The boolean result is boxed to Boolean, the type BookmarkSuccessMapper casts to.
                return booksRepository.saveNote(requestValues.getNoteRecord());
            }
        }).map(BookmarkSuccessMapper.INSTANCE);
    }

    /**
     * onClear clears the repository cache, which also affects any other holder of the same
     * repository instance.
     */
    @Override
    public void onClear() {
        booksRepository.clearCache();
    }

    public IsChapterBookmarkedUseCase(BooksRepository booksRepository,
                                      SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.booksRepository = booksRepository;
    }

    public static final class IsChapterBookmarkedRequestValues implements BaseUseCase.RequestValues {
        private final NoteRecord noteRecord;

        public final NoteRecord getNoteRecord() {
            return noteRecord;
        }

        public IsChapterBookmarkedRequestValues(NoteRecord noteRecord) {
            super();
            // Rejects null at construction, so the final field is never null afterwards.
            Intrinsics.checkParameterIsNotNull(noteRecord, "noteRecord");
            this.noteRecord = noteRecord;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof IsChapterBookmarkedUseCase.IsChapterBookmarkedRequestValues) {
                    IsChapterBookmarkedRequestValues values = (IsChapterBookmarkedRequestValues) other;
                    // Delegates to NoteRecord.equals, which compares all eight note fields.
                    if (Intrinsics.areEqual(this.noteRecord, values.noteRecord)) {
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
            NoteRecord record = this.noteRecord;
            // The null branch is never taken, since the constructor rejects null. A later
            // setFavourite on the wrapped note changes this hash.
            return record != null ? record.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "RequestValues(noteRecord=" + this.noteRecord + ")";
        }
    }

    public static final class BookmarkSuccessResponse extends ViewState.Loading {
        public BookmarkSuccessResponse(boolean bookmarked) {
        }
    }
}
