/*
 * Builds ScorecardReviewViewModel objects for Dagger from a ScoringRepository and a
 * SavedStateHandle. The constructor only keeps the two providers. get() reads both when called and
 * passes the values to newInstance, which invokes the ViewModel constructor, so each get() returns
 * a fresh ViewModel. create() wraps the constructor statically.
 */
package com.seldedex.bgfscoring.ui.scorer;

import androidx.lifecycle.SavedStateHandle;

import com.seldedex.bgfscoring.data.repository.ScoringRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScorecardReviewViewModel_Factory implements Factory<ScorecardReviewViewModel> {
  private final Provider<ScoringRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ScorecardReviewViewModel_Factory(Provider<ScoringRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ScorecardReviewViewModel get() {
    // Providers are read per call, so the repository and handle are fetched only when a ViewModel
    // is requested, and each request gets whatever the providers return at that time.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ScorecardReviewViewModel_Factory create(
      Provider<ScoringRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ScorecardReviewViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static ScorecardReviewViewModel newInstance(ScoringRepository repository,
      SavedStateHandle savedStateHandle) {
    return new ScorecardReviewViewModel(repository, savedStateHandle);
  }
}
