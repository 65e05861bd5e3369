package kr.caldato.wallet.ui.helper;

import android.content.Context;

import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIFriendsDown;
import kr.caldato.wallet.ui.logic.LogicIFriendsUp;

/**
 * Phonebook friend sync: the phonebook's numbers go up with LogicIFriendsUp, then the friend list
 * comes down with LogicIFriendsDown into FriendsDAO. Each step is skipped while its last run is
 * younger than its interval (LogicIFriendsUp 120 minutes, LogicIFriendsDown 60).
 */
public class CtrlPhonebookFriends {
	private static final String TAG = "CtrlPhonebookFriends";

	private Context mContext;
	private InterfaceSyncUI.OnUploadListner mUploadCallback;
	private InterfaceSyncUI.OnDownloadListner mDownCallback;
	private InterfaceSyncUI.OnFriendListner mFriendCallback;

	public CtrlPhonebookFriends(Context context) {
		mContext = context;
	}

	public void setOnUploadListener(InterfaceSyncUI.OnUploadListner callback) {
		mUploadCallback = callback;
	}

	public void setOnDownloadListner(InterfaceSyncUI.OnDownloadListner callback) {
		mDownCallback = callback;
	}

	public void setOnFriendListner(InterfaceSyncUI.OnFriendListner callback) {
		mFriendCallback = callback;
	}

	/**
	 * Syncs with the default intervals of the two steps.
	 */
	public void startController() {
		startSync(new LogicIFriendsUp(mContext), new LogicIFriendsDown(mContext));
	}

	/**
	 * Syncs when the last run of a step is at least syncMinute minutes old; -1 syncs now.
	 */
	public void startController(int syncMinute) {
		LogicIFriendsUp up = new LogicIFriendsUp(mContext);
		up.setSyncMinute(syncMinute);
		LogicIFriendsDown down = new LogicIFriendsDown(mContext);
		down.setSyncMinute(syncMinute);
		startSync(up, down);
	}

	/**
	 * The download follows the upload whatever its result, so the friend list is refreshed even
	 * when the upload was skipped or failed.
	 */
	private void startSync(LogicIFriendsUp up, final LogicIFriendsDown down) {
		up.setOnUploadListener(mUploadCallback);
		up.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				if (mUploadCallback != null)
					mUploadCallback.onUpComplet();
				startDownload(down);
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// 0: uploaded within the interval, nothing to send.
				if (mUploadCallback != null) {
					if (code == 0)
						mUploadCallback.onUpComplet();
					else
						mUploadCallback.onUpFail();
				}
				startDownload(down);
			}
		});
		up.startThread();
	}

	/**
	 * LogicIFriendsDown reports a failure as onFail followed by onComplet; the friend listener gets
	 * one of onSyncFail or onSyncComplet.
	 */
	private void startDownload(LogicIFriendsDown down) {
		down.setOnFriendListener(mFriendCallback);
		down.setOnDownloadListner(new InterfaceSyncUI.OnDownloadListner() {
			private boolean failed = false;

			@Override
			public void onProgress(long total) {
				if (mDownCallback != null)
					mDownCallback.onProgress(total);
			}

			@Override
			public void onComplet() {
				if (mDownCallback != null)
					mDownCallback.onComplet();
				if (mFriendCallback != null && !failed)
					mFriendCallback.onSyncComplet();
			}

			@Override
			public void onFail() {
				failed = true;
				if (mDownCallback != null)
					mDownCallback.onFail();
				if (mFriendCallback != null)
					mFriendCallback.onSyncFail();
			}
		});
		down.startThread();
	}
}
