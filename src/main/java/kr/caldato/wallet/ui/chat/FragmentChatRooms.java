/*
 * Shows the user's chat rooms as a list read from the local ChatRoomsDAO, with a no-result panel
 * stacked under it in a FrameLayout. onCreateView only builds the views and the LogicIChatRooms
 * helper; the rows are loaded in addListView, which onResume calls each time the fragment resumes.
 * Tapping a row opens either the chat log or a payment screen, depending on SettingDAO.isAlarmOn.
 * The context menu's exit item asks for the room to be left and removes the row once that
 * succeeds.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.ArrayList;

import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;
import kr.caldato.wallet.ui.wallet.ActivityPaymentFiet;

public class FragmentChatRooms extends Fragment {
	private static String PROP_ITEM_POS = "item_pos";
	private FrameLayout rootview;
	private LinearLayout noresultView;
	private ListView lv;
	private AdapterChatRooms mCustomAdapter = null;
	private ArrayList<ChatRoomsDTO> oItem = new ArrayList<ChatRoomsDTO>();
	private Context mContext;
	private LogicIChatRooms crLogic;
	/**
	 * -1 means no scroll restore is pending; a saved position is applied once on the next
	 * addListView and then reset.
	 */
	private int mRestorePos = -1;

	public static FragmentChatRooms newInstance() {
		FragmentChatRooms f = new FragmentChatRooms();
		return f;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (container == null) {
			return null;
		}

		mContext = inflater.getContext(); 

		rootview = new FrameLayout(mContext);

		lv = new ListView(mContext);

		noresultView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.noresult_chat_room, null);
		rootview.addView(noresultView);
		rootview.addView(lv);

		// Inviting opens the friend picker and finishes the host activity.
		Button btninvite= (Button) noresultView.findViewById(R.id.btn_invite_chat);
		btninvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ActivityAddChatFriends.class);
				intent.putExtra("null", "");
				startActivity(intent);
				getActivity().finish();
			}
		});
		
		SettingDAO oSetting = new SettingDAO(mContext);
		// When the setting is off, the invite button and its counter text are hidden on the empty
		// panel.
		if(!oSetting.isAlarmOn()){
			TextView text = (TextView)noresultView.findViewById(R.id.fan2_cnt);
			text.setVisibility(View.INVISIBLE);
			btninvite.setVisibility(View.INVISIBLE);
		}
		
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));

		lv.setDivider(divider);
		lv.setDividerHeight(1);

		// The position cannot be applied yet because the adapter is only set in addListView.
		if (savedInstanceState != null) {
			mRestorePos = savedInstanceState.getInt(PROP_ITEM_POS, 0);
		}

		// Long presses on rows open the context menu built in onCreateContextMenu.
		registerForContextMenu(lv);
		crLogic = new LogicIChatRooms(mContext);
		return rootview;
	}

	/**
	 * Replaces the adapter with a fresh copy of the stored rooms, so changes made elsewhere appear
	 * after each resume.
	 */
	public void addListView() {
		ChatRoomsDAO oChatRooms = new ChatRoomsDAO(mContext);
		oItem = oChatRooms.getDBList(1);
		oChatRooms.close();

		mCustomAdapter = new AdapterChatRooms(mContext, R.layout.item_list_chat_room, oItem);
		lv.setAdapter(mCustomAdapter);
		if (mRestorePos >= 0) {
			lv.setSelection(mRestorePos);
			mRestorePos = -1;
		}

		// The host must be a BaseFragmentActivity; its title button is hidden when there are no
		// rooms.
		BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();

		if(mCustomAdapter.getCount() == 0) {
			activity.setTitleRightButtonVisibility(View.INVISIBLE);
			noresultView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}else {
			activity.setTitleRightButtonVisibility(View.VISIBLE);
			noresultView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					SettingDAO oSetting = new SettingDAO(mContext);
					// The setting that controls the empty panel also picks the target. When it is
					// on, the chat log opens with the room's title and chat id; when it is off,
					// the payment screen opens with the chat id as the wallet account.
					if(oSetting.isAlarmOn()){
						Intent intentActionChatRoom = new Intent(mContext, ActivityChatLogs.class);
						intentActionChatRoom.putExtra("title", oItem.get(position).getCrTitle());
						intentActionChatRoom.putExtra("cr_chat_id", oItem.get(position).getCrChatId());
						FriendsDTO friendsDTO= new FriendsDTO();
	
						FriendsDAO oFriends = new FriendsDAO(mContext);
						try {
							friendsDTO = oFriends.getDBViewByMbId(oItem.get(position).getCrMemberIds());
						} catch (Exception e) {
						}
						oFriends.close();
						
						startActivity(intentActionChatRoom);
					}else{
						Intent intent = new Intent(mContext, ActivityPaymentFiet.class);
						intent.putExtra("walletAccount", oItem.get(position).getCrChatId());
						startActivity(intent);
					}
				}			
			});
			lv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					return false;
				}
			});
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		int first_pos = 0;
		if (lv != null) {
			first_pos = lv.getFirstVisiblePosition();
		}
		outState.putInt(PROP_ITEM_POS, first_pos);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		addListView();
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, R.string.options_chatroom_exit, 0, mContext.getString(R.string.options_chatroom_exit));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		// Captured as final so the asynchronous success callback removes the row that was
		// long-pressed.
		final int pos = info.position;
		boolean ret = true;
		switch(item.getItemId()) {
		case R.string.options_chatroom_rename:
			Intent intent = new Intent(mContext, ActivitySettingChatRoom.class);
			intent.putExtra("cr_chat_id", oItem.get(pos).getCrChatId());
			startActivity(intent);
			((Activity)mContext).getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.string.options_chatroom_exit:
			crLogic.setOnResultListener(new BaseLogic.OnResultListener()
			{
				// Runs after the exit succeeds: the row is removed from oItem, which was passed to
				// the adapter, and the list and empty panel are swapped if no rows remain.
				@Override
				public void onSuccessMessage(int resultCode, String message) {
					oItem.remove(pos);	
					mCustomAdapter.notifyDataSetChanged();

					if(mCustomAdapter.getCount() == 0) {
						lv.setVisibility(View.GONE);
						noresultView.setVisibility(View.VISIBLE);
					}else {
						lv.setVisibility(View.VISIBLE);
						noresultView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onErrorMessage(int resultCode, String message) {
					Toast.makeText(mContext, "채팅방을 나가는데 실패하였습니다.", Toast.LENGTH_SHORT).show();

				}
			});

			// The listener is set just before this call so the result of this exit request is
			// handled.
			crLogic.startExitRoomThread(oItem.get(pos).getCrChatId());
			break;
		// Any other item goes to the base options handler, whose result is returned.
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
