package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import kr.caldato.wallet.data.SimpleUtils;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;
import kr.caldato.wallet.ui.logic.LogicIOrder;

/**
 * 상품 주문 팝업: shows a shop product and, on order, pays its price in coin to the product's
 * account, then posts the order with the delivery details to the product's callback URL and shows
 * the shop's answer.
 */
public class ActivityDialogOrder extends Activity {

	protected static final String TAG = "ActivityDialogOrder";

	private Context mContext;
	private String mCoin, productAccount, productTitle, productValue, productCallback;
	/**
	 * The price in won at the fetched rate; empty until the rate arrives.
	 */
	private String productKrw = "";
	private EditText editName, editPhoneNum, editAddress;
	private TextView tvDispWon;
	private Button btnOrder;
	private LogicIMyWallet ologicWallet;
	private LogicIMyWalletMove ologicMove;
	private LogicIOrder ologicOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_order);

		mContext = this;

		Bundle extras = getIntent().getExtras();
		mCoin = extras.getString("coin");
		productAccount = extras.getString("product_account");
		productTitle = extras.getString("product_title");
		productValue = extras.getString("product_value");
		productCallback = extras.getString("product_callback");

		ImageView ivProduct = (ImageView) findViewById(R.id.imageViewProduct);
		UrlImageViewHelper.setUrlDrawable(ivProduct, extras.getString("product_image"));

		TextView tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvTitle.setText(productTitle);

		TextView tvValue = (TextView) findViewById(R.id.textViewCoin);
		tvValue.setText(productValue);

		TextView textUnit1 = (TextView) findViewById(R.id.textUnit1);
		if ("licoin".equals(mCoin)) {
			textUnit1.setText(R.string.lic);
		} else {
			textUnit1.setText(R.string.btc);
		}

		tvDispWon = (TextView) findViewById(R.id.tvDispWon);
		editName = (EditText) findViewById(R.id.editTextName);
		editPhoneNum = (EditText) findViewById(R.id.editTextPhoneNum);
		editAddress = (EditText) findViewById(R.id.editTextAddress);

		View btn_close = (View) findViewById(R.id.imageClose);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 시세: the price in won
		ologicWallet = new LogicIMyWallet(mContext);
		ologicWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				try {
					long won = Math.round(Double.parseDouble(productValue) * Double.parseDouble(ologicWallet.getBtcToWon()));
					productKrw = String.valueOf(won);
					tvDispWon.setText("= " + SimpleUtils.getMoneyFormat(won) + " " + getString(R.string.won));
				} catch (Exception e) {
				}
			}

			@Override
			public void onErrorMessage(int cases, String description) {
			}
		});

		ologicOrder = new LogicIOrder(mContext);
		ologicOrder.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				Intent intent = new Intent(mContext, ActivityDialogPayResult.class);
				intent.putExtra("content", ologicOrder.getContent());
				startActivity(intent);
				finish();
			}

			@Override
			public void onErrorMessage(int cases, String description) {
				Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
			}
		});

		// 결제: once the coins have moved, the order goes to the product's callback.
		ologicMove = new LogicIMyWalletMove(mContext);
		ologicMove.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				if (productCallback != null && !productCallback.equals("")) {
					ologicOrder.setUrl(productCallback);
					ologicOrder.setProduct(productTitle);
					ologicOrder.setProductAmountLic(productValue);
					ologicOrder.setProductAmountKrw(productKrw);
					ologicOrder.setDeliveryName(editName.getText().toString());
					ologicOrder.setDeliveryPhonenum(editPhoneNum.getText().toString());
					ologicOrder.setDeliveryAddress(editAddress.getText().toString());
					ologicOrder.startThread();
				} else {
					finish();
				}
			}

			@Override
			public void onErrorMessage(int cases, String description) {
				btnOrder.setEnabled(true);
				btnOrder.setText(R.string.payment);
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
			}
		});

		btnOrder = (Button) findViewById(R.id.btn_send_btc);
		btnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until the payment result arrives, so one tap pays once.
				btnOrder.setEnabled(false);
				btnOrder.setText(R.string.Sending);

				ologicMove.setCoin(mCoin);
				ologicMove.startThread(productAccount, productValue, productKrw);
			}
		});

		ologicWallet.setCoin(mCoin);
		ologicWallet.startThread();
	}
}
