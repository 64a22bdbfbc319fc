package com.seldedex.bgfscoring

import androidx.work.impl.WorkManagerImpl
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * WorkManager keeps its instance in statics, which outlive Robolectric's per-test application. Any
 * test that starts BgfScoringApp (its onCreate resolves WorkManager through SyncScheduler) would
 * otherwise hand the next test's app the previous test's WorkManager, bound to that app's database
 * and worker factory. Robolectric runs this before it creates each test's application (the plugin
 * is registered in META-INF/services).
 */
class FreshWorkManagerPerTest : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
