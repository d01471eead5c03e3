/*
 * Lets the user step through color palettes for a p5.js template and previews three colors.
 * bindTemplate must run first, because it builds the palette list, wires the edit, next and back
 * buttons and draws the preview. Next and back move a shared index with wrap-around, parse the
 * chosen palette's hex strings and report them through the listener. addPalette and
 * selectMatchingPalette change the list or the index from outside. The listener is cast to
 * EditPanelPaletteListener to reach its methods, because PaletteListener declares none.
 */
package com.dranonix.art.generator.view.p5js;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.binding.P5jsEditPanel4Binding;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.view.colorPicker.ColorPickerController;

import app.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class P5jsPalettePanel extends RelativeLayout {
    private List<List<String>> palettes;
    private List<String> colorNames;
    private P5JSTemplate template;
    /**
     * Position in palettes of the palette now chosen, set only by bindTemplate, the buttons,
     * addPalette and selectMatchingPalette.
     */
    private int paletteIndex = 0;
    private ColorPickerController colorPicker;
    PaletteListener listener;
    private P5jsEditPanel4Binding binding;

    public P5jsPalettePanel(Context context) {
        super(context, null, 0);
        binding = P5jsEditPanel4Binding.inflate(LayoutInflater.from(getContext()), this, true);

    }

    /**
     * Takes the first three of the template's collected colors, so that list must hold at least
     * three entries.
     */
    final void refreshPreview() {
        // 设置预览颜色
        List<Integer> selectedColors = P5JSTemplateManager.collectColors(template, true);
        binding.color1.setBackgroundColor(selectedColors.get(0));
        binding.color2.setBackgroundColor(selectedColors.get(1));
        binding.color3.setBackgroundColor(selectedColors.get(2));

    }

    public List<List<String>> getPalettes() {
        return palettes;
    }

    public void bindTemplate(P5JSTemplate p5JSTemplate) {
        // 记录
        template = p5JSTemplate;
        // 生成颜色组
        palettes = P5JSTemplateManager.getInstance().buildColorPalettes(p5JSTemplate);
        colorNames = P5JSTemplateManager.getInstance().getTemplateList();
        // 设置初始颜色组
        palettes.add(colorNames);
        // Starts on the appended list, which is the last entry.
        paletteIndex = palettes.size() - 1;

        binding.editButton.setOnClickListener(v -> {
            // 显示颜色选择
            colorPicker = ColorPickerController.show((Activity) getContext(), DisplayUtils.dp2px(270.0F), P5JSTemplateManager.collectColors(template, false));
            colorPicker.setListener(new P5jsColorPickerListener(this));
            if (listener != null) {
                ((EditPanelPaletteListener) listener).onEditRequested(false);
            }
        });

        binding.nextButton.setOnClickListener(v -> {
            // Wraps from the last palette to the first, so with four palettes index 3 goes to 0.
            if (paletteIndex >= palettes.size() - 1) {
                // 回到最初预设配色
                paletteIndex = 0;
            } else {
                paletteIndex++;
            }
            // 获取色值
            List<String> palette = palettes.get(paletteIndex);
            List<Integer> colors = new ArrayList<>();
            // Parses as many entries as colorNames holds, so every palette needs at least that
            // many valid hex strings or Color.parseColor throws.
            for (int i = 0; i < colorNames.size(); i++) {
                colors.add(Color.parseColor(palette.get(i)));
            }
            if (listener != null) {
                ((EditPanelPaletteListener) listener).onPaletteChanged(colors, true);
            }
            refreshPreview();
        });

        binding.backButton.setOnClickListener(v -> {
            // Wraps from the first palette to the last, so with four palettes index 0 goes to 3.
            if (paletteIndex == 0) {
                paletteIndex = palettes.size() - 1;
            } else {
                paletteIndex--;
            }
            // 获取色值
            List<String> palette = palettes.get(paletteIndex);
            List<Integer> colors = new ArrayList<>();
            for (int i = 0; i < colorNames.size(); i++) {
                colors.add(Color.parseColor(palette.get(i)));
            }
            if (listener != null) {
                ((EditPanelPaletteListener) listener).onPaletteChanged(colors, true);
            }
            refreshPreview();
        });
        // 设置预览颜色
        refreshPreview();
    }

    /**
     * Turns picker colors into '#'-prefixed hex strings and appends them unless isSamePalette
     * finds an equal palette. Only a newly added palette moves the index, which then points at it.
     */
    void addPalette(List<Integer> selectedColors) {
        List<String> list = new ArrayList<>();
        // 颜色组添加到palette
        for (Integer color : selectedColors) {
            list.add("#" + ImageUtils.colorToHex(color));
        }
        // 寻找是否增加过，否则添加
        boolean found = false;
        for (List<String> palette : palettes) {
            found = isSamePalette(palette, list);
            if (found) {
                break;
            }
        }
        if (!found) {
            palettes.add(list);
            paletteIndex = palettes.size() - 1;
        }
    }

    /**
     * Compares entries pairwise by their last six characters, so '#80AABBCC' and '#AABBCC' both
     * reduce to 'AABBCC' and match. Only the shorter list's length is walked, so an empty list, or
     * one that is a prefix of the other, counts as the same.
     */
    public boolean isSamePalette(List<String> first, List<String> second) {
        for (int i = 0; i < first.size() && i < second.size(); i++) {
            String color1 = first.get(i);
            String color2 = second.get(i);
            color1 = color1.length() > 6 ? color1.substring(color1.length() - 6) : color1;
            color2 = color2.length() > 6 ? color2.substring(color2.length() - 6) : color2;
            if (!color1.equals(color2)) {
                return false;
            }
        }
        return true;
    }

    public void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    /**
     * Points the index at the first palette equal to the template's color values. With no match
     * the index stays where it was, and the preview is redrawn either way.
     */
    public void selectMatchingPalette() {
        // 模板颜色组
        List<String> selectList = P5JSTemplateManager.collectColorValues(template);
        // 寻找匹配项目
        int matched = -1;
        for (int index = 0; index < palettes.size(); index++) {
            List<String> palette = palettes.get(index);
            // 判断是否一样
            boolean same = isSamePalette(palette, selectList);
            if (same) {
                matched = index;
                break;
            }
        }
        if (matched != -1) {
            paletteIndex = matched;
        }
        // 设置预览颜色
        refreshPreview();
    }

    public interface PaletteListener {
    }
}
