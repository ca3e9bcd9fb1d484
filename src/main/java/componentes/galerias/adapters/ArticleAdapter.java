/*
 * Shows a list of articles, each row with a title, an HTML-formatted date and an image loaded by
 * Glide, and opens a gallery screen for the tapped article. The RecyclerView calls
 * onCreateViewHolder before any bind. That call fills prefs and replaces context with the parent's
 * context, and onBindViewHolder and the click handler then rely on both.
 */
package componentes.galerias.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppConfig;
import api.FragmentLauncher;

import aplicacion.TuRadioInfo;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.turadioinfo.app252044radiooasis.R;

import componentes.galerias.GalleryFragment;

import data.model.items.Article;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder>  {
    private ArrayList<Article> items;
    /**
     * Set only in onCreateViewHolder, so it stays null until the first holder has been created;
     * onBindViewHolder depends on that order.
     */
    SharedPreferences prefs;
    Context context;

    public ArticleAdapter(ArrayList<Article> items, Context context) {

        this.context= context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final ArticleHolder holder, final int position) {
        final Article item = items.get(position);

        // the split result is not used
        prefs.getString( "id" , "" ).split( "/" );

        holder.title.setText(items.get(position).getTitle());
        // The date string is parsed as HTML, so tags and entities in it render as styled text
        // instead of raw markup.
        holder.date.setText(Html.fromHtml(items.get(position).getDate()));

        DrawableTypeRequest<String> req = Glide.with(this.context).load(items.get(position).getImageUrl());

        // Drawable shown in the row instead of the image when the load fails.
        req.error(R.drawable.ierror);

        // into starts the load, and Glide cancels any earlier request still bound to this recycled
        // ImageView, so a row never shows a previous article's image late.
        req.into(holder.image);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Uses the position captured at bind time to pass the article id, under the key
                // DATOSID, to AppConfig before the fragment is launched.
                AppConfig.getInstance().save( context, items.get(position).getId(), "DATOSID");

                // The cast requires the parent's context to be a TuRadioInfo activity; with any
                // other context a tap throws ClassCastException.
                new FragmentLauncher((TuRadioInfo) context).launch(new GalleryFragment(),items.get(position).getId(), true);


            }
        });

    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SharedPreferences ss = parent.getContext().getSharedPreferences("COMP", Context.MODE_PRIVATE);
        prefs = parent.getContext().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        context= parent.getContext();

        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        return new ArticleHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.mod_lista_items_a, parent, false ) );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ArticleHolder extends RecyclerView.ViewHolder{

        private TextView title, date;
        public ImageView image;


        ArticleHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(R.id.titulo);
            date = (TextView) v.findViewById(R.id.fecha);
            image = (ImageView) v.findViewById(R.id.imagen);



        }
    }

}
