package kr.caldato.wallet.ui.logic;

import android.content.Context;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.CustomMultiPartEntity;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.data.MemberDAO;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the LogicI* server calls: the member, the common request fields and the result texts.
 */
public class BaseLogic {

	protected MemberDAO baseMember;
	protected Context baseContext;

	public interface OnResultListener {
		void onSuccessMessage(int code, String msg);

		void onErrorMessage(int code, String msg);
	}

	/**
	 * The member preferences are loaded here, because subclasses read baseMember right away.
	 */
	public BaseLogic(Context context) {
		baseContext = context;
		baseMember = new MemberDAO(context);
		baseMember.getMbPreferences();
	}

	/**
	 * A new list on every call, so callers can add their own parameters.
	 */
	protected List<NameValuePair> getCommonNamePair() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", baseMember.getDeId()));
		params.add(new BasicNameValuePair("telnum", baseMember.getPhoneNumber()));
		params.add(new BasicNameValuePair("cust_code", "cust01"));
		params.add(new BasicNameValuePair("svc_code", "svc01"));
		params.add(new BasicNameValuePair("ver", Utils.getAppVersion(baseContext)));
		params.add(new BasicNameValuePair("sessionkey", baseMember.getMbKey()));
		return params;
	}

	/**
	 * The multipart form of getCommonNamePair: the same fields as UTF-8 text parts.
	 */
	protected CustomMultiPartEntity getCommonMultipartEntity(CustomMultiPartEntity.ProgressListener listener) {
		CustomMultiPartEntity entity = new CustomMultiPartEntity(listener);
		ContentType type = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair p : getCommonNamePair()) {
			entity.addPart(p.getName(), new StringBody(p.getValue() == null ? "" : p.getValue(), type));
		}
		return entity;
	}

	/**
	 * The user text for a result code; never null.
	 */
	protected String getResultMessage(int code) {
		switch (code) {
			case -5009:
				return baseContext.getString(R.string.desc_for_noresult);
			case -5008:
				return baseContext.getString(R.string.desc_for_json_fail);
			case -5001:
				return baseContext.getString(R.string.desc_for_connection_fail);
			case 0:
				return baseContext.getString(R.string.desc_for_nodata);
			default:
				if (code > 0)
					return baseContext.getString(R.string.desc_for_saved);
				return baseContext.getString(R.string.desc_for_saved_fail) + "[" + code + "]";
		}
	}
}
