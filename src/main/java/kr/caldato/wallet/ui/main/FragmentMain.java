/*
 * Shows the main dashboard as a staggered grid of tiles. initLayout builds the tile list from a
 * leading friend tile, taken from a random saved friend or from fixed placeholder text when there
 * are none, followed by the tiles from TileDAO, and binds it to a new TileAdapter. The column
 * count follows the screen rotation and is set at creation and again on each configuration change.
 * refreshAdapter rebinds the grid from TileDAO alone with a slide-in animation, so the friend tile
 * is left out of that list.
 */
package kr.caldato.wallet.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.Random;

import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.TileDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.TileDAO;
import kr.caldato.wallet.widget.StaggeredGridView;

public class FragmentMain extends Fragment {

	public static final String TAG = "FragmentMain";

	private Context mContext;
	private Activity mActivity;

	private View view;
	private StaggeredGridView gridView;

	private TileAdapter mAdapter;

	public static FragmentMain newInstance() {
		FragmentMain f = new FragmentMain();
		return f;
	}

	private void landscapeChange() {
		// Rotations 0 and 180 give 2 columns, and 90 or 270 give 3.
		if (getActivity().getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
	            || getActivity().getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180)
		{
			gridView.setColumnCount(2);
		}else{
			gridView.setColumnCount(3);
		}
	}
	public void refreshAdapter(){
		TileDAO tdao = new TileDAO(mContext);
		ArrayList<TileDTO> arrItem = tdao.tmpGetTileDTO();
		mAdapter = new TileAdapter(this.mContext, arrItem, 0);
		
		// The landscapeChange call below always overwrites this count, so the rotation decides the
		// final number of columns.
		if( getActivity().getWindowManager().getDefaultDisplay().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			gridView.setColumnCount(3);
		}else{
			gridView.setColumnCount(2);
		}
		
		landscapeChange();
        	// Slides the grid up from 200 pixels below its place to its place over 500 ms, and
        	// fill-before applies that start offset before the animation begins.
        	TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 200, 0);
            gridView.clearAnimation();
            translateAnim.setDuration(500);
            translateAnim.setFillBefore(true);
            gridView.startAnimation(translateAnim);
            
            gridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate( R.layout.fragment_main_album_type, container, false);
		mContext = inflater.getContext();
		
		initLayout();

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		landscapeChange();
	}
	
	public void initLayout(){
		gridView = (StaggeredGridView)view.findViewById( R.id.staggeredGridView );
		
		ArrayList<TileDTO> arrFrItem = new ArrayList<TileDTO>();
		TileDTO dto = new TileDTO();
		dto.setItemType(3);
		dto.setIsWishList("");
		
		FriendsDAO oFriends = new FriendsDAO(mContext);
		ArrayList<FriendsDTO> oItemBasic = oFriends.getDBList(0);
		// r.nextInt(size) picks an index from 0 to size-1, e.g. 0 to 4 for five saved friends.
		if(oItemBasic.size() >0 ){
			Random r = new Random();
		    int index = r.nextInt(oItemBasic.size());
		    
		    FriendsDTO dtoFriend = oItemBasic.get(index);
		    String friendName = dtoFriend.getFrMbNick();
		    dto.setProductName( friendName );
		    dto.setProductCode("친구리스트");
		    dto.setDescription( dtoFriend.getFrStatusMessage() );
		    dto.setMainImageUrl( dtoFriend.getFrProfileFullUrl() );
		}else{
		    dto.setProductName("비트신");
		    dto.setProductCode("친구리스트");
		    dto.setDescription("비트코인을 믿으면 천국 아니면 지옥");
		}
	    // The friends DAO is closed after the tile is filled, in both branches.
	    oFriends.close();

		arrFrItem.add(dto);
		TileDAO tdao = new TileDAO(mContext);
		ArrayList<TileDTO> arrItem = arrFrItem;
		// arrItem is the same list as arrFrItem, so the friend tile stays first and the DAO tiles
		// follow it.
		arrItem.addAll( tdao.tmpGetTileDTO() );
		
		mAdapter = new TileAdapter(this.mContext, arrItem, 0);
		// Starts at the column count for the current rotation. onConfigurationChanged sets the count again
		// later.
		landscapeChange();
		gridView.setAdapter(mAdapter);
	    mAdapter.notifyDataSetChanged();

	}

	/**
	 * Writes nothing into outState, because the grid is rebuilt from the DAOs in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Only tells the current adapter to redraw and loads no new tiles itself.
	 */
	public void appendAdapter() {
		mAdapter.notifyDataSetChanged();
	}
}
