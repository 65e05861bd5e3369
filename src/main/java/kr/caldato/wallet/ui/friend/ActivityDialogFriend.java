/*
 * Shows a preview popup for one friend, taken either from a local database lookup by the
 * "fr_de_id" extra or from a FriendsDTO passed whole in the "FriendsDTO" extra. It fills in the
 * picture, name, address and status message. It then wires buttons that request a chat room
 * through LogicIChatRooms, open the coin-sending dialog, open the friend settings screen, or
 * close. The chat error path is the only action shown that leaves the popup open. Without extras
 * the activity finishes at once with a toast.
 */
package kr.caldato.wallet.ui.friend;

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
import kr.caldato.wallet.ui.chat.ActivityChatLogs;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;
import kr.caldato.wallet.ui.wallet.ActivityDialogSendingCoins;

public class ActivityDialogFriend extends Activity {
	protected static final String TAG = "ActivityDialogFriend";
	private FriendsDTO friend;
	private String cr_chat_id;
	private LogicIChatRooms crLogic;
	private MemberDAO member;
	private Context mContext;
	private PhonebookDAO oPhonebook;
	private SettingDAO oSetting;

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
		if (bundle != null) {
			// A non-empty device id takes priority over a passed DTO. If the lookup throws, a
			// placeholder friend is built with an unknown-nickname label and the device id as
			// member id, so the screen can still render.
			if(bundle.getString("fr_de_id") != null && !bundle.getString("fr_de_id").equals("")){
				String de_id = bundle.getString("fr_de_id");	
				FriendsDAO oFriend = new FriendsDAO(mContext);
				try{
					friend = oFriend.getDBViewByDeId(de_id);					
				}catch (Exception e) {
					friend = new FriendsDTO();	
					friend.setFrMbNick("알수없음");
					friend.setFrMbId(bundle.getString("fr_de_id"));
				}
			}else{
				friend =  (FriendsDTO) bundle.get("FriendsDTO");				
			}

			// Passed on unchanged to the coin-sending dialog.
			cr_chat_id = bundle.getString("cr_chat_id");
		} else {
			// finish() only schedules the close, so the toast still shows. The return stops the
			// rest of setup, which needs friend.
			finish();
			Toast.makeText(mContext, "올바른 값이 전달되지 않았습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		ImageView profile = (ImageView) findViewById(R.id.profile);
		if (friend.getFrProfileUrl() != null && !friend.getFrProfileUrl().equals("")) {
			UrlImageViewHelper.setUrlDrawable(profile, friend.getFrProfileUrl(), null, null);
		}

		TextView nick = (TextView) findViewById(R.id.nick);
		// The server nickname is shown only when it is non-empty and the phonebook-name setting is
		// off. Otherwise the name comes from the phonebook entry keyed by the friend's phone
		// number. The room title below uses the same rule.
		if(friend.getFrMbNick() != null && !friend.getFrMbNick().equals("") && !oSetting.isUsePhonebookName()){
			nick.setText(friend.getFrMbNick() + "");					
		}else{
			nick.setText(oPhonebook.getContactNameByTelKey(friend.getFrTelNo()));
		}				

		TextView phonenum = (TextView) findViewById(R.id.phoneNum);
		// This view shows the friend's bit address string.
		String address = friend.getBitAddress();			
		phonenum.setText(address);

		crLogic = new LogicIChatRooms(mContext);
		crLogic.setWebServer("https://chat-api.example/Mobile/PtChatRoom/create");
		crLogic.setFriend(friend);
		// On success the chat screen opens with the room id from the returned friend, not the
		// cr_chat_id extra. On failure the popup stays open and toasts the message followed by the
		// code in brackets.
		crLogic.setOnChatRoomListener(new LogicIChatRooms.OnChatRoomListener() {

			@Override
			public void onSuccessCreateRoom(int code, FriendsDTO friend) {
				String title;
				if(friend.getFrMbNick() != null && !friend.getFrMbNick().equals("") && !oSetting.isUsePhonebookName()){
					title = friend.getFrMbNick() + "";					
				}else{
					title = oPhonebook.getContactNameByTelKey(friend.getFrTelNo());
				}				
				
				//대화방으로 이동
				Intent intentActionView = new Intent(mContext, ActivityChatLogs.class);
				intentActionView.putExtra("cr_chat_id", friend.getCrChatId());
				intentActionView.putExtra("title", title);
				startActivity(intentActionView);
				finish();
			}

			@Override
			public void onErrorCreateRoom(int code, String msg) {
				Toast.makeText(mContext, msg + "[" + code + "]", Toast.LENGTH_SHORT).show();
			}});		

		Button btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_chat.setVisibility(View.GONE);
		btn_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// The room request runs through the logic object's thread, and results come back
				// through the listener set above.
				crLogic.startMakeRoomThread();							
			}
		});
		if ("chat".equals(bundle.getString("title"))) {
			btn_chat.setVisibility(View.GONE);
		}

		Button btn_send = (Button) findViewById(R.id.btn_btc_send);
		// A friend without a member id has no account to send to, so the send button is hidden.
		if(friend.getFrMbId() == null){
			btn_send.setVisibility(View.GONE);
		}
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityDialogSendingCoins.class);
				// Coin and unit are both fixed to "licoin", and the friend's member id goes in as
				// the target account.
				intent.putExtra("coin", "licoin");
				intent.putExtra("bitaccount", friend.getFrMbId());
				intent.putExtra("send_unit", "licoin");
				intent.putExtra("cr_chat_id", cr_chat_id);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
		
		Button btn_alt_name = (Button) findViewById(R.id.btn_alt_name);		
		btn_alt_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentActionView = new Intent(mContext, ActivitySettingFriendName.class);
				// The settings screen loads the friend again by member id, so only the id is
				// passed.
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
		status_msg.setText(friend.getFrStatusMessage());
	}
}
