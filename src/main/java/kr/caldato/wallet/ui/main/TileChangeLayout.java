/*
 * Maps a layout type and an item type to a tile layout resource through a two-row table, and lets
 * one static listener receive a whole row when a layout change is requested.
 */
package kr.caldato.wallet.ui.main;

import com.talvodor.wallet.R;

public class TileChangeLayout {
	/**
	 * Row 0 has four layouts and row 1 has three, so with type 1 the item type must be 0 to 2, or
	 * indexing throws ArrayIndexOutOfBoundsException.
	 */
	protected int[][] itemTile = new int[][] { 
			{ R.layout.item_album_tile_product, R.layout.item_album_tile_promotion,
			  R.layout.item_album_tile_content, R.layout.item_album_tile_friend },
			{ R.layout.item_album_tile_product, R.layout.item_album_tile_promotion,				
			  R.layout.item_album_tile_content }				
			
			};
	
	private int currentItem = 0;
	/**
	 * Static, so one listener is shared by every instance and replaced by each registration.
	 */
	private static OnChangeLayoutListener mCallback;
	

	public TileChangeLayout() {	}
	public TileChangeLayout(final int type) { currentItem = type; }
	
	
	public int getDefaultLayoutResource(final int pos){
		return itemTile[currentItem][pos];
	}
	
	public void startChangeLayout(final int type){
		// Does nothing until a listener is registered; type must be 0 or 1.
		if(mCallback!=null)mCallback.onSelectLayout(itemTile[type]);
	}
	
	public static void setOnChangeLayoutListener(final OnChangeLayoutListener callback){
		mCallback = callback;
	}
	
	public interface OnChangeLayoutListener { void onSelectLayout(int[] pos); }
}
