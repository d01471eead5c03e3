/*
 * Base activity that builds a non-cancelable wait dialog at creation, then dismisses it on request
 * or, if still showing, when the activity is destroyed.
 */
package com.dranonix.art.generator.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.dialog.WaitDialog;

public class BaseLoadingActivity extends AppCompatActivity {

    public WaitDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化等待对话框
        loadingDialog = new WaitDialog(this, "", false);
        // Back presses and outside touches are ignored, so the dialog stays up until dismissed in
        // code.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Any exception from dismiss is printed and swallowed so teardown continues.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消显示加载中提示框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
