/*
 * Shows one chat room's messages in a ListView backed by the local chat-log table, and sends text,
 * contact, image, video and long-text messages from it. A send runs through sendMessageToRoom:
 * onPreExecute appends a pending row to oItem and remembers its index, doInBackground stores the
 * row and updates the room record, and onPostExecute hands the row to sendChatText, sendChatImage
 * or sendChatFile. Those replace the row at that index and may start a three-second check that
 * marks a still-pending row as failed. Read acks go through the shared oReadMessageMap: scrolling,
 * resuming and newly loaded rows queue message keys, and checkUnReadMessage drains them to the
 * hosting ActivityChatLogs. The host must implement OnAttachButtonListener, and onCreateView must
 * have run before the public send and refresh methods, since they use the views and list it sets
 * up.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import java.util.ArrayList;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.receiver.DataActionSender;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatFile;
import kr.caldato.wallet.ui.logic.LogicIChatImageUp;
import kr.caldato.wallet.ui.logic.LogicIChatMessage;
import kr.caldato.wallet.ui.logic.LogicIMemberInfo;

/**
 * Fragment for one room, whose room id comes from the "cr_chat_id" argument; without that
 * argument, getCrChatId and onCreateView cannot look up the room.
 */
public class FragmentChatLogs extends Fragment {
	private final static String TAG = "FragmentChatLogs";
	/**
	 * Bundle key under which onSaveInstanceState stores the first visible list position;
	 * onCreateView reads it back on recreation.
	 */
	private static String PROP_ITEM_POS = "item_pos";
	private Context mContext;
	private View view, footerInputbox;
	private LinearLayout headerSpam, chatEmoticonLayout;
	private ListView lv;
	private TextView bottom_new_message;
	private EditText editMessage;
	private Button btnSend;
	private ImageButton btnAttach;
	private MemberDAO oMember;

	/**
	 * Rows shown by the adapter. sendMessageToRoom and addListLastRows append to it, and
	 * adapterLoader swaps in a freshly loaded list. The send helpers treat their send_item_pos as
	 * an index into it.
	 */
	private ArrayList<ChatLogsDTO> oItem;

	private AdapterChatLogs mCustomAdapter = null;
	/**
	 * tmpEditMessage and send_type carry the text and kind of the next send, and a
	 * sendMessageToRoom constructor copies them, so they must be set before that task is created.
	 */
	private String tmpEditMessage, send_type, emoticonTagText;

	private InputMethodManager imm;
	private Activity acChatLog;

	/**
	 * Attachment paths for the next send; onPreExecute copies whichever is non-null into the row's
	 * attachment URL, and changeSendListView resets both to null after each send.
	 */
	private String mFileUriStr;
	private String mImageCaptureUriStr;

	/**
	 * Set in onAttach and cleared in onDetach; when an image finishes loading it refreshes the
	 * adapter and jumps to the last row. Being static, the most recent attach replaces it.
	 */
	public static UrlImageViewCallback mImageLoadedCallback;
	/**
	 * True while adapterLoader's reload is in flight, so refleshListView does not start another;
	 * being static, it is shared by all instances.
	 */
	private static boolean isRefleshListView = false;
	/**
	 * True while checkUnReadMessage's drain task runs; being static, it blocks a second drain from
	 * any instance.
	 */
	private static boolean isRunningReadCheckLogic = false;

	/**
	 * Scroll state of the list, captured on every scroll and before a reload, and restored by
	 * adapterLoader after it swaps adapters.
	 */
	private Parcelable listViewState;
	/**
	 * Index just past the last visible row while scrolling (first 10 with 5 visible gives 15), or
	 * the last index after a load or jump. addListLastRows compares it with count - 1 to decide on
	 * the new-message banner.
	 */
	private int current_pos = 0;
	private boolean is_add_spam_friend = false;
	/**
	 * -1 until the first scroll-state change, then the latest scroll state. While it is -1, the
	 * banner logic in onScroll and addListLastRows treats the user as not having scrolled.
	 */
	private int scrolling = -1;

	/**
	 * Queue of message keys waiting to be reported as read.
	 */
	private ReadMessageMap oReadMessageMap;

	/**
	 * Scans rows from index 0 to two past the last visible one and queues the keys of incoming
	 * messages that still have an unread count above 0. If any were queued, it starts a drain. For
	 * example, with row 7 as the last visible row, rows 0 to 9 are checked.
	 */
	Runnable mCheckUnReadRunnable = new Runnable() {
		public void run() {
			int changecount = 0;
			int first = 0;
			int last = lv.getLastVisiblePosition();

			// Before the list has laid out any rows, getLastVisiblePosition gives -1, so the scan
			// falls back to the adapter's last index.
			if (last == -1 && mCustomAdapter != null)
				last = mCustomAdapter.getCount() - 1;

			Log.i(TAG, "checkUnReadMessage:" + first + ",last:" + last);

			for (int i = first; i <= last + 2; i++) {
				if (first > 0)
					first--;

				// Indexes past the end of oItem, which the +2 overshoot can reach, throw here and
				// are swallowed, so the scan simply stops yielding rows.
				try {
					if (oItem.get(i) != null) {
						if (oItem.get(i).getClUnread() != null) {
							if (!oItem.get(i).getClIsMy().equals("1") && Utils.ATOI(oItem.get(i).getClUnread()) > 0) {
								//ACK
								oReadMessageMap.setUnreadMsgKey(oItem.get(i).getClMessageKey());
								changecount++;
							}
						}
					}
				} catch (Exception e) {
				}
			}
			// The drain only runs when this scan queued at least one key.
			if (changecount > 0) {
				checkUnReadMessage();
			}
		}
	};

	/*
	 * <onAttach()> Any activity used for embedding this fragment should
	 * implement this interface
	 */
	OnAttachButtonListener mCallback;

	/**
	 * Callbacks into the hosting activity; onAttach casts the activity to this type and fails if
	 * it does not implement it.
	 */
	public interface OnAttachButtonListener {
		public void onClickBtnAttach();

		public void onClickBtnTransactions();

		public void onClickBtnFund();

		public void onClickBtnExit();

		public void onClickBtnSpam();

		public void onClickBtnPay();

		public void onClickBtnWithdraw();

		public void onBlocked();

		/**
		 * Marks whether an attachment is being prepared. onResume skips the incremental load while
		 * it is true, and changeSendListView sets it back to false after each send.
		 */
		public void setPrepareAttachSending(boolean isprepare);

		public boolean isPrepareAttachSending();
	}

	/*
	 * <newInstance()> Create an new FragmentChatLogs
	 */
	public static FragmentChatLogs newInstance() {
		FragmentChatLogs f = new FragmentChatLogs();
		return f;
	}

	/**
	 * <newInstance()> Create an new FragmentChatLogs
	 *
	 * @param cr_chat_id Param of FragmentChatLogs
	 * @Description Initialize cr_chat_id
	 */
	public static FragmentChatLogs newInstance(String cr_chat_id) {
		FragmentChatLogs f = new FragmentChatLogs();
		Bundle args = new Bundle();
		// Read back by getCrChatId, which every DB lookup in this class uses to choose the room.
		args.putString("cr_chat_id", cr_chat_id);
		f.setArguments(args);
		return f;
	}

