/*
 * Builds the POS menu from the main_menu_pos title array and its two icon arrays, matched by
 * index, and keeps the result for id lookups. getMenuItembyId searches only the list from the last
 * getMenuItems call, so it needs that call first.
 */
package kr.caldato.wallet.model.data;

import android.content.Context;
import android.content.res.TypedArray;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.Iterator;

import kr.caldato.wallet.model.MainMenuDTO;

public class MainMenuPosDAO {

	private ArrayList<MainMenuDTO> items;
	private Context mContext;
	
	public MainMenuPosDAO(Context context) {
		mContext = context;
    }

	public ArrayList<MainMenuDTO> getMenuItems() {
        // initialize for menu items
		items = new ArrayList<MainMenuDTO>();

		MainMenuDTO item = new MainMenuDTO();

        // string
        String[] mTitles = mContext.getResources().getStringArray(R.array.main_menu_pos_array);

        // icon
        TypedArray ar = mContext.getResources().obtainTypedArray(R.array.main_menu_pos_icon);
        TypedArray ar2 = mContext.getResources().obtainTypedArray(R.array.main_menu_pos_icon2);
        // Titles decide how many items there are; item i gets id i+1, and a missing icon resource
        // becomes 0.
        for(int i =0; i < mTitles.length; i++){
        	item = new MainMenuDTO();
        	item.setSection(0);
        	item.setMenuId(i+1);
            item.setMenuIcon(ar.getResourceId(i, 0));
            item.setMenuIcon2(ar2.getResourceId(i, 0));
            item.setMenuName(mTitles[i]);
            items.add(item);
        }		
        // The typed arrays are released right after the loop; reading them later is not allowed.
        ar.recycle();
        ar2.recycle();
		
		return items;
	}
	
	public MainMenuDTO getMenuItembyId(int menuId) {
		MainMenuDTO item = null;
		for (Iterator it = items.iterator(); it.hasNext();) {
			item = (MainMenuDTO) it.next();
			if (item.getMenuId() == menuId) {
				return item;
			}
		}
		return null;
	}
	
}
