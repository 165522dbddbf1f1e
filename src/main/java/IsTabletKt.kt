@file:JvmName("IsTabletKt")

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

@Composable
fun isTablet(): Boolean {
    // Reading the composition local makes callers recompose when the configuration changes, such
    // as on rotation.
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp

    // Use 600 dp as a threshold for tablet-like devices
    return screenWidthDp.dp >= 600.dp
}
