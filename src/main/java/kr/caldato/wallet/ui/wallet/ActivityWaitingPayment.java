/*
 * Shows a payment request as a QR code and as copyable text, then waits for the payment outcome
 * and closes itself. onCreate reads the request's address and URI from the launching intent, asks
 * the zxing encoder to draw the URI, and starts a LogicIPaymentState thread for the address. That
 * thread's success or error callback sets the activity result and finishes the screen. While the
 * screen is in the foreground, a broadcast receiver also listens for app alarms and closes the
 * screen when a message names the same address. onDestroy stops the thread that onCreate started.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.QRCodeEncoder;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIPaymentState;

public class ActivityWaitingPayment extends Activity {

	protected static final String TAG = "ActivityWaitForPayment";
	private QRCodeEncoder qrCodeEncoder;
	private final String encoding = "UTF-8";
	private String biturl, bitaddress;
	private MemberDAO oMember; 
	LogicIPaymentState ologicPaymentState;
	private Context mContext;
	private AlarmsMessageListener listener = null;
	/**
	 * Tracks whether listener is currently registered, so onResume does not register it twice and
	 * onPause only unregisters what was actually registered.
	 */
	private Boolean newListenerIsRegistered = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_payment);
        mContext = this;
        
        oMember = new MemberDAO(this);
		oMember.getMbPreferences();
		
		// The launching intent must carry extras, because getExtras returns null otherwise and the
		// next line would throw. bitaddress feeds the payment check, while biturl feeds both the
		// QR code and the text view.
		Bundle bundle = getIntent().getExtras();
		bitaddress = bundle.getString("bitaddress");
		biturl = bundle.getString("biturl");
		
		oMember.getMbPreferences();
		generateQRCode(biturl);

		final TextView tvAddress = (TextView) findViewById(R.id.bitAddress);
		tvAddress.setText(biturl);
		// Every touch copies the shown URI to the clipboard and shows a toast. Returning false
		// leaves the event unconsumed, so the text view's normal touch handling still runs.
		tvAddress.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				String stringAddress = tvAddress.getText().toString();
				
	            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
	            clipboard.setText(stringAddress); 

	            Toast toast = Toast.makeText(mContext, getString(R.string.desc_for_copy_complet), Toast.LENGTH_SHORT);
	            toast.show();
				
				return false;
			}
		});
		
		Button btn_chat = (Button)findViewById(R.id.btn_chat);
		btn_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ImageButton btn_close =(ImageButton)findViewById(R.id.imageClose);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listener = new AlarmsMessageListener();
		
		ologicPaymentState = new LogicIPaymentState(mContext);		
		// The payment logic reports back here: success finishes with result code 1 and error with
		// result code 2, so a caller that started this screen for a result can tell the two apart.
		ologicPaymentState.setOnResultListener(new BaseLogic.OnResultListener() {
			
			@Override
			public void onSuccessMessage(int taskId, String result) {
				setResult(1);
				finish();
			}
			
			@Override
			public void onErrorMessage(int taskId, String result) {
				setResult(2);
				finish();
			}
		});	
		
		ologicPaymentState.setAddress(bitaddress);
		// Started here and stopped only in onDestroy, so the thread keeps running while the
		// activity is paused.
		ologicPaymentState.startThread();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the screen is left only through the close button, a payment
		// outcome or a matching message broadcast.
		if(keyCode == KeyEvent.KEYCODE_BACK) { 
            return true;
        }		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		if (!newListenerIsRegistered) {
			// The same receiver is registered once per action, and the single unregisterReceiver
			// call in onPause removes all three registrations.
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.MSGALARM"));
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.STATUSALARM"));
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.WALLETALARM"));
			newListenerIsRegistered = true;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		try {
			if (newListenerIsRegistered) {
				// The catch keeps an unregister failure, such as the receiver not being
				// registered, from escaping onPause. The failure is only logged.
				unregisterReceiver(listener);
				newListenerIsRegistered = false;
			}
		} catch (Exception e) { Log.e(TAG, "onPause e :" +e.getMessage());}
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {		
		ologicPaymentState.stopThread();
		super.onDestroy();
	}	

	private void generateQRCode(String uri) {
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", uri);
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		qrCodeEncoder = new QRCodeEncoder(this, intent);

	    // The encoder reports its result through handler messages: encode_succeeded carries the
	    // Bitmap in obj, and encode_failed carries nothing that is used here.
	    qrCodeEncoder.requestBarcode(handler, 300);
	}

	private void alert(String message) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(
				message).setPositiveButton(android.R.string.ok, null).create().show();
	}
	
    /**
     * Created during field initialisation on the activity's thread, so handleMessage runs there
     * and may touch the image view directly.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
              case R.id.encode_succeeded:
            	  Bitmap bitmap = (Bitmap)msg.obj;
            	  ImageView profileimage = (ImageView) findViewById(R.id.profile);
   		       	  profileimage.setImageBitmap(bitmap);
                  break;
              case R.id.encode_failed:
                Toast.makeText(mContext, "QR generation failed" , Toast.LENGTH_LONG).show();
                // After a failure the activity drops its encoder reference, and the image view
                // keeps whatever it showed before.
                qrCodeEncoder = null;
                break;
            }
        }
    };
    
	private class AlarmsMessageListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only MSGALARM acts: when its newaddress extra equals this screen's bitaddress, the
			// screen finishes without setting a result. STATUSALARM and WALLETALARM are only
			// logged.
			if (intent.getAction().equals("kr.caldato.wallet.MSGALARM")) {
				Log.i(TAG, "msg receiver:");
				
				Bundle extras = intent.getExtras();
				if (extras != null) {
					String newaddress = extras.getString("newaddress");
					if (newaddress != null && newaddress.equals(bitaddress)) {
						finish();
					}						
					
				}
			} else if (intent.getAction().equals("kr.caldato.wallet.STATUSALARM")) {
				Log.i(TAG, "status receiver:");
			} else if (intent.getAction().equals("kr.caldato.wallet.WALLETALARM")) {
				Log.i(TAG, "wallet receiver:");
			}
		}
	}

}
