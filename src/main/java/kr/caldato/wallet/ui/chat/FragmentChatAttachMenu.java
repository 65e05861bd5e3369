package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvodor.wallet.R;

/**
 * 첨부 메뉴: the album, camera, contact and video buttons under the chat input. Each hands its
 * action to the host.
 */
public class FragmentChatAttachMenu extends Fragment {
	private static final String TAG = "FragmentChatAttachMenu";

	private OnAttachListener mCallback;

	public static FragmentChatAttachMenu newInstance() {
		FragmentChatAttachMenu fragment = new FragmentChatAttachMenu();
		return fragment;
	}

	public interface OnAttachListener {
		public void doTakeAlbumAction();

		public void doTakePhotoAction();

		public void doTakeContactAction();

		public void doTakeVideoAction();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnAttachListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAttachListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_attach, container, false);

		((Button) view.findViewById(R.id.btn_album)).setOnClickListener(btnOnClick);
		((Button) view.findViewById(R.id.btn_camera)).setOnClickListener(btnOnClick);
		((Button) view.findViewById(R.id.btn_contact)).setOnClickListener(btnOnClick);
		((Button) view.findViewById(R.id.btn_video)).setOnClickListener(btnOnClick);

		return view;
	}

	View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_album:
				mCallback.doTakeAlbumAction();
				break;
			case R.id.btn_camera:
				mCallback.doTakePhotoAction();
				break;
			case R.id.btn_contact:
				mCallback.doTakeContactAction();
				break;
			case R.id.btn_video:
				mCallback.doTakeVideoAction();
				break;
			default:
				break;
			}
		}
	};
}
