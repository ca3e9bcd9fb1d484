/*
 * Shows the station's info screen with a black action bar and a menu that opens the configured
 * website, a bottom sheet with the station name and HTML details, or a WhatsApp chat link. All
 * values come from AppConfig keys read through the context captured in onCreateView, so
 * onActivityCreated and the menu callbacks depend on that method having run first. A non-empty
 * stored COLOR overrides the black bar set in onCreateView, because onActivityCreated runs later.
 */
package componentes.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import api.AppConfig;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import org.json.JSONObject;

import utilidades.html.HtmlLinkSpan;
import utilidades.html.HtmlTextView;

public class InfoFragment extends Fragment {

    Context context;
    BottomSheetDialog dialog;
    private HtmlTextView htmlView;

    public InfoFragment() {
        JSONObject json = new JSONObject();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        getActivity().getSharedPreferences("COMP", Context.MODE_PRIVATE);
        // Uses the context set in onCreateView, which runs before onActivityCreated.
        getActivity().setTitle(AppConfig.getInstance().getValue(context, "COMPTITULO"));
        TuRadioInfo.toolbar.setTitle(AppConfig.getInstance().getValue(context, "NOMBRE"));
        TuRadioInfo.toolbar.setSubtitle("RADIO EN VIVO");
        // A non-empty COLOR must be a string that Color.parseColor accepts, such as #RRGGBB, or
        // parseColor throws.
        if (!"".equals(AppConfig.getInstance().getValue(context, "COLOR"))) {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getInstance().getValue(context, "COLOR"))));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        inflater.inflate(R.menu.simple, menu);

        //Ocultando el Widget Whatsapp
        MenuItem shareItem = menu.findItem(R.id.whatsapp);
        int id= shareItem.getItemId();
        // The WhatsApp item is hidden when the stored number is the literal text null.
        if(AppConfig.getInstance().getValue(context, "whatsapp").equals("null")){
            if (id == R.id.whatsapp) {
                shareItem.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu,inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.fragmento_plantillas, container, false);
        context = container.getContext();


        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);
        //boton atras del actionbar
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up indicator uses the play drawable. Taps on it are not matched in
        // onOptionsItemSelected and go only to the superclass.
        actionBar.setHomeAsUpIndicator(R.drawable.playnv);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));

        actionBar.show();
        setHasOptionsMenu(true);
        return v;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        if(id==R.id.web) {
            // DOMINIO is passed unchanged to Uri.parse and opened with a view intent.
            final String urlWeb = AppConfig.getInstance().getValue(context, "DOMINIO");

            Intent i=new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlWeb));
            startActivity(i);
        }
        if (id == R.id.info) {

                // A new bottom sheet is built on every tap. Its HTML shows NOMBRE as a heading and
                // DETALLES_WEB as a paragraph.
                dialog = new BottomSheetDialog(context);
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.opciones_pie, null);

                htmlView = (HtmlTextView) view.findViewById(R.id.texto);

                // Table links inside the HTML are rendered through HtmlLinkSpan.
                HtmlLinkSpan drawTableLinkSpan = new HtmlLinkSpan();
                htmlView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlView.setLinkTextColor(Color.BLACK);
                htmlView.setTextSize(17f);
                htmlView.setHtml("<h1>" + AppConfig.getInstance().getValue(context, "NOMBRE") + "</h1>" +
                        "<p>" + AppConfig.getInstance().getValue(context, "DETALLES_WEB") + "</p>", new utilidades.html.HtmlCallback(htmlView));

                dialog.setContentView(view);
                dialog.show();
        }

        // Builds a WhatsApp send link with the stored number as the phone parameter, and shows the
        // number in a toast before trying to open the link.
        if(item.getItemId() == R.id.whatsapp){
            //Mensaje
            String message = "https://api.whatsapp.com/send?phone="+AppConfig.getInstance().getValue(context, "whatsapp");
            //creo el nuevo intent y le asigno la acción
            Toast.makeText(context,"Whatsapp "+ AppConfig.getInstance().getValue(context, "whatsapp") , Toast.LENGTH_SHORT).show();
            try {
                PackageManager pm = context.getPackageManager();
                // getPackageInfo throws NameNotFoundException when the WhatsApp package is absent.
                // That skips the intent and shows the not-installed toast instead.
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                Intent shareIntent = new Intent(Intent.ACTION_VIEW);

                shareIntent.setData(Uri.parse(message));
                startActivity(shareIntent);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(context, "Whatsapp app No Instalada...", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
    }
        // Every branch ends with the superclass result.
        return super.onOptionsItemSelected(item);
    }


}
