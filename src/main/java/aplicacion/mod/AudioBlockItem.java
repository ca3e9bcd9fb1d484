package aplicacion.mod;

import radioinfolib.items.EmptyMessage;

/**
 * Audio embedded in an article's body: the same player card as AudioItem, for the block's audio
 * URL in data.content.
 */
public class AudioBlockItem extends AudioItem {

    public AudioBlockItem(EmptyMessage data) {
        super(data);
    }
}
