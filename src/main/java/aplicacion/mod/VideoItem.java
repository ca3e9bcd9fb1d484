/*
 * Fills a video card from a JSON reply. A reply with "title" sets the title text, the click action
 * and the thumbnail URL taken from "thumbnail_url"; any other reply shows an error text. The
 * thumbnail is then requested through Glide, with the videod drawable shown while it loads and on
 * failure. A failed fetch only changes the title if the card still belongs to this item.
 */
package aplicacion.mod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppConfig;
import api.Mas;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.turadioinfo.app252044radiooasis.R;

import componentes.player.ExoPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

/**
 * Video card. Metadata is fetched with item.content on every bind. A tap stores "sd_download_url"
 * under "VIDEOID" and then starts ExoPlayerActivity.
 */
public class VideoItem implements ListItem {
	
	private final EmptyMessage item;
	public TextView titleView;
	public ImageView thumbnail;
	/**
	 * Taken on each bind and used by the thumbnail load inside the callback.
	 */
	Context context;
	private Unbinder unbinder;
	
	public VideoItem(EmptyMessage item) {
		this.item = item;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.a_videos_remix_add;
	}
	
	@Override
	public void unbind() {
		// unbinder stays null until the first bind, so an unbind before it does nothing.
		if(unbinder != null) {
			unbinder.unbind();
		}
	}
	
	@Override
	public void bind(final View v) {
		unbinder = ButterKnife.bind(this, v);
		
		final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
		context = v.getContext();
		// The cast requires a StaggeredGridLayoutManager; the card spans all columns.
		layoutParams.setFullSpan(true);
		
		titleView = v.findViewById(R.id.titulo);
		thumbnail = v.findViewById(R.id.imagen);
		// The title view names the card it shows (PostCard's video cards share this layout); a
		// reply that comes after the view went to another card is dropped.
		titleView.setTag(this);

		// A new Mas, built with the root view's context, runs the fetch on each bind.
		Mas requester = new Mas(v.getRootView().getContext());
				

				requester.fetch("https://media.example/api/media/fvideo/?v=" + item.content, new Mas.FetchCallback() {
					@Override
					public void onSuccess(String response) {
						if (v.findViewById(R.id.titulo).getTag() != VideoItem.this) return;
						try {
							// This parse only sets the error text. A malformed reply then fails
							// the second parse too and lands in the outer catch, which sets the
							// same text.
							new JSONObject(response);
						} catch(JSONException ex) {
							ex.printStackTrace();
							titleView.setText("ERROR!!! Video No Disponible.");
						}

						try {
							final JSONObject obj = new JSONObject(response);
							// Without "title", thumbnailUrl keeps this text and is still passed to Glide.
							String thumbnailUrl = "Cargando...";
							if(obj.has("title")) {
								 // A reply that has "title" but lacks "thumbnail_url" throws here.
								 // Neither the title nor the click listener is then set, and the
								 // outer catch shows the error text.
								 thumbnailUrl = obj.getString("thumbnail_url");
								Log.e("videoooooo", "videoooooooooooo ERROR" + thumbnailUrl);

								String title = obj.getString("title");
								titleView.setText(title);
								// Each successful bind replaces the row's click listener. obj is
								// held by the listener and read only when the row is tapped.
								v.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View clicked) {
										try {
											// If "sd_download_url" is missing, the trace is
											// printed and the player does not start.
											AppConfig.getInstance().save(v.getContext(),obj.getString("sd_download_url"),"VIDEOID");
										} catch(JSONException e) {
											e.printStackTrace();
											return;
										}
										
										// The Intent is built with the root view's context and
										// started from the row's context.
										Intent intent = new Intent(v.getRootView().getContext(), ExoPlayerActivity.class);
										v.getContext().startActivity(intent);

									}
								});

							}else{
								titleView.setText("ERROR!!! Video No Disponible.");
							}

							try {
								DrawableTypeRequest<String> imageRequest = Glide.with(context).load(thumbnailUrl);
								// The videod drawable shows while the image loads and again if the
								// load fails.
								imageRequest.placeholder(R.drawable.videod);
								imageRequest.error(R.drawable.videod);
								imageRequest.into(thumbnail);
							} catch(IllegalArgumentException e) {
								Log.i("VIDEO", "error FB ");
							}

						} catch(JSONException e) {
							titleView.setText("ERROR!!! Video No Disponible.");
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error) {
						if (v.findViewById(R.id.titulo).getTag() != VideoItem.this) return;
						// This text is shown only while the title view is still tagged with this
						// item, as checked above.
						titleView.setText("ERROR!!!Al Cargar Video.");
					}
				});
	  
	  }

}
