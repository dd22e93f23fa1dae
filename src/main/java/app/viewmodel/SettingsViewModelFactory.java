/*
 * ViewModelProvider factory that creates SettingViewModel from three use cases held for the
 * factory's lifetime.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.books.usecase.GetBookCountUseCase;
import app.books.usecase2.BooksUseCase;
import app.books.usecase2.TitlesUseCase;

import com.tallerio.arch.ui.settings.SettingViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewModelFactory implements ViewModelProvider.Factory {
  /**
   * Null arguments fail these checks before any field is set.
   */
  public SettingsViewModelFactory(BooksUseCase useCase, TitlesUseCase getDataUseCase, GetBookCountUseCase getBookCountUseCase) {
    super();
    Intrinsics.checkParameterIsNotNull(useCase, "useCase");
    Intrinsics.checkParameterIsNotNull(getDataUseCase, "getDataUseCase");
    Intrinsics.checkParameterIsNotNull(getBookCountUseCase, "getBookCountUseCase");
    this.useCase = useCase;
    this.getDataUseCase = getDataUseCase;
    this.getBookCountUseCase = getBookCountUseCase;
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
    // The check passes for SettingViewModel or its supertypes; any other class throws a
    // RuntimeException.
    if (!modelClass.isAssignableFrom(SettingViewModel.class)) {
      throw new RuntimeException("Illegal viewmodel class");
    } else {
      // Argument order matches the SettingViewModel constructor: BooksUseCase, TitlesUseCase, then
      // GetBookCountUseCase; every created view model shares these instances.
      return (T)(new SettingViewModel(this.useCase, this.getDataUseCase, this.getBookCountUseCase));
    }
  }

  private final BooksUseCase useCase;

  private final TitlesUseCase getDataUseCase;

  private final GetBookCountUseCase getBookCountUseCase;
}
