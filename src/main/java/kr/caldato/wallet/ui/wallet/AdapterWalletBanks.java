/*
 * Builds list rows for chat rooms: for each ChatRoomsDTO it inflates a fresh row and fills in the
 * title, picture, member count, last-update time, last-message preview, unread badge and mute
 * icon. The member count picks one of three layouts. One member shows that friend's picture looked
 * up through FriendsDAO, several members show the group picture and the count, and zero or fewer
 * marks the row as having no members on a deactivated background. The current member, loaded once
 * in the constructor, supplies only the device id checked for the title suffix.
 */
package kr.caldato.wallet.ui.wallet;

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

public class AdapterWalletBanks extends ArrayAdapter<ChatRoomsDTO> {

    private String pre_cate_id = "";
	private final Context mContext;
	private final List<ChatRoomsDTO> items;
	private final int rowViewId;
	private MemberDAO oMember;
	private int layout;
	LayoutInflater Inflater;

	public AdapterWalletBanks(Context context, int rowviewId, List<ChatRoomsDTO> items) {
		super(context, rowviewId, items);
		this.mContext = context;
		this.items = items;
		this.rowViewId = rowviewId;
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        oMember = new MemberDAO(context);
        oMember.getMbPreferences();
	}

	public boolean contains(ChatRoomsDTO item) {
		return this.items.contains(item);
	}

	/**
	 * Returns null for an index at or past the end rather than throwing.
	 */
	public ChatRoomsDTO getItemAt(int index) {
		return (index < this.items.size()) ? this.items.get(index) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View resultView = Inflater.inflate(rowViewId, null, true);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView)resultView.findViewById(R.id.title);
		holder.member_cnt = (TextView)resultView.findViewById(R.id.members_count);
		holder.imgv = (ImageView)resultView.findViewById(R.id.profile);
		holder.imgmask = (ImageView)resultView.findViewById(R.id.profile_mask);
		holder.time = (TextView)resultView.findViewById(R.id.time);
		holder.message = (TextView) resultView.findViewById(R.id.message);
		holder.unread_count = (TextView)resultView.findViewById(R.id.unread_count);
		holder.no_alarm = (ImageView) resultView.findViewById(R.id.no_alarm);
		holder.payment = (ImageView) resultView.findViewById(R.id.payment);
		holder.layoutOwner = resultView.findViewById(R.id.layoutOwner);
		holder.imageOwner = (ImageView) resultView.findViewById(R.id.imageOwner);

		resultView.setTag(holder);

        items.get(position).getCrChatId();

        // An empty room title falls back to the members' nicknames.
        if (items.get(position).getCrTitle().equals("")) {
			holder.title.setText(items.get(position).getCrMemberNicks());
        } else {
            holder.title.setText(items.get(position).getCrTitle());
        }


		holder.payment.setVisibility(View.GONE);


		// Utils.ATOI turns the stored count string into an int, and the branches below handle
		// exactly 1, above 1, and everything else.
		int mb_cnt = Utils.ATOI(items.get(position).getCrMemberCnt());

		holder.member_cnt.setVisibility(View.GONE);
		if(mb_cnt==1) {

            holder.layoutOwner.setVisibility(View.INVISIBLE);

            FriendsDTO oFriendsItem = new FriendsDTO();
            FriendsDAO oFriends = new FriendsDAO(this.mContext);
            try {
                // For a one-member room the member id list is passed directly as the friend id; a
                // failed lookup leaves the empty FriendsDTO, whose missing URL keeps the layout's
                // default picture.
                oFriendsItem = oFriends.getDBViewByMbId(items.get(position).getCrMemberIds());
            } catch (Exception e) {
            }
            oFriends.close();

            if (oFriendsItem.getFrProfileUrl() != null && !oFriendsItem.getFrProfileUrl().equals("")) {
                UrlImageViewHelper.setUrlDrawable(holder.imgv, oFriendsItem.getFrProfileUrl(), R.drawable.img_profile_default, null);
            }
		} else if(mb_cnt>1) {
			holder.imgv.setImageResource(R.drawable.img_profile_group);
			holder.member_cnt.setVisibility(View.VISIBLE);
			holder.member_cnt.setText(""+mb_cnt);

            holder.layoutOwner.setVisibility(View.INVISIBLE);
        } else {
			// With zero or fewer members, this overrides the title chosen above with the no-member
			// text.
			holder.title.setText(R.string.text_for_no_chat_member);
			holder.imgv.setImageResource(R.drawable.img_profile_who);
			resultView.setBackgroundResource(R.color.friends_list_background_deactivated);
        }

		holder.imgmask.setVisibility(View.INVISIBLE);

        // On these devices the chat id is appended to the title
        if(oMember.getDeId().equals("7d4a6915b6f06bc1abd54a73823fef7c")||oMember.getDeId().equals("13b8e5eb5e653a90b4464b74f11d0d9f")) {
            holder.title.setText(holder.title.getText() + ":" + items.get(position).getCrChatId());
        }

        // Concatenating with "" turns a null time into "null", which is 4 characters and is shown
        // as is. Longer values are read as "yyyy-MM-dd HH:mm...": the first 10 characters are the
        // date and characters 11 to 15 are HH:mm. A date equal to TimeUtil.getDate() shows a fixed
        // label plus HH:mm; any other date shows only the date.
        String strtime = "" + items.get(position).getLastUpdatedDt();
        if (strtime.length() > 10) {
            if(TimeUtil.getDate().equals(strtime.substring(0, 10))) {
                strtime = "오늘 "+strtime.substring(11, 16);
            } else strtime = strtime.substring(0, 10);
        }
        holder.time.setText(strtime);

        // Html.fromHtml parses the last message as HTML and toString drops the markup, so tags do
        // not appear in the preview.
        holder.message.setText(Html.fromHtml(items.get(position).getLastMessage()).toString());

        // The badge shows the raw count string only when it parses above 0; otherwise it is
        // removed from the layout.
        if(Utils.ATOI(items.get(position).getUnreadCount())>0) {
            holder.unread_count.setText(items.get(position).getUnreadCount());
            holder.unread_count.setVisibility(View.VISIBLE);
        } else {
            holder.unread_count.setVisibility(View.GONE);
        }

        // Only the exact string "0" shows the muted-alarm icon; any other value hides it.
        if(items.get(position).getCrIsAlarm().equals("0")) {
            holder.no_alarm.setVisibility(View.VISIBLE);
        } else {
            holder.no_alarm.setVisibility(View.GONE);
        }

		return resultView;
	}

	static class ViewHolder{
		TextView title;
		View layoutOwner;
		ImageView imageOwner;
		TextView member_cnt;
		ImageView imgmask;
		TextView unread_count;
        TextView message;
        TextView time;
		ImageView imgv;
		ImageView no_alarm;
		ImageView payment;
	}

}
