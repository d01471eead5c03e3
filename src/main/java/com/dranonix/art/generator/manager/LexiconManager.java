package com.dranonix.art.generator.manager;

import android.text.TextUtils;

import com.dranonix.art.generator.bean.lexicon.LexiconName;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconOrganization;
import com.dranonix.art.generator.bean.lexicon.LexiconSort;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.bean.lexicon.LexiconUseState;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The prompt lexicon, read once from the asset config/lexicon_config.json: for each mode (1 = NAI,
 * any other = SD) its types, organizations (sorts of option ids), options and display names.
 * Options are shared instances, so the same id always gives the same object. Also keeps the state
 * of the last prompt built with the lexicon screen.
 */
public class LexiconManager {
    public static final String CONFIG_PATH = "config/lexicon_config.json";
    private static final LexiconManager instance = new LexiconManager();

    /** One mode's part of the config file. */
    public static class LexiconGroup {
        public List<LexiconType> types = new ArrayList<>();
        public List<LexiconOrganization> organizations = new ArrayList<>();
        public List<LexiconOption> options = new ArrayList<>();
        public List<LexiconName> names = new ArrayList<>();
    }

    /** The config file: {"nai": group, "sd": group}. */
    public static class LexiconConfig {
        public LexiconGroup nai = new LexiconGroup();
        public LexiconGroup sd = new LexiconGroup();
    }

    private LexiconConfig config;
    private LexiconUseState lexiconUseState;
    private boolean initialized;

    public static LexiconManager getInstance() {
        return instance;
    }

    private synchronized LexiconGroup group(int mode) {
        if (config == null) {
            try (InputStream in = AppContext.context.getAssets().open(CONFIG_PATH)) {
                config = JsonUtil.fromJson(AppContext.readStream(in), LexiconConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
                config = new LexiconConfig();
            }
        }
        return mode == 1 ? config.nai : config.sd;
    }

    public List<LexiconType> getNaiLexiconTypes() {
        return new ArrayList<>(group(1).types);
    }

    public List<LexiconType> getSdLexiconTypes() {
        return new ArrayList<>(group(2).types);
    }

    public LexiconType getLexiconType(String id, int mode) {
        for (LexiconType type : group(mode).types) {
            if (TextUtils.equals(type.getId(), id)) return type;
        }
        return null;
    }

    /** The organizations the type lists, in its order; unknown ids are skipped. */
    public List<LexiconOrganization> getOrganizations(LexiconType type, int mode) {
        List<LexiconOrganization> ret = new ArrayList<>();
        if (type == null || type.getOrganizationList() == null) return ret;
        for (String id : type.getOrganizationList()) {
            for (LexiconOrganization organization : group(mode).organizations) {
                if (TextUtils.equals(organization.getId(), id)) ret.add(organization);
            }
        }
        return ret;
    }

    public List<LexiconSort> getSorts(List<LexiconOrganization> organizations) {
        List<LexiconSort> ret = new ArrayList<>();
        for (LexiconOrganization organization : organizations) {
            if (organization != null && organization.getSortList() != null) ret.addAll(organization.getSortList());
        }
        return ret;
    }

    public List<LexiconOption> getOptions(LexiconSort sort, int mode) {
        List<LexiconOption> ret = new ArrayList<>();
        if (sort == null || sort.getOptionList() == null) return ret;
        Map<String, LexiconOption> byId = optionsById(mode);
        for (String id : sort.getOptionList()) {
            LexiconOption option = byId.get(id);
            if (option != null) ret.add(option);
        }
        return ret;
    }

    /**
     * The options with these ids. An id the lexicon no longer has gives a "miss" option showing
     * its saved name (names is parallel to ids and may be null).
     */
    public List<LexiconOption> getOptions(List<String> ids, List<String> names, int mode) {
        List<LexiconOption> ret = new ArrayList<>();
        if (ids == null) return ret;
        Map<String, LexiconOption> byId = optionsById(mode);
        for (int i = 0; i < ids.size(); i++) {
            LexiconOption option = byId.get(ids.get(i));
            if (option == null) {
                option = new LexiconOption();
                option.setOptionId(ids.get(i));
                HashMap<String, String> display = new HashMap<>();
                display.put("en", names != null && i < names.size() ? names.get(i) : ids.get(i));
                option.setDisplayPrompt(display);
                option.setPrompts(new ArrayList<>());
                option.setMissOption(true);
            }
            ret.add(option);
        }
        return ret;
    }

    /** The display name of a sort or organization id, or "" if it has none. */
    public String getName(String id, int mode) {
        for (LexiconName name : group(mode).names) {
            if (TextUtils.equals(name.getId(), id)) return name.getDisplayPrompt();
        }
        return "";
    }

    private Map<String, LexiconOption> optionsById(int mode) {
        Map<String, LexiconOption> byId = new HashMap<>();
        for (LexiconOption option : group(mode).options) {
            byId.put(option.getOptionId(), option);
        }
        return byId;
    }

    public LexiconUseState getLexiconUseState() {
        return lexiconUseState;
    }

    public void setLexiconUseState(LexiconUseState lexiconUseState) {
        this.lexiconUseState = lexiconUseState;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
