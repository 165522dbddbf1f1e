package net.zensalor.android.countdownlist.features.list

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.features.list.vo.Calendar

/**
 * Holds the configure sheet's and side bar's fixed content once, so each use gets the same
 * instance.
 */
internal object ComposableSingletonsConfigureBottomSheetContentKt {
    internal val sideBarAutoLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_automatically))
    }

    internal val sideBarManualLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_manually))
    }

    internal val sideBarTip: @Composable () -> Unit = {
        Text("Tip: Long press on a calendar to override its color!")
    }

    /**
     * Sized to the filter chip's standard icon size so the check mark matches the chip's own
     * icons.
     */
    internal val sideBarEnabledIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Done, "Enabled", Modifier.size(FilterChipDefaults.IconSize))
    }

    /**
     * The sheet's labels, tip and icon repeat the side bar's as separate instances. A text or icon
     * change has to be made in both sets.
     */
    internal val sheetAutoLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_automatically))
    }

    internal val sheetManualLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_manually))
    }

    internal val sheetTip: @Composable () -> Unit = {
        Text("Tip: Long press on a calendar to override its color!")
    }

    internal val sheetEnabledIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Done, "Enabled", Modifier.size(FilterChipDefaults.IconSize))
    }

    // Preview of the bottom sheet in manual mode with two sample calendars.
    internal val sheetPreview: @Composable () -> Unit = {
        ConfigureBottomSheetContent(
            true,
            BridgeCalendarListViewModel.EventMode.Manual,
            listOf(
                Calendar(1L, "Calendar 1", Color.Blue.toArgb(), true),
                Calendar(2L, "Calendar 2", Color.Red.toArgb(), false)
            )
        )
    }

    /**
     * Wraps the sheet preview in a secondaryContainer surface so it renders on that background.
     * sheetPreview is the same content without it.
     */
    internal val sheetPreviewOnContainer: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colorScheme.secondaryContainer, content = sheetPreview)
    }

    // Preview of the side bar in manual mode with two sample calendars.
    internal val sideBarPreview: @Composable () -> Unit = {
        ConfigureSideBar(
            true,
            BridgeCalendarListViewModel.EventMode.Manual,
            listOf(
                Calendar(1L, "Calendar 1", Color.Blue.toArgb(), true),
                Calendar(2L, "Calendar 2", Color.Red.toArgb(), false)
            )
        )
    }

    /**
     * Applies the same background wrapping to the side bar preview.
     */
    internal val sideBarPreviewOnContainer: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colorScheme.secondaryContainer, content = sideBarPreview)
    }
}
