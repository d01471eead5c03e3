/*
 * Builds a row of parameter widgets from a P5JSTemplate and forwards each user edit to
 * ParamEditListener together with the element's edit type. Edit types 1, 3, 10 and 11 get a
 * P5jsRangeParamView, and types 2 and 4 get a P5jsOptionSelectorView. All color elements share one
 * P5jsPalettePanel. Widgets are stored by parameter name, so refreshParamViews can later pull the
 * values back from the bound elements and getColorLists can read the palettes.
 */
package com.dranonix.art.generator.view.p5js;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate.P5JSTemplateElement;
import com.dranonix.art.generator.binding.P5jsEditPanelBinding;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P5jsEditPanelLayout extends RelativeLayout {
    private P5jsEditPanelBinding binding;
    ParamEditListener listener;
    private P5JSTemplate template;
    /**
     * Set when a type-1 element is found. It makes the palette panel go at container index 1,
     * right after that element's slider. It is never reset, so a later bindTemplate call keeps it
     * from an earlier template.
     */
    private boolean hasFirstParam = false;
    /**
     * Keyed by paramName, with the palette stored under the key "colors". An element with a
     * repeated name replaces the map entry, but both views stay in the container.
     */
    private Map<String,ViewGroup> paramViews = new HashMap<>();

    public P5jsEditPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs,0);

        binding = P5jsEditPanelBinding.inflate(LayoutInflater.from(getContext()),this,true);
    }

    /**
     * Returns an empty list when no palette panel was created.
     */
    public List<List<String>> getColorLists() {
        ViewGroup paletteView = paramViews.get("colors");
        if(paletteView instanceof P5jsPalettePanel){
            return ((P5jsPalettePanel) paletteView).getPalettes();
        }
        return new ArrayList<>();
    }

    /**
     * Adds views without clearing the container or the map, so a second call appends a second set.
     * A null template or a null params list returns early, after the template field has already
     * been set.
     */
    public void bindTemplate(P5JSTemplate template) {
        this.template = template;
        if(this.template==null || template.params==null) return;
        ArrayList<P5JSTemplateElement> params = new ArrayList<>(this.template.params);
        // 常用参数按固定顺序排到最前面
        if(params.size()!=0){
            ArrayList<P5JSTemplateElement> leadingParams = new ArrayList<>();
            P5JSTemplateElement countParam = null;
            P5JSTemplateElement shapeParam = null;
            P5JSTemplateElement speedParam = null;
            P5JSTemplateElement repeatParam = null;
            P5JSTemplateElement sizeParam = null;
            for (P5JSTemplateElement element : params) {
                if(element.editType == 1){ // 粒子数
                    hasFirstParam = true;
                    leadingParams.add(element);
                    countParam = element;
                    continue;
                }
                if(element.editType == 2){ // 形状
                    leadingParams.add(element);
                    shapeParam = element;
                    continue;
                }
                if(element.editType == 3){ // 速度
                    leadingParams.add(element);
                    speedParam = element;
                    continue;
                }
                if(element.editType == 4){ // 重复模式
                    leadingParams.add(element);
                    repeatParam = element;
                    continue;
                }
                if(element.editType == 10){ // 粒子大小
                    leadingParams.add(element);
                    sizeParam = element;
                }
            }
            // Worked example: edit types [10, 5, 1, 2] leave [5] after removal, then become [1,
            // 5], then [1, 2, 5], and finally [1, 2, 10, 5]. Only the last element of each leading
            // type is put back. Earlier elements of the same type were removed with it and stay
            // removed.
            params.removeAll(leadingParams);
            int index = 0;
            if(countParam!=null) params.add(index++,countParam);
            if(shapeParam!=null) params.add(index++,shapeParam);
            if(speedParam!=null) params.add(index++,speedParam);
            if(repeatParam!=null) params.add(index++,repeatParam);
            if(sizeParam!=null) params.add(index,sizeParam);
        }
        // The index still advances for elements of unrecognised types and for extra color
        // elements. If the first element is one of those, no view gets the start margin.
        int itemIndex = 0; //第一项加起始边距
        for (P5JSTemplateElement element : params) {
            if(element==null){
                continue;
            }
            if(element.editType == 1 || element.editType == 3
                    || element.editType == 10 || element.editType == 11){
                // Range widgets are 60dp wide, while option and palette widgets are 126dp wide.
                P5jsRangeParamView rangeView = new P5jsRangeParamView(getContext());
                ViewGroup.MarginLayoutParams rlParams = new ViewGroup.MarginLayoutParams(
                        DisplayUtils.dp2px(60),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                if(itemIndex==0){
                    rlParams.setMarginStart(DisplayUtils.dp2px(10));
                }

                rangeView.bindElement(element);
                // The edit type is captured at bind time so that the callback reports the type
                // that chose this widget.
                int finalEditType = element.editType;
                rangeView.setListener((paramName,value)->{
                    if(listener!=null){
                        listener.onParamValueChanged(paramName,finalEditType,value);
                    }
                });
                paramViews.put(element.paramName,rangeView);
                binding.container.addView(rangeView, rlParams);
            }else if(element.editType == 2 || element.editType == 4){//形状//重复模式
                P5jsOptionSelectorView selectorView = new P5jsOptionSelectorView(getContext());
                ViewGroup.MarginLayoutParams rlParams = new ViewGroup.MarginLayoutParams(
                        DisplayUtils.dp2px(126),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                if(itemIndex==0){
                    rlParams.setMarginStart(DisplayUtils.dp2px(10));

                }

                selectorView.bindElement(element);
                int finalEditType = element.editType;
                // The selector reports an int, which is widened to float for onParamValueChanged.
                selectorView.setListener((paramName,value)->{
                    if(listener!=null){
                        listener.onParamValueChanged(paramName,finalEditType,value);
                    }
                });
                paramViews.put(element.paramName,selectorView);
                binding.container.addView(selectorView, rlParams);
            }else if(element.isColorType()){//调色板

                // Only the first color element creates the panel, and the panel is bound to the
                // whole template rather than to that one element.
                if(!paramViews.containsKey("colors")){
                    P5jsPalettePanel palettePanel = new P5jsPalettePanel(getContext());
                    ViewGroup.MarginLayoutParams rlParams = new ViewGroup.MarginLayoutParams(
                            DisplayUtils.dp2px(126),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    if(itemIndex==0){
                        rlParams.setMarginStart(DisplayUtils.dp2px(10));
                    }

                    palettePanel.bindTemplate(template);
                    palettePanel.setListener(new EditPanelPaletteListener(this));
                    paramViews.put("colors",palettePanel);
                    // Because the count element is sorted first, index 1 puts the palette right
                    // after the count slider. Without a count element the palette goes to the
                    // front.
                    if(hasFirstParam){
                        binding.container.addView(palettePanel,1, rlParams);
                    }else{
                        binding.container.addView(palettePanel,0, rlParams);
                    }
                }
            }
            itemIndex++;
        }
    }

    public void setListener(ParamEditListener listener) {
        this.listener = listener;
    }

    /**
     * type is the editType of the element that produced the change.
     */
    public interface ParamEditListener {
        void onParamValueChanged(String paramName,int type,float value);
        void onColorsCommitted(boolean success,List<Integer> lastColor,List<Integer> currentColor);

        void onColorPreview(List<Integer> colors, boolean showingPicker);
        void onColorPickerVisibilityChanged(boolean visible);
    }

    /**
     * Re-reads each widget from its bound element, and the palette re-selects the palette that
     * matches. The visiting order follows HashMap iteration and is not defined.
     */
    public void refreshParamViews() {
        for (String paramName : paramViews.keySet()) {
            ViewGroup paramView = paramViews.get(paramName);
            if(paramView instanceof P5jsRangeParamView){
                Log.e("P5jsEditPanelLayout", "refreshParamViews: P5jsRangeParamView");
                ((P5jsRangeParamView) paramView).refreshValue();
            }else if(paramView instanceof P5jsOptionSelectorView){
                Log.e("P5jsEditPanelLayout", "refreshParamViews: P5jsOptionSelectorView");
                ((P5jsOptionSelectorView) paramView).refreshValue();
            }else if(paramView instanceof P5jsPalettePanel){
                Log.e("P5jsEditPanelLayout", "refreshParamViews: P5jsPalettePanel");
                ((P5jsPalettePanel) paramView).selectMatchingPalette();
            }

        }
    }
}
