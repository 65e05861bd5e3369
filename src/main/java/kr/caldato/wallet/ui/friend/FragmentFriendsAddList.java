/*
 * Shows the user's friends in a ListView with a search header, built in code rather than from a
 * layout. initListView fills the shared oItem list from FriendsDAO: a favorites group, then a
 * friends group, each preceded by a marker row whose member id is "**SECTION**". That list goes to
 * a new AdapterFriendsAddList. The search watcher refills the same oItem object and notifies the
 * current adapter; an empty query rebuilds it through initListView. When there are no rows, an
 * overlay with a phonebook sync button replaces the list, and a long-press menu lets the user
 * rename or block a friend.
 */
package kr.caldato.wallet.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import kr.caldato.wallet.common.SoundSearcher;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;
import kr.caldato.wallet.ui.main.ActivityMain;

public class FragmentFriendsAddList extends Fragment {
	private final static String TAG = "FragmentFriendsAddList";
	private ArrayList<FriendsDTO> oItem;
	private AdapterFriendsAddList mCustomAdapter = null;
	private Context mContext;
	private MemberDAO oMember;
	private FriendsDAO oFriends;
	private FrameLayout rootview;
	/**
	 * Length of the current search text, kept by the watcher and reset by the clear button.
	 */
	private int searchtextlength = 0;
	private InputMethodManager imm;
	private Activity mActivity;
	private ListView lv;
	private LinearLayout noListView;
	private LinearLayout headerView;
	/**
	 * Static, so the row layout and callback set by the latest newInstance call apply to every
	 * instance of this fragment.
	 */
	private static int layout = R.layout.item_list_friend;
	private static String PROP_ITEM_POS = "item_pos";
	private static InterfaceSyncUI.OnItemClickListner mCallback;
	public FragmentFriendsAddList() {} 
	/**
	 * create Instance of this fragment.
	 *
	 */
	public static FragmentFriendsAddList newInstance() {
		FragmentFriendsAddList fragment = new FragmentFriendsAddList();
		// Each factory overwrites both static fields, so a plain newInstance also drops any
		// callback set by an earlier call.
		layout = R.layout.item_list_friend;
		mCallback = null;
		return fragment;
	}
	public static FragmentFriendsAddList newInstance(int layout_mode) {
		FragmentFriendsAddList fragment = new FragmentFriendsAddList();
		layout = layout_mode;
		mCallback = null;
		return fragment;
	}
	public static FragmentFriendsAddList newInstance(int layout_mode,InterfaceSyncUI.OnItemClickListner callback) {
		FragmentFriendsAddList fragment = new FragmentFriendsAddList();
		layout = layout_mode;
		mCallback = callback;
		return fragment;
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // keep a reference to the parent activity
        mActivity = activity;
    }
    @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no parent container the fragment creates no view.
		if (container == null) {
            return null;
        }
		mContext = inflater.getContext();
		oMember = new MemberDAO(mContext);
		oFriends = new FriendsDAO(mContext);
		rootview = new FrameLayout(mContext);

		lv = new ListView(mContext);
		headerView =(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.header_friend_search, null);

