/*
 * Builds launch intents for the app's screens from a Bundle of extras, resolving each target class
 * through GetUIActivity. Most builders copy cr_chat_id and a title that defaults to an empty
 * string. intentMsgAlarmPopupClick instead picks its target by asking DataActionSender whether a
 * chat-related screen is already running, and falls back to the intro screen.
 */
package kr.caldato.wallet.ui.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.caldato.wallet.receiver.DataActionSender;

public class GetUIIntent {

    DataActionSender oDataActions;

    /**
     * The Bundle must be non-null; a missing title is sent as "" while a missing cr_chat_id is
     * sent as null.
     */
    public Intent intentMainIntro(Context context, Bundle b) {
        Intent rintent = new Intent(context, GetUIActivity.MainIntro);
        rintent.putExtra("cr_chat_id", b.getString("cr_chat_id"));
        rintent.putExtra("title", b.getString("title") != null ? b.getString("title") : "");
        return rintent;
    }

    public Intent intentMain(Context context, Bundle b) {
        Intent rintent = new Intent(context, GetUIActivity.MainTab);
        rintent.putExtra("cr_chat_id", b.getString("cr_chat_id"));
        rintent.putExtra("title", b.getString("title") != null ? b.getString("title") : "");
        return rintent;
    }

    public Intent intentMainPos(Context context, Bundle b) {
        Intent rintent = new Intent(context, GetUIActivity.MainPos);
        rintent.putExtra("cr_chat_id", b.getString("cr_chat_id"));
        rintent.putExtra("title", b.getString("title") != null ? b.getString("title") : "");
        return rintent;
    }

    public Intent intentMsgAlertPopup(Context context, Bundle b) {
        Intent rintent = new Intent(context, GetUIActivity.ChatAlertPopup);
        // NEW_TASK lets this intent be started from a non-Activity context, and SINGLE_TOP reuses
        // the popup if it is already on top instead of stacking another.
        rintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // getInt returns 0 when the activity key is absent.
        rintent.putExtra("activity", b.getInt("activity"));
        rintent.putExtra("cr_chat_id", b.getString("cr_chat_id"));
        rintent.putExtra("from_mb_nick", b.getString("from_mb_nick"));
        rintent.putExtra("cl_message", b.getString("cl_message"));
        return rintent;
    }

    public Intent intentTickerLogs(Context context, Bundle b) {
        Intent rintent = new Intent(context, GetUIActivity.ChatTicker);
        rintent.putExtra("cr_chat_id", b.getString("cr_chat_id"));
        rintent.putExtra("title", b.getString("title") != null ? b.getString("title") : "");
        return rintent;
    }

    public Intent intentChatLogs(Context context, Bundle b) {
        Intent rintent = new Intent(context, GetUIActivity.ChatLogs);
        rintent.putExtra("cr_chat_id", b.getString("cr_chat_id"));
        rintent.putExtra("title", b.getString("title") != null ? b.getString("title") : "");
        return rintent;
    }

    /**
     * The title extra here comes from from_mb_nick, not from title, and may be null. Example:
     * activity 99 with ActivityMain running yields ChatTicker and any other value yields ChatLogs,
     * but both resolve to ActivityChatLogs; with none of the three running, MainIntro receives the
     * same extras.
     */
    public Intent intentMsgAlarmPopupClick(Context context, Bundle b) {
        oDataActions = new DataActionSender(context);

        String title = b.getString("from_mb_nick");
        String cr_chat_id = b.getString("cr_chat_id");
        int activity = b.getInt("activity", 0);

        Intent reintent;
        if (oDataActions.isActivityRun(GetUIActivity.MainTab) || oDataActions.isActivityRun(GetUIActivity.ChatTicker) || oDataActions.isActivityRun(GetUIActivity.ChatLogs)) {

            if (activity == 99) {
                reintent = new Intent(context, GetUIActivity.ChatTicker);
            } else {
                reintent = new Intent(context, GetUIActivity.ChatLogs);
            }

            reintent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            reintent.putExtra("activity", activity);
            reintent.putExtra("cr_chat_id", cr_chat_id);
            reintent.putExtra("title", title);
        } else {
            reintent = new Intent(context, GetUIActivity.MainIntro);
            reintent.putExtra("activity", activity);
            reintent.putExtra("cr_chat_id", cr_chat_id);
            reintent.putExtra("title", title);
        }

        return reintent;
    }


}
