/*
 * Builds the list configuration panel in two layouts, a bottom sheet and a sidebar, which share
 * the same structure, callbacks and local state. The caller owns the event mode, the calendar list
 * and tip visibility, and the panel only reports taps. Mode chips call onModeSelected and then
 * onDone, and calendar chips call onCalendarChanged with the calendar id and then onDone. A long
 * press on a calendar's name stores that calendar in local state and opens ColorPickerDialog. A
 * picked color is remembered locally per calendar and handed out as an ARGB Int through
 * calendarColorOverride, while chips keep drawing from calendar.color and enabled as passed in.
 */
package net.zensalor.android.countdownlist.features.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.toArgb

import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.features.list.vo.Calendar

// Sidebar variant of ConfigureBottomSheetContent: the calendars are listed as
// full-width chips in a LazyColumn instead of a FlowRow.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConfigureSideBar(
    showTip: Boolean,
    currentEventMode: BridgeCalendarListViewModel.EventMode,
    calendars: List<Calendar>,
    onDone: () -> Unit = {},
    onModeSelected: (BridgeCalendarListViewModel.EventMode) -> Unit = {},
    onCalendarChanged: (Long) -> Unit = {},
    onTipClosed: () -> Unit = {},
    calendarColorOverride: (Calendar, Int) -> Unit = { _, _ -> },
) {
    // Turned on by a long press on a calendar name and off by dismissal or a pick; it only toggles
    // the dialog's visibility, while pickedCalendar keeps its last value.
    var showColorPicker by remember { mutableStateOf(false) }
    // Colors picked during this composition, keyed by Calendar; only read to seed the dialog's
    // initial color when the same calendar is long-pressed again, so chip backgrounds never come
    // from this map. It is lost when the panel leaves composition, since remember has no key and
    // is not saveable.
    val chipColors = remember { mutableStateMapOf<Calendar, Color>() }
    // Null until the first long press; afterwards it keeps pointing at the last long-pressed
    // calendar even after the dialog closes.
    var pickedCalendar by remember { mutableStateOf<Calendar?>(null) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.list_select_events),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each mode tap reports the mode and then calls onDone, even when that mode is already
            // selected; the highlight comes only from currentEventMode, so it moves once the
            // caller passes the new mode back.
            FilterChip(
                selected = currentEventMode == BridgeCalendarListViewModel.EventMode.Auto,
                onClick = { onModeSelected(BridgeCalendarListViewModel.EventMode.Auto); onDone() },
                label = { Text("Auto") },
                modifier = Modifier.padding(end = 8.dp),
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    selectedContainerColor = MaterialTheme.colorScheme.primary,
                    selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
                )
            )
            FilterChip(
                selected = currentEventMode == BridgeCalendarListViewModel.EventMode.Manual,
                onClick = { onModeSelected(BridgeCalendarListViewModel.EventMode.Manual); onDone() },
                label = { Text(stringResource(R.string.list_manual)) },
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    selectedContainerColor = MaterialTheme.colorScheme.primary,
                    selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
                )
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.list_from_calendars),
            modifier = Modifier.padding(bottom = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium
        )
        // Shown above the calendar list; its label points to the long press on a calendar name,
        // which opens the color picker composed below.
        if (showTip) {
            SuggestionChip(
                onClick = {},
                label = { Text("Long press to choose color") },
                modifier = Modifier.padding(bottom = 8.dp),
                icon = {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Dismiss tip",
                        modifier = Modifier.clickable { onTipClosed() }
                    )
                },
                colors = SuggestionChipDefaults.suggestionChipColors(
                    containerColor = Color(0xFFFFC107),
                    labelColor = Color.Black,
                ),
            )
        }
        // One lazy item is added per calendar in list order with no item keys, so items are
        // tracked by position and a long list scrolls inside this column.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            calendars.forEach { calendar ->
                item {
                    // calendar.color is read as an ARGB Int, the same format toArgb produces in
                    // the picker callback; copy(alpha = 0.3f) replaces rather than scales the
                    // alpha, so an unselected chip is at 0.3 whatever alpha the calendar color
                    // has.
                    val chipColor = Color(calendar.color)
                    // Contrast choice: white text when isColorDark reports the calendar color as
                    // dark, black otherwise; both label states use it.
                    val foregroundColor = if (calendar.color.isColorDark()) Color.White else Color.Black

                    // Selection and the leading icon follow calendar.enabled, so the chip changes
                    // state only when the caller passes updated calendars after onCalendarChanged.
                    // The label Text has its own combinedClickable that repeats the chip's tap
                    // action (toggle by id, then onDone) and adds the long press that stores the
                    // calendar and opens the picker; fillMaxWidth stretches that target across the
                    // chip.
                    FilterChip(
                        selected = calendar.enabled,
                        onClick = {
                            onCalendarChanged(calendar.id); onDone()
                        },
                        label = {
                            Text(
                                text = calendar.name,
                                modifier = Modifier
                                    .combinedClickable(
                                        onClick = {
                                            onCalendarChanged(calendar.id); onDone()
                                        },
                                        onLongClick = {
                                            pickedCalendar = calendar
                                            showColorPicker = true
                                        },
                                    )
                                    .fillMaxWidth(),
                                color = foregroundColor
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        leadingIcon = if (calendar.enabled) ComposableSingletonsConfigureBottomSheetContentKt.sideBarEnabledIcon else null,
                        shape = RoundedCornerShape(8.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = chipColor.copy(alpha = 0.3f),
                            labelColor = foregroundColor.copy(alpha = 0.7f),
                            selectedContainerColor = chipColor,
                            selectedLabelColor = foregroundColor,
                        )
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Once any calendar has been long-pressed the dialog stays composed, and showColorPicker,
        // not removal, decides whether it is shown.
        pickedCalendar?.let {
            // initialColor prefers a color already picked this session for that calendar, else the
            // calendar's own color. On a pick the map is updated first so a reopen starts from the
            // new color, the choice is printed to stdout, the dialog is hidden, and the color goes
            // to the caller as an ARGB Int.
            ColorPickerDialog(
                initialColor = chipColors[it] ?: Color(it.color),
                calendar = it,
                showDialog = showColorPicker,
                onDismissRequest = { showColorPicker = false },
                onColorSelected = { color, selectedCalendar ->
                    chipColors[selectedCalendar] = color
                    println("Color picked for ${selectedCalendar.id}/${selectedCalendar.name}: $color")
                    showColorPicker = false
                    calendarColorOverride(selectedCalendar, color.toArgb())
                }
            )
        }
    }
}

/**
 * Preview with no calendars, so only the headings and mode chips render, with Manual selected and
 * the tip hidden; callbacks stay at their no-op defaults.
 */
@Preview
@Composable
fun PreviewConfigureSideBar() {
    MaterialTheme {
        ConfigureSideBar(
            showTip = false,
            currentEventMode = BridgeCalendarListViewModel.EventMode.Manual,
            calendars = emptyList(),
        )
    }
}

/**
 * Bottom sheet layout with the same state, callbacks and flow as ConfigureSideBar, but the
 * calendar chips wrap in a FlowRow sized to their labels instead of a scrolling full-width list.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
fun ConfigureBottomSheetContent(
    showTip: Boolean,
    currentEventMode: BridgeCalendarListViewModel.EventMode,
    calendars: List<Calendar>,
    onDone: () -> Unit = {},
    onModeSelected: (BridgeCalendarListViewModel.EventMode) -> Unit = {},
    onCalendarChanged: (Long) -> Unit = {},
    onTipClosed: () -> Unit = {},
    calendarColorOverride: (Calendar, Int) -> Unit = { _, _ -> },
) {
    // Same three pieces of local state as the sidebar: the visibility flag, per-calendar picked
    // colors and the last long-pressed calendar, all reset when the sheet leaves composition.
    var showColorPicker by remember { mutableStateOf(false) }
    val chipColors = remember { mutableStateMapOf<Calendar, Color>() }
    var pickedCalendar by remember { mutableStateOf<Calendar?>(null) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.list_select_events),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface
        )

        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // onModeSelected runs before onDone, so the caller has the new mode before being told
            // the user is done.
            FilterChip(
                selected = currentEventMode == BridgeCalendarListViewModel.EventMode.Auto,
                onClick = { onModeSelected(BridgeCalendarListViewModel.EventMode.Auto); onDone() },
                label = { Text("Auto") },
                modifier = Modifier.padding(end = 8.dp),
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    selectedContainerColor = MaterialTheme.colorScheme.primary,
                    selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
                )
            )
            FilterChip(
                selected = currentEventMode == BridgeCalendarListViewModel.EventMode.Manual,
                onClick = { onModeSelected(BridgeCalendarListViewModel.EventMode.Manual); onDone() },
                label = { Text(stringResource(R.string.list_manual)) },
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    selectedContainerColor = MaterialTheme.colorScheme.primary,
                    selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
                )
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.list_from_calendars),
            modifier = Modifier.padding(bottom = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium
        )

        // The chip's own onClick does nothing. Only the close icon calls onTipClosed, and the tip
        // stays visible until the caller sets showTip to false.
        if (showTip) {
            SuggestionChip(
                onClick = {},
                label = { Text("Long press to choose color") },
                modifier = Modifier.padding(bottom = 8.dp),
                icon = {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Dismiss tip",
                        modifier = Modifier.clickable { onTipClosed() }
                    )
                },
                colors = SuggestionChipDefaults.suggestionChipColors(
                    containerColor = Color(0xFFFFC107),
                    labelColor = Color.Black,
                ))
        }
        // Chips are placed left to right and wrap to a new line when the width runs out, with 8dp
        // gaps between chips and between lines; the row is not lazy, so every calendar chip is
        // composed at once.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Calendars appear in list order; an empty list leaves nothing under the heading.
            calendars.forEach { calendar ->
                val chipColor = Color(calendar.color)
                // White when isColorDark reports the calendar color as dark, black otherwise;
                // unselected labels use it at alpha 0.7 over a container at alpha 0.3.
                val foregroundColor = if (calendar.color.isColorDark()) Color.White else Color.Black
                // Neither chip nor label fills the width here, so the long-press target is just
                // the label text; a tap on text or chip gives onCalendarChanged(id) and then
                // onDone.
                FilterChip(
                    selected = calendar.enabled,
                    onClick = {
                        onCalendarChanged(calendar.id); onDone()
                    },
                    label = {
                        Text(
                            text = calendar.name,
                            modifier = Modifier
                                .combinedClickable(
                                    onClick = {
                                        onCalendarChanged(calendar.id); onDone()
                                    },
                                    onLongClick = {
                                        pickedCalendar = calendar
                                        showColorPicker = true
                                    },
                                ),
                            color = foregroundColor
                        )
                    },
                    leadingIcon = if (calendar.enabled) ComposableSingletonsConfigureBottomSheetContentKt.sheetEnabledIcon else null,
                    shape = RoundedCornerShape(8.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = chipColor.copy(alpha = 0.3f),
                        labelColor = foregroundColor.copy(alpha = 0.7f),
                        selectedContainerColor = chipColor,
                        selectedLabelColor = foregroundColor,
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // pickedCalendar is never cleared once set, so the dialog stays composed and showDialog
        // toggles it.
        pickedCalendar?.let {
            // A pick is stored in chipColors before the dialog is hidden and calendarColorOverride
            // receives color.toArgb(), the Int form that matches calendar.color.
            ColorPickerDialog(
                initialColor = chipColors[it] ?: Color(it.color),
                calendar = it,
                showDialog = showColorPicker,
                onDismissRequest = { showColorPicker = false },
                onColorSelected = { color, selectedCalendar ->
                    chipColors[selectedCalendar] = color
                    println("Color picked for ${selectedCalendar.id}/${selectedCalendar.name}: $color")
                    showColorPicker = false
                    calendarColorOverride(selectedCalendar, color.toArgb())
                }
            )
        }
    }
}

/**
 * Preview with three calendars and the tip showing.
 */
@Preview
@Composable
fun PreviewConfigureBottomSheetContent() {
    // Ids 1 to 3 are distinct, which matters because taps report only the id. The third calendar
    // is disabled, so it renders without the leading icon and at the translucent unselected
    // colors.
    val mockCalendars = listOf(
        Calendar(
            id = 1L,
            name = "Personal",
            color = 0xFF4285F4.toInt(),
            enabled = true
        ),
        Calendar(
            id = 2L,
            name = "Work",
            color = 0xFF34A853.toInt(),
            enabled = true
        ),
        Calendar(
            id = 3L,
            name = "Holidays",
            color = 0xFFFBBC05.toInt(),
            enabled = false
        ),
    )
    // No callbacks are supplied, so taps and picks in the preview reach the no-op defaults.
    MaterialTheme {
        ConfigureBottomSheetContent(
            showTip = true,
            currentEventMode = BridgeCalendarListViewModel.EventMode.Manual,
            calendars = mockCalendars,
        )
    }
}
