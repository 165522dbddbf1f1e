/*
 * Composable dialog that edits a colour as hex text and hands the parsed colour back with a
 * caller-supplied item, closing only when the text parses.
 */
package net.zensalor.android.countdownlist.features.list

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import net.zensalor.android.countdownlist.features.list.vo.Calendar

/**
 * Asks for a colour as hex (RRGGBB or AARRGGBB) for the given calendar, or for whatever the
 * caller hands in, which comes back with the colour. Select with a text that is no hex colour
 * selects nothing.
 */
@Composable
fun <T> ColorPickerDialog(
    showDialog: Boolean,
    initialColor: Color,
    calendar: T,
    onDismissRequest: () -> Unit,
    onColorSelected: (Color, T) -> Unit,
) {
    // Returning early drops the remembered text, so reopening starts again from initialColor.
    if (!showDialog) return
    // Alpha is masked off and six hex digits shown, so opaque red 0xFFFF0000 starts as FF0000;
    // keying on initialColor resets the text when the caller passes a new colour.
    var hex by remember(initialColor) { mutableStateOf("%06X".format(initialColor.toArgb() and 0xFFFFFF)) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text((calendar as? Calendar)?.name ?: calendar.toString()) },
        text = {
            OutlinedTextField(
                value = hex,
                onValueChange = { hex = it },
                label = ComposableSingletonsColorPickerDialogKt.hexColorLabel,
                singleLine = true
            )
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val argb = runCatching { android.graphics.Color.parseColor("#" + hex.trim().removePrefix("#")) }.getOrNull()
                    if (argb != null) {
                        // Reached only when parseColor accepted the text; a bad string throws,
                        // becomes null and leaves the dialog open. Six digits parse as opaque, so
                        // 00FF00 arrives as 0xFF00FF00.
                        onColorSelected(Color(argb), calendar)
                        // The callback runs before the dialog is asked to close.
                        onDismissRequest()
                    }
                },
                content = ComposableSingletonsColorPickerDialogKt.selectButtonLabel
            )
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest, content = ComposableSingletonsColorPickerDialogKt.cancelButtonLabel)
        }
    )
}
