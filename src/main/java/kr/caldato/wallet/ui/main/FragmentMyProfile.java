/*
 * Shows and edits the member's profile: nickname, email, recommender, phone number and profile
 * picture, all backed by a MemberDAO whose preferences are loaded in onCreateView. onCreateView
 * wires every widget. Edits enable the save button, which writes the fields into preferences and
 * starts the LogicIProfile thread. Tapping the picture opens a dialog for camera or album.
 * onActivityResult passes either result through a CropImage activity, then loads the cropped file
 * and starts the same LogicIProfile thread with the bitmap. One result listener serves both
 * uploads and tells them apart by the is_upprofile flag. mActivity is assigned in onAttach, which
 * must run before onCreateView uses it.
 */
package kr.caldato.wallet.ui.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.droid4you.util.cropimage.CropImage;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import kr.caldato.wallet.common.OrientationUtils;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.image.BitmapUtils;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic.OnResultListener;
import kr.caldato.wallet.ui.logic.LogicIMemberInfo;
import kr.caldato.wallet.ui.logic.LogicIProfile;

public class FragmentMyProfile extends Fragment {
    private InputMethodManager ipm;

    private static final String TAG = "FragmentMyProfile";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the crop step uses
     * CROP_FROM_CAMERA whether the image came from the camera or the album.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;

    private View view;

    private Bitmap profilebitmap = null;
    private LogicIProfile ologicprofile;
    /**
     * Set before the camera launch (a file target) or from the album result; mImageCaptureUriStr
     * holds the matching file path, and the cropped image is read back from that path plus
     * ".crop".
     */
    private Uri mImageCaptureUri;
    private String mImageCaptureUriStr;
    /**
     * True from the start of a picture upload until its result arrives; it selects which branch of
     * the LogicIProfile listener runs.
     */
    private boolean is_upprofile = false;

    /**
     * Set true by the three text watchers and reset by setImPossibleUpload.
     */
    private boolean is_text_changed = false;
    private Context mContext;
    private Activity mActivity;

    private MemberDAO oMember;

    /**
     * Google account names followed by one direct-input entry that is always last; the spinner
     * listener relies on that last position.
     */
    List<String> emaillist;

    private Button saveBtn;
    private ImageView profileimage;
    OnClickListener profileimageClick = new OnClickListener() {
        public void onClick(View view) {
            alertPicFrom();
        }
    };

