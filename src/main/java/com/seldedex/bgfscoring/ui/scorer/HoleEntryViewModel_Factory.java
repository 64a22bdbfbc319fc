/*
 * Builds HoleEntryViewModel objects for Dagger from a ScoringRepository and a SavedStateHandle.
 * The constructor only stores the two providers. get() reads both at call time and passes them to
 * newInstance, which calls the ViewModel constructor, so every get() yields a new instance.
 * create() is a static shorthand for the constructor.
 */
package com.seldedex.bgfscoring.ui.scorer;

import androidx.lifecycle.SavedStateHandle;

import com.seldedex.bgfscoring.data.repository.ScoringRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HoleEntryViewModel_Factory implements Factory<HoleEntryViewModel> {
  private final Provider<ScoringRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public HoleEntryViewModel_Factory(Provider<ScoringRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public HoleEntryViewModel get() {
    // Both values are fetched when get() runs, so the SavedStateHandle is whichever one the
    // provider returns for this particular request, not one captured when the factory was built.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static HoleEntryViewModel_Factory create(Provider<ScoringRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new HoleEntryViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static HoleEntryViewModel newInstance(ScoringRepository repository,
      SavedStateHandle savedStateHandle) {
    return new HoleEntryViewModel(repository, savedStateHandle);
  }
}
