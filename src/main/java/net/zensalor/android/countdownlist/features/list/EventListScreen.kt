/*
 * Renders the countdown event list: a top bar with calendar and overflow actions, an optional save
 * button, and a lazy list of events grouped under sticky headers. All data and callbacks come in
 * as parameters, and the screen keeps only local UI state for the overflow menu and the calendar
 * bottom sheet. On tablets a side panel holding the calendar configuration sits beside the list,
 * while on phones the same configuration opens in a modal bottom sheet from the top bar. Each
 * event row opens the event in the system calendar app and has a heart toggle that reports back
 * through onEventTrackToggle. Until isContentLoaded is true, only the top bar and save button are
 * drawn.
 */
package net.zensalor.android.countdownlist.features.list

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import isTablet
import net.zensalor.android.countdownlist.features.list.vo.Calendar
import net.zensalor.android.countdownlist.features.list.vo.Event
import net.zensalor.android.countdownlist.ui.theme.AppTheme

// A colour counts as dark when its weighted luminance is low enough for light text to read well on it.
fun Int.isColorDark(): Boolean {
    // The Int is read as packed ARGB, so each channel below is a fraction from 0 to 1 and alpha
    // plays no part.
    val argbColor = Color(this)
    // Weighted sum of the channels; for example opaque red gives 0.299, white gives 1.0 and black
    // gives 0.0.
    val luminance = (0.299 * argbColor.red + 0.587 * argbColor.green + 0.114 * argbColor.blue)
    // Dark means luminance at most 0.7: red gives 1 - 0.299 = 0.701, which is dark and gets white
    // text, while white gives 0, which is light and gets black text.
    return 1 - luminance >= 0.3
}

