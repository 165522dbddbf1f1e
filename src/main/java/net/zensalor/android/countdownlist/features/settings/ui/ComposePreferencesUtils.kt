/*
 * Binds Compose settings rows to the app's default SharedPreferences. Three overloads of
 * rememberPreferenceState (Boolean, String, Int) each read the stored value once into a
 * MutableState, update it when the same key changes, and write every new value back. The row
 * composables read and set that state. PreferenceItem draws the shared row layout and dims it when
 * disabled, and SwitchPreference, ListPreference, ColorPreference, SeekBarPreference and
 * SimplePreference all render through it. PreferenceCategory puts a heading above a group of rows.
 */
package net.zensalor.android.countdownlist.features.settings.ui

import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import kotlin.ranges.ClosedFloatingPointRange
import net.zensalor.android.countdownlist.features.list.ColorPickerDialog

/**
 * Disabled content alpha
 */
private const val DisabledAlpha = 0.38f

/**
 * A remember state that is automatically saved to SharedPreferences
 */
@Composable
fun rememberPreferenceState(
    key: String,
    defaultValue: Boolean
): MutableState<Boolean> {
    val context = LocalContext.current
    // remember keeps the first SharedPreferences instance across recompositions. The context is
    // read on every composition but only used the first time.
    val sharedPreferences = remember { PreferenceManager.getDefaultSharedPreferences(context) }
    
    // The stored value is read only on first composition. This remember has no keys, so passing a
    // different key later does not reread it.
    val state = remember { mutableStateOf(sharedPreferences.getBoolean(key, defaultValue)) }
    
    // Keying on key makes Compose unregister the old listener and register a new one if the key
    // changes. onDispose removes it when the composable leaves, so no listener outlives the
    // composable.
    DisposableEffect(key) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, keyChanged ->
            if (keyChanged == key) {
                // This also fires after this composable's own write below. Trace: state becomes
                // true, the effect saves true, the listener sets true again. Because
                // mutableStateOf ignores a structurally equal value, there is no new change and no
                // second save, so the loop stops.
                state.value = prefs.getBoolean(key, defaultValue)
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        onDispose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
    
    // Keyed on the value, this runs once on first composition and again after each change. So a
    // missing key gets defaultValue written to it right away. apply() saves asynchronously.
    LaunchedEffect(state.value) {
        sharedPreferences.edit().putBoolean(key, state.value).apply()
    }
    
    return state
}

/**
 * String version of remember state that saves to SharedPreferences
 */
@Composable
fun rememberPreferenceState(
    key: String,
    defaultValue: String
): MutableState<String> {
    val context = LocalContext.current
    val sharedPreferences = remember { PreferenceManager.getDefaultSharedPreferences(context) }
    
    val state = remember { 
        // getString can return null for a key stored as null. The elvis fallback keeps the state
        // non-null.
        mutableStateOf(sharedPreferences.getString(key, defaultValue) ?: defaultValue) 
    }
    
    DisposableEffect(key) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, keyChanged ->
            if (keyChanged == key) {
                // Uses the same null fallback as the initial read, so an external null write shows
                // defaultValue.
                state.value = prefs.getString(key, defaultValue) ?: defaultValue
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        onDispose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
    
    LaunchedEffect(state.value) {
        sharedPreferences.edit().putString(key, state.value).apply()
    }
    
    return state
}

/**
 * Int version of remember state that saves to SharedPreferences
 */
@Composable
fun rememberPreferenceState(
    key: String,
    defaultValue: Int
): MutableState<Int> {
    val context = LocalContext.current
    val sharedPreferences = remember { PreferenceManager.getDefaultSharedPreferences(context) }
    
    val state = remember { 
        // ColorPreference stores its ARGB color through this Int overload.
        mutableStateOf(sharedPreferences.getInt(key, defaultValue)) 
    }
    
    DisposableEffect(key) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, keyChanged ->
            if (keyChanged == key) {
                state.value = prefs.getInt(key, defaultValue)
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        onDispose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
    
    LaunchedEffect(state.value) {
        sharedPreferences.edit().putInt(key, state.value).apply()
    }
    
    return state
}

/**
 * A category for grouping preferences
 */
@Composable
fun PreferenceCategory(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // The top padding separates one category from the previous one. The title is shown uppercased
    // in the primary color.
    Column(Modifier.fillMaxWidth().padding(top = 16.dp)) {
        Text(
            text = title.uppercase(),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge
        )
        HorizontalDivider(
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
        )
        // content is called inside this inner Column, so its ColumnScope stacks the caller's rows
        // vertically under the divider.
        Column {
            content()
        }
    }
}

/**
 * Base preference item
 */
@Composable
fun PreferenceItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    enabled: Boolean = true
) {
    // When enabled it keeps the surrounding content color, and when disabled it uses onSurface at
    // the disabled alpha.
    val contentColor = if (enabled) LocalContentColor.current else
        MaterialTheme.colorScheme.onSurface.copy(alpha = DisabledAlpha)
    
    // The subtitle uses onSurfaceVariant, faded to the same disabled alpha as the title.
    val subtitleColor = if (enabled) MaterialTheme.colorScheme.onSurfaceVariant else
        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = DisabledAlpha)
    
    Column {
        // The row is clickable only when it is enabled and has an onClick, so display-only rows
        // get no ripple. clickable comes before padding, so the touch area includes the padding.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clickable(enabled = enabled && onClick != null) { onClick?.invoke() }
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .background(MaterialTheme.colorScheme.surface),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width not used by the trailing slot, which
            // pushes the trailing control to the end.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = title,
                    color = contentColor,
                    style = MaterialTheme.typography.bodyLarge
                )
                
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = subtitleColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            
            // The trailing slot can hold any composable, so it is dimmed with alpha instead of a
            // content color.
            Box(
                modifier = Modifier.alpha(if (enabled) 1f else DisabledAlpha),
                contentAlignment = Alignment.TopStart
            ) {
                trailing?.invoke()
            }
        }
        
        // The divider is inset 16dp to line up with the text. Its alpha drops from 0.5 to 0.19
        // when the row is disabled.
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp),
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = if (enabled) 0.5f else 0.19f)
        )
    }
}

