/*
 * Sets up dependency injection for the app process. WorkManager gets its configuration from the
 * Hilt worker factory, so workers receive injected dependencies, and periodic sync is scheduled at
 * startup.
 */
package com.seldedex.bgfscoring

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.seldedex.bgfscoring.sync.SyncScheduler
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class BgfScoringApp : Hilt_BgfScoringApp(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var syncScheduler: SyncScheduler

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        // This must come after super.onCreate(), where Hilt injects the fields; any earlier and
        // syncScheduler is still uninitialized.
        syncScheduler.schedulePeriodicSync()
    }
}
