/*
 * Lets the user pick a friend from an embedded list fragment and send a coin amount to that
 * friend's account. Clicking a row fills the address field with the friend's name and stores the
 * friend's id in sendAccount. The send button passes sendAccount and the typed amount to
 * LogicIMyWalletMove, whose coin is preset to "licoin", and the move result is reported by a
 * toast.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;

public class ActivityMoveCoinFriends extends BaseFragmentActivity{

	protected static final String TAG =null;
	private Context mContext;
	
	private String invite_friend_ids = "";
	
	private List<String> ids 	= new ArrayList<String>();
	private List<String> nicks 	= new ArrayList<String>();
	
	private int invite_friend_cnt = 0;
	
	private EditText edittextAddress;
	private EditText edittextBitcoin;
	
	/**
	 * Holds the id of the last clicked friend; it stays null until a row is clicked, and the send
	 * button passes it as it stands.
	 */
	private String sendAccount;
	
	
	private LogicIMyWalletMove ologicMove;
	
	public ActivityMoveCoinFriends() {
		super(3,R.layout.activity_move_coin_friends);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
        Bundle extra = getIntent().getExtras();
        if(extra == null){
        	Toast.makeText(this,getString(R.string.desc_for_param_error), Toast.LENGTH_SHORT).show();
        	finish();
        }
        
        Button buttonSend = (Button)findViewById(R.id.btnSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String strBTC = edittextBitcoin.getText().toString();
				// The amount is sent exactly as typed, without parsing or checking here, and the
				// sound plays on each press whatever the result.
				ologicMove.startThread(sendAccount, strBTC, "0");
				
				DeviceUtils.playAsset(mContext, "SFX_09.mp3");
				
			}
		});
        
        edittextAddress = (EditText)findViewById(R.id.editTextAddress);
        edittextBitcoin = (EditText)findViewById(R.id.editTextBitcoin);
        
        InterfaceSyncUI.OnItemClickListner callback = new InterfaceSyncUI.OnItemClickListner() {
			@Override
			public void onSelected(long index, String id, String name) {
				
			}
			
			@Override
			public void onUnSelected(long index, String id, String name) {
				
			}
			
			@Override
			public void onClick(long index, String id, String name) {
				// The name is only shown to the user; the id stored next is what the send button
				// uses.
				edittextAddress.setText(name);
				sendAccount = id;
			}
		};
        
        // The fragment receives the callback above and reports row clicks through it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentFriendsList.newInstance(R.layout.item_list_wallet_friend,callback)).commit();
        
        ologicMove = new LogicIMyWalletMove(mContext);
        ologicMove.setCoin("licoin");
		ologicMove.setOnResultListener(new BaseLogic.OnResultListener() {
			
			@Override
			public void onSuccessMessage(int successCode, String message) {
				Toast.makeText(mContext, "보냈습니다.", Toast.LENGTH_SHORT).show();
				// The screen closes only on success. On error it stays open and shows the error message.
				finish();
			}
			
			@Override
			public void onErrorMessage(int errorCode, String message) {
				// The message from the move logic is shown as given.
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		});

	}
}
