/*
 * Builds FlightListViewModel objects for Dagger from three dependencies: a ScoringRepository, a
 * FlightDao and a ScorerFilterStore. The constructor stores one provider for each. get() reads all
 * three providers at call time and forwards the values to newInstance, which passes them to the
 * ViewModel constructor in that same order, so each get() creates a new ViewModel. create() is a
 * static wrapper around the constructor.
 */
package com.seldedex.bgfscoring.ui.scorer;

import com.seldedex.bgfscoring.data.local.FlightDao;
import com.seldedex.bgfscoring.data.repository.ScoringRepository;
import com.seldedex.bgfscoring.data.session.ScorerFilterStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FlightListViewModel_Factory implements Factory<FlightListViewModel> {
  private final Provider<ScoringRepository> repositoryProvider;

  private final Provider<FlightDao> flightDaoProvider;

  private final Provider<ScorerFilterStore> filterStoreProvider;

  public FlightListViewModel_Factory(Provider<ScoringRepository> repositoryProvider,
      Provider<FlightDao> flightDaoProvider, Provider<ScorerFilterStore> filterStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.flightDaoProvider = flightDaoProvider;
    this.filterStoreProvider = filterStoreProvider;
  }

  @Override
  public FlightListViewModel get() {
    // The arguments follow the constructor's order: repository, then DAO, then filter store. If a
    // parameter is added or reordered in the ViewModel, both this call and newInstance must match
    // it.
    return newInstance(repositoryProvider.get(), flightDaoProvider.get(), filterStoreProvider.get());
  }

  public static FlightListViewModel_Factory create(Provider<ScoringRepository> repositoryProvider,
      Provider<FlightDao> flightDaoProvider, Provider<ScorerFilterStore> filterStoreProvider) {
    // The parameter order here matches the constructor, so the three providers land in their
    // matching fields.
    return new FlightListViewModel_Factory(repositoryProvider, flightDaoProvider, filterStoreProvider);
  }

  public static FlightListViewModel newInstance(ScoringRepository repository, FlightDao flightDao,
      ScorerFilterStore filterStore) {
    return new FlightListViewModel(repository, flightDao, filterStore);
  }
}
