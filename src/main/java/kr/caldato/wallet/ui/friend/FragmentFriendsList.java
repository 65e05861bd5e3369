/*
 * Shows the user's friends as a sectioned list read from the local friends database, with the
 * user's own profile row as the list header. The view tree is built in code. A FrameLayout holds
 * the ListView and a second panel, inflated from the same profile layout plus a no-result layout,
 * which replaces the list when it is empty and offers a phonebook sync. Each onResume rebuilds the
 * rows through initListView, and the search box refills the same row list in place from a fresh
 * database read. Long-pressing a friend row opens a rename screen or blocks the friend.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.util.ArrayList;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.common.SoundSearcher;
import kr.caldato.wallet.image.BitmapUtils;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;
import kr.caldato.wallet.ui.main.ActivityMain;

public class FragmentFriendsList extends Fragment {
	private static final String TAG = "FragmentFriendsList";
	private Activity mActivity;
	private Context mContext;
	
	private AdapterFriendsList mCustomAdapter=null;
	/**
	 * Rows handed to the adapter, mixing friend records with section rows whose member id is
	 * "**SECTION**". Context menu positions index straight into this list, so it must match what
	 * the adapter displays.
	 */
	private ArrayList<FriendsDTO> oItem;
	private LinearLayout headerView; //서브 뷰
	private LinearLayout noListView; //서브 뷰
	private FrameLayout rootview;
	private FriendsDAO oFriends;
	private ListView lv; 
	private MemberDAO oMember;
	/**
	 * Bundle key for the first visible row, written in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	private static String PROP_ITEM_POS = "item_pos";
	/**
	 * The row layout and callback are set per instance by newInstance.
	 */
	private int layout = R.layout.item_list_friend; 
	/**
	 * Length of the current search text; friends whose nickname is shorter than this are skipped
	 * while filtering.
	 */
	private int searchtextlength = 0;
	/**
	 * Optional row click listener passed to each new adapter; when null, none is set.
	 */
	private InterfaceSyncUI.OnItemClickListner mCallback;
	private InputMethodManager imm;

	
	public static FragmentFriendsList newInstance() {
		FragmentFriendsList fragment = new FragmentFriendsList();
		fragment.layout = R.layout.item_list_friend;
		fragment.mCallback = null;
		return fragment;
	}
	public static FragmentFriendsList newInstance(int layout_mode) {
		FragmentFriendsList fragment = new FragmentFriendsList();
    	fragment.layout = layout_mode;
    	fragment.mCallback = null;
    	return fragment;
	}	
	
	/**
	 * Layout and callback stay on the instance, so they apply to every adapter that initListView
	 * creates.
	 */
	public static FragmentFriendsList newInstance(int layout_mode, InterfaceSyncUI.OnItemClickListner callback) {
		FragmentFriendsList fragment = new FragmentFriendsList();
    	fragment.layout = layout_mode;
    	fragment.mCallback = callback;
    	return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity; 
	}
	
    @Override 
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState); 
    	// Without a parent container there is nowhere to place the fragment, so no view is built.
    	if (container == null) {
			return null;
		}
    	
    	//현재 엑티비티 포트레이트 고정 
    	OrientationUtils.lockOrientationPortrait(getActivity());
    	
    	mContext = inflater.getContext();
    	
    	oMember = new MemberDAO(mContext);
    	oFriends = new FriendsDAO(mContext);
    	rootview = new FrameLayout(mContext);
    	lv =  new ListView(mContext);


		/*******************************************
		 * exist mbProfile
		 ******************************************/
    	
    	headerView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.header_friend_myprofile, null);
		rootview.setBackgroundColor(getResources().getColor(R.color.friends_list_background));

		rootview.addView(lv);
    	// The header is added while the list has no adapter yet, because the adapter is only set
    	// later in initListView. Older ListView versions reject headers added after setAdapter.
    	lv.addHeaderView(headerView);

		/*******************************************
		 * No List
		 ******************************************/
		noListView  = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.header_friend_myprofile, null);
		LinearLayout noresultView  = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.noresult_friends, null);
		rootview.addView(noListView);
		noListView.addView(noresultView);

		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    	/*******************************************
		 * control exist mbProfile
		 ******************************************/
		RelativeLayout myinfolayout = (RelativeLayout)rootview.findViewById(R.id.myinfo);

		myinfolayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Starts fetching the profile image into the helper's cache before switching
					// the main screen. Any failure is swallowed, including the cast when the host
					// is not ActivityMain.
					UrlImageViewHelper.loadUrlDrawable(mContext, oMember.getMbProfileUrl(), 0L, null);
					ActivityMain mainac = (ActivityMain) mActivity;
					if (mainac != null) {
						mainac.selectItem(ActivityMain.FRAGMENT_FRIEND);
					}
				} catch (Exception e) {
				}
			}
		});

		RelativeLayout myinfolayout2 = (RelativeLayout)noListView.findViewById(R.id.myinfo);
		myinfolayout2.setOnClickListener (new View.OnClickListener() {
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

		/*******************************************
		 * control phonebook
		 ******************************************/
		final ProgressBar progressSync = (ProgressBar)noListView.findViewById(R.id.progressBar);
		final Button btnSync = (Button)noListView.findViewById(R.id.btn_sync_friends);
		btnSync.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled for the whole sync, so repeated taps cannot start a second
				// controller. It is enabled again only when the download fails.
				btnSync.setEnabled(false);
				btnSync.setText(getString(R.string.status_start_phonebook_sync));
				progressSync.setVisibility(View.VISIBLE);

				CtrlPhonebookFriends ctrl = new CtrlPhonebookFriends(mContext);
				ctrl.setOnUploadListener(new InterfaceSyncUI.OnUploadListner() {

                    public void onUpProgress(long p) {
                        progressSync.incrementProgressBy((int)p);
                    }

                    public void onUpFail() {
                    }

					@Override
					public void onUpComplet() {

					}
				});

				ctrl.setOnDownloadListner(new InterfaceSyncUI.OnDownloadListner() {

                    public void onProgress(long p) {
						// Each download report adds p plus 1000 to the bar, so a report of 500
						// advances it by 1500.
						long _p = p+1000;
						Log.d(TAG, "p2:"+p);
                        progressSync.incrementProgressBy((int)_p);
                    }

                    public void onComplet() {
						// On success the bar is hidden and the button shows the completion text
						// but stays disabled.
						btnSync.setText(getString(R.string.text_for_phonebook_sync_com));
						progressSync.setVisibility(View.GONE);
                    }

                    public void onFail() {
                        btnSync.setEnabled(true);
                    }
                });


				ctrl.setOnFriendListner(new InterfaceSyncUI.OnFriendListner() {

                    public void onSyncProgress(long p) {

                    }

                    public void onSyncFail() {
                    }

					@Override
					public void onSyncComplet() {

					}
				});

				ctrl.startController(-1);

			}
		});


		/*******************************************
		 * control search 
		 ******************************************/
    	final EditText editSearch = (EditText)rootview.findViewById(R.id.editSearch);

		final Button btnClearTxt = (Button)rootview.findViewById(R.id.btn_clear_txt);
		btnClearTxt.setOnClickListener (new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Emptying the text also fires onTextChanged with a length of zero, which rebuilds
				// the full sectioned list.
				editSearch.setText("");
				searchtextlength = 0;
				imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
			}
		});

		editSearch.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressWarnings("unchecked")
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke. oItem and mCustomAdapter are created by initListView in
				// onResume, so filtering depends on a resume having already happened.
				searchtextlength = editSearch.getText().length();
				if(searchtextlength>0){
					btnClearTxt.setVisibility(View.VISIBLE);
					// The full friends list is read again on each change. The row list is emptied
					// and refilled in place, then the adapter is notified, instead of the adapter
					// being given a new list.
					ArrayList<FriendsDTO> dbItem = oFriends.getDBList(0);
					oItem.clear();

					// A single section row with an empty category heads the search results.
					FriendsDTO section = new FriendsDTO();
					section.setFrMbId("**SECTION**");
					section.setCateSec("");
					section.setFrStatusMessage(getString(R.string.title_for_search));
					oItem.add(section);

					for(int i=0;i<dbItem.size();i++){
						if (dbItem.get(i).getFrMbNick() == null) continue;
						// Nicknames shorter than the query cannot match, so they are skipped
						// before SoundSearcher is asked. For the query "abc", the nickname "ab" is
						// never tested.
						if(searchtextlength <= dbItem.get(i).getFrMbNick().length() && !dbItem.get(i).getFrMbNick().equals("**SECTION**")){
							if(SoundSearcher.matchString(dbItem.get(i).getFrMbNick(), editSearch.getText().toString())){
								oItem.add(dbItem.get(i));
							}
						}
					}
					mCustomAdapter.notifyDataSetChanged();
				}else{
					btnClearTxt.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
					editSearch.clearFocus();
					initListView();
				}
			}
		});
			
			// Keeps the keyboard closed when the screen first appears.
			imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);

		
	ColorDrawable divider = new ColorDrawable (getResources().getColor(R.color.friends_list_liner));
	lv.setDivider(divider);
	lv.setDividerHeight(1);
		
    	// Restores the scroll position saved by onSaveInstanceState.
    	if(savedInstanceState != null){
    		lv.setSelection(savedInstanceState.getInt(PROP_ITEM_POS,0));
    	}

		// Makes long presses on rows call onCreateContextMenu and onContextItemSelected below.
		registerForContextMenu(lv);
		
    	return rootview;
	}
	
	/**
	 * Creates a new adapter each time. The first visible row is read before the list is replaced
	 * and set again afterwards, so a refresh keeps roughly the same scroll spot. The count is zero
	 * only when all three database lists are empty, because section rows are added only for
	 * non-empty groups. In that case the empty panel replaces the list and receives the profile
	 * data.
	 */
	private void initListView(){		
    	Log.i(TAG, "--start initListView--");

   	 	int current_pos = 0;
 		if(null != lv) current_pos  = lv.getFirstVisiblePosition();
    	 	
		oItem = getItemFromDb();
        	
        mCustomAdapter = new AdapterFriendsList(mContext , layout, oItem);
        if(mCallback!=null) mCustomAdapter.setOnItemClickListner(mCallback);
        lv.setAdapter(mCustomAdapter);
        lv.setSelection(current_pos);
        if(mCustomAdapter.getCount()==0){
            noListView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);

        	initSetMbProfile(noListView);
        }else {
            noListView.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

        	initSetMbProfile(rootview);
        }
	}
	
	public void addListView(){
    	Log.i(TAG, "--start addListView--");
		initListView();
	}
	
	/**
	 * Builds the rows in a fixed order: favorites, then the result of getDBLastestList(6), then
	 * all friends. Each group is preceded by a section row whose title includes the group's size.
	 * The groups are appended as fetched, with no duplicates removed across them. With 2
	 * favorites, 3 new friends and 10 friends, the result has 18 rows: three section rows and 15
	 * friend rows.
	 */
	private ArrayList<FriendsDTO> getItemFromDb() {
		ArrayList<FriendsDTO> dbItem = new ArrayList<FriendsDTO>();
     
		ArrayList<FriendsDTO> oItemBasic =  oFriends.getDBList(0);
		ArrayList<FriendsDTO> oItemNew =  oFriends.getDBLastestList(6);
		ArrayList<FriendsDTO> oItemFavorite =  oFriends.getDBFavoriteList(0);

		if (oItemFavorite.size() > 0) {

			FriendsDTO section = new FriendsDTO();
			section.setFrMbId("**SECTION**");
			section.setCateSec("FAV");
			section.setFrStatusMessage(getString(R.string.title_for_new_favorate,oItemFavorite.size()));
			dbItem.add(section);
			dbItem.addAll(oItemFavorite);
		}

		if (oItemNew.size() > 0) {

				FriendsDTO section = new FriendsDTO();
				section.setFrMbId("**SECTION**");
				section.setCateSec("NEW");
				section.setFrStatusMessage(getString(R.string.title_for_new_friend,oItemNew.size()));
				dbItem.add(section);

				dbItem.addAll(oItemNew);
		}

		if (oItemBasic.size() > 0) {

			// The all-friends section row gets no category, unlike the "FAV" and "NEW" rows.
			FriendsDTO section = new FriendsDTO();
			section.setFrMbId("**SECTION**");
			section.setFrStatusMessage(getString(R.string.title_for_my_friend,oItemBasic.size()));
			dbItem.add(section);
			dbItem.addAll(oItemBasic);

		}

		return dbItem;
	}
	
	@Override
	public void onResume() {
		// Rebuilding on every resume picks up changes made on other screens, such as a name set on
		// the rename screen. Both profile panels are then refreshed, so the hidden one is up to
		// date if it is shown later.
		initListView();

		initSetMbProfile(rootview);
		initSetMbProfile(noListView);
		Log.i(TAG, "--onResume--");
		super.onResume();
	}

	@Override public void onPause() {
		// Closes the friends database handle while paused; the next onResume reads through the
		// same oFriends again.
		oFriends.close();
		super.onPause();
	}
	 
	private void initSetMbProfile(View rview){
		// Reloads the member's stored preferences first, so the nickname and profile URL are
		// current. An empty nickname shows a placeholder text instead.
		oMember.getMbPreferences();
		TextView nick = (TextView)rview.findViewById(R.id.nick);
		nick.setText(oMember.getMbNick().equals("")?getString(R.string.text_for_no_profile):oMember.getMbNick());
		ImageView imgv = (ImageView)rview.findViewById(R.id.profile);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);

		//기존에 가져온 파일이 있는지 체크 >> 없음 request /  있음 imgv에 단순 처리
		String cachefilename = UrlImageViewHelper.getFilenameForUrl(oMember.getMbProfileUrl());
		// The cache path is the app's files directory plus the helper's filename for the profile
		// URL. If that file exists, the bitmap is read from it; otherwise the helper loads the URL
		// into the view.
		String cachefilepath = (new StringBuilder(String.valueOf(mContext.getFilesDir().getAbsolutePath()))).append('/').append(cachefilename).toString();
		File cf = new File(cachefilepath);

		if(cf.exists()){
			BitmapUtils.loadBitmapToFileCache(cachefilepath, imgv);
		}else{
			UrlImageViewHelper.setUrlDrawable(imgv, oMember.getMbProfileUrl(), null, null);
		}

		TextView oTvMsg = (TextView)rview.findViewById(R.id.message);
		oTvMsg.setVisibility(View.GONE); // 상태메시지
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		int first_pos = 0;
		// lv is null if onCreateView returned early, and position 0 is saved in that case.
		if(null != lv) first_pos = lv.getFirstVisiblePosition();
		outState.putInt(PROP_ITEM_POS,first_pos);
		super.onSaveInstanceState(outState);
	}


	/**************************************
	 * control list action
	 *************************************/
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Each item id is the string resource id itself, which is the value onContextItemSelected
		// switches on.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0,R.string.text_for_friend_alt_name,0, mContext.getString(R.string.text_for_friend_alt_name));
		menu.add(0,R.string.text_for_friend_del,0, mContext.getString(R.string.text_for_friend_del));
		menu.add(0,R.string.text_for_friend_block,0, mContext.getString(R.string.text_for_friend_block));
	}

	@Override public boolean onContextItemSelected(MenuItem item) {
		Intent intentActionView;
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// the list has a header view, so item positions are shifted by one
		final int pos = info.position-1;
		// Position 0 is the header (pos -1), and section rows carry the marker id, so neither gets
		// an action. For example, a long press at position 1 maps to oItem[0], which is the first
		// section row.
		if (pos < 0 || "**SECTION**".equals(oItem.get(pos).getFrMbId())) return super.onContextItemSelected(item);

		switch(item.getItemId()){
			case R.string.text_for_friend_alt_name:
				intentActionView = new Intent(mContext, ActivitySettingFriendName.class);
				intentActionView.putExtra("fr_mb_id", oItem.get(pos).getFrMbId());
				startActivity(intentActionView);
				return true;
			case R.string.text_for_friend_block:

				Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
				anim.setDuration(300);
				// getChildAt counts only the rows on screen, so the adapter position is offset by
				// the first visible one. Position 7 with row 4 at the top is child 3. An
				// off-screen row gives null and is not animated.
				View child = lv.getChildAt(info.position - lv.getFirstVisiblePosition());
				if (child != null) child.startAnimation(anim);
				// Waits for the 300 ms slide-out before acting. It then re-reads the friend by id,
				// sets blocked to "1", saves the record and removes the row from oItem without a
				// full rebuild. Any exception silently stops the remaining steps.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try{
							FriendsDTO fr = oFriends.getDBViewByMbId(oItem.get(pos).getFrMbId());
							fr.setBlocked("1");
							oFriends.setDBUpdateByMbId(fr);
							oItem.remove(pos);
							mCustomAdapter.notifyDataSetChanged();
						}catch(Exception e){}
					}
				}, anim.getDuration());
				return true;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}
}
