/*
 * Shows a settings screen as a top app bar over a scrolling list of preference groups. In the
 * widget colors group, a Material You switch holds local state that decides whether the three
 * color pickers can be edited. The About group opens an email composer and passes taps on the
 * version row to the caller's optional callback. Two previews show the screen under the default
 * and dark color schemes.
 */
package net.zensalor.android.countdownlist.features.settings.ui

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.preference.PreferenceManager
import de.cketti.mailto.EmailIntentBuilder

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onClick: (() -> Unit)? = null) {


    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "Settings",
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = Color.White,
                )
            )
        }
    ) {

        // Read once here so that both the shared-preference lookup and the email intent below use
        // the same Context.
        val context = LocalContext.current
        val modifier = Modifier
            .fillMaxSize()
            .padding(it)
            .background(MaterialTheme.colorScheme.background)

        LazyColumn(modifier = modifier) {
            item {
                MaterialYouPreference()
            }
            item {
                PreferenceCategory(title = "Widget Colors")
                {
                    // The stored flag is read only on first composition, with a default of true to
                    // match the switch's default; after that, only the switch callback changes it,
                    // which recomposes the color pickers.
                    val materialYouState = remember {
                        mutableStateOf(
                            PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("useMaterialYouColors", true)
                        )
                    }

                    // The switch appears only on Android 12 (S) and later, so older devices never
                    // show it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        SwitchPreference(
                            "useMaterialYouColors",
                            "Use Material You for colors",
                            "When enabled, Material You colors will be used. " +
                                    "Disable to customize colors.",
                            true,
                        ) {
                            // Updating the local state here is what lets the color pickers enable
                            // or disable at once.
                            materialYouState.value = it
                        }
                    }
                    // Custom colors can only be edited while Material You colors are not in use
                    val colorsEditable =
                        !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && materialYouState.value)
                    ColorPreference(
                        "widget_background",
                        "Widget background",
                        0xFFCCCCCC,
                        "Set the background color of the widget. Set to completely transparent if you change the event transparency to a lower value.",
                        colorsEditable,
                    )

                    ColorPreference(
                        "widget_text_color",
                        "Widget text color",
                        0xFF000000,
                        "Set the color of all text in the widget.",
                        colorsEditable,
                    )
                    ColorPreference(
                        "widget_header",
                        "Widget Header",
                        0xFF6200EE,
                        "Set the background color of the widget header.",
                        colorsEditable,
                    )
                    // If steps counts the stops between the two ends, as Compose's Slider does,
                    // then 99 steps over 0 to 100 gives 101 positions, one unit apart.
                    SeekBarPreference(
                        key = "widget_transparency",
                        title = "Widget transparency",
                        subtitle = "Set transparency for the events listed in the widget",
                        defaultValue = 100,
                        range = 0f..100f,
                        steps = 99,
                        )
                }
            }
            // This item sits between the widget colors group and the About group.
            item(content = ComposableSingletonsSettingsScreenKt.widgetCategory)
            item {
                PreferenceCategory(title = "About") {
                    // The email subject contains the app version as a literal, so it must be
                    // changed by hand along with the version row below.
                    SimplePreference(title = "Send feedback", onClick = {
                        EmailIntentBuilder.from(context)
                            .to("feedback@widget.example")
                            .subject("Calendar Widget Feedback - 2.2.2.55")
                            .start()
                    })
                    // The trailing space in the subtitle is part of the shown text.
                    SimplePreference(title = "Version", subtitle = "2.2.2.55 ", onClick = { onClick?.invoke() })
                }
            }
        }


    }
}

@Preview(showBackground = true)
@Composable
fun SettingsScreenPreview() {
    MaterialTheme {
        // No callback is passed, so the version row does nothing in the preview.
        SettingsScreen()
    }
}

@Preview(showBackground = true)
@Composable
fun SettingsScreenDarkPreview() {
    // Same screen as above, but with the dark color scheme to check contrast for the top bar and
    // list background.
    MaterialTheme(colorScheme = darkColorScheme()) {
        SettingsScreen()
    }
}
