package kr.caldato.wallet.ui.chat;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

/**
 * Static helpers that show toasts with custom layouts.
 */
public class MessageLayout {

	// 새로운 토스트 메시지를 만드는 공통 함수
	public static void toastRecvMessage(Context context, String from, String content) {
		Toast toast = new Toast(context);

		View vToast = ((LayoutInflater)context .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast_recv_message, null);

		TextView cmfrom = (TextView) vToast.findViewById(R.id.cmfrom);
		TextView cmcontent = (TextView) vToast.findViewById(R.id.cmcontent);
		cmfrom.setText(from);
		cmcontent.setText(content);

		toast.setView(vToast);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}


    public static void customToastMessage(Context context, String content, int duration, boolean is_vertical_center) {// 새로운 토스트 메시지를 만드는 공통 함수

        Toast toast = new Toast(context);

        View vToast = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_toast_message, null);

        TextView cmcontent = (TextView) vToast.findViewById(R.id.cmcontent);
		// Trims the text, then turns HTML into plain text, so markup tags are not shown. A null
		// content throws here.
		String text = content.trim()+"";
		text = Html.fromHtml(text).toString();

		cmcontent.setText(text);

        toast.setView(vToast);
        toast.setDuration(duration);
        if (is_vertical_center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // When not centred, the toast sits at the top, 90 pixels down.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
        }
        toast.show();
    }
	
	// 새로운 토스트 메시지를 만드는 공통 함수
	public static void toastAlertMsg(Context context, String from, String content) {
		Toast toast = new Toast(context);

		View vToast = ((LayoutInflater)context .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast_message, null);

		TextView cmfrom = (TextView) vToast.findViewById(R.id.cmfrom);
		TextView cmcontent = (TextView) vToast.findViewById(R.id.cmcontent);
		cmfrom.setText(from);
		cmcontent.setText(content);

		toast.setView(vToast);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/**
	 * Splits strText into lines that each fit breakWidth as measured by textPaint. For example, if
	 * 3 chars fit, "abcdef" becomes "abc\ndef". The loop stops when nothing more fits, and any
	 * remaining text is dropped.
	 */
	public static String breakText(Paint textPaint, String strText, int breakWidth) {
		StringBuilder sb = new StringBuilder();
		int endValue;

		do {
			endValue = textPaint.breakText(strText, true, breakWidth, null);

			if (endValue > 0) {
				sb.append(strText.substring(0, endValue)).append("\n");
				strText = strText.substring(endValue);
			}
		} while (endValue > 0);

		// nothing fitted, so there is no trailing line break to strip
		if (sb.length() == 0) {
			return "";
		}
		// Strips the line break appended after the last line.
		return sb.toString().substring(0, sb.length() - 1);
	}
}
