/*
 * Hosts the chat room list fragment and keeps it refreshed from message alarm broadcasts. onCreate
 * picks the title from the alarm setting, places a FragmentChatRooms in the container and builds
 * the receiver. onResume registers that receiver and onPause removes it, with
 * newListenerIsRegistered keeping the two calls paired. While the receiver is registered, each
 * matching broadcast that carries extras asks the fragment to reload its list.
 */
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

import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.ui.BaseFragmentActivity;

/**
 * 채팅방 관리 화면 Activity
 * 채팅방 목록 출력 및 관리를 위한 UI Layer
 */
public class ActivityChatRooms extends BaseFragmentActivity {
    private static final String TAG = "ActivityChatRooms";
    private Context mContext;

    private AlarmsFriendsListener listener = null;
    /**
     * Tracks whether listener is currently registered, so a resume never registers it twice and a
     * pause only unregisters what was registered.
     */
    private Boolean newListenerIsRegistered = false;


	public ActivityChatRooms() {
	    super(3, R.layout.fragment_container);
	}

	/**
	 * Activity 실행시 실행되는 초기화 함수
	 *
	 * @param savedInstanceState 이전에 저장된 Activity 상태값
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

        SettingDAO oSetting = new SettingDAO(mContext);
        // The title follows the alarm setting: with alarms on it is the text_for_chatroom string,
        // otherwise the title_bitcoin_payment string.
        if (oSetting.isAlarmOn()) {
            super.setTitleName(this.getResources().getString(R.string.text_for_chatroom));
        } else {
            super.setTitleName(this.getResources().getString(R.string.title_bitcoin_payment));
        }
		
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction   = fragmentManager.beginTransaction();
	    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
	    Fragment ft_main = FragmentChatRooms.newInstance();
	    // Replacing rather than adding keeps a single fragment in the container, and the
	    // receiver's cast to FragmentChatRooms relies on that fragment being this one.
	    if(ft_main != null) fragmentTransaction.replace(R.id.fragment_container, ft_main);
	    fragmentTransaction.commit();

        // Built once per activity instance, so the same object is registered in onResume and
        // unregistered in onPause.
        listener = new AlarmsFriendsListener();
	}


    /*************************************************
     * Activity Life Cycle
     *************************************************/
    @Override
    protected void onResume() {
        if( !newListenerIsRegistered ) {
            this.registerReceiver(listener, new IntentFilter("kr.caldato.wallet.MSGALARM"));
            newListenerIsRegistered = true;
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        try {
            if(newListenerIsRegistered) {
                // Any exception from unregistering is logged and swallowed, so super.onPause still
                // runs.
                this.unregisterReceiver(listener);
	            newListenerIsRegistered = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPause e :" + e.getMessage());
        }
        super.onPause();
    }


    /*************************************************
     * Broadcast receiver 알람 핸들러
     ***************************************************/
    protected class AlarmsFriendsListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals("kr.caldato.wallet.MSGALARM")) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The fragment is looked up by container id at delivery time; when nothing is
                    // attached the result is null and the refresh is skipped.
                    FragmentChatRooms fragmentRoom = (FragmentChatRooms) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if(fragmentRoom != null) fragmentRoom.addListView();
                }
            }
        }
    }
}
