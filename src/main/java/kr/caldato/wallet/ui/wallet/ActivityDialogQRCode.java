package kr.caldato.wallet.ui.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.QRCodeEncoder;

/**
 * 지갑주소 QR코드 크게 보기: the wallet address of the "coin" extra as a large QR code, with the
 * address below it.
 */
public class ActivityDialogQRCode extends Activity {

	protected static final String TAG = "ActivityDialogQRCode";
	private QRCodeEncoder qrCodeEncoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_qrcode_preview);

		Bundle extras = getIntent().getExtras();
		String coin = extras.getString("coin");
		String bitaddress = extras.getString("bitaddress");

		TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
		if ("licoin".equals(coin)) {
			tvDesc.setText(R.string.desc_for_licoin_qrcode);
		} else {
			tvDesc.setText(R.string.desc_for_bitcoin_qrcode);
		}

		TextView tvAddress = (TextView) findViewById(R.id.bitAddress);
		tvAddress.setText(bitaddress);

		View btn_close = (View) findViewById(R.id.imageClose);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// An address not loaded yet has nothing to encode.
		if (bitaddress != null && !bitaddress.equals("")) {
			generateQRCode(bitaddress);
		}
	}

	/**
	 * The code is drawn at 4/5 of the narrower screen side.
	 */
	private void generateQRCode(String str) {
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", str);
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		qrCodeEncoder = new QRCodeEncoder(this, intent);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int dimension = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
		qrCodeEncoder.requestBarcode(handler, dimension);
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.encode_succeeded:
				Bitmap bitmap = (Bitmap) msg.obj;
				ImageView qrcodeimage = (ImageView) findViewById(R.id.profile);
				qrcodeimage.setImageBitmap(bitmap);
				break;
			case R.id.encode_failed:
				Toast.makeText(ActivityDialogQRCode.this, "QR generation failed", Toast.LENGTH_LONG).show();
				qrCodeEncoder = null;
				break;
			}
		}
	};
}
