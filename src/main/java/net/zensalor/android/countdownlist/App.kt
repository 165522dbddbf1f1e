/*
 * Sets up process-wide services when the app starts and serves widget appearance settings read
 * from the default shared preferences. onCreate stores the instance in the static INSTANCE,
 * applies dynamic colors, initializes Joda time, opens the preferences, starts Koin with four
 * modules and schedules UpdateWidgetWorker. The widget getters depend on prefs, so they work only
 * after onCreate has run, and WidgetProvider reaches them through App.INSTANCE.
 */
package net.zensalor.android.countdownlist

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.android.material.color.DynamicColors
import com.google.android.material.color.MaterialColors
import java.util.concurrent.TimeUnit
import net.danlew.android.joda.JodaTimeAndroid
import net.zensalor.android.countdownlist.features.di.startupModule
import net.zensalor.android.countdownlist.features.list.di.listModule
import net.zensalor.android.countdownlist.features.widget.di.listWidgetModule
import net.zensalor.android.countdownlist.repository.di.repositoryModule
import net.zensalor.android.countdownlist.work.UpdateWidgetWorker
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.logger.Level

class App : Application(), Configuration.Provider {
    /**
     * Assigned in onCreate; any getter called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    
    companion object {
        const val PREF_WIDGET_COLOR_BACKGROUND: String = "widget_background"
        const val PREF_WIDGET_TEXT_COLOR: String = "widget_text_color"
        const val PREF_WIDGET_TRANSPARENCY: String = "widget_transparency"
        const val PREF_WIDGET_HEADER: String = "widget_header"
        const val PREF_WIDGET_MATERIAL_YOU: String = "useMaterialYouColors"
        const val PREF_SHOW_CHANGE_WIDGET: String = "expShowChangeInWidget"
        const val PREF_WIDGET_TODAY_INDICATOR: String = "today_indicator"
        const val PREF_WIDGET_TOMORROW_INDICATOR: String = "tomorrow_indicator"
        const val PREF_WIDGET_SHOW_DOW: String = "showDayOfWeek"
        const val PREF_WIDGET_SHOW_TIME: String = "showTime"
        const val PREF_WIDGET_TRUNCATE_TITLE: String = "truncateTitle"
        const val PREF_WIDGET_SHOW_TODAY_DATE: String = "showTodayDate"
        const val PREF_WIDGET_SHOW_TOMORROW_DATE: String = "showTomorrowDate"
        const val PREF_AUTO_ADD: String = "expAutoAdd"
        /**
         * Static handle set at the start of onCreate so code without a Context, such as
         * WidgetProvider, can read the widget settings; reading it earlier throws.
         */
        lateinit var INSTANCE: App
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        DynamicColors.applyToActivitiesIfAvailable(this)
        JodaTimeAndroid.init(this)
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Koin is started globally here, and onCreate runs once per process, so the modules are
        // registered once.
        GlobalContext.startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@App)
            modules(listOf(
                repositoryModule,
                listModule,
                startupModule,
                listWidgetModule
            ))
        }
        // The work is unique by name, and KEEP leaves an already scheduled request in place, so
        // restarting the app does not reset the 30-minute period.
        val periodicWorkRequest = PeriodicWorkRequest.Builder(UpdateWidgetWorker::class.java, 30, TimeUnit.MINUTES).build()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "UpdateWidgetWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicWorkRequest
        )
    }

    // Initializes WorkManager on demand; no manifest merger adds its startup provider here.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    fun widgetBackgroundColor(): Int {
        return prefs.getInt(PREF_WIDGET_COLOR_BACKGROUND, Color.WHITE)
    }

    fun widgetTextColor(): Int {
        return prefs.getInt(PREF_WIDGET_TEXT_COLOR, Color.WHITE)
    }

    fun widgetTransparency(): Int {
        return prefs.getInt(PREF_WIDGET_TRANSPARENCY, 100)
    }

    fun widgetMaterialYou(): Boolean {
        // Below Android 12 (S) this is always false, whatever is stored; from S on the stored flag
        // applies and defaults to true.
        return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) false else prefs.getBoolean(PREF_WIDGET_MATERIAL_YOU, true)
    }

    fun widgetHeader(context: Context): Int {
        // With Material You the header follows the theme's colorPrimary for the given context, and
        // md_theme_primary is the fallback when the attribute does not resolve.
        if(widgetMaterialYou()) {
            return MaterialColors.getColor(
                context,
                R.attr.colorPrimary,
                ContextCompat.getColor(context, R.color.md_theme_primary)
            )
        }
        // Without Material You the stored header color is used, with the same primary color as the
        // default when none is saved.
        return prefs.getInt(PREF_WIDGET_HEADER, ContextCompat.getColor(context, R.color.md_theme_primary))
    }

    fun widgetShowEditButton(): Boolean {
        // Defaults to true; WidgetProvider uses it to show or hide the widgetLaunchApp view.
        return prefs.getBoolean(PREF_SHOW_CHANGE_WIDGET, true)
    }
}
