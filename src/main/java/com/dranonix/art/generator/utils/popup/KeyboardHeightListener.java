/*
 * Callback contract receiving keyboard height in pixels and orientation from KeyboardHeightPopup.
 */
package com.dranonix.art.generator.utils.popup;

public interface KeyboardHeightListener {
    /**
     * 回调键盘的高度和屏幕方向
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
