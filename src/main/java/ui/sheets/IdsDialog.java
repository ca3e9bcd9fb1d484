/*
 * The builder writes the title, the fragment class name and its arguments, the menu resource and,
 * through OptionsDialog, the cancel text into one Bundle that becomes the dialog's arguments.
 * onCreateView reads that Bundle to stack an optional toolbar, a content frame and an optional
 * cancel button. onViewCreated then puts the hosted fragment in the frame and reports the menu to
 * it. menuFrom, set while the toolbar is built, is shared by the click listener and the create and
 * destroy reports. For that reason onCreateView must run before them.
 */
package ui.sheets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ui.menu.ActionCallback;
import ui.menu.ListItem;

/**
 * Full-screen dialog hosting an instance of a fragment class with its arguments, under a toolbar
 * with the title and menu (menu events go to the fragment when it is an ActionCallback), and
 * above a cancel button when a cancel text is given (see OptionsDialog).
 */
public class IdsDialog extends AppCompatDialogFragment {

    /**
     * The same id is used on every view creation, so the child fragment manager can find a
     * restored fragment in the frame.
     */
    private static final int CONTENT = android.R.id.widget_frame;
    private ListItem menuFrom;

    public static class IdsDialogBuilder {
        final Bundle args = new Bundle();

        public IdsDialogBuilder(Context context) {
        }

        public IdsDialogBuilder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        /**
         * The class is stored by name so it fits in the arguments Bundle. Fragment.instantiate
         * later needs a public no-argument constructor.
         */
        public IdsDialogBuilder setContent(Class fragmentClass, Bundle arguments) {
            args.putString("content", fragmentClass.getName());
            args.putBundle("arguments", arguments);
            return this;
        }

        public IdsDialogBuilder setMenu(int menuRes) {
            args.putInt("menu", menuRes);
            return this;
        }

        public IdsDialog build() {
            // This is shared so that the subclass builder applies the same arguments to its own
            // dialog type.
            return with(new IdsDialog());
        }

        <T extends IdsDialog> T with(T dialog) {
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog's own title bar is removed, because the toolbar shows the title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is resized once the dialog has started, so that it fills the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A menu without a title still gets a toolbar, with a null title.
        if (args.containsKey("title") || args.containsKey("menu")) {
            Toolbar toolbar = new Toolbar(context);
            toolbar.setTitle(args.getString("title"));
            if (args.containsKey("menu")) {
                toolbar.inflateMenu(args.getInt("menu"));
                menuFrom = new ListItem(toolbar.getMenu());
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ActionCallback callback = callback();
                        // Without a hosted callback, the click is reported as unhandled.
                        return callback != null && callback.onMenuItemClick(item, menuFrom);
                    }
                });
            }
            root.addView(toolbar);
        }
        // On the activity's context: hosted fragments take their container's context as TuRadioInfo.
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(CONTENT);
        // A height of 0 with weight 1 gives the frame all the space the toolbar and button leave.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (args.containsKey("cancel")) {
            Button cancel = new Button(context);
            cancel.setText(args.getString("cancel"));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            root.addView(cancel);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation, the child manager has already restored the fragment here, so a new one
        // is made only when the frame is empty, which avoids two copies.
        Fragment fragment = getChildFragmentManager().findFragmentById(CONTENT);
        if (fragment == null) {
            fragment = Fragment.instantiate(getContext(), getArguments().getString("content"), getArguments().getBundle("arguments"));
            getChildFragmentManager().beginTransaction().add(CONTENT, fragment).commit();
        }
        // This runs on each view creation, including after a restore. The callbacks' return values
        // are ignored.
        if (menuFrom != null && fragment instanceof ActionCallback) {
            ((ActionCallback) fragment).onCreateMenu(menuFrom);
            ((ActionCallback) fragment).onPrepareMenu(menuFrom);
        }
    }

    @Override
    public void onDestroyView() {
        // The end of the menu is reported before super tears down the dialog's view.
        ActionCallback callback = callback();
        if (menuFrom != null && callback != null) {
            callback.onDestroyMenu(menuFrom);
        }
        super.onDestroyView();
    }

    /** The hosted fragment as a menu callback, or null. */
    private ActionCallback callback() {
        // The fragment is looked up each time instead of being kept, so a restored instance is
        // found.
        Fragment fragment = getChildFragmentManager().findFragmentById(CONTENT);
        return fragment instanceof ActionCallback ? (ActionCallback) fragment : null;
    }

    public void dismissDialog() {
        dismiss();
    }
}
