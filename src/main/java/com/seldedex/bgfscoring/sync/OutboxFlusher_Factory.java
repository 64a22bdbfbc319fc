/*
 * Builds OutboxFlusher objects for Dagger from four dependencies: the remote BgfApi, the outbox
 * and score DAOs, and a kotlinx.serialization Json instance. The constructor only stores the
 * providers, and nothing is resolved until get() runs. get() then asks each provider for a value
 * and hands the results to newInstance. The static create and newInstance methods let component
 * code build the factory or the flusher without an instance.
 */
package com.seldedex.bgfscoring.sync;

import com.seldedex.bgfscoring.data.local.OutboxDao;
import com.seldedex.bgfscoring.data.local.ScoreDao;
import com.seldedex.bgfscoring.data.remote.BgfApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class OutboxFlusher_Factory implements Factory<OutboxFlusher> {
  private final Provider<BgfApi> apiProvider;

  private final Provider<OutboxDao> outboxDaoProvider;

  private final Provider<ScoreDao> scoreDaoProvider;

  private final Provider<Json> jsonProvider;

  public OutboxFlusher_Factory(Provider<BgfApi> apiProvider, Provider<OutboxDao> outboxDaoProvider,
      Provider<ScoreDao> scoreDaoProvider, Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.outboxDaoProvider = outboxDaoProvider;
    this.scoreDaoProvider = scoreDaoProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public OutboxFlusher get() {
    // Every call builds a new OutboxFlusher and queries each provider again. The argument order
    // here must match the OutboxFlusher constructor, so a change to that signature needs this call
    // and newInstance changed with it.
    return newInstance(apiProvider.get(), outboxDaoProvider.get(), scoreDaoProvider.get(), jsonProvider.get());
  }

  public static OutboxFlusher_Factory create(Provider<BgfApi> apiProvider,
      Provider<OutboxDao> outboxDaoProvider, Provider<ScoreDao> scoreDaoProvider,
      Provider<Json> jsonProvider) {
    return new OutboxFlusher_Factory(apiProvider, outboxDaoProvider, scoreDaoProvider, jsonProvider);
  }

  public static OutboxFlusher newInstance(BgfApi api, OutboxDao outboxDao, ScoreDao scoreDao,
      Json json) {
    return new OutboxFlusher(api, outboxDao, scoreDao, json);
  }
}
