/*
 * Shows the chat room list fragment under a fixed title, with an add button, and keeps the list
 * refreshed from message alarm broadcasts. onCreate sets the title, wires the add button to
 * ActivityAddChatFriends, places a FragmentChatRooms in the container and builds the receiver.
 * onResume registers the receiver for the message alarm action and onPause unregisters it, with
 * newListenerIsRegistered keeping those calls paired. Each matching broadcast that carries extras
 * makes the fragment reload its list.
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
import android.view.View;

import com.talvodor.wallet.R;

import kr.caldato.wallet.ui.BaseFragmentActivity;

/**
 * 채팅방 관리 화면 Activity
 * 채팅방 목록 출력 및 관리를 위한 UI Layer
 */
public class ActivityPayRooms extends BaseFragmentActivity {
    private static final String TAG = "ActivityPayRooms";
    private Context mContext;

    private AlarmsFriendsListener listener = null;
    /**
     * Guards against registering twice on resume, and against unregistering a receiver that was
     * never registered on pause.
     */
    private Boolean newListenerIsRegistered = false;


    public ActivityPayRooms() {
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

        setTitleName("상품목록");
        // The add button opens ActivityAddChatFriends with a single extra whose key is "null" and
        // whose value is empty.
        setTitleRightButton(R.drawable.title_ic_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityAddChatFriends.class);
                intent.putExtra("null", "");
                startActivity(intent);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        Fragment ft_main = FragmentChatRooms.newInstance();
        // Replacing keeps one fragment in the container, which the receiver later casts to
        // FragmentChatRooms.
        if (ft_main != null) fragmentTransaction.replace(R.id.fragment_container, ft_main);
        fragmentTransaction.commit();

        listener = new AlarmsFriendsListener();
    }


    /*************************************************
     * Activity Life Cycle
     *************************************************/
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
                // An exception here is logged and swallowed, so super.onPause always runs.
                unregisterReceiver(listener);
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
            // Only the message alarm action with non-null extras triggers a refresh; the extras
            // are checked but their contents are not read.
            if (strAction.equals("kr.caldato.wallet.MSGALARM")) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // When no fragment is in the container the lookup returns null and the refresh
                    // is skipped.
                    FragmentChatRooms fragmentRoom = (FragmentChatRooms) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if (fragmentRoom != null) fragmentRoom.addListView();
                }
            }
        }
    }
}
