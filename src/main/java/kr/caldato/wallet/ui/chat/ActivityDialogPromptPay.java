/*
 * Confirms a fixed coin transfer and, once it succeeds, marks the related chat entry and opens its
 * image detail. The intent extras supply the chat room id, the entry id and the target wallet
 * account. The send button runs LogicIMyWalletMove with these values, and its result listener
 * drives everything after that. Success updates the chat log, broadcasts a refresh for the room
 * and moves on to the detail screen; failure re-enables the button for another try.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.receiver.DataActionSender;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;

public class ActivityDialogPromptPay extends Activity {
	protected static final String TAG = "ActivityDialogPromptPay";
	
	private Context mContext;
	
	private MemberDAO member;
	private FriendsDTO friend;
	private PhonebookDAO oPhonebook;
	private SettingDAO oSetting;
	private LogicIMyWalletMove ologicMove;
	
	private String cr_chat_id;
	private String get_id;
	private String sendAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_pay_prompt);
		
		mContext = this; 
		member = new MemberDAO(this);
		member.getMbPreferences();
		oPhonebook = new PhonebookDAO(mContext);
		oSetting = new SettingDAO(mContext);
		
		Bundle bundle = getIntent().getExtras();
		cr_chat_id = bundle.getString("cr_chat_id");
		get_id = bundle.getString("get_id");
		// Extras are read without a null check, so the launching intent must carry them; any
		// missing key leaves its field null.
		sendAccount = bundle.getString("wallet_account");
        final TextView view = (TextView) findViewById(R.id.nick);
        final TextView view1 = (TextView) findViewById(R.id.phoneNum);
        final Button btn_send = (Button) findViewById(R.id.btn_btc_send);
        
        ologicMove = new LogicIMyWalletMove(mContext);
        // The coin name is set before the listener is attached and before any transfer thread can
        // start.
        ologicMove.setCoin("licoin");
        ologicMove.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {

				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				ChatLogsDAO oChatDAO = new ChatLogsDAO(mContext);
				try {
			    	// A failed update is only logged; the toast, the refresh broadcast and the
			    	// move to the detail screen still happen.
			    	oChatDAO.setDBUpdateContentFreeById(get_id);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				// close runs whether or not the update threw, because the exception is caught
				// above.
				oChatDAO.close();
				
				DataActionSender mActionSender = new DataActionSender(mContext); 
				
				Bundle ex = new Bundle();
				ex.putString("cr_chat_id", cr_chat_id);
				ex.putString("from_mb_id", "");
				// Broadcasts a refresh for this room to screens listening for message alarms, with
				// from_mb_id passed as an empty string.
				mActionSender.sendMessageAlarm(ex, "refresh", false);
				
				Intent intent=new Intent(mContext, ActivityChatImageDetail.class);
				intent.putExtra("cr_chat_id", cr_chat_id);
				intent.putExtra("extra_image_id", get_id);
				startActivity(intent);
		        finish();   
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				 Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				 btn_send.setEnabled(true);
			}
        	
        });
        
        btn_send.setOnClickListener(new View.OnClickListener() {
      		 
            @Override
            public void onClick(View v) {
            	// Disabled before the thread starts so a second tap cannot start another transfer;
            	// only onErrorMessage enables it again, and success finishes the activity.
            	btn_send.setEnabled(false);
            	String sendBtc = "0.00001";
        		String sendWon = "5";
        		// The amounts are fixed strings, 0.00001 and 5, passed with the wallet account as
        		// the second and third arguments of the transfer thread.
        		ologicMove.startThread(sendAccount, sendBtc, sendWon);
            }
        });      
        
        // chat button 
        Button btn_chat = (Button) findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(new View.OnClickListener() {
      		 
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        TextView view2 = (TextView) findViewById(R.id.status_msg);
	}

}
