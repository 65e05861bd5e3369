/*
 * Runs a dialog that turns coin into a won payout to a bank account. On creation it loads the
 * wallet for the coin named in the "coin" extra, and the loaded rate drives a live won estimate
 * while the amount is typed. Pressing OK checks the form and the balance, locks the button and the
 * amount field, and starts a wallet move. Only after the move succeeds does moveListener send the
 * exchange request, and only after that succeeds does the dialog close. mSent records that the
 * move has already succeeded, so a retry after a failed exchange skips the move.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIExchange;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;

/**
 * 한국 원화 환급 카드결제
 */
public class ActivityDialogCard extends Activity {

	protected static final String TAG = "ActivityDialogCard";
	private Button btnOk;
	/**
	 * Becomes true after the move has succeeded, just before the exchange request is sent. Once it
	 * is true, OK repeats only the exchange.
	 */
	private boolean mSent; //보내기 완료 여부
	private MemberDAO oMember;
	private Context mContext;
	private LogicIMyWallet ologicWallet;
	private LogicIMyWalletMove ologicMove;
	private LogicIExchange ologicExchange;
	/**
	 * Expected to be "bitcoin" or "licoin" for the labels and minimums to apply. The "coin" extra
	 * is required, because mCoin.equals is called on it directly.
	 */
	private String mCoin;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		// Dialog layout setting
		this.setContentView(R.layout.activity_popup_exchange);

		mContext = this;
		oMember = new MemberDAO(this);
		oMember.getMbPreferences();

		ArrayList<String> bankList = new ArrayList<String>();
		bankList.add(("국민"));
		bankList.add(("신한"));
		bankList.add(("우리"));
		bankList.add(("하나"));

		Bundle extras = getIntent().getExtras();    		
		if (extras != null) {
			mCoin = extras.getString("coin");
		}

		// ---------------
		TextView tvCoin = (TextView)findViewById(R.id.textViewCoin);
		TextView nick = (TextView)findViewById(R.id.nick);

		// Any other coin value leaves both labels at their layout text.
		if(mCoin.equals("bitcoin")){
			nick.setText(this.getResources().getString(R.string.card_request_btc));
			tvCoin.setText("BTC");
		}else if(mCoin.equals("licoin")){
			nick.setText(this.getResources().getString(R.string.card_request_lic));
			tvCoin.setText("D-pay");
		}

		// bank name
		EditText edittextBankName = (EditText) findViewById(R.id.editTextBankName);
		// The bank is fixed and the field is disabled, so only the account, the owner and the
		// amount come from the user.
		edittextBankName.setText("신한은행");
		edittextBankName.setEnabled(false);
		
		//wallet info
		ologicWallet = new LogicIMyWallet(mContext);
		ologicWallet.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {
				EditText edittextExchangeAmout = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
				// Setting the text to its own value fires the TextWatcher, so the won estimate is
				// recomputed with the rate this load just supplied. The cursor is then moved to
				// the end.
				edittextExchangeAmout.setText(edittextExchangeAmout.getText().toString());
				edittextExchangeAmout.setSelection(edittextExchangeAmout.length());
			}

