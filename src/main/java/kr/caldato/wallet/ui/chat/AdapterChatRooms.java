package kr.caldato.wallet.ui.chat;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;

/** 
 * 채팅방 개별 정보를 ListView에 Mapping 하기 위한 Adapter 
 */
public class AdapterChatRooms extends ArrayAdapter<ChatRoomsDTO> {
	LayoutInflater                        Inflater;	
	private final Context                 mContext;
	private final List<ChatRoomsDTO>      items;
	private final int                     rowViewId;	
	private MemberDAO                     oMember;	
	private int 			    		  layout;
	private String  		  		      pre_cate_id = "";

	public AdapterChatRooms(Context context, int rowviewId, List<ChatRoomsDTO> items) {
		super(context, rowviewId, items);		
		mContext  = context;
		this.items = items;
		this.rowViewId = rowviewId;
		this.Inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		oMember = new MemberDAO(context);
		oMember.getMbPreferences();	
	}
	
	public boolean contains(final ChatRoomsDTO dto) {
		return items.contains(dto);
	}

	/**
	 * Returns null for an index at or past the end instead of throwing. A negative index still
	 * goes to List.get.
	 */
	public ChatRoomsDTO getItemAt(final int index) {
		return (index < items.size()) ? items.get(index) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View resultView = null;

		// A new row is inflated on every call and convertView is never reused, so the holder tag
		// is set but never read back.
		resultView = Inflater.inflate(rowViewId, null, true);

		holder = new ViewHolder();
		holder.title = (TextView) resultView.findViewById(R.id.title);
		holder.member_cnt = (TextView) resultView.findViewById(R.id.members_count);;
		holder.imgv = (ImageView) resultView.findViewById(R.id.profile);
		holder.imgmask = (ImageView) resultView.findViewById(R.id.profile_mask);
		holder.time = (TextView) resultView.findViewById(R.id.time);
		holder.message = (TextView) resultView.findViewById(R.id.message);
		holder.unread_count = (TextView) resultView.findViewById(R.id.unread_count);
		holder.no_alarm = (ImageView) resultView.findViewById(R.id.no_alarm);
		holder.payment = (ImageView) resultView.findViewById(R.id.payment);
		holder.layoutOwner = resultView.findViewById(R.id.layoutOwner);
		holder.imageOwner = (ImageView) resultView.findViewById(R.id.imageOwner);

		resultView.setTag(holder);

		items.get(position).getCrChatId();

		// A room without a title shows its members' nicknames.
		if (items.get(position).getCrTitle().equals("")) {
			holder.title.setText(items.get(position).getCrMemberNicks());
		} else {
			holder.title.setText(items.get(position).getCrTitle());
		}	
		holder.payment.setVisibility(View.GONE);
		
		// One member means a one-to-one room and more than one means a group. Zero or less means
		// no members are left, which gets a placeholder title, a placeholder image and a
		// deactivated background.
		int mb_cnt = Utils.ATOI(items.get(position).getCrMemberCnt());
		holder.member_cnt.setVisibility(View.GONE);
		if (mb_cnt == 1) {
			holder.layoutOwner.setVisibility(View.INVISIBLE);;
			
			FriendsDTO friend = new FriendsDTO();
			FriendsDAO oFriends = new FriendsDAO(mContext);
			// If the lookup throws, the empty FriendsDTO stays and no profile image is requested.
			try {		 	          			
				friend = oFriends.getDBViewByMbId(items.get(position).getCrMemberIds());
			} catch (Exception e) {}
			oFriends.close();

			//1:1대화방 : 상대 친구의 프로파일 이미지
			if (friend.getFrProfileUrl() != null && !friend.getFrProfileUrl().equals("")) {
				UrlImageViewHelper.setUrlDrawable(
						holder.imgv, friend.getFrProfileUrl(), R.drawable.img_profile_default, null);
			}			
		} else if ( mb_cnt > 1) {
			holder.imgv.setImageResource(R.drawable.img_profile_group);
			holder.member_cnt.setVisibility(View.VISIBLE);
			holder.member_cnt.setText(""+mb_cnt);
			holder.layoutOwner.setVisibility(View.INVISIBLE);;
		} else {
			holder.title.setText(R.string.text_for_no_chat_member); 
			holder.imgv.setImageResource(R.drawable.img_profile_who);
			resultView.setBackgroundResource(R.color.friends_list_background_deactivated);
		}
		holder.imgmask.setVisibility(View.INVISIBLE);

		String strtime;
		// Values of 10 characters or fewer are shown unchanged. Longer values need at least 16
		// characters. If the first 10 characters equal TimeUtil.getDate(), the row shows "오늘 "
		// plus characters 11 to 15. Otherwise it shows only the first 10 characters.
		strtime = ""+items.get(position).getLastUpdatedDt();
		if (strtime.length() > 10) {
			if (TimeUtil.getDate().equals(strtime.substring(0,10))) 
				strtime = "오늘 " + strtime.substring(11,16);
			else 
				strtime = strtime.substring(0,10);
		}
		holder.time.setText(strtime);
		// The last message is kept as HTML, and only its plain text is shown.
		holder.message.setText(Html.fromHtml(items.get(position).getLastMessage()).toString());

		if (Utils.ATOI(items.get(position).getUnreadCount()) > 0) {
			holder.unread_count.setText(items.get(position).getUnreadCount());
			holder.unread_count.setVisibility(View.VISIBLE);
		} else {
			holder.unread_count.setVisibility(View.GONE);
		}

		// "0" means alarms are off for the room, which shows the no-alarm icon.
		if (items.get(position).getCrIsAlarm().equals("0")) {
			holder.no_alarm.setVisibility(View.VISIBLE);
		} else {
			holder.no_alarm.setVisibility(View.GONE);
		}
		
		return resultView;
	} 

	static class ViewHolder {
		TextView  time;
		TextView  message;
		TextView  title;
		TextView  member_cnt;
		TextView  unread_count;
		ImageView no_alarm;
		ImageView imgv;
		ImageView imgmask; 
		ImageView payment;
		View 	  layoutOwner;
		ImageView imageOwner;
	}
}
