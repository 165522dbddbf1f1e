package net.zensalor.android.countdownlist.features.list

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.features.list.vo.Event

/**
 * Holds the event list screen's fixed content once, so each use gets the same lambda
 * instance.
 */
internal object ComposableSingletonsEventListScreenKt {
    internal val topBarTitle: @Composable () -> Unit = {
        Text("Events")
    }

    /**
     * The content description here is the literal "Calendars" and not a string resource like the
     * one in saveWidgetIcon.
     */
    internal val calendarsIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.palette_white_24dp), "Calendars")
    }

    internal val moreOptionsIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.MoreVert, "More options")
    }

    internal val settingsMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.menu_settings))
    }

    /**
     * The content description comes from the save-widget string, so screen readers announce the
     * save action rather than the icon.
     */
    internal val saveWidgetIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Done, stringResource(R.string.list_save_widget))
    }

    /**
     * Preview of the list in auto mode with sample events. Across the sample events, four share
     * 1704067200000 as the eighth argument, and their seventh argument sits 32,400,000 to
     * 64,800,000 above it, which is 9 to 18 hours in milliseconds. The all-day entry passes
     * 1704153600000 for both, exactly 86,400,000 (one day) above the others. Every color has 0xFF
     * alpha, so toArgb() gives opaque values.
     */
    internal val sampleEventsPreview: @Composable () -> Unit = {
        EventListScreen(
            BridgeCalendarListViewModel.EventMode.Auto,
            emptyList(),
            listOf(
                Event(0, 11L, "Personal Calendar", false, "Morning Stand-up Meeting", Color(0xFF4CAF50).toArgb(), 1704099600000L, 1704067200000L, false, true, false),
                Event(1, 12L, "Work Calendar", true, "Team Lunch", Color(0xFF2196F3).toArgb(), 1704111600000L, 1704067200000L, false, false, false),
                Event(2, 13L, "Project Alpha", false, "Client Call - Project Update", Color(0xFFFF9800).toArgb(), 1704121200000L, 1704067200000L, false, true, false),
                Event(3, 11L, "Personal Calendar", false, "Dentist Appointment (All Day)", Color(0xFFE91E63).toArgb(), 1704153600000L, 1704153600000L, true, false, false),
                Event(4, 12L, "Work Calendar", false, "Evening Project Sync", Color(0xFF9C27B0).toArgb(), 1704132000000L, 1704067200000L, false, true, false)
            ),
            isContentLoaded = true,
            onSaveWidgetClick = {},
            onEventTrackToggle = {}
        )
    }

    /**
     * Repeats sampleEventsPreview exactly. A change to the sample events has to be copied into
     * sampleEventsPreview, sampleEventsSecondPreview and sampleEventsSaveButtonPreview to keep the
     * previews in step.
     */
    internal val sampleEventsSecondPreview: @Composable () -> Unit = {
        EventListScreen(
            BridgeCalendarListViewModel.EventMode.Auto,
            emptyList(),
            listOf(
                Event(0, 11L, "Personal Calendar", false, "Morning Stand-up Meeting", Color(0xFF4CAF50).toArgb(), 1704099600000L, 1704067200000L, false, true, false),
                Event(1, 12L, "Work Calendar", true, "Team Lunch", Color(0xFF2196F3).toArgb(), 1704111600000L, 1704067200000L, false, false, false),
                Event(2, 13L, "Project Alpha", false, "Client Call - Project Update", Color(0xFFFF9800).toArgb(), 1704121200000L, 1704067200000L, false, true, false),
                Event(3, 11L, "Personal Calendar", false, "Dentist Appointment (All Day)", Color(0xFFE91E63).toArgb(), 1704153600000L, 1704153600000L, true, false, false),
                Event(4, 12L, "Work Calendar", false, "Evening Project Sync", Color(0xFF9C27B0).toArgb(), 1704132000000L, 1704067200000L, false, true, false)
            ),
            isContentLoaded = true,
            onSaveWidgetClick = {},
            onEventTrackToggle = {}
        )
    }

    /**
     * Preview of the list in auto mode without any events, with showSaveButton set, which covers
     * the state with no events to show.
     */
    internal val emptyListSaveButtonPreview: @Composable () -> Unit = {
        EventListScreen(
            BridgeCalendarListViewModel.EventMode.Auto,
            emptyList(),
            emptyList(),
            showSaveButton = true,
            isContentLoaded = true,
            onSaveWidgetClick = {},
            onEventTrackToggle = {}
        )
    }

    /**
     * The same five sample events as sampleEventsPreview, but with showSaveButton set to true.
     * sampleEventsPreview leaves that flag at its default, so these two previews differ only in it.
     */
    internal val sampleEventsSaveButtonPreview: @Composable () -> Unit = {
        EventListScreen(
            BridgeCalendarListViewModel.EventMode.Auto,
            emptyList(),
            listOf(
                Event(0, 11L, "Personal Calendar", false, "Morning Stand-up Meeting", Color(0xFF4CAF50).toArgb(), 1704099600000L, 1704067200000L, false, true, false),
                Event(1, 12L, "Work Calendar", true, "Team Lunch", Color(0xFF2196F3).toArgb(), 1704111600000L, 1704067200000L, false, false, false),
                Event(2, 13L, "Project Alpha", false, "Client Call - Project Update", Color(0xFFFF9800).toArgb(), 1704121200000L, 1704067200000L, false, true, false),
                Event(3, 11L, "Personal Calendar", false, "Dentist Appointment (All Day)", Color(0xFFE91E63).toArgb(), 1704153600000L, 1704153600000L, true, false, false),
                Event(4, 12L, "Work Calendar", false, "Evening Project Sync", Color(0xFF9C27B0).toArgb(), 1704132000000L, 1704067200000L, false, true, false)
            ),
            showSaveButton = true,
            isContentLoaded = true,
            onSaveWidgetClick = {},
            onEventTrackToggle = {}
        )
    }
}
