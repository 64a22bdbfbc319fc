/*
 * Supplies LeaderboardConnection instances to the Dagger graph. get() takes a PublicRepository
 * from the injected provider at call time and passes it to newInstance, which calls the
 * constructor directly.
 */
package com.seldedex.bgfscoring.realtime;

import com.seldedex.bgfscoring.data.repository.PublicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LeaderboardConnection_Factory implements Factory<LeaderboardConnection> {
  private final Provider<PublicRepository> repositoryProvider;

  public LeaderboardConnection_Factory(Provider<PublicRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LeaderboardConnection get() {
    // The repository is fetched on every get(), so whether two connections share one repository
    // depends on how PublicRepository is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static LeaderboardConnection_Factory create(
      Provider<PublicRepository> repositoryProvider) {
    return new LeaderboardConnection_Factory(repositoryProvider);
  }

  public static LeaderboardConnection newInstance(PublicRepository repository) {
    return new LeaderboardConnection(repository);
  }
}
