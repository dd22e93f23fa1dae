package app.books.usecase2;

import app.books.model.BookRecord;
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

/**
 * Updates the books from the book list at the request URL and emits Success with the added and
 * updated ones. onClear empties the repository cache and is triggered by a security violation in
 * handleError.
 */
public final class BooksUseCase extends SingleUseCase<BooksUseCase.RequestValues, ViewState> {
	private final BooksRepository repository;

	@Override
	public void onClear () {
		this.repository.clearCache();
	}

	@Override
	@NotNull
	public Single<ViewState> build (@NotNull final RequestValues requestValues, @NotNull Single<ViewState> fromCallable) {
		Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
		Intrinsics.checkParameterIsNotNull(fromCallable, "fromCallable");
		// The seed status is discarded. Only its arrival matters, so the update runs after the
		// security checks and never when they throw.
		Single single = fromCallable.map(new Function<ViewState, List<BookRecord>>() {
			@Override
			@NotNull
			public final List<BookRecord> apply (@NotNull ViewState it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				// An exception thrown here becomes an error status through handleError.
				return BooksUseCase.this.repository.updateBooks(requestValues.getUrl());
			}
		}).map(BooksMapper.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(single, "fromCallable.map { books…     .map { Success(it) }");
		return single;
	}

	public BooksUseCase (@NotNull BooksRepository booksRepository, @NotNull SchedulerProvider schedulerProvider) {
		super(schedulerProvider);
		Intrinsics.checkParameterIsNotNull(booksRepository, "booksRepository");
		Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
		this.repository = booksRepository;
	}

	/**
	 * Holds the list exactly as the repository returned it. An empty result still yields Success.
	 */
	public static final class Success extends ViewState.Loading {
		@NotNull
		private final List<BookRecord> books;

		@NotNull
		public final List<BookRecord> getBooks () {
			return this.books;
		}

		public Success (@NotNull List<BookRecord> books) {
			super();
			Intrinsics.checkParameterIsNotNull(books, "books");
			this.books = books;
		}
	}

	/**
	 * Value object. equals and hashCode both cover forceRefresh and url, so two requests match
	 * only when both fields agree.
	 */
	public static final class RequestValues implements BaseUseCase.RequestValues {
		@NotNull
		private final String url;
		private final boolean forceRefresh;

		@NotNull
		public final String getUrl () {
			return this.url;
		}

		public RequestValues (boolean forceRefresh, @NotNull String url) {
			Intrinsics.checkParameterIsNotNull(url, "url");
			this.forceRefresh = forceRefresh;
			this.url = url;
		}

		@Override
		public boolean equals (Object o) {
			if (this != o) {
				if (o instanceof RequestValues) {
					RequestValues other = (RequestValues) o;
					if (this.forceRefresh == other.forceRefresh && Intrinsics.areEqual(this.url, other.url)) {
						return true;
					}
				}
				return false;
			}
			return true;
		}

		@Override
		public int hashCode () {
			int result = this.forceRefresh ? 1 : 0;
			// Hash uses a multiplier of 31. For example, forceRefresh=true with url "a" gives 1*31
			// + 97 = 128.
			return result * 31 + (this.url != null ? this.url.hashCode() : 0);
		}

		@Override
		public String toString () {
			return "RequestValues(forceRefresh=" + this.forceRefresh + ", url=" + this.url + ")";
		}
	}
}
