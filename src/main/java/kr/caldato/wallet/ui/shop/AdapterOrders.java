/*
 * Binds OrderDTO entries to list rows, one row per order. Each row shows the product and delivery
 * details as its title, the coin and won amounts as its message, a status label and the
 * registration time. The adapter reads the list object it was given, not a copy of it, and passes
 * that same list to ArrayAdapter, so both see one backing list.
 */
package kr.caldato.wallet.ui.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.wallet.R;

import java.text.NumberFormat;
import java.util.List;

import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.OrderDTO;
import kr.caldato.wallet.model.data.MemberDAO;

/**
 * 주문 목록 항목
 */
public class AdapterOrders extends ArrayAdapter<OrderDTO>{

	private final Context mContext;
	private final List<OrderDTO> items;
	private final int rowViewId;  
	private int layout;
	LayoutInflater Inflater;
	private String pre_cate_id = "";
	private MemberDAO oMember;
	
	public AdapterOrders(Context context, int rowviewId, List<OrderDTO> items) {  
		super(context, rowviewId,items);  
		mContext = context;  
		this.items = items;  
		this.rowViewId = rowviewId;  
		Inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		oMember = new MemberDAO(context);
		oMember.getMbPreferences();
	}  	
	
	public boolean contains (ChatRoomsDTO item) {
		return items.contains(item);
	}
	
	/**
	 * Returns null for an index at or past the end instead of throwing; a negative index still
	 * reaches List.get and throws.
	 */
	public OrderDTO getItemAt(int i) {
		return i < items.size() ? items.get(i) : null;
	}	
	
	/**
	 * A new holder is filled on each getView call and stored as the row's tag.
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
	}
	
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		// Each call inflates a new row from rowViewId and ignores convertView, so no recycled view
		// carries values from another order.
		View resultView = Inflater.inflate(rowViewId, null, true);
		ViewHolder holder = new ViewHolder();		
		holder.title = (TextView) resultView.findViewById(R.id.title);			
		holder.member_cnt = (TextView) resultView.findViewById(R.id.members_count);
		holder.imgv = (ImageView) resultView.findViewById(R.id.profile);	
		holder.imgmask = (ImageView) resultView.findViewById(R.id.profile_mask);
		holder.time = (TextView) resultView.findViewById(R.id.time);	
		holder.message = (TextView) resultView.findViewById(R.id.message);
		holder.unread_count = (TextView) resultView.findViewById(R.id.unread_count);	
		holder.no_alarm = (ImageView) resultView.findViewById(R.id.no_alarm);
		resultView.setTag(holder);

		holder.imgv.setBackgroundResource(R.drawable.ic_launcher);

		// Joins product, address, phone and name with single spaces; a null field appears as the
		// text "null".
		holder.title.setText(items.get(position).getOdProduct() + " " + items.get(position).getOdDeliveryAddress() + " " + 
				items.get(position).getOdDeliveryPhoneNum() + " " + items.get(position).getOdDeliveryName());

		// Example: a coin amount of "1234.5" and a won amount of "30000" give "1,234.5", the coin
		// label, and "30,000" with the won sign in parentheses, in a locale that groups digits
		// with commas. The won amount must parse as an int and the coin amount as a float, or
		// NumberFormatException is thrown.
		holder.message.setText(NumberFormat.getInstance().format(Float.valueOf(items.get(position).getOdProductAmountLic())) 
				+ " "+"D-pay" + "  (  " + NumberFormat.getInstance().format(Integer.valueOf(items.get(position).getOdProductAmountKrw())) 
				+ " 원"+" )");

		
		// States "0", "1" and "2" each get a status label. Any other state keeps the layout's
		// default text, and a null state throws.
		if(items.get(position).getOdState().equals("0")){
			holder.unread_count.setText("접수완료");
		}else if(items.get(position).getOdState().equals("1")){
			holder.unread_count.setText("진행중...");
		}else if(items.get(position).getOdState().equals("2")){
			holder.unread_count.setText("배송완료");
		}
		holder.time.setText(items.get(position).getOdRegDt());

		return resultView;  
	}
}