    public static FragmentMyProfile newInstance() {
        FragmentMyProfile fragment = new FragmentMyProfile();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_profile,
                container, false);
        OrientationUtils.lockOrientationPortrait(getActivity());
        // mActivity is assigned in onAttach, which the fragment lifecycle calls before
        // onCreateView.
        mContext = mActivity.getBaseContext();
        oMember = new MemberDAO(mContext);
        // Loads the stored member values into oMember; every getter used below reads what this
        // call loaded.
        oMember.getMbPreferences();
        ipm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        ImageView settings = (ImageView)view.findViewById(R.id.settings);
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ActivitySetting.class));
            }
        });

        final EditText edittextnick = ((EditText) view.findViewById(R.id.editTextNick));
        edittextnick.setText(oMember.getMbNick());
        // The watcher is added after setText, so filling in the stored nickname does not enable
        // the save button.
        edittextnick.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any keystroke enables saving, even if the text ends up equal to the stored
                // value.
                is_text_changed = true;
                setPossibleUpload();
            }

        });

        final EditText edittextemail = ((EditText) view.findViewById(R.id.editTextEmail));
        edittextemail.setText(oMember.getMbId());
        edittextemail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                is_text_changed = true;
                setPossibleUpload();
            }
        });
        // email spinner
        Spinner spinnerEmail = (Spinner) view.findViewById(R.id.spinnerEmail);
        // getUsername returns a fresh LinkedList, so appending the direct-input label here is
        // allowed and puts it in last place.
        emaillist = getUsername();
        emaillist.add(getString(R.string.text_for_input_direct));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, emaillist) {

            // Shrinks the text of the closed spinner to 13sp; dropdown rows come from
            // getDropDownView and keep their default size.
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 13);
                return v;
            }
        };
        spinnerEmail.setPrompt("email");
        spinnerEmail.setAdapter(adapter);

        {
            // The direct-input item is kept when the stored id matches no account; if several
            // entries match, the last one wins.
            int spinnerIndex = emaillist.size() - 1;
            for (int i = 0; i < emaillist.size(); i++) {
                if (oMember.getMbId().equals(emaillist.get(i))) {
                    spinnerIndex = i;
                }
            }
            spinnerEmail.setSelection(spinnerIndex);
        }

        spinnerEmail.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                // Choosing the last (direct-input) entry only reveals the email field. Choosing an
                // account copies its name into the field, which fires that field's watcher and
                // enables saving.
                if (emaillist.size() - 1 == position) {
                    edittextemail.setVisibility(View.VISIBLE);
                } else {
                    edittextemail.setText(emaillist.get(position).toString());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        final EditText edittextrecommender = ((EditText) view.findViewById(R.id.editTextRecommender));
        edittextrecommender.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                is_text_changed = true;
                setPossibleUpload();
            }
        });
        saveBtn = ((Button) view.findViewById(R.id.btn_save_profile));
        setImPossibleUpload();
        TextView tvpn = (TextView) view.findViewById(R.id.myPhoneNumber);
        // A null or empty formatted number is replaced by a fallback message, so the text view is
        // never left blank.
        String formattedNumber = PhoneNumberUtils.formatNumber(oMember.getPhoneNumber());
        if (formattedNumber == null || formattedNumber.equals("")) {
            formattedNumber = "등록된 전화번호가 없습니다.";
        }
        tvpn.setText(formattedNumber);
        profileimage = ((ImageView) view.findViewById(R.id.profile_image));
        profileimage.setScaleType(ScaleType.FIT_XY);
        // The picture loads only when the full URL is non-null and not the text "null" and the
        // profile URL is non-empty; the request URL gets a fixed time query parameter appended.
        if (oMember.getMbProfileFullUrl() != null
                && !oMember.getMbProfileUrl().equals("")
                && !oMember.getMbProfileFullUrl().equals("null")) {
            UrlImageViewHelper.setUrlDrawable(
                    profileimage,
                    oMember.getMbProfileUrl() + "?time="
                            + "profile", null, null);
        }

        profileimage.setOnClickListener(profileimageClick);

        // sponsor
        EditText editTextSponsor = ((EditText) view.findViewById(R.id.editTextSponsor));
        editTextSponsor.setEnabled(false);

        // Fetches member info for oMember's DeId on its own thread. On success the fetched
        // recommender goes into the recommender field, which fires its watcher and enables the
        // save button.
        final LogicIMemberInfo oLogicMemberInfo = new LogicIMemberInfo(mContext);
        oLogicMemberInfo.setOnListener(new OnResultListener() {

            @Override
            public void onSuccessMessage(int what, String message) {
                String deIdRecommender = oLogicMemberInfo.getRecommender();
                edittextrecommender.setText(deIdRecommender);
            }

            @Override
            public void onErrorMessage(int what, String message) {
            }
        });
        oLogicMemberInfo.setFriendUid(oMember.getDeId());
        oLogicMemberInfo.startThread();

        ologicprofile = new LogicIProfile(mContext);
        ologicprofile.setOnResultListener(new OnResultListener() {

            @Override
            public void onSuccessMessage(int what, String message) {
                // Picture-upload branch: preferences are reloaded to pick up the new profile URL,
                // the image is redrawn from it, and saving is enabled again.
                if (is_upprofile) {
                    is_upprofile = false;
                    oMember.getMbPreferences();
                    if (!oMember.getMbProfileUrl().equals("")
                            && !oMember.getMbProfileFullUrl().equals("null")) {
                        UrlImageViewHelper.setUrlDrawable(
                                profileimage,
                                oMember.getMbProfileUrl(), null, null);
                    }
                    setPossibleUpload();
                    Toast.makeText(mContext, mContext.getString(R.string.text_for_profile_updated_successfully), Toast.LENGTH_SHORT)
                            .show();
                } else { // nick email 업로드

                    // 만약 닉네임이 없을 경우에는,, 추가..
                    if (edittextnick.getText().toString() == null
                            || edittextnick.getText().toString().equals("")) {
                        Toast.makeText(mContext, mContext.getString(R.string.text_for_no_nick), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.updated_successfully),
                                Toast.LENGTH_SHORT).show();
                        setImPossibleUpload();
                        if(!is_upprofile) {
                            Activity activity = getActivity();
                            if (activity instanceof ActivityMain) {
                                ActivityMain ac = (ActivityMain) activity;
                                ac.selectItem(ActivityMain.FRAGMENT_FRIEND);
                            }
                        }
                    }

                }
            }

            @Override
            public void onErrorMessage(int what, String message) {
                // Serves both kinds of upload. It clears the picture flag so the next success
                // takes the text branch, then re-enables the button with a Retry label.
                is_upprofile = false;
                setPossibleUpload();
                saveBtn.setText(R.string.Retry);
                Toast.makeText(mContext, "저장은 되었으나 서버동기화에는 실패하였습니다.",
                        Toast.LENGTH_SHORT).show();
            }
        });
        saveBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // nick유무 확인
                if (edittextnick.getText().toString() == null
                        || edittextnick.getText().toString().equals("")) {
                    Toast.makeText(mContext, getString(R.string.text_for_no_nick), Toast.LENGTH_LONG).show();
                } else {
                    // The keyboard is hidden and the button disabled, so repeat taps do nothing
                    // until a listener callback re-enables it. The three fields are persisted
                    // through setMbPreferences before the upload thread starts.
                    ipm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    setImPossibleUpload();
                    saveBtn.setText(R.string.Sending);
                    oMember.setMbNick(edittextnick.getText().toString());
                    oMember.setMbId(edittextemail.getText().toString());
                    oMember.setMbRecommender(edittextrecommender.getText().toString());
                    oMember.setMbPreferences(oMember);
                    ologicprofile.startThread();
                }
            }
        });

        return view;
    }

    /**
     * Collects the names of all accounts of type "com.google". With no such accounts the list is
     * empty, the spinner holds only the direct-input entry, and the selection index is 0.
     */
    private List<String> getUsername() {
        AccountManager manager = AccountManager.get(mContext);
        Account[] accounts = manager.getAccountsByType("com.google");
        // 계정 리스트를 담을 리스트
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        return possibleEmails;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the picture from the stored URL, for example after returning from
        // ActivitySetting or the crop screen. It needs the URL to be non-null, non-empty and not
        // the text "null".
        profileimage.setScaleType(ScaleType.FIT_XY);
        if (oMember.getMbProfileUrl() != null
                && !oMember.getMbProfileUrl().equals("")
                && !oMember.getMbProfileUrl().equals("null")) {
            UrlImageViewHelper.setUrlDrawable(profileimage,
                    oMember.getMbProfileUrl(), null, null);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored at every step, so an aborted pick or crop keeps
        // the current picture.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The crop intent is built on every call but started only for the two pick codes; it asks
        // for a scaled 110x110 output with a 1:1 aspect.
        Intent cropintent = new Intent(mActivity, CropImage.class);
        cropintent.putExtra("scale", true);
        cropintent.putExtra("outputX", 110);
        cropintent.putExtra("outputY", 110);
        cropintent.putExtra("aspectX", 1);
        cropintent.putExtra("aspectY", 1);

        switch (requestCode) {
            case CROP_FROM_CAMERA: {
                // is_upprofile is set before the thread starts, so its success or error callback
                // takes the picture branch. The bitmap is read from the capture path plus ".crop",
                // with limits of 800 and 800 passed to BitmapUtils.
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    is_upprofile = true;
                    profilebitmap = BitmapUtils
                            .getBitmapToFileCache(mImageCaptureUriStr
                                    + ".crop", 800, 800);
                    profileimage.setImageBitmap(profilebitmap);
                    ologicprofile.setBitmapFile(profilebitmap);
                    ologicprofile.startThread();
                    break;
                }
                break;
            }

            case PICK_FROM_CAMERA: {
                // The camera wrote its image to the file behind mImageCaptureUri (see EXTRA_OUTPUT
                // below), so the crop step gets that file path rather than intent data.
                mImageCaptureUriStr = mImageCaptureUri.getPath();
                cropintent.putExtra("image-path", mImageCaptureUri.getPath());
                startActivityForResult(cropintent, CROP_FROM_CAMERA);
                break;
            }

            case PICK_FROM_ALBUM: {
                // The album returns a content URI; Utils.getPath turns it into a file path, which
                // is kept for reading the ".crop" file later.
                mImageCaptureUri = data.getData();
                mImageCaptureUriStr = Utils.getPath(mActivity, mImageCaptureUri);
                cropintent.putExtra("image-path", mImageCaptureUriStr);
                startActivityForResult(cropintent, CROP_FROM_CAMERA);
                break;
            }
        }
    }

    /**
     * Shows a dialog built from a custom layout with album, camera and cancel buttons; every
     * button dismisses it. The method always returns true.
     */
    private boolean alertPicFrom() {
        View clayout = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_alert_pic_from, null);

        Button buttonAlbum = (Button) clayout.findViewById(R.id.btn_album);
        Button buttonCamera = (Button) clayout.findViewById(R.id.btn_camera);
        Button buttonCancel = (Button) clayout.findViewById(R.id.btn_cancel);
        final AlertDialog alert = new AlertDialog.Builder(
                new ContextThemeWrapper(mActivity, R.style.AlertDialogCustom))
                .setView(clayout).show();

        OnClickListener btnOnClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons are told apart by view id. Album and camera start their pick activity
                // first and then close the dialog.
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        alert.dismiss();
                        break;
                    case R.id.btn_album:
                        doTakeAlbumAction();
                        alert.dismiss();
                        break;
                    case R.id.btn_camera:
                        doTakePhotoAction();
                        alert.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        buttonAlbum.setOnClickListener(btnOnClick);
        buttonCamera.setOnClickListener(btnOnClick);
        buttonCancel.setOnClickListener(btnOnClick);
        return true;
    }

    private void doTakePhotoAction() {
        File file = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String filename = "tmp_profile.jpg";

        try {
            // 임시로 사용할 파일의 경로를 생성
            file = new File(Environment.getExternalStorageDirectory(), filename);

        } catch (Exception e) {
            Log.e(TAG, "mImageCaptureUri file not cteate" + e.getMessage());
            file = new File(Environment.getDataDirectory(), filename);
        } finally {

            mImageCaptureUri = Uri.fromFile(file);
        }
        // EXTRA_OUTPUT makes the camera write the full image to this file, which is why the
        // PICK_FROM_CAMERA result reads the path and not the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", false);
            startActivityForResult(intent, PICK_FROM_CAMERA);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, "카메라 앱을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    private void doTakeAlbumAction() {
        // 앨범 호출
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * 서버로 전송할 수있는 상태.
     */
    private void setPossibleUpload() {
        // Called by the text watchers, after a picture upload succeeds and after any error, which
        // then relabels the button Retry.
        saveBtn.setEnabled(true);
        saveBtn.setText(R.string.SaveAndExit);
    }

    /**
     * 서버로 전송할 수없는 상태.
     */
    private void setImPossibleUpload() {
        // Clearing is_text_changed here means a disabled button always pairs with an unchanged
        // form state.
        is_text_changed = false;
        saveBtn.setEnabled(false);
        saveBtn.setText(R.string.Save);
    }
}
