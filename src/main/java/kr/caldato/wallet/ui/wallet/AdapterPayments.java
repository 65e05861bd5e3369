/*
 * Adapts a list of RewardsDTO records into payment history rows. Each row pairs the member's
 * nickname and profile picture, taken from the MemberDAO whose preferences the constructor loads,
 * with the record's point amount, content and registration date.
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

import java.util.List;

import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.RewardsDTO;
import kr.caldato.wallet.model.data.MemberDAO;

public class AdapterPayments extends ArrayAdapter<RewardsDTO>{
	/**
	 * Holds the same list reference the caller passed in, so getItemAt and getView see later
	 * changes made to that list.
	 */
	private final List<RewardsDTO> items;
    private final int rowViewId;
    
    private final Context mContext;
    private MemberDAO oMember;
    LayoutInflater Inflater;
    
    private int layout;

    private String pre_cate_id = "";
    
	
    public AdapterPayments(final Context context, final int rowviewId, final List<RewardsDTO> items) {
      super(context, rowviewId, items);
      mContext = context;
      this.items = items;
      this.rowViewId = rowviewId;
      Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  
		oMember = new MemberDAO(context);
		// Member preferences are loaded here, before any row is built, because getView reads the
		// nickname and profile URLs from this object.
		oMember.getMbPreferences();
    }

    
	public boolean contains(ChatRoomsDTO item) {
		return items.contains(item);
	}
	
	public RewardsDTO getItemAt(int index) {
		// Returns null for an index at or past the end instead of throwing. A negative index still
		// reaches items.get and throws.
		return index < items.size() ? items.get(index): null;
		
	}
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
    	// A fresh row is inflated on every call and convertView is not reused. The holder set as
    	// the tag is attached but never read back in this class.
    	View itemView = Inflater.inflate(rowViewId, null, true);
		final ViewHolder vh = new ViewHolder();             
		vh.title = (TextView) itemView.findViewById(R.id.title);
		vh.member_cnt = (TextView) itemView.findViewById(R.id.members_count);
		vh.imgv = (ImageView) itemView.findViewById(R.id.profile);
		vh.imgmask = (ImageView) itemView.findViewById(R.id.profile_mask);
		vh.time = (TextView) itemView.findViewById(R.id.time);
		vh.message = (TextView) itemView.findViewById(R.id.message);
		vh.unread_count = (TextView) itemView.findViewById(R.id.unread_count);
		vh.no_alarm = (ImageView) itemView.findViewById(R.id.no_alarm);
		itemView.setTag(vh);      

    	// The profile image is loaded only when the full profile URL is non-null and not the text
    	// null and the profile URL is not empty. The query suffix is appended to the profile URL
    	// before fetching.
    	if (oMember.getMbProfileFullUrl() != null && !oMember.getMbProfileUrl().equals("") && !oMember.getMbProfileFullUrl().equals("null"))           	
	    UrlImageViewHelper.setUrlDrawable(vh.imgv, oMember.getMbProfileUrl()+"?time=profile", null, null);
        
        // The amount is the point value, a space and the won string, so a point of 500 shows as
        // 500 followed by that string.
        vh.unread_count.setText(items.get(position).getPoPoint() + " " + mContext.getResources().getString(R.string.won));
        
        vh.title.setText(oMember.getMbNick());
        vh.message.setText(items.get(position).getPoContent());
        vh.time.setText(items.get(position).getPoRegDt());
        
        return itemView;
    }
    static class ViewHolder {
		TextView title;
		TextView member_cnt;
		ImageView imgv;
		ImageView imgmask;
		TextView time;
		TextView message;
        TextView unread_count;
        ImageView no_alarm;
	};
	
}
