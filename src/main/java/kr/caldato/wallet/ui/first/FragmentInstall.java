package kr.caldato.wallet.ui.first;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvodor.wallet.R;

/**
 * First-run landing screen. Login and Join hand over to the host, which loads the login form or
 * the terms screen.
 */
public class FragmentInstall extends Fragment {
	private static final String TAG = "FragmentInstall";

	private View view;
	private OnFragmentInstallListener mListener;

	public static FragmentInstall newInstance() {
		FragmentInstall fragment = new FragmentInstall();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_first_install, container, false);

		Button btnlogin = (Button) view.findViewById(R.id.btn_first_login);
		btnlogin.setOnClickListener(btnOnClick);

		Button btnjoin = (Button) view.findViewById(R.id.btn_first_join);
		btnjoin.setOnClickListener(btnOnClick);

		return view;
	}

	OnClickListener btnOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_first_login:
				mListener.onActivityLogin();
				break;
			case R.id.btn_first_join:
				mListener.onActivityJoin();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentInstallListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInstallListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInstallListener {
		public void onActivityLogin();

		public void onActivityJoin();
	}
}
