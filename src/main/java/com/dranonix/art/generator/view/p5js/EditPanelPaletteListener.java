/*
 * Forwards palette-panel events to the listener held by a P5jsEditPanelLayout and does nothing
 * while that listener is null. A palette change is passed on as a color preview.
 */
package com.dranonix.art.generator.view.p5js;

import java.util.List;

class EditPanelPaletteListener implements P5jsPalettePanel.PaletteListener {
    final P5jsEditPanelLayout panel;

    EditPanelPaletteListener(P5jsEditPanelLayout panel) {
        this.panel = panel;
    }

    public void onPaletteChanged(List<Integer> colors, boolean forTemplate) {
        onColorPreview(colors, forTemplate);
    }

    /**
     * An edit request becomes a color-picker visibility change for the same template flag.
     */
    public void onEditRequested(boolean forTemplate) {
        if (panel.listener != null) {
            panel.listener.onColorPickerVisibilityChanged(forTemplate);
        }
    }

    public void onColorPreview(List<Integer> colors, boolean forTemplate) {
        if (panel.listener != null) {
            panel.listener.onColorPreview(colors, forTemplate);
        }
    }
}
