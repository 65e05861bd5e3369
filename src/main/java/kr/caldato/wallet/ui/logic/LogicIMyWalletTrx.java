/*
 * Fetches the wallet's transaction list from a web endpoint on a worker thread and fills the
 * public items list with TrxDTO rows. It then reports success or failure to the static BaseLogic
 * result listener on the main thread. startThread runs callRemoteContent in doInBackground and
 * turns its return code into a message in onPostExecute. setCoin must be called first, since it
 * picks the endpoint. Callers should read items only after the listener fires, because the worker
 * thread clears and refills it.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIMyWalletTrx extends BaseLogic{
    private static final String TAG = "LogicIMyWalletTrx";
    /**
     * Static, so assigning it through any instance replaces it for all instances.
     */
    private static LogicIMyWalletTrx.OnSendResultListener callbacksend;
    private static BaseLogic.OnResultListener callback;
    private Bitmap upfilebmp = null;
    /**
     * Cleared and rebuilt only when the server reports a positive result. If that result is zero
     * or negative, or the request fails, the previous rows stay.
     */
    public ArrayList<TrxDTO> items = new ArrayList<TrxDTO>();
    private String mCoin;
    public LogicIMyWalletTrx(Context context){
        super(context);
    }
    public void setOnSendResultListener(LogicIMyWalletTrx.OnSendResultListener callbacksend){
        this.callbacksend = callbacksend;
    }
    public void setCoin(String coin){
        mCoin = coin;
    }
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
                if(result == null){
                    callback.onSuccessMessage(0,"result is null");
                }else{
                    int res = result.intValue();

                    String returnmsg = LogicIMyWalletTrx.this.getResultMessage(res);
                    if(res > 0){
                        returnmsg = "저장되었습니다.";
                    }
                    if(callback != null){
                        // Zero counts as success here, unlike the send logic. A positive code
                        // replaces the looked-up message with the fixed Korean text, while zero
                        // keeps whatever getResultMessage returns.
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
        String response = null;
        // Starts as ErrorConstant.ERROR and changes only to a positive server result, so a zero or
        // negative server code is still reported as ERROR.
        int res = ErrorConstant.ERROR;
        baseMember.getMbPreferences();
        List <NameValuePair> params = getCommonNamePair();
        Log.i(TAG,"params : " + params);
        try{
            Communicator comm = new Communicator();
            try{
                // Only "licoin" selects the separate list path; any other value, including
                // "bitcoin", posts to the same one. A null value throws into the inner catch.
                if(mCoin.equals("licoin")){
                    response = comm.getHttpPostFromURL("https://app.wallet.example/Mobile/WalletCPICoin/lists", params);
                }
                else if(mCoin.equals("bitcoin")){
                    response = comm.getHttpPostFromURL("https://app.wallet.example/Mobile/Wallet/lists", params);
                }
                else{
                    response = comm.getHttpPostFromURL("https://app.wallet.example/Mobile/Wallet/lists", params);
                }
                response = response.trim();
                if(response.equals("")){
                    response = null;
                }
            }catch(Exception e1){
                response = null;
                Log.e(TAG,"e1:" + e1.getMessage());
            }
            if(comm.getStatusCode() != 200){
                response = null;
            }
            new JSONObject();
            if(response != null){
                try{
                    JSONObject jsonresult = new JSONObject(response.trim());

                    int result = Utils.ATOI(jsonresult.getString("result"));
                    if(result > 0){
                        items.clear();
                        // The data value is taken as text and reparsed as a JSON array; a value
                        // that is not an array throws and is handled by the JSONException catch
                        // below.
                        JSONArray json = new JSONArray(jsonresult.getString("data"));
                        int totalsize = json.length();

                        for(int i1 = 0; i1 < totalsize; i1++){
                            JSONObject jo = json.getJSONObject(i1);
                            TrxDTO dto = new TrxDTO();
                            dto.setCategory(jo.getString("category"));
                            // Amount is read as a number and formatted with String.valueOf, so 0.5
                            // stays "0.5" while a whole 2 becomes "2.0".
                            dto.setAmount(String.valueOf(jo.getDouble("amount")));
                            // A null account becomes an empty string. The other fields are
                            // required, and a missing one throws JSONException.
                            if(jo.isNull("account"))
                                dto.setAccount("");
                            else
                                dto.setAccount(jo.getString("account"));
                            dto.setAddress(jo.getString("address"));
                            dto.setTime(jo.getString("time"));
                            dto.setOtherAccount(jo.getString("otheraccount"));
                            dto.setConfirmations(jo.getString("confirmations"));


                            items.add(dto);

                        }
                        res = result;
                    }
                }catch(JSONException e){
                    // A parse failure leaves res at ERROR. Because items was already cleared, it
                    // keeps only the rows added before the failing element.
                    Log.e(TAG,"e : " + e.toString());
                }
            }
        }catch(Exception e1){
            res = ErrorConstant.ERROR;
            e1.printStackTrace();
        }
        Log.i(TAG,"start basic post");
        return res;
    }

    /**
     * Same mapping as onPostExecute: zero or more goes to onSuccessMessage, and negative codes go
     * to onErrorMessage.
     */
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

        public void onSuccessMessage(int errorcode, String errormsg);

        public void onErrorMessage(int errorcode, String errormsg);

        public void onUnValidAddress(int errorcode, String errormsg);
    }
}
