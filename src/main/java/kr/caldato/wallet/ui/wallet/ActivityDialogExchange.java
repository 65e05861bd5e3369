/*
 * Collects bank details and a coin amount for an exchange request, then runs two network steps in
 * a fixed order. onCreate reads the "coin" extra, labels the dialog, starts a wallet lookup that
 * supplies the balance and the rate, and wires three result listeners. The confirm button checks
 * the form and then starts the send logic. Its success listener gathers the form and starts the
 * exchange request, and that request's success closes the dialog. The mSent flag, shared by the
 * confirm handler and the send listener, lets a retry after a failed request skip the send, while
 * a text watcher keeps the won label in step with the typed amount.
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
import android.widget.ImageView;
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

/**********************************************************************************************
 * 설명 : 환전 요청을 보여주는 액티비티이다.
 *
 **********************************************************************************************/

public class ActivityDialogExchange extends Activity {

	protected static final String TAG = "ActivityDialogExchange";
	private Context mContext = null;

	//로직
	private LogicIMyWallet ologicWallet; //지갑잔고 로직
	private LogicIMyWalletMove ologicMove; //보내기 로직(환전 요청 보다 먼저 이 로직을 실행해야 한다.)
	private LogicIExchange ologicExchange; //환전 요청 로직

	//멤버 정보 DAO
	private MemberDAO oMember;

	private String mCoin; //코인 종류

