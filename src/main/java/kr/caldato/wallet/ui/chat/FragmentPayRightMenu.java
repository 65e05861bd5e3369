/*
 * Builds a side menu for one chat room, keyed by the chat id held in the fragment's arguments. On
 * view creation it loads the room row from the local database, lists the room's members, and wires
 * buttons that forward presses to the host activity through OnRightMenuButtonListener, which
 * onAttach requires the activity to implement. Each resume calls updateWallet, which queries the
 * room wallet and the user's wallet; their result listeners, set up in onCreateView, write
 * balances into the inflated rootview, so onCreateView must run first. The alarm state lives both
 * in is_alarm_on and in the database row, and togleSoundButtonUI changes both, then asks the host
 * to refresh its title.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.friend.AdapterFriendsList;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;

/**
 * Instances are meant to come from newInstance so the chat id is kept in the argument bundle
 * across recreation.
 */
public class FragmentPayRightMenu extends Fragment {

	protected final static String TAG = "FragmentPayRightMenu";

	/**
	 * Reads the argument bundle with no null check, so it depends on the fragment having been
	 * built by newInstance.
	 */
	public String getCrChatId() {
		return getArguments().getString("cr_chat_id");
	}

	/**
	 * Bundle key under which onSaveInstanceState stores the list's first visible position, read
	 * back in onCreateView.
	 */
	private static String PROP_ITEM_POS = "item_pos";

	private Context context;
	private MemberDAO member;
	private ArrayList<FriendsDTO> oItem;
	private AdapterFriendsList mCustomAdapter = null;
	private LinearLayout rootview;
	private ListView lv;

	private LogicIRoomWallet ologicRoomWallet;
	private LogicIMyWallet ologicMyWallet;
	private Button btn_alarm;
	/**
	 * Starts true and is set false only when the stored room row has alarm value "0"; afterwards
	 * togleSoundButtonUI flips it.
	 */
	private boolean is_alarm_on = true;

	public static FragmentPayRightMenu newInstance(String cr_chat_id) {
		FragmentPayRightMenu f = new FragmentPayRightMenu();
		// Supply the chat room id as an argument.
		Bundle args = new Bundle();
		// Stored under "cr_chat_id", the same key getCrChatId reads.
		args.putString("cr_chat_id", cr_chat_id);
		f.setArguments(args);

		return f;
	}

	/**
	 * Set in onAttach; the button handlers, onResume and togleSoundButtonUI all call through it.
	 */
	OnRightMenuButtonListener mCallback;

	// Container Activity must implement this interface
	public interface OnRightMenuButtonListener {
		public void onStatusTitle();

		public void onClickBtnExit();

		public void onClickBtnDelete();

		public void onClickBtnSpam();

		public void onClickBtnFund();

		public void onClickBtnPay();

		public void onClickBtnTransactions();

		public void onClickBtnWithdraw();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// Casting here makes a host that lacks the interface fail at attach time instead of at
			// the first button press.
			mCallback = (OnRightMenuButtonListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRightMenuButtonListener");
		}
	}

	private ChatRoomsDAO oChatRooms;
	private ChatRoomsDTO chatroom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning early skips all setup below, so the wallet logic, list, adapter and alarm
		// button stay null in that case.
		if (container == null) {
			return null;
		}

		context = inflater.getContext();
		member = new MemberDAO(context);
		member.getMbPreferences();

		oItem = new ArrayList<FriendsDTO>();
		oChatRooms = new ChatRoomsDAO(context);
		chatroom = new ChatRoomsDTO();

