/*
 * Shows a member preview popup for the device id passed as cr_member_ids and offers chat, coin
 * send, rename and close actions. onCreate loads the matching stored friend once, and all views
 * and most buttons read from that one FriendsDTO. The chat button asks LogicIChatRooms to create a
 * room, and its listener opens the chat log on success. The send and rename buttons start their
 * screens with the friend's member id and then finish the popup.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.ui.friend.ActivitySettingFriendName;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;
import kr.caldato.wallet.ui.logic.LogicIMemberInfo;
import kr.caldato.wallet.ui.wallet.ActivitySendingCoins;

public class ActivityDialogRoom extends Activity {
	protected static final String TAG = "ActivityDialogFriend";
	
	private Context mContext;
	
	private MemberDAO member;
	private FriendsDTO friend;
	private PhonebookDAO oPhonebook;
	private SettingDAO oSetting;
	private LogicIChatRooms crLogic;
	private LogicIMemberInfo oLogicMemberInfo;
	private String cr_member_ids;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_friend_preview);
		
		mContext = this; 
		member = new MemberDAO(this);
		member.getMbPreferences();
		oPhonebook = new PhonebookDAO(mContext);
		oSetting = new SettingDAO(mContext);
		
		Bundle bundle = getIntent().getExtras();
		// A missing cr_member_ids extra becomes an empty string, so the lookup below gets a
		// non-null id whenever extras exist.
		if( bundle != null) {
			if (bundle.getString("cr_member_ids") != null) {
				cr_member_ids = bundle.getString("cr_member_ids");
			} else {
				cr_member_ids = "";
			}
				
		} else {
			finish();
			Toast.makeText(mContext, "올바른 값이 전달되지 않았습니다.", Toast.LENGTH_SHORT).show();
		}
		
		// The stored friend whose device id came as cr_member_ids, or an empty FriendsDTO when
		// there is none. The profile, nick, address, status text and send-button visibility
		// below are all read from it.
		try {
			friend = new FriendsDAO(mContext).getDBViewByDeId(cr_member_ids);
		} catch (Exception e) {
			friend = new FriendsDTO();
		}
		
		// profile 
        ImageView profile = (ImageView) findViewById(R.id.profile);
        // The profile image is loaded from its URL only when one is present; otherwise the
        // layout's own image stays.
        if(friend.getFrProfileUrl() != null && !friend.getFrProfileUrl().equals("")) {
        	UrlImageViewHelper.setUrlDrawable(profile, friend.getFrProfileUrl(), null, null);
        }
        
        // nick name 
        final TextView nick = (TextView) findViewById(R.id.nick);
        // The stored nick is shown unless it is null or empty, or the phonebook-name setting is
        // on; in those cases the contact name found by the friend's phone number is used instead.
        // For example, nick "Min" with the setting off shows "Min", and with the setting on shows
        // the phonebook entry for that number.
        if(friend.getFrMbNick() != null && !friend.getFrMbNick().equals("") && !oSetting.isUsePhonebookName() ) {
        	nick.setText(friend.getFrMbNick() + "");
        } else {
        	nick.setText(oPhonebook.getContactNameByTelKey(friend.getFrTelNo()));
        }
        
        final TextView phonenum = (TextView) findViewById(R.id.phoneNum);
        String address = friend.getBitAddress();
        // The bit address is written into the view whose id is phoneNum.
        phonenum.setText(address);
        
        crLogic = new LogicIChatRooms(mContext);
        crLogic.setOnChatRoomListener(new LogicIChatRooms.OnChatRoomListener() {
			@Override
			public void onSuccessCreateRoom(int code, FriendsDTO friend) {
				 // Opens the chat log for the room carried by the returned FriendsDTO, titled with
				 // that object's nick, then closes the popup.
				 Intent intentActionView = new Intent(mContext, ActivityChatLogs.class);
				 intentActionView.putExtra("cr_chat_id", friend.getCrChatId());
				 intentActionView.putExtra("title", friend.getFrMbNick());
				 startActivity(intentActionView);
				 finish();
			}

			@Override
			public void onErrorCreateRoom(int code, String msg) {
	    		// Shows the message followed by the code in brackets; for example, message "fail"
	    		// with code 3 shows "fail[3]".
	    		Toast.makeText(mContext, msg + "[" + code + "]", Toast.LENGTH_SHORT).show();
			}
        	
        });
        
        oLogicMemberInfo = new LogicIMemberInfo(mContext);
        
        
        // Chat button
        final Button btn_chat = (Button) findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(new View.OnClickListener() {
      		 
            @Override
            public void onClick(View v) {
            	// The intent's member ids become the FrDeId of a FriendsDTO of the room request's
            	// own, and a fixed default nick is set before the request, so the stored friend
            	// shown above is not saved under that nick.
            	String resultids = cr_member_ids;
            	FriendsDTO members = new FriendsDTO();
            	members.setFrDeId(resultids);
            	// default nick name
    			members.setFrMbNick("비트코인 천국");
    			
    	     	// create chat room and start a message
    	     	crLogic.setWebServer("https://app.walletchat.example/Mobile/PtChatRoom/createEtc");
    	    	// The server URL and the friend are both set before startMakeRoomThread is called.
    	    	crLogic.setFriend(members);
    	    	crLogic.startMakeRoomThread();
            }
        });
        
        // A title extra of "chat" hides the chat button; comparing from the literal side keeps a
        // null title from throwing.
        if (bundle != null && "chat".equals(bundle.getString("title"))) {
        	// 챗 버튼 비활성  
        	btn_chat.setVisibility(View.GONE);
        }
        
        // Sending is offered only to a stored friend: when the lookup gave no member id, the send
        // button is hidden.
        final Button btn_send = (Button) findViewById(R.id.btn_btc_send);
        // 친구일때만 전송 버튼 활성화
        if(friend.getFrMbId() == null) {
        	// friend id 가 없으면 전송 버튼 비활성
        	btn_send.setVisibility(View.GONE);
        }
        
        
        btn_send.setOnClickListener(new View.OnClickListener() {
      		 
            @Override
            public void onClick(View v) {
            	Intent intentActionView = new Intent(mContext, ActivitySendingCoins.class);
                // Both bitaccount and fr_mb_id carry the friend's member id, and the coin is fixed
                // to licoin.
                intentActionView.putExtra("bitaccount",friend.getFrMbId());
                intentActionView.putExtra("coin", "licoin");
                intentActionView.putExtra("fr_mb_id", friend.getFrMbId());
                startActivity(intentActionView);
                finish();
            }
        });
        
        
        Button btn_alt_name = (Button) findViewById(R.id.btn_alt_name);
        btn_alt_name.setOnClickListener(new View.OnClickListener() {
      		 
            @Override
            public void onClick(View v) {
            	Intent intentActionView = new Intent(mContext, ActivitySettingFriendName.class);
				// The rename screen receives the member id, and the popup then closes.
				intentActionView.putExtra("fr_mb_id", friend.getFrMbId());
				startActivity(intentActionView);
				finish();
            }
        }); 

        
        
        
        ImageButton btn_close = (ImageButton) findViewById(R.id.imageClose);
        btn_close.setOnClickListener(new View.OnClickListener() {
      		 
            @Override
            public void onClick(View v) {
               finish();
            }
        });      
        
        
        TextView status_msg = (TextView) findViewById(R.id.status_msg);
        // The status message is read last, from the same FriendsDTO as every other view.
        status_msg.setText(friend.getFrStatusMessage());
	}

}
