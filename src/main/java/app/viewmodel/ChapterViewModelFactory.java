/*
 * ViewModelProvider factory for ChapterViewModel: it holds one book record and three chapter use
 * cases and passes them, in constructor order, to each new view model.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.chapter.list.ChapterViewModel;
import app.books.usecase.GetFavouriteChapters;
import app.books.usecase.IsChapterBookmarkedUseCase;
import app.books.usecase.SearchChapters;
import app.books.model.BookRecord;

import kotlin.jvm.internal.Intrinsics;

public final class ChapterViewModelFactory implements ViewModelProvider.Factory {
  /**
   * Every argument must be non-null; the checks throw on the first null before any field is set.
   */
  public ChapterViewModelFactory(BookRecord bookRecord, SearchChapters getChaptersUseCase, IsChapterBookmarkedUseCase updateNoteUseCase, GetFavouriteChapters favouriteChaptersUseCase) {
    super();
    Intrinsics.checkParameterIsNotNull(bookRecord, "bookRecord");
    Intrinsics.checkParameterIsNotNull(getChaptersUseCase, "getChaptersUseCase");
    Intrinsics.checkParameterIsNotNull(updateNoteUseCase, "updateNoteUseCase");
    Intrinsics.checkParameterIsNotNull(favouriteChaptersUseCase, "favouriteChaptersUseCase");
    this.bookRecord = bookRecord;
    this.getChaptersUseCase = getChaptersUseCase;
    this.updateNoteUseCase = updateNoteUseCase;
    this.favouriteChaptersUseCase = favouriteChaptersUseCase;
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
    // Accepts ChapterViewModel or any of its supertypes, such as ViewModel, and throws for
    // anything else.
    if (!modelClass.isAssignableFrom(ChapterViewModel.class)) {
      throw new RuntimeException("Illegal viewmodel class");
    } else {
      // The record and use cases are shared by every view model this factory creates.
      return (T)(new ChapterViewModel(this.bookRecord, this.getChaptersUseCase, this.updateNoteUseCase, this.favouriteChaptersUseCase));
    }
  }

  private final BookRecord bookRecord;

  private final SearchChapters getChaptersUseCase;

  private final IsChapterBookmarkedUseCase updateNoteUseCase;

  private final GetFavouriteChapters favouriteChaptersUseCase;
}
