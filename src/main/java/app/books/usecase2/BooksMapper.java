/*
 * Wraps the book list returned by the repository update in BooksUseCase.Success;
 * BooksUseCase.build applies this shared INSTANCE as its last map, so each successful update emits
 * one status.
 */
package app.books.usecase2;

import app.books.model.BookRecord;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

final class BooksMapper implements Function<List<BookRecord>, BooksUseCase.Success> {
	public static final BooksMapper INSTANCE = new BooksMapper();

	@Override
	@NotNull
	public final BooksUseCase.Success apply (@NotNull List<BookRecord> it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		return new BooksUseCase.Success(it);
	}
}
