/*
 * Creates PlayerScorecardViewModel from a PublicRepository and a SavedStateHandle. get() resolves
 * both providers on each call and forwards them to newInstance. The SavedStateHandle is bound
 * inside ViewModelComponent, so each view model receives the saved state of its own owner.
 */
package com.seldedex.bgfscoring.ui.leaderboard;

import androidx.lifecycle.SavedStateHandle;

import com.seldedex.bgfscoring.data.repository.PublicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerScorecardViewModel_Factory implements Factory<PlayerScorecardViewModel> {
  private final Provider<PublicRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PlayerScorecardViewModel_Factory(Provider<PublicRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PlayerScorecardViewModel get() {
    // The argument order must follow the PlayerScorecardViewModel constructor: repository first,
    // then the saved-state handle.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static PlayerScorecardViewModel_Factory create(
      Provider<PublicRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PlayerScorecardViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static PlayerScorecardViewModel newInstance(PublicRepository repository,
      SavedStateHandle savedStateHandle) {
    return new PlayerScorecardViewModel(repository, savedStateHandle);
  }
}
