/*
 * Builds the book-count pipeline on SingleUseCase, handing the scheduler provider to the
 * superclass. build adds two map steps to the given Single: the first calls the repository's
 * countBooks, and the second wraps the number through BookCountSuccessMapper. The request and
 * response types have value equality, so two requests with the same flag, or two responses with
 * the same count, are equal.
 */
package app.books.usecase;

import app.books.repo.BooksRepository;
import app.core.scheduler.SchedulerProvider;
import app.core.usecase.BaseUseCase;
import app.core.usecase.SingleUseCase;
import app.core.usecase.ViewState;
import io.reactivex.functions.Function;
import io.reactivex.Single;

/**
 * Counts books, passing the request's withChapters flag to the repository. The number is reported
 * as BookCountSuccessResponse.
 */
public final class GetBookCountUseCase extends
        SingleUseCase<GetBookCountUseCase.GetBookCountRequestValues, ViewState> {

    /**
     * This repository is shared with whoever built this use case, and onClear acts on its cache.
     */
    private final BooksRepository booksRepository;

    public GetBookCountUseCase(BooksRepository booksRepository,
                               SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.booksRepository = booksRepository;
    }

    /**
     * onClear clears the repository cache, which also affects any other holder of the same
     * repository instance.
     */
    @Override
    public void onClear() {
        booksRepository.clearCache();
    }

    /**
     * The incoming ViewState is ignored. count returns a primitive int that apply() boxes to Integer,
     * which is the type BookCountSuccessMapper casts to.
     */
    @Override
    public Single<ViewState> build(
            GetBookCountRequestValues requestValues,
            Single<ViewState> fromCallable) {

        // map runs only when the Single emits, so countBooks is called once per subscription, not
        // when build is called. An exception from countBooks reaches subscribers as an error.
        return fromCallable.map(new Function() {
            @Override
            public Object apply(Object o) {
                return count((ViewState) o);
            }

            public final int count(ViewState it) {
                // requestValues is captured from build's parameter, so each built Single counts
                // with the flag of the request it was built for.
                return booksRepository.countBooks(requestValues.getWithChapters());
            }
        }).map(BookCountSuccessMapper.INSTANCE);
    }

    /**
     * Subclass of ViewState.Loading holding the count; equality and hash depend on count alone.
     */
    public static final class BookCountSuccessResponse extends ViewState.Loading {
        private final int count;

        public final int getCount() {
            return count;
        }

        public BookCountSuccessResponse(int count) {
            super();
            this.count = count;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof BookCountSuccessResponse) {
                    BookCountSuccessResponse response = (BookCountSuccessResponse) other;
                    if (this.count == response.count) {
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
            // A count of 7 hashes to 7, so equal counts give equal hashes.
            return this.count;
        }

        @Override
        public String toString() {
            // The text says Success, not BookCountSuccessResponse.
            return "Success(success=" + this.count + ")";
        }
    }

    /**
     * Equality and hash depend on withChapters alone.
     */
    public static final class GetBookCountRequestValues implements BaseUseCase.RequestValues {
        private final boolean withChapters;

        public final boolean getWithChapters() {
            return withChapters;
        }

        public GetBookCountRequestValues(boolean withChapters) {
            this.withChapters = withChapters;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof GetBookCountRequestValues) {
                    GetBookCountRequestValues values = (GetBookCountRequestValues) other;
                    if (this.withChapters == values.withChapters) {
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
            int flag = this.withChapters ? 1 : 0;
            // Returns 1 for true and 0 for false.
            return flag != 0 ? 1 : flag;
        }

        @Override
        public String toString() {
            return "RequestValues(withChapters=" + this.withChapters + ")";
        }
    }


}
