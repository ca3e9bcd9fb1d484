package aplicacion.mod;

import android.view.View;

import api.ImageViewer;

import aplicacion.TuRadioInfo;

import java.util.List;

import radioinfolib.items.ItemEntry;

/**
 * Horizontal strip of newspaper front pages; a tap shows the page full size.
 */
public class TapasAdapter extends NewsAdapter {

    public TapasAdapter(List<ItemEntry> items) {
        super(items);
    }

    @Override
    void open(View v, ItemEntry entry) {
        new ImageViewer((TuRadioInfo) v.getContext()).show(entry.getImageUrl(), "null");
    }
}
