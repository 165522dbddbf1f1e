package net.zensalor.android.countdownlist.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's Material 3 theme, light or dark as the system is unless told otherwise. */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme(),
        content = content
    )
}

/** The container colour of a top app bar. */
@Composable
fun topAppBarColor(): Color = MaterialTheme.colorScheme.primary

/** The colour of a top app bar's title and icons. */
@Composable
fun topAppBarColorOnPrimary(): Color = MaterialTheme.colorScheme.onPrimary
