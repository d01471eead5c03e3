/*
 * Shows a bottom colour-picker panel inside the activity's content view, with a hue view, a value
 * bar, an RGB/HSV slider panel, a hex preview and a row of swatches built from the given colours.
 * The shared state is the float array hsv and the int color. The value bar, the slider panel
 * (through ColorChangeRelay) and the hex dialog write into them, and syncFromHsv, applyColor and
 * refreshHueTint push them out to the other widgets. On edits the chosen swatch is rewritten with
 * the current colour. Callers use show, then setListener, and dismiss slides the panel away and
 * detaches it.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import app.image.ImageUtils;

import com.dranonix.art.generator.binding.ColorPickerDialogBinding;
import com.dranonix.art.generator.dialog.ColorInputDialog;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ColorPickerController {
    public interface ColorSelectionListener {
        void onSwatchesChanged(List<Integer> swatchColors);
        void onConfirmed(boolean confirmed, List<Integer> colors, List<Integer> swatchColors);
        void onColorChanged(int color);
    }

    public ColorSliderPanel sliderPanel;
    ColorPickerDialogBinding binding;
    private WeakReference<Activity> activityRef;
    /**
     * Height in pixels given to the panel container, and the distance the panel slides in show and
     * dismiss.
     */
    private int panelHeight;

    /**
     * Hue in degrees 0–360, then saturation and value 0–1; package-private so the relay and the
     * value bar listener write it directly.
     */
    float[] hsv = new float[3];
    /**
     * ARGB form of the current colour; updatePreview reads this rather than hsv, so it must be
     * updated before any preview refresh.
     */
    int color;
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> initialColors = new ArrayList<>();

    private List<SwatchView> swatches = new ArrayList<>();
    private ColorInputDialog pickerDialog;

    /**
     * Only assigned in setListener, which runs after construction, so the constructor's
     * notifications reach no one.
     */
    ColorSelectionListener listener;
    private final Activity activity;

    public ColorPickerController(final Activity activity, ColorPickerDialogBinding binding, int panelHeight, List<Integer> list) {
        this.binding = binding;
        this.panelHeight = panelHeight;
        this.activityRef = new WeakReference<>(activity);
        this.initialColors.clear();
        this.initialColors.addAll(list);
        this.colors.clear();
        this.colors.addAll(list);
        this.activity = activity;

        // Hue and saturation stay 0 and value becomes 1, so the preview starts on white before any
        // swatch is loaded.
        this.hsv[2] = 1.0f;
        this.color = Color.HSVToColor(this.hsv);
        updatePreview();
        binding.style1Bottom.setVisibility(View.VISIBLE);
        binding.style2Bottom.setVisibility(View.GONE);
        binding.containerView.getLayoutParams().height = this.panelHeight;
        binding.containerView.requestLayout();
        // The slider panel starts from colour 0; applyColor overwrites it when a first swatch
        // exists.
        this.sliderPanel = new ColorSliderPanel(binding.tabColorPanel, 0, new ColorChangeRelay(this));
        binding.sbV.setOverlayEnabled(true);
        // Progress is 1 minus hsv[2], so 0 means full value. The post is skipped if the activity
        // has gone.
        binding.sbV.post(() -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                binding.sbV.setProgress(1.0f - this.hsv[2]);
            }
        });
        binding.tvColorStr.setOutlineProvider(new RoundOutlineProvider(DisplayUtils.dp2px(7)));
        binding.tvColorStr.setClipToOutline(true);
        // A tap on the root, outside the panel, confirms and closes, the same as the done button.
        binding.getRoot().setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onConfirmed(true, this.colors, getSwatchColors());
            }
            this.dismiss();
        });
        // Setting a listener on the container consumes taps on the panel itself, so they never
        // reach the root's confirm handler.
        binding.containerView.setOnClickListener(NoOpClickListener.INSTANCE);
        binding.ivDone.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onConfirmed(true, this.colors, getSwatchColors());
            }
            this.dismiss();
        });
        // Close still passes the colours, but with confirmed set to false.
        binding.ivClose.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onConfirmed(false, this.colors, getSwatchColors());
            }
            this.dismiss();
        });
        // The add button only dismisses and does not notify the listener.
        binding.tvAdd.setOnClickListener(view -> {
            dismiss();
        });
        binding.tvColorStr.setOnClickListener(view -> {
            openColorDialog();
        });
        binding.hueView.setListener(new HueChangeListener(this));
        binding.sbV.setListener(new ValueBarListener(this));
        binding.llContain.removeAllViews();
        int index = 0;
        for (Integer num : this.initialColors) {
            SwatchView swatch = new SwatchView(this.activityRef.get());
            // Each swatch is 28×23 dp with a 12 dp end gap; only the first also gets an 18 dp
            // start margin.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DisplayUtils.dp2px(28), DisplayUtils.dp2px(23));
            params.setMarginEnd(DisplayUtils.dp2px(12));
            if (index == 0) {
                params.setMarginStart(DisplayUtils.dp2px(18));
            }
            swatch.setColor(num);
            binding.llContain.addView(swatch, params);
            swatch.setOnClickListener(view -> {
                selectSwatch(swatch, view);
            });
            this.swatches.add(swatch);
            index++;
        }
        // With swatches, the first is chosen and its colour is loaded into every widget; with an
        // empty list the panel stays on white.
        if (this.swatches.size() > 0) {
            SwatchView swatch = this.swatches.get(0);
            swatch.setChosen(true);
            this.color = swatch.getColor();
            Color.colorToHSV(this.color, this.hsv);
            syncFromHsv();
            refreshHueTint();
            applyColor(true);
        }
    }

    /**
     * Pushes hsv to the hue view and to the value bar (progress is 1 minus value), refreshes the
     * preview from color, and reports the colour rebuilt from hsv; the slider panel is not
     * touched.
     */
    final void syncFromHsv() {
        this.binding.hueView.setHueSaturation(this.hsv);
        this.binding.sbV.setProgress(1.0f - this.hsv[2]);
        updatePreview();
        if (this.listener != null) {
            this.listener.onColorChanged(Color.HSVToColor(this.hsv));
        }
    }

    /**
     * Copies hsv into the slider panel, rebuilds color from hsv and writes it into the chosen
     * swatch; with notify false the listener is skipped.
     */
    private void applyColor(boolean notify) {
        this.sliderPanel.setHsv(this.hsv);
        this.color = Color.HSVToColor(this.hsv);
        updatePreview();
        updateSwatchSelection();
        if (notify && this.listener != null) {
            this.listener.onColorChanged(Color.HSVToColor(this.hsv));
        }
    }

    /**
     * Tints the value bar with the current hue and saturation at full value, e.g. hsv {120, 0.5,
     * 0.2} gives the colour of {120, 0.5, 1}; value is restored so the shared array ends
     * unchanged.
     */
    final void refreshHueTint() {
        float valueCache = this.hsv[2];
        this.hsv[2] = 1.0f;
        int hueColor = Color.HSVToColor(this.hsv);
        this.hsv[2] = valueCache;
        this.binding.sbV.setSelectedColor(hueColor);
    }

    static void applyColorAndNotify(ColorPickerController controller) {
        controller.applyColor(true);
    }

    /**
     * Returns a fresh list of the swatches' current colours in row order.
     */
    final List<Integer> getSwatchColors() {
        List<Integer> colorList = new ArrayList<>();
        for (SwatchView swatchView : this.swatches) {
            colorList.add(swatchView.getColor());
        }
        return colorList;
    }

    /**
     * Inflates the panel into the first child of the content view, keeping the content view itself
     * if that lookup throws, then slides it up from panelHeight to 0.
     */
    public static ColorPickerController show(Activity activity, int panelHeight, List<Integer> list) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup viewGroup = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        try {
            viewGroup = (ViewGroup) viewGroup.getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ColorPickerController controller = new ColorPickerController(activity, ColorPickerDialogBinding.inflate(inflater, viewGroup, true), panelHeight, list);
        ActivityBitmapUtils.animateTranslationY(controller.binding.getRoot(), controller.panelHeight, 0.0f, new NoOpAnimatorListener(controller));
        return controller;
    }

    /**
     * The hex input dialog is created once and reused, seeded with the current colour each time;
     * nothing happens once dismiss has cleared the activity reference.
     */
    private void openColorDialog() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            if (this.pickerDialog == null) {
                this.pickerDialog = new ColorInputDialog(this.activityRef.get());
                this.pickerDialog.setListener(this::onDialogColorPicked);
            }
            this.pickerDialog.setColor(this.color);
            this.pickerDialog.show();
        }
    }

    /**
     * Recolours only the first chosen swatch; when none is chosen, nothing changes.
     */
    final void updateSwatchSelection() {
        for (SwatchView swatchView : this.swatches) {
            if (swatchView.isChosen()) {
                swatchView.setColor(this.color);
                return;
            }
        }
    }

    private void updatePreview() {
        this.binding.tvColorStr.setText("#" + ImageUtils.colorToHex(this.color));
        this.binding.tvColorStr.setBackgroundColor(this.color);
    }

    /**
     * Slides the panel down by panelHeight. When the animation ends it detaches the root, makes
     * the status bar transparent and drops the activity reference, so later dialog requests do
     * nothing.
     */
    public void dismiss() {
        ActivityBitmapUtils.animateTranslationY(this.binding.getRoot(), 0.0f, this.panelHeight, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                ViewParent parent = ColorPickerController.this.binding.getRoot().getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(ColorPickerController.this.binding.getRoot());
                }
                if (ColorPickerController.this.activityRef != null && ColorPickerController.this.activityRef.get() != null) {
                    Activity activity = ColorPickerController.this.activityRef.get();
                    try {
                        Window w = activity.getWindow();
                        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        w.setStatusBarColor(Color.TRANSPARENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ColorPickerController.this.activityRef.clear();
                }
                ColorPickerController.this.activityRef = null;
            }
        });
    }

    /**
     * Makes the tapped swatch the only chosen one and sets color before syncing, so the preview
     * shows its colour.
     */
    public void selectSwatch(SwatchView swatchView, View view) {
        for (SwatchView other : this.swatches) {
            other.setChosen(false);
        }
        swatchView.setChosen(true);
        this.color = swatchView.getColor();
        Color.colorToHSV(this.color, this.hsv);
        syncFromHsv();
        refreshHueTint();
        applyColor(true);
    }

    /**
     * applyColor(false) runs first so that color is rebuilt from the picked hsv before syncFromHsv
     * refreshes the preview; the chosen swatch now holds the new colour, so the swatch list is
     * published.
     */
    public void onDialogColorPicked(int picked) {
        Color.colorToHSV(picked, this.hsv);
        applyColor(false);
        syncFromHsv();
        refreshHueTint();
        updateSwatchSelection();
        if (this.listener != null) {
            this.listener.onSwatchesChanged(getSwatchColors());
        }
    }

    public void setListener(ColorSelectionListener colorSelectionListener) {
        this.listener = colorSelectionListener;
    }
}
