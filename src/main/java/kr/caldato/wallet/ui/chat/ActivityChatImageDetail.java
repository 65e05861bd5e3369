/*
 * Shows a chat room's images full screen in a swipeable pager, starting at the image the user
 * tapped. onCreate reads the room's image log entries through ChatLogsDAO and filters them into
 * mImageUrls. Own posts and free images are always kept, but a priced image is kept only when it
 * is the tapped one. The adapter makes one FragmentChatImageDetail per kept URL. A shared
 * ImageFetcher, exposed through getImageFetcher, is paused in onPause, resumed in onResume and
 * closed in onDestroy. onClick toggles the low-profile system UI.
 */
package kr.caldato.wallet.ui.chat;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.ArrayList;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.image.ImageCache;
import kr.caldato.wallet.image.ImageFetcher;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;

/**
 * 채팅방 이미지뷰
 */
public class ActivityChatImageDetail extends FragmentActivity implements View.OnClickListener {
    private static final String IMAGE_CACHE_DIR = "images";
    public static final String EXTRA_IMAGE_ID = "extra_image_id";
    public static final String EXTRA_CHAT_ID = "cr_chat_id";
    
    protected static final String TAG = "ActivityImageDetail";

    private ImagePagerAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    private ViewPager mPager;
    private String[] mImageUrls;
    private boolean is_action_bar;
    
    private ArrayList<ChatLogsDTO> oItem;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	Utils.enableStrictMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_image_detail);

        // 이미지의 높이는 해상도에 따라 동적으로 그림.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // 화면 크기보다 너무 크면 이미지가 캐시가 되지 않아 GC가 일어나기 때문에 크기 줄이기
        final int longest = (height > width ? height : width) / 2;

        //이미지 캐시공간은 1/4
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        // A quarter is given as the memory-cache fraction to the cache parameters.
        cacheParams.setMemCacheSizePercent(0.25f); 
        
        //App에서 실행된 채팅방
        String cr_chat_id = getIntent().getStringExtra(EXTRA_CHAT_ID);
        if (cr_chat_id == null) {
            finish();
        }
        
        //클릭된 이미지 ID
        String item_id = getIntent().getStringExtra(EXTRA_IMAGE_ID);
        
        // Stays -1 when the tapped image is not among the kept entries, which closes the screen
        // below.
        int current_item = -1;
        
        ChatLogsDAO oChatLogs = new ChatLogsDAO(getBaseContext());
        oItem = oChatLogs.getDBImageUrlList(cr_chat_id);

        // Sized for every entry, but only the first itemSize slots are filled; the adapter's count
        // is itemSize, so the unfilled slots are never requested.
        mImageUrls = new String[oItem.size()];
        
        int itemSize = 0;
        // Example: entries [mine, priced A, free, priced B (tapped)] give urls [mine, free, B],
        // with current_item 2 and itemSize 3.
        for(int i = 0; i<oItem.size(); i++) {
        	
        	//내가 포스팅한 글은 구매불필요
        	if(oItem.get(i).getClIsMy() != null && oItem.get(i).getClIsMy().equals("1")) { //my Write
        		mImageUrls[itemSize] = oItem.get(i).getClAttachmentUrl(); //urls들
        		if(oItem.get(i).get_id().equals(item_id)) { //clickedviewId
        			current_item = itemSize;
        		}
        		itemSize++;
        	} else {
	        	//유료인 경우,결제완료된 항목을 대상
	        	if(oItem.get(i).getContentPrice() != null && !oItem.get(i).getContentPrice().trim().equals("") && !oItem.get(i).getContentPrice().trim().equals("0")) {
	        		// A priced entry that is not the tapped one is skipped entirely and does not
	        		// take an index.
	        		if(oItem.get(i).get_id().equals(item_id)) { //클릭한 이미지부터
	        			current_item = itemSize; //current
	        			mImageUrls[itemSize] = oItem.get(i).getClAttachmentUrl(); //urls들
	        			itemSize++;
	        		}
	        	} else {
		            mImageUrls[itemSize] = oItem.get(i).getClAttachmentUrl();
		            if(oItem.get(i).get_id().equals(item_id)) { //clickedviewId
		            	current_item = itemSize; //current
	        		}
		            itemSize++;
	        	}
        	}
        	
        }

        mImageFetcher = new ImageFetcher(this, longest);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        // Fade-in is turned off for pager images.
        mImageFetcher.setImageFadeIn(false);
        
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), itemSize); //표시할 이미지 갯수
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin((int)getResources().getDimension(R.dimen.image_detail_pager_margin));
        // Keeps two pages on each side of the current page alive while swiping.
        mPager.setOffscreenPageLimit(2);
        
        //SystemUIVisibility
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // current_item indexes the filtered array, matching pager positions.
        if(current_item != -1) {
        	mPager.setCurrentItem(current_item); //클릭한 아이템으로 이동
        }
        else {
        	Toast.makeText(getBaseContext(), getString(R.string.desc_for_noimage), Toast.LENGTH_SHORT).show();
        	finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets fetch tasks run again after onPause stopped them early.
        mImageFetcher.setExitTasksEarly(false);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        try {
        	// Stops pending fetch work early and flushes the cache while paused; any failure is
        	// only logged.
        	mImageFetcher.setExitTasksEarly(true);
        	mImageFetcher.flushCache();
        } catch(Exception e) {
        	Log.e(TAG, "e"+e.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        try {
        	mImageFetcher.closeCache();
        } catch(Exception e) {
        	Log.e(TAG, "e"+e.getMessage());
        }
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    /******************************
     * Nested classes
     ******************************/
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Equals the number of filled slots in mImageUrls, so getItem's position is always below
         * it.
         */
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize; //total
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentChatImageDetail.newInstance(mImageUrls[position]);
        }
    }

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) { //ExtraBar감추기
		
		// Switches between low-profile and fully visible system UI based on the current
		// low-profile bit.
		final int vis = mPager.getSystemUiVisibility();
        if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
        	mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
        	mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
	}
}
