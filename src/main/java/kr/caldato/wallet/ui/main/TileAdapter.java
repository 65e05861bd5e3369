/*
 * Adapter for a tile grid of TileDTO items, where each item's type chooses a layout through the
 * base class's TileChangeLayout. getView inflates a fresh view for every position and fills
 * whatever image and text views that layout has. It then adds extras by type: a wishlist state for
 * products, a play button for promotions, and a link opened on tap for content tiles. The last
 * built ViewHolder is kept in a field, and a Runnable written against that holder copies friend
 * profile images and the first item's text into it before reposting itself through handler.
 */
package kr.caldato.wallet.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.TileDTO;
import kr.caldato.wallet.model.data.FriendsDAO;

public class TileAdapter extends TileBaseAdapter<TileDTO> {

	private final String encoding = "UTF-8";
	private Context mContext;
	/**
	 * Same list object as the base class's elements, so getCount here and in the base class agree.
	 */
	private ArrayList<TileDTO> oItem;
	private LayoutInflater Inflater;
	private int layoutType = 0;
	/**
	 * Holds only the most recently built holder; each getView call replaces it.
	 */
	private ViewHolder holder;
	private Handler handler = new Handler();
	Runnable runnable;

	public TileAdapter(Context context, ArrayList<TileDTO> item, int layoutType) {
		super(context, item,layoutType);
		// cycles friend profiles into the current holder and reschedules itself every 3 seconds
		runnable = new Runnable() {
			@Override
			public void run() {
				FriendsDAO oFriends = new FriendsDAO(mContext);
				// position stays 0, so every pass writes the first item's name and description;
				// oItem must be non-empty when this runs.
				int position = 0;
				ArrayList<FriendsDTO> dbItem = oFriends.getDBList(0);
				oFriends.close();
				for (int i = 0; i < dbItem.size(); i++) {
					// A friend's image is set only when the short profile URL starts with "http"
					// and the full URL is non-null; each matching friend overwrites the previous
					// one, so the last match in the list stays shown.
					if (holder.imageView != null && dbItem.get(i).getFrProfileFullUrl() != null
							&& dbItem.get(i).getFrProfileUrl() != null
							&& dbItem.get(i).getFrProfileUrl().startsWith("http")) {
						UrlImageViewHelper.setUrlDrawable(holder.imageView, dbItem.get(i).getFrProfileFullUrl(), null, null);
					}
					if (holder.textName != null && oItem.get(position).getProductName() != null) {
						holder.textName.setText(oItem.get(position).getProductName());
					}
					if (holder.textDescription != null && oItem.get(position).getDescription() != null) {
						holder.textDescription.setText(oItem.get(position).getDescription());
					}
					if (i + 1 == dbItem.size()) {
						break;
					}
				}
				handler.postDelayed(this, 3000L);
			}
		};
		this.mContext = context;
		this.oItem = item;	
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// Android requires this to lie between 0 and getViewTypeCount() - 1, so item types must be
		// 0 to 3; the same value picks the layout column in TileChangeLayout.
		return oItem.get(position).getItemType();
    }

	@Override
	public int getViewTypeCount() {
	    return 4;
	}
	
	
	@Override
	public int getCount() {
		return this.oItem.size();
	}
	
