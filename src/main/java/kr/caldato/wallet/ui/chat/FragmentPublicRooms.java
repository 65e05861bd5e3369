package kr.caldato.wallet.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;
import kr.caldato.wallet.ui.wallet.ActivityDialogOrder;

/**
 * Lists public chat rooms for one category; the three buttons switch category, and the disabled
 * button marks the one currently shown.
 */
public class FragmentPublicRooms extends Fragment {
	// Fragment arguments
	public static final String ARG_SECTION_NUMBER = "section_number";
	protected static final String TAG = "FragmentPublicRooms";

	private static final String PROP_ITEM_POS = "item_pos";
	private int mRestorePos = 0;
	private AdapterPublicRooms mCustomAdapter = null;
	private Context mContext;
	private ListView lv;
	private MemberDAO oMember;
	private LogicIChatRooms crLogic;
	private ArrayList<ChatRoomsDTO> oItem = new ArrayList<ChatRoomsDTO>();
	private FrameLayout frameLayout;
	private LinearLayout view;
	private LinearLayout noresultView;
	private String cr_cat;
	private Button button1;
	private Button button2;
	private Button button3;

	/**
	 * Returns a new instance of this fragment.
	 */
	private static String mCoin;
	/**
	 * mCoin is static, so every instance shares the value set here; addListView passes it to the
	 * adapter.
	 */
	public static FragmentPublicRooms newInstance() {
		mCoin = "licoin";

		FragmentPublicRooms fragment = new FragmentPublicRooms();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no container there is nothing to attach to, so no view is built.
		if(container == null) return null;
		OrientationUtils.lockOrientationPortrait(this.getActivity());
		mContext = inflater.getContext();

		oMember = new MemberDAO(mContext);
		oMember.getMbPreferences();

		frameLayout = new FrameLayout(mContext);

		view =(LinearLayout)inflater.inflate(R.layout.fragment_pr_shop, container, false);
		lv = new ListView(mContext);

		//noresult view
		LayoutInflater layoutInflater	= LayoutInflater.from(mContext);
		noresultView	= (LinearLayout)layoutInflater.inflate(R.layout.noresult_chat_room, null);
		// The no-result view is added first so the main layout, added next, is drawn on top of it
		// in the FrameLayout.
		frameLayout.addView(noresultView);

		frameLayout.addView(view);
		LinearLayout layoutContent = (LinearLayout)view.findViewById(R.id.layoutContent);
		layoutContent.addView(lv);

		button1 = (Button)view.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each click disables its own button, stores the category and reloads the list
				// through crLogic.
				button1.setEnabled(false);
				button2.setEnabled(true);
				button3.setEnabled(true);
				cr_cat = "31";
				crLogic.setCrCat(cr_cat);
				crLogic.startThread();
			}
		});
		button2 = (Button)view.findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				button1.setEnabled(true);
				button2.setEnabled(false);
				button3.setEnabled(true);
				cr_cat = "35";
				crLogic.setCrCat(cr_cat);
				crLogic.startThread();
			}
		});
		button3 = (Button)view.findViewById(R.id.button3);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				button1.setEnabled(true);
				button2.setEnabled(true);
				button3.setEnabled(false);
				cr_cat = "33";
				crLogic.setCrCat(cr_cat);
				crLogic.startThread();
			}
		});

		cr_cat = "93";
		button1.setEnabled(true);
		button2.setEnabled(true);
		button3.setEnabled(true);
		// Both stay hidden until the first result arrives; addListView then shows the list.
		noresultView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);

		//구분자 설정
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
		lv.setDivider(divider);
		lv.setDividerHeight(1);

		// Restores the first visible position saved by onSaveInstanceState, defaulting to 0.
		if (savedInstanceState != null){
			int index = savedInstanceState.getInt(PROP_ITEM_POS, 0);
			lv.setSelection(index);
			mRestorePos = index;
		}

		registerForContextMenu(lv);

		crLogic = new LogicIChatRooms(mContext);
		// The result listener is set before startThread so the first result is not missed.
		crLogic.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int action, String msg) {
				// On success the list is replaced with the latest result; on error it is left
				// unchanged.
				oItem.clear();
				oItem.addAll(crLogic.items);
				addListView();
			}
			@Override
			public void onErrorMessage(int action, String msg) {
			}
		});
		crLogic.setCrCat(cr_cat);
		
		crLogic.startThread();
		
		// This listener is only triggered by startMakeRoomThread, which runs from a row click, so
		// it can be set after the first load starts.
		crLogic.setOnChatRoomListener(new LogicIChatRooms.OnChatRoomListener() {
			@Override
			public void onSuccessCreateRoom(int action, FriendsDTO findItem) {
				// 채팅방 생성 성공

				//chat activity 활성화 한다.
				Intent i = new Intent(mContext, ActivityChatLogs.class);
				i.putExtra("cr_chat_id", findItem.getCrChatId());
				i.putExtra("title", findItem.getFrMbNick());
				startActivity(i);
			}

			@Override
			public void onErrorCreateRoom(int action, String msg) {
				Toast.makeText(mContext, msg + "[" + action + "]", Toast.LENGTH_SHORT).show();
			}
		});

		return frameLayout;
	}

	/**
	 * Builds a new adapter on every result and always shows the list; the no-result view is never
	 * shown here.
	 */
	public void addListView(){
		mCustomAdapter = new AdapterPublicRooms(mContext, R.layout.item_list_public_room, oItem, mCoin);
		lv.setAdapter(mCustomAdapter);
		lv.setSelection(mRestorePos);
		mRestorePos = 0;

		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();


		noresultView.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 여기에서는 특정행을 클릭했을 때, 액티비티가 실행되도록 코드 작성.
				// 채팅 창으로 가야 한다.
				boolean bExistChatRoom = false;
				ChatRoomsDTO chatroom = null;

				ChatRoomsDAO oChatRooms = new ChatRoomsDAO(mContext);
				ArrayList<ChatRoomsDTO> chatroomList = oChatRooms.getDBList(1);
				oChatRooms.close();
				// Looks for a local room with the same members as the clicked row. Both member
				// lists are sorted, so "b,a" and "a,b" both become [a, b] and match. A value
				// without a comma is kept as a single entry.
				for (final ChatRoomsDTO online : chatroomList) {
					chatroom = online;
					Log.d(TAG, "chatroom.getCrMemberIds()=" + chatroom.getCrMemberIds());
					Log.d(TAG, "oItem.get(position).getCrMemberAccounts()=" + oItem.get(position).getCrMemberAccounts());
					ArrayList<String> crMemberIds = new ArrayList<String>();
					if (chatroom.getCrMemberIds().indexOf(",") != -1) {
						crMemberIds = Utils.stringSplit(chatroom.getCrMemberIds(), ",");
						Collections.sort(crMemberIds, myComparator);
					} else {
						crMemberIds.add(chatroom.getCrMemberIds());
					}
					ArrayList<String> crMemberAccounts = new ArrayList<String>();
					if (oItem.get(position).getCrMemberAccounts().indexOf(",") != -1) {
						crMemberAccounts = Utils.stringSplit(oItem.get(position).getCrMemberAccounts(), ",");
						Collections.sort(crMemberAccounts, myComparator);
					} else {
						crMemberAccounts.add(oItem.get(position).getCrMemberAccounts());
					}

					if (crMemberIds.toString().equals(crMemberAccounts.toString())) {
						bExistChatRoom = true;
                        // The break keeps chatroom pointing at the matching room; without a match
                        // it holds the last room checked and is not used.
                        break;
					}
				}

				if (bExistChatRoom){
					//chat activity 활성화 한다.
					Intent i = new Intent(mContext, ActivityChatLogs.class);
					i.putExtra("cr_chat_id", chatroom.getCrChatId());
					i.putExtra("title", oItem.get(position).getCrTitle());
					startActivity(i);
				}else {
					// An open room ("Y") is created on the server, and onSuccessCreateRoom then
					// opens the chat. Any other room opens the order dialog with its product data.
					if(oItem.get(position).getCrIsOpen().equals("Y")){
						FriendsDTO findItem = new FriendsDTO();
						findItem.setFrDeId(oItem.get(position).getCrMemberAccounts());
						findItem.setFrMbNick(oItem.get(position).getCrTitle());
						//create chat room
						crLogic.setWebServer("https://app.chatserver.example/Mobile/PtChatRoom/create");
						crLogic.setFriend(findItem);
						crLogic.startMakeRoomThread();
					}
					else {
						Intent i = new Intent(mContext, ActivityDialogOrder.class);
						i.putExtra("coin", "licoin");
						String product_title = oItem.get(position).getCrTitle();
						String product_value = oItem.get(position).getCrProductValue();
						String product_callback = oItem.get(position).getCrProduct();
						String product_account = oItem.get(position).getCrChatId();

						i.putExtra("product_category", cr_cat);
						String product_image = "http://push.imagehost.example/images/" + oItem.get(position).getCrChatId() + ".jpg";

						i.putExtra("product_account", product_account);
						i.putExtra("product_image", product_image);
						i.putExtra("product_title", String.valueOf(product_title));
						i.putExtra("product_value", String.valueOf(product_value));
						i.putExtra("product_callback", product_callback);
						startActivity(i);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			}

		});

		// Returning false leaves the long click unconsumed, so the context menu registered on lv
		// can still appear.
		lv.setOnLongClickListener(new View.OnLongClickListener() {
			   @Override
			   public boolean onLongClick(View v) {
				   return false;
			   }
		   });
	}

	// 비교 함수
	private static final Comparator<String> myComparator = new Comparator<String>() {
		// Uses the default locale's Collator, so member ids are ordered by locale rules rather
		// than by raw char codes.
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(String object1, String object2) {
			return collator.compare(object1, object2);
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		int first_pos = 0;
		// lv is null if onCreateView returned early, and position 0 is saved then.
		if (lv != null)
			first_pos = lv.getFirstVisiblePosition();

		outState.putInt(PROP_ITEM_POS, first_pos);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume(){
		super.onResume();
	}
}
