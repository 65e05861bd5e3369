/*
 * Shows FragmentRewards under a fixed title with a fade transition. Its receiver for
 * "kr.caldato.wallet.MSGALARM" is registered only between onResume and onPause.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.talvodor.wallet.R;

import kr.caldato.wallet.ui.BaseFragmentActivity;

/**
 * Hosts FragmentRewards. While the screen is in the foreground, it refreshes that list on each
 * "kr.caldato.wallet.MSGALARM" broadcast.
 */
public class ActivityRewards  extends BaseFragmentActivity {

	private static final String TAG = "ActivityChatRooms";
	private Context mContext;
	private AlarmsFriendsListener listener = null;
    /**
     * Tracks registration so onResume never registers the receiver twice and onPause never
     * unregisters it when it is not registered.
     */
    private Boolean newListenerIsRegistered = false;
    
	
	public ActivityRewards() {
		super(3, R.layout.fragment_container);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setTitleName("리워드내역");
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		// The null check skips the replace, leaving the container as it is, if newInstance returns
		// null.
		Fragment ft_main = FragmentRewards.newInstance();

		if (ft_main != null) {
			fragmentTransaction.replace(R.id.fragment_container, ft_main);
		}

		fragmentTransaction.commit();
		
		// Created once here and registered later, in onResume.
		listener = new AlarmsFriendsListener();
	}
	
	@Override
	protected void onResume() {
		
		if (!newListenerIsRegistered) {
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.MSGALARM"));
			newListenerIsRegistered = true;
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			if (newListenerIsRegistered) {
				// A failure to unregister is logged, and the flag then stays true.
				unregisterReceiver(listener);
				newListenerIsRegistered = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "onPause e :" + e.getMessage());
		}
		super.onPause();
	}
	
	protected class AlarmsFriendsListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kr.caldato.wallet.MSGALARM")) {
				Bundle extras = intent.getExtras();
				// Broadcasts without extras are ignored, and the list refreshes only when the
				// container holds a FragmentRewards.
				if (extras != null) {
					// 현재 보이는 화면에 추가로 업데이트
					FragmentRewards fragmentRoom = (FragmentRewards) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
					if(fragmentRoom != null)
					{
						fragmentRoom.addListView();
					}
				}
			}

		}
	}

}
