package kr.caldato.wallet.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Activity에서 화면 방향 전환을 하기 위해 사용되는 함수들. 
 * 
 */
public class OrientationUtils {
	
	/**
	 * 인스턴스 생성을 막기 위해 Constructor를 private로 선언
	 */
	private OrientationUtils() {
		
	}
	
	/**
	 * Landscape 모드로 화면 전환
	 * 
	 * @param activity Screen을 전환할 Activity
	 */
	public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Portrait 모드로 화면 전환
	 * 
	 * @param activity Screen을 전환할 Activity
	 */
	public static void lockOrientationPortrait(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * 화면 방향 모드 해제
	 * 
	 * @param activity Screen을 전환할 Activity
	 */
	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
}
