/*
 * Constructs AdminViewModel for Hilt's view model map from a BgfApi and a PublicRepository. get()
 * resolves both providers when it is called and passes the results to newInstance, which invokes
 * the constructor. create is the static builder used when the component is wired.
 */
package com.seldedex.bgfscoring.ui.admin;

import com.seldedex.bgfscoring.data.remote.BgfApi;
import com.seldedex.bgfscoring.data.repository.PublicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminViewModel_Factory implements Factory<AdminViewModel> {
  private final Provider<BgfApi> apiProvider;

  private final Provider<PublicRepository> publicRepositoryProvider;

  public AdminViewModel_Factory(Provider<BgfApi> apiProvider,
      Provider<PublicRepository> publicRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.publicRepositoryProvider = publicRepositoryProvider;
  }

  @Override
  public AdminViewModel get() {
    // Each call constructs a new AdminViewModel, and both dependencies are resolved again from
    // their providers.
    return newInstance(apiProvider.get(), publicRepositoryProvider.get());
  }

  public static AdminViewModel_Factory create(Provider<BgfApi> apiProvider,
      Provider<PublicRepository> publicRepositoryProvider) {
    return new AdminViewModel_Factory(apiProvider, publicRepositoryProvider);
  }

  public static AdminViewModel newInstance(BgfApi api, PublicRepository publicRepository) {
    return new AdminViewModel(api, publicRepository);
  }
}
