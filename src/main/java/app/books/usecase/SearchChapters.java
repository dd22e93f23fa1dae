/*
 * Runs a chapter search as a Flowable. build flat-maps each trigger emission into searchChapters,
 * passing the request's book record, search term and subtitle flag. SearchChaptersMapper wraps
 * each ArrayList of matches in a SearchChaptersResponse. SearchChaptersRequest is an immutable
 * three-part key, and its equality and hash cover the book record, term and flag, so requests that
 * differ only in the flag are distinct. onClear empties the repository's cache.
 */
package app.books.usecase;

import app.core.usecase.BaseUseCase;
import app.core.usecase.FlowableUseCase;
import app.core.usecase.ViewState;
import app.core.scheduler.SchedulerProvider;
import app.books.model.BookRecord;
import app.books.model.ChapterRecord;
import app.books.repo.BooksRepository;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SearchChapters extends FlowableUseCase<SearchChapters.SearchChaptersRequest, ViewState> {
    private final BooksRepository booksRepository;

    public static final class SearchChaptersRequest implements BaseUseCase.RequestValues {
        private final BookRecord bookRecord;
        private final boolean searchInSubTitle;
        private final String searchTerm;

        /**
         * Book record and term are rejected if null; the flag is a primitive and needs no check.
         */
        public SearchChaptersRequest(BookRecord bookRecord, String searchTerm, boolean searchInSubTitle) {
            Intrinsics.checkParameterIsNotNull(bookRecord, "bookRecord");
            Intrinsics.checkParameterIsNotNull(searchTerm, "searchTerm");
            this.bookRecord = bookRecord;
            this.searchTerm = searchTerm;
            this.searchInSubTitle = searchInSubTitle;
        }

        public final BookRecord getBookRecord() {
            return this.bookRecord;
        }

        public final boolean isSearchInSubTitle() {
            return this.searchInSubTitle;
        }

        public final String getSearchTerm() {
            return this.searchTerm;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof SearchChaptersRequest) {
                    SearchChaptersRequest other = (SearchChaptersRequest) obj;
                    // Book record comparison goes through BookRecord's own equals via null-safe
                    // equality; term and flag must also match.
                    if (Intrinsics.areEqual(this.bookRecord, other.bookRecord) && Intrinsics.areEqual(this.searchTerm, other.searchTerm) && this.searchInSubTitle == other.searchInSubTitle) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            BookRecord record = this.bookRecord;
            // Uses the usual 31-multiplier chain over three fields. With book hash h, term "a"
            // (hash 97) and the flag set, the result is (h*31 + 97)*31 + 1. Any overflow wraps
            // silently, as int arithmetic does.
            int result = (record != null ? record.hashCode() : 0) * 31;
            String term = this.searchTerm;
            int combined = (result + (term != null ? term.hashCode() : 0)) * 31;
            return combined + (this.searchInSubTitle ? 1 : 0);
        }

        @Override
        public String toString() {
            return "RequestValues(bookRecord=" + this.bookRecord + ", searchTerm=" + this.searchTerm + ", searchInSubTitle=" + this.searchInSubTitle + ")";
        }
    }

    public static final class SearchChaptersResponse extends ViewState.Loading {
        private final List<ChapterRecord> chapters;

        public SearchChaptersResponse(List<ChapterRecord> chapters) {
            // Rejects null; the list is stored by reference.
            Intrinsics.checkParameterIsNotNull(chapters, "chapters");
            this.chapters = chapters;
        }

        public final List<ChapterRecord> getChapters() {
            return this.chapters;
        }
    }

    public SearchChapters(BooksRepository booksRepository, SchedulerProvider schedulerProvider) {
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
    public Flowable<ViewState> build(SearchChaptersRequest requestValues, Flowable<ViewState> fromCallable) {
        Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
        Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
        // Flowable.flatMap opens one search stream per trigger emission and merges their output;
        // the trigger's value is ignored.
        Flowable<ViewState> result = fromCallable.flatMap(new Function<ViewState, Flowable<ArrayList<ChapterRecord>>>() {
            @Override
            public final Flowable<ArrayList<ChapterRecord>> apply(ViewState it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // All three inputs come from the captured request, so repeated triggers rerun the
                // same search.
                return booksRepository.searchChapters(requestValues.getBookRecord(), requestValues.getSearchTerm(), requestValues.isSearchInSubTitle());
            }
        }).map(SearchChaptersMapper.INSTANCE);
        // Asserts the chain is non-null; the string is only the failure message.
        Intrinsics.checkExpressionValueIsNotNull(result, "fromCallable.flatMap {\n \u2026     .map { Success(it) }");
        return result;
    }
}
