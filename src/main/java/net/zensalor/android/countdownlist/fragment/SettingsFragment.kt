/*
 * Shows the app's settings screen from the app_preferences XML resource and opens a color picker
 * dialog for color preferences. When a preference asks for a dialog, a new one opens only if no
 * fragment with the dialog tag is attached yet, and other preference types go to the superclass.
 */
package net.zensalor.android.countdownlist.fragment

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat as ColorPreference
import net.zensalor.android.countdownlist.R

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.app_preferences)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // The non-null assertion throws if the fragment is not attached to a manager.
        val fragmentManager = fragmentManager!!
        if (fragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG) == null) {
            // check if dialog is already showing
            //show dialog
            if (preference is ColorPreference) {
                // The preference itself is the listener, so it receives the picked color.
                val f = ColorPickerDialog.newBuilder().create().apply { setColorPickerDialogListener(preference) }
                f.setTargetFragment(this, 0)
                f.show(this.fragmentManager!!, DIALOG_FRAGMENT_TAG)
            } else
                super.onDisplayPreferenceDialog(preference)
        }
    }

    companion object {
        /**
         * The picker is shown under this tag, so a second request while it is attached is ignored.
         */
        private const val DIALOG_FRAGMENT_TAG = "androidx.preference.PreferenceFragment.DIALOG"
    }
}
