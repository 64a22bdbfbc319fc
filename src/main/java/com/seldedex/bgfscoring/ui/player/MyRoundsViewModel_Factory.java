/*
 * Builds MyRoundsViewModel objects for Dagger from a single PublicRepository provider. get() reads
 * the provider when called and passes the value to newInstance, which runs the constructor, so
 * every get() returns a new ViewModel. create() is a static wrapper around the constructor.
 */
package com.seldedex.bgfscoring.ui.player;

import com.seldedex.bgfscoring.data.repository.PublicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyRoundsViewModel_Factory implements Factory<MyRoundsViewModel> {
  private final Provider<PublicRepository> repositoryProvider;

  public MyRoundsViewModel_Factory(Provider<PublicRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MyRoundsViewModel get() {
    // The provider is read per call and not stored as a value, so the repository is only obtained
    // when a ViewModel is requested.
    return newInstance(repositoryProvider.get());
  }

  public static MyRoundsViewModel_Factory create(Provider<PublicRepository> repositoryProvider) {
    return new MyRoundsViewModel_Factory(repositoryProvider);
  }

  public static MyRoundsViewModel newInstance(PublicRepository repository) {
    return new MyRoundsViewModel(repository);
  }
}
