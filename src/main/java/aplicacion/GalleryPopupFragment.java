/*
 * Shows a swipeable image gallery in a ViewPager with a circle page indicator. The "id" argument
 * is a comma-separated list of file names. Each name becomes one GalleryItem whose image URL joins
 * a fixed CDN base, the stored "IDCLIENTE" value, "/noticias/" and the name. The menu callbacks
 * add and handle nothing.
 */
package aplicacion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import api.AppConfig;

import aplicacion.mod.GalleryAdapter;

import com.turadioinfo.app252044radiooasis.R;
import com.viewpagerindicator.CirclePageIndicator;

import componentes.galerias.models.GalleryItem;

import java.util.ArrayList;

import ui.menu.ActionCallback;
import ui.menu.ListItem;

public class GalleryPopupFragment extends Fragment implements ActionCallback  {

    public CirclePageIndicator indicator;
	private GalleryAdapter adapter;
    private ViewPager pager;
	public ArrayList<GalleryItem> galleryItems = new ArrayList<>();

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {

    	super.onActivityCreated(savedInstanceState);
		super.onCreate(savedInstanceState);
		// The views are looked up here because getView() only returns the inflated layout once
		// onCreateView has returned.
		pager = (ViewPager) getView().findViewById(R.id.container);
		indicator = (CirclePageIndicator) getView().findViewById(R.id.bannerIndicator);
		adapter = new GalleryAdapter();
		// For example, "a.jpg,b.jpg" gives two items, while an empty string gives one item with an
		// empty file name.
		String[] noticia = getArguments().getString("id").split(",");
		// Emptied first, because a recreated view runs this again on the same instance.
		galleryItems.clear();
		for(String noticiaSeparada : noticia) {
			GalleryItem galleryItem = new GalleryItem();
			galleryItem.setTitle("SSSSS");
			galleryItem.setImageUrl("https://cdnproxy.streamhost.example/" + AppConfig.getInstance().getValue(getView().getContext(), "IDCLIENTE") + "/noticias/" + noticiaSeparada);
			galleryItems.add(galleryItem);
		}
		Log.i("datossssssssssssssssss", getArguments().getString("id"));
		// The items are filled before the adapter is attached to the pager. The indicator is bound
		// last, once the pager has its adapter.
		adapter.setItems(galleryItems);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewGaleria = inflater.inflate(R.layout.galerias_detalles_pop, container, false);
		return viewGaleria;

    }
    /**
     * Returning false from the menu callbacks means this screen adds no menu and handles no menu
     * clicks.
     */
    @Override
    public boolean onCreateMenu(ListItem menuFrom) {
    	return false;
    }
  	@Override
  	public boolean onPrepareMenu(ListItem menuFrom) {
  		return false;
  	}
	@Override
	public boolean onMenuItemClick(MenuItem menuItem, ListItem menuFrom) {
		return false;
	}

	@Override
	public void onDestroyMenu(ListItem menuFrom) {

	}
}
