package net.zensalor.android.countdownlist.fragment

import android.os.Bundle
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import com.jaredrummler.android.colorpicker.ColorPreference
import net.zensalor.android.countdownlist.R

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.app_preferences)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Throws when the fragment is not attached.
        val fragmentManager = fragmentManager!!
        // A dialog under this tag is already showing, so do nothing and repeated taps never stack
        // a second one.
        if (fragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG) == null) {
            // check if dialog is already showing
            //show dialog
            if (preference is ColorPreference) {
                val f = preference.createDialog()
                f.setTargetFragment(this, 0)
                f.show(this.fragmentManager!!, DIALOG_FRAGMENT_TAG)
            } else
                super.onDisplayPreferenceDialog(preference)
        }
    }

    companion object {
        /**
         * Same tag the support library uses for its own preference dialogs, so one check covers
         * both kinds.
         */
        private const val DIALOG_FRAGMENT_TAG = "android.support.v7.preference.PreferenceFragment.DIALOG"
    }
}
