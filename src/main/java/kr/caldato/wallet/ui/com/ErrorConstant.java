/*
 * Integer result codes for API calls: 0 and 1 are the only non-negative values, and every error
 * code is negative and distinct. They are grouped by range: database in the -20s, parameters near
 * -100, access near -200, auth at -800, security checks from -900 to -999, and locally made codes
 * in the -5000 range.
 */
package kr.caldato.wallet.ui.com;

/**
 * API 에러 코드 정의 모음
 */
public class ErrorConstant {
	public final static int NO_RESULT = 0;
	public final static int NO = 1;

	// Base Error Message

	public final static int DB_CONN = -20;
	public final static int DB_PREPARE = -21;

	public final static int T_ERROR = -1;
	public final static int EXCEPTION = -999;

	public final static int NO_RESULTBY_ID = -90;

	public final static int TOKEN = -900;
	public final static int WRITESEC = -910;
	public final static int REFERER = -930;
	public final static int UNIQUE = -940;
	public final static int PASSWORD = -951;
	public final static int CAPTCHA = -950;
	public final static int CHARTYPE = -990;

	public final static int AUTH = -800;

	public final static int PARAM_EMPTY_GET = -100;
	public final static int PARAM_EMPTY_POST = -101;
	public final static int PARAM_EMPTY_FILE = -105;
	public final static int PARAM_REQUIRED_VALUE = -180;
	public final static int PARAM_UNMATCH_PRI = -160;
	
	public final static int ACCESS = -210;
	public final static int ACCESS_IP = -200;
	
	// Error Local Make
	
	public final static int ERROR = -5000;
	public final static int NETWORK = -5001;

	public final static int JSON_PARSE = -5008;
	public final static int EMPTY_RESPONSE = -5009;
	
	
}
