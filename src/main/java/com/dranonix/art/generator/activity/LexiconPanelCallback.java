package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.view.lexicon.LexiconPanelView;

import java.util.List;

/**
 * Passes the option panel's changes on to the lexicon screen.
 */
final class LexiconPanelCallback implements LexiconPanelView.Callback {
    final AiDreamLexiconActivity activity;

    LexiconPanelCallback(AiDreamLexiconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(int mode) {
        activity.mode = mode;
        activity.initData(false);
        activity.refreshOrganizations(true);
    }

    @Override
    public void onTypeSelected(LexiconType type) {
        activity.currentType = type;
        activity.refreshOrganizations(false);
    }

    @Override
    public void onOptionsChanged(List<LexiconOption> options) {
        AiDreamLexiconActivity.setOptions(activity, options);
    }

    @Override
    public void onShowPrompt() {
        AiDreamLexiconActivity.showPanel(activity);
    }
}
