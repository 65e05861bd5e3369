/*
 * Splash screen that decides where the app starts. onCreate loads member data; when the install
 * key or device id is empty it waits two seconds and opens ActivityFirst. Otherwise it runs a
 * LogicIDeviceCheck whose callbacks lead to dialogs, to ActivityFirst, or, after a delay, to the
 * main screen through startMainActivity. Delayed runnables are posted on mIntroHandler, which
 * onDestroy clears so that no pending launch fires after the activity is gone. Each path that
 * opens another screen also calls finish.
 */
package kr.caldato.wallet.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.com.GetUIIntent;
import kr.caldato.wallet.ui.first.ActivityFirst;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIDeviceCheck;

public class ActivityMainIntro extends BaseMainActivity {
	private static final String TAG = "ActivityMainIntro";
	private MemberDAO mMember;
	private Context mContext;
	private Handler mIntroHandler;
	
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	public ActivityMainIntro() {
		// TITLE_NONE makes the base onCreate skip both the custom title and setContentView, so
		// onCreate here sets the layout itself.
		super(BaseMainActivity.TITLE_NONE, R.layout.activity_intro);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationUtils.lockOrientationPortrait(this);
		
		mContext = this;
		
		mMember = new MemberDAO(mContext);
		mMember.getMbPreferences();
		
        UrlImageViewHelper.cleanup(mContext); 
		
		Log.e(TAG, "DEBUD MODE START");
		
		setContentView(R.layout.activity_intro);			
		Handler handler = null;

		// A device with no stored install key or device id skips the server check and goes to
		// ActivityFirst after 2000 ms. The handler is kept in mIntroHandler so that onDestroy can
		// cancel the launch.
		if (isFirstDevice()) {
			handler = mIntroHandler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(mContext, ActivityFirst.class));
					finish();
				}
			}, 2000L);
		} else {
			initLogicListener();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initLogicListener() {
		Log.i(TAG, "initLogicListener");

		// Builds the device check, wires its result and device listeners, then starts its thread.
		// All navigation from this branch comes from these callbacks.
		LogicIDeviceCheck oLogic = new LogicIDeviceCheck(mContext);
		oLogic.setWebServer("https://api.example/Mobile/PtDevice/check");
		oLogic.setOnListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				Log.w(TAG, "code[" + code + "]:" + msg);
				
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				Log.w(TAG, "code[" + code + "]:" + msg);
				// Only error code -90 leaves the splash, for ActivityFirst. Other errors are only
				// logged and the screen stays.
				if(code == -90) {
					startActivity(new Intent(mContext, ActivityFirst.class));
					finish();
				}
			}
		});
		oLogic.setOnDeviceListener(new LogicIDeviceCheck.OnDeviceListener() {

			@Override
			public void onNotice(int code, String msg) {
				alertInfoMessage(msg, false);
			}

			@Override
			public void onNoticeAndClose(int code, String msg) {
				alertInfoMessage(msg, true);
			}

			@Override
			public void onUpdateMsg(int code, String msg) {
				// The server message is not shown here. The dialog text comes from string
				// resources chosen by the forced flag.
				alertUpdateVersion(false);
			}

			@Override
			public void onUpdateMsgAndClose(int code, String msg) {
				alertUpdateVersion(true);
			}

			@Override
			public void onOtherDevice(int code, String msg) {
				// onOtherDevice and onSkip both wait 2000 ms before opening the main screen. Each
				// stores its handler in mIntroHandler so that onDestroy can cancel it.
				Handler handler = mIntroHandler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startMainActivity();
					}
				}, 2000L);
			}
			
			@Override
			public void onSkip(int code, String msg) {
				Handler handler = mIntroHandler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startMainActivity();
					}
				}, 2000L);
			}
		});
		oLogic.startThread();
	}

	/**
	 * Returns true when either the install key or the device id equals the empty string. For
	 * example, a set install key with an empty device id gives true. The log line runs in both
	 * cases.
	 */
	private boolean isFirstDevice() {
		boolean isfirst = false;

		if (mMember.getMbInstallKey().equals("") || mMember.getDeId().equals("")) {
			isfirst = true;
			Log.i(TAG, "isFirstUser");
		}

		Log.i(TAG,
				"Member deid: " + mMember.getDeId() + 
				" mbid:" + mMember.getMbId() + 
				" nick:" + mMember.getMbNick() + 
				" level:" + mMember.getMbLevel());

		return isfirst;
	}

	/**
	 * With is_finish true, OK only closes this screen. Otherwise OK continues to the main screen.
	 */
	private void alertInfoMessage(String msg, final boolean is_finish) {
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mContext.getString(R.string.text_for_info))
				.setMessage(msg + "")
				.setPositiveButton(mContext.getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (is_finish) {
									finish();
								} else {
									startMainActivity();
								}
							}
						}
					)
				.show();
	}
	
	/**
	 * is_finish selects the forced or the optional update text. Update opens the store details
	 * page for this package and finishes. Later finishes only when forced, and otherwise proceeds
	 * to the main screen.
	 */
	private void alertUpdateVersion(final boolean is_finish) {
		new AlertDialog.Builder(mContext)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setTitle("UPDATE")
        .setMessage(is_finish ? 
        		mContext.getString(R.string.desc_for_force_update) :
        			mContext.getString(R.string.desc_for_update))
        .setPositiveButton(mContext.getString(R.string.text_for_update),
                new DialogInterface.OnClickListener() {
                     @Override
                public void onClick(DialogInterface dialog, int which) {
                         Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_VIEW);
                         intent.addCategory(Intent.CATEGORY_BROWSABLE);
                         intent.setData(Uri.parse("market://details?id="+mContext.getPackageName()));
                         startActivity(intent);
                         
                         finish();
                    }
                }
        )
        .setNegativeButton(mContext.getString(R.string.text_for_later),
                new DialogInterface.OnClickListener() {
                     @Override
                public void onClick(DialogInterface dialog, int which) {
                         if(is_finish) finish();
                         else startMainActivity();
                    }
                }
        )
        .show();
	}
	
	/**
	 * OK sends the user back to ActivityFirst and closes the splash.
	 */
	private void alertDeviceFail() {
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mContext.getString(R.string.text_for_account))
				.setMessage(mContext.getString(R.string.desc_for_account_device_fail))
				.setPositiveButton(mContext.getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(mContext, ActivityFirst.class));
								finish();
							}
						}
					)
				.show();
	}

	/**
	 * The main screen receives the chat id and title this screen was started with (empty when
	 * none), so it can open that chat. Finishing keeps Back from returning to the splash.
	 */
	private void startMainActivity() {
		Log.i(TAG, "startMainActivity");
		
		Intent in = getIntent();
		// getExtras returns null when the launching intent carried no extras. The empty Bundle
		// lets the getString defaults below apply.
		Bundle ex = in.getExtras() != null ? in.getExtras() : new Bundle();

		GetUIIntent uiIntent = new GetUIIntent();
		
		Bundle extra = new Bundle();
		extra.putString("cr_chat_id", ex.getString("cr_chat_id", ""));
		extra.putString("title", ex.getString("title", ""));
		
		Intent intentMain = uiIntent.intentMain(mContext, extra);
		startActivity(intentMain);

		finish();
	}
		
	@Override
	protected void onDestroy() {
		if (mIntroHandler != null) {
			// Passing null removes every pending callback and message on this handler, so a
			// delayed launch cannot open a screen after destroy.
			mIntroHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
