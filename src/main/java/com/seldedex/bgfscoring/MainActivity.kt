/*
 * The single Compose activity shows the splash screen, then hosts the whole UI as BgfApp inside
 * the app theme.
 */
package com.seldedex.bgfscoring

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.seldedex.bgfscoring.ui.BgfApp
import com.seldedex.bgfscoring.ui.theme.BgfScoringTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen must be called before super.onCreate, or the splash screen library
        // cannot take over the starting window.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContent {
            BgfScoringTheme {
                BgfApp()
            }
        }
    }
}