/**
 * The event list is flat, and entries flagged isHeader split it into sections; the two Boolean
 * arguments passed to onSaveWidgetClick tell a tap on the floating button (true) apart from the
 * save action inside the sidebar or sheet (false).
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun EventListScreen(
    eventMode: BridgeCalendarListViewModel.EventMode,
    calendars: List<Calendar>,
    events: List<Event>,
    showTip: Boolean = false,
    showSaveButton: Boolean = false,
    isContentLoaded: Boolean = false,
    onSaveWidgetClick: (Boolean) -> Unit,
    onEventTrackToggle: (Event) -> Unit,
    onModeChanged: (BridgeCalendarListViewModel.EventMode) -> Unit = {},
    onCalendarChanged: (Long) -> Unit = {},
    onTipClosed: () -> Unit = {},
    refresh: () -> Unit = {},
    calendarColorOverride: (Calendar, Int) -> Unit = { _, _ -> },
    onMenuItemAction: () -> Unit = {}
) {
    // Whether the overflow dropdown is open; it survives recomposition but is not saved across
    // configuration changes.
    var showPopup by remember { mutableStateOf(false) }
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var showBottomSheet by remember { mutableStateOf(false) }
    // Decides the layout: the sidebar on tablets, or the calendars icon with its bottom sheet on
    // phones.
    val isTablet = isTablet()

    // Keyed on isContentLoaded, so refresh runs on first composition and again each time the flag
    // flips, for example from false to true once loading ends.
    LaunchedEffect(isContentLoaded) {
        refresh()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsEventListScreenKt.topBarTitle,
                actions = {
                    if (!isTablet) {
                        // Only phones get this button, because on tablets the sidebar already
                        // shows the calendar configuration.
                        IconButton(onClick = { showBottomSheet = true }, content = ComposableSingletonsEventListScreenKt.calendarsIcon)
                    }

                    IconButton(onClick = { showPopup = !showPopup }, content = ComposableSingletonsEventListScreenKt.moreOptionsIcon)

                    DropdownMenu(
                        expanded = showPopup,
                        onDismissRequest = { showPopup = false }
                    ) {
                        // The menu is closed before onMenuItemAction runs, so it is not left open
                        // if the action moves to another screen.
                        DropdownMenuItem(
                            text = ComposableSingletonsEventListScreenKt.settingsMenuText,
                            onClick = {
                                showPopup = false
                                onMenuItemAction()
                            }
                        )
                    }

                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainer,
                    navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
                    titleContentColor = MaterialTheme.colorScheme.onSurface,
                    actionIconContentColor = MaterialTheme.colorScheme.onSurface
                )
            )
        },
        floatingActionButton = {
            if (showSaveButton) {
                // Reports true so the receiver can tell this button apart from the save action in
                // the sidebar or sheet.
                FloatingActionButton(
                    onClick = { onSaveWidgetClick(true) },
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    content = ComposableSingletonsEventListScreenKt.saveWidgetIcon
                )
            }
        }
    ) { innerPadding ->
        if (isContentLoaded) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The sidebar takes weight 0.25 against the list's 0.8, so the list gets about
                // three quarters of the width; on phones the list is the only weighted child and
                // fills the row.
                if (isTablet) {
                    Surface(
                        modifier = Modifier
                            .weight(0.25f)
                            .padding(innerPadding)
                            .fillMaxHeight()
                            .background(MaterialTheme.colorScheme.surfaceContainer),
                        tonalElevation = 4.dp
                    ) {
                        // Takes the same arguments as the phone bottom sheet, so both layouts
                        // drive the same callbacks.
                        ConfigureSideBar(
                            showTip,
                            eventMode,
                            calendars,
                            { onSaveWidgetClick(false) },
                            onModeChanged,
                            onCalendarChanged,
                            onTipClosed,
                            calendarColorOverride
                        )
                    }
                }

                // innerPadding keeps the list clear of the top bar.
                LazyColumn(
                    modifier = Modifier.padding(innerPadding).weight(0.8f).fillMaxSize()
                ) {
                    // Items are emitted in list order, so each header must come before the events
                    // it labels.
                    events.forEach { event ->
                        if (event.isHeader) {
                            // A sticky header stays pinned at the top until the next header
                            // scrolls up and pushes it away.
                            stickyHeader {
                                EventHeaderItem(event.title)
                            }
                        } else {
                            item {
                                CalendarEventRow(event, onEventTrackToggle)
                            }
                        }
                    }
                }
            }

            // This lives inside the loaded branch, so a tap on the calendars icon before loading
            // finishes only sets the flag, and the sheet appears once content is loaded.
            if (showBottomSheet) {
                ModalBottomSheet(
                    onDismissRequest = { showBottomSheet = false },
                    sheetState = bottomSheetState,
                    containerColor = MaterialTheme.colorScheme.surfaceContainer
                ) {
                    // Dismissing the sheet by swipe or scrim clears showBottomSheet through
                    // onDismissRequest.
                    ConfigureBottomSheetContent(
                        showTip,
                        eventMode,
                        calendars,
                        { onSaveWidgetClick(false) },
                        onModeChanged,
                        onCalendarChanged,
                        onTipClosed,
                        calendarColorOverride
                    )
                }
            }
        }
    }
}

@Composable
fun EventHeaderItem(title: String) {
    // The opaque surface background hides the rows that scroll underneath while this header is
    // pinned.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun CalendarEventRow(event: Event, onEventTrackToggle: (Event) -> Unit) {
    val context = LocalContext.current
    // Alpha is forced to 255 so the pill is always drawn fully opaque, whatever alpha the stored
    // colour carries.
    val customColor = Color(ColorUtils.setAlphaComponent(event.color, 255))
    // The check reads the raw colour, and since it ignores alpha it agrees with the opaque pill
    // drawn from the same colour.
    val textColor = if (event.color.isColorDark()) Color.White else Color.Black

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable {
                // Builds the calendar provider URI for this event id and asks the system to view
                // it; if no app can handle it, the exception is caught and the tap does nothing.
                try {
                    val uri =
                        ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id.toLong())
                    val intent = Intent(Intent.ACTION_VIEW).setData(uri).apply {
                        // NEW_TASK lets the start succeed even when the context is not an
                        // Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {

        // The 56dp minimum height keeps short titles from making thin pills, and the rounded
        // background uses the opaque event colour.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 56.dp)
                .background(customColor, shape = RoundedCornerShape(18.dp))
                .padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 lets the title take the space left after the icons and cut off with an
            // ellipsis on one line, so the icons are never pushed out.
            Text(
                text = event.title,
                modifier = Modifier.weight(1f),
                color = textColor,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            if (event.recurring) {
                // Tinted with the same text colour so the icon stays readable on both dark and
                // light pills.
                Image(
                    painter = painterResource(net.zensalor.android.countdownlist.R.drawable.recurring_event),
                    contentDescription = "Recurring Event",
                    modifier = Modifier
                        .size(32.dp)
                        .padding(start = 8.dp),
                    colorFilter = ColorFilter.tint(textColor)
                )
            }

            // A filled heart means the event is on the widget, an outline means it is not.
            val heartIcon =
                if (event.onWidget) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder
            val heartDescription =
                if (event.onWidget) "Tracked on widget" else "Not tracked on widget"

            // This clickable sits inside the row's clickable Box and takes the tap itself, so
            // tapping the heart toggles tracking without also opening the calendar.
            Icon(
                imageVector = heartIcon,
                contentDescription = heartDescription,
                modifier = Modifier
                    .size(32.dp)
                    .padding(start = 8.dp)
                    .clickable {
                        onEventTrackToggle(event)
                    },
                tint = textColor
            )
        }
    }
}

@Preview
@Composable
fun PreviewEventListScreenLight() {
    AppTheme(false) {
    }
}

@Preview
@Composable
fun PreviewEventListScreenDark() {
    AppTheme(true) {
    }
}

@Preview
@Composable
fun PreviewEventListScreenDarkSaveButton() {
    AppTheme(true) {
    }
}

@Preview
@Composable
fun PreviewEventListScreenDarkTablet() {
    AppTheme(true) {
    }
}
