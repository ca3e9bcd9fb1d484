/*
 * Renders chat messages as rows with a title, a summary and a date, and colours each row by
 * whether the message is the user's own. The list is kept by reference, so the item count and
 * every bind read its current contents.
 */
package componentes.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
    private ArrayList<ChatMessage> items;

    public ChatAdapter(ArrayList<ChatMessage> items, Context context) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, final int position) {
        final ChatMessage item = items.get(position);
        holder.title.setText(items.get(position).getTitle());
        holder.summary.setText(items.get(position).getSummary());
        holder.date.setText(items.get(position).getDate());
        // getOwn must return non-null. "SI" marks the user's own message, which gets #FFD89D and
        // no title; any other value gets #f4f3f3 with the title shown.
        if(items.get(position).getOwn().equals("SI")){
            // Both branches set the colour and the visibility because holders are recycled;
            // setting only one would leave the other from whatever row the holder showed before.
            holder.container.setBackgroundColor(Color.parseColor("#FFD89D"));
            holder.title.setVisibility(View.GONE);
        }else{
            holder.container.setBackgroundColor(Color.parseColor("#f4f3f3"));
            holder.title.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SharedPreferences ss = parent.getContext().getSharedPreferences("COMP", Context.MODE_PRIVATE);
        SharedPreferences cp = parent.getContext().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        Context context = parent.getContext();
        return new ChatHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.mod_chat_items_a, parent, false ) );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ChatHolder extends RecyclerView.ViewHolder{

        private TextView title, date, summary;
        public RelativeLayout container;


        ChatHolder(View v) {
            super(v);

            // The layout mod_chat_items_a must have fe as a RelativeLayout and ddf as a TextView,
            // or these casts throw.
            container = (RelativeLayout) v.findViewById(R.id.fe);
            summary = (TextView) v.findViewById(R.id.ddf);
            title = (TextView) v.findViewById(R.id.titulo);
            date = (TextView)v.findViewById(R.id.fecha);

        }
    }

}
