/*
 * Navigation destinations, each a singleton holding its route string; routes must be distinct to
 * tell destinations apart.
 */
package net.zensalor.android.countdownlist.features

/** The app's navigation destinations. */
sealed class Screen(val route: String) {
    data object Loading : Screen("loading")
    data object Permissions : Screen("permissions")
    data object List : Screen("list")
    data object Settings : Screen("settings")
    data object DebugColorList : Screen("debug_color_list")
}