	private Button btnOk; //확인 버튼
	/**
	 * Set just before the exchange request starts and never cleared, so once the coins have gone
	 * out, each later confirm click goes straight to the send listener instead of sending again.
	 */
	private boolean mSent; //보내기 완료 여부

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_popup_exchange);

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

		if(mCoin.equals("bitcoin")) {
			ImageView icon = (ImageView) findViewById(R.id.icon);
			icon.setImageResource(R.drawable.btc_exchange_icon);

			nick.setText(getResources().getString(R.string.exchange_request_btc));
			tvCoin.setText("BTC");
		}else if(mCoin.equals("licoin")){
			ImageView icon = (ImageView) findViewById(R.id.icon);
			icon.setImageResource(R.drawable.cpi_exchange_icon);

			nick.setText(getResources().getString(R.string.exchange_request_lic));
			tvCoin.setText(R.string.lic);
		}
		//지갑 잔고와 주소 조회 로직 시작
		ologicWallet = new LogicIMyWallet(mContext);
		// When the lookup finishes, writing the amount back unchanged fires the text watcher, so
		// the won label is recomputed with the rate that has just arrived; setSelection keeps the
		// cursor at the end of the text.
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
		// Kept in a final local so the confirm handler can call it directly on a retry. On success
		// it reads the form again and starts the exchange request with the typed amount, the won
		// label text, the "exchange" tag and the formatted phone number. On failure it unlocks the
		// button and the amount so the user can try again.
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

				TextView textViewKRW = (TextView) findViewById(R.id.textViewKRW);
				String exchangeAmountKrw = textViewKRW.getText().toString();

				String exchangePhoneNum = PhoneNumberUtils.formatNumber(oMember.getPhoneNumber());

				String exchangeAmountCurrency ="";
				if(mCoin.equals("bitcoin"))
					exchangeAmountCurrency = "BTC";
				else if(mCoin.equals("licoin"))
					exchangeAmountCurrency = getString(R.string.lic);
				else
					exchangeAmountCurrency = "BTC";

				// Set before the request runs rather than after its result, so even a failed
				// request leaves the send marked as done.
				mSent = true;
				ologicExchange.startThread(oMember.getDeId(),exchangeBankName,exchangeBankAccount,exchangeAccountOwner,exchangeAmountLic,exchangeAmountKrw,exchangeAmountCurrency, "exchange", exchangePhoneNum);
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

		//환전 로직 시작
		ologicExchange = new LogicIExchange(mContext);
		// Last step of the chain: success shows a toast and closes the dialog, and failure only
		// re-enables the confirm button.
		ologicExchange.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int _nType, String _arr) {
				//환전 요청되었다는 toast 띄우기
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onErrorMessage(int _errorType, String _message) {
				// Toast에 메시지 출력
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
				// The amount field stays disabled here, so the retry through mSent requests the
				// same amount that was already sent.
				btnOk.setEnabled(true);
			}
		});

		//반려 버튼
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//확인 버튼
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


						//기본 정보 체크 1
						//은행 이름
						EditText edittextBankName = (EditText) findViewById(R.id.editTextBankName);
						// Each empty required field ends the click silently, with no message,
						// before any balance or amount check.
						if (edittextBankName.getText().toString().equals("")) {
							return;
						}

						//계좌 번호
						EditText edittextBankAccount = (EditText) findViewById(R.id.editTextBankAccount);
						if (edittextBankAccount.getText().toString().equals("")) {
							return;
						}

						//계좌 소유주
						EditText edittextAccountOwner = (EditText) findViewById(R.id.editTextAccountOwner);
						if (edittextAccountOwner.getText().toString().equals("")) {
							return;
						}

						//환전 금액으로 기본 정보 체크 2
						EditText edittextExchangeAmount = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);
						String strBTC = edittextExchangeAmount.getText().toString();
						// A lone "." is refused here because Float.valueOf cannot parse it.
						if (strBTC.equals("") || strBTC.equals(".")) {
							return;
						}

						float balance = Float.valueOf(ologicWallet.getBitbalance());

						//환전 금액이 잔액보다 크면 입력값이 잘못되었다
						if (Float.valueOf(strBTC) > balance) {
							Toast.makeText(mContext, "잔고가 부족합니다.", Toast.LENGTH_SHORT).show();
						} else {
							// The per-coin minimums apply only after the balance check passes:
							// with a balance of 5, an amount of 0.05 BTC is refused by the 0.1
							// minimum, while 0.2 goes on to the send.
							if(mCoin.equals("bitcoin")) {
								if (Float.valueOf(strBTC) < 0.1f) {
									Toast.makeText(mContext, "0.1BTC 이상 환전 가능합니다.", Toast.LENGTH_SHORT).show();
									return;
								}
							}else if(mCoin.equals("licoin")){
								if (Float.valueOf(strBTC) < 10000f) {
									Toast.makeText(mContext, "10000"+getString(R.string.lic)+" 이상 환전 가능합니다.", Toast.LENGTH_SHORT).show();
									return;
								}
							}

							//보내기 로직 시작
							btnOk.setEnabled(false);
							// The button and the amount are locked before the send starts, so a
							// second tap cannot start another transfer while the first one runs.
							edittextExchangeAmount.setEnabled(false);

							if (mSent) {
								// Retry path: the coins already went out, so the send is skipped
								// and the request is rebuilt from the current form.
								moveListener.onSuccessMessage(0, "");
								return;
							}

							String strWon = "";
							ologicMove.setCoin(mCoin);
							ologicMove.startThread("exchange", strBTC, strWon);
						}


			}
		});

		// The coin and the wallet account are set on the logic before startThread, which starts
		// the lookup of the balance and the rate.
		ologicWallet.setCoin(mCoin);
		//지갑 계정 얻어오기
		final String walletAccount = oMember.getDeId();
		//액티비티에서 지갑의 계정번호를 지갑을 검색하기 위해 로직에 지갑 계정 번호 설정
		ologicWallet.setWalletAccount(walletAccount);
		//지갑 정보 조회 메소드 시작. 세팅해 둔 지갑의 계정번호로 검색한다.
		ologicWallet.startThread();

		// Attached after the listeners; the lookup's success listener depends on this watcher to
		// refresh the won label.
		enableBitcoinAmount();
	}

	private void enableBitcoinAmount() {
		final EditText edittextExchangeAmout = (EditText) findViewById(R.id.editTextRemittanceAmountKrw);

		edittextExchangeAmout.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				if(ologicWallet.getBtcToWon()==null) return;
				double btcToWon = Double.parseDouble(ologicWallet.getBtcToWon());
				double exchangeRate = btcToWon ;
				String strBTC = edittextExchangeAmout.getText().toString();

				double krw;
				if(strBTC.equals("") || strBTC.equals(".")) {
					krw = 0;
				} else {
					// For example, 0.25 at a rate of 40000000 gives 10000000.
					krw = Double.valueOf(strBTC)*exchangeRate;
				}

				TextView textViewKRW = (TextView) findViewById(R.id.textViewKRW);
				// The pattern keeps no fraction digits and no grouping, so 1234.6 is shown as
				// 1235, and that digit-only string is what the send listener later passes to the
				// request.
				DecimalFormat fmt1 = new DecimalFormat("##############0");
				textViewKRW.setText(fmt1.format(krw));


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