	/**
	 * <newInstance()> Create an new FragmentChatLogs
	 *
	 * @param cr_chat_id The chatroom id
	 * @param start_msg If start_msg exists, it will send this message immediately.
	 * @Description Initialize cr_chat_id & start_msg
	 */
	public static FragmentChatLogs newInstance(String cr_chat_id, String start_msg) {
		FragmentChatLogs f = new FragmentChatLogs();
		Bundle args = new Bundle();
		args.putString("cr_chat_id", cr_chat_id);
		// onCreateView sends this text as a TEXT message right after the list loads, unless it is
		// null or empty.
		args.putString("start_msg", start_msg);
		f.setArguments(args);
		return f;
	}

	/**
	 * <getCrChatId()>
	 *
	 * @return cr_chat_id
	 */
	public String getCrChatId() {
		return getArguments().getString("cr_chat_id");
	}

	/**
	 * <sendingCancel> 
	 * @Description Cancel sending message
	 */
	public void sendingCancel() {
		new sendMessageToRoom().cancel(true);
	}

	/**
	 * <hideSoftInputFromWindow> 
	 * @Description Hides the soft keyboard of the message input.
	 */
	public void hideSoftInputFromWindow() {
		// Needs onCreateView to have run, since imm and editMessage are set there.
		imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
	}

