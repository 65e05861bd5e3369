package kr.caldato.wallet.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;

/** 
 * 공개방정보를 ListView에 Mapping 하기 위한 Adapter 
 */
public class AdapterPublicRooms extends ArrayAdapter<ChatRoomsDTO> {
	LayoutInflater                        Inflater;	
	private final Context                 mContext;
	private final List<ChatRoomsDTO>      items;
	private final int                     rowViewId;	
	private MemberDAO                     oMember;	
	private int 			    		  layout;
	private String  		  		      pre_cate_id = "";
	private String					      mCoin;

	public AdapterPublicRooms(Context context, int rowviewId, List<ChatRoomsDTO> items, String coin) {
		super(context, rowviewId, items);		
		mContext  = context;
		this.items = items;
		this.rowViewId = rowviewId;
		this.mCoin = coin;
		this.Inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		oMember = new MemberDAO(context);
		oMember.getMbPreferences();	
	}
	
	public boolean contains(final ChatRoomsDTO dto) {
		return items.contains(dto);
	}

	public ChatRoomsDTO getItemAt(final int index) {
		return (index < items.size()) ? items.get(index) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View resultView = null;

		resultView = Inflater.inflate(rowViewId, null, true);

		holder = new ViewHolder();
		holder.title = (TextView) resultView.findViewById(R.id.title);
		holder.member_cnt = (TextView) resultView.findViewById(R.id.members_count);
		holder.imgv = (ImageView) resultView.findViewById(R.id.profile);
		holder.imgmask = (ImageView) resultView.findViewById(R.id.profile_mask);
		holder.time = (TextView) resultView.findViewById(R.id.time);
		holder.message = (TextView) resultView.findViewById(R.id.message);
		holder.unread_count = (TextView) resultView.findViewById(R.id.unread_count);
		holder.no_alarm = (ImageView) resultView.findViewById(R.id.no_alarm);
		holder.layoutOwner = resultView.findViewById(R.id.layoutOwner);
		holder.imageOwner = (ImageView) resultView.findViewById(R.id.imageOwner);
		holder.progressBar = (ProgressBar) resultView.findViewById(R.id.progressBar1); 
		resultView.setTag(holder); 
 
		items.get(position).getCrChatId();
		String ids = items.get(position).getCrMemberIds();
		ArrayList<String> groupIds = new ArrayList<String>();	
		// Member ids are split only when they contain a comma. For a single id, groupIds stays
		// empty and cr_owner is the whole string, or null when ids is null.
		if (ids != null && ids.indexOf(",") != -1) groupIds = Utils.stringSplit(ids, ",");
		// 첫 번째 멤버가 방장, 멤버가 하나뿐이면 그 자체가 방장
		String cr_owner = groupIds.isEmpty() ? ids : groupIds.get(0);
		ids = items.get(position).getCrMemberIds();
		 
		if (items.get(position).getCrTitle().equals("")) {
			holder.title.setText(items.get(position).getCrMemberNicks());
		} else {
			holder.title.setText(items.get(position).getCrTitle());
		}	
		
		int mb_cnt = Utils.ATOI(items.get(position).getCrMemberCnt());
		holder.member_cnt.setVisibility(View.GONE);
			
		// The room picture is requested by chat id with no placeholder image, and stretched to
		// fill the view.
		String crProfileUrl = "http://images.example/chatrooms/" + items.get(position).getCrChatId() + ".jpg";
		holder.imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		UrlImageViewHelper.setUrlDrawable(holder.imgv, crProfileUrl, null, null);
		holder.progressBar.setVisibility(View.INVISIBLE);
		// The member count is filled in but kept invisible.
		holder.member_cnt.setVisibility(View.INVISIBLE);
		holder.member_cnt.setText("" + mb_cnt);
		holder.imgmask.setVisibility(View.INVISIBLE);

		holder.layoutOwner.setVisibility(View.INVISIBLE);;
		// Owner profile lookup by cr_owner. On any failure the empty FriendsDTO stays and
		// imageOwner is left unchanged.
		FriendsDTO friend = new FriendsDTO();
		FriendsDAO oFriends = new FriendsDAO(mContext);
		try {		 	          			
			friend = oFriends.getDBViewByMbTelKey(cr_owner);
		} catch (Exception e) {}
		oFriends.close();
		if (friend.getFrProfileUrl() != null && !friend.getFrProfileUrl().equals("")) {
			UrlImageViewHelper.setUrlDrawable(
					holder.imageOwner, friend.getFrProfileUrl(), R.drawable.img_profile_default, null);
		}

		String strtime;
		strtime = ""+items.get(position).getLastUpdatedDt();
		// Same rule as the chat list: a long value needs at least 16 characters, and today's rows
		// show "오늘 " plus the hour and minute slice.
		if (strtime.length() > 10) {
			if (TimeUtil.getDate().equals(strtime.substring(0,10))) 
				strtime = "오늘 " + strtime.substring(11,16);
			else 
				strtime = strtime.substring(0,10); 
		}
		holder.time.setText(strtime);
		// The message line always shows fixed text. The unread_count view carries the product
		// price instead.
		holder.message.setText("할인된 가격"); 

		DecimalFormat fmt = new DecimalFormat();
		fmt.setCurrency(Currency.getInstance(Locale.KOREA));
		int value = 0;
		// A room without a product value is disabled and shows 0. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException. With comma grouping, 15000 is shown as
		// "15,000" followed by the won string.
		if (items.get(position).getCrProductValue() == null) {
			resultView.setEnabled(false);
		} else {
			value = Integer.parseInt(items.get(position).getCrProductValue());
		}
		holder.unread_count.setText(fmt.format(value)+" "+mContext.getResources().getString(R.string.won));

		if (items.get(position).getCrIsAlarm().equals("0")) {
			holder.no_alarm.setVisibility(View.VISIBLE);
		} else {
			holder.no_alarm.setVisibility(View.GONE);
		}
		
		return resultView;
	} 
	
	/**
	 * Blocks until the download is read, so it must not run on the main thread. Returns null on
	 * IOException, and also when BitmapFactory cannot decode the data.
	 */
	public Bitmap getRemoteImage(final URL aURL) {
	    Bitmap bitmap;
	    try {
	        final URLConnection conn = aURL.openConnection();
	        conn.connect();
	        final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
	        bitmap = BitmapFactory.decodeStream(bis);
	        bis.close();
	    } catch (IOException e) {
	        bitmap = null;
	    }
	    return bitmap;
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
		View 	  layoutOwner;
		ImageView imageOwner;
		ProgressBar progressBar;
	} 
}
