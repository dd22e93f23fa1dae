/*
 * Loads the book titles from the repository and emits them as one Success status.
 * SingleUseCase.execute supplies a seed Single that runs the security checks. build ignores the
 * seed's value and calls getBookTitles only after it arrives, so a throwing check skips the
 * repository call. Errors from either step reach handleError, and a SecurityViolationException
 * there calls onClear, which empties the repository cache.
 */
package app.books.usecase2;

import app.books.repo.BooksRepository;
import app.core.scheduler.SchedulerProvider;
import app.core.usecase.BaseUseCase;
import app.core.usecase.SingleUseCase;
import app.core.usecase.ViewState;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class TitlesUseCase extends SingleUseCase<TitlesUseCase.RequestValues, ViewState> {
	private final BooksRepository repository;

	/**
	 * Called by BaseUseCase.handleError when a SecurityViolationException reaches the chain, so
	 * cached book data is dropped after a failed security check.
	 */
	@Override
	public void onClear () {
		this.repository.clearCache();
	}

	@Override
	@NotNull
	public Single<ViewState> build (@NotNull final RequestValues requestValues, @NotNull Single<ViewState> fromCallable) {
		Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
		Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
		// Mapping from the seed only orders the repository call after checkRoot has returned; the
		// seed's value is not used.
		Single single = fromCallable.map(new Function<ViewState, List<String>>() {
			@Override
			@NotNull
			public final List<String> apply (@NotNull ViewState it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				return TitlesUseCase.this.repository.getBookTitles();
			}
		}).map(TitlesMapper.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(single, "fromCallable.map { books…     .map { Success(it) }");
		return single;
	}

	public TitlesUseCase (@NotNull BooksRepository booksRepository, @NotNull SchedulerProvider schedulerProvider) {
		super(schedulerProvider);
		Intrinsics.checkParameterIsNotNull(booksRepository, "booksRepository");
		Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
		this.repository = booksRepository;
	}

	public static final class Success extends ViewState.Loading {
		@NotNull
		private final List<String> titles;

		@NotNull
		public final List<String> getTitles () {
			return this.titles;
		}

		public Success (@NotNull List<String> dataList) {
			super();
			Intrinsics.checkParameterIsNotNull(dataList, "dataList");
			this.titles = dataList;
		}
	}

	/**
	 * Equality and hash depend only on forceRefresh, so any two requests with the same flag
	 * compare equal.
	 */
	public static final class RequestValues implements BaseUseCase.RequestValues {
		private final boolean forceRefresh;

		public RequestValues (boolean forceRefresh) {
			this.forceRefresh = forceRefresh;
		}

		@Override
		public boolean equals (Object o) {
			if (this != o) {
				if (o instanceof RequestValues) {
					RequestValues other = (RequestValues) o;
					if (this.forceRefresh == other.forceRefresh) {
						return true;
					}
				}
				return false;
			}
			return true;
		}

		@Override
		public int hashCode () {
			// true hashes to 1 and false to 0, which agrees with equals.
			return this.forceRefresh ? 1 : 0;
		}

		@Override
		public String toString () {
			return "RequestValues(forceRefresh=" + this.forceRefresh + ")";
		}
	}
}
