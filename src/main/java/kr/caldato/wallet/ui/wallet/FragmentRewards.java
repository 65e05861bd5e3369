/*
 * Builds a list screen in code: a FrameLayout holding a no-result layout and a ListView, with
 * visibility toggled so only one of them shows. onCreateView creates the views and the
 * LogicIChatRooms helper, and reads any saved scroll row. onResume then calls addListView, which
 * wraps oItem in a fresh AdapterRewards, restores that row once and sets the empty or non-empty
 * state. onSaveInstanceState writes the first visible row back under the same key. A long press
 * opens a context menu with one exit item, whose handler registers a result listener that drops
 * the chosen row on success or shows a toast on failure.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.ArrayList;

import kr.caldato.wallet.model.RewardsDTO;
import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;

public class FragmentRewards extends Fragment {
    private AdapterRewards mCustomAdapter = null;
    private static String PROP_ITEM_POS = "item_pos";
    private Context mContext;
    private FrameLayout rootview;
    private ListView lv;
    /**
     * Passed to each new adapter; the exit success callback removes rows from this list by index
     * and then notifies the adapter.
     */
    private ArrayList<RewardsDTO> oItem = new ArrayList<RewardsDTO>();
    private LinearLayout noresultView;
    private LogicIChatRooms crLogic;
    private String mCoin;
    /**
     * -1 means no row is waiting to be restored; onCreateView sets it from saved state and
     * addListView applies it once.
     */
    private int mRestorePos = -1;

    public static FragmentRewards newInstance() {
        FragmentRewards f = new FragmentRewards();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when there is no container, so no views are built and null is returned.
        FrameLayout layout = null;
        super.onCreate(savedInstanceState);
        if (container != null) {

            mContext = inflater.getContext();
            rootview = new FrameLayout(mContext);
            lv = new ListView(mContext);
            noresultView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.noresult_chat_room, null);

            // The no-result layout is added first, so the ListView stacks above it; addListView
            // hides one of the two.
            rootview.addView(noresultView);
            rootview.addView(lv);

            ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
            lv.setDivider(divider);
            lv.setDividerHeight(1);

            // Keeps the first visible row stored by onSaveInstanceState, or row 0 if none was
            // stored, to restore once the adapter is set.
            if (savedInstanceState != null) {
                mRestorePos = savedInstanceState.getInt(PROP_ITEM_POS, 0);
            }

            // Long presses on rows now reach onCreateContextMenu, and the chosen item carries the
            // AdapterContextMenuInfo that onContextItemSelected reads.
            registerForContextMenu(lv);

            crLogic = new LogicIChatRooms(mContext);
            mCoin = "licoin";
            layout = rootview;
        }
        return layout;
    }

    public void addListView() {
        mCustomAdapter = new AdapterRewards(mContext, R.layout.item_list_chat_room, oItem, mCoin);
        lv.setAdapter(mCustomAdapter);
        // Reset to -1 after use so later resumes keep the current scroll; for example, a saved row
        // 7 is selected on the first resume only.
        if (mRestorePos >= 0) {
            lv.setSelection(mRestorePos);
            mRestorePos = -1;
        }
        // Assumes the host activity is a BaseFragmentActivity; any other host fails this cast.
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();
        // With no rows, the title's right button is hidden along with the list.
        if (mCustomAdapter.getCount() == 0) {
            baseFragmentActivity.setTitleRightButtonVisibility(View.INVISIBLE);
            noresultView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            baseFragmentActivity.setTitleRightButtonVisibility(View.VISIBLE);
            noresultView.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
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
        // Falls back to row 0 when the list was never built.
        int first_pos = 0;
        if (lv != null) {
            first_pos = lv.getFirstVisiblePosition();
        }
        // 첫 번째로 보이는 항목 위치 저장
        outState.putInt(PROP_ITEM_POS, first_pos);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the adapter is rebuilt each time the screen returns.
        addListView();


        super.onResume();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        // The string resource id doubles as the item id, which is why the switch below matches on
        // R.string values.
        menu.add(0, R.string.options_chatroom_exit, 0, mContext.getString(R.string.options_chatroom_exit));
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row index is taken when the menu item is chosen and is used later inside the
        // callback.
        final int pos = info.position;

        switch (item.getItemId()) {

            case R.string.options_chatroom_rename:
                break;
            case R.string.options_chatroom_exit:

                crLogic.setOnResultListener(new BaseLogic.OnResultListener() {
                    @Override
                    public void onSuccessMessage(int errorcode, String result) {
                        oItem.remove(pos);
                        mCustomAdapter.notifyDataSetChanged();

                        // Re-applies the empty or non-empty toggle after the removal, leaving the
                        // title button as it was.
                        if (mCustomAdapter.getCount() == 0) {
                            lv.setVisibility(View.GONE);
                            noresultView.setVisibility(View.VISIBLE);
                        } else {
                            lv.setVisibility(View.VISIBLE);
                            noresultView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErrorMessage(int error, String msg) {
                        // The row stays in the list when leaving fails.
                        Toast.makeText(mContext, "채팅방을 나가는데 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
