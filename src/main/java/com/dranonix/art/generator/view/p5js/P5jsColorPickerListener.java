/*
 * Relays color picker events from ColorPickerController to the owning P5jsPalettePanel and onward
 * to the edit panel's ParamEditListener. The owner's listener must be an EditPanelPaletteListener,
 * because every call path here casts it to that type.
 */
package com.dranonix.art.generator.view.p5js;

import android.util.Log;

import com.dranonix.art.generator.view.colorPicker.ColorPickerController;

import java.util.List;

class P5jsColorPickerListener implements ColorPickerController.ColorSelectionListener {
    final P5jsPalettePanel owner;

    P5jsColorPickerListener(P5jsPalettePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onColorChanged(int newColor) {

    }

    @Override
    public void onSwatchesChanged(List<Integer> newColors) {
        // owner.listener is cast and used without a null check, so it must be set before any
        // swatch change arrives.
        Log.e("P5jsPalettePanel", "onSwatchesChanged: " + newColors);
        ((EditPanelPaletteListener)owner.listener).onColorPreview(newColors,false);
    }

    @Override
    public void onConfirmed(boolean confirmed,List<Integer> lastColor,List<Integer> currentColor) {
        // On confirmation the chosen colors are first stored as a new palette and the preview is
        // redrawn. Only after that is the commit reported to the panel listener, which receives
        // both the previous and the current colors.
        if(confirmed && owner.listener!=null){
            owner.addPalette(currentColor);
            owner.refreshPreview();
        }
        if(owner.listener!=null){
            EditPanelPaletteListener listener = ((EditPanelPaletteListener) owner.listener);
            if(listener.panel.listener!=null)listener.panel.listener.onColorsCommitted(confirmed,lastColor,currentColor);
        }
        if(owner.listener!=null){
            EditPanelPaletteListener listener = ((EditPanelPaletteListener) owner.listener);
            if(listener.panel.listener!=null)listener.panel.listener.onColorPickerVisibilityChanged(true);
        }
    }
}
