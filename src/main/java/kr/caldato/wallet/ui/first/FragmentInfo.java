/*
 * Collects a nickname, a phone number and one currency choice for sign-up. The nick_check button
 * only reports whether LogicIMemberCheckCustom accepts the pair. The next button repeats that
 * check and, on success, tells the host activity through OnFragmentInfoListener and saves the
 * values with SimpleDataStore. Both buttons go through checkId, which holds a modal progress
 * dialog until the check reports back.
 */
package kr.caldato.wallet.ui.first;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.data.SimpleDataStore;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMemberCheckCustom;

public class FragmentInfo extends Fragment {
	private CheckBox[] nations;
	private EditText nick;
	private EditText phone;
	public static FragmentInfo newInstance() {
		FragmentInfo fragment = new FragmentInfo();
		return fragment;
	}

	public FragmentInfo() {
	}

	public interface OnFragmentInfoListener {
		public void onInfoComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Four independent checkboxes whose tags are the currency codes stored as USER_NATION; Won
		// starts checked, and nothing stops several from being checked, which the next button
		// rejects.
		nations = new CheckBox[4];
		nations[0] = (CheckBox) view.findViewById(R.id.info_kor);
		nations[0].setTag("Won");
		nations[0].setChecked(true);
		nations[1] = (CheckBox) view.findViewById(R.id.info_usa);
		nations[1].setTag("USD");
		nations[2] = (CheckBox) view.findViewById(R.id.info_chn);
		nations[2].setTag("CNY");
		nations[3] = (CheckBox) view.findViewById(R.id.info_jap);
		nations[3].setTag("JPY");
		nick = (EditText) view.findViewById(R.id.nick);
		phone = (EditText) view.findViewById(R.id.phone);
		view.findViewById(R.id.nick_check).setOnClickListener(listener);
		view.findViewById(R.id.next).setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nick_check:
				// Empty fields stop here with a failure toast, before any network check.
				if(nick.length()==0 || phone.length()==0){
					Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_SHORT).show();;
					return;
				}
				String id= nick.getText().toString();
				String pw= phone.getText().toString();
				checkId(id, pw ,new BaseLogic.OnResultListener() {
					
					@Override
					public void onSuccessMessage(int logicId, String msg) {
						Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onErrorMessage(int logicId, String msg) {
						if (msg != null && !"".equals(msg.trim())) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_SHORT).show();
						}
					}
				});

				break;
			case R.id.next:
				// Only exactly one checked box with both fields filled starts the check; every
				// other case ends in the failure toast. Example: Won and USD both checked give
				// count 2, so the loop launches nothing.
				int count=0;
				for(Checkable c : nations) {
					if(c.isChecked()) {
						count++;
					}
				}//for
					for(int i=0; i<nations.length; i++) {
						if(nations[i].isChecked()) {
							// Skipping here lets the loop run out and reach the failure toast.
							if(nick.length()==0 || phone.length()==0){
								continue;
							}
							if(count==1) {
								final int position = i;
								// id and pw are declared in the nick_check case but share the
								// scope of the switch block, so they are assigned here before use.
								id= nick.getText().toString();
								pw= phone.getText().toString();
								checkId(id, pw ,new BaseLogic.OnResultListener() {
									
									@Override
									public void onSuccessMessage(int logicId, String msg) {
										((OnFragmentInfoListener) getActivity()).onInfoComplete();
										// After the host is told, nick is stored as both USER_ID
										// and USER_NICK, and position picks the tag of the single
										// checked box.
										SimpleDataStore.storeData(getActivity(), "USER_ID", nick.getText().toString());
										SimpleDataStore.storeData(getActivity(), "USER_NICK", nick.getText().toString());
										SimpleDataStore.storeData(getActivity(), "USER_PHONE", phone.getText().toString());
										SimpleDataStore.storeData(getActivity(), "USER_NATION", nations[position].getTag().toString());
									}
									
									@Override
									public void onErrorMessage(int logicId, String msg) {
										// A null or blank server message falls back to the generic
										// failure string.
										if (msg != null && !"".equals(msg.trim())) {
											Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_SHORT).show();
										}
									}
								});
								return;
							}
						}
					}//for
				Toast.makeText(getActivity(), R.string.Failure, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void checkId(String id, String pw ,BaseLogic.OnResultListener listener){
		// The dialog is indeterminate and not cancelable, so the user cannot dismiss it; only the
		// result callbacks below close it.
		final Dialog d = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
		
		final BaseLogic.OnResultListener bListener = listener;
		LogicIMemberCheckCustom logic = new LogicIMemberCheckCustom(getActivity());
		// The phone text arrives here as pw.
		logic.setId(id);
		logic.setPw(pw);
		logic.startThread();
		logic.setOnResultListener(new BaseLogic.OnResultListener() {
			
			@Override
			public void onSuccessMessage(int logicId, String msg) {
				// On both outcomes the caller's listener runs before the dialog is dismissed.
				bListener.onSuccessMessage(logicId, msg);
				d.dismiss();
			}
			
			@Override
			public void onErrorMessage(int logicId, String msg) {
				bListener.onErrorMessage(logicId, msg);
				d.dismiss();
			}
		});
	}
}
