/*
 * Renders one post card from a JSON reply that is fetched again on every bind, keyed by
 * item.content. bind finds the views, tags the row with this item and starts the fetch. If the row
 * still shows this item when the reply arrives, the success callback fills in the user text, an
 * optional media embed, the background style, the post body, the date and a user image, and Glide
 * loads the remote pictures. Nothing is kept between binds, and a failed fetch leaves the views as
 * they were.
 */
package aplicacion.mod;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.ImageViewer;
import api.Mas;
import api.embed.ImageProvider;
import api.embed.MediaEmbed;
import api.embed.TagClickListener;

import aplicacion.TuRadioInfo;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.turadioinfo.app252044radiooasis.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

import utilidades.html.HtmlCallback;
import utilidades.html.HtmlLinkSpan;
import utilidades.html.HtmlTextView;

/**
 * Post card filled from JSON fetched with item.content on every bind. It reads "usuario", "media",
 * "bg", "estilo", "color", "datos", "fecha" and "imagen". The first missing key throws
 * JSONException and stops the remaining filling.
 */
public class FacebookPostItem implements ListItem {
	
	/**
	 * Its content field supplies the id that is appended to the fetch URL.
	 */
	private final EmptyMessage item;
	TextView postView;
	TextView dateView;
	HtmlTextView content;
	ImageView logoBackground;
	ImageView imageView;
	TextView mediaView;
	/**
	 * Taken from the row on each bind and used by the Glide loads inside the reply callback.
	 */
	Context context;

    private Unbinder unbinder;
	
    public FacebookPostItem(EmptyMessage item) {
        this.item = item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fb_post;
    }
	
	/**
	 * Maximum width for embed images: the screen width in pixels minus postView's current
	 * horizontal padding. On a 1080 px screen with the 10 px padding used for cards without "bg",
	 * the limit is 1060 px. The padding read is whatever the view holds when the embed asks for
	 * it.
	 */
	private int getContentWidth() {
        return postView.getContext().getResources().getDisplayMetrics().widthPixels -
		postView.getPaddingLeft() -
		postView.getPaddingRight();
    }
	
    @Override
    public void unbind() {
        // unbinder stays null until the first bind, so an unbind before any bind does nothing.
        if(unbinder != null) {
            unbinder.unbind();
        }
    }
	
