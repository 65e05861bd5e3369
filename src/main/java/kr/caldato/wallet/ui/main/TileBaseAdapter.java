/*
 * Generic base adapter that keeps the element list, the context and a layout type, and turns an
 * item type into a layout resource through a TileChangeLayout built from that layout type. getItem
 * and getView are placeholders that subclasses such as TileAdapter override.
 */
package kr.caldato.wallet.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import kr.caldato.wallet.widget.ScaleImageView;

public class TileBaseAdapter<T> extends BaseAdapter {

	protected TileChangeLayout layout;
	protected List<T> elements;
	protected Context context;
	protected int layoutType = 0;
	
	public TileBaseAdapter(Context context, List<T> elements, int layoutType){
		this.context = context;
		this.elements = elements;
		this.layoutType = layoutType;
		this.layout = new TileChangeLayout(layoutType);
	}
	
	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null here; subclasses return the real element.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		return v;
	}
	
	/**
	 * TileAdapter passes the item type here, and it selects the column within the current layout
	 * row.
	 */
	public int getConvertLayoutResource(final int pos){
		return this.layout.getDefaultLayoutResource(pos);
	}


	/**
	 * Holds references to one tile's views so they can be filled without repeated lookups; a field
	 * stays null when a layout lacks that view.
	 */
	static class ViewHolder { 
		ImageView imageView;
		ImageButton imageButton;
		TextView textName;
		TextView textProductCode;
		TextView textCode;
		TextView textPrice;
		TextView textPromotionPrice;
		TextView textProductMileage;
		TextView textRating;		
		TextView textDescription;
		TextView textDescription2;
		Button addCartBtn;
		Button buyNowBtn;
		RatingBar ratingBar;
		ScaleImageView scaleImageView;
	}
}