/**
 * Boolean preference with a switch
 */
@Composable
fun SwitchPreference(
    key: String,
    title: String,
    subtitle: String? = null,
    defaultValue: Boolean = false,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)? = null
) {
    val state = rememberPreferenceState(key, defaultValue)
    
    // Keyed on state and onCheckedChange, the lambda is rebuilt only when those change. It sets
    // the state first, which starts the save, and then tells the caller.
    val handleChange = remember(state, onCheckedChange) {
        { newValue: Boolean ->
            state.value = newValue
            onCheckedChange?.invoke(newValue)
        }
    }
    
    // A tap on the row passes the negated value, and the switch passes its own value. Both end in
    // handleChange. When disabled, both handlers are null, so nothing fires.
    PreferenceItem(
        title = title,
        modifier = modifier,
        subtitle = subtitle,
        onClick = if (enabled) { { handleChange(!state.value) } } else null,
        trailing = {
            Switch(
                checked = state.value,
                onCheckedChange = if (enabled) { { handleChange(it) } } else null,
                enabled = enabled
            )
        },
        enabled = enabled
    )
}

/**
 * List preference with a dialog
 */
@Composable
fun ListPreference(
    key: String,
    title: String,
    defaultValue: String,
    entries: List<String>,
    entryValues: List<String>
) {
    // The state holds the stored entry value, not the label shown to the user.
    val state = rememberPreferenceState(key, defaultValue)
    // The dialog's open flag is kept only in memory and is not saved.
    val showDialog = remember { mutableStateOf(false) }
    
    // entries and entryValues are parallel lists matched by index. Example: entries
    // ["Red","Blue"], entryValues ["r","b"], stored "b" gives index 1 and subtitle "Blue". A
    // stored value not in entryValues gives -1 and an empty subtitle.
    val selectedIndex = entryValues.indexOf(state.value)
    val selectedValue = if (selectedIndex >= 0 && selectedIndex < entries.size) {
        entries[selectedIndex]
    } else ""
    
    PreferenceItem(
        title = title,
        subtitle = selectedValue,
        onClick = { showDialog.value = true }
    )
    
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            title = { Text(title) },
            text = {
                Column {
                    // Each entry's index is used to look up entryValues, so entryValues must have
                    // at least as many items as entries.
                    entries.forEachIndexed { index, entry ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // A single tap both stores the choice and closes the dialog,
                                    // with no separate confirm step.
                                    state.value = entryValues[index]
                                    showDialog.value = false
                                }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The RadioButton repeats the row's action, so tapping the button
                            // itself also selects and closes.
                            RadioButton(
                                selected = state.value == entryValues[index],
                                onClick = {
                                    state.value = entryValues[index]
                                    showDialog.value = false
                                }
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(entry)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { showDialog.value = false },
                    content = ComposableSingletonsComposePreferencesUtilsKt.cancelButtonLabel
                )
            }
        )
    }
}

