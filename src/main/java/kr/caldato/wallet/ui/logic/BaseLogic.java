package kr.caldato.wallet.ui.logic;

import android.content.Context;

import com.talvodor.wallet.R;

import kr.caldato.wallet.common.CustomMultiPartEntity;
import kr.caldato.wallet.model.data.BaseWebDAO;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Base of the LogicI* server calls: the member and the common request fields of BaseWebDAO, and the result texts.
 */
public class BaseLogic extends BaseWebDAO {

	public interface OnResultListener {
		void onSuccessMessage(int code, String msg);

		void onErrorMessage(int code, String msg);
	}

	/**
	 * BaseWebDAO loads the member preferences, because subclasses read baseMember right away, and gives the
	 * common request fields (getCommonNamePair).
	 */
	public BaseLogic(Context context) {
		super(context, "BaseLogic");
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
			case ErrorConstant.EMPTY_RESPONSE:
				return baseContext.getString(R.string.desc_for_noresult);
			case ErrorConstant.JSON_PARSE:
				return baseContext.getString(R.string.desc_for_json_fail);
			case ErrorConstant.NETWORK:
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
