/*
 * Turns the list from BooksRepository.getBookTitles into a TitlesUseCase.Success status;
 * TitlesUseCase.build reuses this single stateless INSTANCE as the last step of its chain.
 */
package app.books.usecase2;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

final class TitlesMapper implements Function<List<String>, TitlesUseCase.Success> {
	public static final TitlesMapper INSTANCE = new TitlesMapper();

	@Override
	@NotNull
	public final TitlesUseCase.Success apply (@NotNull List<String> it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		return new TitlesUseCase.Success(it);
	}
}
