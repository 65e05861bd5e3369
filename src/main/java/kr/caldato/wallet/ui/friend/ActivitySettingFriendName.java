/*
 * Lets the user edit one friend's display title and toggle its blocked and favorite flags, then
 * sends the result through LogicIFriendProfileChange. The friend is loaded from the local database
 * by the "fr_mb_id" extra. Each edit sets the shared is_text_changed flag and enables the save
 * button through setPossibleUpload. Saving copies the title into the FriendsDTO and starts the
 * logic object's thread. On success it toasts and closes; on error the screen stays open. onResume
 * clears the flag and disables saving, so nothing counts as changed until the user edits again
 * after a resume.
 */
package kr.caldato.wallet.ui.friend;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.ui.BaseMainActivity;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIFriendProfileChange;

public class ActivitySettingFriendName extends BaseMainActivity {
	protected static final String TAG = "ActivitySettingFriendName";
	private Context mContext;
	private FriendsDTO friend;
	private LogicIFriendProfileChange ologic;
	private TextView edit_title;
	private boolean is_run_changed_anim = false;
	private boolean is_text_changed = false;
	private String fr_mb_id = "";
	private Button saveBtn;
	private InputMethodManager imm;
	private CheckBox check_block;
	private CheckBox check_favorite;

	public ActivitySettingFriendName() {
		super(2, R.layout.activity_friend_change_setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		friend = new FriendsDTO();
		ologic = new LogicIFriendProfileChange(mContext);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras fr_mb_id stays the empty string for the lookup below.
			fr_mb_id = bundle.getString("fr_mb_id");
		}
		FriendsDAO oFriends = new FriendsDAO(mContext);
		try {
			// If the lookup throws, friend stays the empty DTO created above, and the screen shows
			// blank fields instead of closing.
			friend = oFriends.getDBViewByMbId(fr_mb_id);
			Log.i(TAG, "Load:" + friend.get_id());
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
		}
		// The DAO is closed once the row is read; the save goes through the logic object, not this
		// DAO.
		oFriends.close();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		ologic.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {
				Toast.makeText(mContext, "업데이트 되었습니다.", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});

		TextView phonenum = (TextView) findViewById(R.id.frPhoneNum);
		String formattedNumber = PhoneNumberUtils.formatNumber(friend.getFrTelNo());
		phonenum.setText(formattedNumber);

		edit_title = (TextView) findViewById(R.id.title);
		saveBtn = (Button) findViewById(R.id.btn_save_profile);
		saveBtn.setEnabled(false);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless some edit happened since the last reset. The keyboard is
				// hidden right after the thread starts, while the toast and finish come later from
				// the listener.
				if (is_text_changed) {
					friend.setFrTitle(edit_title.getText().toString());
					ologic.setFriend(friend);
					ologic.startThread();
					imm.hideSoftInputFromWindow(edit_title.getWindowToken(), 0);
				}
			}
		});

		TextView nick = (TextView) findViewById(R.id.nick);
		nick.setText(friend.getFrMbNick());
		ImageView profile = (ImageView) findViewById(R.id.profile_image);
		if (friend.getFrProfileUrl() != null && !friend.getFrProfileUrl().equals("")) {
			UrlImageViewHelper.setUrlDrawable(profile, friend.getFrProfileUrl(), null, 86400000L);
		}

		edit_title.setInputType(InputType.TYPE_CLASS_TEXT);
		edit_title.setText(friend.getFrTitle());
		// Each touch puts the cursor at the end of the title. Returning false lets the view's own
		// touch handling run as well.
		edit_title.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				Editable e = (Editable) edit_title.getText();
				Selection.setSelection(e, edit_title.length());
				return false;
			}
		});
		// The watcher is attached after the initial setText, so loading the saved title does not
		// count as an edit.
		edit_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change counts, even one that restores the original title.
				is_text_changed = true;
				setPossibleUpload();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		check_block = (CheckBox) findViewById(R.id.check_block);
		// The flags are the strings "1" and "0". A null is set to "0" so the equals call below
		// cannot throw and the save carries an explicit value.
		if (friend.getBlocked() == null) {
			friend.setBlocked("0");

		}
		check_block.setChecked(friend.getBlocked().equals("1") ? true : false);
		RelativeLayout list_block = (RelativeLayout) findViewById(R.id.list_block);
		list_block.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The box and the DTO flag are flipped together so they stay in step. Toggling
				// also counts as a change for saving.
				if (check_block.isChecked()) {
					check_block.setChecked(false);
					friend.setBlocked("0");
				} else {
					check_block.setChecked(true);
					friend.setBlocked("1");
				}
				is_text_changed = true;
				setPossibleUpload();
				return false;
			}
		});

		check_favorite = (CheckBox) findViewById(R.id.check_favorite);
		// Same null default as the blocked flag, for the same reason.
		if (friend.getFavorite() == null) {
			friend.setFavorite("0");

		}
		check_favorite.setChecked(friend.getFavorite().equals("1") ? true : false);
		RelativeLayout list_favorite = (RelativeLayout) findViewById(R.id.list_favorite);
		list_favorite.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (check_favorite.isChecked()) {
					check_favorite.setChecked(false);
					friend.setFavorite("0");
				} else {
					check_favorite.setChecked(true);
					friend.setFavorite("1");
				}
				is_text_changed = true;
				setPossibleUpload();
				return false;
			}
		});
	}

	@Override
	protected void onResume() {

		// Runs before super.onResume so each resume starts with saving disabled. Edited values
		// stay in the fields and the DTO until the next edit enables saving again.
		setImPossibleUpload();
		super.onResume();
	}

	/**
	 * Switches the button to its save-and-exit label and enables it, unless is_run_changed_anim is
	 * set.
	 */
	private void setPossibleUpload() {
		if (!is_run_changed_anim) {
			saveBtn.setEnabled(true);
			saveBtn.setText(R.string.SaveAndExit);
		}
	}

	/**
	 * Returns to the initial state: no pending change, a disabled button with the plain save
	 * label, and the animation flag cleared.
	 */
	private void setImPossibleUpload() {
		is_text_changed = false;
		saveBtn.setEnabled(false);
		saveBtn.setText(R.string.Save);
		is_run_changed_anim = false;
	}
}
