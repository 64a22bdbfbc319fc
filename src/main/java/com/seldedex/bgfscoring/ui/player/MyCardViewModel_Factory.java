/*
 * Builds MyCardViewModel objects for Dagger from a PublicRepository and a SavedStateHandle. The
 * constructor only keeps the two providers. get() reads each provider at call time and passes the
 * values to newInstance, which calls the ViewModel constructor, so every get() produces a new
 * object. create() is a static shorthand for the constructor.
 */
package com.seldedex.bgfscoring.ui.player;

import androidx.lifecycle.SavedStateHandle;

import com.seldedex.bgfscoring.data.repository.PublicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyCardViewModel_Factory implements Factory<MyCardViewModel> {
  private final Provider<PublicRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public MyCardViewModel_Factory(Provider<PublicRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MyCardViewModel get() {
    // The SavedStateHandle is taken from its provider on each request, so every ViewModel gets
    // whatever handle the provider returns at that moment rather than one captured when the
    // factory was built.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static MyCardViewModel_Factory create(Provider<PublicRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MyCardViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static MyCardViewModel newInstance(PublicRepository repository,
      SavedStateHandle savedStateHandle) {
    return new MyCardViewModel(repository, savedStateHandle);
  }
}