		rootview.setBackgroundColor(getResources().getColor(R.color.friends_list_background));
		rootview.addView(lv);
		// The header takes list position 0, which is why onContextItemSelected subtracts one from
		// the clicked position.
		lv.addHeaderView(headerView);
		// set no Friends message 
		noListView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.header_friend_myprofile, null);
		LinearLayout  noresultView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.noresult_friends, null);
		// Both children fill the FrameLayout; initListView keeps exactly one of the list and this
		// overlay visible.
		rootview.addView(noListView);
		noListView.addView(noresultView);

		//set imm
		imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// set Click Listener
		RelativeLayout myinfolayout = (RelativeLayout)rootview.findViewById(R.id.myinfo);
		// The header's own info row switches the main activity to the friend fragment; any
		// exception is swallowed, including a failed cast when the host is not ActivityMain.
		myinfolayout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					// my profile image is here!!			
					UrlImageViewHelper.loadUrlDrawable(mContext, oMember.getMbProfileUrl(), 0L, null);				
					ActivityMain mainac = (ActivityMain)mActivity;
					if(mainac != null)mainac.selectItem(ActivityMain.FRAGMENT_FRIEND);
				}catch(Exception e) {}
			}
		});
		// The same row id inside the empty-list overlay switches to the profile fragment instead.
		RelativeLayout myinfolayout2 = (RelativeLayout)noListView.findViewById(R.id.myinfo);
		myinfolayout2.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					UrlImageViewHelper.loadUrlDrawable(mContext, oMember.getMbProfileUrl(), 0L, null);				
					ActivityMain mainac = (ActivityMain)mActivity;
					if(mainac != null)mainac.selectItem(ActivityMain.FRAGMENT_PROFILE);
				}catch(Exception e) {}
			}
		});
		final ProgressBar progressSync = (ProgressBar)noListView.findViewById(R.id.progressBar);
		final Button btnSync = (Button)noListView.findViewById(R.id.btn_sync_friends);
		// The button stays disabled while syncing and is re-enabled only by a download failure; on
		// completion it keeps its finished text.
		btnSync.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				btnSync.setEnabled(false);
				btnSync.setText(getString(R.string.status_start_phonebook_sync));
				progressSync.setVisibility(View.VISIBLE);
				CtrlPhonebookFriends ctrl = new CtrlPhonebookFriends(mContext);
				ctrl.setOnUploadListener(new InterfaceSyncUI.OnUploadListner() {
					@Override
					public void onUpFail() {}
					@Override
					public void onUpComplet() {}
					@Override
					public void onUpProgress(long i) {
						progressSync.incrementProgressBy((int) i);								
					}										
				});
				ctrl.setOnDownloadListner(new InterfaceSyncUI.OnDownloadListner() {
					@Override
					public void onFail() {
						btnSync.setEnabled(true);
					}
					@Override
					public void onComplet() {
						btnSync.setText(getString(R.string.text_for_phonebook_sync_com));
						progressSync.setVisibility(View.GONE);
					}
					@Override
					public void onProgress(long i) {
						// Each download progress callback adds 1000 plus the reported value to the
						// bar, so a report of 5 advances it by 1005.
						long pos = 1000+i;
						Log.d(TAG,"p2:"+i);
						progressSync.incrementProgressBy((int) pos);
					}										
				});
				ctrl.setOnFriendListner(new InterfaceSyncUI.OnFriendListner() {
					@Override
					public void onSyncFail() {}
					@Override
					public void onSyncComplet() {}
					@Override
					public void onSyncProgress(long i) {}										
				});
				ctrl.startController(-1);
			}									
		});
		
		final EditText editSearch = (EditText)rootview.findViewById(R.id.editSearch);

		final Button btnClearTxt = (Button)rootview.findViewById(R.id.btn_clear_txt);
		btnClearTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires onTextChanged with length 0, which restores the full
				// list through initListView.
				editSearch.setText("");
				searchtextlength = 0;

				imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
			}
		});

		
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, 
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, 
					int before, int count) {

				searchtextlength = editSearch.getText().length();
				if (searchtextlength > 0) {
					btnClearTxt.setVisibility(View.VISIBLE);
					// Matches are drawn only from getDBList(0) and are re-queried on every
					// keystroke; the favorites query is not searched.
					ArrayList<FriendsDTO> dbItem =	oFriends.getDBList(0);
					// Clears the list object the current adapter was built with, so notifying that
					// adapter shows the results.
					oItem.clear();

					// section 
					FriendsDTO secitem = new FriendsDTO();
					// Marker row for the results heading, with an empty cateSec unlike the
					// favorites marker.
					secitem.setFrMbId("**SECTION**");
					secitem.setCateSec("");
					secitem.setFrStatusMessage(getString(R.string.title_for_search));
					oItem.add(secitem);
					for (int i = 0; i < dbItem.size(); i++) {
						if(dbItem.get(i).getFrMbNick()!=null)
						{
							// A nickname shorter than the query cannot match, so it is skipped
							// before the matcher runs; null nicknames are skipped above.
							if (searchtextlength <= dbItem.get(i).getFrMbNick().length()) {
								if(dbItem.get(i).getFrMbNick().equals("**SECTION**"))
								{
									// not search SECTION items	
								}
								else
								{
									// add items 
									if (SoundSearcher.matchString(dbItem.get(i).getFrMbNick(), editSearch.getText().toString())) {
										oItem.add(dbItem.get(i));
									}
								}

							}                       	
						}
					}
					mCustomAdapter.notifyDataSetChanged();
				}
				else {
					// An empty query hides the keyboard, drops focus and rebuilds the grouped list
					// from the database.
					btnClearTxt.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
					editSearch.clearFocus();
					initListView();
				}              


			}
		});
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
 		// list
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
		lv.setDivider(divider);
		lv.setDividerHeight(1);
		lv.setBackgroundColor(getResources().getColor(R.color.friends_list_background));
		lv.setCacheColorHint(getResources().getColor(R.color.friends_list_background));
		lv.setSelector(R.color.friends_list_background);


        // Restores the scroll position saved in onSaveInstanceState under PROP_ITEM_POS.
        if(savedInstanceState != null) {       	
        	 lv.setSelection(savedInstanceState.getInt(PROP_ITEM_POS, 0));      	 
        }
		initListView();
		// Enables the long-press menu built in onCreateContextMenu.
		registerForContextMenu(lv);
		return rootview;
      }
	  /*
	    * Initialise ListView and set the default adapter
	    */
	private void initListView() {
		Log.i(TAG,"--start initListView--");
		int current_pos =0;
		if(lv !=null)
		{
			// Reads the first visible row before the adapter is replaced, so a rebuild keeps the
			// scroll position.
			current_pos =lv.getFirstVisiblePosition();        		        		
		}
		// oItem is replaced by a new list here; the search watcher later mutates this same object.
		oItem = getItemFromDb();
        mCustomAdapter = new AdapterFriendsAddList(mContext,layout,oItem);

        // The click callback is attached only when a factory supplied one.
        if(mCallback!=null)mCustomAdapter.setOnItemClickListner(mCallback);  
		lv.setAdapter(mCustomAdapter);
		lv.setSelection(current_pos);
		// getItemFromDb adds no marker rows when both queries are empty, so an empty result shows
		// the overlay with the sync button.
		if(mCustomAdapter.getCount()==0)
		{
			noListView.setVisibility(View.VISIBLE);			
			lv.setVisibility(View.GONE);												            		
		}
		else
		{
			noListView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Public hook for other classes to reload the list from the database.
	 */
	public void addListView() {
		Log.i(TAG,"--start addListView--");
		initListView();
	}

	/*
	    * Get Item from DB...
	    */
	private ArrayList<FriendsDTO> getItemFromDb() {
		// Favorites come first, then all friends, each after a marker row whose status message
		// carries the group size; 2 favorites and 3 friends give 7 rows.
		ArrayList<FriendsDTO> dbItem = new ArrayList<FriendsDTO>();
		ArrayList<FriendsDTO> oItemFavorite = oFriends.getDBFavoriteList(0);
		if(oItemFavorite.size()>0)
		{
			// section 
			FriendsDTO secitem = new FriendsDTO();
			secitem.setFrMbId("**SECTION**");
			// "FAV" in cateSec tells the favorites marker apart from the friends marker, which
			// leaves it unset.
			secitem.setCateSec("FAV");
			secitem.setFrStatusMessage(getString(R.string.title_for_new_favorate, oItemFavorite.size()));
			dbItem.add(secitem);		
			dbItem.addAll(oItemFavorite);
		}
		ArrayList<FriendsDTO> oItemBasic = oFriends.getDBList(0);
		if(oItemBasic.size()>0)
		{
			// section 
			FriendsDTO secitem = new FriendsDTO();
			secitem.setFrMbId("**SECTION**");
			secitem.setFrStatusMessage(getString(R.string.title_for_my_friend, oItemBasic.size()));
			dbItem.add(secitem);
			dbItem.addAll(oItemBasic);
		}
		return dbItem;
	}
	@Override
	public void onResume() {
		// update list
		initListView();
		super.onResume();
	}

	@Override
	public void onPause() {
		// close DB
		oFriends.close();
	    super.onPause();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
		int first_pos =0;
		if(lv !=null)
		{
    	first_pos =lv.getFirstVisiblePosition();
		} 
    	// Saves the first visible row for onCreateView to restore.
    	outState.putInt(PROP_ITEM_POS, first_pos);
    	
    	super.onSaveInstanceState(outState);
    }
    // press menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The string resource ids double as menu item ids, which onContextItemSelected switches
		// on.
		menu.add(0, R.string.text_for_friend_alt_name, 0, mContext.getString(R.string.text_for_friend_alt_name));
		menu.add(0, R.string.text_for_friend_del, 0, mContext.getString(R.string.text_for_friend_del));
		menu.add(0, R.string.text_for_friend_block, 0, mContext.getString(R.string.text_for_friend_block));


	}
	// select menu(long click)
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Subtracts the header row: list position 1 maps to oItem index 0.
		final int pos = info.position-1;
		// Long presses on the header (pos -1) or a marker row consume the event and do nothing.
		if(pos < 0 || "**SECTION**".equals(oItem.get(pos).getFrMbId())) return true;
		Intent intentActionView = null;
		Animation anim;
		switch (item.getItemId())
		{
		case R.string.text_for_friend_block:
			/*inflate animation */
			anim = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
			anim.setDuration(300);        									
			// child views are indexed from the first visible row
			View row = lv.getChildAt(pos+1-lv.getFirstVisiblePosition());
			if(row != null)row.startAnimation(anim);
			// The database update and row removal wait as long as the 300 ms slide-out, so the row
			// disappears after it has animated away.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {        										
						// Loads the stored record by member id, marks it blocked with "1", writes
						// it back, then drops it from the shown list.
						FriendsDTO fr =	oFriends.getDBViewByMbId(oItem.get(pos).getFrMbId());
						fr.setBlocked("1");
						oFriends.setDBUpdateByMbId(fr);
						oItem.remove(pos);									        									
						mCustomAdapter.notifyDataSetChanged();								

					}catch(Exception e) {
						Log.e(TAG, "block update failed", e);
					}
				}
			}, anim.getDuration());
			break;
		case R.string.text_for_friend_alt_name:
			// Opens the rename screen, passing the friend's member id as "fr_mb_id".
			intentActionView = new Intent(mContext, ActivitySettingFriendName.class);
			intentActionView.putExtra("fr_mb_id",oItem.get(pos).getFrMbId());
			startActivity(intentActionView);

			break;
		case R.string.text_for_friend_del:
			break;
		default:
			// Menu items not created here go to the default handling.
			return super.onContextItemSelected(item);
		}

		return true;
	}
    
}
