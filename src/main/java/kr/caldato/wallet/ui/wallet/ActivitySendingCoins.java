/*
 * Screen for sending a coin amount either to an internal wallet account or to an external address.
 * onCreate reads the intent extras, attaches result listeners to several background logic objects
 * and, as its last step, starts a rate fetch; the amount watcher uses that rate to convert between
 * local currency and coin. bMoveAccount, set from the "bitaccount" extra or from an address
 * lookup, decides whether the send click runs an account-to-account move or a send to the typed
 * address. A QR scan returns through onActivityResult and fills the address and amount fields.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.client.android.CaptureActivity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import kr.caldato.wallet.data.SimpleDataStore;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.ui.BaseMainActivity;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMemberInfo;
import kr.caldato.wallet.ui.logic.LogicIMyWalletCheckAddress;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;
import kr.caldato.wallet.ui.logic.LogicIMyWalletSendFrom;
import kr.caldato.wallet.ui.logic.LogicIOrder;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;
import kr.caldato.wallet.ui.logic.LogicIWalletAccountByAddress;

public class ActivitySendingCoins extends BaseMainActivity{
	protected static final String TAG = "ActivitySendingCoins";
	private Context mContext;
	private InputMethodManager imm;
	private TextView tvDispWon;
	private TextView edit_title,rateView;
	private String bitAccount;
	private Button saveBtn; 
	private EditText edittextAddress, edittextBitcoin;
	private ImageButton btnQR;
	private TextView btnSend;
	private boolean is_run_changed_anim = false;
	private boolean is_text_changed = false;
	private MemberDAO oMember;
	private CheckBox check_favorite, check_block;
	/**
	 * btcToWon holds whichever rate was last read from ologicRoomWallet; the amount watcher
	 * overwrites it with the rate for the USER_NATION currency on every change.
	 */
	private double bitBalance, btcToWon=0.0;
	/**
	 * True when the recipient is an internal account, either from the "bitaccount" extra or from a
	 * successful address lookup; the send click then uses ologicMove instead of ologicSendfrom.
	 */
	private boolean bMoveAccount = false;
	/**
	 * callback comes from the "callback" extra; when it is non-null, a successful move posts an
	 * order to that URL and the screen closes only after the order succeeds.
	 */
	private String mCoin, callback;
	private LogicIMyWalletMove ologicMove;
	private LogicIMyWalletSendFrom ologicSendfrom;
	private LogicIWalletAccountByAddress ologicAccountByAddress;
	private LogicIMyWalletCheckAddress ologicCheckAddress;
	private LogicIRoomWallet ologicRoomWallet;
	private LogicIOrder ologicOrder;
	/**
	 * The player is loaded with a bundled sound in onCreate; afd stays null if opening the asset
	 * fails, and both playback and onDestroy check it.
	 */
	MediaPlayer player = new MediaPlayer();
	AssetFileDescriptor afd;

	/**
	 * "won" means the amount field takes a local-currency amount and the coin amount is derived;
	 * any other value, including the default "", means the field takes the coin amount.
	 */
	private String send_unit;
	// Unrounded coin amount derived from the typed currency amount; null while it is not positive.
	private String wonModeBits;
	public ActivitySendingCoins() {
		super(2, R.layout.activity_sending_coins);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		rateView = (TextView)findViewById(R.id.coin_rate);
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// preferences
		oMember = new MemberDAO(mContext);
		// Loads the stored member preferences before any view or network work starts.
		oMember.getMbPreferences();
		
		// A failure to open or prepare the sound is swallowed, so the screen still works without
		// it.
		try {
			afd = mContext.getAssets().openFd("SFX_09.mp3");
			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
		    player.prepare();
		}catch(Exception e) {}
		
		
		edittextAddress = (EditText) findViewById(R.id.editTextAddress);
		btnQR = (ImageButton) findViewById(R.id.buttonQR);
		edittextBitcoin = (EditText) findViewById(R.id.editTextBitcoin);
		tvDispWon = (TextView) findViewById(R.id.tvDispWon);
		btnSend = (TextView) findViewById(R.id.btn_send_btc);

		// Inputs and the send button start disabled and are re-enabled by the intent-extra
		// handling near the end of onCreate or by the address-check listener.
		edittextAddress.setEnabled(false);
		edittextBitcoin.setEnabled(false);
		btnSend.setEnabled(false);
		
		// 수신자 주소 QR code 버튼 : 숨기기
		edittextAddress.setVisibility(View.GONE);
		btnQR.setVisibility(View.GONE);

		TextView textUnit1 = (TextView) findViewById(R.id.textUnit1);
		TextView textUnit2 = (TextView) findViewById(R.id.textUnit2);
		
		/****************
		 * 보내는 코인 단위에 따라 
		 ****************/
		send_unit = "";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.getString("send_unit") != null)
				send_unit = bundle.getString("send_unit");
			// mCoin is read here because the titles and unit labels below depend on it.
			mCoin = bundle.getString("coin");
		}
		
		String c = SimpleDataStore.reloadStringData(ActivitySendingCoins.this, "USER_NATION", "Won");
		// In won mode the first unit label shows the currency name from USER_NATION (default
		// "Won") and the second shows the coin; otherwise the two labels are swapped.
		if(send_unit.equals("won")) {
			// 텍스트 입력 부분: 원 -> 비트, 비트 -> 원
			textUnit1.setText(c);
			if(mCoin.equals("licoin")){
				this.setTitleName(getResources().getString(R.string.title_send_licoin));
				textUnit2.setText(getResources().getString(R.string.lic));
				findViewById(R.id.company_address).setVisibility(View.GONE);
			}else if(mCoin.equals("bitcoin")) {
				this.setTitleName(getResources().getString(R.string.title_send_bitcoin));
				textUnit2.setText(getResources().getString(R.string.btc));
				findViewById(R.id.company_address).setVisibility(View.VISIBLE);
			}else{
				this.setTitleName(getResources().getString(R.string.title_send_bitcoin));
				textUnit2.setText(getResources().getString(R.string.btc));
				findViewById(R.id.company_address).setVisibility(View.VISIBLE);
			}
			
		} else {
			textUnit2.setText(c);
			if(mCoin.equals("licoin")){
				setTitleName(getResources().getString(R.string.title_send_licoin));
				textUnit1.setText(getResources().getString(R.string.lic));
				findViewById(R.id.company_address).setVisibility(View.GONE);
			}else if(mCoin.equals("bitcoin")) {
				this.setTitleName(getResources().getString(R.string.title_send_bitcoin));
				textUnit1.setText(getResources().getString(R.string.btc));
				findViewById(R.id.company_address).setVisibility(View.VISIBLE);
			}else{
				this.setTitleName(getResources().getString(R.string.title_send_bitcoin));
				textUnit1.setText(getResources().getString(R.string.btc));
				findViewById(R.id.company_address).setVisibility(View.VISIBLE);
			}
		}
		/******* 보내는 코인 단위에 따라 END *********/
		
		findViewById(R.id.company_address).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Fills a fixed recipient address; if the address watcher is installed, this text
				// change also starts an account lookup.
				edittextAddress.setText("16onnMHR5SDhP5pb5A4Yboi1LVVpdkp6i");
			}
		});
		
        
		// 하단 사진과 메모 영역
		findViewById(R.id.contentFrame).setVisibility(View.INVISIBLE);
		if(bundle != null)
			if(bundle.getString("content") != null) {
				ImageView contentImage = (ImageView) findViewById(R.id.content);
			}
		
		/** 하단 친구정보 영역 보기 **/
		findViewById(R.id.getMemberInfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(mContext, R.string.have_not_friend, Toast.LENGTH_SHORT).show();
			}
		});
		
		/**
		 * 비트코인 시가
		 */
		rateView.setText(R.string.wallet_loading);
		// On success, licoin and bitcoin show a line such as "1 <coin> = <rate><currency>"; for
		// any other coin the loading text stays.
		ologicRoomWallet = new LogicIRoomWallet(mContext);
		ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener(){
			public void onSuccessMessage(int code, String content) {
				if(mCoin.equals("licoin")){
					String c = SimpleDataStore.reloadStringData(ActivitySendingCoins.this, "USER_NATION", "Won");
					rateView.setText("1"+getString(R.string.lic)+ " = "+ ologicRoomWallet.getCurreyRate(c)+c);
				}else if(mCoin.equals("bitcoin")) {
					String c = SimpleDataStore.reloadStringData(ActivitySendingCoins.this, "USER_NATION", "Won");
					rateView.setText("1"+getString(R.string.btc)+ " = "+ ologicRoomWallet.getCurreyRate(c)+c);
				}
			}
			
			public void onErrorMessage(int code, String content) {
				rateView.setText(R.string.Failure);
			}
		});
		
		/**
		 * callback url
		 */
		ologicOrder = new LogicIOrder(mContext);
		// Order success closes the screen; on error nothing happens, so the screen stays open.
		ologicOrder.setOnResultListener(new BaseLogic.OnResultListener(){
			public void onSuccessMessage(int code, String content) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				finish();
			}
			public void onErrorMessage(int code, String content) {
			}
		});
		
		/**
		 * 비트코인 보내기
		 */
		ologicMove = new LogicIMyWalletMove(mContext);
		// Move success toasts and then either posts the callback order or closes; on error the
		// button label is restored and the button is re-enabled so the user can retry.
		ologicMove.setOnResultListener(new BaseLogic.OnResultListener(){
			public void onSuccessMessage(int code, String content) {
				// 비트코인을 성공적으로 보냈습니다.
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				if(callback != null){
					ologicOrder.setUrl(callback);
					ologicOrder.startThread();
				}else{
					finish();
				}
			}
			
			public void onErrorMessage(int code, String content) {
				btnSend.setEnabled(true);
				btnSend.setText(R.string.send_bitcoin);
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
			}
		});
		
		/**
		 * sendfrom : 수신자주소로 비트코인 전송
		 */
		ologicSendfrom = new LogicIMyWalletSendFrom(mContext);
		// Sending to an external address closes the screen on success and restores the send button
		// on error.
		ologicSendfrom.setOnResultListener(new BaseLogic.OnResultListener(){
			public void onSuccessMessage(int code, String content) {
				// 비트코인을 성공적으로 보냈습니다.
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				finish();
			}
			
			public void onErrorMessage(int code, String content) {
				btnSend.setEnabled(true);
				btnSend.setText(R.string.send_bitcoin);
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();

			}
		});
		
		/**
		 * 비트코인 수신자 주소 확인
		 */
		ologicCheckAddress = new LogicIMyWalletCheckAddress(mContext);
		// A valid address unlocks both inputs and the send button; an invalid one locks all three.
		ologicCheckAddress.setOnResultListener(new BaseLogic.OnResultListener(){
			public void onSuccessMessage(int code, String content) {
				edittextAddress.setEnabled(true);
				edittextBitcoin.setEnabled(true);
				btnSend.setEnabled(true);
			}
			
			public void onErrorMessage(int code, String content) {
				edittextAddress.setEnabled(false);
				edittextBitcoin.setEnabled(false);
				btnSend.setEnabled(false);
			}
		});
		
		/**
		 * 멤버 정보
		 */
		tvNick = (TextView) findViewById(R.id.nick);
		ivProfile = (ImageView)findViewById(R.id.profile);

		// Member info is fetched after an address lookup resolves to an account; a non-empty photo
		// URL replaces the profile image, and the default drawable shows while it loads.
		final LogicIMemberInfo oLogicMemberInfo = new LogicIMemberInfo(mContext);
		oLogicMemberInfo.setOnListener(new BaseLogic.OnResultListener(){
			public void onSuccessMessage(int code, String content) {
				// 프로파일 이미지 가져오기
				if(oLogicMemberInfo.getPhotofile() != null)
					if(!oLogicMemberInfo.getPhotofile().equals("")){
						UrlImageViewHelper.setUrlDrawable(ivProfile, oLogicMemberInfo.getPhotofile(), R.drawable.img_profile_default, null);
					}
			}
			
			public void onErrorMessage(int code, String content) {
			}
		});
		
		/**
		 * 주소조회 
		 */
		ologicAccountByAddress = new LogicIWalletAccountByAddress(mContext);
		// A non-empty account from the lookup marks the send as an internal move and fetches that
		// member's profile; an empty result or an error marks it as an external send.
		ologicAccountByAddress.setOnResultListener(new BaseLogic.OnResultListener() {

			public void onSuccessMessage(int state, String sMessage) {
				if(ologicAccountByAddress.getAccount() != null && !ologicAccountByAddress.getAccount().equals("")){
					bMoveAccount = true;
					bitAccount = ologicAccountByAddress.getAccount();
					oLogicMemberInfo.setFriendUid(bitAccount);
					oLogicMemberInfo.startThread();
				}else{
					bMoveAccount = false;
				}
			}

			public void onErrorMessage(int state, String sMessage) {
				bMoveAccount = false;
			}
			
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sendAddress = edittextAddress.getText().toString();
				String strWon, strBits;
				// In won mode the edit field holds the currency amount and the derived coin amount
				// is taken unrounded; otherwise the edit field holds the coin amount.
				if(send_unit.equals("won")) {
					strWon = edittextBitcoin.getText().toString();
					strBits = wonModeBits;
				} else {
					strBits = edittextBitcoin.getText().toString();
					strWon = tvDispWon.getText().toString();
				}
				// Text that cannot be parsed, such as an empty display, refuses the send.
				float bits=0;
				final String strBTC;
				try{
					// Float.parseFloat validates the text; BigDecimal.toPlainString keeps exponent
					// notation out of the request, e.g. "1.0E-5" becomes "0.000010". In won mode a
					// null wonModeBits makes parsing throw, so a non-positive amount is refused
					// here too.
					bits = Float.parseFloat(strBits);
					strBTC = new BigDecimal(strBits.trim()).toPlainString();
				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 전송중입니다.
				btnSend.setEnabled(false);
				btnSend.setText(R.string.Sending);
				// Licoin can only be moved to an internal account, so an external address is
				// refused with a toast and the button is restored.
				if(mCoin.equals("licoin")) {
					// 라이코인 
					if(bMoveAccount){
						ologicMove.setCoin(mCoin);
						// The move request carries the currency amount string alongside the plain
						// coin amount.
						ologicMove.startThread(bitAccount, strBTC, strWon);
					}else{
				        btnSend.setEnabled(true);
						btnSend.setText(R.string.send_bitcoin);
						Toast.makeText(getApplicationContext(), R.string.desc_for_send_fail, Toast.LENGTH_SHORT).show();
					}
				}else if(mCoin.equals("bicoin")) {
					// 비트코인
					if(bMoveAccount){
						ologicMove.setCoin(mCoin);
						ologicMove.startThread(bitAccount, strBTC, strWon);
					}else{
						ologicSendfrom.setCoin(mCoin);
						ologicSendfrom.startThread(sendAddress, strBTC);
					}
				}else {
					// default 코인
					if(bMoveAccount){
						ologicMove.setCoin(mCoin);
						ologicMove.startThread(bitAccount, strBTC, strWon);
					}else{
						ologicSendfrom.setCoin(mCoin);
						ologicSendfrom.startThread(sendAddress, strBTC);
					}
				}
				// The sound plays after any branch that passed parsing, including the licoin
				// refusal.
				if(afd != null)
					player.start();
				
			}
		});
		// QR 스캔하기
		btnQR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the scanner with request code 0 and passes the coin along; the result
				// comes back in onActivityResult.
				Intent intent = new Intent(mContext, CaptureActivity.class);
				intent.putExtra("coin", mCoin);
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				((Activity)mContext).startActivityForResult(intent, 0);
			}
		});
	
		if (bundle != null) {
			// mCoin is read from the extras a second time; the profile and amount setup below
			// depends on whether "bitaccount" is present.
			mCoin = bundle.getString("coin");
			
			bitAccount = bundle.getString("bitaccount");
			if (bitAccount != null) {
				bMoveAccount = true;
				
				// 비트코인 계정을 소유한 친구찾기
				// 친구 정보
				PhonebookDAO oPhonebook = new PhonebookDAO(mContext);
				SettingDAO oSetting = new SettingDAO(mContext);
				FriendsDAO oFriends = new FriendsDAO(mContext);
				FriendsDTO friend = new FriendsDTO();
				// If the friend query throws, friend stays a fresh DTO whose id is null, so the
				// chat-room lookup runs next.
				try{
					friend = oFriends.getDBViewByMbId(bitAccount);
				}catch(Exception e){}
				oFriends.close();
				if(friend.get_id() == null){
					ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
					ChatRoomsDTO chatroom = new ChatRoomsDTO();
					try{
						chatroom = oChatRoom.getDBViewByChatId(bitAccount);
					}catch(Exception e){}
					oChatRoom.close();
					// An account found neither among friends nor among chat rooms gets the
					// unknown-person image.
					if(chatroom.get_id() == null){ // 그룹에도 없다면
						ivProfile.setImageResource(R.drawable.img_profile_who);
					}else{ // 프로파일 이미지 가져오기
						ivProfile.setImageResource(R.drawable.img_profile_group);
						// 닉네임 가져오기
						tvNick.setText(chatroom.getCrMemberNicks());
					}
					
				}else{ // 프로파일 이미지 가져오기
					if(friend.getFrProfileUrl() != null)
						if(!friend.getFrProfileUrl().equals("")){
							UrlImageViewHelper.setUrlDrawable(ivProfile, friend.getFrProfileUrl(), R.drawable.img_profile_default, null);
						}
					// 닉네임 가져오기
					if(friend.getFrMbNick() != null && !friend.getFrMbNick().equals("") && !oSetting.isUsePhonebookName()){
						tvNick.setText(friend.getFrMbNick()+"");
					}else{
						tvNick.setText(oPhonebook.getContactNameByTelKey(friend.getFrTelNo()));
					}
				}
				
			} else {
				
				// Without a preset account, the address field and QR button are shown with a
				// lookup watcher, and the amount field gets its conversion watcher.
				enableBitcoinAddress();
				enableBitcoinAmount();
				
				String bitaddress = bundle.getString("bitaddress");
				// A preset address is locked and the QR button hidden; the lookup then decides
				// between an internal move and an external send.
				if (bitaddress != null) {
					edittextAddress.setText(bitaddress);
					edittextAddress.setEnabled(false);
					btnQR.setVisibility(View.INVISIBLE);
					
					ologicAccountByAddress.setCoin(mCoin);
					ologicAccountByAddress.startThread(bitaddress);
				}
			}
			String bits = bundle.getString("bits");
			
			// A preset amount is locked, the send button is enabled and the keyboard stays hidden.
			if (bits != null) {
				edittextBitcoin.setEnabled(false);
				edittextBitcoin.setText(bits);
				btnSend.setEnabled(true);
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} else {
				edittextBitcoin.setEnabled(true);
				enableBitcoinAmount();
			}
			callback = bundle.getString("callback");
			
		}
		// The rate fetch starts last so that the coin and account from the extras are already set.
		ologicRoomWallet.setCoin(mCoin);
		ologicRoomWallet.setBitAccount(bitAccount);
		ologicRoomWallet.startThread();
	}
	

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Releases the player and closes the asset descriptor; close errors are ignored.
	 */
	protected void onDestroy() {
		super.onDestroy();
		player.release();
		if(afd != null)
			try{
				afd.close();
			}catch(Exception e){}

	}

	private void setPossibleUpload() {
		if(!is_run_changed_anim){
			saveBtn.setEnabled(true);
			saveBtn.setText(R.string.SaveAndExit);
		}
	}

	private void setImPossibleUpload() {
		is_text_changed = false;
		saveBtn.setEnabled(false);
		saveBtn.setText(R.string.Save);
		is_run_changed_anim = false;
	}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	       
        // Only result code 0 is handled; any other result leaves the fields unchanged.
        switch (resultCode){
        case 0:

            if (data != null){
            	Bundle b = data.getExtras();
                
                if (b == null){
                	edittextAddress.requestFocus();
                }
                else{
                	if(b.getString("address") != null)
                		edittextAddress.setText(b.getString("address"));
                	
                	if(b.getString("amount") != null) {
                		String amount = b.getString("amount");
                		// A trailing "x8" is matched without regard to case and removed after
                		// lowercasing, e.g. "0.5X8" becomes "0.5".
                		if(amount.toLowerCase().endsWith("x8"))
                			amount = amount.toLowerCase().replace("x8", "");
                		float bits;
                		// Every branch yields the parsed amount; the licoin branch multiplies it
                		// by 1.0.
                		if(mCoin.equals("licoin")){
                			bits = Float.parseFloat(amount) * 1.0F;
                		}else if(mCoin.equals("bitcoin")) {
                			bits = Float.parseFloat(amount);
                		}else{
                			bits = Float.parseFloat(amount);
                		}
                		// In won mode the scanned coin amount goes to the display and the input
                		// gets amount × currency rate, e.g. "0.5" at rate 2000 gives "1000.0"; the
                		// input is locked so the watcher does not recompute it from user typing.
                		if(send_unit.equals("won")) {
                			tvDispWon.setText(String.valueOf(bits));
                			this.edittextBitcoin.setEnabled(false);
                			
                			if(mCoin.equals("licoin")){
                				this.btcToWon = Double.parseDouble(ologicRoomWallet.getBtcToWon());
                				this.btcToWon = this.btcToWon;
                			}else if(mCoin.equals("bitcoin")) {
                				this.btcToWon = Double.parseDouble(ologicRoomWallet.getBtcToWon());
                				this.btcToWon = this.btcToWon;
                			}else{
                				this.btcToWon = Double.parseDouble(ologicRoomWallet.getBtcToWon());
                				this.btcToWon = btcToWon;
                			}
                			String c = SimpleDataStore.reloadStringData(ActivitySendingCoins.this, "USER_NATION", "Won");
                    		String t = ologicRoomWallet.getCurreyRate(c);
                        	double rate = Double.parseDouble(t); 
                        	float tmpWon = (float) (Float.parseFloat(amount)*rate);
                        	edittextBitcoin.setText(String.valueOf(tmpWon));
                		}
                		else
                			edittextBitcoin.setText(String.valueOf(bits));
                	}
                	
                	String label = b.getString("label");
                	String message = b.getString("message");
                	String memo = b.getString("memo");
                }
                	
                // Focus goes to whichever field still needs input: the address if it is empty,
                // otherwise the amount.
                if(edittextAddress.getText().toString().equals(""))
                	edittextAddress.requestFocus();
            	else
            		edittextBitcoin.requestFocus();
            }
            
            // This runs even when the scanner returned no data; the send button is enabled only
            // when both fields have text.
            String strBitAddress = edittextAddress.getText().toString();
            String strBits = edittextBitcoin.getText().toString();
            if(strBitAddress.equals("") || strBits.equals("")) {
            	btnSend.setEnabled(false);
            } else {
            	btnSend.setEnabled(true);
            }
            
            break;
        }
	}
	
	ImageView ivProfile;
	TextView tvNick;
	/**
	 * Reveals the address field and QR button; every edit re-evaluates the send button, and the
	 * change then starts an account lookup for the new text, which updates bMoveAccount.
	 */
	private void enableBitcoinAddress() {
		edittextAddress.setVisibility(View.VISIBLE);
		edittextAddress.setEnabled(true);
		btnQR.setVisibility(View.VISIBLE);
		edittextAddress.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,int count) {
				Log.d(TAG, "onTextChanged s="+s);
				
				String strBits = edittextBitcoin.getText().toString();
				// Send needs both an address and an amount here; the amount watcher relaxes the
				// address requirement for internal moves.
				if(s.toString().equals("") || strBits.equals("")) {
					btnSend.setEnabled(false);
				} else {
					btnSend.setEnabled(true);
				}
				if(s != null)
					if(!s.equals("")){
						ologicAccountByAddress.setCoin(mCoin);
						ologicAccountByAddress.startThread(s.toString());
					}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
	}
	
	
	/**
	 * Reveals the amount field and converts each edit with the fetched rate; until the rate has
	 * arrived, edits change neither the display nor the send button.
	 */
	private void enableBitcoinAmount() {
		Log.d(TAG, "enableBitcoinAmount");
		edittextBitcoin.setVisibility(View.VISIBLE);
		edittextBitcoin.setEnabled(true);

		edittextBitcoin.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(ologicRoomWallet.getBtcToWon() != null){
					btcToWon = Float.valueOf(ologicRoomWallet.getBtcToWon()).floatValue();
					String c = SimpleDataStore.reloadStringData(ActivitySendingCoins.this, "USER_NATION", "Won");
            		String t = ologicRoomWallet.getCurreyRate(c);
					// The currency rate for USER_NATION replaces the value parsed just above, so
					// all conversion below uses it.
					btcToWon= Double.parseDouble(t);
					
					
					String strBitAddress = edittextAddress.getText().toString();
	        		String strBits = edittextBitcoin.getText().toString();
	        		
	        		double exchange = btcToWon;
	        		// exchange is the rate in coin mode and 1/rate in won mode, e.g. rate 50000:
	        		// typing 0.5 coin displays 25000, typing 10000 currency gives 0.2 coin.
	        		if(send_unit.equals("won"))
	        			exchange = 1/btcToWon;

	        		double bits = 0;
	        		if(strBits.equals("")) {
	        			btnSend.setEnabled(false);
	        		} else {
	        			// A non-empty amount enables sending when the recipient is an internal
	        			// account or an address has been typed.
	        			if(!bMoveAccount && strBitAddress.equals("")){
	        				btnSend.setEnabled(false);
	        			}else{
	        				btnSend.setEnabled(true);
	        			}
	        			try{
	        				// Unparsable text leaves bits at 0, which shows 0 and clears
	        				// wonModeBits.
	        				bits = Float.parseFloat(strBits);
	        			}catch(NumberFormatException e){}
	        		}
	        		// The pattern rounds the display to two decimals while wonModeBits keeps the
	        		// full value, e.g. 100 currency at rate 3 stores 33.333… but shows "33.33".
	        		DecimalFormat formatter = new DecimalFormat("##################.##");
	        		if(bits > 0){
	        			double tmpWon = bits*exchange;
	        			wonModeBits = String.valueOf(tmpWon);
	        			tvDispWon.setText(formatter.format(tmpWon));
	        		}else{
	        			wonModeBits = null;
	        			tvDispWon.setText(formatter.format(0.0));
	        		}
	        	}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				

			}

		});
	}

}
