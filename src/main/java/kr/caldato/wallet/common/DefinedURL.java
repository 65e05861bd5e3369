/*
 * Holds the app's server endpoints as static string constants that need no instance. An instance,
 * built from a Context, reads and writes two extra server addresses in the private "svpreferences"
 * preferences file. Every instance opens the same file, so a value set through one instance is
 * seen by all others.
 */
package kr.caldato.wallet.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DefinedURL {

    /**
     * Called as a plain constant; nothing in this class reads it.
     */
    public static final String APP_CHECK_URL = "https://app.chatwallet.example/Mobile/PtDevice/check";

    //앱 관리
    public static final String APP_DELETE_URL = "https://app.chatwallet.example/Mobile/PtDevice/insert";
    public static final String APP_INSERT_URL = "https://app.chatwallet.example/Mobile/PtDevice/insert";

    //환전관련
    public static final String EXCHANGE_LIST_URL = "https://app.chatwallet.example/Mobile/PtExchange/listsExchange";

    //대출관련
    public static final String LOAN_LIST_URL =  "https://app.chatwallet.example/Mobile/PtExchange/listsLoan";

    //카드관련
    public static final String CARD_LIST_URL =  "https://app.chatwallet.example/Mobile/PtExchange/listsCard";

    //체크
    public static final String MEMBERINFO_CHECK_URL = "https://app.chatwallet.example/Mobile/PtMemberInfo/check";

    //수정
    public static final String MEMBERINFO_UPDATE_URL = "https://app.chatwallet.example/Mobile/PtMemberInfo/update";

    //결제현황 수당지급
    public static final String PAYMENT_LIST_URL =  "https://app.chatwallet.example/Mobile/Reward/paymentLists";

    //결제현황
    public static final String PAYMENT_STATE_URL =  "https://app.chatwallet.example/Mobile/Reward/paymentState";

    //주간크로스링
    public static final String REWARD_LIST_URL =  "https://app.chatwallet.example/Mobile/Reward/listsLicoin";

    //환급 송금요청
    public static final String REMITTANCE_REQUEST_URL =  "https://app.chatwallet.example/Mobile/PtRemittance/insert";

    //환급 리스트
    public static final String REMITTANCE_LIST_URL =  "https://app.chatwallet.example/Mobile/PtRemittance/lists";

    //환전 신청
    public static final String EXCHANGE_REQUEST_URL =  "https://app.chatwallet.example/Mobile/PtExchange/insert";

    //연락처 업데이트
    public static final String SYNC_FRIENDS_URL = "https://app.chatwallet.example/Mobile/PtPhonebook/friendLists";

    //이미지
    public static final String MESSAGE_IMAGE_UP_URL = "https://app.chatwallet.example/Mobile/Upload/image";

    //파일
    public static final String MESSAGE_FILE_UP_URL = "https://app.chatwallet.example/Mobile/Upload/file";

    //결제
    public static final String PAYAPP_URL = "http://api.payapp.kr/oapi/apiLoad.html";

    //BTC 지갑
    public static final String WALLET_BTC_BANK = "https://app.chatwallet.example/Mobile/WalletCPICoin/listBank";
    /**
     * The buy, sell, list and cancel endpoints share the WalletCPICoin path with WALLET_BTC_BANK.
     */
    public static final String WALLET_BTC_BUY  = "https://app.chatwallet.example/Mobile/WalletCPICoin/buyBTC";
    public static final String WALLET_BTC_SELL = "https://app.chatwallet.example/Mobile/WalletCPICoin/sellBTC";
    public static final String WALLET_BTC_LIST = "https://app.chatwallet.example/Mobile/WalletCPICoin/listBuyBTC";
    public static final String WALLET_BTC_CANCEL = "https://app.chatwallet.example/Mobile/WalletCPICoin/cancelBuyBTC";

    //회원탈퇴
    public static final String MEMBER_CHECK_URL = "https://app.chatwallet.example/Mobile/Member/check";

    //회원로그인
    public static final String MEMBER_LOGIN_URL = "https://app.chatwallet.example/Mobile/Member/login";

    //주문조회
    public static final String ORDER_LIST_URL = "https://app.chatwallet.example/Mobile/PtOrder/lists";

    //전화번호부 전송.
    public static final String PHONEBOOK_UPLOAD_URL = "https://app.chatwallet.example/Mobile/PtPhonebook/insert";

    //대화방리스트관련
    public static final String LIST_CHAT_ROOMS_URL = "https://app.chatwallet.example/Mobile/PtChatRoom/listsCat";
    //대화방 만들기
    public static final String CREATE_CHAT_ROOMS_URL = "https://app.chatwallet.example/Mobile/PtChatRoom/create";
    //대화방 만들기 인자값 3개 인것
    public static final String CREATEETC_CHAT_ROOMS_URL = "https://app.chatwallet.example/Mobile/PtChatRoom/createEtc";
    //채팅방 나가기
    public static final String EXIT_CHAT_ROOMS_URL = "https://app.chatwallet.example/Mobile/PtChatRoom/exitroom";

    //지갑상태확인
    public static final String WALLET_MEMBER_CHECK_URL             ="https://app.chatwallet.example/Mobile/WalletCPICoin/checkCPImember";
    /**
     * The LICOIN and BITCOIN variants differ only in path: WalletCPICoin for the first, Wallet for
     * the second. The same split holds for each pair below.
     */
    public static final String WALLET_CHECKVALIDATEADDRESS_LICOIN_URL   = "https://app.chatwallet.example/Mobile/WalletCPICoin/checkValidateAddress";
    public static final String WALLET_CHECKVALIDATEADDRESS_BITCOIN_URL  = "https://app.chatwallet.example/Mobile/Wallet/checkValidateAddress";
    //지갑주소확인
    public static final String WALLET_ACCOUNTBYADDRESS_LICOIN_URL       = "https://app.chatwallet.example/Mobile/WalletCPICoin/accountByAddress";
    /**
     * Same WalletCPICoin and Wallet split as the address-check pair above.
     */
    public static final String WALLET_ACCOUNTBYADDRESS_BITCOIN_URL      = "https://app.chatwallet.example/Mobile/Wallet/accountByAddress";
    //지갑목록조회
    public static final String WALLET_MYWALLET_LICOIN_URL               = "https://app.chatwallet.example/Mobile/WalletCPICoin";
    public static final String WALLET_MYWALLET_BITCOIN_URL              = "https://app.chatwallet.example/Mobile/Wallet";
    //지갑내역조회
    public static final String WALLET_MYWALLET_TRX_LICOIN_URL           = "https://app.chatwallet.example/Mobile/WalletCPICoin/lists";
    public static final String WALLET_MYWALLET_TRX_BITCOIN_URL          = "https://app.chatwallet.example/Mobile/Wallet/lists";
    //대화방지갑조회
    public static final String WALLET_ROOMWALLET_LICOIN_URL             = "https://app.chatwallet.example/Mobile/WalletCPICoin/accountInfo";
    public static final String WALLET_ROOMWALLET_BITCOIN_URL            = "https://app.chatwallet.example/Mobile/Wallet/accountInfo";
    //CP중계전송
    public static final String WALLET_SENDFROM_LICOIN_URL               = "https://app.chatwallet.example/Mobile/WalletCPICoin/sendFrom";
    public static final String WALLET_SENDFROM_BITCOIN_URL              = "https://app.chatwallet.example/Mobile/Wallet/sendFrom";
    //CP송금완료
    public static final String WALLET_MOVEFROM_LICOIN_URL               = "https://app.chatwallet.example/Mobile/WalletCPICoin/moveFrom";
    public static final String WALLET_MOVEFROM_BITCOIN_URL              = "https://app.chatwallet.example/Mobile/Wallet/moveFrom";
    //CP,EP전송
    public static final String WALLET_MOVE_LICOIN_URL                   = "https://app.chatwallet.example/Mobile/WalletCPICoin/move";
    public static final String WALLET_MOVE_BITCOIN_URL                  = "https://app.chatwallet.example/Mobile/Wallet/move";
    //CP 잔액조회
    public static final String WALLET_CP_BALANCE_URL                    = "https://app.chatwallet.example/Mobile/WalletCPICoin/checkCPIbalance";
    //EP 잔액조회
    public static final String WALLET_EP_BALANCE_URL                    = "https://app.chatwallet.example/Mobile/WalletCPICoin/checkEPbalance";

    //화면관련
    public static final String WEB_NOTICE_URL    ="http://notice-board.example";
    /**
     * These two share a host and differ only in the page_id query value.
     */
    public static final String WEB_BOARD_URL     ="http://partner-site.example/?page_id=10";
    public static final String WEB_MERCHANT_URL  ="http://partner-site.example/?page_id=27";
    public static final String WEB_FORTUNE_URL   ="http://chunjiin.or.kr/saju/new_info.html";

    //개발홈피, 테스트, 오픈홈피. 개발 오픈시 확인.
    public static final String SERVER_URL = "https://app.chatwallet.example/Mobile/";

    //서버. 개발 오픈 시 확인
    public static final String CHAT_SERVER_URL = "http://master.chatwallet.example:8081";


    //이메일
    public static final String EMAIL_SENDER = "http://203.0.113.10:83/email_hic.php";

    //SMS
    public static final String SMS_SENDER = "http://203.0.113.10:83/sms_hic.php";

    /**
     * Holds only a path with no scheme or host, so it must be joined to a host before it can be
     * requested.
     */
    public static final String CHAT_SERVER_IO = "/talk";

    /**
     * Set once in the constructor; the getters and setters guard against it being null before
     * using it.
     */
    private SharedPreferences svprefs;
    /**
     * Kept as a field, but each setter opens a fresh editor before writing, so no edit carries
     * over between calls.
     */
    private SharedPreferences.Editor sveditor;	//세터때문에 필요

    /**
     * context must not be null. MODE_PRIVATE limits the file to this app, and the constants above
     * can be used without ever calling this constructor.
     */
    public DefinedURL(Context context){
        svprefs = context.getSharedPreferences("svpreferences", Context.MODE_PRIVATE);
    }


    /**
     * Returns "" when no address has been stored yet, and also when svprefs is null.
     */
    public String getBlockerServerWeb() {
        if (svprefs != null) {
            return svprefs.getString("blocker_server_web", "");
        }
        return "";
    }

    /**
     * url must not be null, since indexOf is called on it before any check.
     */
    public void setBlockerServerWeb(String url) {
        if (svprefs != null) {
            sveditor = svprefs.edit();
            if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
                url = "http://" + url;
            }
            sveditor.putString("blocker_server_web", url);
            // commit writes synchronously and blocks until the value is saved; its boolean result
            // is ignored.
            sveditor.commit();
        }

    }

    /**
     * Returns "" when unset or when svprefs is null, like the web getter.
     */
    public String getBlockerServerTcp() {
        if (svprefs != null) {
            return svprefs.getString("blocker_server_tcp", "");
        }
        return "";
    }

    /**
     * Unlike the web setter, this stores the value exactly as given, with no scheme added and no
     * null check on url.
     */
    public void setBlockerServerTcp(String url) {
        if (svprefs != null) {
            sveditor = svprefs.edit();
            sveditor.putString("blocker_server_tcp", url);
            sveditor.commit();
        }

    }

}
