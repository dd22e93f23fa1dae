/*
 * ViewModelProvider factory that builds BookListViewModel instances from one GetBooks use case.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.view.book.BookListViewModel;
import app.books.usecase.GetBooks;

import kotlin.jvm.internal.Intrinsics;

public final class BookListViewModelFactory implements ViewModelProvider.Factory {
  public BookListViewModelFactory(GetBooks useCase) {
    super();
    Intrinsics.checkParameterIsNotNull(useCase, "useCase");
    this.useCase = useCase;
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
    // This passes when modelClass is BookListViewModel or a supertype such as ViewModel, and any
    // other class throws; each call builds a new instance sharing the same use case.
    if (!modelClass.isAssignableFrom(BookListViewModel.class)) {
      throw new RuntimeException("Illegal viewmodel class");
    } else {
      return (T)(new BookListViewModel(this.useCase));
    }
  }

  private final GetBooks useCase;
}