			@Override
			public void onErrorMessage(int code, String msg) {
			}
		});

		//wallet move bitcoin or lic to KRW
		ologicMove = new LogicIMyWalletMove(mContext); 
		// The exchange request starts only after the wallet move succeeds. It reads the form
		// fields again at that moment; the amount field is locked while the move runs.
		final BaseLogic.OnResultListener moveListener = new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {

				// bank
				EditText edittextBankName = (EditText) findViewById(R.id.editTextBankName);
				String bankName = edittextBankName.getText().toString();
				// account
				EditText edittextBankAccount = (EditText) findViewById(R.id.editTextBankAccount);
				String bankAccount = edittextBankAccount.getText().toString();
				// owner
				EditText edittextAccountOwner = (EditText) findViewById(R.id.editTextAccountOwner);
				String accountOwner = edittextAccountOwner.getText().toString();
				// lic
				EditText edittextExchangeAmout = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
				// This field holds the coin amount, whatever its id says. The won value is the
				// estimate the TextWatcher last wrote into textViewKRW.
				String exchangeAmountLic = edittextExchangeAmout.getText().toString();
				// krw
				TextView textViewKRW = (TextView) findViewById(R.id.textViewKRW);
				String exchangeAmountKrw = textViewKRW.getText().toString();
				// Phone Number
				String exchangePhoneNum = PhoneNumberUtils.formatNumber(oMember.getPhoneNumber());
				// coin 
				String exchangeAmountCurrency = "";

				// Any coin other than the two known values is sent as BTC.
				if(mCoin.equals("bitcoin")){
					exchangeAmountCurrency = "BTC";
				}else if(mCoin.equals("licoin")){
					exchangeAmountCurrency = "D-pay";
				}else{
					exchangeAmountCurrency = "BTC";
				}


				// Set before the request so that, if the exchange fails, the next OK comes
				// straight here instead of moving funds again.
				mSent = true;
				ologicExchange.startThread(oMember.getDeId(),bankName, bankAccount, accountOwner,exchangeAmountLic,exchangeAmountKrw,
						exchangeAmountCurrency,"card",exchangePhoneNum);		

			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// The move failed, so both the button and the amount field are unlocked for
				// another try, with mSent still false.
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				btnOk.setEnabled(true);
				findViewById(R.id.editTextRemittanceAmountKrw).setEnabled(true);

			}
		};
		ologicMove.setOnResultListener(moveListener);

		// 환전 요청
		ologicExchange = new LogicIExchange(mContext);
		ologicExchange.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				// Closes the dialog only once both the move and the exchange have succeeded.
				finish();
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				// The amount field stays locked here, so a retry sends the same amount through the
				// mSent shortcut.
				btnOk.setEnabled(true);
			}
		});

		// ok button
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// 은행명 입력 체크 
				EditText edittextBankName = (EditText) findViewById(R.id.editTextBankName);
				// An empty required field cancels the click silently, with no message shown.
				if(edittextBankName.getText().toString().equals("")){
					return;
				}

				// 계좌번호 입력 체크 
				EditText edittextBankAccount = (EditText) findViewById(R.id.editTextBankAccount);
				if(edittextBankAccount.getText().toString().equals("")){
					return;
				}

				// 예금주 입력 체크 
				EditText edittextAccountOwner = (EditText) findViewById(R.id.editTextAccountOwner);
				if(edittextAccountOwner.getText().toString().equals("")){
					return;
				}

				// 금액 입력 체크 
				EditText edittextExchangeAmount = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
				String strBTC = edittextExchangeAmount.getText().toString();
				if(strBTC.equals("")){
					return;
				}
				try {
					Float.valueOf(strBTC);
				} catch (NumberFormatException e) {
					return;
				}
				// The balance comes from the wallet load started at the end of onCreate.
				float balance =  Float.valueOf(ologicWallet.getBitbalance());

				// Input that is not a number, such as ".", is rejected above. The balance
				// check runs before the minimums, so a short balance is reported first.
				if(Float.valueOf(strBTC) > balance){
					Toast.makeText(mContext, ("잔고가 부족합니다."), Toast.LENGTH_SHORT).show();
					return;
				}else{	

					if(mCoin.equals("bitcoin")){
						// Example: "0.05" for bitcoin with a balance of 1 passes the balance check
						// and fails here. "0.1" itself passes, because the test is strictly less
						// than.
						if(Float.valueOf(strBTC) < Float.valueOf("0.1")){
							Toast.makeText(mContext, ("0.1BTC 이상 충전 가능합니다."), Toast.LENGTH_SHORT).show();
							return;
						}
					}else if(mCoin.equals("licoin")){
						if(Float.valueOf(strBTC) < Float.valueOf("2000")){
							Toast.makeText(mContext, ("2000D-pay 이상 충전 가능합니다."), Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// bitcoin to krw
					btnOk.setEnabled(false); //한번더 클릭 방지 코드
					edittextExchangeAmount.setEnabled(false);
					if (mSent) {
						moveListener.onSuccessMessage(0, "");
						return;
					}
					String strWon = "";

					ologicMove.setCoin(mCoin);
					// The move's result arrives in moveListener, which either chains the exchange
					// or unlocks the form.
					ologicMove.startThread("card",strBTC,strWon);		

				}
			}
		});

		// cancel button
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});


		// Loads the balance and rate for mCoin on the member's wallet account; getBitbalance and
		// getBtcToWon read the results.
		ologicWallet.setCoin(mCoin);
		String walletAccount = oMember.getDeId();
		ologicWallet.setWalletAccount(walletAccount);
		ologicWallet.startThread();

		enableBitcoinAmount();

	}

	private void enableBitcoinAmount() {
		EditText edittextExchangeAmout = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
		edittextExchangeAmout.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {				

				// Until the wallet load supplies a rate, the estimate is not updated.
				if(ologicWallet.getBtcToWon()!=null){
					double btcToWon = Double.parseDouble(ologicWallet.getBtcToWon());
					// bitcoin to krw
					double exchangeRate = btcToWon;
					String strBTC = edittextExchangeAmout.getText().toString();
					// in krw
					double krw;
					try {
						Double.valueOf(strBTC);
					} catch (NumberFormatException e) {
						// Text that does not parse, such as "." or "-", is treated as empty and
						// gives an estimate of 0.
						strBTC = "";
					}

					if (strBTC.equals("")){
						krw = 0.0;			
					}else{
						krw = Double.valueOf(strBTC) * exchangeRate;					
					}
					TextView textViewKRW = (TextView) findViewById(R.id.textViewKRW);
					// Example: an amount of "0.5" at a rate of 40000000 gives 20000000.0, shown as
					// "20000000". The pattern prints whole numbers without grouping and rounds
					// half-even.
					DecimalFormat fmt1 = new DecimalFormat("##############0");
					textViewKRW. setText(fmt1.format(krw));
				}
			}
		});
	}

}
