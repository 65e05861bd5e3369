/*
 * Runs the wallet app's main screen: a left drawer with the profile, coin balances and menu
 * entries, laid over a content frame whose fragment changes when the drawer closes. onCreate loads
 * the member from preferences, starts the Igaw SDK calls and the chat and gift services, and
 * launches several background logic objects whose result listeners fill the drawer's balance
 * labels. A drawer button only records a menu code in mSelectedMenu and closes the drawer.
 * onDrawerClosed then reads that code and swaps in the matching fragment, or launches another
 * activity. Lifecycle callbacks pair session start and resume with end and pause, and onResume
 * opens a chat when the launching intent carries a chat id.
 */
package kr.caldato.wallet.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.igaworks.IgawCommon;
import com.igaworks.displayad.IgawDisplayAd;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.data.SimpleDataStore;
import kr.caldato.wallet.data.SimpleUtils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.MainMenuDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.net.socket.io.GiftService;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.chat.ActivityChatRooms;
import kr.caldato.wallet.ui.chat.ActivityPayRightMenu;
import kr.caldato.wallet.ui.chat.FragmentPublicRooms;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.com.GetUIIntent;
import kr.caldato.wallet.ui.friend.FragmentFriendsList;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIBalanceCP;
import kr.caldato.wallet.ui.logic.LogicIBalanceEP;
import kr.caldato.wallet.ui.logic.LogicIProfile;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;
import kr.caldato.wallet.ui.shop.ActivityOrders;
import kr.caldato.wallet.ui.wallet.ActivityDialogRemittance;
import kr.caldato.wallet.ui.wallet.FragmentMyWallet;
import kr.caldato.wallet.ui.wallet.FragmentTradeCenter;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ActivityMain extends BaseFragmentActivity {

    /**
     * Menu codes shared by the drawer click listener, selectItem and onDrawerClosed. Each code is
     * matched as a switch case, so the values must stay distinct. The code is also appended to the
     * fragment tag, so FRAGMENT_BITCOIN_WALLET gives "Main3".
     */
    public static final int FRAGMENT_MAIN = 10;
    public static final int FRAGMENT_FRIEND = 1;
    public static final int FRAGMENT_PROFILE = 0;
    public static final int FRAGMENT_BTC_RATE = 112;
    public static final int FRAGMENT_LOGIN = 121;
    public static final int FRAGMENT_HOMEPAGE = 123;
    public static final int FRAGMENT_PAYMENT = 11;

    public static final int FRAGMENT_PUBLIC = -1;

    public static final int FRAGMENT_REMITTANCE = 6;
    public static final int FRAGMENT_WALLET = 2;
    public static final int FRAGMENT_BITCOIN_WALLET = 3;
    public static final int FRAGMENT_EXCHANGE = 4;
    public static final int FRAGMENT_LOAN = 5;
    public static final int FRAGMENT_MINING = 9;
    public static final int FRAGMENT_SETTING = 7;
    public static final int FRAGMENT_TRADE_CENTER = 126;
    /**
     * Last menu code picked in the drawer, which onDrawerClosed reads on every close. It starts at
     * FRAGMENT_FRIEND, so the first close shows the friends list unless another entry was picked.
     */
    private int mSelectedMenu = FRAGMENT_FRIEND;
    private static final String TAG = "ActivityMain";

    private Context mCtxt;
    private Context mContext;
    private View mDrawer;

    /**
     * Member record loaded from preferences in onCreate. Its device id feeds the SDK user id, the
     * balance queries, the orders screen and the mining fragment.
     */
    private MemberDAO oMember;

    private ArrayList<MainMenuDTO> oItem;

    private DrawerLayout mDrawerLayout;

    /**
     * Spot key passed when pausing the banner ad in onPause.
     */
    private static final String BANNER_SPOTKEY = "YOUR_BANNER_SPOT_KEY";

    public ActivityMain() {
        super(3,R.layout.activity_main);
    }

    /**
     * Intercepts Back to ask for confirmation. Returning true consumes the key, so the default
     * Back handling does not close the activity, and only the dialog's OK button calls finish().
     * Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            new AlertDialog.Builder(mContext)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(mContext.getString(R.string.text_for_exit))
                    .setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            finish();
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.Cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            /* User clicked Cancel */
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitleName(getString(R.string.app_name_title));

        OrientationUtils.lockOrientationPortrait(this);

        oMember = new MemberDAO(mContext);
        oMember.getMbPreferences();

        Log.d(TAG, "oMember.getDeId()="+oMember.getDeId());
        Log.d(TAG, "oMember.getMbGender()="+oMember.getMbGender());

        // The SDK user id is the device id read from preferences just above, so the member must be
        // loaded before this call.
        IgawCommon.startApplication(this);
        IgawCommon.setUserId(oMember.getDeId());
        IgawLiveOps.initialize(this);
        // onCreate passes its own launch intent through onNewIntent, so a deep link in the
        // starting intent gets the same handling as one delivered later.
        onNewIntent(getIntent());

        IgawLiveOps.requestPopupResource(mContext, new LiveOpsPopupResourceEventListener() {

            @Override
            public void onReceiveResource(boolean isReceive) {
                Log.d(TAG, "isReceivePopupResource? :: " + isReceive);
            }
        });

        IgawLiveOps.showPopUp(this, "beautypopup", new LiveOpsDeepLinkEventListener() {
            @Override
            public void onReceiveDeeplinkData(String deepLinkDataString) {
                Log.d("liveops", "LiveOpsPopUp DeepLinkData :::: " + deepLinkDataString);
            }
        });

        IgawDisplayAd.init(mContext);
        IgawDisplayAd.setRefreshTime(30);	// seconds



        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerListener(myDrawerListener);
        // The drawer starts open. Because mSelectedMenu is still FRAGMENT_FRIEND, its first close
        // replaces the initial content with a fresh friends list, even if the profile screen was
        // chosen below.
        mDrawerLayout.openDrawer(Gravity.LEFT);
        setTitleLeftButton(R.drawable.selector_title_memu_l,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        togleDrawerMenu();
                    }
                });

        // The right title button opens the orders screen for this member's device id. It starts
        // hidden, and only the public rooms entry makes it visible.
        setTitleRightButton(R.drawable.selector_title_memu,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent pIntent = new Intent(mContext, ActivityOrders.class);
                        pIntent.putExtra("walletAccount", oMember.getDeId());
                        startActivity(pIntent);
                    }
                });

        setTitleRightButtonVisibility(View.INVISIBLE);

        oMember = new MemberDAO(mContext);
        oMember.getMbPreferences();

        // Initial content: a member whose nickname is null or empty goes to the profile screen
        // first, and everyone else gets the friends list.
        Fragment hContent = new FragmentFriendsList();
        if( oMember.getMbNick()==null || oMember.getMbNick().equals("") ){
            hContent = FragmentMyProfile.newInstance();
        }

        Bundle hParam = new Bundle();

        // Insert the fragment by replacing any existing fragment
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame,hContent)
                .commit();

        // Both services are started on every onCreate; startService on a service that is already
        // running does not create a second instance.
        Intent intent = new Intent(this,ChatService.class);
        startService(intent);

        Intent giftService = new Intent(this,GiftService.class);
        startService(giftService);


        ImageView ivRoom = (ImageView) findViewById( R.id.ivRoom);
        ivRoom.setVisibility( ImageView.INVISIBLE);
        ivRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent roomsIntent = new Intent(mContext, ActivityChatRooms.class);
                startActivity(roomsIntent);
            }
        });


        // A nickname saved under USER_NICK and the device phone number are copied into the member
        // record and written back to preferences before the profile logic runs. A null phone
        // becomes "", and a non-empty one is replaced by its MD5 hash. That value is kept in the
        // status-message field.
        String nick = SimpleDataStore.reloadStringData(this,"USER_NICK","");
        String phone = DeviceUtils.getPhoneNumber(ActivityMain.this);
        if(phone==null) phone="";
        else if( !phone.equals("") ) phone = Utils.md5(phone);


        oMember.setMbStatusMsg(phone);
        if( !TextUtils.isEmpty(nick) )
            oMember.setMbNick(nick);
        oMember.setMbPreferences(oMember);

        // 닉네임 설정과 전화번호 보내주고 난 후 지운다.
        LogicIProfile profileLogic = new LogicIProfile(
                ActivityMain.this);
        profileLogic.startThread();
        profileLogic.setOnResultListener(new BaseLogic.OnResultListener() {

            @Override
            public void onSuccessMessage(int arg0, String arg1) {

                // Clearing USER_NICK after a successful send means the next onCreate finds it
                // empty, and the TextUtils.isEmpty check then leaves the stored nickname alone.
                SimpleDataStore.storeData(ActivityMain.this, "USER_NICK",
                        "");

            }

            @Override
            public void onErrorMessage(int arg0, String arg1) {
            }
        });

        mDrawer = findViewById(R.id.left_drawer);
        UrlImageViewHelper.setUrlDrawable(
                (ImageView) mDrawer.findViewById(R.id.image),
                oMember.getMbProfileUrl()+"?time=left", null, null);
        ((TextView) mDrawer.findViewById(R.id.name)).setText(
                oMember.getMbNick().equals("")?
                        getString(R.string.text_for_no_profile):
                        oMember.getMbNick()
        );

        // The device id goes through getDecrypt and trim. The result is shown as the member number
        // and is checked again at the end of onCreate.
        String deid =  oMember.getDecrypt(oMember.getDeId()).trim();
        ((TextView) mDrawer.findViewById(R.id.state)).setText(
                getString(R.string.member_number,deid)
        );
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        // The drawer is widened to the full screen width in pixels, so when open it covers the
        // whole content frame.
        ViewGroup.LayoutParams params = mDrawer.getLayoutParams();
        params.width =  metrics.widthPixels;
        mDrawer.setLayoutParams(params);


        // Each of the four balance lookups below runs on its own logic object, and each listener
        // writes to its own drawer label (bit, coin1, coin2, coin3). Nothing orders the four
        // relative to each other.
        final LogicIRoomWallet bitCoinLogic = new LogicIRoomWallet(
                this);
        bitCoinLogic.setCoin("bitcoin");
        bitCoinLogic.setBitAccount(oMember.getDeId());
        bitCoinLogic.startThread();
        bitCoinLogic.setOnResultListener(new BaseLogic.OnResultListener() {

            @Override
            public void onSuccessMessage(int arg0, String arg1) {

                // The currency name comes from USER_NATION, defaults to "Won", and selects which
                // rate getCurreyRate returns.
                String currency = SimpleDataStore.reloadStringData(ActivityMain.this, "USER_NATION", "Won");

                // The label shows the balance and its value in the currency. A balance of 0.5 at a
                // rate of 40000000 gives 0.5 BTC = 20000000 Won, each number passed through
                // getMoneyFormat. Double.parseDouble throws NumberFormatException if either string
                // is not numeric.
                double dBalance =  Double.parseDouble(
                        bitCoinLogic.getBitbalance()
                );
                double dCurreBitcoin = Double.parseDouble(
                        bitCoinLogic.getCurreyRate(currency)
                );

                TextView tv = ((TextView) ActivityMain.this
                        .findViewById(R.id.bit));
                tv.setText( getString(R.string.bit_hint) +" : "+
                        SimpleUtils.getMoneyFormat(dBalance) + " " + getString(R.string.btc) + " = "+
                        SimpleUtils.getMoneyFormat(dBalance*dCurreBitcoin) + currency
                );
            }

            // On failure the label shows the Failure string in place of a balance.
            @Override
            public void onErrorMessage(int arg0, String arg1) {
                ((TextView) ActivityMain.this
                        .findViewById(R.id.bit))
                        .setText(R.string.Failure);
            }
        });


        final LogicIBalanceEP epLogic = new LogicIBalanceEP(
                this);
        epLogic.startThread();
        epLogic.setOnResultListener(new BaseLogic.OnResultListener() {

            @Override
            public void onSuccessMessage(int arg0, String arg1) {
                ((TextView) ActivityMain.this
                        .findViewById(R.id.coin1))
                        .setText("= "+SimpleUtils.getMoneyFormat(epLogic.getBalance()));
            }

            // A failed lookup shows "= 0", the same text a zero balance produces.
            @Override
            public void onErrorMessage(int arg0, String arg1) {
                ((TextView) ActivityMain.this
                        .findViewById(R.id.coin1))
                        .setText("= 0");
            }
        });

        final LogicIBalanceCP cpLogic = new LogicIBalanceCP(
                this);
        cpLogic.startThread();
        cpLogic.setOnResultListener(new BaseLogic.OnResultListener() {

            @Override
            public void onSuccessMessage(int arg0, String arg1) {
                ((TextView) ActivityMain.this
                        .findViewById(R.id.coin2))
                        .setText("= "+SimpleUtils.getMoneyFormat(cpLogic.getBalance()));
            }

            @Override
            public void onErrorMessage(int arg0, String arg1) {
                ((TextView) ActivityMain.this
                        .findViewById(R.id.coin2))
                        .setText("= 0");
            }
        });

        final LogicIRoomWallet customCoinLogic = new LogicIRoomWallet(
                this);
        // Uses the same wallet logic as the bitcoin lookup, with coin "licoin". Only the raw
        // balance is shown, with no currency conversion.
        customCoinLogic.setCoin("licoin");
        customCoinLogic.setBitAccount(oMember.getDeId());
        customCoinLogic.startThread();
        customCoinLogic.setOnResultListener(new BaseLogic.OnResultListener() {

            @Override
            public void onSuccessMessage(int arg0, String arg1) {
                ((TextView) ActivityMain.this
                        .findViewById(R.id.coin3))
                        .setText("= "+SimpleUtils.getMoneyFormat(customCoinLogic.getBitbalance()));
            }

            @Override
            public void onErrorMessage(int arg0, String arg1) {
                ((TextView) ActivityMain.this
                        .findViewById(R.id.coin3))
                        .setText("= 0");
            }
        });

        // Maps each drawer view id to a menu code and ignores unknown ids. FRAGMENT_SETTING opens
        // a separate activity; every other code takes effect when the drawer closes.
        android.view.View.OnClickListener menuListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.profile:
                        selectItem(FRAGMENT_PROFILE);
                        break;
                    case R.id.menu1:
                        selectItem(FRAGMENT_BITCOIN_WALLET);
                        break;
                    case R.id.menu2:
                        selectItem(FRAGMENT_EXCHANGE);
                        break;
                    case R.id.menu3:
                        selectItem(FRAGMENT_WALLET);

                        break;
                    case R.id.menu4:
                        selectItem(FRAGMENT_FRIEND);
                        break;
                    case R.id.menu5:
                        selectItem(FRAGMENT_SETTING);
                        break;
                    case R.id.menu6:
                        selectItem(FRAGMENT_TRADE_CENTER);
                        break;
                    case R.id.menu7:
                        selectItem(FRAGMENT_LOGIN);
                        break;
                    case R.id.menu8:
                        selectItem(FRAGMENT_HOMEPAGE);
                        break;
                    case R.id.menu9:
                        selectItem(FRAGMENT_BTC_RATE);
                        break;
                    case R.id.menu10:
                        selectItem(FRAGMENT_PUBLIC);
                        break;
                    default:
                        break;
                }
            }
        };
        // All ten drawer entries share one listener. A new entry needs a line here, a case in the
        // listener's switch and a case in onDrawerClosed.
        mDrawer.findViewById(R.id.profile).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu1).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu2).setOnClickListener(menuListener);

        mDrawer.findViewById(R.id.menu3).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu4).setOnClickListener(menuListener);

        mDrawer.findViewById(R.id.menu5).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu6).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu7).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu8).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu9).setOnClickListener(menuListener);
        mDrawer.findViewById(R.id.menu10).setOnClickListener(menuListener);

        // Runs last, after the services and logic objects have been started. An empty or "0"
        // member number shows a reinstall toast and finishes the activity.
        if( TextUtils.isEmpty(deid) || deid.equals("0")){
            Toast.makeText(this, "다시설치해주세요.", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initSetPaymentProfile( View rview ){
        ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);

        ArrayList<ChatRoomsDTO> arrayRooms = null;
        ArrayList<ChatRoomsDTO> payrooms = new ArrayList<>();
        try{
            arrayRooms = oChatRoom.getDBList(1);
            for( int idx=0; idx< arrayRooms.size();++idx ){
                ChatRoomsDTO chatDto = arrayRooms.get(idx);
                String[] member_ids = chatDto.getCrMemberIds().split(",");

                for( int mi=0;mi< member_ids.length;++mi ){
                }
            }//for
        }catch(Exception ex){
            Log.e(TAG, "no payroom:"+ex.getMessage());
        }
        oChatRoom.close();
        // 대화방이 있으면
        if( payrooms.size()>0 ){
            String ids = payrooms.get(0).getCrMemberIds();
            Log.d(TAG, "payroom members="+ids);
            ArrayList<String> groupIds = new ArrayList<String>();
            if( ids !=null && ids.indexOf(",")!=-1 ){
                groupIds = Utils.stringSplit(ids,",");
            }else{
                groupIds.add(ids);
            }
            String crOwner = groupIds.get(0);

            FriendsDAO oFriends = new FriendsDAO(mContext);
            FriendsDTO friendDto = new FriendsDTO();
            try{
                friendDto = oFriends.getDBViewByMbId(crOwner);
            }catch(Exception ex){

            }
            oFriends.close();
        }

    }

    /**
     * Opens or closes the left drawer depending on its current state. Both the left title button
     * and onCreateOptionsMenu use it.
     */
    private void togleDrawerMenu() {
        final boolean flag = mDrawerLayout.isDrawerOpen(mDrawer);
        if (flag) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }


    /*
     * 메인 화면의 왼쪽 슬라이드 메뉴 처리.
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Creating the options menu toggles the drawer. No menu items are added before delegating
        // to the superclass.
        togleDrawerMenu();
        return super.onCreateOptionsMenu(menu);
    }


    private class DrawerItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectItem(position);
        }
    }


    /**
     * Records the chosen code and closes the drawer, leaving the content change to onDrawerClosed.
     * FRAGMENT_SETTING starts ActivitySetting at once and leaves mSelectedMenu unchanged, so the
     * close that follows rebuilds the previously shown fragment.
     */
    public void selectItem(final int position) {


        if( position == FRAGMENT_SETTING ){
            Intent pIntent = new Intent(this, ActivitySetting.class);
            startActivity(pIntent);
        }else{
            mSelectedMenu = position;
        }
        mDrawerLayout.closeDrawer(mDrawer);
    }

    DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener() {

        // Builds the content for mSelectedMenu. Most cases create a fragment and set the title,
        // FRAGMENT_MAIN returns with no change, and FRAGMENT_PAYMENT launches an activity in place
        // of a fragment. The right title button is hidden first, and only FRAGMENT_PUBLIC shows it
        // again.
        public void onDrawerClosed(View drawerView) {
            setTitleRightButtonVisibility(View.INVISIBLE);
            android.support.v4.app.Fragment contentFragment =null;
            switch( mSelectedMenu ){
                case FRAGMENT_PROFILE:
                    contentFragment = FragmentMyProfile.newInstance();
                    setTitleName(getResources().getString(R.string.title_profile));
                    break;
                case FRAGMENT_FRIEND:
                    contentFragment = FragmentFriendsList.newInstance();
                    setTitleName(getResources().getString(R.string.title_friends));

                    break;
                case FRAGMENT_BTC_RATE:
                    // Notice fragments show the web page at the URL they are given.
                    contentFragment = FragmentNotice.newInstance("https://www.coinbase.com/charts");
                    setTitleName(getResources().getString(R.string.dpay_menu9));

                    break;
                case FRAGMENT_LOGIN:
                    contentFragment = FragmentNotice.newInstance("http://www.member-portal.example");
                    setTitleName(getResources().getString(R.string.title_bitcoin_login));

                    break;
                case FRAGMENT_MAIN:
                    return;
                case FRAGMENT_HOMEPAGE:
                    contentFragment = FragmentNotice.newInstance("http://www.shop-site.example");
                    setTitleName(getResources().getString(R.string.title_bitcoin_homepage));

                    break;
                case FRAGMENT_EXCHANGE:
                    contentFragment = FragmentExchange.newInstance("exchange");
                    setTitleName(getResources().getString(R.string.title_bitcoin_exchange));
                    break;
                case FRAGMENT_LOAN:
                    contentFragment = FragmentExchange.newInstance("loan");
                    setTitleName(getResources().getString(R.string.title_bitcoin_login));
                    break;
                case FRAGMENT_BITCOIN_WALLET:
                    contentFragment = FragmentMyWallet.newInstance("bitcoin");
                    setTitleName(getResources().getString(R.string.title_bitcoin_wallet));

                    break;
                case FRAGMENT_WALLET:
                    contentFragment = FragmentMyWallet.newInstance("licoin");
                    setTitleName(getResources().getString(R.string.title_licoin_wallet));
                    break;
                case FRAGMENT_PAYMENT:
                    // Scans the rooms from getDBList(1) for one whose comma-separated member ids
                    // contain either of two fixed ids, and opens ActivityPayRightMenu with the
                    // first match's chat id. An exception while reading stops the scan and is only
                    // logged. With no match, nothing opens.
                    ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);

                    ArrayList<ChatRoomsDTO> arrayRooms = null;
                    ArrayList<ChatRoomsDTO> payrooms = new ArrayList<>();
                    try{
                        arrayRooms = oChatRoom.getDBList(1);
                        for( int idx=0; idx< arrayRooms.size();++idx ){
                            ChatRoomsDTO chatDto = arrayRooms.get(idx);
                            String[] member_ids = chatDto.getCrMemberIds().split(",");

                            for( int mi=0;mi< member_ids.length;++mi ){
                                Log.d(TAG, "member_ids[mi].trim()="+member_ids[mi].trim());
                                if(    member_ids[mi].trim().equals("7d4a6915b6f06bc1abd54a73823fef7c")
                                        || member_ids[mi].trim().equals("a2e05aa6ad3ef9bd3fcdbc59f7eafd44") ){
                                    payrooms.add( chatDto );
                                }
                            }
                        }//for
                    }catch(Exception ex){
                        Log.e(TAG, "no payroom:"+ex.getMessage());
                    }
                    oChatRoom.close();

                    // 대화방이 있으면
                    if( payrooms.size()>0 ){
                        Intent pIntent = new Intent(mContext, ActivityPayRightMenu.class);
                        pIntent.putExtra("walletAccount", payrooms.get(0).getCrChatId() );
                        startActivity(pIntent);
                    }
                    break;
                case FRAGMENT_MINING:
                    contentFragment = FragmentMining.newInstance(oMember.getDeId());
                    setTitleName(getResources().getString(R.string.title_bitcoin_mining));

                    break;
                case FRAGMENT_TRADE_CENTER:
                    contentFragment = new FragmentTradeCenter();
                    setTitleName(getResources().getString(R.string.dpay_menu11));

                    break;

                case FRAGMENT_PUBLIC:
                    contentFragment = FragmentPublicRooms.newInstance();
                    setTitleName(getResources().getString(R.string.title_bitcoin_shop));
                    setTitleRightButtonVisibility(View.VISIBLE);
                    break;

                // Any code without its own case falls back to the friends list, including
                // FRAGMENT_REMITTANCE (6).
                default:
                    contentFragment = FragmentFriendsList.newInstance();
                    break;
            }
            // Payment never swaps content, and a null fragment cannot be shown. The back stack is
            // popped before the replace, and the tag joins "Main" with the code, so the trade
            // center gets "Main126".
            if( mSelectedMenu != FRAGMENT_PAYMENT && contentFragment!=null ) {
                FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();

                getSupportFragmentManager().popBackStack();

                if (ftTransaction != null) {
                    ftTransaction.replace(R.id.content_frame, contentFragment, "Main" + mSelectedMenu);
                    ftTransaction.commit();
                }
            }
        }

        public void onDrawerOpened(View drawerView) {
        }

        public void onDrawerSlide(View drawerView,float slideOffset){

        }

        public void onDrawerStateChanged(int newState){
            switch( newState ){

                default:
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        // Each time the activity stops, the phonebook friends controller is started before the
        // superclass call.
        CtrlPhonebookFriends ctrl = new CtrlPhonebookFriends(mContext);
        ctrl.startController();
        super.onStop();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK sees every new intent first. A non-empty deep-link extra is then parsed as JSON,
        // and a parse failure is ignored.
        IgawLiveOps.onNewIntent(this, intent);
        String deepLinkStr = intent.getStringExtra("com.igaworks.liveops.deepLink");
        if (deepLinkStr != null && !deepLinkStr.equals("")) {

            try {
                JSONObject deepLinkObj = new JSONObject(deepLinkStr);
                Log.d(TAG, "이 곳에서 원하는 액션을 구현합니다.");
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // This check runs on every resume, so the chat-id extra must be cleared after use or the
        // same chat would reopen each time.
        isChatFromNotify();
        IgawCommon.startSession(this);
        IgawLiveOps.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the banner and ending the session pair with startSession and resume in onResume.
        IgawDisplayAd.pauseBannerAd(mContext , BANNER_SPOTKEY);
        IgawCommon.endSession();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is stopped and the display ad module destroyed after the superclass teardown.
        IgawDisplayAd.stopBannerAd(mContext);
        IgawDisplayAd.destroy();
    }

    /**
     * Opens the chat log screen when the activity's intent carries a non-empty cr_chat_id extra,
     * for example after a notification. Missing extras or an empty id do nothing. The extra is
     * then overwritten with "" so later resumes skip it.
     */
    private void isChatFromNotify(){

        // 인텐트에서 번들로 데이터를 읽어와요
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if( extras!=null ){
            if( TextUtils.isEmpty(extras.getString("cr_chat_id")) ){
                return;
            }
        }
        //notification wakeup이면...
        if( extras != null ){
            GetUIIntent uiIntent = new GetUIIntent();
            Intent chatintent = uiIntent.intentChatLogs(mContext, extras);
            getIntent().putExtra("cr_chat_id", "");
            startActivity(chatintent);
            Log.i(TAG, "--------isChatFromNotify----------");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000: when the result carries an address extra, the remittance dialog opens
        // with that address. Missing data or extras end the case with no action.
        switch(requestCode){
            case 1000:
                if( data!=null ){
                    Bundle extras = data.getExtras();
                    if( extras != null ){
                        if( extras.getString("address")!=null ){
                            // 바로송금으로...
                            Intent remitIntent = new Intent(mContext, ActivityDialogRemittance.class);
                            remitIntent.putExtra("address", extras.getString("address") );
                            startActivity( remitIntent );
                        }
                        String amount = extras.getString("amount");
                        String label = extras.getString("label");
                        String message = extras.getString("message");
                        String memo = extras.getString("memo");

                    }
                }
                break;
            default: break;
        }
    }
}
