/*
 * Opens a local file or a URL in another installed app by guessing a MIME type from the extension
 * and sending an ACTION_VIEW intent. Both openers first ask PackageManager for matching
 * activities. When none exists they show a toast instead of launching, which avoids the
 * ActivityNotFoundException that startActivity would throw.
 */
package kr.caldato.wallet.ui.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class VideoUtils {

	public static String getExtension(String fileStr) {
		// Returns the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
		// string comes back, e.g. "clip.mp4" gives "mp4" and "README" gives "README".
		return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
	}

	public static void execTypeFile(Context ctx, final String filePath, final String fileName) {
		final Intent fileLinkIntent = new Intent(Intent.ACTION_VIEW);
		fileLinkIntent.addCategory(Intent.CATEGORY_DEFAULT);

		final File file = new File(filePath, fileName);

		final Uri uri = Uri.fromFile(file);

		// The type comes from the absolute path, so the extension of fileName decides it.
		fileLinkIntent.setDataAndType(Uri.fromFile(file), getFileType(file.getAbsolutePath()));

		final PackageManager pacman = ctx.getPackageManager();
		List<ResolveInfo> list = pacman.queryIntentActivities(fileLinkIntent, PackageManager.GET_META_DATA);
		if (list.size() == 0) {
			Toast.makeText(ctx, fileName + "\uc744 \uc2e4\ud589\ud560 \uc218 \uc788\ub294 \uc571\uc774 \uc124\uce58\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
		} else {
			ctx.startActivity(fileLinkIntent);
		}
	}
	
	public static void execTypeFromUrl(Context ctx, final String urlstr) {
		final Uri uri = Uri.parse(urlstr);
    	final Intent fileLinkIntent = new Intent(Intent.ACTION_VIEW,uri);
    	fileLinkIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	// setDataAndType replaces the data passed to the constructor and sets the type from the
    	// extension of the URL path.
    	fileLinkIntent.setDataAndType(uri, getFileType(uri.getPath()));
		final PackageManager pacman = ctx.getPackageManager();
		List<ResolveInfo> list = pacman.queryIntentActivities(fileLinkIntent,PackageManager.GET_META_DATA);
		if(list.size() == 0){
			Toast.makeText(ctx, "해당 파일을 실행할 수 있는 앱이 설치되지 않았습니다.", Toast.LENGTH_SHORT).show();
		}else{
			ctx.startActivity(fileLinkIntent);
		}
	}

	//파일을 실행하기 위한 파일 타입을 조사해 리턴
	public static String getFileType(final String filepath) {
		String fileExtend = getExtension(filepath);
		String returntype = "";
		if (fileExtend.equalsIgnoreCase("mp3") || fileExtend.equalsIgnoreCase("ogg") || fileExtend.equalsIgnoreCase("wav")){
			returntype = "audio/*";
		}else if (fileExtend.equalsIgnoreCase("mp4")){
			returntype = "video/mp4";
		}else if (fileExtend.equalsIgnoreCase("3gp") || fileExtend.equalsIgnoreCase("3gp") || fileExtend.equalsIgnoreCase("webm")){
			returntype = "video/*";
		}else if (fileExtend.equalsIgnoreCase("jpg") || fileExtend.equalsIgnoreCase("jpeg") || fileExtend.equalsIgnoreCase("gif") || fileExtend.equalsIgnoreCase("png") || fileExtend.equalsIgnoreCase("bmp") || fileExtend.equalsIgnoreCase("webp")){
			returntype = "image/*";
		} else if (fileExtend.equalsIgnoreCase("txt")) {
			returntype = "text/*";
		} else if (fileExtend.equalsIgnoreCase("doc") || fileExtend.equalsIgnoreCase("docx")) {
			returntype = "application/msword";
		} else if (fileExtend.equalsIgnoreCase("xls") || fileExtend.equalsIgnoreCase("xlsx")) {
			returntype = "application/vnd.ms-excel";
		} else if (fileExtend.equalsIgnoreCase("ppt") || fileExtend.equalsIgnoreCase("pptx")) {
			returntype = "application/vnd.ms-powerpoint";
		} else if (fileExtend.equalsIgnoreCase("pdf")) {
			returntype = "application/pdf";
		} else if (fileExtend.equalsIgnoreCase("hwp")) {
			returntype = "application/haansofthwp";
		}

		return returntype;
	}
}
