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
 * Holds the configure sheet's and side bar's fixed content once, so each getter hands back the
 * same instance on every call.
 */
internal object ComposableSingletonsConfigureBottomSheetContentKt {
    private val lambda1: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_automatically))
    }

    private val lambda2: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_manually))
    }

    private val lambda3: @Composable () -> Unit = {
        Text("Tip: Long press on a calendar to override its color!")
    }

    /**
     * Sized to the filter chip's standard icon size so the check mark matches the chip's own
     * icons.
     */
    private val lambda4: @Composable () -> Unit = {
        Icon(Icons.Filled.Done, "Enabled", Modifier.size(FilterChipDefaults.IconSize))
    }

    /**
     * lambda5 to lambda8 repeat lambda1 to lambda4 as separate instances. A text or icon change
     * has to be made in both sets.
     */
    private val lambda5: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_automatically))
    }

    private val lambda6: @Composable () -> Unit = {
        Text(stringResource(R.string.list_select_events_manually))
    }

    private val lambda7: @Composable () -> Unit = {
        Text("Tip: Long press on a calendar to override its color!")
    }

    private val lambda8: @Composable () -> Unit = {
        Icon(Icons.Filled.Done, "Enabled", Modifier.size(FilterChipDefaults.IconSize))
    }

    // Preview of the bottom sheet in manual mode with two sample calendars.
    private val lambda9: @Composable () -> Unit = {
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
     * The getter returning lambda9 exposes the same content without it.
     */
    private val lambda10: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colorScheme.secondaryContainer, content = lambda9)
    }

    // Preview of the side bar in manual mode with two sample calendars.
    private val lambda11: @Composable () -> Unit = {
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
     * Applies the same background wrapping to the side bar preview in lambda11.
     */
    private val lambda12: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colorScheme.secondaryContainer, content = lambda11)
    }

    /**
     * Getter names and order do not follow the lambda numbering, so check which field each one
     * returns before reusing it.
     */
    internal fun `getLambda$_1147047341`(): @Composable () -> Unit {
        return lambda10
    }

    internal fun `getLambda$_1288572890`(): @Composable () -> Unit {
        return lambda6
    }

    internal fun `getLambda$_1374005156`(): @Composable () -> Unit {
        return lambda1
    }

    internal fun `getLambda$_1397044737`(): @Composable () -> Unit {
        return lambda4
    }

    internal fun `getLambda$_1739705935`(): @Composable () -> Unit {
        return lambda7
    }

    internal fun `getLambda$_684195218`(): @Composable () -> Unit {
        return lambda9
    }

    internal fun `getLambda$1598234623`(): @Composable () -> Unit {
        return lambda11
    }

    internal fun `getLambda$168633007`(): @Composable () -> Unit {
        return lambda5
    }

    internal fun `getLambda$175283422`(): @Composable () -> Unit {
        return lambda8
    }

    internal fun `getLambda$2047823685`(): @Composable () -> Unit {
        return lambda2
    }

    internal fun `getLambda$866948762`(): @Composable () -> Unit {
        return lambda3
    }

    internal fun `getLambda$952151354`(): @Composable () -> Unit {
        return lambda12
    }
}
