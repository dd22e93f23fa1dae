/*
 * Exposes the favourite-chapter stream as a use case that needs no parameters. The base class's
 * trigger Observable is flat-mapped into the repository's favourites stream. Each list it emits
 * becomes one response holding that list by reference. onClear empties the same repository's
 * cache.
 */
package app.books.usecase;

import app.core.usecase.BaseUseCase;
import app.core.usecase.ObservableUseCase;
import app.core.usecase.ViewState;
import app.core.scheduler.SchedulerProvider;
import app.books.model.BookDiffItem;
import app.books.repo.BooksRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Streams summaries from observeFavouriteChapters and wraps each emitted list in a
 * GetFavouriteChaptersResponse.
 */
public final class GetFavouriteChapters extends ObservableUseCase<GetFavouriteChapters.GetFavouriteChaptersRequest, ViewState> {
    /**
     * Set once in the constructor and used by both build and onClear.
     */
    private final BooksRepository booksRepository;

    /**
     * Has no fields and inherits Object equality, so two separate instances never compare equal.
     */
    public static final class GetFavouriteChaptersRequest implements BaseUseCase.RequestValues {
    }

    public static final class GetFavouriteChaptersResponse extends ViewState.Loading {
        private final List<BookDiffItem> favouriteChapters;

        public GetFavouriteChaptersResponse(List<BookDiffItem> favouriteChapters) {
            // Rejects a null list; the list is kept by reference, not copied.
            Intrinsics.checkParameterIsNotNull(favouriteChapters, "favouriteChapters");
            this.favouriteChapters = favouriteChapters;
        }

        public final List<BookDiffItem> getFavouriteChapters() {
            return this.favouriteChapters;
        }
    }

    public GetFavouriteChapters(BooksRepository booksRepository, SchedulerProvider schedulerProvider) {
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
    public Observable<ViewState> build(GetFavouriteChaptersRequest requestValues, Observable<ViewState> fromCallable) {
        Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
        Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
        // A new favourites subscription opens for each trigger emission, and the subscriptions are
        // merged. The request carries no data, so only when the trigger emits matters.
        Observable<ViewState> result = fromCallable.flatMap(new Function<ViewState, Observable<List<BookDiffItem>>>() {
            @Override
            public final Observable<List<BookDiffItem>> apply(ViewState it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return booksRepository.observeFavouriteChapters();
            }
        }).map(GetFavouriteChaptersMapper.INSTANCE);
        // Asserts the chain is non-null; the string is only the failure message.
        Intrinsics.checkExpressionValueIsNotNull(result, "fromCallable.flatMap { b\u2026     .map { Success(it) }");
        return result;
    }
}
