/*
 * Lets the user tick friends in a list fragment and starts creating a chat room with them. The
 * list callback keeps two parallel lists, ids and nicks. The select button joins each list into a
 * comma-separated string, puts both in a FriendsDTO for LogicIChatRooms and starts its
 * room-creation thread. The room listener then opens ActivityChatLogs for the new room on success,
 * or shows a toast on error.
 */
package kr.caldato.wallet.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.friend.FragmentFriendsAddList;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;

/**
 * 대화멤버가 친구도 포함된 경우
 */
public class ActivityAddChatFriends extends BaseFragmentActivity {
	protected static final String TAG = null;
	private Context mContext;
	private LogicIChatRooms crLogic;
	
	private String invite_friend_ids = "";
	/**
	 * Kept in step with nicks: index i of both lists always refers to the same ticked friend.
	 */
	private List<String> ids = new ArrayList<String>();
	private List<String> nicks = new ArrayList<String>(); //대화명
	private int invite_friend_cnt = 0;
	
	public ActivityAddChatFriends() {
		super(1, R.layout.activity_add_chat_friends);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleName("대화친구 불러오기");
		
		Bundle extras = getIntent().getExtras();
		if (extras == null)	{
			Toast.makeText(this, getString(R.string.desc_for_param_error), Toast.LENGTH_SHORT).show(); //오류
			finish();
		}
		
		InterfaceSyncUI.OnItemClickListner callback = new InterfaceSyncUI.OnItemClickListner() {
			@Override
			public void onSelected(long position, String sid, String sval) {
				// Appended as a pair so the two lists stay aligned for the removal in
				// onUnSelected.
				ids.add(sid);
				nicks.add(sval);
			}
			
			@Override
			public void onUnSelected(long position, String sid, String sval) {
				// Removal is by the position of the id, so both lists drop the same entry.
				int idx = ids.indexOf(sid);
				// indexOf returns -1 for an id that was never added, so unselecting an unknown row
				// changes nothing.
				if (idx != -1) {
					ids.remove(idx);
					nicks.remove(idx);
				}
			}

			@Override
			public void onClick(long position, String sid, String sval) {
				
			}
		};
		
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentFriendsAddList.newInstance(R.layout.item_list_add_friend, callback)).commit();
		
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityAddChatFriends.this.finish(); //창을 닫는다.
			}
		});
		
		Button btn_select = (Button) findViewById(R.id.btn_select);
		btn_select.setOnClickListener(new View.OnClickListener() { //선택하기
			@Override
			public void onClick(View arg0) {
				//---------------리스트에서 체크선택된 친구명(ids) 가져오기------------
				String resultids = ids.toString().replaceAll("[\\s\\[\\]]", ""); //특수기호 제거한다.
				Log.i(TAG, "resultids="+resultids);
				
				ArrayList<String> groupIds = new ArrayList<String>();
				// groupIds is filled only when two or more ids were ticked: "a" leaves it empty,
				// while "a,b" gives size 2. It is used only for the log line.
				if (resultids.indexOf(",") != -1) {
					groupIds = Utils.stringSplit(resultids, ",");
				}
				
				Log.i(TAG, "cnt:"+groupIds.size()+","+groupIds);
				//---------------리스트에서 체크선택된 친구명(names) 가져오기------------
				String resultnicks = TextUtils.join(",", nicks); //쉼표로 연결한다.
				Log.i(TAG, ""+resultnicks);
				
				FriendsDTO friend = new FriendsDTO();
				friend.setFrDeId(resultids);
				friend.setFrMbNick(resultnicks);
				// crLogic is assigned later in onCreate, which has returned before any button
				// click can arrive.
				crLogic.setFriend(friend);
				crLogic.startMakeRoomThread();
			}
		});
		
		//방생성로직에서 메세지 핸들러..통한처리
		crLogic = new LogicIChatRooms(mContext);
		crLogic.setOnChatRoomListener(new LogicIChatRooms.OnChatRoomListener() {
			@Override
			public void onSuccessCreateRoom(int code, FriendsDTO friend) {
				//정상적으로 방이 생성되면 ActivityChatLogs 로 이동
				Intent intentActionView = new Intent(mContext, ActivityChatLogs.class);
				// The room id comes from the DTO handed back by the listener, not from the one
				// built on select.
				intentActionView.putExtra("cr_chat_id", friend.getCrChatId());
				//방제는 클릭한 친구명으로 title
				intentActionView.putExtra("title", friend.getFrMbNick());
				startActivity(intentActionView);
				finish();
			}

			@Override
			public void onErrorCreateRoom(int code, String msg) {
				// The error is shown as the message followed by the code in brackets, e.g.
				// "failed[500]".
				Toast.makeText(mContext, msg+"["+code+"]", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
