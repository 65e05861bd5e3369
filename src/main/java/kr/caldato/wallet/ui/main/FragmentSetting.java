/*
 * Settings screen built from the ac_setting preference XML inside a custom layout whose list is
 * restyled with setting colours and a one-pixel divider. Tapping the phonebook_update preference
 * shows a start toast and launches a phonebook friend sync.
 */
package kr.caldato.wallet.ui.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;
import kr.caldato.wallet.ui.logic.LogicIProfile;

public class FragmentSetting extends PreferenceFragment {
    private static final String TAG = "FragmentSetting";
    
	private LogicIProfile		loginlogic;

    private MemberDAO		oMember;
    private Context			mContext;
    private View			view;

    public static FragmentSetting newInstance() {        
    	FragmentSetting fragment = new FragmentSetting();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_main_setting, container, false);
        mContext = inflater.getContext();
        
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.setting_list_liner));
        // The preference framework binds its entries to the view with id android.R.id.list, so the
        // custom layout must contain a ListView with that id.
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        lv.setDivider(divider);
        lv.setDividerHeight(1);
        lv.setBackgroundColor(getResources().getColor(R.color.setting_background));
        lv.setCacheColorHint(getResources().getColor(R.color.setting_background));
        lv.setSelector(R.color.friends_list_background);

        // Must run before findPreference, which finds only keys already loaded; the XML must
        // define phonebook_update or the next call fails.
        addPreferencesFromResource(R.xml.ac_setting);
        Preference phonebook = findPreference("phonebook_update");
        phonebook.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Toast.makeText(mContext, getString(R.string.status_start_phonebook_sync), Toast.LENGTH_SHORT).show();
                CtrlPhonebookFriends mPhonebookFriend = new CtrlPhonebookFriends(mContext);
                mPhonebookFriend.startController(-1);

                // Returning false tells the framework the click was not fully handled, so default
                // preference handling still runs.
                return false;
            }
        });
        
        
        oMember = new MemberDAO(mContext);
        oMember.getMbPreferences();
	    
	    return view;
    }
	
}
