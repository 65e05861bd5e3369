/*
 * Builds list rows for wallet transactions: for each TrxDTO it inflates a fresh row, uses the sign
 * of the amount to decide between incoming and outgoing, and fills the two profile slots, the
 * amount with a coin unit, a confirmation status and the timestamp. The current member comes from
 * the MemberDAO loaded in the constructor. The counterparty comes from FriendsDAO and ChatRoomsDAO
 * lookups keyed by the transaction's other account, and each lookup is opened and closed within
 * one getView call. The list passed in is the same one handed to ArrayAdapter, so getItemAt and
 * contains see the entries getView draws.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.caldato.wallet.data.SimpleUtils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;

public class AdapterTrx extends ArrayAdapter<TrxDTO> {

    private String pre_cate_id = "";
	private final Context mContext;
	private final List<TrxDTO> items;
	private final int rowViewId;
	private MemberDAO oMember;
	private FriendsDAO oFriends;
	private int layout;
	LayoutInflater Inflater;
	/**
	 * Coin key chosen by the caller: "licoin" selects the R.string.lic unit, and any other value,
	 * including "bitcoin", selects R.string.btc.
	 */
	private final String mCoin;

	public AdapterTrx(Context context, int rowviewId, List<TrxDTO> items, String coin) {
		super(context, rowviewId, items);
		this.mContext = context;
		this.items = items;
		this.rowViewId = rowviewId;
		this.mCoin = coin;
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        oMember = new MemberDAO(context);
        // Runs before any getView call reads the current member's device id, profile URL and
        // nickname from oMember.
        oMember.getMbPreferences();
        oFriends = new FriendsDAO(context);
	}

	public boolean contains(ChatRoomsDTO item) {
		return this.items.contains(item);
	}

	/**
	 * Returns null instead of throwing when index is at or past the end, e.g. index 3 on a 3-item
	 * list; a negative index still reaches List.get and throws.
	 */
	public TrxDTO getItemAt(int index) {
		return (index < this.items.size()) ? this.items.get(index) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on each call, so every branch below starts from the layout's
		// default texts, images and visibilities.
		View resultView = Inflater.inflate(rowViewId, null, true);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView)resultView.findViewById(R.id.title);
		holder.member_cnt = (TextView)resultView.findViewById(R.id.members_count);
		holder.profile = (ImageView)resultView.findViewById(R.id.profile);
		holder.profile_title = (TextView)resultView.findViewById(R.id.profile_title);
		holder.profile_other = (ImageView)resultView.findViewById(R.id.profile_other);
		holder.profile_other_title = (TextView)resultView.findViewById(R.id.profile_other_title);
		holder.time = (TextView)resultView.findViewById(R.id.time);
		holder.message = (TextView) resultView.findViewById(R.id.message);
		holder.unread_count = (TextView)resultView.findViewById(R.id.unread_count);
		holder.no_alarm = (ImageView) resultView.findViewById(R.id.no_alarm);
		resultView.setTag(holder);
        // A missing or non-numeric amount is swallowed here and value stays 0, which skips the
        // whole sign branch and leaves only the time filled in.
        double value = 0d;
        try {
            value = Double.parseDouble(items.get(position).getAmount());
        } catch (Exception e) {}

        if(value!=0) {
            // Positive amount: incoming transaction
            if(value>0) {
                FriendsDAO oFriends = new FriendsDAO(this.mContext);
                FriendsDTO oFriendsItem = new FriendsDTO();
                try {
                    // If this lookup throws, oFriendsItem keeps the empty FriendsDTO created
                    // above, so the nickname set later comes from that empty object. The catch
                    // shows the member's own picture when the other account equals the member's
                    // device id.
                    oFriendsItem = oFriends.getDBViewByMbId(items.get(position).getOtherAccount());
                    if (oFriendsItem.getFrProfileUrl() != null && !oFriendsItem.getFrProfileUrl().equals("")) {
                        UrlImageViewHelper.setUrlDrawable(holder.profile, oFriendsItem.getFrProfileUrl(), R.drawable.img_profile_default, null);
                    }
                } catch (Exception e) {
                    if (items.get(position).getOtherAccount().equals(oMember.getDeId())) {
                        if (oMember.getMbProfileUrl() != null && !oMember.getMbProfileUrl().equals("")) {
                            UrlImageViewHelper.setUrlDrawable(holder.profile, oMember.getMbProfileUrl(), R.drawable.img_profile_default, null);
                        }
                    }
                }
                oFriends.close();
                // Incoming rows use only the first profile slot; the second is hidden but keeps
                // its layout space because it is INVISIBLE rather than GONE.
                holder.profile_other.setVisibility(View.INVISIBLE);
                holder.profile_other_title.setVisibility(View.INVISIBLE);


                if(mCoin.equals("licoin")) {
                    DecimalFormat format = new DecimalFormat("###,###,###,###,###.###################");
                    // An amount of "2.5" is shown as getMoneyFormat(2.5), a space, and the unit
                    // string.
                    holder.unread_count.setText(SimpleUtils.getMoneyFormat(value * 1) + " " + this.mContext.getResources().getString(R.string.lic));
                } else if(mCoin.equals("bitcoin")) {
                    DecimalFormat format = new DecimalFormat("###,###,###,###,###.###################");
                    holder.unread_count.setText(SimpleUtils.getMoneyFormat(value * 1) + " " + this.mContext.getResources().getString(R.string.btc));
                } else {
                    DecimalFormat format = new DecimalFormat("###,###,###,###,###.###################");
                    holder.unread_count.setText(SimpleUtils.getMoneyFormat(value * 1) + " " + this.mContext.getResources().getString(R.string.btc));
                }

                holder.profile_title.setText(oFriendsItem.getFrMbNick());
                holder.profile_other_title.setText(oMember.getMbNick());

                // Fewer than 6 confirmations: still being checked
                if(items.get(position).getCategory().equals("receive")) {
                    // getConfirmations must hold a decimal integer because this parseInt is
                    // outside any try: 5 shows the checking text, while 6 or more shows completed.
                    // Positive amounts in any other category always show completed.
                    if(Integer.parseInt(items.get(position).getConfirmations())<6) {
                        holder.message.setText(mContext.getResources().getString(R.string.transaction_checking));
                    } else {
                        holder.message.setText(mContext.getResources().getString(R.string.transaction_completed));
                    }
                } else {
                    holder.message.setText(mContext.getResources().getString(R.string.transaction_completed));
                }
            } else {

                // Outgoing rows put the current member in the first slot and the counterparty in
                // the second.
                if(oMember.getMbProfileUrl()!=null && !oMember.getMbProfileUrl().equals("")) {
                    UrlImageViewHelper.setUrlDrawable(holder.profile, oMember.getMbProfileUrl(), R.drawable.img_profile_default, null);
                }

                holder.profile_title.setText(oMember.getMbNick());

                FriendsDAO oFriends = new FriendsDAO(this.mContext);
                FriendsDTO oFriendsItem = new FriendsDTO();
                try {
                    oFriendsItem = oFriends.getDBViewByMbId(items.get(position).getOtherAccount());
                } catch(Exception e) {}
                oFriends.close();

                // A null _id means no friend matched, so the other account is tried as a chat id.
                // With no room either, the row gets the unknown-person image; with a room, it gets
                // the group image and the room's member nicknames.
                if(oFriendsItem.get_id()==null) {
                    ChatRoomsDAO oChatRoom = new ChatRoomsDAO(this.mContext);
                    ChatRoomsDTO oChatRoomsItem = new ChatRoomsDTO();
                    try {
                        oChatRoomsItem = oChatRoom.getDBViewByChatId(items.get(position).getOtherAccount());
                    } catch(Exception e) {}
                    oChatRoom.close();

                    if (oChatRoomsItem.get_id() == null) {
                        holder.profile_other.setImageResource(R.drawable.img_profile_who);
                    } else {
                        holder.profile_other.setImageResource(R.drawable.img_profile_group);
                        holder.profile_other_title.setText(oChatRoomsItem.getCrMemberNicks());
                    }
                } else {
                    if (oFriendsItem.getFrProfileUrl() != null && !oFriendsItem.getFrProfileUrl().equals("")) {
                        UrlImageViewHelper.setUrlDrawable(holder.profile_other, oFriendsItem.getFrProfileUrl(), R.drawable.img_profile_default, null);
                    }
                    holder.profile_other_title.setText(oFriendsItem.getFrMbNick());
                }

                if(mCoin.equals("licoin")) {
                    DecimalFormat format = new DecimalFormat("###,###,###,###,###.###################");
                    // Negating makes the shown amount positive: "-0.5" is shown as
                    // getMoneyFormat(0.5) plus the unit, and the direction is carried by which
                    // slot holds the current member.
                    holder.unread_count.setText("" + SimpleUtils.getMoneyFormat(-value * 1) + " " + this.mContext.getResources().getString(R.string.lic));
                } else if(mCoin.equals("bitcoin")) {
                    DecimalFormat format = new DecimalFormat("###,###,###,###,###.###################");
                    holder.unread_count.setText("" + SimpleUtils.getMoneyFormat(-value) + " " + this.mContext.getResources().getString(R.string.btc));
                } else {
                    DecimalFormat format = new DecimalFormat("###,###,###,###,###.###################");
                    holder.unread_count.setText("" + SimpleUtils.getMoneyFormat(-value * 1) + " " + this.mContext.getResources().getString(R.string.btc));
                }

                // Only the "send" category is graded by confirmations here, with the same integer
                // precondition and threshold of 6 as the incoming side.
                if(items.get(position).getCategory().equals("send")) {
                    if(Integer.parseInt(items.get(position).getConfirmations())<6) {
                        holder.message.setText(mContext.getResources().getString(R.string.transaction_checking));
                    } else {
                        holder.message.setText(mContext.getResources().getString(R.string.transaction_completed));
                    }
                } else {
                    holder.message.setText(mContext.getResources().getString(R.string.transaction_completed));
                }

            }
        }

        // Time is given in seconds
        if (items.get(position).getTime()!= null) {
            // Seconds are multiplied by 1000 because Date takes milliseconds, e.g. "1500000000"
            // becomes 1500000000000L. A non-null time must be a decimal integer for parseLong, and
            // the format uses the device's default time zone.
            Date dt = new Date(Long.parseLong(items.get(position).getTime())*1000);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.time.setText(df.format(dt));
        }

		return resultView;
	}

	/**
	 * Holds the row's child views looked up by id and is attached to the row as its tag.
	 */
	static class ViewHolder{
		TextView title;
		TextView member_cnt;
		ImageView imgmask;
		TextView unread_count;
        TextView message;
        TextView time;
		ImageView profile;
        TextView profile_title;
        ImageView profile_other;
        TextView profile_other_title;
		ImageView no_alarm;
	}
}