/**
 * Color preference with a color picker
 */
@Composable
fun ColorPreference(
    key: String,
    title: String,
    color: Long,
    subtitle: String? = null,
    enabled: Boolean = true
) {
    // toInt keeps the low 32 bits of the Long. Example: 0xFFFF0000L becomes -65536, which
    // Color(Int) reads as opaque red in ARGB.
    val state = rememberPreferenceState(key, color.toInt())
    val showPicker = remember { mutableStateOf(false) }
    
    val currentColor = Color(state.value)
    
    PreferenceItem(
        title = title,
        subtitle = subtitle,
        onClick = if (enabled) { { showPicker.value = true } } else null,
        trailing = {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .alpha(if (enabled) 1f else DisabledAlpha)
                    .background(currentColor, RoundedCornerShape(4.dp))
                    .border(
                        1.dp, 
                        MaterialTheme.colorScheme.outline.copy(alpha = if (enabled) 0.5f else 0.3f), 
                        RoundedCornerShape(4.dp)
                    )
            )
        },
        enabled = enabled
    )
    
    // The enabled check also hides a picker that was open when the row became disabled. The picked
    // color is turned back into an ARGB Int with toArgb. The callback's second argument is
    // ignored.
    if (showPicker.value && enabled) {
        // The title is passed as the dialog title.
        ColorPickerDialog(
            showDialog = showPicker.value,
            initialColor = currentColor,
            calendar = title,
            onDismissRequest = { showPicker.value = false },
            onColorSelected = { newColor, _ ->
                state.value = newColor.toArgb()
            }
        )
    }
}

/**
 * Seekbar preference
 */
@Composable
fun SeekBarPreference(
    key: String,
    title: String,
    subtitle: String? = null,
    defaultValue: Int = 0,
    range: ClosedFloatingPointRange<Float> = 0f..100f,
    steps: Int = 0
) {
    val state = rememberPreferenceState(key, defaultValue)
    
    // The float position is kept apart from the saved value, so the slider moves freely while
    // dragging without writing preferences on every frame.
    val sliderPosition = remember { mutableStateOf(state.value.toFloat()) }
    
    // This syncs the slider back when the stored value changes elsewhere, for example through the
    // listener.
    LaunchedEffect(state.value) {
        sliderPosition.value = state.value.toFloat()
    }
    
    // The subtitle shows the position truncated to an Int. Example: 42.7 shows as "42", or as
    // "subtitle: 42" when a subtitle is given. onValueChangeFinished saves the same truncated
    // value. With steps at 0 the slider is continuous.
    PreferenceItem(
        title = title,
        subtitle = if (subtitle != null) "$subtitle: ${sliderPosition.value.toInt()}" else "${sliderPosition.value.toInt()}",
        trailing = {
            Slider(
                value = sliderPosition.value,
                onValueChange = { sliderPosition.value = it },
                modifier = Modifier.width(120.dp),
                valueRange = range,
                steps = steps,
                onValueChangeFinished = {
                    state.value = sliderPosition.value.toInt()
                }
            )
        }
    )
}

/**
 * Simple preference
 */
@Composable
fun SimplePreference(
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit = {}
) {
    // The default onClick is a non-null empty lambda, so this row is always clickable and shows a
    // ripple even when the caller passes no action.
    PreferenceItem(
        title = title,
        subtitle = subtitle,
        onClick = onClick
    )
}

// Preview components
@Composable
fun ListPreferencePreview() {
    MaterialTheme {
    }
}

@Composable
fun ColorPreferencePreview() {
    MaterialTheme {
    }
}

@Composable
fun SeekBarPreferencePreview() {
    MaterialTheme {
    }
}

@Composable
fun SimplePreferencePreview() {
    MaterialTheme {
    }
}
