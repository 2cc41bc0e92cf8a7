/*
 * Final step of changing the phone number for a verified user: an ID photo is taken or chosen and
 * cropped to a square into imageFile. The cropped image is previewed and then uploaded with the
 * new number from the "userNewPhone" extra. onClick drives the media dialog, the example dialog
 * and the upload. onActivityResult chains picking or shooting into cropping and then shows the
 * crop. The saved-state methods keep imageFile's path across recreation so the camera and cropper
 * results still find it.
 */
package com.sylaza.ixnovio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.util.AppDirs;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.crop.Crop;
import com.ixnovio.library.util.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 更改手机号 - 4
 */
public class HUserPhoneChange4Activity extends BaseActivity implements View.OnClickListener {
    private ImageView identityImage;
    /**
     * Comes from the "userNewPhone" extra and is sent as an empty string when missing.
     */
    private String newPhone;

    /**
     * Form fields for the upload, cleared before each upload so only "userNewPhone" is sent.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Holds the captured or cropped ID image. Each new pick or photo deletes the previous file. A
     * cancelled pick, photo or crop also deletes it, and so does onDestroy unless the screen is
     * recreated; its path is kept in the saved state, for the result the camera or cropper returns.
     */
    File imageFile = null;
    /**
     * The bottom sheet offering camera, album and cancel. A new one is built on each upload tap,
     * and each of its three buttons dismisses it.
     */
    private Dialog uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_phone_change4);
        setHTitle(R.string.user_change_phone);
    }

    @Override
    protected void initData() {
        newPhone = getIntent().getStringExtra("userNewPhone");
    }

    @Override
    protected void initView() {
        identityImage = (ImageView) getViewById(R.id.iv_identity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_complete:
                String inputErrorMsg = null;
                // The upload needs a file that still exists on disk; a cancelled pick, photo or
                // crop deletes it, so the check then fails.
                if (imageFile == null || !imageFile.exists()) {
                    inputErrorMsg = "请上传证件图片";
                }

                if (TextUtils.isEmpty(inputErrorMsg)) {
                    params.clear();
                    params.put("userNewPhone", TextUtils.isEmpty(newPhone) ? "" : newPhone);

                    // Loading is shown directly because this upload runs through NetRequest with
                    // PhoneChangeUploadCallback, not through the newTask callbacks.
                    this.showLoading();
                    NetRequest.uploadFile(context, "https://203.0.113.10:8443/hl-service/user/updatePhoneLast.do", params, imageFile, new PhoneChangeUploadCallback(this));
                } else {
                    ToastUtils.showMessage(inputErrorMsg);
                }
                break;

            case R.id.btn_upload:
                // Inflated without a parent because the dialog becomes its container.
                View uploadView = LayoutInflater.from(context).inflate(R.layout.lly_alert_media, null);
                uploadDialog = new Dialog(context, R.style.StyleAnimationDialog);
                uploadDialog.setContentView(uploadView);
                uploadDialog.setCanceledOnTouchOutside(true);

                Window window = uploadDialog.getWindow();
                // The sheet is anchored at the bottom, full width and as tall as its content, with
                // the keyboard kept hidden.
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                // The sheet's buttons share this listener, so their ids are handled in this same
                // switch.
                uploadView.findViewById(R.id.btn_cancel).setOnClickListener(this);
                uploadView.findViewById(R.id.btn_camera).setOnClickListener(this);
                uploadView.findViewById(R.id.btn_album).setOnClickListener(this);
                uploadDialog.show();
                break;

            case R.id.btn_example:
                Dialog exampleDialog = new Dialog(this, R.style.StyleDialog);
                exampleDialog.setContentView(R.layout.lly_alert_identity_example);
                exampleDialog.show();
                break;

            case R.id.btn_camera:
                if (uploadDialog != null)
                    uploadDialog.dismiss();

                // Each new photo first removes the previous file and then creates a fresh target,
                // which is handed to the camera.
                FileUtils.deleteFile(imageFile);
                imageFile = AppDirs.createImageFile();
                IntentUtils.takePhoto(this, imageFile);
                break;

            case R.id.btn_album:
                if (uploadDialog != null)
                    uploadDialog.dismiss();

                // The album path also prepares a fresh file, which becomes the crop output once an
                // image is picked.
                FileUtils.deleteFile(imageFile);
                imageFile = AppDirs.createImageFile();
                Crop.pickImage(this);
                break;

            case R.id.btn_cancel:
                if (uploadDialog != null)
                    uploadDialog.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        switch (requestCode) {

            // 相册选图
            case Crop.REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image is cropped to a square and written into imageFile.
                    Uri imageUri = Uri.fromFile(imageFile);
                    new Crop(result.getData()).output(imageUri).asSquare().start(this);
                } else {
                    FileUtils.deleteFile(imageFile);
                }
                break;

            // 拍照
            case 515:
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = Uri.fromFile(imageFile);
                    // The photo is cropped in place, with the same file as both input and output.
                    new Crop(imageUri).output(imageUri).asSquare().start(this);
                } else {
                    FileUtils.deleteFile(imageFile);
                }
                break;

            // 裁剪
            case Crop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The preview uses the crop output, which is the imageFile URI given when the
                    // crop was started.
                    Uri imageUri = Crop.getOutput(result);
                    identityImage.setImageURI(imageUri);
                } else {
                    // A cancelled crop leaves no file, so the next complete tap asks for a picture
                    // again.
                    FileUtils.deleteFile(imageFile);
                    ToastUtils.showMessage("请选择要上传图片");
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; the file itself stays on disk.
        if (imageFile != null) outState.putString("imageFile", imageFile.getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("imageFile");
        // Restoring gives back the same target file, so later results and the upload find it.
        if (path != null) imageFile = new File(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image is removed when the screen is destroyed, whether or not it was uploaded, but
        // not when it is only recreated.
        if (!isChangingConfigurations()) FileUtils.deleteFile(imageFile);
    }
}
