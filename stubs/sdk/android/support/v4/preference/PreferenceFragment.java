// Stand-in for the support-v4 PreferenceFragment back-port (android.support.v4.preference): a
// support Fragment holding a framework PreferenceScreen. addPreferencesFromResource inflates the
// screen through the framework's PreferenceManager; the screen is shown in the ListView with id
// android.R.id.list of the subclass's view (bound once the view exists).
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

public abstract class PreferenceFragment extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;

	public void addPreferencesFromResource(int preferencesResId) {
		if (preferenceManager == null)
			preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
		preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
		bindPreferences();
	}

	public Preference findPreference(CharSequence key) {
		return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindPreferences();
	}

	private void bindPreferences() {
		View view = getView();
		if (preferenceScreen != null && view != null)
			preferenceScreen.bind((ListView) view.findViewById(android.R.id.list));
	}
}
