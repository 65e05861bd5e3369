package kr.caldato.wallet.ui.chat;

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

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.ui.BaseFragmentActivity;

/**
 * 공개방 리스트 화면
 */
public class ActivityPublicRooms extends BaseFragmentActivity { 
	private final static String TAG = "ActivityPublicRooms";
	private Context mContext;
	private AlarmsFriendsListener listener =  null;
	/**
	 * Tracks whether the receiver is registered, so onResume never registers it twice and onPause
	 * only unregisters a receiver it registered.
	 */
	private Boolean newListenerIsRegistered = false;

	public ActivityPublicRooms() {
		super(3, R.layout.fragment_container);
	}	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		OrientationUtils.lockOrientationPortrait(this);
		setTitleName("공개방");

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();    
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		Fragment ft_main = FragmentPublicRooms.newInstance();	
		if (ft_main != null) fragmentTransaction.replace(R.id.fragment_container, ft_main);
		fragmentTransaction.commit();
		// The receiver is created once per activity instance, before the first onResume, which is
		// where it gets registered.
		listener = new AlarmsFriendsListener();
	}
	
	@Override
	protected void onResume() {
		if ( !newListenerIsRegistered ){
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.MSGALARM"));
			newListenerIsRegistered = true;
		}	           
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {	 
			if ( newListenerIsRegistered ){
				unregisterReceiver(listener);	           	        	
				newListenerIsRegistered = false;
			}	           
		} catch (Exception e) {
			Log.e(TAG, "onPause e :"+e.getMessage());
		}
		super.onPause();
	} 
	
	/**
	 * On a message-alarm broadcast that carries extras, asks the list fragment in the container to
	 * refresh its rows. Does nothing when no fragment is attached there.
	 */
	protected class AlarmsFriendsListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kr.caldato.wallet.MSGALARM")) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					FragmentPublicRooms fragmentRoom = (FragmentPublicRooms) ActivityPublicRooms.this.getSupportFragmentManager()
							.findFragmentById(R.id.fragment_container);
					if (fragmentRoom != null) {
						fragmentRoom.addListView();
					}
				}
			}
		}
	} 	
}
