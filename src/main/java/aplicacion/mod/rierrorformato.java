/*
 * Full-width error card that shows the HTML text of an EmptyMessage. Unless the message type is
 * "ID", it also shows a button that opens WebNavegador with the stored REG_ID. ButterKnife fills
 * titulo through rierrorformato_ViewBinding, while botonAbrir is looked up directly in bind.
 */
package aplicacion.mod;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import api.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import componentes.web.WebNavegador;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

public class rierrorformato implements ListItem {

    Button botonAbrir;
    private Unbinder unbinder;

    @BindView(R.id.texto)
    TextView titulo;
    /**
     * content holds the HTML to show; extra selects whether the button appears.
     */
    private final EmptyMessage datos;

    /**
     * The message is kept as given and read each time the row is bound.
     */
    public rierrorformato(EmptyMessage source) {
        this.datos = source;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_api_errores;
    }

    @Override
    public void bind(final View view) {
        unbinder = ButterKnife.bind(this, view);
        ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        botonAbrir = view.findViewById(R.id.refre);
        titulo.setSelected(true);
        botonAbrir.setText("ABRIR ENLACE");

        // The two-argument fromHtml exists only from API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titulo.setText(Html.fromHtml(datos.content, Html.FROM_HTML_MODE_LEGACY));
        } else titulo.setText(Html.fromHtml(datos.content));

        // Type "ID" hides the button; any other shows it.
        if (datos.extra.equals("ID")) botonAbrir.setVisibility(View.GONE);
        else botonAbrir.setVisibility(View.VISIBLE);
        botonAbrir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REG_ID is read when the button is tapped, not when the row is bound.
                Intent intent = new Intent(view.getContext(), WebNavegador.class);
                intent.putExtra("pos", AppConfig.getInstance().getValue(view.getContext(), "REG_ID"));
                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public void unbind() {
        // Does nothing if bind never ran.
        if (unbinder != null) unbinder.unbind();
    }
}
