/*
 * Lists the rows that ChatRoomsDAO returns for list 1, using AdapterWalletBanks inside a
 * FrameLayout built in code that also holds an empty-state view. Each onResume rereads the
 * database and rebuilds the adapter. It then switches between the list and the empty view and
 * toggles the host activity's title button. The first visible row is saved across recreation and
 * scrolled back to once, and the list has a one-item context menu. The host activity must be a
 * BaseFragmentActivity.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvodor.wallet.R;

import java.util.ArrayList;

import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;

public class FragmentWalletBanks extends Fragment {


    private static String PROP_ITEM_POS = "item_pos";


    private LinearLayout noresultView;
    private FrameLayout rootview;

    private Context mContext;
    private LogicIChatRooms crLogic;
    private AdapterWalletBanks mCustomAdapter = null;
    private ArrayList<ChatRoomsDTO> oItem = new ArrayList<ChatRoomsDTO>();
    private ListView lv;
    private int mRestorePos = 0;

    public static FragmentWalletBanks newInstance() {

        return new FragmentWalletBanks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no container to attach to, no view is built and lv, noresultView and crLogic stay
        // null.
        if (container == null) {
            return null;

        } else {
            mContext = inflater.getContext();

            rootview = new FrameLayout(mContext);
            lv = new ListView(mContext);

            // Both views share the frame; addListView makes exactly one of them visible.
            noresultView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.noresult_chat_room, null);

            rootview.addView(noresultView);
            rootview.addView(lv);

            ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
            lv.setDivider(divider);
            lv.setDividerHeight(1);

            // Keeps the first visible row saved by onSaveInstanceState; addListView scrolls back to it.
            if (savedInstanceState != null) {
                mRestorePos = savedInstanceState.getInt(PROP_ITEM_POS, 0);
            }

            registerForContextMenu(lv);

            crLogic = new LogicIChatRooms(mContext);

        }
        return rootview;
    }


    public void addListView() {
        ChatRoomsDAO oChatRooms = new ChatRoomsDAO(mContext);
        // Reloads from the database on every call and closes the DAO right after reading, so oItem
        // holds a detached snapshot.
        oItem = oChatRooms.getDBList(1);
        oChatRooms.close();

        mCustomAdapter = new AdapterWalletBanks(mContext, R.layout.item_list_chat_room, oItem);
        lv.setAdapter(mCustomAdapter);
        // The saved position is applied once and then cleared, so later resumes keep the list at
        // the top instead of jumping back.
        if (mRestorePos > 0) {
            lv.setSelection(mRestorePos);
            mRestorePos = 0;
        }


        // The cast requires the host to be a BaseFragmentActivity. Its title right button is
        // hidden when there are no rows.
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (mCustomAdapter.getCount() == 0) {
            activity.setTitleRightButtonVisibility(View.INVISIBLE);
            noresultView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);

        } else {
            activity.setTitleRightButtonVisibility(View.VISIBLE);
            noresultView.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            lv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves 0 when the view was never built.
        int pos = 0;
        if (lv != null) {
            pos = lv.getFirstVisiblePosition();
        }
        outState.putInt(PROP_ITEM_POS, pos);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Reloading on every resume makes changes made on other screens show up when the user
        // returns.
        addListView();

        super.onResume();
    }


    // 대화방 나가기 입니다.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu item's id is the same string resource id as its title, so a selection handler
        // can match on R.string.options_chatroom_exit.
        menu.add(0, R.string.options_chatroom_exit, 0, mContext.getString(R.string.options_chatroom_exit));
    }

}
