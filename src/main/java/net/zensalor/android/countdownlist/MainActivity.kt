/*
 * Hosts the app's Compose UI: a navigation graph starts on a loading screen and is then steered by
 * the calendar-permission flag from MainViewModel, going to the event list once READ_CALENDAR is
 * granted and to a permission screen otherwise. The permission is rechecked on each resume of the
 * lifecycle owner, so a grant made outside the app also moves the user on. The activity also
 * serves as a widget configuration screen: the appWidgetId read in onResume shows a save button
 * that returns RESULT_OK with that id. Each pause and each save broadcasts an update to all placed
 * WidgetProvider widgets.
 */
package net.zensalor.android.countdownlist

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import net.zensalor.android.countdownlist.features.MainViewModel
import net.zensalor.android.countdownlist.features.Screen
import net.zensalor.android.countdownlist.features.list.BridgeCalendarListViewModel
import net.zensalor.android.countdownlist.features.list.EventListScreen
import net.zensalor.android.countdownlist.features.settings.ui.SettingsScreen
import net.zensalor.android.countdownlist.features.startup.ui.PermissionRequiredScreen
import net.zensalor.android.countdownlist.ui.theme.AppTheme
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MainActivity : FragmentActivity() {

    /**
     * The result callback is empty because the outcome is picked up by the resume observer below,
     * which rechecks the permission; the launcher is registered as a field initializer so it
     * exists before the activity is started, as the result API requires.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val controller = rememberNavController()
                val permissionViewModel: MainViewModel by viewModel()
                val hasPermission = permissionViewModel.hasCalendarPermission.collectAsState()
                val lifecycleOwner = LocalLifecycleOwner.current
                // Keyed on the lifecycle owner so the observer is added once per owner and removed
                // on dispose, which keeps it from outliving the composition.
                DisposableEffect(lifecycleOwner) {
                    val observer = object : DefaultLifecycleObserver {
                        override fun onResume(owner: LifecycleOwner) {
                            super.onResume(owner)
                            permissionViewModel.checkCalendarPermission()
                        }
                    }
                    lifecycleOwner.lifecycle.addObserver(observer)
                    onDispose {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                    }
                }

                // Handle permission changes and trigger navigation
                LaunchedEffect(hasPermission.value) {
                    val currentRoute = controller.currentDestination?.route

                    if (hasPermission.value == true) {
                        // If permission granted and not on main screen, navigate to main
                        if (currentRoute != Screen.List.route) {
                            controller.navigate(Screen.List.route) {
                                // Popping up to the graph id inclusively empties the whole back
                                // stack, so Back from the list or permission screen leaves the app
                                // instead of returning to the loading spinner; launchSingleTop
                                // keeps a second copy of the destination off the stack.
                                popUpTo(controller.graph.id) { inclusive = true }
                                launchSingleTop = true
                            }
                        }
                    } else {
                        // If no permission and not on permissions screen, navigate to permissions
                        if (currentRoute != Screen.Permissions.route) {
                            controller.navigate(Screen.Permissions.route) {
                                popUpTo(controller.graph.id) { inclusive = true }
                                launchSingleTop = true
                            }
                        }
                    }
                }

                // Loading is only a placeholder, and the permission effect above replaces it with
                // List or Permissions.
                NavHost(controller, startDestination = Screen.Loading.route) {
                    composable(Screen.Settings.route) {
                        SettingsScreen(
                            onClick = { controller.navigate(Screen.DebugColorList.route) },
                        )
                    }

                    composable(Screen.Loading.route) {
                        // Unit as the key means the check runs once each time this destination
                        // enters composition, not on every recomposition.
                        LaunchedEffect(Unit) {
                            permissionViewModel.checkCalendarPermission()
                        }
                        Box(
                            Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator()
                        }
                    }

                    composable(Screen.Permissions.route) {
                        PermissionRequiredScreen(
                            onRequestPermission = {
                                requestPermissionLauncher.launch(
                                    Manifest.permission.READ_CALENDAR,
                                )
                            }
                        )
                    }

                    composable(Screen.DebugColorList.route, content = ComposableSingletonsMainActivityKt.debugColorListDestination)
                    composable(Screen.List.route) {
                        val context = LocalContext.current
                        val listViewModel: BridgeCalendarListViewModel by viewModel()

                        // The empty lists and Auto mode are shown only until each flow emits its
                        // first value, and collection pauses while the lifecycle is below STARTED.
                        val calendars by listViewModel.calendars.collectAsStateWithLifecycle(
                            initialValue = emptyList(),
                        )
                        val events by listViewModel.events.collectAsStateWithLifecycle(initialValue = emptyList())
                        val eventMode by listViewModel.eventMode.collectAsStateWithLifecycle(
                            initialValue = BridgeCalendarListViewModel.EventMode.Auto,
                        )
                        // The tip starts visible until the flow reports otherwise; unlike the
                        // flows above, this one keeps collecting regardless of lifecycle state.
                        val showTooltip by listViewModel.tooltipVisible.collectAsState(initial = true)

                        // With saveWidget true the activity returns the widget id and finishes;
                        // with false the placed widgets are only refreshed and the list stays
                        // open.
                        EventListScreen(
                            eventMode = eventMode,
                            calendars = calendars,
                            events = events,
                            showTip = showTooltip,
                            showSaveButton = appWidgetId != -1,
                            isContentLoaded = hasPermission.value == true,
                            onSaveWidgetClick = { saveWidget ->
                                if (saveWidget) onSaveWidget() else saveAllWidgets(context)
                            },
                            onEventTrackToggle = { event ->
                                listViewModel.trackEvent(event.id)
                            },
                            onModeChanged = {
                                listViewModel.changeEventMode(it)
                            },
                            onCalendarChanged = { id ->
                                listViewModel.toggleCalendar(id)
                            },
                            onTipClosed = {
                                listViewModel.hideTooltip()
                            },
                            refresh = {
                                listViewModel.refresh()
                            },
                            calendarColorOverride = { calendar, color ->
                                listViewModel.setCalendarColorOverride(calendar, color)
                            },
                            onMenuItemAction = {
                                controller.navigate(Screen.Settings.route)
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * What the save button does: updates every placed widget, then returns the configured widget's
     * id.
     */
    fun onSaveWidget() {
        Timber.d("saveWidget $appWidgetId")
        saveAllWidgets(this)
        // The extra carries the widget id being configured, so the host can tell which widget the
        // result belongs to.
        val resultValue = Intent().putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            appWidgetId,
        )
        // RESULT_OK tells the widget host that configuration succeeded; finish() then delivers
        // this result.
        setResult(RESULT_OK, resultValue)
        this@MainActivity.finish()
    }

    // -1 when the activity was not opened to configure a widget
    private var appWidgetId: Int = -1

    override fun onResume() {
        super.onResume()

        // Re-read on every resume from the launching intent; without extras, as when opened from
        // the launcher, the value is -1 and the save button stays hidden.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            -1,
        ) ?: -1
    }

    override fun onPause() {
        super.onPause()
        // Pushing an update on each pause lets placed widgets pick up changes made in the list,
        // such as newly tracked events, as soon as the user leaves.
        saveAllWidgets(this)
    }

    private fun saveAllWidgets(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val exampleWidget = ComponentName(context, WidgetProvider::class.java)
        // This yields an empty array when no widget is placed; the broadcast is still sent, just
        // with no ids in it.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(exampleWidget)
        Intent().also { intent ->
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // An explicit class limits the update broadcast to WidgetProvider instead of every
            // receiver of ACTION_APPWIDGET_UPDATE.
            intent.setClass(this, WidgetProvider::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            context.sendBroadcast(intent)
        }
    }
}
