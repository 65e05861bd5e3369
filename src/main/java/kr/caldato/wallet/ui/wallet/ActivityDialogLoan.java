/*
 * Collects bank details and a coin amount for a loan request, shows the loan as half of the
 * amount's won value, and then runs two network steps in a fixed order. onCreate reads the "coin"
 * extra, labels the dialog, starts a wallet lookup for the balance and the rate, and wires three
 * result listeners. Confirming needs the agreement box ticked and a valid form, and then starts
 * the send logic. Its success listener gathers the form and starts the loan request, whose success
 * closes the dialog. The mCoinSent flag, shared by the confirm handler and the send listener, lets
 * a retry skip the send.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIExchange;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;

public class ActivityDialogLoan extends Activity {
	
	protected static final String TAG = "ActivityDialogLoan";
	private Context mContext = null;
	
	//로직
	private LogicIRoomWallet ologicWallet; //지갑잔고 로직
	private LogicIMyWalletMove ologicMove; //보내기 로직(대출 요청 보다 먼저 이 로직을 실행해야 한다.)
	private LogicIExchange ologicExchange; //대출 요청 로직

	//멤버 정보 DAO
	private MemberDAO oMember;
	
	private String mCoin; //코인 종류

	private Button btnOk; //확인 버튼

	/**
	 * Set when the loan request starts and never cleared; once it is true, confirming calls the
	 * send listener directly instead of sending the coins again.
	 */
	private boolean mCoinSent; //코인 전송 완료 여부
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_popup_loan);

		mContext = this;

		//멤버 정보 불러주기
		oMember = new MemberDAO(this);
		oMember.getMbPreferences();
		
		final ArrayList<String> bankList = new ArrayList<String>();

		bankList.add("국민");
		bankList.add("신한");
		bankList.add("우리");
		bankList.add("하나");

		Bundle bundle = getIntent().getExtras(); //인텐트로부터 전송된 정보 얻어오기
		if (bundle != null) {
			mCoin = bundle.getString("coin");
		}

		TextView tvCoin = (TextView) this.findViewById(R.id.textViewCoin);

		TextView nick = (TextView) findViewById(R.id.nick);

		// Only "bitcoin" and "licoin" change the title and the unit label; any other value leaves
		// them as the layout defines them.
		if(mCoin.equals("bitcoin")){
			nick.setText(getResources().getString(R.string.loan_request_btc));
			tvCoin.setText("BTC");
		}else if(mCoin.equals("licoin")){
			nick.setText(getResources().getString(R.string.loan_request_lic));
			tvCoin.setText("D-pay");
		}

		//약관 보기 버튼
		Button btnAgreement = (Button) findViewById(R.id.btn_agreement);
		// Opens the terms page in an external viewer through ACTION_VIEW, with the coin name
		// appended as the query string.
		btnAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://push.example/app/loan_agreement.php?" + mCoin;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		//지갑 잔고와 주소 조회 로직 시작
		ologicWallet = new LogicIRoomWallet(mContext);
		// Balance and rate from this lookup are read later through getters; the listener only
		// refreshes the amount's labels.
		ologicWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			//로직 실행 성공시 불러올 메소드
			@Override
			public void onSuccessMessage(int _nType, String _message) {
				EditText edittextExchangeAmout = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
				edittextExchangeAmout.setText(edittextExchangeAmout.getText().toString());
				edittextExchangeAmout.setSelection(edittextExchangeAmout.length());
			}

			//로직 실행 실패시 불러올 메소드
			@Override
			public void onErrorMessage(int _errorType, String _message) {
			}
		});

		//보내기 로직 시작
		ologicMove = new LogicIMyWalletMove(mContext);
		// Held in a final local so the confirm handler can reuse it on a retry. On success it
		// starts the loan request with the form fields, the loan amount label, the "loan" tag and
		// the formatted phone number. On failure it unlocks the button and the amount.
		final BaseLogic.OnResultListener moveListener = new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int _nType, String _message) {

				EditText edittextBankName = (EditText) findViewById(R.id.editTextBankName);
				String exchangeBankName = edittextBankName.getText().toString();

				EditText edittextBankAccount = (EditText) findViewById(R.id.editTextBankAccount);
				String exchangeBankAccount = edittextBankAccount.getText().toString();

				EditText edittextAccountOwner = (EditText) findViewById(R.id.editTextAccountOwner);
				String exchangeAccountOwner = edittextAccountOwner.getText().toString();

				EditText edittextExchangeAmout = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
				String exchangeAmountLic = edittextExchangeAmout.getText().toString();

				TextView tvLoanAmount = (TextView) findViewById(R.id.tvLoanAmount);
				// The halved figure is what the request carries as its won amount, not the full
				// converted value shown in textViewKRW.
				String exchangeAmountKrw = tvLoanAmount.getText().toString();

				String exchangePhoneNum = PhoneNumberUtils.formatNumber(oMember.getPhoneNumber());

				String exchangeAmountCurrency ="";
				if(mCoin.equals("bitcoin"))
					exchangeAmountCurrency = "BTC";
				else if(mCoin.equals("licoin"))
					exchangeAmountCurrency = "D-pay";
				else
					exchangeAmountCurrency = "BTC";

				mCoinSent = true;
				ologicExchange.startThread(oMember.getDeId(),exchangeBankName,exchangeBankAccount,exchangeAccountOwner,exchangeAmountLic,exchangeAmountKrw,exchangeAmountCurrency, "loan", exchangePhoneNum);
			}

			@Override
			public void onErrorMessage(int _errorType, String _message) {
				// Toast에 메시지 출력
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				btnOk.setEnabled(true);
				findViewById(R.id.editTextRemittanceAmountKrw).setEnabled(true);
			}
		};
		ologicMove.setOnResultListener(moveListener);

		//대출 요청 로직 시작
		ologicExchange = new LogicIExchange(mContext);
		// Final step: success shows a toast and closes the dialog, while failure re-enables only
		// the button, so the amount that was already sent stays locked for the retry.
		ologicExchange.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int _nType, String _arr) {
				//요청되었다는 toast 띄우기
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onErrorMessage(int _errorType, String _message) {
				// Toast에 메시지 출력
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				btnOk.setEnabled(true);
			}
		});

		//확인 버튼
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//약관에 동의해야 한다
				CheckBox cbAgreement = (CheckBox) findViewById(R.id.cbAgreement);
				// The agreement check comes first; without it, no field is looked at and nothing
				// is sent.
				if(!cbAgreement.isChecked()) {
					Toast.makeText(mContext, "약관에 동의하셔야 합니다.", Toast.LENGTH_SHORT).show();
				} else {
					//기본 정보 체크 1
					//은행 이름
					EditText edittextBankName = (EditText) findViewById(R.id.editTextBankName);
					// Empty required fields end the click silently, without a toast.
					if(edittextBankName.getText().toString().equals("")) {
						return;
					}
					
					//계좌 번호
					EditText edittextBankAccount = (EditText) findViewById(R.id.editTextBankAccount);
					if(edittextBankAccount.getText().toString().equals("")) {
						return;
					}
					
					//계좌 소유주
					EditText edittextAccountOwner = (EditText) findViewById(R.id.editTextAccountOwner);
					if(edittextAccountOwner.getText().toString().equals("")) {
						return;
					}
					
					//대출 금액으로 기본 정보 체크 2
					EditText edittextExchangeAmount = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
					String strBTC = edittextExchangeAmount.getText().toString();
					if(strBTC.equals("")) {
						return;
					}

					float balance = Float.valueOf(ologicWallet.getBitbalance());

					// Parsing once here refuses inputs such as "." or "1.2.3" before the
					// comparisons below parse the same string again.
					try {
						Float.valueOf(strBTC);
					} catch (NumberFormatException e) {
						return;
					}
					
					//대출 금액이 잔액보다 크면 입력값이 잘못되었다
					if(Float.valueOf(strBTC)>balance) {
						Toast.makeText(mContext, "잔고가 부족합니다.", Toast.LENGTH_SHORT).show();
					} else {
						// The per-coin minimums come after the balance check: 500 licoin is
						// refused under the 1000 minimum even with enough balance, while exactly
						// 0.1 BTC passes because the comparison is strict.
						if(mCoin.equals("licoin")) {
							if (Float.valueOf(strBTC) < 1000f) {
								Toast.makeText(mContext, "1000 D-pay 이상 대출 가능합니다.", Toast.LENGTH_SHORT).show();
								return;
							}
						}else if(mCoin.equals("bitcoin")) {
							if (Float.valueOf(strBTC) < 0.1f) {
								Toast.makeText(mContext, "0.1 BTC 이상 대출 가능합니다.", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						//보내기 로직 시작
						btnOk.setEnabled(false);
						// The button and the amount are locked before the send, so the transfer
						// cannot be started twice while it runs.
						edittextExchangeAmount.setEnabled(false);
						// Retry after a failed loan request: the send is skipped and the request
						// is rebuilt from the current form.
						if (mCoinSent) {
							moveListener.onSuccessMessage(0, "");
							return;
						}
						
						String strWon = "";
						ologicMove.setCoin(mCoin);
						// Starts the coin send tagged "loan"; its result arrives in moveListener.
						ologicMove.startThread("loan", strBTC, strWon);
					}
				}

			}
		});

		//취소 버튼
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The coin and the account are given to the lookup before startThread; its balance and
		// rate feed the confirm check and the text watcher.
		ologicWallet.setCoin(mCoin);
		//지갑 계정 얻어오기
		final String walletAccount = oMember.getDeId();
		//액티비티에서 지갑의 계정번호를 지갑을 검색하기 위해 로직에 지갑 계정 번호 설정
		ologicWallet.setBitAccount(walletAccount);
		//지갑 정보 조회 메소드 시작. 세팅해 둔 지갑의 계정번호로 검색한다.
		ologicWallet.startThread();
		
		// Attached after the listeners, so the lookup's success listener, which rewrites the
		// amount, triggers this watcher.
		enableBitcoinAmount();
	}

	private void enableBitcoinAmount() {
		final EditText edittextExchangeAmout = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
		
		edittextExchangeAmout.addTextChangedListener(new TextWatcher() {

		    @Override
		    public void onTextChanged(CharSequence s, int start,
		    		int before, int count) {
		    	// Without a rate from the lookup, both labels keep their current text.
		    	if(ologicWallet.getBtcToWon()==null) return;
		    	double btcToWon = Double.parseDouble(ologicWallet.getBtcToWon());
		    	double exchangeRate = btcToWon ;
		    	String strBTC = edittextExchangeAmout.getText().toString();
		    	
		    	double krw;
		    	if(strBTC.equals("") || strBTC.equals(".")) {
		    		krw = 0;
		    	} else {
		    		// For example, 0.2 at a rate of 50000000 gives 10000000 won and a loan amount
		    		// of 5000000.
		    		krw = Double.valueOf(strBTC)*exchangeRate;
		    	}
		    	
		    	//대출 금액은 환전금액의 50%이다.
		    	double loanAmount = krw*0.5;
		    	
		    	// The pattern keeps no fraction digits and no grouping: 1234.5 rounds half-even to
		    	// 1234, and that digit-only string is what the loan request sends.
		    	DecimalFormat fmt1 = new DecimalFormat("##############0");

		    	TextView textViewKRW = (TextView) findViewById(R.id.textViewKRW);
		    	textViewKRW.setText(fmt1.format(krw));
		    	
		    	TextView tvLoanAmount = (TextView) findViewById(R.id.tvLoanAmount);
		    	tvLoanAmount.setText(fmt1.format(loanAmount));
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start,
		    		int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }
		});
	}
}
