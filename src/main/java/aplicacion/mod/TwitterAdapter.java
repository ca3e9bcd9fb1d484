package aplicacion.mod;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import radioinfolib.items.ItemEntry;

/**
 * Horizontal strip of tweets (text, date, image); a tap opens the tweet with its id.
 */
public class TwitterAdapter extends NewsAdapter {

    public TwitterAdapter(List<ItemEntry> items) {
        super(items);
    }

    @Override
    void open(View v, ItemEntry entry) {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/i/web/status/" + entry.getId())));
    }
}
