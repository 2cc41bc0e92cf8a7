/*
 * Upload step of payment password recovery: the user picks an ID photo from the camera or the
 * gallery, crops it to a square, and uploads it with the new payment password passed in through
 * the intent. The photoFile field is the single file shared by the whole flow. Each camera or
 * album choice deletes the previous file and creates a fresh one, the activity results crop into
 * it, and completion uploads it. A cancelled step deletes the file, so the completion check, which
 * needs an existing file, asks for the image again.
 */
package com.sylaza.ixnovio;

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
 * 找回交易密码：上传证件图片，用户可选择相机拍照或本地图片，截取出需要的区域
 *
 */
public class HUserPayPwdRetrieve3Activity extends BaseActivity implements View.OnClickListener {

    private ImageView identityImage;

    /**
     * Read once from the accNewPayPass extra and sent as an empty string when absent.
     */
    private String newPayPass;
    private Dialog pickerDialog;
    /**
     * Reused for each upload and cleared first, so only the password parameter is sent alongside
     * the file.
     */
    private final HashMap<String, String> uploadParams = new HashMap<String, String>();
    /**
     * Null until a source is chosen. After a cancelled pick or crop, the field still holds its
     * reference while the file is passed to FileUtils.deleteFile.
     */
    File photoFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_paypwd_retrieve3);
        setHTitle(R.string.user_paypwd_retrieve);
    }

    @Override
    protected void initData() {
        newPayPass = getIntent().getStringExtra("accNewPayPass");
    }

    @Override
    protected void initView() {
        identityImage = (ImageView) getViewById(R.id.iv_identity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_complete:
            String regText = null;
            // A null field and a missing file both count as no image, for example after the user
            // backs out of cropping.
            if (photoFile == null || !photoFile.exists()) {
                regText = "请上传证件图片";
            }

            if (TextUtils.isEmpty(regText)) { // 自定义参数列表
                uploadParams.clear();
                uploadParams.put("accNewPayPass", TextUtils.isEmpty(newPayPass) ? "" : newPayPass);

                showLoading();
                // The outcome is handled by PayPwdUploadCallback, which receives this activity.
                NetRequest.uploadFile(context, "https://203.0.113.10:8443/hl-service/account/retrievePayPass.do",
                        uploadParams, photoFile, new PayPwdUploadCallback(this));
            } else {
                ToastUtils.showMessage(regText);
            }
            break;
        case R.id.btn_upload:
            // The picker dialog sits at the bottom and spans the screen width. Its three buttons
            // route back into this onClick, where the camera, album and cancel cases each dismiss
            // it.
            View pickerView = LayoutInflater.from(context).inflate(R.layout.lly_alert_media, null);
            pickerDialog = new Dialog(context, R.style.StyleAnimationDialog);
            pickerDialog.setContentView(pickerView);
            pickerDialog.setCanceledOnTouchOutside(true);
            Window window = pickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            pickerView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            pickerView.findViewById(R.id.btn_camera).setOnClickListener(this);
            pickerView.findViewById(R.id.btn_album).setOnClickListener(this);
            pickerDialog.show();
            break;
        case R.id.btn_example:
            Dialog dialog = new Dialog(this, R.style.StyleDialog);
            dialog.setContentView(R.layout.lly_alert_identity_example);
            dialog.show();
            break;
        case R.id.btn_camera: // 相机拍照上传
            if (pickerDialog != null) {
                pickerDialog.dismiss();
            }
            // The old file is removed before a new one replaces the reference, so the flow keeps a
            // single image file.
            FileUtils.deleteFile(photoFile);
            photoFile = AppDirs.createImageFile();
            IntentUtils.takePhoto(this, photoFile);
            break;
        case R.id.btn_album: // 相册存图上传
            if (pickerDialog != null) {
                pickerDialog.dismiss();
            }
            FileUtils.deleteFile(photoFile);
            photoFile = AppDirs.createImageFile();
            Crop.pickImage(this);
            break;
        case R.id.btn_cancel:
            if (pickerDialog != null) {
                pickerDialog.dismiss();
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
        // The camera wrote into photoFile, so the crop reads from and writes to the same file.
        case 515: // 拍照返回
            if (resultCode == RESULT_OK) {
                Uri destination = Uri.fromFile(photoFile);
                new Crop(destination).output(destination).asSquare().start(this);
            } else {
                FileUtils.deleteFile(photoFile);
            }
            break;
        case Crop.REQUEST_PICK: // 相册选图返回
            if (resultCode == RESULT_OK) {
                Uri destination = Uri.fromFile(photoFile);
                // A gallery image is cropped from its returned Uri into photoFile.
                new Crop(result.getData()).output(destination).asSquare().start(this);
            } else {
                FileUtils.deleteFile(photoFile);
            }
            break;
        case Crop.REQUEST_CROP: // 裁剪返回
            if (resultCode == RESULT_OK) {
                // Only a successful crop puts the image on screen; the upload still reads
                // photoFile, not this Uri.
                identityImage.setImageURI(Crop.getOutput(result));
            } else {
                FileUtils.deleteFile(photoFile);
                ToastUtils.showMessage("请选择要上传图片");
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image file is removed when the screen is destroyed, whether or not it was uploaded.
        FileUtils.deleteFile(photoFile);
    }
}
