/*
 * Friend sync interval constants in minutes, the upload one doubled.
 */
package kr.caldato.wallet.ui.com;

public class SyncConstant {

    public final static int SYNC_FRIEND_TIME_MIN = 60;      // 60분
    public final static int SYNC_FRIEND_UP_TIME_MIN = 60 * 2;      // 120분

}
