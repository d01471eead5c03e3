/*
 * Describes one AI effect read from the JSON config: its names, version gates, layer resources,
 * effect id and parameters, thumbnail and pro flag. Layer lookups scan the layers list by layer
 * name. Each of the four typed layer getters checks isGeneralFrontBackEffect first and returns
 * null whenever the effect id is 19. Display text comes from LocalizedName, using the language
 * code stored in the multi_language_key string resource.
 */
package com.dranonix.art.generator.effectmovepic.model.aieffect;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltetec.ce.config.LayerRes;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.billing.BillingManager2;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class AIEffectBean {

    private String name;
    /**
     * Not read from JSON; AIEffectConfig.loadConfig fills it with the category's localized name as
     * it stood at load time.
     */
    @JsonIgnore
    private String category;
    private String name_gp;
    private String name_cn;
    private LocalizedName localizedName;
    private List<LayerRes> layers;
    private int supportVerCN;
    private int supportVerGP;
    private int effectId;
    private float[] effectParams;
    private String attTextureRes;
    private String thumbnail;
    private boolean needDownload;
    private boolean pro;

    /**
     * Returns the first layer whose name equals layerName exactly, or null when there are no
     * layers or no match. layerName must be non-null because equals is called on it.
     */
    @JsonIgnore
    private LayerRes getLayerResByName(String layerName){
        if (layers == null || layers.isEmpty()) {
            return null;
        }
        for (LayerRes layer : layers){
            if (layerName.equals(layer.getLayerName())){
                return layer;
            }
        }
        return null;
    }

    public String getAttTextureRes() {
        return attTextureRes;
    }

    @JsonIgnore
    public LayerRes getBackgroundLayerRes(){
        // The typed layer getters differ only in the name they pass: BACKGROUND here, then MASK,
        // PROSPECTS and SCEEN below.
        return isGeneralFrontBackEffect() ? null : getLayerResByName("BACKGROUND");
    }

    public String getCategory() {
        return category;
    }

    @JsonIgnore
    public String getDisplayName(){
        // Because the language code comes from a string resource, the name follows the app's
        // resource locale. A missing localizedName gives "" rather than null.
        return localizedName == null ? "" : localizedName.getName(App.appContext.getString(R.string.multi_language_key));
    }

    public int getEffectId() {
        return effectId;
    }

    public float[] getEffectParams() {
        return effectParams;
    }

    @JsonIgnore
    public List<String> getLayerResNameList() {
        List<String> resList = new ArrayList<>();
        if (layers == null) {
            return resList;
        }
        for(LayerRes layer : layers){
            if (!TextUtils.isEmpty(layer.getRes())){
                resList.add(layer.getRes());
            }
        }
        return resList;
    }

    public List<LayerRes> getLayers() {
        return layers;
    }

    public LocalizedName getLocalizedName() {
        return localizedName;
    }

    @JsonIgnore
    public LayerRes getMaskLayerRes(){
        return isGeneralFrontBackEffect() ? null :   getLayerResByName("MASK");
    }

    public String getName() {
        return name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getName_gp() {
        return name_gp;
    }

    @JsonIgnore
    public LayerRes getProspectsLayerRes(){
        return isGeneralFrontBackEffect() ? null :   getLayerResByName("PROSPECTS");
    }

    @JsonIgnore
    public LayerRes getScreenLayerRes(){
        return isGeneralFrontBackEffect() ? null : getLayerResByName("SCEEN");
    }

    public int getSupportVerCN() {
        return supportVerCN;
    }

    public int getSupportVerGP() {
        return supportVerGP;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @JsonIgnore
    public String getZipName(){
        // For example, name "glow" gives "glow.zip", and a null name gives "null.zip".
        return name+".zip";
    }

    @JsonIgnore
    public boolean isGeneralFrontBackEffect() {
        // Only effect id 19 counts here, and a true result makes all four typed layer getters
        // return null.
        return effectId == 19;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    @JsonIgnore
    public boolean isNoneEffect(){
        // TextUtils.equals accepts a null name and returns false for it.
        return TextUtils.equals(name,"none_000");
    }

    public boolean isPro() {
        return pro;
    }

    @JsonIgnore
    public boolean isProAvailable(){
        // Depends only on billing state, not on this bean's pro flag.
        return BillingManager2.canUseFeatures();
    }

    public void setAttTextureRes(String attTextureRes) {
        this.attTextureRes = attTextureRes;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setEffectParams(float[] effectParams) {
        this.effectParams = effectParams;
    }

    @JsonIgnore
    public void setIconPro(ImageView iconPro) {
        Glide.with(iconPro)
                .load(R.drawable.icon_vip)
                .into(iconPro);
    }

    public void setLayers(List<LayerRes> layers) {
        this.layers = layers;
    }

    public void setLocalizedName(LocalizedName localizedName) {
        this.localizedName = localizedName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public void setName_gp(String name_gp) {
        this.name_gp = name_gp;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setSupportVerCN(int supportVerCN) {
        this.supportVerCN = supportVerCN;
    }

    public void setSupportVerGP(int supportVerGP) {
        this.supportVerGP = supportVerGP;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
