package kr.caldato.wallet.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvodor.wallet.R;

/**
 * Blank content, shown while no menu has been chosen.
 */
public class FragmentEmpty extends Fragment {

	public static FragmentEmpty newInstance() {
		FragmentEmpty fragment = new FragmentEmpty();
		return fragment;
	}

	public FragmentEmpty() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_empty, container, false);
	}
}