    @Override
    public void bind(final View itemView) {
		unbinder = ButterKnife.bind(this, itemView);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
		context = itemView.getContext();
		// The cast only works when the row lives in a StaggeredGridLayoutManager;
		// setFullSpan(true) stretches the card across all columns.
		StaggeredGridLayoutManager.LayoutParams glp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
		glp.setFullSpan(true);
		
		content = itemView.findViewById(R.id.type);
		logoBackground = itemView.findViewById(R.id.logobg);
		imageView = itemView.findViewById(R.id.img);	
		mediaView = itemView.findViewById(R.id.media);
		postView = itemView.findViewById(R.id.post);
		dateView = itemView.findViewById(R.id.fecha);
		// The row shows this post until it is bound to another item; a reply that comes later
		// is then dropped.
		itemView.setTag(this);
		
		// A new Mas is created on each bind with the HtmlTextView's context and fetches the post
		// data for item.content. The two callbacks below receive either the reply text or an error
		// text.
		Mas requester = new Mas(content.getContext());
		requester.fetch("https://media.example/api/media/get/?a=fbpost&id=" + item.content, new Mas.FetchCallback() {
			@Override
			public void onSuccess(String response) {
				if (itemView.getTag() != FacebookPostItem.this) return;
				
				// This first parse only decides whether to show the error text. When it fails, the
				// second parse below fails the same way and its exception is only printed, so the
				// error text stays.
				try {
					new JSONObject(response);
				} catch(JSONException ex) {
					content.setHtml("ERROR!", new HtmlCallback(content));
					postView.setText("Algo Salio Mal...");
					
					ex.printStackTrace();
				}
	
	            try {
					JSONObject obj = new JSONObject(response);
					final String usuario = obj.getString("usuario");
					Log.e("ERRROR", "CHAT ERROR" + usuario);
					
					
					// A fresh HtmlLinkSpan is handed to the content view on every reply, before
					// the HTML is set.
					HtmlLinkSpan linkSpan = new HtmlLinkSpan();
				
					content.setDrawTableLinkSpan(linkSpan);
					
			     
					final int linkColor = Color.BLACK;
					
					content.setLinkTextColor(linkColor);
					postView.setLinkTextColor(Color.parseColor("#126bb1"));
					content.setTextColor(Color.parseColor("#2A2A2A"));

					// Agregar Contenido
					content.setHtml(usuario, new HtmlCallback(content));
					
					mediaView.setMovementMethod(LinkMovementMethod.getInstance());
					// org.json's getString returns the text "null" both for a JSON null and for
					// the literal string, so either one hides the media view.
					if(obj.getString("media").equals("null")){
						mediaView.setVisibility(View.GONE);
					}else{
					mediaView.setVisibility(View.VISIBLE);
					
					try {
						
						// The embed is built from the "media" value and given an image provider
						// and a click listener; only then is it rendered into mediaView.
						MediaEmbed embed = MediaEmbed.from(obj.getString("media"));
						embed.setImageProvider(new ImageProvider() {
							@Override
							public Drawable getDefaultDrawable() {
								return ContextCompat.getDrawable(postView.getContext(), R.drawable.demin);
							}

							@Override
							public Drawable getErrorDrawable() {
								return ContextCompat.getDrawable(postView.getContext(), R.drawable.demin);
							}

							@Override
							public int getMaxWidth() {
								return getContentWidth() ;
							}

							@Override
							public boolean fitWidth() {
								return false;
							}

							// Embed images are decoded as bitmaps and scaled to fit inside 900 x
							// 600 while keeping their aspect ratio, so a 1800 x 600 source becomes
							// 900 x 300. Glide's failure or success is passed on to the embed's
							// callback.
							@Override
							public void loadImage(String url, final ImageProvider.Callback callback) {
								// ImagenLoader Personalizado
								BitmapTypeRequest<String> imageRequest =
								Glide.with(postView.getContext()).load(url)
									.asBitmap();
									imageRequest.override(900, 600);
									imageRequest.fitCenter();
										
							imageRequest.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onLoadFailed(Exception e, Drawable errorDrawable)  {
										callback.onFailed();
									}

									@Override
									public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
										callback.onLoaded(resource);
									}
								});
							}
						});

						embed.setClickListener(new TagClickListener() {
							// Opens the tapped image, picked by index i from the embed's list, in
							// an ImageViewer. The row's context must be a TuRadioInfo, or the cast
							// throws.
							public void onImageClick(Context c, List<String> lista, int i) {
								ImageViewer zoom = new ImageViewer((TuRadioInfo) itemView.getContext());
								zoom.show(lista.get(i), "null");

							}

							@Override
							public void onLinkClick(Context context, String url) {
								// Any exception raised while starting the view intent, such as no
								// app handling the URL, is printed and the tap is ignored.
								try {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									context.startActivity(i);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						});

						embed.into(mediaView);

					} catch(IllegalArgumentException e) {
						Log.i("HTML", "error FBPOST ");
					}

				}
					
					// Fin de Multimedia

					if(obj.getString("media").equals("null")){
						mediaView.setVisibility(View.GONE);
					}else{
						mediaView.setVisibility(View.VISIBLE);
					}
					
					
					// There are three styles. "bg" null with "estilo" equal to "SI" gives white
					// bold 26 sp text on the colour from "color". "bg" null otherwise gives dark
					// 17 sp text on light grey. Any other "bg" gives white bold 26 sp text on a
					// fully transparent background, while the "bg" URL is loaded into
					// logoBackground.
					if(obj.getString("bg").equals("null")){
						if(obj.getString("estilo").equals("SI")){
							postView.setTextColor(Color.parseColor("#FFFFFF"));
							postView.setPadding(10, 10, 10, 10);
							postView.setTextSize(26);
							postView.setBackgroundColor(Color.parseColor(obj.getString("color")));
							postView.setTypeface(null, Typeface.BOLD);
						}else{
							postView.setTextColor(Color.parseColor("#2e2c2c"));
							postView.setPadding(10, 10, 10, 10);
							postView.setTextSize(17);
							postView.setBackgroundColor(Color.parseColor("#f4f4f4"));
							postView.setTypeface(null, Typeface.NORMAL);
						}
					}else{
						postView.setTextColor(Color.parseColor("#FFFFFF"));
						postView.setPadding(15, 15, 15, 15);
						postView.setTextSize(26);
						postView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
						postView.setTypeface(null, Typeface.BOLD);
						
						try {
							DrawableTypeRequest<String> backgroundRequest = Glide.with(context).load(obj.getString("bg"));
							backgroundRequest.into(logoBackground);
						} catch(IllegalArgumentException e) {
							Log.i("BG", "error FBPOST ");
						}

					}
					
					// On Android N and later, FROM_HTML_MODE_LEGACY gives the same parsing as the
					// single-argument call used below N.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						postView.setText(Html.fromHtml(obj.getString("datos"), Html.FROM_HTML_MODE_LEGACY));
					} else {
						postView.setText(Html.fromHtml(obj.getString("datos")));
					}
					
					// The "fecha" value is shown exactly as received, with no date formatting.
					dateView.setText(obj.getString("fecha"));

					try {
					// The user image falls back to the demin drawable when Glide cannot load it.
					DrawableTypeRequest<String> imageRequest = Glide.with(context).load(obj.getString("imagen"));
					imageRequest.error(R.drawable.demin);
					imageRequest.into(imageView);
					}catch (IllegalArgumentException e) {
					Log.i("USUARIO", "error FB ");
					}
								
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			}

			// Fetch errors are ignored, and the card keeps whatever its views already show.
			@Override
			public void onError(String datos) {
			}
		});
        
    }
}