		rootview = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.fragment_pay_right_menu, null);

		MemberDAO oMember = new MemberDAO(context);
		oMember.getMbPreferences();
		qrcodeimage = (ImageView) rootview.findViewById(R.id.room_image);
		qrcodeimage.setScaleType(ImageView.ScaleType.FIT_XY);
		qrcodeimage.setOnClickListener(qrcodeimageClick);

		ImageView profileIamage = (ImageView) rootview
				.findViewById(R.id.profile_image);
		profileIamage.setScaleType(ImageView.ScaleType.FIT_XY);

		// The image loads only when the full URL is non-null and not the text "null" and the short
		// URL is not empty; the load itself uses the short URL with a query suffix.
		if (oMember.getMbProfileFullUrl() != null
				&& !oMember.getMbProfileUrl().equals("")
				&& !oMember.getMbProfileFullUrl().equals("null")) {

			UrlImageViewHelper.setUrlDrawable(profileIamage,
					oMember.getMbProfileUrl() + "?time=profile", null, null);
		}

		ologicRoomWallet = new LogicIRoomWallet(context);
		// Receives the room wallet result started in updateWallet and writes it into the room
		// balance views.
		ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int tag, String message) {
				Log.d(TAG, "ologicRoomWallet-onSuccessMessage");
				String s = ologicRoomWallet.getBitaddress() + "";

				TextView tvPoint = (TextView) rootview
						.findViewById(R.id.roomPoint);
				TextView tvwon = (TextView) rootview.findViewById(R.id.roomWon);
				NumberFormat nf;
				double bits = 0;
				// A balance that fails to parse, or is null, leaves bits at 0, so the view shows
				// "0.00" rather than an error.
				try {
					bits = Double.valueOf(ologicRoomWallet.getBitbalance())
							* 1.0;
				} catch (Exception e) {
				}

				String ss = String.format("%.2f", bits);
				tvPoint.setText(ss);

				nf = NumberFormat.getInstance();
				// Example: a balance string "2.5" gives bits 2.5, shown as "2.50", and won 125.0,
				// shown by the default-locale NumberFormat as "125".
				double won = bits * 50;
				tvwon.setText(nf.format(won));

			}

			@Override
			public void onErrorMessage(int tag, String message) {

				TextView tvPoint = (TextView) rootview
						.findViewById(R.id.roomPoint);

				// On error only the point text is replaced; the won text keeps whatever it showed
				// before.
				String ss = "읽어오지못함";
				tvPoint.setText(ss);

			}

		});

		ologicMyWallet = new LogicIMyWallet(context);
		// Same parsing and formatting as the room wallet listener, but writing into the myPoint
		// and myWon views.
		ologicMyWallet.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int tag, String message) {
				Log.d(TAG, "ologicMyWallet-onSuccessMessage");

				TextView tvPoint = (TextView) rootview.findViewById(R.id.myPoint);
				TextView tvwon = (TextView) rootview.findViewById(R.id.myWon);
				NumberFormat nf;
				double bits = 0;
				try {
					bits = Double.valueOf(ologicMyWallet.getBitbalance())
							* 1.0;
				} catch (Exception e) {
				}

				String ss = String.format("%.2f", bits);
				tvPoint.setText(ss);

				nf = NumberFormat.getInstance();
				double won = bits * 50;
				tvwon.setText(nf.format(won));

			}

			@Override
			public void onErrorMessage(int tag, String message) {

				TextView tvPoint = (TextView) rootview.findViewById(R.id.myPoint);

				String ss = "읽어오지못함";
				tvPoint.setText(ss);

			}

		});

		btn_alarm = (Button) rootview.findViewById(R.id.btn_alarm);

		try {
			// If the room can't be loaded, or its alarm value is null, the host activity is
			// finished; the rest of setup still runs with the previous chatroom object.
			chatroom = oChatRooms.getDBViewByChatId(getCrChatId());
			if (chatroom.getCrIsAlarm().equals("0")) {
				is_alarm_on = false;
			}
		} catch (Exception e) {
			getActivity().finish();
		}

		// 채팅 친구 추가
		Button btn_add_chat_friend = (Button) rootview
				.findViewById(R.id.btn_add_chat_friend);
		btn_add_chat_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ActivityAddChatFriends.class);
				intent.putExtra("cr_chat_id", getCrChatId());
				// Passes the current member ids along; because the activity starts it, the result
				// under request code 101 goes to the host activity.
				intent.putExtra("cr_member_ids", chatroom.getCrMemberIds());

				getActivity().startActivityForResult(intent, 101);
			}
		});
		Button btn_payment = (Button) rootview.findViewById(R.id.btn_payment);
		Button btn_transactions = (Button) rootview
				.findViewById(R.id.btn_transactions);
		Button btn_withdraw = (Button) rootview
				.findViewById(R.id.btn_withdraw_chat_room);
		// The withdraw button is hidden and its click handler does nothing.
		btn_withdraw.setVisibility(View.GONE);
		btn_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onClickBtnPay();
			}
		});
		btn_transactions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onClickBtnTransactions();
			}
		});
		btn_withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		Button btn_exit = (Button) rootview.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onClickBtnExit();
			}
		});

		// The button shows the action it will perform: while alarms are on it offers turning them
		// off, with the sound-off icon, and the reverse.
		if (is_alarm_on) {
			// 음소거
			btn_alarm.setText(getString(R.string.text_for_alarm_off));
			Drawable img = context.getResources().getDrawable(
					R.drawable.ic_chat_sound_off);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null,
					null);
		} else {
			// 알람 온
			btn_alarm.setText(getString(R.string.text_for_alarm_on));
			Drawable img = context.getResources().getDrawable(
					R.drawable.ic_chat_sound_on);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null,
					null);
		}
		btn_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togleSoundButtonUI();
			}
		});

		lv = (ListView) rootview.findViewById(R.id.listView);

		final ColorDrawable divider = new ColorDrawable(getResources()
				.getColor(R.color.friends_list_liner));
		lv.setDivider(divider);
		lv.setDividerHeight(1);
		lv.setCacheColorHint(getResources().getColor(
				R.color.friends_list_background));
		lv.setSelector(R.color.friends_list_background);

		// Needs chatroom, loaded above, to build the member list.
		addListView();

		// Restores the scroll position saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			lv.setSelection(savedInstanceState
					.getInt(PROP_ITEM_POS, 0));
		}

		return rootview;
	}

	/**
	 * Queries the room wallet, using the chat id as the account, and the user's own wallet. This
	 * runs on every resume.
	 */
	public void updateWallet() {
		Log.d(TAG, "updateWallet");
		String walletAccount = getCrChatId();
		// Results reach the listeners registered in onCreateView; the user's own wallet query gets
		// only the coin name.
		ologicRoomWallet.setCoin("licoin");
		ologicRoomWallet.setBitAccount(walletAccount);
		ologicRoomWallet.startThread();

		ologicMyWallet.setCoin("licoin");
		ologicMyWallet.startThread();
	}

	private QRCodeEncoder qrCodeEncoder;
	private ImageView qrcodeimage;

	/**
	 * Asks the encoder for a 300-pixel QR code of the given text; the bitmap or a failure comes
	 * back through handler. The context must be an Activity for the cast to succeed.
	 */
	private void generateQRCode(String data) {
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", data);
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		qrCodeEncoder = new QRCodeEncoder((Activity) context, intent);
		qrCodeEncoder.requestBarcode(handler, 300);
	}

	/**
	 * Success puts the encoded bitmap into the room image; failure shows a toast and drops the
	 * encoder.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case R.id.encode_succeeded:
				Bitmap qrcodebit = (Bitmap) message.obj;
				qrcodeimage.setImageBitmap(qrcodebit);
				break;
			case R.id.encode_failed:
				Toast.makeText(context, "QR generation failed",
						Toast.LENGTH_LONG).show();
				qrCodeEncoder = null;
				break;
			}
		}
	};

	View.OnClickListener qrcodeimageClick = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
		}
	};

	private void addListView() {
		// Members are listed only when the id string exists and the stored count parses to more
		// than zero.
		if (chatroom.getCrMemberIds() != null
				&& Utils.ATOI(chatroom.getCrMemberCnt()) > 0) {

			ArrayList<String> array_mb_ids = Utils.stringSplit(
					chatroom.getCrMemberIds(), ",");
			ArrayList<String> array_mb_nicks = Utils.stringSplit(
					chatroom.getCrMemberNicks(), ",");

			// Ids and nicknames come from comma-separated strings and must have equal counts; if
			// they differ no members are added, e.g. ids "a,b" with nicks "x" yields an empty
			// list.
			if (array_mb_nicks.size() == array_mb_ids.size()) {

				FriendsDAO oFriends = new FriendsDAO(context);
				for (int i = 0; i < array_mb_ids.size(); i++) {

					FriendsDTO dto;
					try {
						// An id whose friend lookup throws is skipped, so the list can be shorter
						// than the id count.
						dto = oFriends.getDBViewByMbId(array_mb_ids.get(i));
						oItem.add(dto);
					} catch (Exception e) {
					}

				}
				oFriends.close();
			}
		}

		// A new adapter wraps oItem on each call; its item callbacks do nothing.
		mCustomAdapter = new AdapterFriendsList(context,
				R.layout.item_list_friend, oItem);
		mCustomAdapter
				.setOnItemClickListner(new InterfaceSyncUI.OnItemClickListner() {
					@Override
					public void onSelected(long position, String sid, String sval) {
					}

					@Override
					public void onUnSelected(long position, String sid,
							String sval) {
					}

					@Override
					public void onClick(long position, String sid, String sval) {
					}
				});
		lv.setAdapter(mCustomAdapter);

		TextView title_chat_user = (TextView) rootview
				.findViewById(android.R.id.title);
		// The title count is the number of members actually found, not the stored member count.
		title_chat_user.setText(getString(R.string.title_for_chat_user, oItem
				.size() + ""));

	}

	/**
	 * Reloads the room row and rebuilds the member list for this chat.
	 */
	public void addListRefresh() {
		try {
			chatroom = oChatRooms.getDBViewByChatId(getCrChatId());
			// Only the off case is applied here; is_alarm_on is not set back to true on reload.
			if (chatroom.getCrIsAlarm().equals("0")) {
				is_alarm_on = false;
			}
		} catch (Exception e) {
			getActivity().finish();
		}

		// Empties the current adapter before addListView refills oItem and installs a new adapter.
		mCustomAdapter.clear();
		addListView();
		mCustomAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		// Refreshes the host's title, then requeries both wallets so balances update on every
		// resume.
		mCallback.onStatusTitle();
		updateWallet();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Closes the DAO opened in onCreateView; it is null when onCreateView returned early.
		if (oChatRooms != null) {
			oChatRooms.close();
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only redraws the existing list; members are not reloaded here.
		mCustomAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the new state to the database first, then updates the flag, the button text and icon,
	 * and finally asks the host to refresh its title.
	 */
	private void togleSoundButtonUI() {
		if (is_alarm_on) {
			setAlarmStatus("0");
			is_alarm_on = false;

			btn_alarm.setText(getString(R.string.text_for_alarm_on));
			Drawable img = context.getResources().getDrawable(
					R.drawable.ic_chat_sound_on);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null,
					null);
		} else {
			setAlarmStatus("1");
			is_alarm_on = true;
			btn_alarm.setText(getString(R.string.text_for_alarm_off));
			Drawable img = context.getResources().getDrawable(
					R.drawable.ic_chat_sound_off);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null,
					null);

		}
		mCallback.onStatusTitle();
	}

	// DB 값 저장
	private void setAlarmStatus(String v) {
		// Uses its own DAO and closes it at the end, leaving oChatRooms open.
		ChatRoomsDTO chatroom = new ChatRoomsDTO();
		ChatRoomsDAO oChatRoom = new ChatRoomsDAO(context);
		try {
			chatroom = oChatRoom.getDBViewByChatId(getCrChatId());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Writes the new alarm value only when the loaded row belongs to this chat.
		if (chatroom.getCrChatId().equals(getCrChatId())) {
			chatroom.setCrIsAlarm(v);
			oChatRoom.setDBUpdateByChatId(chatroom);
		}
		oChatRoom.close();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves position 0 when the list was never created.
		int first_pos = 0;
		if (lv != null) {
			first_pos = lv.getFirstVisiblePosition();
		}

		outState.putInt(PROP_ITEM_POS, first_pos);
		super.onSaveInstanceState(outState);
	}
}
