package net.zensalor.android.countdownlist.features.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import net.zensalor.android.countdownlist.features.list.vo.Calendar

/**
 * Each piece of fixed dialog content lives in one val, so every use shares the same lambda
 * instance instead of allocating a new one.
 */
internal object ComposableSingletonsColorPickerDialogKt {
    internal val hexColorLabel: @Composable () -> Unit = {
        Text("Hex Color (e.g., FF0000)")
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val selectButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Select")
    }

    // Preview of the dialog with a sample calendar; picked colors are only printed.
    internal val dialogPreview: @Composable () -> Unit = {
        ColorPickerDialog(
            true,
            Color.Magenta,
            Calendar(1L, "Calendar 1", Color.Blue.toArgb(), true),
            {},
            { color: Color, calendar: Calendar ->
                println("Preview: Color picked for ${calendar.id}: $color")
            }
        )
    }
}
