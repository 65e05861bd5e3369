/*
 * Hosts the first-run flow by swapping fragments into content_frame in response to their listener
 * callbacks. The install screen leads to login, or to terms, info, SMS request and SMS code, and
 * the flow ends by starting ActivityMain and finishing itself. currentFragName records the last
 * screen loaded and gates both receiver registration and SMS handling. newListenerIsRegistered
 * tracks whether the SMS receiver is registered, so registerReceiver and unregisterReceiver stay
 * paired across onPause and onResume. While the code screen is shown, incoming SMS bodies are
 * reduced to digits and pushed into FragmentSMSCode.
 */
package kr.caldato.wallet.ui.first;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.net.http.ServerUtils;
import kr.caldato.wallet.ui.main.ActivityMain;

public class ActivityFirst extends FragmentActivity implements
		FragmentInstall.OnFragmentInstallListener,
		FragmentLogin.OnFragmentLoginListener,
		FragmentTerm.OnFragmentAgreeListener,
		FragmentSMSAuth.OnFragmentSMSListener,
		FragmentSMSCode.OnFragmentSMSCodeListener, FragmentInfo.OnFragmentInfoListener {
	private Context mContext;
	private SMSReceiveListener listener = null;
	private Boolean newListenerIsRegistered = false;
	private String currentFragName = "";
	private final String PARAM = "frag";
	public String nick;
	public String nation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_main);

		mContext = this;
		
		OrientationUtils.lockOrientationPortrait(this);
		
		Bundle b = getIntent().getExtras();
		
		
		// The first screen is committed directly, so currentFragName stays empty until
		// loadContentFragment runs.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, FragmentInstall.newInstance())
				.commit();
		
		// Being offline only triggers a warning; the flow still starts.
		if (!ServerUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.text_for_check_internet_status),Toast.LENGTH_LONG).show();
		}
		
		// Created once here but only registered when the FR_SMS screen loads or on resume during the SMS steps.
		listener = new SMSReceiveListener();
	}

	/**
	 * Any unrecognised name, including the empty string used by onLoginActionCancel, falls back to
	 * the install screen. Loading FR_SMS_CODE registers nothing itself; it relies on the receiver
	 * registered at FR_SMS, or on onResume.
	 */
	public void loadContentFragment(String fragmentname) {
		if (findViewById(R.id.content_frame) != null) {
			Fragment firstFragment = null;
			if (fragmentname.equals("FR_INFO")) {
				firstFragment = FragmentInfo.newInstance();
			} else if (fragmentname.equals("FR_LOGIN")) {
				firstFragment = FragmentLogin.newInstance();
			} else if (fragmentname.equals("FR_JOIN")) {
				firstFragment = FragmentJoin.newInstance();
			} else if (fragmentname.equals("FR_TERM")) {
				firstFragment = FragmentTerm.newInstance();
			} else if (fragmentname.equals("FR_SMS")) {
				firstFragment = FragmentSMSAuth.newInstance();
				// The flag prevents a second registration. onPause unregisters the receiver and
				// clears the flag; onResume registers it again while FR_SMS or FR_SMS_CODE is current.
				if(!newListenerIsRegistered){
					this.registerReceiver(listener, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
					newListenerIsRegistered = true;
				}
			} else if (fragmentname.equals("FR_SMS_CODE")) {
				firstFragment = FragmentSMSCode.newInstance();
				
			} else {
				firstFragment = FragmentInstall.newInstance();
			}
			// Set before the commit, so the receiver and onResume see the new screen name at once.
			currentFragName = fragmentname;

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.popin, R.anim.slide_down);
			if (ft != null) {
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// The fragment name doubles as the transaction tag.
				ft.replace(R.id.content_frame, firstFragment, fragmentname);
				ft.commit();
			}
		}

	}

	public void onLoginSuccess() {
		// finish removes this activity, so Back from the main screen does not return to the
		// sign-up flow.
		startActivity(new Intent(mContext, ActivityMain.class));
		finish();
	}

	public void onLoginFail(String msg) {
	}

	public void onLoginActionCancel() {
		loadContentFragment("");
	}

	public void onActivityLogin() {
		loadContentFragment("FR_LOGIN");
	}

	public void onActivityJoin() {
		loadContentFragment("FR_TERM");
	}
	
	public void onInfoComplete() {
		loadContentFragment("FR_SMS");
	}

	public void onAgreeOK() {
		loadContentFragment("FR_INFO");
	}
	
	public void onSMSAuthSuccess() {
		loadContentFragment("FR_SMS_CODE");
	}
	
	public void onSMSCodeSuccess() {
		startActivity(new Intent(mContext, ActivityMain.class));
		finish();
	}

	public void onSMSCodeRetry() {
		loadContentFragment("FR_SMS");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!newListenerIsRegistered && listener != null
				&& (currentFragName.equals("FR_SMS") || currentFragName.equals("FR_SMS_CODE"))) {
			registerReceiver(listener, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
			newListenerIsRegistered = true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// unregisterReceiver throws if the receiver is not registered; any exception is ignored so
		// that a failed unregister does not interrupt pausing.
		try {
			if(newListenerIsRegistered){
				unregisterReceiver(listener);
				newListenerIsRegistered = false;
			}
		} catch (Exception e) {
		}
	}
	
	protected class SMSReceiveListener extends BroadcastReceiver {
		final SmsManager sms = SmsManager.getDefault();
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			try {
				// Messages are ignored unless the code screen is current, which also keeps the
				// cast below aimed at FragmentSMSCode; any exception, including a bad cast, is
				// logged and dropped.
				if (bundle != null && currentFragName.equals("FR_SMS_CODE")) {
					// The standard SMS_RECEIVED extra holds one PDU byte array per message part;
					// each part is parsed and handed to the fragment separately, so the digits of
					// the last part win.
					Object[] pdusObj = (Object[]) bundle.get("pdus");
					SmsMessage currentMessage;
					String message;
					String senderNum;

					for (int i = 0; i < pdusObj.length; i++) {
						currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

						String phoneNumber = currentMessage.getDisplayOriginatingAddress();
						senderNum = phoneNumber;
						message = currentMessage.getDisplayMessageBody();

						Log.i("SmsReceiver", "SMS received");

						// 휴대기기에서 인증번호 수신 시 동작 수행
						FragmentSMSCode fragsmscode = (FragmentSMSCode) getSupportFragmentManager().findFragmentById(R.id.content_frame);

						if (fragsmscode != null && message != null) {
							// The net effect of both steps is that every non-digit is removed and
							// the remaining digits are joined in order, e.g. "[Web] code 4821."
							// becomes "4821" and "12 34" becomes "1234".
							message = message.replaceAll("[ㄱ-ㅎ가-힣a-zA-Z\\[\\]\\.]", "");
							StringBuffer sb = new StringBuffer();
							Pattern p = Pattern.compile("[^\\d]");
							Matcher m = p.matcher(message);

							while (m.find()) {
								m.appendReplacement(sb, "");
							}
							m.appendTail(sb);
							fragsmscode.setAutoSMSCodeText(sb.toString());
						}
					}
				}
			} catch (Exception e) {
				Log.e("SmsReceiver", "Exception smsReceiver" + e);
			}

		}
	}

}
