/*
 * Checks the calendar read permission on request and publishes the answer as a StateFlow that
 * stays null until the first check.
 */
package net.zensalor.android.countdownlist.features

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds whether the app may read the calendars: null until the first check.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val _hasCalendarPermission = MutableStateFlow<Boolean?>(null)
    val hasCalendarPermission: StateFlow<Boolean?> = _hasCalendarPermission

    /**
     * Sets true only when READ_CALENDAR is granted; a StateFlow does not re-notify collectors when
     * a check gives the same value again.
     */
    fun checkCalendarPermission() {
        _hasCalendarPermission.value = ContextCompat.checkSelfPermission(
            getApplication(),
            Manifest.permission.READ_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED
    }
}
