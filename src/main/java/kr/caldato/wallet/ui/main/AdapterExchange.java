/*
 * Renders exchange request records as list rows. Each getView call inflates a row, looks up its
 * child views into a ViewHolder, and fills them from the ExchangeDTO at that position in the list
 * given to the constructor. A row shows a coin icon chosen by currency, the bank, account and
 * owner, the coin amount next to its KRW amount, a status label and the registration time. The
 * adapter keeps the caller's list itself, so changes the caller makes to it show the next time
 * rows are drawn.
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

import java.util.List;

import kr.caldato.wallet.model.ExchangeDTO;
import kr.caldato.wallet.model.data.MemberDAO;

public class AdapterExchange extends ArrayAdapter<ExchangeDTO> {
	private final Context mContext;
	private final List<ExchangeDTO> items;
	private final int rowViewId;
	private String pre_cate_id = "";
	private int layout;
	LayoutInflater Inflater;
	private MemberDAO oMember;

	public AdapterExchange(Context context, int rowviewId, List<ExchangeDTO> items) {
		super(context, rowviewId, items);
		this.mContext = context;
		this.items = items;
		this.rowViewId = rowviewId;
		this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.oMember = new MemberDAO(context);
		this.oMember.getMbPreferences();
	}

	public boolean contains(ExchangeDTO item) {
		return items.contains(item);
	}

	/**
	 * Returns null instead of throwing when index is at or past the end, e.g. index 3 on a 3-item
	 * list.
	 */
	public ExchangeDTO getItemAt(int index) {
		if (index < items.size()) {
			return items.get(index);
		} else
			return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the holder is always
		// built and filled fresh.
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
		
		String sCurrency;
		
		// A currency stored as the literal text "null" is displayed as D-pay.
		if(items.get(position).getExExchangeAmountCurrency().equals("null")){
			sCurrency =  "D-pay";
		}else{
			sCurrency =  items.get(position).getExExchangeAmountCurrency();
		}
		
		// Only D-pay gets the coin_lic icon, while BTC and every other currency fall back to
		// coin_btc.
		if(sCurrency.equals("D-pay")){
			holder.imgv.setBackgroundResource(R.drawable.coin_lic);
		}else if(sCurrency.equals("BTC")){
			holder.imgv.setBackgroundResource(R.drawable.coin_btc);
		}else{
			holder.imgv.setBackgroundResource(R.drawable.coin_btc);
		}		
		
		
		holder.title.setText( items.get(position).getExBankName()+" "+items.get(position).getExBankAccount()+" "+ items.get(position).getExAccountOwner());
		// Reads like "10 D-pay  >  12000 KRW", with both amounts shown exactly as stored and not
		// number-formatted.
		holder.message.setText( items.get(position).getExExchangeAmountLic()+" "+sCurrency+"  >  "+items.get(position).getExExchangeAmountKrw()+" KRW");
		// State "1" shows the processing label, and any other value shows complete.
		if(items.get(position).getExState().equals("1") ){
			holder.unread_count.setText(R.string.processing);
		}else{
			holder.unread_count.setText(R.string.complete);
		}
				
		holder.time.setText( items.get(position).getExRegDt() );
		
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
