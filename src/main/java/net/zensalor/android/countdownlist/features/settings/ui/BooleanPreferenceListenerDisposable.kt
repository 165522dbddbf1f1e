package net.zensalor.android.countdownlist.features.settings.ui

import android.content.SharedPreferences

import androidx.compose.runtime.DisposableEffectResult

/**
 * Unregisters the Boolean preference change listener when the effect leaves the composition.
 */
class BooleanPreferenceListenerDisposable(
  private val sharedPreferences: SharedPreferences,
  private val listener: SharedPreferences.OnSharedPreferenceChangeListener,
) : DisposableEffectResult {
  /**
   * Runs when the effect leaves the composition or restarts. Without it, the listener stays
   * registered after the effect ends.
   */
  override fun dispose() {
    // This must be the same listener instance that was registered, or the listener is not removed.
    sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
  }
}
