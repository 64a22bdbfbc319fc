package com.seldedex.bgfscoring.di

import android.content.Context
import androidx.room.Room
import com.seldedex.bgfscoring.R
import com.seldedex.bgfscoring.data.local.BgfDatabase
import com.seldedex.bgfscoring.data.local.FlightDao
import com.seldedex.bgfscoring.data.local.OutboxDao
import com.seldedex.bgfscoring.data.local.ScoreDao
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.UnauthorizedInterceptor
import com.seldedex.bgfscoring.data.session.SessionStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** App-wide singletons: JSON, the HTTP stack and the Room database with its DAOs. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Unknown keys are ignored so new server fields don't break decoding. Defaults are encoded so
     * a null field of a request body (e.g. a cleared player status) still reaches the server.
     */
    @Provides @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /** Every call carries the stored bearer token; a 401 clears the session. */
    @Provides @Singleton
    fun provideOkHttpClient(
        sessionStore: SessionStore,
        unauthorizedInterceptor: UnauthorizedInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = sessionStore.token()
            val request = chain.request()
            chain.proceed(
                if (token == null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .addInterceptor(unauthorizedInterceptor)
        .build()

    /** The base URL comes from the api_base_url string resource and ends in "/". */
    @Provides @Singleton
    fun provideRetrofit(
        @ApplicationContext context: Context,
        client: OkHttpClient,
        json: Json,
    ): Retrofit = Retrofit.Builder()
        .baseUrl(context.getString(R.string.api_base_url))
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides @Singleton
    fun provideBgfApi(retrofit: Retrofit): BgfApi = retrofit.create(BgfApi::class.java)

    @Provides @Singleton
    fun provideDatabase(@ApplicationContext context: Context): BgfDatabase =
        Room.databaseBuilder(context, BgfDatabase::class.java, BgfDatabase.NAME)
            .addMigrations(BgfDatabase.MIGRATION_1_2, BgfDatabase.MIGRATION_2_3)
            .build()

    @Provides
    fun provideFlightDao(db: BgfDatabase): FlightDao = db.flightDao()

    @Provides
    fun provideScoreDao(db: BgfDatabase): ScoreDao = db.scoreDao()

    @Provides
    fun provideOutboxDao(db: BgfDatabase): OutboxDao = db.outboxDao()
}
