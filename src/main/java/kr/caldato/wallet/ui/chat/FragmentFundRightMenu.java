/*
 * Builds a chat room's side menu, which shows the room's wallet balance, its member list and an
 * alarm toggle, and forwards the fund, withdraw, transactions and exit buttons to the hosting
 * activity through OnRightMenuButtonListener. The room is identified only by the chat id stored in
 * the arguments by newInstance. onAttach binds mCallback, and onCreateView loads the room record
 * into chatroom, which the member list and the add-friend button then read. onResume starts the
 * wallet thread, whose result listener fills the balance views. The alarm flag lives in
 * is_alarm_on and is written to the room record by setAlarmStatus.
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
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;

// Instances of this class are fragments which can be dynamically added to a UI
public class FragmentFundRightMenu extends Fragment {
	protected static final String TAG = "FragmentFundRightMenu";
	
	/**
	 * Bundle key for the list's first visible row; onSaveInstanceState writes it and onCreateView
	 * reads it back.
	 */
	private static String PROP_ITEM_POS = "item_pos";
	private ListView lv;
	private LinearLayout rootview;

	private Context 		context;
	private MemberDAO 		member;
	
	private Button 			btn_alarm;
	
	private AdapterFriendsList mCustomAdapter=null;
	
	private ArrayList<FriendsDTO> oItem;
	private ChatRoomsDAO oChatRooms;
	private ChatRoomsDTO chatroom;
	/**
	 * Starts true and is set false only when the stored room's alarm flag equals "0"; any other
	 * value leaves it as it was. togleSoundButtonUI flips it.
	 */
	private boolean is_alarm_on 	= true;
	
	
	private ImageView qrcodeimage;
	private QRCodeEncoder qrCodeEncoder; 
	
    OnRightMenuButtonListener mCallback;
    
    
    /**
     * The hosting activity must implement this; onAttach casts the activity to it, and each menu
     * button calls one of its methods.
     */
    public interface OnRightMenuButtonListener {
        public void onClickBtnExit();
        public void onStatusTitle();
        
        public void onClickBtnFund();
        public void onClickBtnWithdraw();
        public void onClickBtnTransactions();
        
		public void onClickBtnPay();
        public void onClickBtnSpam();
        public void onClickBtnDelete();
        
    }
    
	
	// 채팅방 ID를 프래그먼트에 전달해주는 매서드
	public static FragmentFundRightMenu newInstance(String cr_chat_id) {
		FragmentFundRightMenu f = new FragmentFundRightMenu();
		// The chat id goes into the arguments bundle so that getCrChatId can read it back whenever
		// it is needed.
		Bundle args = new Bundle();
		args.putString("cr_chat_id", cr_chat_id);
		f.setArguments(args);
		return f;
	}


	public String getCrChatId() {
		// Reads the id only from the arguments, so the fragment has to be built through
		// newInstance.
		return getArguments().getString("cr_chat_id");
	}

	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnRightMenuButtonListener) activity;
        } catch (ClassCastException e) {
            // Rethrows the failed cast with a message naming the activity, so the host class is
            // visible in the error.
            throw new ClassCastException(activity.toString()
                    + " must implement OnRightMenuButtonListener");
        }
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container,
			Bundle savedInstanceState){
		
		// Returns no view when there is no parent container, and in that case none of the fields
		// below are set up.
		if (container == null) {
		    return null;
		}

		context = inflater.getContext();

		member = new MemberDAO(context);
		member.getMbPreferences();

		oItem						= new ArrayList<FriendsDTO>();
		oChatRooms					= new ChatRoomsDAO(context);
		chatroom = new ChatRoomsDTO();

		rootview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_fund_right_menu, null);
		
		MemberDAO oMember = new MemberDAO(context);
		oMember.getMbPreferences();
		
		
        // 이미지 할당  
		qrcodeimage		= (ImageView)rootview.findViewById(R.id.room_image);
		qrcodeimage.setScaleType(ImageView.ScaleType.FIT_XY); 
		qrcodeimage.setOnClickListener(qrcodeimageClick);

		
		// oView bit-wallet 가 업데이트 된후에 사용되는  핸들러
 		ologicRoomWallet = new LogicIRoomWallet(context);
		// Runs after the wallet thread started by updateWallet finishes. On success the balance
		// string is parsed, and the points view shows it truncated to an int, while the won view
		// shows it times 50. For example, "12.7" gives "12" and "635".
		ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			
			@Override
			public void onSuccessMessage(int what, String message) {
				
				Log.d(TAG, "ologicRoomWallet-onSuccessMessage");
				
				
			     String baddress = ""+ologicRoomWallet.getBitaddress();
			     TextView tvPoint = (TextView)rootview.findViewById(R.id.roomPoint);
			     TextView tvwon = (TextView)rootview.findViewById(R.id.roomWon);
			     double bits = 0;
					try {
						// If the balance does not parse, bits stays 0, so both views show "0".
						bits =  Double.valueOf(ologicRoomWallet.getBitbalance());
					} catch (Exception e) {
					}
			     tvPoint.setText(String.format("%d", (int)(bits * 1)));
			     tvwon.setText(String.format("%d",(int)(bits * 50)));
			}
			@Override
			public void onErrorMessage(int what, String message) {
				TextView tvPoint = (TextView)rootview.findViewById(R.id.roomPoint);
				// On error only the points view changes; the won view keeps its previous text.
				tvPoint.setText("읽어오지못함");
			}
		});

		// get alarm status
		btn_alarm =  (Button)rootview.findViewById(R.id.btn_alarm);
		try{
			// Any failure here finishes the host activity, including a missing record or a null
			// alarm flag at the equals call. The rest of this method still runs with the blank
			// ChatRoomsDTO created above.
			chatroom	= oChatRooms.getDBViewByChatId(getCrChatId());

			if(chatroom.getCrIsAlarm().equals("0"))
				is_alarm_on = false;
		}catch(Exception e){
			getActivity().finish();
		}

		
		// onClick - add chat user & my friend
        TextView tvt = (TextView)rootview.findViewById(R.id.cr_no);
        tvt.setVisibility(View.GONE);
  		
        Button btn_add_chat_friend	=  (Button)rootview.findViewById(R.id.btn_add_chat_friend);
        btn_add_chat_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityAddChatFriends.class);
				intent.putExtra("cr_chat_id", getCrChatId());
				intent.putExtra("cr_member_ids", chatroom.getCrMemberIds());
				// Sends the room's comma-separated member id string along with the chat id.
				// Request code 101 is started on the activity, so the result reaches the
				// activity's onActivityResult.
				getActivity().startActivityForResult(intent, 101);
			}
        });
        
		// onClick - fund / withdraw / transactions / exit buttons
        
        Button btn_fund_chat_room	=  (Button)rootview.findViewById(R.id.btn_fund_chat_room);
        Button btn_withdraw 	=  (Button)rootview.findViewById(R.id.btn_withdraw_chat_room);
        Button btn_transactions 	=  (Button)rootview.findViewById(R.id.btn_transactions);
        Button btn_exit 	=  (Button)rootview.findViewById(R.id.btn_exit);
        
        
        
        btn_fund_chat_room.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				mCallback.onClickBtnFund();
			}
        });
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				mCallback.onClickBtnWithdraw();
			}
        });
        btn_transactions.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				mCallback.onClickBtnTransactions();
			}
        });
        
        
        btn_exit.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				mCallback.onClickBtnExit();
			}
        });
		
		
		// The button shows the action it will perform: while the alarm is on, it offers to turn it
		// off and uses the sound-off icon.
		if(is_alarm_on){
			btn_alarm.setText(getString(R.string.text_for_alarm_off));
			Drawable img = context.getResources().getDrawable(R.drawable.ic_chat_sound_off);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		}else{
			btn_alarm.setText(getString(R.string.text_for_alarm_on));
			Drawable img = context.getResources().getDrawable(R.drawable.ic_chat_sound_on);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			
		}
	
		btn_alarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				togleSoundButtonUI();
			}
        });
		
        
        // add list-view
  		lv = (ListView) rootview.findViewById(R.id.listView); // 참여자를 보여줄 리스트
  		// 리스트의 구분선 색 설정		
  		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner)); 
  		lv.setDivider(divider);  
  		lv.setDividerHeight(1); 
  		lv.setCacheColorHint(getResources().getColor(R.color.friends_list_background));
  		lv.setSelector(R.color.friends_list_background);

  		// 리스트의 scroll 위치 복원 
  		if (savedInstanceState != null) {
  			// Restores the row saved in onSaveInstanceState, or row 0 when the key is absent.
  			lv.setSelection(savedInstanceState.getInt(PROP_ITEM_POS, 0));
  		}

		addListView();
		return rootview;
	}
	
	/**
	 * Depends on onCreateView having created ologicRoomWallet. It sets the coin to "licoin" and
	 * the account to the chat id, then starts the thread, and the result comes back through the
	 * listener set in onCreateView.
	 */
	public void updateWallet(){

		Log.d(TAG, "updateWallet");
		String walletAccount =  getCrChatId();
		ologicRoomWallet.setCoin("licoin");
		ologicRoomWallet.setBitAccount(walletAccount);
		ologicRoomWallet.startThread();

	}
	
	public LogicIRoomWallet ologicRoomWallet;

	// QR코드생성
	private void generateQRCode(String data) {
		
		// QRCodeEncoder reads the type, data and format extras from this intent. requestBarcode
		// reports back to the handler below with an encode_succeeded or encode_failed message.
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", data);
		
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		qrCodeEncoder = new QRCodeEncoder((Activity) context, intent);
		
		qrCodeEncoder.requestBarcode(handler, 300);
	}
 	
	/**
	 * Handles the encoder's reply. On success it puts the Bitmap from msg.obj into the room image.
	 * On failure it shows a toast and drops the encoder reference.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case R.id.encode_succeeded:{
					Bitmap bitmap = (Bitmap) msg.obj;
					qrcodeimage.setImageBitmap(bitmap);

					break;
				}
				case R.id.encode_failed:{
					Toast.makeText(context, "QR generation failed", Toast.LENGTH_LONG).show();
					qrCodeEncoder = null;
					break;
				}
			}
		}
	};
	
	//QR코드가 생성될 이미지 클릭시
	View.OnClickListener qrcodeimageClick = new View.OnClickListener() {  
		@Override
		public void onClick(View v) {  
	    }
	};



	// 유저 정보를 항상 최신으로 유지하기 위하여 리스너개체를 다시 생성해 줌
	private void addListView() {

		// 채팅방 멤버 ID와 NICK을 파싱하여 리스트 만들기
		if(chatroom.getCrMemberIds() != null  &&   Utils.ATOI(chatroom.getCrMemberCnt()) > 0){
			ArrayList<String> array_mb_ids  = Utils.stringSplit(chatroom.getCrMemberIds(), ",");
			ArrayList<String> array_mb_nicks  = Utils.stringSplit(chatroom.getCrMemberNicks(), ",");

			if(array_mb_nicks.size() ==  array_mb_ids.size()){
				FriendsDAO oFriends = new FriendsDAO(context);
				
				for(int i = 0; i < array_mb_ids.size(); i++){
					try{
					    FriendsDTO dto   	= oFriends.getDBViewByMbId(array_mb_ids.get(i));
						oItem.add(dto); 
					}catch(Exception e){};
				}
				oFriends.close();
			}
			
		}

		// bind list adapter
		mCustomAdapter = new AdapterFriendsList(context,R.layout.item_list_friend,oItem);

		mCustomAdapter.setOnItemClickListner(new InterfaceSyncUI.OnItemClickListner() {
			
			@Override
			public void onSelected(long rowid, String sid, String sdata) {
			}
			@Override
			public void onUnSelected(long rowid, String sid, String sdata) {
			}
			
			@Override
			public void onClick(long rowid, String mb_id, String sdata) {
			}
		});
 		lv.setAdapter(mCustomAdapter);

	 	TextView title_chat_user =  (TextView)rootview.findViewById(android.R.id.title);
	 	// The title count is oItem.size(), meaning the friends actually found, which can differ
	 	// from the room's member count.
	 	title_chat_user.setText(getString(R.string.title_for_chat_user, ""+oItem.size()));
	}
	
	public void addListRefresh() {
		
	    try{
			// As in onCreateView, this can only turn is_alarm_on off, and a failure finishes the
			// activity.
			chatroom	= oChatRooms.getDBViewByChatId(getCrChatId());

			if(chatroom.getCrIsAlarm().equals("0"))
				is_alarm_on = false;

	    }catch(Exception e){
			getActivity().finish();
	    }
		
		// Empties the current adapter before addListView appends rows to oItem and installs a new
		// adapter on the list.
		mCustomAdapter.clear();
		addListView();
		mCustomAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
	    // Runs on every resume, so the title and the wallet balance are refreshed each time the
	    // fragment returns to the foreground.
	    mCallback.onStatusTitle();	
 
        updateWallet();

		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only redraws the list from the rows already held; the room record is not reloaded here.
		mCustomAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode,resultCode,intent);
	}

	@Override
	public void onDestroyView() {
		// Closes the DAO opened in onCreateView and nulls it, so a repeated call does nothing.
		if (oChatRooms != null) {
			oChatRooms.close();
			oChatRooms = null;
		}
		super.onDestroyView();
	}
	
	
	/**
	 * Writes the new flag to the database first, then updates the flag, the label and the icon to
	 * match. Finally it asks the activity to refresh its title.
	 */
	private void togleSoundButtonUI(){

		if(is_alarm_on){
			setAlarmStatus("0");
			is_alarm_on = false;
			btn_alarm.setText(getString(R.string.text_for_alarm_on));
			Drawable img = context.getResources().getDrawable(R.drawable.ic_chat_sound_on);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		}else{
			setAlarmStatus("1");
			is_alarm_on = true;
			btn_alarm.setText(getString(R.string.text_for_alarm_off));
			Drawable img = context.getResources().getDrawable(R.drawable.ic_chat_sound_off);
			btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		}

		mCallback.onStatusTitle();
		
	}
	
	private void setAlarmStatus(String alarmStatus){

		// Uses its own DAO and DTO, separate from the fields, and closes the DAO at the end. If
		// the lookup fails, the blank DTO is compared, and the update runs only when the loaded
		// record's id matches this room.
		ChatRoomsDTO chatroom = new ChatRoomsDTO();
		ChatRoomsDAO oChatRoom = new ChatRoomsDAO(context);

		try{
			chatroom	= oChatRoom.getDBViewByChatId(getCrChatId());
		}catch(Exception e){ 
			e.printStackTrace();
		}

		if(chatroom.getCrChatId().equals(getCrChatId())){
			chatroom.setCrIsAlarm(alarmStatus);
 			oChatRoom.setDBUpdateByChatId(chatroom);
		}
		oChatRoom.close();
	}
	
	// 리스트뷰의 스크롤 위치 저장
	@Override
	public void onSaveInstanceState(Bundle outState){
		// Stays 0 when the list was never created, for example when onCreateView returned no view.
		int first_pos =0;

		if (lv != null){
			first_pos = lv.getFirstVisiblePosition();
		}
		outState.putInt(PROP_ITEM_POS,first_pos);

		super.onSaveInstanceState(outState);
	}


}
