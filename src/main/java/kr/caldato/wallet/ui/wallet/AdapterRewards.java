/*
 * Adapts RewardsDTO records into mining reward rows. Each row's icon and title come from the
 * record's related action, and its unit label comes from the coin name given at construction.
 * getView builds each row from scratch and then fills in the amount, content and registration
 * date. getItemAt gives end-checked access to the same list the adapter was built on.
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

import java.util.List;

import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.RewardsDTO;
import kr.caldato.wallet.model.data.MemberDAO;

public class AdapterRewards extends ArrayAdapter<RewardsDTO>{
	private final List<RewardsDTO> items;
    private final int rowViewId;
    /**
     * Coin name chosen by the caller. It selects the unit label in getView and must be non-null,
     * because equals is called on it.
     */
    private String mCoin;
    
    private final Context mContext;
    private MemberDAO oMember;
    LayoutInflater Inflater;
    
    private int layout;

    private String pre_cate_id = "";
    
	
    public AdapterRewards(final Context context, final int rowviewId, final List<RewardsDTO> items, String coin) {
      super(context, rowviewId, items);
      mContext = context;
      this.items = items;
      this.rowViewId = rowviewId;
      mCoin = coin;
      Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  oMember = new MemberDAO(context);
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
    	// A new row view is inflated for every position and convertView is ignored. The holder
    	// stored as the tag is therefore never read back here.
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

		vh.imgv.setBackgroundResource(R.drawable.ic_mining_bitcoin);
		// Matches the related action exactly and case-sensitively. adzzle, adpopcorn, quiz, dice,
		// quizenglish and quizbitcoiner each get their own icon and title, and any other value
		// falls back to the quiz icon and title. The action must be non-null, since equals is
		// called on it.
		if (items.get(position).getPoRelAction().equals("adzzle")) {
			vh.imgv.setBackgroundResource(R.drawable.mining_agent_adzzle);
			vh.title.setText(mContext.getResources().getString(R.string.mining_adzzle));
		} else if (items.get(position).getPoRelAction().equals("adpopcorn")) {
			vh.imgv.setBackgroundResource(R.drawable.mining_agent_adpopcorn);
			vh.title.setText(mContext.getResources().getString(R.string.mining_adpopcorn));
		} else if (items.get(position).getPoRelAction().equals("quiz")) {
			vh.imgv.setBackgroundResource(R.drawable.mining_agent_quiz);
			vh.title.setText(mContext.getResources().getString(R.string.mining_quiz));
		} else if (items.get(position).getPoRelAction().equals("dice")) {
			vh.imgv.setBackgroundResource(R.drawable.mining_agent_dice);
			vh.title.setText(mContext.getResources().getString(R.string.mining_dice));
		} else if (items.get(position).getPoRelAction().equals("quizenglish")) {
			vh.imgv.setBackgroundResource(R.drawable.mining_agent_quizenglish);
			vh.title.setText(mContext.getResources().getString(R.string.mining_quiz_english));
		} else if (items.get(position).getPoRelAction().equals("quizbitcoiner")) {
			vh.imgv.setBackgroundResource(R.drawable.mining_agent_quizbitcoiner);
			vh.title.setText(mContext.getResources().getString(R.string.mining_quiz_bitcoiner));
		} else {
			vh.imgv.setBackgroundResource(R.drawable.mining_agent_quiz);
			vh.title.setText(mContext.getResources().getString(R.string.mining_quiz));
		}

		// licoin gets the lic label, while bitcoin and every other coin name get the bits label.
		// For example, a point of 10 with coin licoin reads 10, a space, then the lic string.
		if (mCoin.equals("licoin"))
			vh.unread_count.setText(items.get(position).getPoPoint() + " " + mContext.getResources().getString(R.string.lic));
		else if (mCoin.equals("bitcoin"))
			vh.unread_count.setText(items.get(position).getPoPoint() + " " + mContext.getResources().getString(R.string.bits));
		else
			vh.unread_count.setText(items.get(position).getPoPoint() + " " + mContext.getResources().getString(R.string.bits));
        
        // Content and date are shown exactly as the record returns them, with no formatting.
        vh.message.setText(items.get(position).getPoContent());
        vh.time.setText(items.get(position).getPoRegDt());
        
        return itemView;
    }
    /**
     * Holds the views looked up for one row and is stored as that row's tag.
     */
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
