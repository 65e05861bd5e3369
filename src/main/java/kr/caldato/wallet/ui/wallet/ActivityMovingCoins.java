/*
 * Lets the member pick a friend from a searchable list and send a typed amount of "licoin" to that
 * friend's account. onCreate builds a frame holding the friend ListView and a profile/no-result
 * panel, then wires the search box to rebuild the rows and the amount box to show a figure in
 * tvDispWon computed from btcToWon. onResume reloads the list and starts LogicIMyWallet, whose
 * success callback stores btcToWon. A row click stores sendAccount, and the send button passes
 * sendAccount and the typed amount to LogicIMyWalletMove, which shows a toast and closes the
 * screen on success.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import kr.caldato.wallet.common.SoundSearcher;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.image.BitmapUtils;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.BaseMainActivity;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.friend.AdapterFriendsList;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;

public class ActivityMovingCoins extends BaseMainActivity {
	protected static final String TAG = "ActivityMovingCoins";
	private Context mContext;
	private FrameLayout rootview;
	private ListView lv;
	private LinearLayout noListView;

	/**
	 * Rows the adapter is built over: section header rows, marked by FrMbId "**SECTION**", each
	 * followed by friend rows. The search filter clears and refills this list in place.
	 */
	private ArrayList<FriendsDTO> oItem;
	private AdapterFriendsList mCustomAdapter = null;

	private InterfaceSyncUI.OnItemClickListner mCallback;
	private static String PROP_ITEM_POS = "item_pos";
	private static int layout = R.layout.item_list_wallet_friend;

	private FriendsDAO oFriends;
	private MemberDAO oMember;

	private InputMethodManager imm;
	/**
	 * Length of the search text. The clear button resets it to 0, and the filter compares it with
	 * each nickname's length.
	 */
	private int searchtextlength = 0;

	private boolean is_run_changed_anim = false; // 상태변경중 값 공유
	private boolean is_text_changed = false;

	private Button saveBtn;
	private TextView edit_title;

	private CheckBox check_favorite;
	private CheckBox check_block;

	private EditText edittextBitcoin;
	private TextView tvDispWon;
	/**
	 * Set only by LogicIMyWallet's success callback, so it stays 0 until that arrives and the
	 * amount watchers show 0 until then.
	 */
	private long btcToWon;

	private LogicIMyWallet ologicWallet;
	private LogicIMyWalletMove ologicMove;
	
	/**
	 * Id of the last friend row clicked. It is null until a row is clicked and is sent as it
	 * stands by the send button.
	 */
	private String sendAccount;
	/**
	 * First visible row restored from saved state. initListView uses it only while the list has no
	 * rows on screen.
	 */
	private int savedPos = 0;

	public ActivityMovingCoins()
	{
		super(2, R.layout.activity_moving_coins);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		oMember = new MemberDAO(mContext);
		oFriends = new FriendsDAO(mContext);

		rootview = new FrameLayout(mContext);
		lv = new ListView(mContext);
		// noListView (the profile header with the no-result view appended) and lv share one frame;
		// initListView makes one visible and hides the other.
		noListView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.header_friend_myprofile, null);
		LinearLayout noresultView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.noresult_friends, null);

		rootview.addView(lv);
		rootview.addView(noListView);
		noListView.addView(noresultView);
		((FrameLayout) findViewById(R.id.fragment_container)).addView(rootview);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Both views are looked up inside rootview, so they must belong to one of the layouts
		// added to it above.
		final EditText editSearch = (EditText) rootview.findViewById(R.id.editSearch);
		final Button btnClearTxt = (Button) rootview.findViewById(R.id.btn_clear_txt);
		btnClearTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with length 0, and its else branch hides
				// the keyboard and restores the full list.
				editSearch.setText("");
				searchtextlength = 0;
				imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) { // 텍스트가
																							// 바뀔때
																							// 호출됨

				searchtextlength = editSearch.getText().length();
				if (searchtextlength > 0) {
					btnClearTxt.setVisibility(View.VISIBLE);
					// Filters the full friend list, not the favorites, under a single search
					// header with an empty CateSec; mCustomAdapter must already exist from
					// initListView when this runs.
					ArrayList<FriendsDTO> dbItem = oFriends.getDBList(0);

					oItem.clear();
					FriendsDTO section = new FriendsDTO();
					section.setFrMbId("**SECTION**");
					section.setCateSec("");
					section.setFrStatusMessage(getString(R.string.title_for_search));
					oItem.add(section); // 그룹의헤드를 Adapter에 추가.

					for (int i = 0; i < dbItem.size(); i++) {
						if (dbItem.get(i).getFrMbNick() != null) {
							// Nicknames shorter than the query are skipped before matching, so
							// with "abc" typed the nickname "ab" never reaches
							// SoundSearcher.matchString.
							if (searchtextlength <= dbItem.get(i).getFrMbNick().length()
									&& !dbItem.get(i).getFrMbNick().equals("**SECTION**")) {
								if (SoundSearcher.matchString(dbItem.get(i).getFrMbNick(),
										editSearch.getText().toString())) {
									oItem.add(dbItem.get(i));
								}
							}
						}
					}
					mCustomAdapter.notifyDataSetChanged();
				} else {
					btnClearTxt.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
					editSearch.clearFocus();
					// Builds a new adapter with the favorites and all-friends sections again.
					initListView();
				}
			}

		});

		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0); // 소프트 키보드 감추기

		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
		lv.setDivider(divider);
		lv.setDividerHeight(1);
		lv.setBackgroundColor(getResources().getColor(R.color.friends_list_background)); // 배경색
		lv.setCacheColorHint(getResources().getColor(R.color.friends_list_background));
		lv.setSelector(R.color.friends_list_background);

		if (savedInstanceState != null) {
			savedPos = savedInstanceState.getInt(PROP_ITEM_POS, 0);
		}

		// A tapped row's id is the account the coins go to.
		mCallback = new InterfaceSyncUI.OnItemClickListner() {
			@Override
			public void onSelected(long index, String id, String name) {
			}

			@Override
			public void onUnSelected(long index, String id, String name) {
			}

			@Override
			public void onClick(long index, String id, String name) {
				sendAccount = id;
			}
		};
		// initListView attaches mCallback only when it is non-null, so it must run after mCallback
		// is assigned for row clicks to set sendAccount.
		initListView();
		registerForContextMenu(lv);
		
		// for bitcoin send
		
		edittextBitcoin = (EditText) findViewById(R.id.editTextBitcoin);
		tvDispWon = (TextView) findViewById(R.id.tvDispWon);

		ologicWallet = new LogicIMyWallet(mContext);
		ologicWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int action, String result) {

				// A null rate leaves the previous btcToWon in place.
				if (ologicWallet.getBtcToWon() != null)
					btcToWon = Utils.ATOL(ologicWallet.getBtcToWon());
			}

			@Override
			public void onErrorMessage(int action, String result) {
			}
		});
		edittextBitcoin.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) { // 텍스트가 바뀔때 호출됨
				
				String strBits = edittextBitcoin.getText().toString();
				
				double bits;
				
				// An empty field falls back to 10000 for this watcher. Text that cannot be parsed
				// returns early and leaves the shown figure unchanged.
				if(strBits.equals(""))
				{
					bits = 10000;
				}
				else
				{
					try {
						bits = Double.parseDouble(strBits);
					} catch (NumberFormatException e) {
						return;
					}
				}
				
				if( bits > 0 )
				{
					try {
						// Example: btcToWon 50,000,000 with 20000 typed gives 50,000,000 × 20000 /
						// 1,000,000 = 1,000,000, formatted with the default locale's grouping.
						long tmpWon = (long) (btcToWon * bits / 1000000.0);
						tvDispWon.setText(NumberFormat.getInstance().format(tmpWon));
					} catch (Exception e) {
						tvDispWon.setText("0");
					}
				}
			}
		});
		
		Button button = (Button) findViewById(R.id.btn_send_btc);
		// The field is enabled, so typed text fires these watchers.
		edittextBitcoin.setEnabled(true);
		// This second watcher on the same field is registered after the first, so on each change
		// it runs later and any text it sets is what stays shown.
		edittextBitcoin.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String bitcoin = edittextBitcoin.getText().toString();
				if (bitcoin != null) {
					try {
						// Empty text throws here, so with an empty field this watcher replaces the
						// first watcher's 10000-based figure with "0". With 0.5 typed and btcToWon
						// 50,000,000, it shows 25,000,000.
						double btc = Double.parseDouble(bitcoin);

						if (btc > 0) {
							long tmpWon = (long) (btcToWon * btc);
							tvDispWon.setText(NumberFormat.getInstance().format(tmpWon));
						}

					} catch (Exception e) {
						tvDispWon.setText("0");
					}
				}

			}
		});

		// #### 결제신청 부분
		
		ologicMove = new LogicIMyWalletMove(mContext);
		ologicMove.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int action, String result) {
				// 보냈습니다 메세지 나와야한다. 
				Toast.makeText(mContext, "보냈습니다.", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onErrorMessage(int action, String result) {
				// Shows the logic's error text as it stands and keeps the screen open.
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			}
		});
		

		Button btnSend = (Button) findViewById(R.id.btnSend);
		
		btnSend.setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v) {	
				
				// The amount is passed as typed, without parsing, together with sendAccount.
				String sendBtc = edittextBitcoin.getText().toString();
				
				ologicMove.setCoin("licoin");
				ologicMove.startThread(sendAccount, sendBtc, "0");

				// The sound plays as soon as the request starts, before any result arrives.
				DeviceUtils.playAsset(mContext, "SFX_09.mp3");
			} 			
		});
		
		// #### 결제신청부분 끝
	}
	
	/**
	 * Rebuilds the adapter from getItemFromDb and keeps the scroll position. With no rows it shows
	 * noListView and fills the profile into it; otherwise it shows lv and fills the profile into
	 * rootview.
	 */
	private void initListView() {
		Log.i(TAG, "--start initListView--");

		int current_pos = 0;
		if (lv != null) {
			// On the first call from onCreate the list has no children yet, so savedPos is used;
			// later calls keep the row currently at the top.
			current_pos = lv.getChildCount() > 0 ? lv.getFirstVisiblePosition() : savedPos;
		}

		oItem = getItemFromDb();
		mCustomAdapter = new AdapterFriendsList(mContext, layout, oItem);
		if (mCallback != null) {
			mCustomAdapter.setOnItemClickListner(mCallback);
		}
		lv.setAdapter(mCustomAdapter);
		lv.setSelection(current_pos);

		if (mCustomAdapter.getCount() == 0) {
			noListView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			initSetMbProfile(noListView);
		} else {
			noListView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			initSetMbProfile(rootview);
		}
	}

	public void addListView() {
		Log.i(TAG, "--start addListView--");
		initListView();
	}

	/**
	 * Puts a favorites header (CateSec "FAV", count in its status message) followed by the
	 * favorites, then an all-friends header followed by all friends. A section whose query returns
	 * nothing is left out with its header, so two empty queries give zero rows.
	 */
	private ArrayList<FriendsDTO> getItemFromDb() {

		ArrayList<FriendsDTO> dbItem = new ArrayList<FriendsDTO>();

		// 즐겨찾기

		ArrayList<FriendsDTO> oItemFavorite = oFriends.getDBFavoriteList(0);
		if (oItemFavorite.size() > 0) {
			FriendsDTO section = new FriendsDTO();
			section.setFrMbId("**SECTION**");
			section.setCateSec("FAV");
			section.setFrStatusMessage(getString(R.string.title_for_new_favorate, oItemFavorite.size()));
			dbItem.add(section); // 그룹의헤드를 Adapter에 추가.

			dbItem.addAll(oItemFavorite);
		}

		// 모두보기

		ArrayList<FriendsDTO> oItemBasic = oFriends.getDBList(0);

		if (oItemBasic.size() > 0) {
			FriendsDTO section = new FriendsDTO();
			section.setFrMbId("**SECTION**");
			section.setFrStatusMessage(getString(R.string.title_for_my_friend, oItemBasic.size()));
			dbItem.add(section); // 그룹의헤드를 Adapter에 추가.

			dbItem.addAll(oItemBasic);
		}

		return dbItem;
	}

	@Override
	protected void onResume() {
		// Both profile views are filled because either one may be the visible one. The wallet
		// logic for "licoin" then refreshes btcToWon through its callback.
		initListView();
		initSetMbProfile(rootview);
		initSetMbProfile(noListView);
		
		ologicWallet.setCoin("licoin");
		ologicWallet.startThread();
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The friends DAO is closed while the screen is paused; onResume reads it again through
		// initListView.
		oFriends.close();
		super.onPause();
	}

	// 내정보를 보여줄 데이터 처리

	private void initSetMbProfile(View rview) {
		oMember.getMbPreferences();
		TextView nick = (TextView) rview.findViewById(R.id.nick);
		nick.setText(oMember.getMbNick().equals("") ? getString(R.string.text_for_no_profile) : oMember.getMbNick());

		ImageView imgv = (ImageView) rview.findViewById(R.id.profile);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		String cachefilename = UrlImageViewHelper.getFilenameForUrl(oMember.getMbProfileUrl());

		// The image is loaded from a file under the app's files directory, named by
		// UrlImageViewHelper after the profile URL, when that file exists; otherwise it is fetched
		// from the URL.
		String cachefilepath = mContext.getFilesDir().getAbsolutePath() + '/' + cachefilename;
		File cf = new File(cachefilepath);
		if (cf.exists()) {
			BitmapUtils.loadBitmapToFileCache(cachefilepath, imgv);
		} else {
			UrlImageViewHelper.setUrlDrawable(imgv, oMember.getMbProfileUrl(), null, null);
		}

		TextView message = (TextView) rview.findViewById(R.id.message);
		message.setVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		int first_pos = 0;
		if (lv != null) {
			// Stored under "item_pos"; onCreate reads it back into savedPos.
			first_pos = lv.getFirstVisiblePosition();
		}
		outState.putInt(PROP_ITEM_POS, first_pos);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Enables saveBtn with the save-and-exit label unless is_run_changed_anim is set.
	 */
	private void setPossibleUpload() {
		if (!is_run_changed_anim) {
			saveBtn.setEnabled(true);
			saveBtn.setText(R.string.SaveAndExit);
		}
	}

	/**
	 * Clears both flags and returns saveBtn to its disabled save label.
	 */
	private void setImPossibleUpload() {
		is_text_changed = false;
		saveBtn.setEnabled(false);
		saveBtn.setText(R.string.Save);
		is_run_changed_anim = false;
	}
}
