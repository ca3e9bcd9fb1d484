/*
 * Adds a full-screen overlay, built from the alerta_cargando layout, on top of an activity's root
 * view. It holds a progress bar, error text and a refresh button. The error text and button start
 * invisible, and either one runs a ReloadTask when clicked. The constructor ends by hiding the
 * progress bar. The context must be an Activity and, for the click handlers, a TuRadioInfo.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

public class LoadingAlert {
    private Context context;
    private ProgressBar progressBar;
    private TextView errorText;
    private Button refreshButton;

    public LoadingAlert(Context context) {
        this.context = context;
        // The overlay is attached to the root of the content view, so it spans the whole window.
        ViewGroup viewGroup = (ViewGroup)((Activity) context).findViewById(android.R.id.content).getRootView();
        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.alerta_cargando, null);
        progressBar = view.findViewById(R.id.progressBar);
        errorText=view.findViewById(R.id.error);
        refreshButton=view.findViewById(R.id.refre);

        errorText.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.INVISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the button and the error text start the same reload with a new ReloadTask.
                new ReloadTask((TuRadioInfo)context).reload();



            }
        });
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReloadTask((TuRadioInfo)context).reload();
            }
        });

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        RelativeLayout layout = new RelativeLayout(context);
        layout.addView(view);
        // FILL_PARENT in both directions makes the wrapper cover the entire root view.
        viewGroup.addView(layout, params);

        hide();

    }


    /**
     * Only the progress bar is hidden; the overlay itself stays in the view tree.
     */
    public void hide() {

        progressBar.setVisibility(View.INVISIBLE);
    }
}
