/*
 * Holds the saved lexicon collections as a singleton and loads them lazily from one JSON string in
 * the default preferences on first access. Every change goes through the cached list, is written
 * back in full as JSON and is followed by a CollectionRefreshEvent. All public instance methods
 * synchronize on the instance.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;

import com.dranonix.art.generator.bean.lexicon.LexiconCollection;
import com.dranonix.art.generator.event.CollectionRefreshEvent;
import com.dranonix.art.generator.utils.prefs.SpManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved lexicon collections, kept as one JSON list in the default preferences. Each change
 * is written at once and announced with a CollectionRefreshEvent.
 */
public class CollectionManager {
    private static final String SP_KEY = "SP_LEXICON_COLLECTIONS";
    private static final CollectionManager instance = new CollectionManager();

    private List<LexiconCollection> collections;

    public static CollectionManager getInstance() {
        return instance;
    }

    public synchronized List<LexiconCollection> getCollections() {
        // Loaded once. A missing value or a parse failure leaves the list empty, and the next save
        // then writes that empty or changed list back.
        if (collections == null) {
            collections = new ArrayList<>();
            String text = SpManager.getInstance().getDefaultSp().getString(SP_KEY, "");
            if (!TextUtils.isEmpty(text)) {
                try {
                    collections.addAll(JsonUtil.fromJsonWithTypeRef(text, new TypeReference<List<LexiconCollection>>() {
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns a copy, so callers cannot change the cache without going through a save.
        return new ArrayList<>(collections);
    }

    public synchronized void addCollection(LexiconCollection collection) {
        // Called for its side effect of loading the cache.
        getCollections();
        // Inserts at the front so the newest comes first. There is no duplicate check.
        collections.add(0, collection);
        saveAll();
    }

    public synchronized void delete(LexiconCollection collection) {
        getCollections();
        // Walks backwards so removals do not shift entries not yet visited. Every entry with the
        // same id is removed, and two null ids count as equal. A save and an event happen even if
        // nothing matched.
        for (int i = collections.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(collections.get(i).getId(), collection.getId())) {
                collections.remove(i);
            }
        }
        saveAll();
    }

    private void saveAll() {
        SpManager.getInstance().getDefaultSp().putString2(SP_KEY, JsonUtil.toJsonSafe(collections));
        EventBus.getDefault().post(new CollectionRefreshEvent());
    }
}
