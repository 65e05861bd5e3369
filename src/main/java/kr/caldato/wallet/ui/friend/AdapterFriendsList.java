/*
 * Builds the rows of a friend list from FriendsDTO items: an item whose member id is "**SECTION**"
 * becomes a category header with no click handlers, and every other item becomes a friend row with
 * a name, a profile picture and a tint. Once a callback is set through setOnItemClickListner, rows
 * whose layout has a checkbox report both selection changes and row taps to it. Without a
 * callback, a tap opens ActivityDialogFriend for the friend. getView writes the display name and
 * selection back into the items of the list it was given, and it hides the coinbee icon on every
 * friend row.
 */
package kr.caldato.wallet.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;

public class AdapterFriendsList extends ArrayAdapter<FriendsDTO> {

	private final Context mContext;
	private final List<FriendsDTO> items;
	private final int rowViewId;
	private int layout;
	private MemberDAO oMember;
	private PhonebookDAO oPhonebook;
	private SettingDAO oSetting;
	LayoutInflater Inflater;
	/**
	 * When non-null, friend rows built afterwards report to this callback instead of opening the
	 * friend dialog; rows already built keep their earlier listeners.
	 */
	private InterfaceSyncUI.OnItemClickListner mCallback;
	private String pre_cate_id  = "";
	
	public AdapterFriendsList(Context context,int rowviewId, List<FriendsDTO> items) {
        super(context, rowviewId, items);
        this.mContext = context;
        this.items = items;
        this.rowViewId = rowviewId;
        this.Inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        oMember = new MemberDAO(context);
        oPhonebook = new PhonebookDAO(context);
        oSetting = new SettingDAO(context);
    }
	public void setOnItemClickListner(InterfaceSyncUI.OnItemClickListner callback){
		mCallback = callback;
	}
	public boolean contains(FriendsDTO item) {
		return items.contains(item);
	}
	
	// 해당 position의 돌려준다. 
	public FriendsDTO getItemAt(int index) {
		if(index<items.size()){
			return items.get(index);
		}
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a fresh row and no tint, listener or
		// checkbox state from an earlier row carries over.
		View rowView = this.Inflater.inflate(rowViewId, null, true);
		
		// Header items carry their label in the status-message field; the row inflated above is
		// replaced by the category layout.
		if(items.get(position).getFrMbId().equals("**SECTION**")){
			rowView = this.Inflater.inflate(R.layout.custom_prefs_category, null, true);
			TextView vTxt = (TextView)rowView.findViewById(android.R.id.title);
			vTxt.setText(items.get(position).getFrStatusMessage());
			// Header rows get no click or long-click handler and are not long-clickable, so
			// tapping a header triggers no friend action.
			rowView.setOnClickListener(null);
			rowView.setOnLongClickListener(null);
			rowView.setLongClickable(false);
			return rowView;
		}else{
			final ViewHolder holder = new ViewHolder();
			holder.nick = (TextView) rowView.findViewById(R.id.nick);
			holder.imgv = (ImageView) rowView.findViewById(R.id.profile);
			holder.message = (TextView) rowView.findViewById(R.id.message);
			holder.root = (RelativeLayout) rowView.findViewById(R.id.root);
			holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
			holder.coinbee = (ImageView) rowView.findViewById(R.id.coinbee);
			
			rowView.setTag(holder);
			
			// A non-empty title overwrites the item's nickname in the list itself, so the dialog's
			// "title" extra and later rebuilds use it.
			if(items.get(position).getFrTitle()!=null && !items.get(position).getFrTitle().equals("")){
				items.get(position).setFrMbNick(items.get(position).getFrTitle()); 
			}
			
			
			// The nickname is shown only when it is set and the phonebook-name setting is off;
			// otherwise the contact name is looked up by phone number.
			if(items.get(position).getFrMbNick()!=null && !items.get(position).getFrMbNick().equals("")){
				if(!oSetting.isUsePhonebookName()){						
					holder.nick.setText("" + items.get(position).getFrMbNick());						
				}else{							
					holder.nick.setText(oPhonebook.getContactNameByTelKey(items.get(position).getFrTelNo()));						
				}
			}else{
				holder.nick.setText(oPhonebook.getContactNameByTelKey(items.get(position).getFrTelNo()));
			}			
			// The displayed name is captured for the callback methods below.
			final String mbnick = "" + holder.nick.getText().toString();
			
			holder.imgv.setScaleType(ImageView.ScaleType.FIT_XY);
			String image = items.get(position).getFrProfileUrl();
			UrlImageViewHelper.setUrlDrawable(holder.imgv, image, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedDrawable, String url, boolean loadedFromCache) {
				}
			});
			items.get(position).setFrStatusMessage(items.get(position).getFrStatusMessage());
			holder.message.setVisibility(View.GONE);
			
			// Rows with an empty category section are tinted as new when registered under 60
			// minutes ago (59 is tinted, 60 is not); the favorite tint is applied after it, so it
			// overrides the new tint when both hold.
			if(items.get(position).getFrRegDt()!=null){
				if(items.get(position).getCateSec().equals("")){
					long pastmin = TimeUtil.getPastMinute(items.get(position).getFrRegDt());
					if(pastmin<60){
						holder.root.setBackgroundColor(rowView.getResources().getColor(R.color.friends_list_background_new));
					}
				}
			}
			if(items.get(position).getFavorite()!=null){
				if(items.get(position).getCateSec().equals("") && items.get(position).getFavorite().equals("1")){
					holder.root.setBackgroundColor(rowView.getResources().getColor(R.color.friends_list_background_favorate));
				}
			}
			
			holder.coinbee.setVisibility(View.GONE);
		

			// With a callback, the checkbox selects and a row tap reports the position and the
			// friend's id. If the layout has no checkbox, the row gets no click listener
			// at all.
			if(mCallback!=null){
				if(holder.checkBox!=null){
					// The checkbox is set from the item's flag because each row is freshly
					// inflated.
					holder.checkBox.setChecked(items.get(position).isSelected());
					holder.checkBox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The toggle follows the item's selected flag rather than the
							// checkbox, and passes the position, the getFrDeId value and the
							// displayed name.
							if(items.get(position).isSelected()){
								items.get(position).setSelected(false);
								if(mCallback!=null){
									mCallback.onUnSelected(position, items.get(position).getFrDeId(), mbnick);
								}								
							}else{
								items.get(position).setSelected(true);
								if(mCallback!=null){
									mCallback.onSelected(position, items.get(position).getFrDeId(), mbnick);
								}
							}
						}
					});
				
					rowView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mCallback.onClick(position, items.get(position).getFrDeId(),mbnick);
						}
					});
					
				}
			}else{
				rowView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A friend whose blocked value is "1" gets no dialog on tap.
						if(!items.get(position).getBlocked().equals("1")){
							// 팝업창 띄우기
							Intent intentActionView = new Intent(mContext, ActivityDialogFriend.class);
							intentActionView.putExtra("title", items.get(position).getFrMbNick());
							// The whole record is passed to the dialog as an extra.
							intentActionView.putExtra("FriendsDTO", items.get(position));
							v.getContext().startActivity(intentActionView);
							((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
						}
					}
				});
			}
			
			// Returning false leaves the long press unconsumed.
			rowView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
						return false;
				}
			});
		}	
		
		return rowView;
		
	}
	
	/**
	 * Holds the row's child views, including the coinbee icon, and is stored as the row's tag.
	 */
	static class ViewHolder {
		TextView nick;
		ImageView imgv;
		TextView message;
		RelativeLayout root;
		CheckBox checkBox;
		ImageView coinbee;
	}
}
