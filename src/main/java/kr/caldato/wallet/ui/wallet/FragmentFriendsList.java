/*
 * Shows the user's friends from FriendsDAO under the user's own profile rows, with a search box
 * that filters friends by nickname and a long-press menu that can block a friend. initListView
 * rebuilds oItem and a fresh adapter from the database whenever the view is created, the fragment
 * resumes or the search text becomes empty. A non-empty search instead refills the same oItem in
 * place, so the existing adapter only needs notifying. When there are no rows, noListView (profile
 * plus an empty-result message) replaces the ListView.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.util.ArrayList;

import kr.caldato.wallet.common.SoundSearcher;
import kr.caldato.wallet.image.BitmapUtils;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.friend.AdapterFriendsList;
import kr.caldato.wallet.ui.main.ActivityMain;

public class FragmentFriendsList extends Fragment {

	private static final String TAG = "FragmentFriendsList";

	private Activity mActivity;
	private Context mContext;
	private ListView lv;
	private FriendsDAO oFriends;
	private MemberDAO oMember;
	/**
	 * Rows handed to the adapter; whenever it is non-empty, index 0 is a section row. Search edits
	 * this list in place, so it must be the same object the current adapter was built with.
	 */
	private ArrayList<FriendsDTO> oItem;

	private AdapterFriendsList mCustomAdapter = null;

	private FrameLayout rootview;

	private static String PROP_ITEM_POS = "item_pos";
	/**
	 * Static, so a newInstance call that passes a layout changes the row layout for every instance
	 * that builds its adapter afterwards.
	 */
	private static int layout = R.layout.item_list_wallet_friend;

	/**
	 * Also static; the no-argument and one-argument factories reset it to null, dropping a
	 * callback set earlier for all instances.
	 */
	private static InterfaceSyncUI.OnItemClickListner mCallback = null;

	private LinearLayout headerView;
	private LinearLayout noListView;

	/**
	 * Length of the current search text; 0 means the full list is shown.
	 */
	private int searchtextlength = 0;
	private InputMethodManager imm;

	/**
	 * Keeps whatever row layout was set last and clears the item-click callback.
	 */
	public static FragmentFriendsList newInstance() {
		FragmentFriendsList fragment = new FragmentFriendsList();
		mCallback = null;
		return fragment;
	}

	public static FragmentFriendsList newInstance(int layout_mode) {
		FragmentFriendsList fragment = new FragmentFriendsList();
		layout = layout_mode;
		mCallback = null;
		return fragment;
	}

	public static FragmentFriendsList newInstance(int layout_mode, InterfaceSyncUI.OnItemClickListner callback) {
		FragmentFriendsList fragment = new FragmentFriendsList();
		layout = layout_mode;
		mCallback = callback;
		return fragment;
	}

	public FragmentFriendsList() {
		// Required empty public constructor

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no parent container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		mContext = inflater.getContext();
		oMember = new MemberDAO(mContext);
		oFriends = new FriendsDAO(mContext);


		rootview = new FrameLayout(mContext);
		lv = new ListView(mContext);
		// The search header becomes the list's first row, which shifts every adapter position by
		// one.
		headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.header_search_listview, null);
		lv.addHeaderView(headerView);
		rootview.setBackgroundColor(getResources().getColor(R.color.friends_list_background));
		rootview.addView(lv);

		// noListView sits over the list in the same FrameLayout; initListView makes exactly one of
		// the two visible.
		noListView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.header_friend_myprofile, null);
		LinearLayout noresultView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.noresult_friends, null);
		rootview.addView(noListView);
		noListView.addView(noresultView);

		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		RelativeLayout myinfolayout = (RelativeLayout) rootview.findViewById(R.id.myinfo);
		myinfolayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Fetches the profile image into the helper's cache before switching screens;
					// any failure, including an activity that is not ActivityMain, is silently
					// ignored.
					UrlImageViewHelper.loadUrlDrawable(mContext, oMember.getMbProfileUrl(), 0L, null);
					ActivityMain mainac = (ActivityMain) mActivity;
					if (mainac != null) {
						mainac.selectItem(ActivityMain.FRAGMENT_FRIEND);
					}
				} catch (Exception e) {
				}
			}
		});

		RelativeLayout myinfolayout2 = (RelativeLayout) noListView.findViewById(R.id.myinfo);
		myinfolayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					UrlImageViewHelper.loadUrlDrawable(mContext, oMember.getMbProfileUrl(), 0L, null);
					ActivityMain mainac = (ActivityMain) mActivity;
					if (mainac != null) {
						mainac.selectItem(ActivityMain.FRAGMENT_PROFILE);
					}
				} catch (Exception e) {
				}
			}
		});

		final EditText editSearch = (EditText) rootview.findViewById(R.id.editSearch);
		final Button btnClearTxt = (Button)rootview.findViewById(R.id.btn_clear_txt);

		// Setting empty text fires onTextChanged with length 0, which restores the full list.
		btnClearTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editSearch.setText("");
				searchtextlength = 0;
				imm.hideSoftInputFromWindow(editSearch.getWindowToken(),0);
			}
		});

		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Reads the whole field rather than the changed span, so every keystroke filters
				// again from scratch.
				searchtextlength = editSearch.getText().length();
				if( searchtextlength > 0 ){

					btnClearTxt.setVisibility(View.VISIBLE);
					// Always filters the complete database list, so deleting a character widens
					// the results again.
					ArrayList<FriendsDTO> dbItem = oFriends.getDBList( 0 );
					oItem.clear();

					// section header row shown above the search results
					FriendsDTO section = new FriendsDTO();
					section.setFrMbId("**SECTION**");
					section.setCateSec("");
					section.setFrStatusMessage( getString(R.string.title_for_search) );
					oItem.add( section );
					for( int i = 0; i < dbItem.size(); i++){
						if( dbItem.get(i).getFrMbNick() != null ){

							// Nicknames shorter than the query cannot match and are skipped before
							// matchString runs; for the query "ab", a nickname "a" is dropped
							// here.
							if( searchtextlength <= dbItem.get(i).getFrMbNick().length() ){

								if( !dbItem.get(i).getFrMbNick().equals("**SECTION**") && SoundSearcher.matchString(dbItem.get(i).getFrMbNick(), editSearch.getText().toString() ) ){
									oItem.add( dbItem.get(i) );
								}
							}
						}
					}
					// Works only because the adapter was created around this same oItem object.
					mCustomAdapter.notifyDataSetChanged();
				}else{
					btnClearTxt.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(editSearch.getWindowToken(),0);
					editSearch.clearFocus();

					// Empty query: rebuilds from the database with the friend-count section, after
					// hiding the keyboard and dropping focus.
					initListView();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		imm.hideSoftInputFromWindow(editSearch.getWindowToken(),0);

		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
		lv.setDivider(divider);
		lv.setDividerHeight(1);
		lv.setBackgroundColor(getResources().getColor(R.color.friends_list_background));
		lv.setCacheColorHint(getResources().getColor(R.color.friends_list_background));
		lv.setSelector(R.color.friends_list_background);

		if (savedInstanceState != null) {
			// Restores the first visible row saved by onSaveInstanceState.
			lv.setSelection(savedInstanceState.getInt(PROP_ITEM_POS, 0));
		}

		initListView();
		registerForContextMenu(lv);

		return rootview;
	}

	/**
	 * Creates a new list and adapter on each call and reattaches the click callback when one was
	 * given. An empty list hides the ListView and shows noListView instead.
	 */
	private void initListView() {
		oItem = getItemFromDb();
		mCustomAdapter = new AdapterFriendsList(mContext, layout, oItem);
		if (mCallback != null) mCustomAdapter.setOnItemClickListner(mCallback);
		lv.setAdapter(mCustomAdapter);
		noListView.setVisibility(oItem.isEmpty() ? View.VISIBLE : View.GONE);
		lv.setVisibility(oItem.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void addListView() {
		Log.i(TAG, "--start addListView--");

		this.initListView();
	}

	/**
	 * Returns an empty list when there are no friends; otherwise a section row carrying the friend
	 * count, then every friend. For example, 3 friends give 4 rows.
	 */
	private ArrayList<FriendsDTO> getItemFromDb() {
		ArrayList<FriendsDTO> dbItem = new ArrayList<FriendsDTO>();

		ArrayList<FriendsDTO> oItemBasic = oFriends.getDBList( 0 );
		if (oItemBasic.size() > 0) {
			FriendsDTO section = new FriendsDTO();
			section.setFrMbId("**SECTION**");
			section.setFrStatusMessage(getString(R.string.title_for_my_friend, oItemBasic.size()));
			dbItem.add(section);
			dbItem.addAll(oItemBasic);
		}
		return dbItem;

	}


	@Override
	public void onResume() {

		// Rebuilds on every resume so changes made elsewhere appear, then refreshes the profile
		// rows in both layouts.
		this.initListView();

		initSetMbProfile(rootview);
		initSetMbProfile(noListView);

		super.onResume();
	}


	@Override
	public void onPause() {
		// Closes the DAO while paused; the next onResume reads through it again via initListView.
		oFriends.close();
		super.onPause();
	}


	private void initSetMbProfile (View rview) {

		// Loads the member preferences first, so the nickname and profile URL below are current.
		oMember.getMbPreferences();

		TextView nick = (TextView) rview.findViewById(R.id.nick);
		// An empty nickname shows a placeholder string instead.
		nick.setText( oMember.getMbNick().equals("") ? getString(R.string.text_for_no_profile) : oMember.getMbNick() );

		//프로필 이미지 설정
		ImageView imgv = (ImageView) rview.findViewById(R.id.profile);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		// If a file named by the helper for this URL exists in the app's files directory, it is
		// decoded locally; otherwise the helper loads the image from the URL.
		String cachefilename = UrlImageViewHelper.getFilenameForUrl(oMember.getMbProfileUrl());
		String cachefilepath = mContext.getFilesDir().getAbsolutePath() + '/'+ cachefilename;
		File cf = new File( cachefilepath );
		if( cf.exists() ){
			BitmapUtils.loadBitmapToFileCache(cachefilepath, imgv);
		}else{
			UrlImageViewHelper.setUrlDrawable(imgv, oMember.getMbProfileUrl(), null, null);
		}

		TextView msg = (TextView) rview.findViewById(R.id.message);
		msg.setVisibility(View.GONE);

	}




	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stays 0 if the list view was never created.
		int first_pos = 0;
		if (lv != null) {
			first_pos = lv.getFirstVisiblePosition();
		}
		outState.putInt(PROP_ITEM_POS, first_pos);
		super.onSaveInstanceState(outState);

	}


	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids reuse the string resource ids, which lets onContextItemSelected switch on them
		// directly.
		menu.add(0, R.string.text_for_friend_alt_name, 0, mContext.getString(R.string.text_for_friend_alt_name) );
		menu.add(0, R.string.text_for_friend_del, 0, mContext.getString(R.string.text_for_friend_del) );
		menu.add(0, R.string.text_for_friend_block, 0, mContext.getString(R.string.text_for_friend_block) );

	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// the list's first row is the search header
		final int pos = info.position - 1;

		// Only blocking is handled here; any other id goes to the superclass call.
		switch( item.getItemId() ){

		case R.string.text_for_friend_block:

			Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
			anim.setDuration(300);
			// getChildAt counts only visible rows, so the first visible position is subtracted;
			// for example, list row 7 with first visible row 5 is child 2.
			lv.getChildAt(info.position - lv.getFirstVisiblePosition()).startAnimation(anim);

			// The database update and removal wait for the animation's 300 ms to finish; a failure
			// is logged and the row stays in the list.
			new Handler().postDelayed(new Runnable() {
				public void run() {

					try {
						// pos indexes oItem, where index 0 is the section row, so long-pressing
						// list position 2 gives pos 1, the first friend.
						FriendsDTO fr = oFriends.getDBViewByMbId( oItem.get(pos).getFrMbId() );
						fr.setBlocked("1");
						oFriends.setDBUpdateByMbId( fr );

						oItem.remove( pos );
						mCustomAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						Log.e(TAG, "Failed to block friend", e);
					}
				}
			}, anim.getDuration());


			return true;

		}

		return super.onOptionsItemSelected(item);
	}




}
