/*
 * Fetches JSON text from server URLs and keeps each successful reply in an app-private file named
 * by the MD5 of the full URL plus ".tmp". Each fetch method first resets the connection-fail flag.
 * It then reuses the cache file if isLocalFile accepts it; otherwise it calls the server and
 * rewrites the cache only on HTTP 200. getListEnv turns the reply into paging numbers on a
 * CommonDTO, while getRequestDate returns the raw text, and fileCleanup deletes old cache files.
 */
package kr.caldato.wallet.model.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.CommonDTO;
import kr.caldato.wallet.model.MemberDTO;
import kr.caldato.wallet.net.http.Communicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebDAO {
	
	protected MemberDAO baseMember;
	protected Context baseContext;
	private String TAG = "WebBaseDAO";
	private boolean is_conn_faill = false;
	private boolean is_json_error = false;
	
	private Communicator comm;
	
	ProgressDialog pDialog;
	
	// cache lifetime in minutes; -1 disables the local file cache
	private int SAVE_FILE_MIN = 5;
	
	/**
	 * Creates the MemberDAO that supplies each request's identity values, and calls
	 * getMbPreferences on it before any method below reads its getters.
	 */
	public BaseWebDAO(Context context,String tagname){
        baseContext = context;
        TAG = tagname;
        baseMember = new MemberDAO(context);
        baseMember.getMbPreferences();

    }
	
	/**
	 * Reset to false at the start of each fetch and set true on a non-200 status; getRequestDate
	 * also sets it when the request throws.
	 */
	public boolean isConnectionFail(){
		return this.is_conn_faill;
	}
	public void setConnectionFail(boolean connectionFail){
		this.is_conn_faill = connectionFail;
	}
	
	public void setParseError(boolean parseError){
		this.is_json_error = parseError;
	}
	/**
	 * Neither fetch method here sets this flag; only setParseError changes it.
	 */
	public boolean isParseError(){
		return this.is_json_error;
	}

    /**
     * Sets how many minutes a cache file stays usable. Passing -1 turns off both reading and
     * writing of cache files.
     */
    public void setSyncTimeFileMin(int min){
        this.SAVE_FILE_MIN = min;
    }
	
	/**
	 * Returns a new list on each call, so callers can append their own parameters. The customer
	 * and service codes are fixed.
	 */
	protected List<NameValuePair> getCommonNamePair() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", baseMember.getDeId()));
        params.add(new BasicNameValuePair("telnum", baseMember.getPhoneNumber()));
        params.add(new BasicNameValuePair("cust_code", "cust01"));
        params.add(new BasicNameValuePair("svc_code", "svc01"));

        params.add(new BasicNameValuePair("ver",Utils.getAppVersion(baseContext)));
        
        params.add(new BasicNameValuePair("sessionkey",baseMember.getMbKey()));

		return params;
	}


    protected CommonDTO getListEnv(String defined_url, MemberDTO member){
        String tmp = null;
        CommonDTO dto = new CommonDTO();
        setConnectionFail(false);
        comm = new Communicator();
		comm.setCsrKey(baseContext.getString(R.string.csr_key));
        // Member values are concatenated without URL encoding, and the whole string is also the
        // cache key, so each member, device or base URL gets its own file.
        String full_url =  defined_url+"/listenv"+"&mb_id="+member.getMbId()+ "&de_id="+member.getDeId()+ "&device="+member.getGoogleDeviceId();
        boolean islocal = isLocalFile(full_url);

        if(islocal && SAVE_FILE_MIN !=-1){
            //로컬파일에 읽은 결과가 있으면 그 데이터를 반환 한다.

            try {
                FileInputStream fis = baseContext.openFileInput( Utils.md5(full_url)+".tmp");
                byte[] data = new byte[fis.available()];
                while (fis.read(data) != -1) {
                }
                fis.close();
                tmp = new String(data);

            } catch (Exception e) {
                Log.e(TAG,"isLocalFile e:"+e.toString());
                tmp = null;
            }

            // If the cached text is not valid JSON, the DTO is marked failed and tmp is set to
            // null, which sends control on to the network request below.
            try {
                JSONObject json = new JSONObject(tmp);
                dto.setListTotalPage(json.getInt("totalPage"));
                dto.setListTotalCount(json.getInt("totalCount"));
                dto.setListBlockSize(json.getInt("limitRow"));
            } catch (JSONException e) {
                Log.e(TAG, "getListEnv JSONException e:"+e.toString());
                dto.setConnFail(true);
                dto.setConnMsg(baseContext.getString(R.string.text_for_json_fail));
                tmp = null;
            }
        }

        if(tmp==null){
            try {
                tmp = comm.getHttpJsonFromURL(full_url).trim();
                Log.i(TAG,"json tmp:" + tmp + full_url);
                int statusCode = comm.getStatusCode();
                // A status of 0 shows the internet-status text as a toast. Any other non-200
                // status only sets the flag, and the body is still parsed below.
                if(statusCode!=200){
                    setConnectionFail(true);
                    if(statusCode==0) Toast.makeText(baseContext,baseContext.getString(R.string.text_for_check_internet_status),Toast.LENGTH_LONG).show();
                }

                if(SAVE_FILE_MIN !=-1 && statusCode==200) {
                    // Mode 0 is Context.MODE_PRIVATE: the file is overwritten and is private to
                    // the app.
                    FileOutputStream fos = baseContext.openFileOutput(Utils.md5(full_url)+".tmp", 0);
                    fos.write(tmp.getBytes());
                    fos.close();
                    Log.i(TAG,"getListEnv writed file:"+tmp);
                }
				try {
					JSONObject json = new JSONObject(tmp);
					dto.setListTotalPage(json.getInt("totalPage"));
					dto.setListTotalCount(json.getInt("totalCount"));
					dto.setListBlockSize(json.getInt("limitRow"));
					// Clears any failure set by the stale-cache branch, although a message it
					// stored in connMsg stays on the DTO.
					dto.setConnFail(false);

				} catch (JSONException e) {
					Log.e(TAG, "getListEnv JSONException e1:"+e.toString());
					dto.setConnFail(true);
					dto.setConnMsg(baseContext.getString(R.string.text_for_json_fail));
				}
            } catch (Exception e1) {
                Log.e(TAG, "getListEnv e3:"+e1.toString());
                dto.setConnFail(true);
                dto.setConnMsg(baseContext.getString(R.string.text_for_internet_fail));
            }
        }
        return dto;
    }
	
	/**
	 * Returns the reply text unparsed and untrimmed, or null if the request threw.
	 */
	protected String getRequestDate(String defined_url,int page,MemberDTO member, String json_parser){
		
		String tmp = null;

        setConnectionFail(false);

        String full_url =  defined_url+"/lists"+"&page="+page+"&mb_id="+member.getMbId()+ "&de_id="+member.getDeId()+ "&device="+member.getGoogleDeviceId();

        boolean islocal = isLocalFile(full_url);

        if(islocal && SAVE_FILE_MIN !=-1){
            //로컬파일에 읽은 결과가 있으면 그 데이터를 반환 한다.

            try {
                FileInputStream fis = baseContext.openFileInput(Utils.md5(full_url)+".tmp");
                byte[] data = new byte[fis.available()];
                while (fis.read(data) != -1) {
                }
                fis.close();
                tmp = new String(data);
                Log.i(TAG,"get cash file:"+Utils.md5(full_url)+".tmp");
            } catch (Exception e) {
                Log.e(TAG,"e:"+e.toString());
                tmp = null;
            }
            if(tmp!=null && tmp.length()==0){
                tmp = null;
            }
        }

		if(tmp==null){
			
			comm = new Communicator();
	        comm.setCsrKey(baseContext.getString(R.string.csr_key));
			try{
				tmp = comm.getHttpJsonFromURL(full_url);
				Log.i(TAG,"tmp_res:"+tmp);
				int statusCode = comm.getStatusCode();
                if(statusCode!=200){
                    setConnectionFail(true);
                    if(statusCode==0) Toast.makeText(baseContext,baseContext.getString(R.string.text_for_check_internet_status),Toast.LENGTH_LONG).show();;
                }

                if(SAVE_FILE_MIN!=-1 && statusCode==200){
                    FileOutputStream fos = baseContext.openFileOutput(Utils.md5(full_url)+".tmp", 0);
                    fos.write(tmp.getBytes());
                    fos.close();
                    Log.i(TAG,"writed getRequestDate file");
                }
				
				
			} catch (Exception e) {
                tmp = null;
                Log.e(TAG,"getRequestDate e:"+e.toString());
                setConnectionFail(true);
            }
		}
		
		return tmp;
		
	}

    /**
     * A file counts as fresh only when TimeUtil.getDateMinute on its last-modified time gives less
     * than SAVE_FILE_MIN. With SAVE_FILE_MIN at 5, a value of 3 uses the cache and a value of 5
     * does not. Files under 5 bytes are rejected.
     */
    protected boolean isLocalFile(String full_url){
        boolean isLocal=false;
        try {
            File file = baseContext.getFileStreamPath(Utils.md5(full_url)+".tmp");
            if(file.exists()){

                Date lastModDate = new Date(file.lastModified());
                long min = TimeUtil.getDateMinute(lastModDate);

                if(min < SAVE_FILE_MIN) isLocal = true;
                else isLocal = false;

                if(file.length() < 5){
                    isLocal = false;
                }
            }else {
                isLocal = false;
            }


        } catch (Exception e) {
            Log.e(TAG,"isLocalFile e:"+e.toString());
            isLocal = false;
        }
        Log.i(TAG,"SAVE_FILE_MIN : "+SAVE_FILE_MIN+", is local file :"+isLocal);
        return isLocal;
    }

    /**
     * cachetime is in milliseconds, unlike SAVE_FILE_MIN. Every ".tmp" file in the files directory
     * that is older than cachetime is deleted, whichever URL produced it. An exception stops the
     * scan.
     */
    public void fileCleanup(int cachetime) {

        try {
            String[] list = baseContext.getFilesDir().list();
            if (list != null) {

                for (String file : list)
                {
                    if(file.endsWith(".tmp")) {
                        File f = new File(baseContext.getFilesDir().getAbsolutePath()+'/'+file);
                        if (System.currentTimeMillis() > (f.lastModified() + cachetime)) {
                            f.delete();
                        }

                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void fileCleanup() {
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, so by default cache files are kept for 24 hours.
        fileCleanup( 1000 * 60 * 60 * 24);
    }

}
