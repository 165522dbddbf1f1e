/*
 * Holds two composable lambdas as singletons: one supplies a button's row content as the localized
 * grant-permissions label, the other shows PermissionRequiredScreen with a remembered empty
 * callback, so tapping grant does nothing.
 */
package net.zensalor.android.countdownlist.features.startup.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import net.zensalor.android.countdownlist.R

object ComposableSingletonsPermissionRequiredScreenKt {
    // Content of the grant permissions button
    internal val grantPermissionsButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.grant_permissions))
    }

    // Screen shown with a no-op grant callback
    internal val previewContent: @Composable () -> Unit = {
        PermissionRequiredScreen(remember { {} })
    }
}
