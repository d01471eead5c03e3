/*
 * A Serializable model of a displayed work. Beside its plain getters and setters, it has two
 * derived getters marked @JsonIgnore, which keeps them out of Jackson output. getImagePath turns
 * the image field and textId into an encoded path under community_works. getDisplayPrompt picks
 * one text from promptDisplay based on the device's default locale.
 */
package com.dranonix.art.generator.bean.aidream;

import android.text.TextUtils;

import com.dranonix.art.generator.http.ParamEncoder;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserWorkDisplay implements Serializable {
    private int textId;  //作品ID
    private String image; // 图片
    private List<String> imageNames;
    private String prompt; // 作品的原始prompt
    private Map<String, String> promptDisplay; //作品的多语言 prompt
    private int width; // 图片的宽
    private int height; // 图片的高
    private int mode;

    public int getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageNames() {
        return imageNames;
    }

    @JsonIgnore
    public String getImagePath(){
        // A path is built only when image splits on "_" into exactly two parts. For example,
        // "abc_def.png" with textId 7 gives community_works/7/abc/def.png (File.separator between
        // the parts), which then passes through ParamEncoder.encode. Values such as "abc" or
        // "a_b_c" give "".
        if (TextUtils.isEmpty(image)) return "";
        String[] names = image.split("_");
        if (names.length == 2){
            return ParamEncoder.encode(new StringBuilder("community_works")
                    .append(File.separator).append(textId).append(File.separator)
                    .append(names[0]).append(File.separator).append(names[1]).toString());
        }else {
            return "";
        }
    }

    public int getMode() {
        return mode;
    }

    public String getPrompt() {
        return prompt;
    }

    public Map<String, String> getPromptDisplay() {
        return promptDisplay;
    }

    @JsonIgnore
    public String getDisplayPrompt(){
        // Lookup order: a zh locale with country TW or HK first tries the "zhTW" key. Any zh
        // locale then tries "zh". Everything else ends at "en". promptDisplay must be non-null,
        // and the result is null when the chosen "en" key is absent.
        Locale locale = Locale.getDefault();
        if ((locale.getLanguage().equals("zh"))){
            // Taiwan and Hong Kong are regions of the "zh" language
            if ((locale.getCountry().equals("TW") || locale.getCountry().equals("HK"))
                    && promptDisplay.containsKey("zhTW")) {
                return promptDisplay.get("zhTW");
            }
            if (promptDisplay.containsKey("zh")) {
                return promptDisplay.get("zh");
            }
        }
        return promptDisplay.get("en");
    }

    public int getTextId() {
        return textId;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPromptDisplay(Map<String, String> promptDisplay) {
        this.promptDisplay = promptDisplay;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
