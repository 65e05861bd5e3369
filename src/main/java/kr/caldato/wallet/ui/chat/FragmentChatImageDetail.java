package kr.caldato.wallet.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvodor.wallet.R;

/**
 * 이미지 상세: one page of the chat image pager. The image is loaded through the host's
 * ImageFetcher, and a tap goes to the host.
 */
public class FragmentChatImageDetail extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "extra_image_data";

	private String mImageUrl;
	private ImageView mImageView;

	public static FragmentChatImageDetail newInstance(String imageUrl) {
		FragmentChatImageDetail fragment = new FragmentChatImageDetail();
		Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
		mImageView = (ImageView) view.findViewById(R.id.imageView);
		mImageUrl = getArguments().getString(IMAGE_DATA_EXTRA);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() instanceof ActivityChatImageDetail) {
			ActivityChatImageDetail activity = (ActivityChatImageDetail) getActivity();
			activity.getImageFetcher().loadImage(mImageUrl, mImageView);
			mImageView.setOnClickListener(activity);
		}
	}
}
