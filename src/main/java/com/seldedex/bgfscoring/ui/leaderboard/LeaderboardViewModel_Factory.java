/*
 * Builds LeaderboardViewModel from a PublicRepository and a LeaderboardConnection, both drawn from
 * providers when get() runs. get() resolves them and delegates to newInstance. create and
 * newInstance are the static hooks that component code calls to build the factory or the view
 * model.
 */
package com.seldedex.bgfscoring.ui.leaderboard;

import com.seldedex.bgfscoring.data.repository.PublicRepository;
import com.seldedex.bgfscoring.realtime.LeaderboardConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LeaderboardViewModel_Factory implements Factory<LeaderboardViewModel> {
  private final Provider<PublicRepository> repositoryProvider;

  private final Provider<LeaderboardConnection> connectionProvider;

  public LeaderboardViewModel_Factory(Provider<PublicRepository> repositoryProvider,
      Provider<LeaderboardConnection> connectionProvider) {
    this.repositoryProvider = repositoryProvider;
    this.connectionProvider = connectionProvider;
  }

  @Override
  public LeaderboardViewModel get() {
    // LeaderboardConnection also takes a PublicRepository. Whether that repository is the same
    // object as the one passed here depends on how PublicRepository is scoped.
    return newInstance(repositoryProvider.get(), connectionProvider.get());
  }

  public static LeaderboardViewModel_Factory create(Provider<PublicRepository> repositoryProvider,
      Provider<LeaderboardConnection> connectionProvider) {
    return new LeaderboardViewModel_Factory(repositoryProvider, connectionProvider);
  }

  public static LeaderboardViewModel newInstance(PublicRepository repository,
      LeaderboardConnection connection) {
    return new LeaderboardViewModel(repository, connection);
  }
}
