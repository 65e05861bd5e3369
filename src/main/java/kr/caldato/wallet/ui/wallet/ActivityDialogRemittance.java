/*
 * Shows a payment-request popup that reads a remittance code from the launching intent, takes a
 * seven-digit amount from it, and shows that amount and a value derived from it. Sending runs in
 * two stages: LogicIMyWalletMove first moves the coin amount, and only its success callback starts
 * LogicIRemittance with the code, both amounts and the member's formatted phone number. The
 * remittance success closes the screen, while either stage's error re-enables the OK button.
 * LogicIMyWallet is started at the end of onCreate so that the balance and rate it fetches can be
 * read later by the OK button and the amount watcher.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;
import kr.caldato.wallet.ui.logic.LogicIRemittance;

public class ActivityDialogRemittance extends Activity{

	protected static final String TAG ="ActivityDialogRemittance";
	
	private MemberDAO oMember;
	
	private LogicIMyWallet 		ologicWallet;
	private LogicIMyWalletMove 	ologicMove;
	private LogicIRemittance 	ologicRemittance;
	
	private Button btnOk;
	/**
	 * Set once the move stage has succeeded, so a later OK press after a remittance failure calls
	 * the move listener directly and repeats only the remittance stage.
	 */
	private boolean mSent; //보내기 완료 여부
	
	private String mAddress;
	private String mAmount;
	private Context mContext;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_remittance);
		mContext = this;
		
		oMember = new MemberDAO(ActivityDialogRemittance.this);
		oMember.getMbPreferences();
		
		TextView textViewNickname = (TextView)findViewById(R.id.nick);
		textViewNickname.setText("결제신청");
		
		Bundle bundle = getIntent().getExtras();
		// Without an "address" extra the code and amount fields keep their layout contents and the
		// LIC label is not filled here.
		if(bundle != null 
		&& bundle.getString("address")!=null){
			
			mAddress = bundle.getString("address");
			// The amount is encoded at characters 62..68 of the remittance code
			int num;
			try {
				// Guards the substring below: a code shorter than 69 characters takes the same
				// error path as non-digits, so the toast shows and the activity finishes.
				if (mAddress.length() < 69) {
					throw new NumberFormatException();
				}
				String tmpStr = mAddress.substring(62, 69);
				// Example: if characters 62..68 are "0005000", num is 5000 and mAmount becomes
				// "5000", dropping the leading zeros.
				num = Integer.valueOf(tmpStr).intValue();
			} catch (NumberFormatException e) {
				Toast.makeText(this, getString(R.string.desc_for_param_error), Toast.LENGTH_SHORT).show();
				finish();
				// Returning stops onCreate here, so no logic objects or button listeners are set
				// up for a finishing activity.
				return;
			}
			mAmount = String.valueOf(num);
			
			EditText etAddress = (EditText)(findViewById(R.id.editTextRemittanceCode));
			etAddress.setText(mAddress);
			
			EditText etAmount = (EditText)(findViewById(R.id.editTextRemittanceAmountKrw));
			etAmount.setText(mAmount);
			etAmount.setEnabled(false);
			etAmount.setFocusable(false);
			
			// A fixed conversion used only for this initial display, independent of the rate
			// fetched later; e.g. 5000 * (1/50) = 100.0, shown as "100" because the int cast
			// truncates fractions.
			float exchangeReate = (float)(1/50d);
			String strKrw = etAmount.getText().toString();
			float lic = ((strKrw.equals("")) ? 0 : Float.valueOf(strKrw))*exchangeReate;
			TextView textViewRemittanceAmountMatch = (TextView)findViewById(R.id.textViewRemittanceAmountLic);
			// This label is the value the OK button checks against the balance and the move
			// listener sends as strLic.
			textViewRemittanceAmountMatch.setText(String.valueOf((int)lic));

			// The amount field is locked, so the keyboard is kept closed until the code field is touched.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	
		
		ologicWallet = new LogicIMyWallet(mContext);
		// Both callbacks are empty; this object's fetched values are only read later through
		// getBitbalance and getBtcToWon.
		ologicWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int successCode, String message) {
			}
			
			@Override
			public void onErrorMessage(int errorCode, String message) {
			}
		});
		
		ologicMove = new LogicIMyWalletMove(mContext);
		// Declared final so the OK click handler can call it directly when the move stage already
		// succeeded.
		final BaseLogic.OnResultListener moveListener = new BaseLogic.OnResultListener() {
			
			@Override
			public void onSuccessMessage(int successCode, String message) {
				
				// Values are read from the views at callback time, not captured when the move was
				// started.
				EditText etAddress = (EditText)(findViewById(R.id.editTextRemittanceCode));
				String sendAddress = etAddress.getText().toString();
				
				EditText etAmount = (EditText)(findViewById(R.id.editTextRemittanceAmountKrw));
				String strKrw = etAmount.getText().toString();
				
				TextView textViewRemittanceAmountMatch = (TextView)findViewById(R.id.textViewRemittanceAmountLic);
				String strLic = textViewRemittanceAmountMatch.getText().toString();
				String phone = PhoneNumberUtils.formatNumber(oMember.getPhoneNumber());
				// Set before starting the remittance so that if it fails, the next OK press skips
				// the move stage.
				mSent = true;
				ologicRemittance.startThread(oMember.getDeId(),sendAddress,strLic,strKrw,phone);
			}
			
			@Override
			public void onErrorMessage(int errorCode, String message) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				// Re-enables the button that the click handler disabled, so the user can retry.
				btnOk.setEnabled(true);
			}
		};
		ologicMove.setOnResultListener(moveListener);
		
		ologicRemittance = new LogicIRemittance(mContext);
		ologicRemittance.setOnResultListener(new BaseLogic.OnResultListener() {
			
			@Override
			public void onSuccessMessage(int successCode, String message) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void onErrorMessage(int errorCode, String message) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				btnOk.setEnabled(true);
			}
		});
		
		btnOk = (Button)(findViewById(R.id.btn_ok));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				EditText etAddress = (EditText)(findViewById(R.id.editTextRemittanceCode));
				String sendAddress = etAddress.getText().toString();
				
				// Codes that are empty or not exactly ten characters do nothing and show no
				// message.
				if(sendAddress == null || sendAddress.equals("") 
				|| sendAddress.length() != 10){

				}else{
					TextView tvLic = (TextView)findViewById(R.id.textViewRemittanceAmountLic);
					String strLic = tvLic.getText().toString();
					
					// Integer.valueOf throws NumberFormatException if the label is empty or not an
					// integer; a zero amount does nothing.
					if(Integer.valueOf(strLic) != 0){
						// The balance string is parsed as a float and truncated, so e.g. a balance
						// of "99.9" allows at most 99.
						float fbtc = Float.valueOf(ologicWallet.getBitbalance());
						if(Integer.valueOf(strLic) > (int)fbtc){
							Toast.makeText(mContext, "잔고가 부족합니다.", Toast.LENGTH_SHORT).show();
						}else{
							// Disabled before either stage starts so repeated presses cannot start
							// another transfer; every error callback re-enables it.
							btnOk.setEnabled(false);
							if (mSent) {
								moveListener.onSuccessMessage(0, "");
								return;
							}
							String won = "";
							ologicMove.setCoin("licoin");
							ologicMove.startThread("remittance",strLic, won);
						}
					}
				}
			}
		});
		Button btnCancel = (Button)(findViewById(R.id.btn_cancel));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
				
		// 네트워크를 통하여  코인 잔액 및 환율가져오기
		ologicWallet.setCoin("licoin");
		String account = oMember.getDeId();
		ologicWallet.setWalletAccount(account);
		ologicWallet.startThread();
		
		enableBitcoinAmount();
	}


	/**
	 * Recomputes the LIC label from the KRW field with the fetched rate. It is attached after
	 * onCreate's setText, so the prefilled amount keeps its fixed-rate value, and when a code was
	 * passed in the field is disabled so no later edits reach it.
	 */
	private void enableBitcoinAmount(){
		
		final EditText etAmount = (EditText)(findViewById(R.id.editTextRemittanceAmountKrw));
		etAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Until the wallet fetch supplies a rate this getter returns null and edits leave
				// the label unchanged; with a rate of "250", 5000 becomes 20.
				if( ologicWallet.getBtcToWon() != null){
					double exchangeRate = 1/Double.valueOf(ologicWallet.getBtcToWon());
					String strKrw = etAmount.getText().toString();
					double lic = ((strKrw.equals("")) ? 0 : Double.valueOf(strKrw))*exchangeRate;
					TextView textViewRemittanceAmountMatch = (TextView)findViewById(R.id.textViewRemittanceAmountLic);
					textViewRemittanceAmountMatch.setText(String.valueOf((int)lic));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