	/**
	 * <sendImageToRoom> 
	 * @param image_uri Image Uri of camera
	 * @Description This event will start after the camera captures image and this will create the upload message as image.
	 */
	public void sendImageToRoom(String image_uri) {
		Log.i(TAG, "sendImageToRoom Called From Activity");
		// The row's text becomes the localized image title, the capture path goes to
		// mImageCaptureUriStr for onPreExecute to copy, and onPostExecute routes IMAGE rows to
		// sendChatImage for upload.
		tmpEditMessage = getString(R.string.title_for_image);
		editMessage.setText("");
		send_type = "IMAGE";
		mImageCaptureUriStr = image_uri;
		new sendMessageToRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * <sendFileToRoom> 
	 * @param uploadimg_str Loaded Uri of external libraries
	 * @Description This event will start after the external libraries loaded and this will create the upload message as video.
	 */
	public void sendFileToRoom(String uploadimg_str) {
		Log.i(TAG, "sendFileToRoom Called From Activity");
		// VIDEO rows carry mFileUriStr as their attachment and are uploaded through sendChatFile.
		tmpEditMessage = getString(R.string.title_for_video);
		editMessage.setText("");
		send_type = "VIDEO";
		mFileUriStr = uploadimg_str;
		new sendMessageToRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * <sendContactToRoom> 
	 * @param msg Text message of external contact sending
	 * @Description This event will start after the contact's string transfer to here.
	 */
	public void sendContactToRoom(String msg) {
		Log.i(TAG, "sendContactToRoom Called From Activity");
		// The contact text goes straight into the task through the String constructor, so
		// tmpEditMessage is set but not used by this send. CONTACT rows are sent in
		// doInBackground, as TEXT rows are.
		tmpEditMessage = getString(R.string.title_for_image);
		editMessage.setText("");
		send_type = "CONTACT";
		new sendMessageToRoom(msg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * <onAttach()>
	 * @Description This overrided event will start when this Fragment attaches to activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast fails with ClassCastException for a host that does not implement
		// OnAttachButtonListener; it is rethrown with a clearer message.
		try {
			mCallback = (OnAttachButtonListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAttachListener");
		}

		// 이미지 다운로드 완료 이벤트 등록
		mImageLoadedCallback = new UrlImageViewCallback() {
			public void onLoaded(ImageView imageView, Bitmap loadedDrawable, String url, boolean loadedFromCache) {
				if (mCustomAdapter != null) {
					mCustomAdapter.notifyDataSetChanged();
				}
				if (lv != null) {
					lv.setSelection(mCustomAdapter.getCount() - 1);
				}
				Log.i(TAG, "called mImageLoadedCallback");
			}
		};
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the static callback so it no longer refers to a detached fragment's views.
		mImageLoadedCallback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// With no container the method returns before any setup, so lv, editMessage and the other
		// view fields stay null.
		if (container == null) {
			return null;
		}

		mContext = inflater.getContext();
		acChatLog = getActivity();
		// Creates the member DAO and loads the stored member preferences.
		oMember = new MemberDAO(mContext);
		oMember.getMbPreferences();

		// Each new view starts with an empty read-ack queue.
		oReadMessageMap = new ReadMessageMap();

		Log.i(TAG, "room_id:" + getArguments().getString("cr_chat_id"));
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_chat_logs, null);

		lv = (ListView) view.findViewById(R.id.list);
		//아래로 보내는 신규메세지 표시
		bottom_new_message = (TextView) view.findViewById(R.id.bottom_new_message);
		bottom_new_message.setVisibility(View.GONE);

		// The input row is inflated on its own and appended to chatroot; the findViewById calls
		// below find editMessage and the buttons through view only because this addView runs
		// first.
		footerInputbox = LayoutInflater.from(mContext).inflate(R.layout.element_chatlog_input, null);
		((LinearLayout) view.findViewById(R.id.chatroot)).addView(footerInputbox);

		editMessage = (EditText) view.findViewById(R.id.editMessage);
		btnSend = (Button) view.findViewById(R.id.btnSend);
		btnAttach = (ImageButton) view.findViewById(R.id.imageButtonAtt);
		chatEmoticonLayout = (LinearLayout) view.findViewById(R.id.chatEmoticon);

		//신규메세지 아래방향 이동 이벤트
		bottom_new_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the newest row and clears the new-message banner.
				current_pos = mCustomAdapter.getCount() - 1;
				lv.setSelection(current_pos);
				//신규메세지수 alram표시 해제
				bottom_new_message.setVisibility(View.GONE);

				Handler mSendingHandler = new Handler();
				// The one-second delay lets the list settle at the bottom before the visible rows
				// are scanned for unread messages.
				mSendingHandler.postDelayed(mCheckUnReadRunnable, 1000);
			}
		});
		// Removes item dividers and replaces the row selector with a blank drawable.
		lv.setDividerHeight(0);    // 아이템 구분선 없애기
		lv.setSelector(R.drawable.blank);

		// Restores the saved first visible position; addListView, called later in this method,
		// then selects the last row.
		if (savedInstanceState != null) {
			lv.setSelection(savedInstanceState.getInt(PROP_ITEM_POS, 0));
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> items, View v, int position, long arg3) {

				imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
				if (acChatLog instanceof ActivityChatLogs) {
					((ActivityChatLogs) acChatLog).hideAttachFragment();
				}
			}

		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Records the scroll state for the banner logic; acks are drained when scrolling
				// stops or the user is touch-scrolling, but not during a fling.
				scrolling = scrollState;
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					checkUnReadMessage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 20 with 6 visible and 26 total means the bottom is on
				// screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				// The banner is hidden only once the bottom is reached after at least one
				// scroll-state change.
				if (lastInScreen == totalItemCount && scrolling != -1) {
					bottom_new_message.setVisibility(View.GONE);
				}

				current_pos = lastInScreen;
				listViewState = lv.onSaveInstanceState();
			}
		});

		// 메시지 입력창 설정 영역
		imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
		// Input type 0 keeps the soft keyboard from opening; the touch listener below switches the
		// box to multi-line text input when it is touched.
		editMessage.setInputType(0);
		editMessage.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Touching the box scrolls to the newest row, switches to wrapping multi-line
				// input of at most four lines, shows the keyboard and hides the emoticon panel.
				lv.setSelection(mCustomAdapter.getCount() - 1);
				editMessage.setHorizontallyScrolling(false);
				editMessage.setEllipsize(null);
				editMessage.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				editMessage.setMaxLines(4);
				imm.showSoftInput(editMessage, 0);
				chatEmoticonLayout.setVisibility(View.GONE);
				// Returning false lets the EditText still handle the touch itself, such as placing
				// the cursor.
				return false;
			}
		});

		// Deleting next to an emoticon image removes the whole emoticon span
		editMessage.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int startIndex, int count, int after) {
			}

			// Only a collapsed cursor counts: if an ImageSpan covers the cursor position, its
			// whole text range is deleted and the span removed, so one delete removes a whole
			// emoticon.
			public void onTextChanged(CharSequence s, int startIndex, int before, int count) {
				Editable buffer = editMessage.getText();
				int start = Selection.getSelectionStart(buffer);
				int end = Selection.getSelectionEnd(buffer);
				if (start == end) {
					ImageSpan[] link = buffer.getSpans(start, end, ImageSpan.class);
					if (link.length > 0) {
						buffer.replace(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), "");
						buffer.removeSpan(link[0]);
					}
				}
			}

			public void afterTextChanged(Editable editable) {
				// Turns emoticon tags in the edited text into image spans after every change.
				ChatEmoticon.emotifySpannable(mContext, editable);
			}
		});

		// 이모티콘 기능 제작
		final ImageView btnEmoticon = (ImageView) view.findViewById(R.id.ImageEmoticon);
		// Opening the emoticon panel hides the keyboard, sets input type 0 so it stays closed, and
		// wires the emoticon views to insert tags.
		btnEmoticon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
				editMessage.setInputType(0);
				chatEmoticonLayout.setVisibility(View.VISIBLE);
				emoticonClickEvent();
			}
		});

		// 메시지 전송 버튼 이벤트
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty input sends nothing. The text is copied into tmpEditMessage before the box
				// is cleared, because the task's constructor reads that field.
				if (editMessage.getText().length() > 0) {
					tmpEditMessage = editMessage.getText().toString();
					editMessage.setText("");
					send_type = "TEXT";
					new sendMessageToRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});

		// Queues ten TEXT sends, "Msg 0" to "Msg 9". Each task copies tmpEditMessage when it is
		// constructed, so each one gets its own text.
		Button btnDebug = (Button) view.findViewById(R.id.btnDebug);
		btnDebug.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (int k = 0; k < 10; k++) {
					tmpEditMessage = "Msg " + k;
					editMessage.setText("");
					send_type = "TEXT";
					new sendMessageToRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});

		// The list has to be loaded first, because sendMessageToRoom appends to oItem and selects
		// rows in lv.
		addListView();
		String start_msg = getArguments().getString("start_msg");

		// A non-empty start message is sent once, as TEXT, through the same task the send button
		// uses.
		if (start_msg != null && !start_msg.equals("")) {
			tmpEditMessage = start_msg;
			send_type = "TEXT";
			new sendMessageToRoom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		return view;
	}

	/*
	 * <emoticonClickEvent> 
	 * @Description This event start after the emoticons click.
	 */
	private void emoticonClickEvent() {
		// One shared listener maps each of the twenty emoticon views to its bracketed tag, which
		// is inserted into the message text.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.emo01:
					changeEmoticonToText("[em_anger]");
					break;
				case R.id.emo02:
					changeEmoticonToText("[em_burn]");
					break;
				case R.id.emo03:
					changeEmoticonToText("[em_confused]");
					break;
				case R.id.emo04:
					changeEmoticonToText("[em_cool]");
					break;
				case R.id.emo05:
					changeEmoticonToText("[em_cry]");
					break;
				case R.id.emo06:
					changeEmoticonToText("[em_fire]");
					break;
				case R.id.emo07:
					changeEmoticonToText("[em_grimace]");
					break;
				case R.id.emo08:
					changeEmoticonToText("[em_love]");
					break;
				case R.id.emo09:
					changeEmoticonToText("[em_miao]");
					break;
				case R.id.emo10:
					changeEmoticonToText("[em_prettiness]");
					break;
				case R.id.emo11:
					changeEmoticonToText("[em_question]");
					break;
				case R.id.emo12:
					changeEmoticonToText("[em_shout]");
					break;
				case R.id.emo13:
					changeEmoticonToText("[em_slobber]");
					break;
				case R.id.emo14:
					changeEmoticonToText("[em_smile]");
					break;
				case R.id.emo15:
					changeEmoticonToText("[em_spook]");
					break;
				case R.id.emo16:
					changeEmoticonToText("[em_startle]");
					break;
				case R.id.emo17:
					changeEmoticonToText("[em_surprise]");
					break;
				case R.id.emo18:
					changeEmoticonToText("[em_sweat]");
					break;
				case R.id.emo19:
					changeEmoticonToText("[em_thirst]");
					break;
				case R.id.emo20:
					changeEmoticonToText("[em_vomit]");
					break;
				}
			}
		};
		// The listener is reattached every time the emoticon button is pressed, replacing the
		// previous one on each view.
		ImageView emo01 = (ImageView) view.findViewById(R.id.emo01);
		emo01.setOnClickListener(click);
		ImageView emo02 = (ImageView) view.findViewById(R.id.emo02);
		emo02.setOnClickListener(click);
		ImageView emo03 = (ImageView) view.findViewById(R.id.emo03);
		emo03.setOnClickListener(click);
		ImageView emo04 = (ImageView) view.findViewById(R.id.emo04);
		emo04.setOnClickListener(click);
		ImageView emo05 = (ImageView) view.findViewById(R.id.emo05);
		emo05.setOnClickListener(click);
		ImageView emo06 = (ImageView) view.findViewById(R.id.emo06);
		emo06.setOnClickListener(click);
		ImageView emo07 = (ImageView) view.findViewById(R.id.emo07);
		emo07.setOnClickListener(click);
		ImageView emo08 = (ImageView) view.findViewById(R.id.emo08);
		emo08.setOnClickListener(click);
		ImageView emo09 = (ImageView) view.findViewById(R.id.emo09);
		emo09.setOnClickListener(click);
		ImageView emo10 = (ImageView) view.findViewById(R.id.emo10);
		emo10.setOnClickListener(click);
		ImageView emo11 = (ImageView) view.findViewById(R.id.emo11);
		emo11.setOnClickListener(click);
		ImageView emo12 = (ImageView) view.findViewById(R.id.emo12);
		emo12.setOnClickListener(click);
		ImageView emo13 = (ImageView) view.findViewById(R.id.emo13);
		emo13.setOnClickListener(click);
		ImageView emo14 = (ImageView) view.findViewById(R.id.emo14);
		emo14.setOnClickListener(click);
		ImageView emo15 = (ImageView) view.findViewById(R.id.emo15);
		emo15.setOnClickListener(click);
		ImageView emo16 = (ImageView) view.findViewById(R.id.emo16);
		emo16.setOnClickListener(click);
		ImageView emo17 = (ImageView) view.findViewById(R.id.emo17);
		emo17.setOnClickListener(click);
		ImageView emo18 = (ImageView) view.findViewById(R.id.emo18);
		emo18.setOnClickListener(click);
		ImageView emo19 = (ImageView) view.findViewById(R.id.emo19);
		emo19.setOnClickListener(click);
		ImageView emo20 = (ImageView) view.findViewById(R.id.emo20);
		emo20.setOnClickListener(click);
	}

	/**
	 * Records the tag in emoticonTagText and puts it in place of the current selection, or at the
	 * cursor when nothing is selected.
	 */
	private void changeEmoticonToText(String textToInsert) {
		emoticonTagText = textToInsert;
		int selectionStart = editMessage.getSelectionStart();
		int selectionEnd = editMessage.getSelectionEnd();

		// min and max handle selections made backwards: a selection from 8 back to 3 replaces
		// characters 3 to 8.
		editMessage.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
				textToInsert, 0, textToInsert.length());

	}

	/*
	 * <setEditInputStatus> 
	 * @param msg Label message
	 * @param enabled Status work
	 * @Description Activate the label, set the enabled status
	 */
	public void setEditInputStatus(String msg, final boolean enabled) {
		// A null msg keeps the current hint. The attach listener is rebuilt on each call and
		// captures enabled, so a click while disabled does nothing.
		if (msg != null)
			editMessage.setHint(msg);
		editMessage.setEnabled(enabled);
		btnSend.setEnabled(enabled);
		btnAttach.setEnabled(enabled);

		btnAttach.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (enabled) {
					mCallback.onClickBtnAttach();
				}
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Input type 0 leaves the box without keyboard input after a configuration change until
		// the next touch sets multi-line input again.
		editMessage.setInputType(0);

		super.onConfigurationChanged(newConfig);
	}

	/*
	 * <addListView> 
	 * @Description Make the room header in case that it is 1:1 room (Block or spam operation), then load the chat logs into the list.
	 */
	private void addListView() {
		// Checks the room record first. The room DAO is closed in finally whether or not the
		// lookup throws, and a failure only skips the header and footer handling.
		ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
		try {

			ChatRoomsDTO cr = oChatRoom.getDBViewByChatId(getCrChatId());
			//1:1 일 경우
			if (Utils.ATOI(cr.getCrMemberCnt()) == 1) {
				FriendsDAO oFriends = new FriendsDAO(mContext);
				// 친구목록에 없을 경우 Block 배너 표시
				if (!oFriends.isFriendByMbId(cr.getCrMemberIds())) {
					addHeaderNotFriend(cr);
				}
				oFriends.close();
			} else if (Utils.ATOI(cr.getCrMemberCnt()) == 0) { //혼자 있는 경우 하단 입력장 없앰...
				((LinearLayout) footerInputbox.findViewById(R.id.chatbottom)).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
		} finally {
			oChatRoom.close();
		}

		// Loads all logs for the room on the calling thread and binds a new adapter over oItem, so
		// the list and oItem share the same rows from here on.
		ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
		oItem = oChatLogs.getDBList(getCrChatId());
		mCustomAdapter = new AdapterChatLogs(mContext, R.layout.fragment_blank, oItem);
		oChatLogs.close();
		lv.setAdapter(mCustomAdapter);

		// For an empty room this index is -1; the guarded call below selects the last row only
		// when rows exist.
		current_pos = mCustomAdapter.getCount() - 1;
		lv.setSelection(current_pos);

		if (lv != null && mCustomAdapter.getCount() > 0) {
			lv.setSelection(mCustomAdapter.getCount() - 1);
		}
	}

	/*
	 * <addHeaderNotFriend> 
	 * @param cr ChatRoomsDTO data
	 * @Description If user is not friend, the user can move to friends.
	 */
	private void addHeaderNotFriend(final ChatRoomsDTO cr) {
		// Builds the not-a-friend banner. Its add and block buttons share one LogicIMemberInfo
		// that fetches the other member's profile.
		headerSpam = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.header_chatlog_alert, null);
		final Button btn_addfriend = (Button) headerSpam.findViewById(R.id.btn_addfriend);
		final Button btn_block = (Button) headerSpam.findViewById(R.id.btn_block);
		Button button = (Button) headerSpam.findViewById(R.id.btn_spam);

		final LogicIMemberInfo oLogic = new LogicIMemberInfo(mContext);
		// In a one-to-one room the member id field holds the other member's id, which the profile
		// fetch and the saved friend row use.
		oLogic.setFriendUid(cr.getCrMemberIds());

		// Adding a friend disables the button while the profile is fetched; on success the profile
		// is saved as an unblocked friend in the background and the banner is removed.
		btn_addfriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_addfriend.setEnabled(false);
				btn_addfriend.setText(R.string.text_for_friend_adding);
				// The result listener is replaced on every click, and the add and block buttons
				// share oLogic, so the button clicked last receives the result.
				oLogic.setOnListener(new BaseLogic.OnResultListener() {
					public void onErrorMessage(int code, String msg) {
						Toast.makeText(mContext, "친구정보를 가져오는데 실패하였습니다.\n친구 동기화를 시작하였습니다.", Toast.LENGTH_SHORT).show();
						// On a failed fetch a phonebook friend sync is started with -1 and the
						// button is re-enabled so the user can retry.
						CtrlPhonebookFriends ctl = new CtrlPhonebookFriends(mContext);
						ctl.startController(-1);
						btn_addfriend.setEnabled(true);
						btn_addfriend.setText(R.string.text_for_friend_add);
					}

					public void onSuccessMessage(int code, String msg) {
						// The friend row is built from the fetched profile and written off the
						// main thread; the banner is removed only in onPostExecute, once the
						// insert has returned.
						AsyncTask<Integer , Void, Message> task = new AsyncTask<Integer, Void, Message>() {
							@Override
							protected void onPreExecute() {
							}

							@Override
							protected Message doInBackground(Integer... integers) {
								Message msg = Message.obtain();

								FriendsDAO oFriends = new FriendsDAO(mContext);
								FriendsDTO dto = new FriendsDTO();
								dto.setFrDeId(cr.getCrMemberIds());
								dto.setFrTelNo(oLogic.getTelnum());
								dto.setFrMbId(cr.getCrMemberIds());
								dto.setFrMbNick(oLogic.getUsername());
								dto.setFrTitle("");
								dto.setFrProfileUrl(oLogic.getThumbnailfile());
								dto.setFrProfileFullUrl(oLogic.getPhotofile());
								dto.setFrStatusMessage(oLogic.getContent());
								dto.setFrRegDt(TimeUtil.getNowMil());
								dto.setCrChatId("");
								// Blocked "0" stores the member as an ordinary friend; the block
								// path writes the same row with "1".
								dto.setBlocked("0");
								dto.setFavorite("0");
								dto.setCateSec("");
								dto.setDelKey("");
								dto.setEtc1("");
								dto.setEtc2("");
								dto.setEtc3("");
								dto.setEtc4("");
								dto.setEtc5("");

								oFriends.setDBInsertCheckSaved(dto);
								oFriends.close();

								return msg;
							}

							@Override
							protected void onPostExecute(Message msg) {
								// Dropping the header shifts list positions, which
								// onContextItemSelected handles by subtracting
								// getHeaderViewsCount.
								lv.removeHeaderView(headerSpam);
								Toast.makeText(mContext, "친구로 등록하였습니다.", Toast.LENGTH_SHORT).show();
							}
						};
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				oLogic.startThread();
			}
		});
		// Blocking stores the member as a friend row with Blocked "1", removes the banner and
		// tells the host through onBlocked.
		btn_block.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_block.setEnabled(false);
				oLogic.setOnListener(new BaseLogic.OnResultListener() {
					public void onErrorMessage(int code, String msg) {
						Toast.makeText(mContext, "친구정보를 가져오는데 실패하였습니다.\n친구 동기화를 시작하였습니다.", Toast.LENGTH_SHORT).show();
						btn_block.setEnabled(true);
					}

					public void onSuccessMessage(int code, String msg) {
						AsyncTask<Integer , Void, Message> task = new AsyncTask<Integer, Void, Message>() {
							@Override
							protected void onPreExecute() {
							}

							@Override
							protected Message doInBackground(Integer... integers) {
								Message msg = Message.obtain();

								FriendsDAO oFriends = new FriendsDAO(mContext);
								FriendsDTO dto = new FriendsDTO();
								dto.setFrDeId(cr.getCrMemberIds());
								dto.setFrTelNo(oLogic.getTelnum());
								dto.setFrMbId(cr.getCrMemberIds());
								dto.setFrMbNick(oLogic.getUsername());
								dto.setFrTitle("");
								dto.setFrProfileUrl(oLogic.getThumbnailfile());
								dto.setFrProfileFullUrl(oLogic.getPhotofile());
								dto.setFrStatusMessage(oLogic.getContent());
								dto.setFrRegDt(TimeUtil.getNowMil());
								dto.setCrChatId("");
								dto.setBlocked("1");
								dto.setFavorite("0");
								dto.setCateSec("");
								dto.setDelKey("");
								dto.setEtc1("");
								dto.setEtc2("");
								dto.setEtc3("");
								dto.setEtc4("");
								dto.setEtc5("");

								oFriends.setDBInsertCheckSaved(dto);
								oFriends.close();

								return msg;
							}

							@Override
							protected void onPostExecute(Message msg) {
								lv.removeHeaderView(headerSpam);
								mCallback.onBlocked();
							}
						};
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				oLogic.startThread();
			}
		});
		// The header is added during addListView, before setAdapter is called.
		lv.addHeaderView(headerSpam);
	}

	/*
	 * <refleshListView> 
	 * @Description Start adapterLoader if it is not running
	 */
	public void refleshListView() {
		// Skips the reload while one is already flagged as running.
		if (!isRefleshListView)
			adapterLoader();
	}

	/*
	 * <adapterLoader> 
	 * @Description Load data from the DB and connect to the Adapter.
	 */
	private void adapterLoader() {

		// Reloads every log for the room in the background, then swaps in a new list and adapter
		// on the main thread and restores the scroll position.
		AsyncTask<Integer, Void, Integer> reflesh = new AsyncTask<Integer, Void, Integer>() {
			private ArrayList<ChatLogsDTO> loadedItems;

			@Override
			protected void onPreExecute() {
				// The scroll state is captured before the adapter is replaced, since setAdapter
				// resets the list's position.
				listViewState = lv.onSaveInstanceState();
				isRefleshListView = true;
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				int rescode = 0;

				ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
				loadedItems = oChatLogs.getDBList(getCrChatId());

				oChatLogs.close();

				return rescode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// oItem now points at the freshly loaded list; the previous list is no longer
				// shown.
				oItem = loadedItems;
				mCustomAdapter = new AdapterChatLogs(mContext, R.layout.fragment_blank, oItem);
				lv.setAdapter(mCustomAdapter);
				// Puts the list back at the position captured in onPreExecute.
				lv.onRestoreInstanceState(listViewState);
				if (mCustomAdapter != null) {
					mCustomAdapter.notifyDataSetChanged();
				}
				isRefleshListView = false;
			}
		};

		reflesh.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/*
	 * <addListLastRows> 
	 * @Description Add only the updated rows
	 */
	public void addListLastRows() {
		// Loads only the rows newer than the last row in oItem, marks incoming unread ones as
		// read, appends them, and decides whether to show the new-message banner.
		AsyncTask<Integer, Void, ArrayList<ChatLogsDTO>> addl =
				new AsyncTask<Integer, Void, ArrayList<ChatLogsDTO>>() {
					@Override
					protected void onPreExecute() {
					}

					@Override
					protected ArrayList<ChatLogsDTO> doInBackground(Integer... params) {

						ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
						ArrayList<ChatLogsDTO> lastItems = new ArrayList<ChatLogsDTO>();

						try {
							// With an empty list the query starts after id "0", which loads all
							// rows.
							int lastest_pos = oItem.size() - 1;
							String lastest_log_id = "0";

							if (oItem.size() > 0) {
								lastest_log_id = oItem.get(lastest_pos).get_id();
							}
							lastItems = oChatLogs.getDBListByLastViewId( getCrChatId(), lastest_log_id );

							int addcount = lastItems.size();
							// Each incoming row with unread above 0 has its key queued for an ack,
							// and its local unread count lowered by one, so "3" becomes "2".
							for (int m = 0; m < addcount; m++) {
								if (lastItems.get(m).getClUnread() != null) {
									int unread = Utils.ATOI(lastItems.get(m).getClUnread());
									if (unread > 0 && !lastItems.get(m).getClIsMy().equals("1")) {
										oReadMessageMap.setUnreadMsgKey(lastItems.get(m).getClMessageKey());
										lastItems.get(m).setClUnread("" + (unread - 1));
									}
								}
							} //loop for end

							checkUnReadMessage();
						} catch (Exception e) {
							Log.e(TAG, "addListLastRows e:" + e.toString());
						}
						oChatLogs.close();

						return lastItems;
					}

					@Override
					protected void onPostExecute(ArrayList<ChatLogsDTO> lastItems) {
						super.onPostExecute(lastItems);
						// Selected when nothing new arrived; otherwise it is replaced by the new
						// last index.
						int lastest_pos = 1000000;
						if (lastItems.size() > 0) {
							oItem.addAll(lastItems);
							lastest_pos = oItem.size() - 1;
							// The banner is shown only when the user has scrolled and current_pos
							// is not the last index. For example, with 50 rows and current_pos 40,
							// new rows show the banner.
							if (current_pos != mCustomAdapter.getCount() - 1 && scrolling != -1)
								bottom_new_message.setVisibility(View.VISIBLE);
							else
								bottom_new_message.setVisibility(View.GONE);
							if (mCustomAdapter != null) {
								mCustomAdapter.notifyDataSetChanged();
							}
							Log.i(TAG, "current_pos:" + current_pos + " ,mcount:" + mCustomAdapter.getCount());
						}

						// Jumps to the newest row whether or not the banner is shown.
						lv.setSelection(lastest_pos);

					}
				};
		addl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * <checkUnReadMessage> 
	 * @Description Sends the queued read acks to the server
	 */
	private void checkUnReadMessage() {
		// Drains the ack queue on a worker thread, popping keys in batches and passing each batch
		// to ActivityChatLogs.sendMessageReadCompletArray for this room.
		AsyncTask<Integer, Void, Integer> readcheck =
				new AsyncTask<Integer, Void, Integer>() {

					@Override
					protected void onPreExecute() {
						isRunningReadCheckLogic = true;
					}

					@Override
					protected Integer doInBackground(Integer... params) {
						// The count before draining decides whether onPostExecute refreshes the
						// adapter; a drain that found nothing leaves the list untouched.
						int changeCount = oReadMessageMap.getCount();
						while (oReadMessageMap.getCount() > 0) {
							if (acChatLog instanceof ActivityChatLogs) {
								ArrayList<String> poparr = new ArrayList<String>();
								for (int k = 0; k <= oReadMessageMap.getCount(); k++) {
									poparr.add(oReadMessageMap.getPopItem());
								}
								// The joined keys are used only for the log line; the activity
								// receives the list itself.
								String joinedkey = TextUtils.join(",", poparr);
								Log.i(TAG, "프래그먼트에서 Q수(" + poparr.size() + ") 읽지않은 메시지키:" + new String(joinedkey));

								((ActivityChatLogs) acChatLog).sendMessageReadCompletArray(getCrChatId(), poparr);
								poparr.clear();
							}
						}
						return changeCount;
					}

					@Override
					protected void onPostExecute(Integer changeCount) {
						super.onPostExecute(changeCount);
						if (mCustomAdapter != null && changeCount > 0) {
							mCustomAdapter.notifyDataSetChanged();
						}
						isRunningReadCheckLogic = false;
					}
				};

		// A call made while a drain is flagged as running starts nothing; keys queued meanwhile
		// are picked up by the running loop, which checks the queue count again.
		if (!isRunningReadCheckLogic) {
			readcheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/*
	 * <onSaveInstanceState> 
	 * @Description Save listView position.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Saves the first visible position, or 0 before the list exists, for onCreateView to
		// restore.
		int first_pos = 0;

		if (lv != null) {
			first_pos = lv.getFirstVisiblePosition();
		}
		outState.putInt(PROP_ITEM_POS, first_pos);
		super.onSaveInstanceState(outState);

	}

	/*
	 * <onResume> 
	 * @Description Override onResume() event.
	 */
	@Override
	public void onResume() {
		// Re-enables the input, loads rows added while away unless an attachment is being
		// prepared, drains pending acks, and rescans the visible rows 300 ms later.
		super.onResume();
		setEditInputStatus(null, true);
		Log.i(TAG, "chatlog onResume--");
		// isPrepareAttachSending makes onResume skip the incremental load.
		if (!mCallback.isPrepareAttachSending()) {
			addListLastRows();
		}

		// Drains the queued acks right away.
		checkUnReadMessage();
		Handler mSendingHandler = new Handler();
		// The delayed scan runs after the list has been laid out again.
		mSendingHandler.postDelayed(mCheckUnReadRunnable, 300);
	}

	/*
	 * <onStop> 
	 * @Description Override onStop() event.
	 */
	@Override
	public void onStop() {

		// Always "0" when written below, so leaving the room clears its unread count.
		int unread_cnt = 0;
		DataActionSender mActionSender = new DataActionSender(mContext);

		// An empty room leaves the room record unchanged and sends no alarm update.
		if (mCustomAdapter.getCount() > 0) {

			int last_position = mCustomAdapter.getCount() - 1;
			ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
			try {
				checkUnReadMessage();

				// On leaving, the room record is updated from the newest row in oItem.
				ChatRoomsDTO cr = oChatRoom.getDBViewByChatId(getCrChatId());

				// The last message and its timestamp change only when the newest row's text
				// differs from what the room record holds.
				if (!oItem.get(last_position).getClMessage().equals(cr.getLastMessage())) {
					cr.setLastMessage(oItem.get(last_position).getClMessage());
					cr.setLastUpdatedDt(TimeUtil.getNowMil());
				}
				// The newest row's local id becomes the room's last-read marker.
				cr.setLastReadLogId(oItem.get(last_position).get_id());
				cr.setUnreadCount(unread_cnt + "");

				oChatRoom.setDBUpdateByChatId(cr);

				// Computes the total unread count over all rooms.
				oChatRoom.getSumUnreadCount();
			} catch (Exception e) {
				Log.e(TAG, "unread update e :" + e.toString());
			} finally {
				oChatRoom.close();
				// The alarm update is sent with empty room and member ids, even when the update
				// above threw.
				Bundle ex = new Bundle();
				ex.putString("cr_chat_id", "");
				ex.putString("from_mb_id", "");

				mActionSender.sendMessageAlarm(ex, false);
			}
		}

		super.onStop();
	}

	/*
	 * <onCreateContextMenu> 
	 * @param menu Menu of ContextMenu, v View of ContextMenu, View of ContextMenuInfo
	 * @Description Create the ContextMenu when it execute.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// String resource ids double as menu item ids, so onContextItemSelected can switch on
		// them.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("채팅방명령");
		menu.add(0, R.string.options_copy, Menu.NONE, mContext.getString(R.string.options_copy));
		menu.add(0, R.string.options_delete, Menu.NONE, mContext.getString(R.string.options_delete));
		menu.add(0, R.string.options_alldelete, Menu.NONE, mContext.getString(R.string.options_alldelete));
		menu.add(0, R.string.options_exit, Menu.NONE, mContext.getString(R.string.options_exit));
	}

	/*
	 * <onContextItemSelected> 
	 * @param item MenuItem of ContextMenu
	 * @Description This event start when the ContextMenu selected
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// List positions count header views; with the banner header present, list position 1 maps
		// to oItem index 0.
		final int pos = (int) info.position - lv.getHeaderViewsCount();

		boolean returnValue = true;

		switch (item.getItemId()) {
		case R.string.options_copy:
			// Html.fromHtml removes any markup before the text is copied to the clipboard.
			String tmp = Html.fromHtml(oItem.get(pos).getClMessage()).toString();

			ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(tmp);
			break;

		case R.string.options_delete:
			// The row slides out over 300 ms, and the DB row and list entry are removed only after
			// that delay.
			Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
			anim.setDuration(300);
			info.targetView.startAnimation(anim);
			final Handler handler = new Handler();

			// Remove the row once the slide-out animation has finished
			handler.postDelayed(new Runnable() {

				// Deletes the DB row by its local id, then removes the entry at pos from oItem and
				// refreshes the list.
				public void run() {
					ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
					oChatLogs.deleteByNo(oItem.get(pos).get_id());
					oItem.remove(pos);
					if (mCustomAdapter != null) {
						mCustomAdapter.notifyDataSetChanged();
					}
					oChatLogs.close();
				}
			}, anim.getDuration());
			break;
		case R.string.options_alldelete:
			deleteAllChatMessage();
			break;
		case R.string.options_exit:
			mCallback.onClickBtnExit();
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	/*
	 * <deleteAllChatMessage> 
	 * @Description Delete all chat messages in the room after confirmation.
	 */
	public void deleteAllChatMessage() {
		// Asks for confirmation; OK deletes every log of the room, sets the room's unread count to
		// "0" and clears the adapter, and Cancel does nothing.
		AlertDialog d = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(getString(R.string.title_for_del_message))
				.setMessage(getString(R.string.desc_for_del_message))
				.setPositiveButton(mContext.getString(R.string.OK), new AlertDialog.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Both DAOs are closed in finally; a failed room lookup only skips the
						// unread reset.
						ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
						oChatLogs.deleteByChatId(getCrChatId());

						ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
						ChatRoomsDTO chatroom = new ChatRoomsDTO();

						try {
							chatroom = oChatRoom.getDBViewByChatId(getCrChatId());
							chatroom.setUnreadCount("0");
							oChatRoom.setDBUpdateByChatId(chatroom);
						} catch (Exception e) {
						} finally {
							oChatLogs.close();
							oChatRoom.close();
						}

						mCustomAdapter.clear();

					}
				}).setNegativeButton(mContext.getString(R.string.Cancel), new AlertDialog.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	/*
	 * <sendChatText> 
	 * @param dto ChatLogsDTO
	 * @param send_item_pos Int of position 
	 * @Description Add the message to listView and check ready state.
	 */
	private void sendChatText(ChatLogsDTO dto, int send_item_pos) {
		// Text and contact rows are already sent to the host in doInBackground; here the row is
		// refreshed and the failure check started.
		changeSendListView( dto, send_item_pos );
		changeSendFailTimer( dto, send_item_pos );
	}

	/*
	 * <sendChatImage> 
	 * @param dto ChatLogsDTO
	 * @param send_item_pos Int of position 
	 * @Description This event execute when user select image.
	 */
	private void sendChatImage(final ChatLogsDTO dto, final int send_item_pos ) {

		// Uploads the row's local image path. On success, the row gets the uploaded URLs, is sent
		// to the host activity, and gets a failure check. On error, it is marked "-1" and no check
		// is started.
		final ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
		final LogicIChatImageUp oLogicUpImg = new LogicIChatImageUp(mContext);

		oLogicUpImg.setWebServer("https://app.chat-upload.example/Mobile/Upload/image");

		oLogicUpImg.setUploadFilePath(dto.getClAttachmentUrl());
		oLogicUpImg.setOnResultListener(new BaseLogic.OnResultListener() {
			public void onSuccessMessage(int code, String resmsg) {

				// Result "0" is the pending state here as well, so the check started below will
				// later treat this row as pending.
				dto.setClResult("0");
				dto.setClAttachmentUrl(oLogicUpImg.getImageFullUrl());
				dto.setEtcTmpMsg(oLogicUpImg.getImageUrl());
				dto.setClMessageUrl(oLogicUpImg.getImageUrl());

				oChatLogs.setDBUpdate(dto);
				oChatLogs.close();

				ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
				ChatRoomsDTO chatroom = new ChatRoomsDTO();

				try {
					chatroom = oChatRoom.getDBViewByChatId(getCrChatId());
				} catch (Exception e) {
				}
				oChatRoom.close();

				if (acChatLog instanceof ActivityChatLogs) {
					((ActivityChatLogs) acChatLog).sendChatMessage(dto, chatroom);
				}

				changeSendListView(dto, send_item_pos);
				changeSendFailTimer(dto, send_item_pos);
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// A failed upload is written as "-1" and the message is never passed to the host.
				dto.setClResult("-1");
				oChatLogs.setDBUpdate(dto);
				oChatLogs.close();
				changeSendListView( dto, send_item_pos );
			}
		});
		oLogicUpImg.startThread();
	}

	/*
	 * <sendChatFile> 
	 * @param dto ChatLogsDTO
	 * @param send_item_pos Int of position 
	 * @Description This event execute when user select file.
	 */
	private void sendChatFile(final ChatLogsDTO dto, final int send_item_pos ) {

		// Same flow as sendChatImage for videos and long-text files: upload the local path, then
		// store the returned file URL and send, or mark the row "-1" on error.
		final ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);

		final LogicIChatFile oLogicUpFile = new LogicIChatFile(mContext);

		oLogicUpFile.setWebServer("https://app.chat-upload.example/Mobile/Upload/file");
		oLogicUpFile.setUploadFilePath(dto.getClAttachmentUrl());
		oLogicUpFile.setOnResultListener(new BaseLogic.OnResultListener() {
			public void onSuccessMessage(int code, String resmsg) {
				// Only the attachment URL is replaced on success; the message URL and temp text
				// are left as set in onPreExecute.
				dto.setClResult("0");
				dto.setClAttachmentUrl(oLogicUpFile.getFileUrl());
				oChatLogs.setDBUpdate(dto);
				oChatLogs.close();

				ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
				ChatRoomsDTO chatroom = new ChatRoomsDTO();

				try {
					chatroom = oChatRoom.getDBViewByChatId(getCrChatId());
				} catch (Exception e) {
				}
				oChatRoom.close();

				if (acChatLog instanceof ActivityChatLogs) {
					((ActivityChatLogs) acChatLog).sendChatMessage(dto, chatroom);
				}
				changeSendListView(dto, send_item_pos);
				changeSendFailTimer(dto, send_item_pos);
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// The row is stored as failed and redrawn; no failure check is started.
				dto.setClResult("-1");
				oChatLogs.setDBUpdate(dto);
				oChatLogs.close();
				changeSendListView( dto, send_item_pos );
			}
		});
		oLogicUpFile.startThread();
	}

	/*
	 * <changeSendListView> 
	 * @param dto ChatLogsDTO
	 * @param send_item_pos Int of position 
	 * @Description Replaces the list item at the position with dto and resets the attachment state
	 */
	private void changeSendListView( ChatLogsDTO dto, int send_item_pos ) {
		// Swaps the row at send_item_pos for dto and redraws. An index outside oItem is caught and
		// logged, and the list is left as it was.
		Log.w(TAG, "changeSendListView");
		try {
			oItem.remove( send_item_pos );
			oItem.add(send_item_pos, dto);
			if (mCustomAdapter != null) {
				mCustomAdapter.notifyDataSetChanged();
			}
			lv.setSelection(mCustomAdapter.getCount() - 1);
		} catch (Exception e) {
			Log.e(TAG, "oItem.remove -2");
		}

		// Always reached, even when the swap failed, so the attach-preparing flag and both
		// attachment paths are reset for the next send.
		mCallback.setPrepareAttachSending(false);
		mImageCaptureUriStr = null;
		mFileUriStr = null;
	}

	/*
	 * <changeSendFailTimer> 
	 * @param dto ChatLogsDTO
	 * @param send_item_pos Int of position 
	 * @Description After 3 seconds, marks the message as failed if it is still pending
	 */
	private void changeSendFailTimer( ChatLogsDTO dto, final int send_item_pos ) {
		// Three seconds after this call, re-reads the row by its local id; if its stored result is
		// still 0, writes "-1" and swaps the refreshed row into the list.
		Runnable mSendingRunnable = new Runnable() {
			public void run() {
				ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
				ChatLogsDTO lastestdto = new ChatLogsDTO();

				try {
					lastestdto = oChatLogs.getDBViewById(oItem.get( send_item_pos ).get_id());
					Log.w(TAG, "lastestdto" + lastestdto.getClMessage());

					// Utils.ATOI converts the stored result string to an int, and a row still at 0
					// counts as unsent.
					if( 0 == Utils.ATOI(lastestdto.getClResult()) ) {
						lastestdto.setClResult("-1");
						oChatLogs.setDBUpdateResult( lastestdto );

						oItem.remove( send_item_pos );
						oItem.add(send_item_pos, lastestdto);
						if (mCustomAdapter != null) {
							mCustomAdapter.notifyDataSetChanged();
						}
						lv.setSelection(mCustomAdapter.getCount() - 1);
					}
				} catch (Exception e) {
					Log.e(TAG, "mSendingRunnable e" + e.toString() );
				}
				oChatLogs.close();
			}
		};
		// The delay is 3000 ms, counted from when the send helper ran.
		Handler mSendingHandler = new Handler();
		mSendingHandler.postDelayed( mSendingRunnable, 3000 );
	}

	/**
	 * Runs one send. onPreExecute shows the row at once, doInBackground stores it and, for text
	 * and contacts, sends it, and onPostExecute routes it by type.
	 */
	private class sendMessageToRoom extends AsyncTask<Integer, Integer, Message>
	{
		private Message msg;
		private ChatLogsDTO dto;
		private ChatRoomsDTO chatroom;
		private String send_msg;
		private int send_item_pos;
		private String send_type;
		/**
		 * Both constructors copy send_type, and this one also copies tmpEditMessage, so later
		 * changes to those outer fields do not affect a task that was already created.
		 */
		public sendMessageToRoom() {
			send_msg = tmpEditMessage;
			this.send_type = FragmentChatLogs.this.send_type;
		}
		public sendMessageToRoom(String msg) {
			send_msg = msg;
			this.send_type = FragmentChatLogs.this.send_type;
		}

		@Override
		protected void onPreExecute()
		{
			// Chatlog insert
			dto = new ChatLogsDTO();
			dto.setMbNo("");
			dto.setMbId("");
			dto.setClIsMy("1");
			dto.setCrChatId(getCrChatId());
			dto.setClMessage(send_msg);
			dto.setClAttachmentUrl("");
			if (mImageCaptureUriStr != null)
				dto.setClAttachmentUrl(mImageCaptureUriStr);
			else if (mFileUriStr != null)
				dto.setClAttachmentUrl(mFileUriStr);
			dto.setClResult("0");
			dto.setClRegDt(TimeUtil.getNowMil());
			dto.setContentType("");
			dto.setContentPrice("10");
			dto.setContent("");
			// The size before the append is the new row's index, since add puts it at the end; for
			// example, with 12 rows the new one is index 12 and its key starts "12-".
			send_item_pos = oItem.size();
			// The key joins the index and a send-format timestamp.
			dto.setClMessageKey(""+send_item_pos+"-"+TimeUtil.getNowMilSendFormat());

			dto.setEtcTmpMsg("");
			dto.setClType(send_type);

			oItem.add(dto);
			if (mCustomAdapter != null) {
				mCustomAdapter.notifyDataSetChanged();
			}
			lv.setSelection(send_item_pos);
		}

		@Override
		protected Message doInBackground(Integer... params)
		{

			// Long texts are sent as an attached text file
			if (send_msg.length() > 100) {
				send_type = "ATTACHTEXT";
				mFileUriStr = "msg" + TimeUtil.getNowMilSendFormat()+".txt";
				LogicIChatMessage oLogicMessage = new LogicIChatMessage(mContext);
				mFileUriStr = oLogicMessage.getSaveMessageFile(mFileUriStr, send_msg);
				dto.setClAttachmentUrl(mFileUriStr);
				dto.setClType(send_type);
			}

			// Chatrooms update by chat id
			ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
			chatroom = new ChatRoomsDTO();

			// If the room lookup throws, the empty ChatRoomsDTO created above is updated instead.
			try {
				chatroom = oChatRoom.getDBViewByChatId(getCrChatId());
			} catch (Exception e) {
			}

			// A new message starts with an unread count equal to the room's member count, so in a
			// one-to-one room it starts at 1.
			dto.setClUnread(chatroom.getCrMemberCnt());
			chatroom.setTempMessage(send_msg);
			chatroom.setLastMessage(send_msg);
			chatroom.setLastUpdatedDt(TimeUtil.getNowMil());
			// Sending resets the room's own unread count to "0".
			chatroom.setUnreadCount("0");

			oChatRoom.setDBUpdateByChatId(chatroom);

			// Message setting
			msg = Message.obtain();

			ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
			// The row is inserted here, off the main thread, after it was already shown in
			// onPreExecute.
			oChatLogs.setDBInsert(dto);
			// The new local id lets the upload callbacks and the failure check update and re-read
			// this same row.
			dto.set_id(oChatLogs.getLastInsertId()); //insert => update를 위한 ID필드셋행
			oChatLogs.close();

			msg.obj = dto;

			// Only text and contact rows are sent here; image, video and long-text rows are sent
			// after their upload succeeds.
			if ((send_type.equals("TEXT") || send_type.equals("CONTACT")) && acChatLog instanceof ActivityChatLogs) {
				((ActivityChatLogs) acChatLog).sendChatMessage(dto, chatroom);
				msg.arg1 = 1; //text
			}

			oChatRoom.close();

			return msg;
		}

		@Override
		protected void onPostExecute(Message msg)
		{
			// Routes on the task's own send_type, so a long text converted to ATTACHTEXT goes to
			// sendChatFile.
			ChatLogsDTO dto = (ChatLogsDTO) msg.obj;
			if( send_type.equals("IMAGE") ) {
				sendChatImage( dto, send_item_pos );
			} else if( send_type.equals("VIDEO") || send_type.equals("ATTACHTEXT") ) {
				sendChatFile( dto, send_item_pos);
			} else {
				sendChatText( dto, send_item_pos);
			}
		}

	}
}
