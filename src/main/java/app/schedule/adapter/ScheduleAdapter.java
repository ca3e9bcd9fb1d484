/*
 * Binds each ScheduleItem to a row showing title, date, time, details, one badge per day and an
 * image loaded with Glide. onCreateViewHolder inflates a_pro_lista_items_a and stores the COMP_RI
 * preferences that onBindViewHolder reads, so binding relies on a holder having been created
 * first. The list is the caller's own, so items the fragment adds appear after it notifies the
 * adapter.
 */
package app.schedule.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.schedule.model.ScheduleItem;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adaptador para rellenar el recicler view
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    Context context;
    private ArrayList<ScheduleItem> items;
    /**
     * Assigned in onCreateViewHolder; null until the first holder is created.
     */
    SharedPreferences preferences;
    /**
     * Obtiene los datos del item y los coloca en las vistas del recicler view
     *
     * @param viewHolder ViewHolder que contiene las vistas
     * @param i          integer para obtener los datos del item
     */
    @Override
    public void onBindViewHolder(ScheduleViewHolder viewHolder, int i) {
        ScheduleItem item = items.get(i);
        String ID_COMP= preferences.getString("id","");
        String[] PARTES_ID = ID_COMP.split("/");


        // The {fa-microphone} prefix is set as plain text before the title.
        viewHolder.titleView.setText("{fa-microphone} "+items.get(i).getTitle());
        // The date string is parsed as HTML, so tags in it format the text.
        viewHolder.dateView.setText(Html.fromHtml(items.get(i).getDate()));
        viewHolder.timeView.setText(items.get(i).getTime());
        viewHolder.dataView.setText(items.get(i).getDetails());

        // Holders are reused, so badges left from the item bound before must be removed or they
        // would pile up.
        viewHolder.dotsLayout.removeAllViews();

        try {
           // getDays must hold JSON array text; otherwise the JSONException is caught and the row
           // shows no badges.
           JSONArray  jArray =new JSONArray(items.get(i).getDays());
            // Recorre todos los valores del arreglo JSON
            for (int j = 0; j < jArray.length(); j++) {
                Log.e("dddd", "JJJJ :"+jArray.getString(j));
                // Each badge shows characters 2 to 4 of the entry, so an entry 01Lunes shows Lun;
                // every entry needs at least five characters.
                String valor = jArray.getString(j).substring(2,5);
                TextView textView = new TextView(context);
                textView.setText(valor);
                textView.setBackgroundResource(R.drawable.estados_d);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setTextSize(12);
                viewHolder.dotsLayout.addView(textView);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        /*! Mostramos la imagen */
        DrawableTypeRequest<String> request = Glide.with(viewHolder.itemView.getContext()).load(items.get(i).getImage());
        // The programacion drawable is shown until the image has loaded.
        request.placeholder(R.drawable.programacion);
        request.into(viewHolder.imageView);

    }

    /**
     * Contiene las vistas adaptadas para los items, con los títulos y los iconos.
     * @param container contenedor padre
     * @param i tipo de vista
     *
     */
    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup container, int i) {
        SharedPreferences prefs = container.getContext().getSharedPreferences("COMP", Context.MODE_PRIVATE);
        preferences = container.getContext().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        container.getContext();
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.a_pro_lista_items_a,container,false);

        return new ScheduleViewHolder(itemView);
    }

    /**
     *
     * @return items.size()
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public ScheduleAdapter(ArrayList<ScheduleItem> items, Context c) {
        this.context = c;
        this.items=items;
    }

    /**
     * Obtiene las vistas del layout adaptado
     */
    class ScheduleViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private TextView dateView;
        private TextView timeView;
        private TextView dataView;

        public LinearLayout dotsLayout;
        public ImageView imageView;
        /**
         * Looks up the row's views once so each bind needs no further findViewById calls.
         */
        ScheduleViewHolder(View itemView) {
            super(itemView);


            titleView = itemView.findViewById(R.id.titulo);
            dateView = itemView.findViewById(R.id.fecha);
            timeView = itemView.findViewById(R.id.hora);
            dataView = itemView.findViewById(R.id.datos);
            dotsLayout =  itemView.findViewById(R.id.ll_dots);

            imageView = itemView.findViewById(R.id.imagen);

        }
    }

}
