/*
 * Builds PendingQueueViewModel objects for Dagger from a ScoringRepository and a Json serializer.
 * The constructor only stores the two providers. get() reads both providers when it is called and
 * passes the values to newInstance, which runs the ViewModel constructor, so each get() returns a
 * new ViewModel. The static create() wraps the providers, and newInstance() is used when the
 * arguments are already available.
 */
package com.seldedex.bgfscoring.ui.outbox;

import com.seldedex.bgfscoring.data.repository.ScoringRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class PendingQueueViewModel_Factory implements Factory<PendingQueueViewModel> {
  private final Provider<ScoringRepository> repositoryProvider;

  private final Provider<Json> jsonProvider;

  public PendingQueueViewModel_Factory(Provider<ScoringRepository> repositoryProvider,
      Provider<Json> jsonProvider) {
    this.repositoryProvider = repositoryProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PendingQueueViewModel get() {
    // Both providers are read here rather than in the constructor, so neither dependency is
    // fetched until a ViewModel is actually requested.
    return newInstance(repositoryProvider.get(), jsonProvider.get());
  }

  public static PendingQueueViewModel_Factory create(
      Provider<ScoringRepository> repositoryProvider, Provider<Json> jsonProvider) {
    return new PendingQueueViewModel_Factory(repositoryProvider, jsonProvider);
  }

  public static PendingQueueViewModel newInstance(ScoringRepository repository, Json json) {
    return new PendingQueueViewModel(repository, json);
  }
}
