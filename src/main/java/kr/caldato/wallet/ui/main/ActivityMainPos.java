/*
 * Main screen: it starts the IgawCommon and IgawLiveOps SDK calls for the stored member, builds a
 * left drawer from MainMenuPosDAO items between a profile header and a footer, shows a first
 * content fragment and starts the chat and gift services. Drawer navigation runs in two steps that
 * share mSelectedMenu: a row click stores the position and closes the drawer, and only the
 * drawer-closed callback swaps the fragment. onResume opens a chat log when the launch intent
 * carries a chat id, and onResume and onPause start and end the analytics session in pairs.
 */
package kr.caldato.wallet.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvodor.wallet.R;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.MainMenuDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MainMenuPosDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.net.socket.io.GiftService;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.chat.ActivityChatRooms;
import kr.caldato.wallet.ui.com.GetUIIntent;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMainPos extends BaseFragmentActivity {
    public static final int FRAGMENT_PROFILE = 0;
    public static final int FRAGMENT_PAYMENT = 1;

    private static final String TAG = "ActivityMainPos";

    private Context mCtxt;
    private Context mContext;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Written by selectItem and read when the drawer closes; because it starts at the profile
     * value, closing the drawer before any row is clicked loads the profile fragment.
     */
    private int mSelectedMenu = FRAGMENT_PROFILE;
    private ArrayList<MainMenuDTO> oItem;
    private MemberDAO oMember;

    public ActivityMainPos() {
        super(3, R.layout.activity_main_pos);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        OrientationUtils.lockOrientationPortrait(this);
        
        oMember = new MemberDAO(mContext);
        // Loads the member fields from preferences; the getters below read what this call filled
        // in.
        oMember.getMbPreferences();

        Log.d(TAG, "oMember.getDeId()=" + oMember.getDeId());
        Log.d(TAG, "oMember.getMbGender()=" + oMember.getMbGender());

        IgawCommon.startApplication(this);
        IgawCommon.setUserId(oMember.getDeId());

        IgawLiveOps.initialize(this);
        // Passes the launch intent through the same deep-link handling used for intents delivered
        // later.
        onNewIntent(getIntent());
        
        IgawLiveOps.requestPopupResource(mContext, new LiveOpsPopupResourceEventListener() {

			@Override
			public void onReceiveResource(boolean isReceive) {
				Log.d(TAG, "isReceivePopupResource? :: "+isReceive);
			}
        	
		});
        
        IgawLiveOps.showPopUp(this, "beautypopup", new LiveOpsDeepLinkEventListener() {
			
			@Override
			public void onReceiveDeeplinkData(String deepLinkDataString) {
				Log.d("liveops","LiveOpsPopUp DeepLinkData :::: "+deepLinkDataString);
			}
		});

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerListener(myDrawerListener);

        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        setTitleLeftButton(R.drawable.selector_title_memu_l,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        togleDrawerMenu();
                    }
                });

        RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(
                mContext).inflate(R.layout.item_left_my_info, null);
        headerView.setBackgroundColor(getResources().getColor(
                R.color.friends_list_background));
        // The header row shifts click positions: the header is position 0 and the first menu row
        // is 1.
        mDrawerList.addHeaderView(headerView);

        MainMenuPosDAO itemdao = new MainMenuPosDAO(mContext);
        oItem = itemdao.getMenuItems();

        AdapterMenu adapter = new AdapterMenu(mContext, R.layout.item_main_menu, oItem);
        mDrawerList.setAdapter(adapter);

        ColorDrawable divider = new ColorDrawable(
                getResources().getColor(R.color.drawer_left_liner));
        mDrawerList.setDivider(divider);
        mDrawerList.setDividerHeight(1);
        mDrawerList.setBackgroundColor(getResources().getColor(
                R.color.drawer_left_background));
        mDrawerList.setCacheColorHint(getResources().getColor(
                R.color.drawer_left_background));
        mDrawerList.setSelector(R.color.drawer_left_selecter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        RelativeLayout footerView = (RelativeLayout) LayoutInflater.from(
                mContext).inflate(R.layout.item_left_footer, null);
        mDrawerList.addFooterView(footerView);
        
        ImageView recommenderView = (ImageView)footerView.findViewById(R.id.recommenderView);
        // The footer logo appears only for members whose recommender equals this fixed code; any
        // other value hides it.
        if(oMember.getMbRecommender().equals("COINBEE")){
        	recommenderView.setBackgroundResource(R.drawable.coinbee_logo);
        }else{
        	recommenderView.setVisibility(View.GONE);
        }
        

        Fragment fragment = new FragmentEmpty();
        oMember = new MemberDAO(mContext);
        oMember.getMbPreferences();
        // A member without a nickname starts on the profile fragment; everyone else starts on the
        // empty one.
        if (oMember.getMbNick() == null || oMember.getMbNick().equals("")) {
            fragment = FragmentMyProfile.newInstance();
        }

        Bundle args = new Bundle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        // (run socket chat)
        startService(new Intent(this, ChatService.class));
        startService(new Intent(this, GiftService.class));

        mDrawerList.setSelection(0);
        
        
        
        ImageView ivRoom = (ImageView)findViewById(R.id.ivRoom);
		// The room icon in the layout opens the chat room list.
		ivRoom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, ActivityChatRooms.class);
				startActivity(intent);
			}
		});
        
    }// end onCreate

    /**
     * rview is the drawer list, whose header row holds these views. Preferences are reread each
     * time so the header shows the latest nickname and picture, with a placeholder string when the
     * nickname is empty.
     */
    private void initSetMbProfile(View rview){
        oMember.getMbPreferences();
        TextView nick = (TextView)rview.findViewById(R.id.nick);
        nick.setText(oMember.getMbNick().equals("") ? getString(R.string.text_for_no_profile) : oMember.getMbNick());
        TextView msg = (TextView)rview.findViewById(R.id.message);
        ImageView imgv = (ImageView)rview.findViewById(R.id.profile);
        imgv.setScaleType(ImageView.ScaleType.FIT_XY);
        UrlImageViewHelper.setUrlDrawable(imgv, oMember.getMbProfileUrl()+"?time=left" , null,null);
        msg.setVisibility(View.GONE);
    }

    private void initSetPaymentProfile(View rview){
        ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
        ArrayList<ChatRoomsDTO> payrooms = new ArrayList<ChatRoomsDTO>();

        try {
            ArrayList<ChatRoomsDTO> chatrooms = oChatRoom.getDBList(1);
            for (int i = 0; i < chatrooms.size(); i++) {
                String[] member_ids = chatrooms.get(i).getCrMemberIds().split(",");
                for(int j=0; j < member_ids.length; j++){
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "no payroom:" + e.getMessage());
        }

        oChatRoom.close();

        if(payrooms.size() > 0){
            String ids  = payrooms.get(0).getCrMemberIds();
            Log.d(TAG, "payroom members="+ids);

            ArrayList<String> groupIds = new ArrayList<String>();
            if(ids!=null && ids.indexOf(",") != -1){
                groupIds = Utils.stringSplit(ids, ",");
            }else{
                groupIds.add(ids);
            }

            String crOwner =groupIds.get(0);

            FriendsDAO oFriends = new FriendsDAO(mContext);
            FriendsDTO sDto = new FriendsDTO();
            try {
                sDto = oFriends.getDBViewByMbId(crOwner);
            } catch (Exception e) {
            }

            oFriends.close();
        }

    }

    /**
     * Refreshes the header before toggling, so an opened drawer shows current profile data.
     */
    private void togleDrawerMenu(){
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        initSetMbProfile(mDrawerList);
        if(drawerOpen){
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else{
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each time the framework creates the options menu, the drawer is toggled as well.
        togleDrawerMenu();
        return super.onCreateOptionsMenu(menu);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Only records the choice and closes the drawer; the fragment change happens in
     * onDrawerClosed, so the position must be stored before closeDrawer. Because of the header
     * row, a header click gives 0 (profile), the first menu row gives 1 (payment, content left as
     * is) and later rows give the empty fragment.
     */
    public void selectItem(int position) {
        mSelectedMenu = position;
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Every close, whether from a row click or the title button, rebuilds the content from
     * mSelectedMenu.
     */
    DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            Fragment fragment = null;
            switch (mSelectedMenu) {
                case FRAGMENT_PROFILE:
                    fragment = FragmentMyProfile.newInstance();
                    setTitleName(getResources().getString(R.string.title_profile));
                    break;
                case FRAGMENT_PAYMENT:
                    break;
                default:
                    fragment = FragmentEmpty.newInstance();
                    break;
            }
            // The payment value leaves fragment null, so it skips the transaction and keeps the
            // current screen.
            if(mSelectedMenu != FRAGMENT_PAYMENT){
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Removes the top back-stack entry, if there is one, before the new fragment
                // replaces the content.
                getSupportFragmentManager().popBackStack();
                if (ft != null) {
                    // The tag is "Main" plus the index, for example "Main0" for the profile.
                    ft.replace(R.id.content_frame, fragment, "Main" + mSelectedMenu);
                    ft.commit();
                }
            }
        }
        @Override
        public void onDrawerOpened(View drawerView) {

        }
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }
        @Override
        public void onDrawerStateChanged(int newState) {
            switch (newState) {
                case DrawerLayout.STATE_IDLE:
                    break;
                case DrawerLayout.STATE_SETTLING:
                    break;
                case DrawerLayout.STATE_DRAGGING:
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        // Runs a phonebook friends sync each time the screen leaves the foreground.
        CtrlPhonebookFriends ctrl = new CtrlPhonebookFriends(mContext);
        ctrl.startController();
        super.onStop();
    }

    /**
     * Forwards each new intent to IgawLiveOps, then parses a non-empty deep-link extra as JSON and
     * ignores malformed JSON. setIntent is not called, so getIntent elsewhere still returns the
     * launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	IgawLiveOps.onNewIntent(this, intent);
    	
    	String str = intent.getStringExtra("com.igaworks.liveops.deepLink");
    	if(str!= null && !str.equals("")){
    		try {
				JSONObject json = new JSONObject(str);
				Log.d(TAG, "이 곳에서 원하는 액션을 구현합니다.");
			} catch (JSONException e) {
			}
    	}
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Checked on every resume, before the analytics session starts.
    	isChatFromNotify();
    	IgawCommon.startSession(this);
    	IgawLiveOps.resume(this);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}

    /**
     * A non-empty cr_chat_id opens the chat log for that chat, and the extra is blanked so a later
     * resume does not open it again. For example, cr_chat_id "42" opens that chat once; the next
     * onResume finds an empty value and does nothing.
     */
    private void isChatFromNotify(){
        Intent in = getIntent();
        Bundle extras = in.getExtras();
        if(extras != null && !extras.getString("cr_chat_id", "").equals("")){
            GetUIIntent uiIntent = new GetUIIntent();
            Intent chatintent = uiIntent.intentChatLogs(mContext,extras);
            getIntent().putExtra("cr_chat_id", "");
            startActivity(chatintent);
            Log.i(TAG, "--------isChatFromNotify----------");
        }
    }
}
