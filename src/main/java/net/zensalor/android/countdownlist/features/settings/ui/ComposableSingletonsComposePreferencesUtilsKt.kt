/*
 * Keeps composable lambdas as vals of a single object, so each one is built once and the same
 * instance is reused wherever it is passed. They are a cancel-button label for a row and four
 * sample preference widgets with fixed titles and values. Three samples share the key "test_key".
 */
package net.zensalor.android.countdownlist.features.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:class-naming")
object ComposableSingletonsComposePreferencesUtilsKt {
  // Label of the dialog's cancel button.
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text("CANCEL")
  }

  // Sample list preference.
  internal val listPreferenceSample: @Composable () -> Unit = {
    ListPreference(
      key = "test_key",
      title = "Test List",
      defaultValue = "Entry 1",
      entries = listOf("Entry 1", "Entry 2", "Entry 3"),
      entryValues = listOf("Value 1", "Value 2", "Value 3"),
    )
  }

  // Sample color preference.
  internal val colorPreferenceSample: @Composable () -> Unit = {
    ColorPreference(
      key = "test_key",
      title = "Test Color",
      color = 0xFF00FF00,
    )
  }

  // Sample seek bar preference.
  internal val seekBarPreferenceSample: @Composable () -> Unit = {
    SeekBarPreference(
      key = "test_key",
      title = "Test SeekBar",
      defaultValue = 50,
    )
  }

  // Sample plain preference.
  internal val simplePreferenceSample: @Composable () -> Unit = {
    SimplePreference(
      title = "Simple Preference",
    )
  }
}
