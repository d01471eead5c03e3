/*
 * Measures the soft keyboard by showing a zero-width, full-height transparent popup over the
 * activity's content view that resizes with the keyboard. Each global layout pass of the popup's
 * view calls updatePopupHeight. That method subtracts the bottom of the visible window frame from
 * the display height and passes the result, with the current orientation, to the registered
 * listener. Call setListener and show after the content view is attached; dismissPopup detaches
 * the listener before closing.
 */
package com.dranonix.art.generator.utils.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dranonix.art.generator.R;

/*
获取键盘的高度
 */
public class KeyboardHeightPopup extends PopupWindow {
    private Activity activity;
    /**
     * 弹窗布局
     */
    private View popupView;

    private KeyboardHeightListener listener;
    // 竖屏时软键盘的高度
    private int portraitKeyboardHeight = 0;
    private View anchorView;
    // 横屏时软键盘的高度
    private int landscapeKeyboardHeight = 0;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载弹窗布局
        this.popupView = inflater.inflate(R.layout.popupwindow, null, false);
        // The SOFT_INPUT_ADJUST_RESIZE mode set below is what makes the popup's frame shrink when
        // the keyboard opens; zero width leaves the popup with no visible area, while MATCH_PARENT
        // height lets its frame span the window down to the keyboard.
        setContentView(this.popupView);
        // 软键盘弹出时调整布局大小，并保持软键盘可见
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // 设置弹窗的输入法模式
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // 弹窗的锚点视图（Activity 的内容视图）
        this.anchorView = this.activity.findViewById(android.R.id.content);
        // 设置弹窗的宽度
        setWidth(0);
        // 设置弹窗的高度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 弹窗添加布局监听器
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    updatePopupHeight(KeyboardHeightPopup.this);
                }
            }
        });
    }

    /**
     * Runs on every layout pass of the popup. Example: display height 2340 and visible frame
     * bottom 1500 give a keyboard height of 840. When the frame bottom equals the display height
     * the result is 0, which is reported without touching the stored heights.
     */
    static void updatePopupHeight(KeyboardHeightPopup thisPopup) {
        // 获取软键盘的高度
        Point point = new Point();
        thisPopup.activity.getWindowManager().getDefaultDisplay().getSize(point);
        Rect rect = new Rect();
        thisPopup.popupView.getWindowVisibleDisplayFrame(rect);
        // 获取横屏 竖屏
        int orientation = thisPopup.activity.getResources().getConfiguration().orientation;
        int keyboardHeight = point.y - rect.bottom;
        if (keyboardHeight == 0) {
            thisPopup.notifyListener(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A nonzero height is kept in the field for the current orientation before being
            // reported.
            thisPopup.portraitKeyboardHeight = keyboardHeight;
            thisPopup.notifyListener(keyboardHeight, orientation);
        } else {
            thisPopup.landscapeKeyboardHeight = keyboardHeight;
            thisPopup.notifyListener(keyboardHeight, orientation);
        }
    }

    /**
     * 通知监听器
     */
    private void notifyListener(int keyboardHeight, int orientation) {
        // With no listener registered, measurements are dropped silently.
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    public void dismissPopup() {
        // Cleared before dismiss so no later measurement reaches the old listener.
        listener = null;
        dismiss();
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;


    }

    public void show() {
        // Showing twice is skipped, and so is showing before the content view has a window token,
        // since showAtLocation needs an attached anchor; nothing is queued, so a call made too
        // early has no effect.
        if (isShowing() || anchorView.getWindowToken() == null) {
            return;
        }
        // 设置透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No gravity at offset 0,0 pins the popup to the window's top-left so its frame can span
        // the full height.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);

    }
}
