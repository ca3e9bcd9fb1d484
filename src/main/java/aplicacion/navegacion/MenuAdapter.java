package aplicacion.navegacion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador de menu para listas en el menú personalizado.
 */

public class MenuAdapter extends ArrayAdapter<NavItem> {

    List<NavItem> items = null;
    Context context = null;
    int itemLayout = 0;
    int headerLayout = 0;

    public MenuAdapter(Context context, int itemLayout, int headerLayout, List<NavItem> items) {
        super(context, itemLayout, items);
        // Works on its own copy of the list, so later changes to the caller's list do not show up
        // in getView.
        this.items = new ArrayList<>(items);
        this.context = context;
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
    }

    /**
     * Crea una vista para un elemento dentro de la lista,
     * si es encabezado se carga en layout alterno y se
     * coloca los datos en caso de requerirlo, para
     * los demás se crea un objeto contenedor directamente
     * con findViewById y se coloca la información.
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Se obtiene el item especifico
        NavItem item = items.get(position);
        // Se carga el layout de acuerdo a si es item o no
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is not reused, so each visibility
        // change below starts from the layout's defaults.
        View v = inflater.inflate(item.isGroup() ? headerLayout : itemLayout, parent, false);
        // Informacion que actualiza item o header en la vista
        TextView titleView = v.findViewById(R.id.txvDrawerItemTitle);
        // El primero bloque de codigo es compatible desde la version 24 de Android en adelante.
        // El segundo bloque informa en texto HTML la informacion sin importar la version de Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and above need an explicit flag; FROM_HTML_MODE_LEGACY matches the older
            // single-argument behaviour.
            titleView.setText(Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleView.setText(Html.fromHtml(item.getTitle()));
        }
        // Estilos para el titulo del item
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(19.0f);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        if (!item.isGroup()) {
            TextView counterView = v.findViewById(R.id.txvDrawerItemCounter);
            if (item.getCounter() > 0) {
                // Counts above 99 are capped, so 42 shows "42" and 150 shows "99+". Zero or
                // negative hides the counter.
                counterView.setText((item.getCounter() > 99) ? "99+" : "" + item.getCounter());
            } else {
                counterView.setVisibility(View.GONE);
            }
            // Se coloca el icono en el item si se tiene asignado
            ImageView iconView = (NavIconos) v.findViewById(R.id.imgDrawerItemIcon);
            // An icon resource of 0 means there is no icon, and the layout's own visibility is
            // left as it is.
            if (item.getIconRes() != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(context.getResources().getDrawable(item.getIconRes()));
            }
            // Si tiene un color asignado, se muestran estilos
            View tagView = v.findViewById(R.id.drawerTagColor);
            if (item.getTagColor() != null) {
                // Only whether a tag color exists is checked; the color drawn always comes from
                // the COLOR config value.
                tagView.setBackgroundColor(Color.parseColor(AppConfig.getInstance().getValue(context, "COLOR")));
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
        // Se devuelve el view de acuerdo a la posicion
        return v;
    }
}
