package ui.sheets;

import android.content.Context;

/**
 * IdsDialog with a cancel button below the hosted fragment, labelled by setCancelText.
 */
public class OptionsDialog extends IdsDialog {

    public static class OptionsDialogBuilder extends IdsDialogBuilder {

        public OptionsDialogBuilder(Context context) {
            super(context);
        }

        public OptionsDialogBuilder setCancelText(String cancelText) {
            args.putString("cancel", cancelText);
            return this;
        }

        @Override
        public OptionsDialog build() {
            return with(new OptionsDialog());
        }
    }
}
