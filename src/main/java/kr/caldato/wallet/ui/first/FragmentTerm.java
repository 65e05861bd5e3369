/*
 * Shows the service terms and the privacy policy, read from raw resources, in two scrolling text
 * views, and lets the user either quit the host activity or agree. Agreeing needs both check boxes
 * ticked, and they are checked terms first. Only then is the host told through onAgreeOK. onAttach
 * must run before any agree click, because the click handler uses the listener and context it
 * stores.
 */
package kr.caldato.wallet.ui.first;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.io.InputStream;

public class FragmentTerm extends Fragment {
	private static final String TAG = "FragmentTerm";

	private View view;

	private OnFragmentAgreeListener mListener;
	private Activity mActivity;
	private Context mContext;

	ProgressDialog loagindDialog;

	public static FragmentTerm newInstance() {
		FragmentTerm fragment = new FragmentTerm();
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_first_term, container, false);

		// The whole resource is read into a buffer sized by available() and decoded with the
		// platform default charset. Any exception leaves the view with its layout text.
		TextView tvAgree = (TextView)view.findViewById(R.id.tvCoin); 
		try{
			InputStream in_s = getResources().openRawResource(R.raw.agreement);
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			in_s.close();
			tvAgree.setText(new String(b));
			// Lets the long text scroll inside the view itself.
			tvAgree.setMovementMethod(new ScrollingMovementMethod());
		}catch (Exception e) {
		}
		
		//개인정보
		TextView tvPrivacy = (TextView)view.findViewById(R.id.tvPrivacy); 
		try{
			InputStream in_s = getResources().openRawResource(R.raw.privacy_policy);
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			in_s.close();
			tvPrivacy.setText(new String(b));
			tvPrivacy.setMovementMethod(new ScrollingMovementMethod());
		}catch (Exception e) {
		}

		Button btnexit = (Button) view.findViewById(R.id.btn_first_exit);
		btnexit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		Button btnjoin = (Button) view.findViewById(R.id.btn_first_agree);
		btnjoin.setOnClickListener(btnOnClick);

		return view;
	}


	/**
	 * Click handler for the agree button; any other view id falls to the default case and does
	 * nothing. The check boxes are looked up again on each click from the view saved in
	 * onCreateView.
	 */
	OnClickListener btnOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox checkagree = (CheckBox) view.findViewById(R.id.CheckBox1);
			CheckBox checkagree2 = (CheckBox) view.findViewById(R.id.CheckBox2);
			switch (v.getId()) {
			case R.id.btn_first_agree:
				// Terms are checked first, so when both boxes are unticked only the terms message
				// shows and focus goes to that box.
				if (checkagree.isChecked() == false) {
					checkagree.requestFocus();
					Toast toast = Toast.makeText(mContext, "서비스 이용약관에 동의하셔야 합니다.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (checkagree2.isChecked() == false) {
					checkagree2.requestFocus();
					Toast toast = Toast.makeText(mContext, "개인정보 취급방침에 동의하셔야 합니다.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					mListener.onAgreeOK();
				}

				break;
			default:
				break;
			}
		}

	};



	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		try {
			// The cast makes a host without the interface fail at attach time rather than at the
			// first agree click.
			mListener = (OnFragmentAgreeListener) activity;
			mContext = activity.getBaseContext();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the host after detach.
		mListener = null;
	}

	public interface OnFragmentAgreeListener {
		public void onAgreeOK();
	}

}
