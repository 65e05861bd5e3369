/*
 * Renders remittance records as list rows. Each getView call inflates a new row, binds its child
 * views through a ViewHolder, and fills them from the RemittanceDTO at that position. Every row
 * uses the launcher icon and shows the remittance code, the coin and won amounts with digit
 * grouping, a Korean status label and the registration time.
 */
package kr.caldato.wallet.ui.main;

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

import kr.caldato.wallet.model.RemittanceDTO;
import kr.caldato.wallet.model.data.MemberDAO;

public class AdapterRemittance extends ArrayAdapter<RemittanceDTO> {
	private final Context mContext;
	private final List<RemittanceDTO> items;
	private final int rowViewId;
	private String pre_cate_id = "";
	private int layout;
	LayoutInflater Inflater;
	private MemberDAO oMember;

	public AdapterRemittance(Context context, int rowviewId, List<RemittanceDTO> items) {
		super(context, rowviewId, items);
		this.mContext = context;
		this.items = items;
		this.rowViewId = rowviewId;
		this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.oMember = new MemberDAO(context);
		this.oMember.getMbPreferences();
	}

	public boolean contains(RemittanceDTO item) {
		return items.contains(item);
	}

	/**
	 * Returns null when index is at or past the end instead of throwing.
	 */
	public RemittanceDTO getItemAt(int index) {
		if (index < items.size()) {
			return items.get(index);
		} else
			return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		
		// The title prefix reads "receipt number:" followed by the remittance code.
		holder.title.setText( "수납번호: "+ items.get(position).getRmRemittanceCode());
		// Both amounts are stored as strings and parsed with Integer.valueOf, so each must be an
		// integer within int range. NumberFormat then groups the digits for the default locale,
		// e.g. "1500000" becomes "1,500,000" in an English locale.
		holder.message.setText(NumberFormat.getInstance().format(Integer.valueOf(items.get(position).getRmRemittanceAmountLic())) +" D-pay  (  "+NumberFormat.getInstance().format(Integer.valueOf(items.get(position).getRmRemittanceAmountKrw()))+" 원"+" )");
		// State codes map to labels: "1" processing, "2" payment complete and "3" refund
		// processed, while any other code is shown as an abnormal end.
		if(items.get(position).getRmState().equals("1") ){ 
			holder.unread_count.setText("처리중...");
		}else if(items.get(position).getRmState().equals("2") ){
			holder.unread_count.setText("결제완료");
		}else if(items.get(position).getRmState().equals("3") ){
			holder.unread_count.setText("환불처리");
		}else{
			holder.unread_count.setText("비정상종료");
		}
		
		// The registration time is displayed exactly as stored.
		holder.time.setText( items.get(position).getRmRegDt() );
		
		return resultView;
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
	}

}
