/*
 * Builds the side panel of one chat room, identified by the chat id passed to newInstance. It
 * shows the user's profile picture, the balances of the room wallet and of the user's own wallet,
 * a list of room members, and buttons for adding members, funding, leaving and muting.
 * onCreateView loads the room row from ChatRoomsDAO, which supplies both the member list and the
 * alarm flag. onResume then refreshes both wallets in the background through LogicIRoomWallet and
 * LogicIMyWallet, whose listeners write the results into the inflated view. Funding, leaving and
 * title updates are handed to the host activity through OnRightMenuButtonListener, so the host
 * must implement it before the fragment attaches.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.friend.AdapterFriendsList;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;

public class FragmentChatRightMenu extends Fragment {

    protected static final String TAG = "FragmentChatRightMenu";
    private AdapterFriendsList mCustomAdapter = null;
    /**
     * Bundle key for the list's first visible row, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static String PROP_ITEM_POS = "item_pos";

    private ListView lv;
    private LinearLayout rootview;
    private Context context;
    private ArrayList<FriendsDTO> oItem;

    private MemberDAO member;
    private ChatRoomsDAO oChatRooms;

    private LogicIRoomWallet ologicRoomWallet;
    private LogicIMyWallet		ologicMyWallet;

    private ChatRoomsDTO chatroom;
    private Button btn_alarm;
    /**
     * Mirrors the room's stored alarm flag, where only a stored "0" turns it off;
     * togleSoundButtonUI flips it and persists the new value.
     */
    private boolean is_alarm_on = true;

    private QRCodeEncoder qrCodeEncoder;
    private ImageView qrcodeimage;
    /**
     * Receives the results that QRCodeEncoder.requestBarcode posts to this handler. A success
     * message carries the Bitmap in obj, which is shown in qrcodeimage; a failure shows a toast
     * and drops the encoder.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.encode_succeeded:
                    Bitmap image = (Bitmap) msg.obj;
                    qrcodeimage.setImageBitmap(image);
                    break;

                case R.id.encode_failed:
                    Toast.makeText(context, "QR generation failed", Toast.LENGTH_LONG).show();
                    qrCodeEncoder = null;
                    break;

            }
        }
    };

    /**
     * Host activity, cast in onAttach; the fund, exit and title actions go through it instead of
     * being handled here.
     */
    OnRightMenuButtonListener mCallback;

    public interface OnRightMenuButtonListener {
        public void onClickBtnFund();
        public void onClickBtnExit();
        public void onClickBtnDelete();
        public void onClickBtnSpam();
        public void onStatusTitle();
    }

    /**
     * Stores the chat id in the arguments bundle so it survives recreation of the fragment.
     * getCrChatId reads it back, so the fragment must be built here and not with the bare
     * constructor.
     */
    public static FragmentChatRightMenu newInstance(String cr_chat_id) {
        FragmentChatRightMenu f = new FragmentChatRightMenu();

        Bundle args = new Bundle();
        args.putString("cr_chat_id", cr_chat_id);
        f.setArguments(args);

        return f;
    }

    public String getCrChatId() {
        return getArguments().getString("cr_chat_id");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with a descriptive message when the host does not implement the
        // listener, instead of failing later on the first button press.
        try {
            mCallback = (OnRightMenuButtonListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRightMenuButtonListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // With no container there is nothing to attach to, so no view, DAO or wallet logic is
        // created; the later methods assume a view was built.
        if (container == null) {
            return null;
        }
        context = inflater.getContext();

        member = new MemberDAO(context);
        member.getMbPreferences();
        oItem = new ArrayList<FriendsDTO>();
        oChatRooms = new ChatRoomsDAO(context);
        chatroom = new ChatRoomsDTO();

        rootview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_fund_right_menu, null);

        MemberDAO oMember = new MemberDAO(context);
        oMember.getMbPreferences();

        qrcodeimage =(ImageView) rootview.findViewById(R.id.room_image);
        qrcodeimage.setScaleType(ImageView.ScaleType.FIT_XY);
        qrcodeimage.setOnClickListener(qrcodeimageClick);

        ImageView profileIamage =(ImageView)rootview.findViewById(R.id.profile_image);
        profileIamage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Loads the profile image only when both URL fields are non-null, the short URL is not
        // empty and the full URL is not the literal string "null"; otherwise the layout's default
        // image stays.
        if(oMember.getMbProfileFullUrl() != null && oMember.getMbProfileUrl() != null && !oMember.getMbProfileUrl().equals("") &&  !oMember.getMbProfileFullUrl().equals("null"))
        {
            UrlImageViewHelper.setUrlDrawable(profileIamage, oMember.getMbProfileUrl() + "?time="+"profile", null, null);
        }

        ologicRoomWallet = new LogicIRoomWallet(context);
        // Runs when the room wallet query finishes and looks up the text views through rootview on
        // each call.
        ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {

            @Override
            public void onSuccessMessage(int resultCode, String message) {
                Log.d(TAG, "ologicRoomWallet-onSuccessMessage");
                String s = ologicRoomWallet.getBitaddress() + "";
                TextView tvPoint = (TextView)rootview.findViewById(R.id.roomPoint);
                TextView tvwon = (TextView)rootview.findViewById(R.id.roomWon);

                // balance is shown in millionths of a coin
                double bits = 0;
                try {
                    // A balance string of "0.0123" gives 12300, which is displayed as "12300.00";
                    // an unparsable or null balance leaves bits at 0 and shows "0.00".
                    bits = Double.valueOf(ologicRoomWallet.getBitbalance()) * 1000000;
                } catch(Exception e) {}

                tvPoint.setText(String.format("%.2f",bits));
                tvwon.setText(ologicRoomWallet.getWonBalance());
            }

            @Override
            public void onErrorMessage(int resultCode, String message) {
                TextView tvPoint = (TextView)rootview.findViewById(R.id.roomPoint);
                tvPoint.setText("읽어오지못함");
            }
        });

        ologicMyWallet = new LogicIMyWallet(context);
        // Uses the same display rule as the room wallet listener, but writes into the myPoint and
        // myWon views.
        ologicMyWallet.setOnResultListener(new BaseLogic.OnResultListener() {

            @Override
            public void onSuccessMessage(int resultCode, String message) {
                Log.d(TAG, "ologicMyWallet-onSuccessMessage");
                TextView tvPoint = (TextView)rootview.findViewById(R.id.myPoint);
                TextView tvwon = (TextView)rootview.findViewById(R.id.myWon);
                double bits=0;
                try {
                    bits = Double.valueOf(ologicMyWallet.getBitbalance()) * 1000000;
                } catch(Exception e) {}
                tvPoint.setText(String.format("%.2f",bits));
                tvwon.setText(ologicMyWallet.getWonBalance());
            }

            @Override
            public void onErrorMessage(int resultCode, String message) {
                TextView tvPoint = (TextView)rootview.findViewById(R.id.myPoint);
                tvPoint.setText("읽어오지못함");
            }
        });

        btn_alarm = (Button)rootview.findViewById(R.id.btn_alarm);
        // Reads the room row once to fill chatroom for the member list and the add-friend intent.
        // If the lookup throws, the host activity is closed because the panel has no room to show.
        try {
            chatroom = oChatRooms.getDBViewByChatId(getCrChatId());
            if(chatroom.getCrIsAlarm().equals("0")) {
                is_alarm_on = false;
            }
        } catch(Exception e) {
            getActivity().finish();
        }

        Button btn_add_friend = (Button)rootview.findViewById(R.id.btn_add_chat_friend);
        btn_add_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityAddChatFriends.class);
                intent.putExtra("cr_chat_id", getCrChatId());
                intent.putExtra("cr_member_ids", chatroom.getCrMemberIds());
                getActivity().startActivityForResult(intent, 101);
            }
        });

        Button btn_fund_chat_room = (Button)rootview.findViewById(R.id.btn_fund_chat_room);
        Button btn_withdraw = (Button)rootview.findViewById(R.id.btn_withdraw_chat_room);
        // The withdraw button is hidden and its listener does nothing, so funding is the only
        // wallet action offered here.
        btn_withdraw.setVisibility(View.GONE);
        btn_fund_chat_room.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onClickBtnFund();

            }
        });

        btn_withdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        Button btn_exit = (Button)rootview.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onClickBtnExit();

            }
        });
        // The button offers the opposite of the current state: while the alarm is on it is
        // labelled and drawn as the turn-off action, and vice versa.
        Drawable img;
        if(is_alarm_on) {
            btn_alarm.setText(getString(R.string.text_for_alarm_off));
            img = context.getResources().getDrawable(R.drawable.ic_chat_sound_off);
            btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        } else {
            btn_alarm.setText(getString(R.string.text_for_alarm_on));
            img = context.getResources().getDrawable(R.drawable.ic_chat_sound_on);
            btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        }

        btn_alarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togleSoundButtonUI();

            }
        });

        lv = (ListView)rootview.findViewById(R.id.listView);

        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
        lv.setDivider(divider);
        lv.setDividerHeight(1);
        lv.setCacheColorHint(getResources().getColor(R.color.friends_list_background));

        lv.setSelector(R.color.friends_list_background);

        addListView();

        // Restores the scroll position saved by onSaveInstanceState; this runs after addListView
        // so the adapter already holds the rows.
        if (savedInstanceState != null) {
            lv.setSelection(savedInstanceState.getInt(PROP_ITEM_POS, 0));
        }

        return rootview;
    }

    /**
     * Starts both wallet queries, and their results arrive through the listeners set in
     * onCreateView, so that method must have run first. The room wallet uses the chat id as its
     * account, while the personal wallet is given no account here.
     */
    public void updateWallet() {
        Log.d(TAG,"updateWallet");
        String walletAccount = getCrChatId();
        ologicRoomWallet.setCoin("licoin");
        ologicRoomWallet.setBitAccount(walletAccount);

        ologicRoomWallet.startThread();

        ologicMyWallet.setCoin("licoin");
        ologicMyWallet.startThread();
    }

    /**
     * Asks the ZXing encoder to render data as a text QR code; the encoder reports back through
     * handler with encode_succeeded or encode_failed.
     */
    private void generateQRCode(String data) {
        Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", data);
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        qrCodeEncoder = new QRCodeEncoder((Activity) context, intent);
        qrCodeEncoder.requestBarcode(handler, 300);
    }

    /**
     * Looks up each member id in the local friends table, hands the found entries to a new list
     * adapter and writes the count of found members into the title.
     */
    private void addListView() {

        // Members are read only when the room has ids and a positive count. With ids "a,b" and
        // nicks "x,y" both lists have size 2 and two lookups run; if the nick list has a different
        // length, no member is added.
        if (chatroom.getCrMemberIds() != null && Utils.ATOI(chatroom.getCrMemberCnt()) > 0) {
            ArrayList<String> array_mb_ids = Utils.stringSplit(chatroom.getCrMemberIds(), ",");
            ArrayList<String> array_mb_nicks = Utils.stringSplit(chatroom.getCrMemberNicks(), ",");
            if (array_mb_nicks.size() == array_mb_ids.size()) {
                FriendsDAO oFriends = new FriendsDAO(context);
                for (int i = 0; i < array_mb_ids.size(); i++) {
                    // A member whose lookup throws is skipped, so the shown count can be lower
                    // than the room's stored member count.
                    try {
                        FriendsDTO dto = oFriends.getDBViewByMbId(array_mb_ids.get(i));
                        oItem.add(dto);
                    } catch (Exception e) {
                    }
                }
                oFriends.close();
            }
        }

        mCustomAdapter = new AdapterFriendsList(context, R.layout.item_list_friend, oItem);

        mCustomAdapter.setOnItemClickListner(new InterfaceSyncUI.OnItemClickListner() {
            @Override
            public void onUnSelected(long item, String title, String message) {
            }

            @Override
            public void onSelected(long item, String title, String message) {
            }

            @Override
            public void onClick(long item, String title, String message) {
            }
        });
        lv.setAdapter(mCustomAdapter);

        // The title uses oItem.size(), the number of members actually found, not the stored member
        // count.
        TextView title_chat_user = (TextView)rootview.findViewById(android.R.id.title);
        title_chat_user.setText(getString(R.string.title_for_chat_user, oItem.size()+""));

    }

    /**
     * Reloads the room row and rebuilds the member list in place, reusing the alarm rule from
     * onCreateView.
     */
    public void addListRefresh() {
        try {
            chatroom = oChatRooms.getDBViewByChatId(getCrChatId());
            if(chatroom.getCrIsAlarm().equals("0")) {
                is_alarm_on = false;
            }
        } catch(Exception e) {
            getActivity().finish();
        }

        mCustomAdapter.clear();
        addListView();
        mCustomAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the host's title and both wallet balances each time the panel resumes.
     */
    @Override
    public void onResume() {
        mCallback.onStatusTitle();
        updateWallet();

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCustomAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the DAO opened in onCreateView together with the view; the null check makes a second
     * call do nothing.
     */
    @Override
    public void onDestroyView() {
        if (oChatRooms != null) {
            oChatRooms.close();
            oChatRooms = null;
        }
        super.onDestroyView();
    }

    /**
     * Persists the new alarm value first, then flips the flag and swaps the label and icon to
     * offer the reverse action. Finally it asks the host to refresh its title so the title
     * reflects the change.
     */
    private void togleSoundButtonUI() {
        Drawable img;
        if (is_alarm_on) {
            setAlarmStatus("0");
            is_alarm_on = false;
            btn_alarm.setText(getString(R.string.text_for_alarm_on));
            img = context.getResources().getDrawable(R.drawable.ic_chat_sound_on);
            btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        } else {
            setAlarmStatus("1");
            is_alarm_on = true;
            btn_alarm.setText(getString(R.string.text_for_alarm_off));
            img = context.getResources().getDrawable(R.drawable.ic_chat_sound_off);
            btn_alarm.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        }
        mCallback.onStatusTitle();
    }

    /**
     * Opens its own ChatRoomsDAO and reads the row again, so the update starts from the stored row
     * and not from the cached chatroom field.
     */
    private void setAlarmStatus(String v) {
        ChatRoomsDTO chatroom = new ChatRoomsDTO();
        ChatRoomsDAO oChatRoom = new ChatRoomsDAO(context);
        try {
            chatroom = oChatRoom.getDBViewByChatId(getCrChatId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes only when the loaded row belongs to this fragment's chat id.
        if(chatroom.getCrChatId().equals(getCrChatId())) {
            chatroom.setCrIsAlarm(v);
            oChatRoom.setDBUpdateByChatId(chatroom);
        }
        oChatRoom.close();
    }

    View.OnClickListener qrcodeimageClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Saves the first visible member row, or 0 when no list exists, for onCreateView to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        int first_pos = 0;

        if (lv != null) {
            first_pos = lv.getFirstVisiblePosition();
        }

        outState.putInt(PROP_ITEM_POS, first_pos);

        super.onSaveInstanceState(outState);

    }
}
