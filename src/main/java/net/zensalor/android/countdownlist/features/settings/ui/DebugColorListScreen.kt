/*
 * Shows a scrollable list in which each row is filled with one role of the current Material 3
 * color scheme and labelled with a name. ColorListScreen builds the name-to-color pairs from
 * MaterialTheme, LazyColumn turns each pair into a ColorListItem row, and each row asks
 * isColorDark whether to draw white or black text over its fill.
 */
package net.zensalor.android.countdownlist.features.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ColorListScreen() {
    // The list is read from MaterialTheme during composition, so it follows whichever theme is
    // active. Several labels map to the same role (for example colorSurface and
    // colorPrimarySurface both use surface), so those rows show identical colors.
    val colors = listOf(
        ColorInfo("colorContainer", MaterialTheme.colorScheme.surfaceContainer),
        ColorInfo("colorErrorContainer", MaterialTheme.colorScheme.errorContainer),
        ColorInfo("colorOnBackground", MaterialTheme.colorScheme.onBackground),
        ColorInfo("colorOnContainer", MaterialTheme.colorScheme.onSurfaceVariant),
        ColorInfo("colorOnContainerUnchecked", MaterialTheme.colorScheme.onSurfaceVariant),
        ColorInfo("colorOnError", MaterialTheme.colorScheme.onError),
        ColorInfo("colorOnErrorContainer", MaterialTheme.colorScheme.onErrorContainer),
        ColorInfo("colorOnPrimary", MaterialTheme.colorScheme.onPrimary),
        ColorInfo("colorOnPrimaryContainer", MaterialTheme.colorScheme.onPrimaryContainer),
        ColorInfo("colorOnPrimarySurface", MaterialTheme.colorScheme.onSurface),
        ColorInfo("colorOnSecondary", MaterialTheme.colorScheme.onSecondary),
        ColorInfo("colorOnSecondaryContainer", MaterialTheme.colorScheme.onSecondaryContainer),
        ColorInfo("colorOnSurface", MaterialTheme.colorScheme.onSurface),
        ColorInfo("colorOnSurfaceInverse", MaterialTheme.colorScheme.inverseOnSurface),
        ColorInfo("colorOnSurfaceVariant", MaterialTheme.colorScheme.onSurfaceVariant),
        ColorInfo("colorOnTertiary", MaterialTheme.colorScheme.onTertiary),
        ColorInfo("colorOnTertiaryContainer", MaterialTheme.colorScheme.onTertiaryContainer),
        ColorInfo("colorOutline", MaterialTheme.colorScheme.outline),
        ColorInfo("colorOutlineVariant", MaterialTheme.colorScheme.outlineVariant),
        ColorInfo("colorPrimaryContainer", MaterialTheme.colorScheme.primaryContainer),
        ColorInfo("colorPrimaryInverse", MaterialTheme.colorScheme.inversePrimary),
        ColorInfo("colorPrimarySurface", MaterialTheme.colorScheme.surface),
        ColorInfo("colorPrimaryVariant", MaterialTheme.colorScheme.primaryContainer),
        ColorInfo("colorSecondary", MaterialTheme.colorScheme.secondary),
        ColorInfo("colorSecondaryContainer", MaterialTheme.colorScheme.secondaryContainer),
        ColorInfo("colorSecondaryVariant", MaterialTheme.colorScheme.secondaryContainer),
        ColorInfo("colorSurface", MaterialTheme.colorScheme.surface),
        ColorInfo("colorSurfaceBright", MaterialTheme.colorScheme.surfaceBright),
        ColorInfo("colorSurfaceContainer", MaterialTheme.colorScheme.surfaceContainer),
        ColorInfo("colorSurfaceContainerHigh", MaterialTheme.colorScheme.surfaceContainerHigh),
        ColorInfo("colorSurfaceContainerHighest", MaterialTheme.colorScheme.surfaceContainerHighest),
        ColorInfo("colorSurfaceContainerLow", MaterialTheme.colorScheme.surfaceContainerLow),
        ColorInfo("colorSurfaceContainerLowest", MaterialTheme.colorScheme.surfaceContainerLowest),
        ColorInfo("colorSurfaceDim", MaterialTheme.colorScheme.surfaceDim),
        ColorInfo("colorSurfaceInverse", MaterialTheme.colorScheme.inverseSurface),
        ColorInfo("colorSurfaceVariant", MaterialTheme.colorScheme.surfaceVariant),
        ColorInfo("colorTertiary", MaterialTheme.colorScheme.tertiary),
        ColorInfo("colorTertiaryContainer", MaterialTheme.colorScheme.tertiaryContainer)
    )

    LazyColumn (
        modifier = Modifier.fillMaxSize()
    ){
        // Emits one row per entry in list order, without keys, so rows are identified by position.
        items(colors) { color ->
            ColorListItem(colorInfo = color )
        }
    }

}

@Composable
fun ColorListItem(colorInfo: ColorInfo) {

    // Picks the text color with the stronger contrast against the row fill, so every label stays
    // readable on both light and dark roles.
    val textColor =  if(isColorDark(colorInfo.color)) Color.White else Color.Black

    // Background comes before padding in the modifier chain, so the fill covers the 16 dp padding
    // as well as the text, and the full-width row is a solid swatch.
    Text(
        text = colorInfo.name,
        modifier = Modifier
            .fillMaxWidth()
            .background(colorInfo.color)
            .padding(16.dp),
        color = textColor
    )

}

// Weighted RGB brightness; below half counts as dark.
fun isColorDark(color: Color): Boolean {
    // Compose color channels run from 0 to 1, so luminance does too. Pure red gives 0.299, which
    // is dark and gets white text; pure green gives 0.587, which is light and gets black text.
    val luminance = color.red * 0.299 + color.green * 0.587 + color.blue * 0.114
    // The comparison is strict, so a gray with every channel at exactly 0.5 gives 0.5 and is
    // treated as light.
    return luminance < 0.5
}
