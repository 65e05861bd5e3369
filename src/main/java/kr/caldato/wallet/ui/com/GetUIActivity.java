/*
 * Central table of the Activity classes that GetUIIntent builds intents for and checks as running.
 * The fields are mutable statics, so reassigning one redirects every later intent, and ChatLogs
 * and ChatTicker both point to ActivityChatLogs.
 */
package kr.caldato.wallet.ui.com;

import android.app.Activity;

import kr.caldato.wallet.ui.ActivityMainIntro;
import kr.caldato.wallet.ui.chat.ActivityChatLogs;
import kr.caldato.wallet.ui.chat.ActivityMsgAlertPopup;
import kr.caldato.wallet.ui.main.ActivityMain;
import kr.caldato.wallet.ui.main.ActivityMainPos;

public class GetUIActivity {

    public static Class<? extends Activity> MainTab = ActivityMain.class;
    public static Class<? extends Activity> MainPos = ActivityMainPos.class;
    public static Class<? extends Activity> ChatLogs = ActivityChatLogs.class;
    public static Class<? extends Activity> ChatTicker = ActivityChatLogs.class;
    public static Class<? extends Activity> MainIntro = ActivityMainIntro.class;
    public static Class<? extends Activity> ChatAlertPopup = ActivityMsgAlertPopup.class;

}
