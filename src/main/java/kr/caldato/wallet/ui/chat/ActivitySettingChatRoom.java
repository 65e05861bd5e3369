package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.MemberDAO;

/** 
 * 대화방 제목 등 대화방 설정 화면
 */
public class ActivitySettingChatRoom extends Activity {
	protected static final String TAG = "ActivitySettingChatRoom";	

	private boolean is_run_changed_anim = false;	
	private boolean is_text_changed = false;

	private InputMethodManager imm;
	private TextView edit_message;//방제목
	private CheckBox check_list_open;
	private String cr_chat_id = ""; 

	private Context context;
	private MemberDAO oMember;
	private ChatRoomsDAO oChatRooms;
	private ChatRoomsDTO chatrooms;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_chatroom);

		edit_message = (TextView) findViewById(R.id.status_message);

		context = this;
		oMember = new MemberDAO(this);
		oMember.getMbPreferences();
		oChatRooms = new ChatRoomsDAO(this);
		chatrooms = new ChatRoomsDTO();		
		Bundle bundle = this.getIntent().getExtras();
		// cr_chat_id stays "" when the intent has no extras.
		if (bundle != null)	cr_chat_id = bundle.getString("cr_chat_id");
		try {
			// A failed lookup is only logged. chatrooms then keeps the DTO created above, and the
			// id check below decides whether the screen closes.
			chatrooms = oChatRooms.getDBViewByChatId(cr_chat_id);
			Log.i(TAG, "Load:"+chatrooms.get_id());
		} catch (Exception e) {
			Log.e(TAG, "e:"+e.getMessage());
		}
		// A null or empty room id, or an empty chat id, shows the no-result toast and closes the
		// screen.
		if (chatrooms.get_id() == null) {
			Toast.makeText(context, getString(R.string.desc_for_noresult_chat),Toast.LENGTH_SHORT).show();
			finish();
		} else if (chatrooms.get_id().equals("") || cr_chat_id.equals("")) {
			Toast.makeText(context, getString(R.string.desc_for_noresult_chat),Toast.LENGTH_SHORT).show();
			finish();
		} 

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		edit_message.setInputType(InputType.TYPE_CLASS_TEXT);
		edit_message.setText(chatrooms.getCrTitle());

		edit_message.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Moves the cursor to the end of the title on every touch. Returning false lets
				// the view handle the touch as usual. The cast expects the view's text to be
				// editable.
				Editable e = (Editable) edit_message.getText();
				Selection.setSelection(e, edit_message.length());
				return false;
			}
		});

		edit_message.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Any edit marks the title as changed.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				is_text_changed = true;
				setPossibleUpload();
			}
		});
	}	

	@Override
	protected void onResume() {
		// Every resume clears both change flags, so edits from before leaving the screen do not
		// count after returning.
		setImPossibleUpload();		
		super.onResume();
	}	


	private void setPossibleUpload() {
	} 
	
	private void setImPossibleUpload() {
		is_text_changed = false;
		is_run_changed_anim = false;
	}  
}
