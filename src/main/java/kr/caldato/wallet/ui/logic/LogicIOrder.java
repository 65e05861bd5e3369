/*
 * Posts an order for a product to a URL the caller supplies and stores the server's raw reply for
 * the caller to read. The setters fill in the URL and the product and delivery fields before
 * startThread. startThread sends them from a worker thread and then reports a status code to the
 * BaseLogic result listener on the main thread. The reply body is not parsed here; after the
 * callback the caller reads it through getContent. Unlike the wallet logic classes, the listeners
 * are instance fields, so each instance keeps its own.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.net.http.Communicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogicIOrder extends BaseLogic{
    private static final String TAG = "LogicIOrder";
    private LogicIOrder.OnSendResultListener callbacksend;
    private BaseLogic.OnResultListener callback;
    private Bitmap upfilebmp = null;
    private String walletAccount,btcToWon,wonBalance,bitaddress,bitbalance,url,content,product,productAmountLic,productAmountKrw,deliveryAddress,deliveryPhonenum,deliveryName;
    public ArrayList<TrxDTO> items = new ArrayList<TrxDTO>();

    public LogicIOrder(Context context){
        super(context);
    }

    public void setOnSendResultListener(LogicIOrder.OnSendResultListener callbacksend){
        this.callbacksend = callbacksend;
    }

    /**
     * Target for the order POST; it must be set before startThread, because callRemoteContent
     * sends to it as is.
     */
    public void setUrl(String value){
        url = value;
    }

    public void setContent(String value){
        content = value;
    }

    /**
     * Holds the trimmed reply from the last request that did not throw, or null when that reply
     * was blank.
     */
    public String getContent(){
        return content;
    }

    public void setProduct(String value){
        product = value;
    }

    public void setProductAmountLic(String value){
        productAmountLic = value;
    }

    public void setProductAmountKrw(String value){
        productAmountKrw = value;
    }

    public void setDeliveryAddress(String value){
        deliveryAddress = value;
    }

    public void setDeliveryPhonenum(String value){
        deliveryPhonenum = value;
    }

    public void setDeliveryName(String value){
        deliveryName = value;
    }

    public String getWalletAccount(){
        return walletAccount;
    }

    public void setWalletAccount(String value){
        walletAccount = value;
    }

    public String getBtcToWon(){
        return btcToWon;
    }

    public String getWonBalance(){
        return wonBalance;
    }

    public String getBitaddress(){
        return bitaddress;
    }

    public String getBitbalance(){
        return bitbalance;
    }

    /**
     * The request runs on the shared thread pool, and its integer result is mapped inline in
     * onPostExecute rather than through setResultMessage.
     */
    public void startThread(){
        new AsyncTask<Integer, Void, Integer>(){

            @Override
            protected void onPreExecute(){
            }

            @Override
            protected Integer doInBackground(final Integer... args){
                return callRemoteContent();
            }

            @Override
            protected void onPostExecute(Integer result){
                // Zero or above counts as success. callRemoteContent returns only 1 or -1, so 1
                // gets the fixed Korean text and -1 goes to onErrorMessage with the
                // getResultMessage text.
                if(result == null){
                    callback.onSuccessMessage(0,"result is null");
                }else{
                    int res = result.intValue();

                    String returnmsg = LogicIOrder.this.getResultMessage(res);
                    if(res > 0){
                        returnmsg = "저장되었습니다.";
                    }
                    if(callback != null){
                        if(res >= 0){
                            callback.onSuccessMessage(res,new String(returnmsg));
                        }else{
                            callback.onErrorMessage(res,new String(returnmsg));
                        }
                    }
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private int callRemoteContent(){
        // Starts at 1, meaning success, and drops to -1 on a non-200 status or any exception.
        int res = 1;
        baseMember.getMbPreferences();
        List <NameValuePair> params = getCommonNamePair();
        // The member's phone number is sent as the reference field. Each order field goes out as
        // it is, even if its setter was never called.
        params.add(new BasicNameValuePair("reference",baseMember.getPhoneNumber()));
        params.add(new BasicNameValuePair("product",product));
        params.add(new BasicNameValuePair("productAmountLic",productAmountLic));
        params.add(new BasicNameValuePair("productAmountKrw",productAmountKrw));
        params.add(new BasicNameValuePair("deliveryAddress",deliveryAddress));
        params.add(new BasicNameValuePair("deliveryPhoneNum",deliveryPhonenum));
        params.add(new BasicNameValuePair("deliveryName",deliveryName));
        String tmp_response = null;
        Communicator comm = new Communicator();
        try{
            Log.d(TAG, "url="+url);
            tmp_response = comm.getHttpPostFromURL(url,params);
            // A non-200 status marks failure, but the body is still trimmed and stored, so content
            // can hold an error reply while the code is -1.
            if(comm.getStatusCode() != 200){
                res = -1;
            }
            if(tmp_response != null){
                tmp_response = tmp_response.trim();
                if(tmp_response.equals("")){
                    tmp_response = null;
                }
            }
            // Runs only when the request did not throw, so after an exception content still holds
            // the previous reply.
            setContent(tmp_response);
        }catch(Exception ex){
            ex.printStackTrace();
            res = -1;
        }
        Log.i(TAG,"start basic post");
        return res;
    }

    private void setResultMessage(Integer res){
        String returnmsg = getResultMessage(res);
        if(res > 0){
            returnmsg = "저장되었습니다.";
        }
        if(callback != null){
            if(res >= 0){
                callback.onSuccessMessage(res,new String(returnmsg));
            }else{
                callback.onErrorMessage(res,new String(returnmsg));
            }
        }
    }

    public void setOnResultListener(BaseLogic.OnResultListener callback){
        this.callback = callback;
    }

    public interface OnSendResultListener{
        void onSuccessMessage(int errorcode, String errormsg);

        void onErrorMessage(int errorcode, String errormsg);

        void onUnValidAddress(int errorcode, String errormsg);
    }
}
