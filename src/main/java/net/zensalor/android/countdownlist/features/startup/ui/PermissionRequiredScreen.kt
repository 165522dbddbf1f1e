/*
 * Shows a full-screen prompt for calendar access and drives the READ_CALENDAR runtime permission
 * request through Accompanist. CalendarPermissionRequester reads the remembered permission status
 * on each composition. When access is granted it fires the grant callback. When access is denied
 * it shows PermissionRequiredScreen, whose Start button opens the system dialog. The dialog's
 * answer sets a saved flag, and that flag together with shouldShowRationale decides whether the
 * settings hint appears and whether the denial callback fires.
 */
package net.zensalor.android.countdownlist.features.startup.ui

import android.Manifest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import net.zensalor.android.countdownlist.R

/**
 * Holds no state of its own: it lays out the title, screenshot, description and button in a
 * column, and passes each button click straight to the caller.
 */
@Composable
fun PermissionRequiredScreen(
    onRequestPermission: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primary)
            .padding(16.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                modifier = Modifier.padding(top = 32.dp),
                text = stringResource(R.string.app_name),
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White
            )

            // The weighted children share the height left over after the fixed-size items in a 0.2
            // : 1 : 0.2 ratio. The image gets 1/1.4, about 71% of that space, and each spacer gets
            // about 14%.
            Spacer(modifier = Modifier.weight(0.2f))

            // ContentScale.Fit scales the screenshot to fit inside both 70% of the width and its
            // weighted height, keeping the aspect ratio without cropping.
            Image(
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .weight(1f),
                painter = painterResource(R.drawable.app_screenshot),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = Modifier.weight(0.2f))

            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                text = stringResource(R.string.app_description),
                style = MaterialTheme.typography.bodyLarge,
                color = Color.White,
                textAlign = TextAlign.Center
            )


            Spacer(modifier = Modifier.height(32.dp))

            Button(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        bottom = 32.dp
                    ),
                onClick = { onRequestPermission() },
                content = {
                    Text("Start")
                }
            )
        }
    }

}

/**
 * Maps the permission status to a UI and to callbacks. A grant goes to onPermissionGranted. A
 * denial goes to onPermissionDenied only after the user has answered a request.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CalendarPermissionRequester(
    onPermissionGranted: () -> Unit,
    onPermissionDenied: (shouldShowRationale: Boolean) -> Unit
) {
    // Remembered state; its status is re-read after the request result returns, which recomposes
    // this function.
    // Set once a request has been answered: before that, no rationale means never asked, not
    // permanently denied.
    var requested by rememberSaveable { mutableStateOf(false) }
    // The result lambda ignores the granted flag it receives and only records that an answer came
    // back, so the status itself stays the source of truth.
    val permissionState = rememberPermissionState(Manifest.permission.READ_CALENDAR) { requested = true }

    Column(
        horizontalAlignment = Alignment.Start
    ) {
        when (val status: PermissionStatus = permissionState.status) {
            is PermissionStatus.Granted -> {
                // The constant key makes this run once each time the Granted branch enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) { onPermissionGranted() }
            }

            is PermissionStatus.Denied -> {
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    PermissionRequiredScreen(
                        onRequestPermission = { permissionState.launchPermissionRequest() },
                    )

                    // The settings hint appears only after a request, while the system reports
                    // that no rationale should be shown.
                    if (requested && !status.shouldShowRationale) {
                        Text("Permission permanently denied. Please enable it in settings.")

                    }
                }
                // Runs when Denied is first composed and again whenever shouldShowRationale
                // changes or a request is answered; the callback hears only of answered requests.
                LaunchedEffect(status.shouldShowRationale, requested) {
                    // For example, a first refusal usually reports shouldShowRationale true, so
                    // the callback gets true. A later refusal that reports false calls back with
                    // false, and the settings hint appears.
                    if (requested) onPermissionDenied(status.shouldShowRationale)
                }
            }
        }
    }
}


/**
 * MaterialTheme supplies the colorScheme and typography that the screen reads. The empty lambda
 * makes the button do nothing in the preview.
 */
@Preview(showBackground = false)
@Composable
fun PermissionRequiredScreenPreview() {
    MaterialTheme {
        PermissionRequiredScreen(
            onRequestPermission = { },
        )
    }
}
