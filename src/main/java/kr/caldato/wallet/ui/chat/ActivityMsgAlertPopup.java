/*
 * Shows an incoming-message popup that turns the screen on and appears over the lock screen, then
 * closes itself after five minutes unless the user acts first. onCreate wires the buttons and
 * starts the timer. onResume calls viewInit, which fills in the sender and message from the intent
 * and stores title and cr_chat_id for the buttons to use. The read and settings buttons open the
 * main intro screen through GetUIIntent, the close button cancels the notification for this room,
 * and onDestroy stops the timer.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.wallet.R;

import java.util.Timer;
import java.util.TimerTask;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.receiver.DataActionSender;
import kr.caldato.wallet.ui.com.GetUIIntent;

/**
 *  알림 메씨지 팝업 UI Class
 */
public class ActivityMsgAlertPopup extends Activity {
	protected static final String TAG = "MessageAlertPopup";
	
	private Context mContext;
	private DataActionSender oDataActions;
	private GetUIIntent mUIIntent;
	private MemberDAO oMember;
	
	private SharedPreferences prefs;
	private ImageView profile;
	/**
	 * Set by viewInit from from_mb_nick and read by the read button, which can only be tapped
	 * after onResume has filled it.
	 */
	private String title;
    /**
     * Set in viewInit; the close button turns it into a notification id through Utils.ATOI.
     */
    private String cr_chat_id;
    private int activity;
    /**
     * Kept so onDestroy can cancel the pending close task when the popup ends some other way.
     */
    private Timer mTimer;


    /**
     * Activity 실행시 실행되는 초기화 함수
     * @param savedInstanceState        이전에 저장된 Activity 상태값
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_message_popup);
		
		mContext = this;
		oDataActions = new DataActionSender(mContext);
        oMember = new MemberDAO(mContext);
        
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 화면 켜기
											| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // 화면 켜짐 유지
											| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 잠금화면 가리기
							                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // 잠금화면 위에 표시
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        profile = (ImageView) findViewById(R.id.profile);
		
		final Intent i = getIntent();
		final Bundle extras = i.getExtras();
		
		//읽기 버튼
		Button btn_view = (Button) findViewById(R.id.btn_view);
        btn_view.setOnClickListener(new View.OnClickListener() {
      		 
            @Override
            public void onClick(View v) {
           	
            	// 설정된 알림창 매끄럽게 클릭하여 열기.
            	GetUIIntent uiIntent = new GetUIIntent();
            	// With extras, the intent's own bundle is passed on with title replaced by the
            	// sender nick from viewInit; without extras, an empty chat id and title are sent
            	// instead.
            	if(extras != null) {
                    extras.putString("title", title);
                    Intent intentMain = uiIntent.intentMainIntro(mContext, extras);
            		startActivity(intentMain);
            	} else {
            		Bundle ex = new Bundle();
                	ex.putString("cr_chat_id", "");
                	ex.putString("title", "");
                	Intent intentMain = uiIntent.intentMainIntro(mContext, ex);
            		startActivity(intentMain);
            	}
                finish();
            }
        });
        
        //닫기 버튼
        Button btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
   		 
            @Override
            public void onClick(View v) {
         	   NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
               // Cancels the notification whose id is Utils.ATOI of this room's cr_chat_id, so any
               // notification shown under that id is removed before the popup closes.
               notificationManager.cancel(Utils.ATOI(cr_chat_id));
               finish();
            }
        });
        
      //설정 버튼
        TextView setting_alarm = (TextView) findViewById(R.id.setting_alarm);
        setting_alarm.setOnClickListener(new View.OnClickListener() {
   		 
            @Override
            public void onClick(View v) {
            	//notification 설정 창으로 이동
            	GetUIIntent uiIntent = new GetUIIntent();
            	Bundle ex = new Bundle();
            	// Same bundle as the read button's fallback: an empty chat id and title sent to
            	// the main intro screen.
            	ex.putString("cr_chat_id", "");
            	ex.putString("title", "");
                Intent intentMain = uiIntent.intentMainIntro(mContext, ex);
            	startActivity(intentMain);
                finish();
            }
        });
        
        // 자동으로 창은 닫기 위한 TIme millis
        TimerTask closeTask = new TimerTask() {
            @Override
            public void run() {
               // Runs on the Timer's own background thread, so finish is called from there rather
               // than from the UI thread.
               finish();
               Log.i(TAG, "Time pase 5min");
               
            }
        };
         
        mTimer = new Timer();
        // close once after 5 min: 1000 * 60 * 5
        mTimer.schedule(closeTask, 1000*60*5); 
         
    }
	
	
	/**
     * Activity 재실행 시 실행되는 함수
     */
    @Override
    protected void onResume() {
    	// viewInit runs on every resume, so the texts and stored chat id are reread from the
    	// intent each time the popup comes back.
    	this.viewInit();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            // Cancelling discards the scheduled close task, so finish is not called after the
            // activity is destroyed.
            mTimer.cancel();
        }
        super.onDestroy();
    }

	
    /**
     * 뷰 초기화 함수
     */
	private void viewInit() {
		String from   = "";
		String content = "";
		
		final Intent i = getIntent();
		final Bundle extras = i.getExtras();
		
		// 푸시 알림메시지 내용 표시 여부에 따른 팝업 메씨지 처리
        if (prefs.getBoolean("alarm_notification_content", true)) {
        	from   = extras.getString("from_mb_nick");
            content = extras.getString("cl_message");
        } else {
            profile.setImageResource(R.drawable.ic_launcher);
            from   = getString(R.string.app_name);
            content = getString(R.string.desc_for_new_message);
        }
        
        TextView cmfrom = (TextView) findViewById(R.id.nick);
        TextView cmcontent   = (TextView) findViewById(R.id.message);
        cmfrom.setText(from);
        cmcontent.setText(content);
        // title and cr_chat_id come from the extras whichever branch ran, so hiding the content
        // does not change what the buttons open or cancel.
        title   = extras.getString("from_mb_nick");
        cr_chat_id = extras.getString("cr_chat_id");
        activity = extras.getInt("activity", 0);
	}

}
