/*
 * Groups the callback contracts for list selection, friend sync, upload, download and chat
 * loading. Each transfer-style listener pairs a progress method taking a long total with separate
 * complete and fail methods.
 */
package kr.caldato.wallet.ui.com;

public interface InterfaceSyncUI {

    public interface OnItemClickListner {
        public void onClick(long id, String MbId, String MbNick);
        public void onSelected(long id, String MbId, String MbNick);
        public void onUnSelected(long id, String MbId, String MbNick);
    }

    public interface OnFriendListner {
        public void onSyncProgress(long total);
        public void onSyncComplet();
        public void onSyncFail();
    }

    public interface OnUploadListner {
        public void onUpProgress(long total);
        public void onUpComplet();
        public void onUpFail();
    }

    public interface OnDownloadListner {
        public void onProgress(long total);
        public void onComplet();
        public void onFail();
    }

    public interface OnChattingListner {
        public void onSyncLoading();
        public void onSyncComplet();
    }
}
