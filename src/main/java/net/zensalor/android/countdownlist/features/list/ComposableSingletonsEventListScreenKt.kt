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
 * Holds the event list screen's fixed content once, so each getter returns the same lambda
 * instance on every call.
 */
internal object ComposableSingletonsEventListScreenKt {
    private val lambda1: @Composable () -> Unit = {
        Text("Events")
    }

    /**
     * The content description here is the literal "Calendars" and not a string resource like the
     * one in lambda5.
     */
    private val lambda2: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.palette_white_24dp), "Calendars")
    }

    private val lambda3: @Composable () -> Unit = {
        Icon(Icons.Filled.MoreVert, "More options")
    }

    private val lambda4: @Composable () -> Unit = {
        Text(stringResource(R.string.menu_settings))
    }

    /**
     * The content description comes from the save-widget string, so screen readers announce the
     * save action rather than the icon.
     */
    private val lambda5: @Composable () -> Unit = {
        Icon(Icons.Filled.Done, stringResource(R.string.list_save_widget))
    }

    // Preview of the list in auto mode with sample events.
    private val lambda6: @Composable () -> Unit = {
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

    // Preview of the list in auto mode with sample events.
    private val lambda7: @Composable () -> Unit = {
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

    // Preview of the list in auto mode without any events.
    private val lambda8: @Composable () -> Unit = {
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

    // Preview of the list in auto mode with sample events.
    private val lambda9: @Composable () -> Unit = {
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

    /**
     * Returns the empty-list preview with isConfiguringWidget set, which covers the state with no
     * events to show.
     */
    internal fun `getLambda$_1147335435`(): @Composable () -> Unit {
        return lambda8
    }

    /**
     * Returns the same five sample events as lambda6, but with isConfiguringWidget set to true.
     * lambda6 leaves that flag at its default, so these two previews differ only in it.
     */
    internal fun `getLambda$_1158140212`(): @Composable () -> Unit {
        return lambda9
    }

    internal fun `getLambda$_117021344`(): @Composable () -> Unit {
        return lambda1
    }

    /**
     * lambda7 repeats lambda6 exactly. A change to the sample events has to be copied into
     * lambda6, lambda7 and lambda9 to keep the previews in step.
     */
    internal fun `getLambda$1021551366`(): @Composable () -> Unit {
        return lambda7
    }

    internal fun `getLambda$1084674044`(): @Composable () -> Unit {
        return lambda5
    }

    internal fun `getLambda$1606570646`(): @Composable () -> Unit {
        return lambda4
    }

    internal fun `getLambda$1727958291`(): @Composable () -> Unit {
        return lambda2
    }

    internal fun `getLambda$572127630`(): @Composable () -> Unit {
        return lambda3
    }

    /**
     * Across the sample events, four share 1704067200000 as the eighth argument, and their seventh
     * argument sits 32,400,000 to 64,800,000 above it, which is 9 to 18 hours in milliseconds. The
     * all-day entry passes 1704153600000 for both, exactly 86,400,000 (one day) above the others.
     * Every color has 0xFF alpha, so toArgb() gives opaque values.
     */
    internal fun `getLambda$952822432`(): @Composable () -> Unit {
        return lambda6
    }
}
