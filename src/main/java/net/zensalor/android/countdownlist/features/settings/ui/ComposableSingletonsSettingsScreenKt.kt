/*
 * Builds the settings screen's parts as composable lambdas held in one object. They are a top app
 * bar with themed colors, a column of widget display preferences, and a list item that wraps that
 * column in a "Widget" category. topBar takes topBarTitle as its title, and widgetCategory passes
 * widgetPreferences as the category's content. Each switch and list preference names its own
 * stored key. The two list preferences pass entries and entryValues as three-item lists whose
 * texts differ, such as "In 1 day" beside "In 1 Day" and "Current Day" beside "CurrentDay".
 */
package net.zensalor.android.countdownlist.features.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import net.zensalor.android.countdownlist.ui.theme.topAppBarColor
import net.zensalor.android.countdownlist.ui.theme.topAppBarColorOnPrimary

@OptIn(ExperimentalMaterial3Api::class)
@Suppress("ktlint:standard:class-naming")
object ComposableSingletonsSettingsScreenKt {
  // Title of the settings top bar.
  internal val topBarTitle: @Composable () -> Unit = {
    Text("Settings")
  }

  // Top bar of the settings screen.
  internal val topBar: @Composable () -> Unit = {
    TopAppBar(
      title = topBarTitle,
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = topAppBarColor(),
        navigationIconContentColor = topAppBarColorOnPrimary(),
        titleContentColor = topAppBarColorOnPrimary(),
        actionIconContentColor = topAppBarColorOnPrimary(),
      ),
    )
  }

  // Preferences of the "Widget" category.
  internal val widgetPreferences: @Composable ColumnScope.() -> Unit = {
    SwitchPreference(/* key = */ "showTodayDate", /* title = */ "Show Today's Date",
      /* summary = */ "Display the current date on each event."
    )
    SwitchPreference(/* key = */ "showTomorrowDate", /* title = */ "Show Tomorrow's Date",
      /* summary = */ "Display tomorrow's date for events that are tomorrow."
    )
    SwitchPreference(/* key = */ "showDayOfWeek", /* title = */ "Show Day of Week",
      /* summary = */ "Display the day of the week on each event."
    )
    SwitchPreference(/* key = */ "showTime", /* title = */ "Show Time",
      /* summary = */ "Display the current time on each event."
    )
    ListPreference(/* key = */ "tomorrow_indicator", /* title = */ "Tomorrow Indicator",
      /* defaultValue = */ "Tomorrow",
      /* entries = */ listOf("Tomorrow", "In 1 day", "24 hours"),
      /* entryValues = */
      listOf("Tomorrow", "In 1 Day", "24 Hours")
    )
    ListPreference(/* key = */ "today_indicator", /* title = */ "Today Indicator",
      /* defaultValue = */ "Today",
      /* entries = */ listOf("Today", "Current Day", "Now"),
      /* entryValues = */
      listOf("Today", "CurrentDay", "Now")
    )
    SwitchPreference(/* key = */ "truncateTitle", /* title = */ "Trim Title",
      /* summary = */ "Trim long event titles on the widget so that they fit on one line."
    )
    SwitchPreference(/* key = */ "expShowChangeInWidget", /* title = */ "Show Header",
      /* summary = */ "Display the header with edit button."
    )
  }

  // List item holding the "Widget" category.
  internal val widgetCategory: @Composable LazyItemScope.() -> Unit = {
    PreferenceCategory("Widget", widgetPreferences)
  }

  /**
   * Renders the whole SettingsScreen with its default arguments, so it takes its bar and
   * categories from the lambdas above.
   */
  internal val previewContent: @Composable () -> Unit = {
    SettingsScreen()
  }

  /**
   * Has the same body as previewContent. The lambda itself sets no dark theme, so its look depends
   * only on the theme it runs inside.
   */
  internal val darkPreviewContent: @Composable () -> Unit = {
    SettingsScreen()
  }
}
