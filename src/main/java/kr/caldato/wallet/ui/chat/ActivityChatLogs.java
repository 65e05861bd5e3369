/*
 * Runs the screen for one chat room. It puts a chat log fragment in the main frame and a fund menu
 * fragment in a right-side drawer, both built from the room id in the launching intent. Attach
 * picks (album, camera, contact, video) come back through onActivityResult, may pass through an
 * image cropper, and are handed to the chat log fragment to send. Drawer buttons open mining,
 * payment or transaction screens for the room's account, or move the room's balance to the
 * member's account. A broadcast receiver, registered in onResume and removed in onPause, updates
 * this room's log, raises notifications for other rooms and toggles the input box on connection
 * status.
 */
package kr.caldato.wallet.ui.chat;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.droid4you.util.cropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.receiver.DataActionSender;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMoveFrom;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;
import kr.caldato.wallet.ui.main.ActivityMining;
import kr.caldato.wallet.ui.wallet.ActivityPaymentFiet;
import kr.caldato.wallet.ui.wallet.ActivityTransactions;

/**
 * One activity takes the callbacks of the chat log fragment, the attach menu and three right-menu
 * types, though onCreate only installs FragmentFundRightMenu in the drawer.
 */
public class ActivityChatLogs extends BaseFragmentActivity implements
		FragmentChatLogs.OnAttachButtonListener,
		FragmentChatAttachMenu.OnAttachListener,
		FragmentChatRightMenu.OnRightMenuButtonListener,
		FragmentFundRightMenu.OnRightMenuButtonListener,
		FragmentPayRightMenu.OnRightMenuButtonListener {

	private static final String TAG = "ActivityChatLogs";
	private static List<String> msgReadKey = new ArrayList<String>();

	private Context mContext;
	/**
	 * The flag below guards registration so the receiver is added once per resume and unregistered
	 * only when it was registered.
	 */
	private AlarmsMessageListener listener = null;
	private Boolean newListenerIsRegistered = false;
	private int unread_tab = 0;
	private boolean is_prepare_att_sending = false;

	/**
	 * Room id from the "cr_chat_id" extra. It is used as the notification id, as the fragments'
	 * argument, and as the wallet account for the fund, pay, transaction and withdraw actions.
	 */
	private String cr_chat_id;
	private String cr_type;
	private String title;
	private String start_msg;
	private Fragment attachFragment;
	private DrawerLayout mDrawerLayout;
	private LinearLayout mDrawerList;
	private Button rightmenu;

	// for attacth
	private static final int PICK_FROM_CAMERA = 0;
	/**
	 * Distinct request codes let onActivityResult tell the flows apart; album and camera picks
	 * both come back a second time under CROP_FROM_CAMERA.
	 */
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_CONTACTS = 10;
	private static final int PICK_FROM_VIDEO = 20;
	private static final int PICK_FROM_CHATMEMBER = 101;
	/**
	 * Set by doTakePhotoAction before the camera starts and read back when the result arrives; the
	 * album flow overwrites it with the picked Uri.
	 */
	private Uri mImageCaptureUri;
	/**
	 * File path passed to the cropper; sendImageToRoom appends ".crop" to it to find the cropped
	 * file.
	 */
	private String mImageCaptureUriStr;
	private String mFileUriStr;
	private String mTextStr;

	private MemberDAO oMember;
	private LogicIRoomWallet ologicRoomWallet;
	private LogicIMyWalletMoveFrom ologicMoveFrom;
	private DataActionSender mActionSender;

	public ActivityChatLogs() {
		super(3, R.layout.activity_chat_frame);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.enableStrictMode();
		super.onCreate(savedInstanceState);
		mContext = this;
		oMember = new MemberDAO(mContext);
		oMember.getMbPreferences();
		mActionSender = new DataActionSender(mContext);

		Intent i = getIntent();

		Bundle extras = i.getExtras();
		if (extras != null) {
			cr_chat_id = extras.getString("cr_chat_id");
			title = extras.getString("title");
			start_msg = extras.getString("start_msg");

			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Cancels the notification whose id is the numeric room id, so opening room "42"
			// clears notification 42.
			notificationManager.cancel(Utils.ATOI(cr_chat_id));

		}

		// The title is replaced only for a non-empty value; otherwise the base activity's title
		// stays.
		if (title != null && !title.equals("")) {
			setTitleName(title);
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_chat_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.chat_set_drawer);

		setTitleRightButton(R.drawable.selector_title_memu,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						togleDrawerMenu();
					}
				});

		// Set the listener for when a drawer is open or closed
		mDrawerLayout.setDrawerListener(myDrawerListener);

		// Both fragments go in one transaction. Later lookups by container id cast content_frame
		// to FragmentChatLogs and chat_set_drawer to FragmentFundRightMenu, relying on this setup.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (null != ft) {
			ft.replace(R.id.content_frame,
					FragmentChatLogs.newInstance(cr_chat_id, start_msg), "Main");
		
			ft.replace(R.id.chat_set_drawer,
					FragmentFundRightMenu.newInstance(cr_chat_id), "Right");
			ft.commit();
		}

		// receiver
		listener = new AlarmsMessageListener();

		// Shared transfer logic for the "licoin" coin, started from the room wallet callback below
		// and from onClickBtnWithdraw; it only reports the outcome as a toast.
		ologicMoveFrom = new LogicIMyWalletMoveFrom(mContext);
		ologicMoveFrom.setCoin("licoin");
		ologicMoveFrom.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.bitcoin_sent_successfully),
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onErrorMessage(int code, String msg) {
				Toast.makeText(mContext,
						getString(R.string.bitcoin_dont_send_try_again),
						Toast.LENGTH_SHORT).show();
			}

		});

		ologicRoomWallet = new LogicIRoomWallet(mContext);
		ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {
				// A balance that fails to parse leaves 0, so no transfer starts.
				double bits = 0.0;
				try {
					bits = 1.0 * Double.valueOf(ologicRoomWallet.getBitbalance());
				} catch (Exception e) {
					
				}
				Log.d(TAG, "bits="+bits);
				if ( bits> 0) {
					// The amount is truncated to a whole number. A balance of "12.7" sends "12",
					// while "0.5" passes the check above but sends "0".
					String strBTC = String.format("%d", (int) bits);
					String to_account= oMember.getDeId();
					// Funds move from the room account to the member's own id.
					String from_account = cr_chat_id;
					
					ologicMoveFrom.startThread(from_account, to_account, strBTC);
				} 
			}

			@Override
			public void onErrorMessage(int code, String msg) {
        		Toast.makeText(
            			mContext,
            			"읽어오지못함.",
            			Toast.LENGTH_SHORT).show();						
			}

		});

	}

	private void togleDrawerMenu() {

		// The open state is read from the drawer view while open and close use Gravity.RIGHT, so
		// mDrawerList must be the right-hand drawer in the layout.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		if (drawerOpen)
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		else
			mDrawerLayout.openDrawer(Gravity.RIGHT);
	}

	DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerOpened(View v) {
			// On opening, the keyboard is hidden so it does not cover the menu, and the menu's
			// wallet figure is refreshed.
			FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
					.findFragmentById(R.id.content_frame);
			if (fragchatlogs != null) {
				fragchatlogs.hideSoftInputFromWindow();
			}
			FragmentFundRightMenu rightmenu = (FragmentFundRightMenu) getSupportFragmentManager()
					.findFragmentById(R.id.chat_set_drawer);
			
			rightmenu.updateWallet();
			
		}

		@Override
		public void onDrawerClosed(View v) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerStateChanged(int state) {
			switch (state) {
			case DrawerLayout.STATE_DRAGGING:
				break;
			case DrawerLayout.STATE_IDLE:
				break;
			}
		}

	};

	/**
	 * Any back-stack entry is popped first, so repeated taps keep a single attach menu. The new
	 * replace is added to the back stack, so Back removes the menu.
	 */
	private void showAttachFragment() {
		attachFragment = FragmentChatAttachMenu.newInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		getSupportFragmentManager().popBackStack();

		ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
		ft.addToBackStack("Dummy");

		((FrameLayout) findViewById(R.id.menu_frame))
				.setVisibility(View.VISIBLE);
		if (null != ft) {
			ft.replace(R.id.menu_frame, attachFragment, "Attach");
			ft.commit();
		}
	}

	/**
	 * Swaps an empty placeholder into menu_frame instead of removing the fragment and hides the
	 * frame. The animations run in the reverse order of showAttachFragment, and this change is not
	 * put on the back stack.
	 */
	public void hideAttachFragment() {
		Fragment fragment = DummyFragment.newInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.setCustomAnimations(R.anim.slide_down, R.anim.slide_up);

		((FrameLayout) findViewById(R.id.menu_frame))
				.setVisibility(View.GONE);
		if (null != ft) {
			ft.replace(R.id.menu_frame, fragment, "Dummy");
			ft.commit();
		}
	}

	/**
	 * Placeholder whose whole view is an empty TextView.
	 */
	public static class DummyFragment extends Fragment {
		public static DummyFragment newInstance() {
			DummyFragment f = new DummyFragment();
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return new TextView(getActivity());
		}
	}

	@Override
	protected void onResume() {
		if (newListenerIsRegistered == false) {
			// One receiver is registered for three actions; the single unregisterReceiver in
			// onPause removes all three.
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.MSGALARM"));
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.STATUSALARM"));
			registerReceiver(listener, new IntentFilter("kr.caldato.wallet.WALLETALARM"));
			
			newListenerIsRegistered = true;
		}

		FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		if (fragchatlogs != null) {
			// The receiver is off while paused, so the list is reloaded to show messages that
			// arrived meanwhile.
			fragchatlogs.refleshListView();
		} 
		
		super.onResume();
	}

	public void sendChatMessage(ChatLogsDTO dto, ChatRoomsDTO chatroom) {
		// Relays to the static tcpLogic held by ChatService.
		ChatService.tcpLogic.sendChatMessage(dto, chatroom);
	}

	public void sendMessageReadComplet(String cr_chat_id, String msgkey) {
		// A null key or an empty key list is skipped, so no empty read receipt is sent.
		if (msgkey != null) {

			ChatService.tcpLogic.sendMessageReadComplet(cr_chat_id, msgkey);
		}
	}

	public void sendMessageReadCompletArray(String cr_chat_id,
			ArrayList<String> readMmgKey) {
		if (readMmgKey.size() > 0) {
			ChatService.tcpLogic
					.sendMessageReadCompletArray(cr_chat_id, readMmgKey);
		}
	}

	@Override
	protected void onPause() {
		// Unregistering failures are only logged so that super.onPause still runs.
		try {
			if (newListenerIsRegistered) {
				unregisterReceiver(listener);
				newListenerIsRegistered = false;
			}

		} catch (Exception e) {
			Log.e(TAG, "onPause e :" + e.getMessage());
		}

		super.onPause();
	}

	// 날라온 메세지 확인
	protected class AlarmsMessageListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kr.caldato.wallet.MSGALARM")) {
				Log.i(TAG, "msg receiver:");
				Bundle ex = intent.getExtras();
				if (ex != null) {
					// A message for the open room updates the list: alarm_type "refresh" reloads
					// it, and anything else appends the newest rows.
					if (cr_chat_id.equals(ex.getString("cr_chat_id"))) {
						try {
							FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
									.findFragmentById(R.id.content_frame);
							if (fragchatlogs != null) {
								if (ex.getString("alarm_type") != null
										&& ex.getString("alarm_type").equals(
												"refresh")) {
									fragchatlogs.refleshListView();
								} else {
									fragchatlogs.addListLastRows();
								}
							}
						} catch (Exception e) {
						}
						Log.i(TAG,
								"cr_chat_id receiver:"
										+ ex.getString("cr_chat_id"));
					} else {
						// A message for another room, with is_alarm_on set, calls showAlarmDevice
						// and posts a notification. Its intent reopens this activity for that
						// room, titled with the sender's nick.
						if (ex.getString("cr_chat_id") != null
								&& ex.getBoolean("is_alarm_on")) {
							mActionSender.showAlarmDevice();
							Intent reintent = new Intent(mContext,
									ActivityChatLogs.class);
							reintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							reintent.putExtra("cr_chat_id",
									ex.getString("cr_chat_id"));
							reintent.putExtra("title",
									ex.getString("from_mb_nick"));

							mActionSender.showNotification(context, reintent, ex);

						}

					}
				}
			} else if (intent.getAction().equals("kr.caldato.wallet.STATUSALARM")) {
				Log.i(TAG, "status receiver:");
				Bundle ex = intent.getExtras();
				if (ex != null) {

					FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
							.findFragmentById(R.id.content_frame);
					if (fragchatlogs != null) {
						Log.i(TAG, "status receiver:" + ex.getString("status"));
						// "logout" and "internetfail" disable input with an explanatory text; any
						// other status re-enables it with the normal hint.
						if (ex.getString("status").equals("logout")) {
							fragchatlogs.setEditInputStatus(getResources()
									.getString(R.string.desc_for_server_error), false);
						} else if (ex.getString("status").equals("internetfail")) {
							fragchatlogs.setEditInputStatus(getResources()
									.getString(R.string.text_for_check_internet_status),
									false);
						} else {
							fragchatlogs.setEditInputStatus(getResources().getString(
									R.string.text_for_message_content), true);

						}
					}

				}
			} else if (intent.getAction().equals("kr.caldato.wallet.WALLETALARM")) {
				Log.i(TAG, "wallet receiver:");

			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i(TAG, "onActivityResult resultCode:" + resultCode
				+ " ,requestCode:" + requestCode);
		// A cancelled or failed pick ends the flow before any data is read.
		if (resultCode != RESULT_OK) {
			setPrepareAttachSending(false);
			return;
		} else {
			is_prepare_att_sending = true;
		}

		Intent cropintent = null;

		switch (requestCode) {

		case PICK_FROM_ALBUM:
			// 앨범에서 이미지를 가져온경우
			// 선택된 이미지의 URI 를 가져온다.
			mImageCaptureUri = data.getData();
			mImageCaptureUriStr = Utils.getPath(this, mImageCaptureUri);

			cropintent = new Intent(ActivityChatLogs.this, CropImage.class);
			cropintent.putExtra("scale", true);
			cropintent.putExtra("image-path", mImageCaptureUriStr);
			startActivityForResult(cropintent, CROP_FROM_CAMERA);

			break;

		case PICK_FROM_CAMERA:
			// 카메라에서 이미지를 가져온경우
			mImageCaptureUriStr = mImageCaptureUri.getPath();

			cropintent = new Intent(ActivityChatLogs.this, CropImage.class);
			cropintent.putExtra("scale", true);
			cropintent.putExtra("image-path", mImageCaptureUriStr);
			startActivityForResult(cropintent, CROP_FROM_CAMERA);
			break;

		case CROP_FROM_CAMERA:

			// 크롭이 된 이후의 이미지를 넘겨 받는다.
			hideAttachFragment();
			Bundle extras = data.getExtras();

			if (extras != null) {
				sendImageToRoom();
			}

			break;
		case PICK_FROM_CONTACTS:
	         try{
	            // The picked Uri is a phone row, so display name and number are read as columns 0
	            // and 1 and joined with a space, e.g. "A" and "123" give "A 123".
	            Cursor cursor = getContentResolver().query(data.getData(), new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
	            cursor.moveToFirst();

	            String text = cursor.getString(0) + " " + cursor.getString(1);
	            cursor.close();

	            sendContactToRoom(text);
	            
	         }catch (Exception e) {
	        	 Toast.makeText(mContext, getString(R.string.text_for_json_fail)+"", Toast.LENGTH_LONG).show();
	         }finally {
				hideAttachFragment();
	         }
	        break;
		case PICK_FROM_VIDEO:
			
			Uri selectedImageUri = data.getData();
			// The chosen video's path is handed on unchanged as a file to send.
			mFileUriStr = Utils.getPath(this, selectedImageUri);
			sendFileToRoom();
			break;
		}

	}

	private void sendImageToRoom() {
		FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		if (fragchatlogs != null) {
			// The cropper's output is taken to sit beside the source with ".crop" appended, e.g.
			// "/x/a.jpg" becomes "/x/a.jpg.crop".
			String uploadimg_str = mImageCaptureUriStr + ".crop";
			fragchatlogs.sendImageToRoom(uploadimg_str);
		}
	}

	private void sendContactToRoom(String msg) {
		FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		if (fragchatlogs != null) {
			fragchatlogs.sendContactToRoom(msg);
		}
	}

	private void sendFileToRoom() {
		FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		if (fragchatlogs != null) {
			String uploadimg_str = mFileUriStr;
			fragchatlogs.sendFileToRoom(uploadimg_str);
		}
	}

	@Override
	public void onClickBtnAttach() {
		showAttachFragment();
	}

	@Override
	public void onClickBtnExit() {
		onExit();
	}

	@Override
	public void onBlocked() {
		Toast.makeText(mContext, "차단하였습니다.", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onClickBtnSpam() {

	}

	/**
	 * After confirmation, the room is removed in the background and the activity finishes on the
	 * UI thread once that is done.
	 */
	public void onExit() {
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(getString(R.string.title_for_exit_chatroom))
				.setMessage(getString(R.string.desc_for_exit_chatroom))
				.setPositiveButton(mContext.getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new AsyncTask<Integer, Void, Message>() {
									@Override
									protected void onPreExecute() {
									}

									@Override
									protected Message doInBackground(
											Integer... params) {
										Message msg = Message.obtain();
										ChatLogsDAO oChatLogs = new ChatLogsDAO(
												mContext);
										ChatRoomsDAO oChatRooms = new ChatRoomsDAO(
												mContext);
										try {
											ChatRoomsDTO cr = oChatRooms
													.getDBViewByChatId(cr_chat_id);
											// The unread count is reset to "0" and saved before
											// the rows are deleted; a failure here is ignored so
											// the deletes still run.
											cr.setUnreadCount("0");
											oChatRooms.setDBUpdateByChatId(cr);
										} catch (Exception e) {
										}
										oChatLogs.deleteByChatId(cr_chat_id);
										oChatRooms.deleteByChatId(cr_chat_id);

										return msg;
									}

									@Override
									protected void onPostExecute(Message msg) {

										finish();
									}
								}.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Integer[] {});
							}
						})
				.setNegativeButton(mContext.getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	@Override
	public boolean isPrepareAttachSending() {
		return false;
	}

	@Override
	public void setPrepareAttachSending(boolean b) {

	}

	@Override
	public void doTakeAlbumAction() {
		setPrepareAttachSending(true);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);

		// The picked image returns under PICK_FROM_ALBUM and is then sent on to the cropper.
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	@Override
	public void doTakePhotoAction() {
		setPrepareAttachSending(true);
		Intent intent = new Intent(
				"android.media.action.IMAGE_CAPTURE");

		// 임시로 사용할 파일의 경로를 생성
		String url = "tmp_chat_" + String.valueOf(System.currentTimeMillis())
				+ ".jpg";
		File f = null;
		
		// If building the file on external storage throws, the data directory is used instead. The
		// finally block stores the Uri in both cases, so it is set before the putExtra.
		try{
			f = new File(Environment.getExternalStorageDirectory(), url);
		}catch(Exception e) {
			Log.e(TAG, "mImageCaptureUri file not cteate" + e.getMessage());
			f = new File(Environment.getDataDirectory(), url);
		}finally{
			mImageCaptureUri = Uri.fromFile(f);
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", false);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			setPrepareAttachSending(false);
			Toast.makeText(mContext, "카메라 앱을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void doTakeContactAction() {
		setPrepareAttachSending(true);
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picking from the phone content Uri returns a phone row, which the column query in
		// onActivityResult expects.
		intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(intent, PICK_FROM_CONTACTS);
	}

	@Override
	public void doTakeVideoAction() {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// A chooser lists every app that can supply video content.
		startActivityForResult(Intent.createChooser(intent, "비디오 선택"), PICK_FROM_VIDEO);
	}

	@Override
	public void onClickBtnDelete() {
		FragmentChatLogs fragchatlogs = (FragmentChatLogs) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// Deleting and closing the drawer happen only when the chat log fragment exists.
		if (fragchatlogs != null) {
			fragchatlogs.deleteAllChatMessage();
			this.togleDrawerMenu();
		}
	}

	@Override
	public void onStatusTitle() {
	}

	@Override
	public void onClickBtnFund() {
		this.togleDrawerMenu();

    	Intent intent = new Intent(mContext, ActivityMining.class);
    	// The room id is passed as the mining account.
    	intent.putExtra("miningAccount", cr_chat_id);
		startActivity(intent);
	}

	@Override
	public void onClickBtnWithdraw() {
		this.togleDrawerMenu();

        Log.d(TAG, "onClickBtnWithdraw()");
		FragmentFundRightMenu rightmenu = (FragmentFundRightMenu) getSupportFragmentManager()
				.findFragmentById(R.id.chat_set_drawer);
		
		  
        double bits = 0;
		try {
			// The balance comes from the menu fragment's room wallet logic. It uses the same parse
			// fallback and whole-number truncation as the callback in onCreate, and a zero or
			// unparsable balance shows a toast.
			bits = 1.0 * Double.valueOf(rightmenu.ologicRoomWallet.getBitbalance());
		} catch (Exception e) {
			
		}
		Log.d(TAG, "bits="+bits);		
		if ( bits> 0) {
			String strBTC = String.format("%d", (int) bits);
			String from_account = cr_chat_id;
			String to_account = oMember.getDeId();
			ologicMoveFrom.startThread(from_account, to_account, strBTC);
		} else {
    		Toast.makeText(mContext, "0 입니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClickBtnPay() {
		this.togleDrawerMenu();
    	Intent intent = new Intent(mContext, ActivityPaymentFiet.class);
    	// Payment and transaction screens both take the room id as "walletAccount".
    	intent.putExtra("walletAccount", cr_chat_id);
		startActivity(intent);
	}

	@Override
	public void onClickBtnTransactions() {
		this.togleDrawerMenu();

    	Intent intent = new Intent(mContext, ActivityTransactions.class);
    	intent.putExtra("walletAccount", cr_chat_id);
    	// The coin matches the one set on ologicMoveFrom in onCreate.
    	intent.putExtra("coin", "licoin");
		startActivity(intent);		
		
	}

}