	@Override
	public TileDTO getItem(int position) {
		return this.oItem.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = oItem.get(position).getItemType();

		// convertView is not reused; each call inflates the layout for the item's type, so every
		// row costs a full inflate.
		View v = Inflater.inflate(super.getConvertLayoutResource(type), parent, false);
		holder = new ViewHolder();   
		holder.imageView = (ImageView)v.findViewById(R.id.image_view);
		holder.textName = (TextView)v.findViewById(R.id.text_name);
		holder.textCode = (TextView)v.findViewById(R.id.text_code);
		holder.textPrice = (TextView)v.findViewById(R.id.text_price);
		holder.textDescription = (TextView)v.findViewById(R.id.text_description);

		if (type == 0) {
			holder.imageButton = (ImageButton)v.findViewById(R.id.image_btn_is_wish);

			//wishlist
			if(holder.imageButton != null && oItem.get(position).getIsWishList() != null)
			{
				// Only "Y" selects the wish button; any other value leaves it in its inflated
				// state.
				if (oItem.get(position).getIsWishList().equals("Y")) {
					holder.imageButton.setSelected(true);
				} 
			}

			//review
			String reviewss = oItem.get(position).getNumberOfReviews();
			if(reviewss != null && reviewss.trim().isEmpty())
			{
			}
		} else if (type == 1) {
			//promtion
			
			holder.imageButton = (ImageButton)v.findViewById(R.id.image_btn_play);
			if(holder.imageButton != null && oItem.get(position).getProductMediaUrl() != null)
			{
				// The play button shows only for media URLs longer than 10 characters: a
				// 30-character link shows it and "abc" hides it; a null URL leaves visibility as
				// inflated.
				if(oItem.get(position).getProductMediaUrl().length() > 10)
				{
					holder.imageButton.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.imageButton.setVisibility(View.GONE);
				}
			}
		}



		if(holder.imageView != null && oItem.get(position).getMainImageUrl() != null)
		{	
			// Values not starting with "http", such as empty strings, are skipped and leave the
			// layout's default image.
			if(oItem.get(position).getMainImageUrl().startsWith("http"))
			{
				UrlImageViewHelper.setUrlDrawable(holder.imageView, oItem.get(position).getMainImageUrl(), null, null);					
			}
		}

		if(holder.textName != null && oItem.get(position).getProductName() != null)
		{
			
				holder.textName.setText(oItem.get(position).getProductName());
			
		}

		if(holder.textCode != null && oItem.get(position).getProductCode() != null)
		{			
			holder.textCode.setText(oItem.get(position).getProductCode());		
		}

		if(holder.textDescription != null && oItem.get(position).getDescription() != null)
		{			
				holder.textDescription.setText(oItem.get(position).getDescription());	
			
		}

		if(holder.textPrice != null)
		{
			holder.textPrice.setText(oItem.get(position).getProductPrice());	
		}

		if(holder.textPromotionPrice != null)
		{			
			if (oItem.get(position).getPromotionPrice() != null ) {
				
				// An empty promotion price hides the field; a non-empty one is drawn struck
				// through by OR-ing the strike flag into the existing paint flags.
				if(oItem.get(position).getPromotionPrice().equals(""))
				{
					holder.textPromotionPrice.setVisibility(View.GONE);
					
				} else {
				
					//strike
					holder.textPromotionPrice.setPaintFlags(holder.textPromotionPrice.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);					
				}
			} else {
				// With no promotion price, the regular price is centred to fill the space.
				holder.textPromotionPrice.setVisibility(View.GONE);
				holder.textPrice.setGravity(Gravity.CENTER);
			}
		}
		
		v.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				
				//special product - 추천하기
				"친구들에게 추천하기".equals(oItem.get(position).getProductName());
				
				// Only content tiles (type 2) act on a tap: a non-blank media URL is opened with
				// ACTION_VIEW.
				if(type == 2)
				{
					if(oItem.get(position).getProductMediaUrl() != null && !oItem.get(position).getProductMediaUrl().trim().isEmpty())
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// NEW_TASK is required when starting an activity from a Context that may
						// not be an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.parse(oItem.get(position).getProductMediaUrl());
						intent.setData(uri);
						mContext.startActivity(intent);
					}
				}
			}
		});
		return v;

	}

	/**
	 * Fills a product tile into an existing holder and returns the given view unchanged; it does
	 * not null-check imageView, textName, textDescription, textPrice or imageButton, so the holder
	 * must have all of them.
	 */
	private View viewProductType(final View convertView, final ViewHolder holder, final int position)
	{

		final TileDTO dto = this.oItem.get(position);

		if(oItem.get(position).getMainImageUrl() != null)
			UrlImageViewHelper.setUrlDrawable(holder.imageView, oItem.get(position).getMainImageUrl(), null, null);

		if(oItem.get(position).getProductName() != null)
			holder.textName.setText(oItem.get(position).getProductName());

		if(oItem.get(position).getDescription() != null)
			holder.textDescription.setText(oItem.get(position).getProductCode());

		if(oItem.get(position).getProductPrice() != null)
			holder.textPrice.setText(oItem.get(position).getProductPrice());


		if(holder.textPromotionPrice != null)
		{			
			
			if (oItem.get(position).getPromotionPrice() != null ) {
				holder.textPromotionPrice.setPaintFlags(holder.textPromotionPrice.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.textPromotionPrice.setVisibility(View.GONE);
				holder.textPrice.setGravity(Gravity.CENTER);
			}
		}
		
		//wishlist
		
		if( oItem.get(position).getIsWishList()!= null && oItem.get(position).getIsWishList().equals("Y"))
		{			
			holder.imageButton.setSelected(true);
			
		}
		
		
		if(holder.addCartBtn != null)
		{
			holder.addCartBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		
		if(holder.buyNowBtn != null)
		{
			holder.buyNowBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				
				}
			});
		}

		return convertView;
	}

	
	/**
	 * Shows a modal with the app name as title and a single OK button that just closes it.
	 */
	private void alert(String message) {
		new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(message).setPositiveButton(android.R.string.ok, null)
		.create().show();
	}

}
