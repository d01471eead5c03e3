/*
 * Names a group of templates and hands out its item list.
 */
package com.dranonix.art.generator.bean.config.template;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.dranonix.art.generator.manager.ConfigRepository;

import java.util.List;

public class TemplateGroup {

    @JsonIgnore
    public static final String GROUP_ALL = "All";
    @JsonIgnore
    public static final String GROUP_ABSTRACT = "AI Abstract Art";
    private String groupName;
    private List<TemplateItem> templateItems;

    public String getGroupName() {
        return groupName;
    }

    public List<TemplateItem> getTemplateItems() {
        // The stored list itself, not a copy, is passed to ConfigRepository.filterTemplates on
        // every read and then returned. Whatever that call does to the list therefore lands in
        // this group's own state.
        ConfigRepository.getInstance().filterTemplates(templateItems);
        return templateItems;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTemplateItems(List<TemplateItem> templateItems) {
        this.templateItems = templateItems;
    }
}
