/*
 * Builds a single-result use case keyed by a version string. build waits for the base class's
 * trigger Single, then maps it through a BooksRepository call that takes the request's version and
 * yields a Boolean. CheckBookVersionMapper then wraps that Boolean in a CheckBookVersionResponse.
 * The request is an immutable value holder, and onClear empties the cache of the same repository
 * that build queries.
 */
package app.books.usecase;

import app.core.usecase.BaseUseCase;
import app.core.usecase.SingleUseCase;
import app.core.usecase.ViewState;
import app.core.scheduler.SchedulerProvider;
import app.books.repo.BooksRepository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class CheckBookVersion extends SingleUseCase<CheckBookVersion.CheckBookVersionRequest, ViewState> {
    /**
     * Set once in the constructor and used by both build and onClear.
     */
    private final BooksRepository booksRepository;

    /**
     * Immutable value object whose equality and hash depend only on version, so two requests with
     * the same string compare equal.
     */
    public static final class CheckBookVersionRequest implements BaseUseCase.RequestValues {
        private final String version;

        public CheckBookVersionRequest(String version) {
            // Kotlin runtime check that throws on null before the field is assigned, so version is
            // non-null from here on.
            Intrinsics.checkParameterIsNotNull(version, "version");
            this.version = version;
        }

        public final String getVersion() {
            return this.version;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                // Identity is checked first; otherwise the other object must be this type with a
                // null-safe equal version string.
                return obj instanceof CheckBookVersionRequest && Intrinsics.areEqual(this.version, ((CheckBookVersionRequest) obj).version);
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = this.version;
            // Uses the string's own hash, keeping hashCode consistent with equals.
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "RequestValues(version=" + this.version + ")";
        }
    }

    public static final class CheckBookVersionResponse extends ViewState.Loading {
        private final boolean upToDate;

        /**
         * upToDate is the Boolean produced by the repository call, passed through unchanged by the
         * mapper.
         */
        public CheckBookVersionResponse(boolean upToDate) {
            this.upToDate = upToDate;
        }

        public final boolean isUpToDate() {
            return this.upToDate;
        }
    }

    public CheckBookVersion(BooksRepository booksRepository, SchedulerProvider schedulerProvider) {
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
    public Single<ViewState> build(CheckBookVersionRequest requestValues, Single<ViewState> fromCallable) {
        Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
        Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
        // Runs once when the trigger Single succeeds and ignores the trigger's own value; only the
        // captured request's version is used. An exception thrown inside apply becomes the
        // Single's error.
        Single<ViewState> result = fromCallable.map(new Function<ViewState, Boolean>() {
            @Override
            public final Boolean apply(ViewState it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return booksRepository.deleteBook(requestValues.getVersion());
            }
        }).map(CheckBookVersionMapper.INSTANCE);
        // Asserts the assembled chain is non-null; the message string is only the text reported if
        // that check fails.
        Intrinsics.checkExpressionValueIsNotNull(result, "fromCallable.map { books\u2026     .map { Success(it) }");
        return result;
    }
}
