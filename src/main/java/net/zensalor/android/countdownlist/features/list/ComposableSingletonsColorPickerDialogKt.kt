package net.zensalor.android.countdownlist.features.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import net.zensalor.android.countdownlist.features.list.vo.Calendar

/**
 * Each piece of fixed dialog content lives in one val, so every getter call returns the same
 * lambda instance instead of allocating a new one.
 */
internal object ComposableSingletonsColorPickerDialogKt {
    private val lambda1: @Composable () -> Unit = {
        Text("Hex Color (e.g., FF0000)")
    }

    private val lambda2: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    private val lambda3: @Composable RowScope.() -> Unit = {
        Text("Select")
    }

    // Preview of the dialog with a sample calendar; picked colors are only printed.
    private val lambda4: @Composable () -> Unit = {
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

    /**
     * Getter order and names do not follow the lambda numbering, so check which field each one
     * returns.
     */
    internal fun `getLambda$_508526481`(): @Composable () -> Unit {
        return lambda1
    }

    internal fun `getLambda$_813508783`(): @Composable () -> Unit {
        return lambda4
    }

    internal fun `getLambda$1248723625`(): @Composable RowScope.() -> Unit {
        return lambda3
    }

    internal fun `getLambda$513133238`(): @Composable RowScope.() -> Unit {
        return lambda2
    }
}
