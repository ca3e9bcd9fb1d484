/*
 * Full-screen viewer for gallery images, given as a parcelable list under "data" with a start
 * index under "pos". A ViewPager shows one ImageDetailFragment per item, and each page loads its
 * image into a zoomable view behind a loading overlay. A horizontal strip of thumbnails lets the
 * user jump to a page, and the strip is hidden when there is only one image. The ViewPager must
 * get its adapter before the start index is applied. Back, up and each page's close button all
 * leave with the same slide animation.
 */
package componentes.galerias;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.turadioinfo.app252044radiooasis.R;

import elementos.imgzoom.ImageZoom;

import java.util.ArrayList;

public class ImagenVista extends AppCompatActivity {

    RecyclerView recyclerView;
    componentes.galerias.adapters.GalleryDosAdapter gridAdapter;
    private ViewPager viewPager;
    /**
     * Replaced in onCreate by the list from the intent; the thumbnail adapter and the pager
     * adapter are both given that same list.
     */
    public ArrayList<componentes.galerias.models.GalleryItem> items = new ArrayList<>();
    private ImagePagerAdapter pagerAdapter;
    /**
     * Start page index from the intent, or 0 when the "pos" extra is absent.
     */
    int position;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.galerias_detalles);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The "data" extra must be present, because the loop and the size checks below dereference
        // the list.
        items = getIntent().getParcelableArrayListExtra("data");
        position = getIntent().getIntExtra("pos", 0);


        Log.e("sin x",String.valueOf(items));
        for (componentes.galerias.models.GalleryItem dat : items){
            Log.e("sin oo",dat.getImageUrl());
        }


        // The title is cleared only when there is at least one image, so an empty list keeps the
        // activity's default title.
        if (items.size() > 0){
            setTitle("");
        }


        // With one image the strip has nothing to switch between, so it is hidden; with zero
        // images it stays visible but empty.
        if (items.size() == 1){

            recyclerView.setVisibility(View.GONE);

        }


        gridAdapter = new componentes.galerias.adapters.GalleryDosAdapter(this, items);
        recyclerView.setAdapter(gridAdapter);

        recyclerView.addOnItemTouchListener(
                new ItemClickListener(this, new ItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Here position is the listener's own parameter, shadowing the field, and
                        // true makes the pager scroll smoothly to that page.
                        viewPager.setCurrentItem(position, true);

                    }
                })
        );


        // Fragments pager
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), items);

        viewPager = (ViewPager) findViewById(R.id.container);
         // The first argument makes ViewPager draw pages from last to first while the transformer
         // runs.
         viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter, and the pager would then open on page 0.
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is enabled but holds no
        // items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Calls the superclass directly, bypassing this class's onBackPressed, so the exit
            // animation is applied here as well; returning true marks the up event as handled.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Static so the framework can recreate it from its class name; it gets its data only through
     * the arguments bundle.
     */
    public static class ImageDetailFragment extends Fragment {
        String imageUrl;

        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            int index = args.getInt("section_number");
            String title = args.getString("image_title");
            imageUrl = args.getString("image_url");
        }

        /**
         * Packs the page index, title and URL under the keys that setArguments reads.
         */
        public static ImageDetailFragment newInstance(int position, String title, String url) {
            ImageDetailFragment f = new ImageDetailFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position);
            args.putString("image_title", title);
            args.putString("image_url", url);
            f.setArguments(args);
            Log.e("sin o","ss");
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.galerias_fragment_detail, container, false);
            final ImageZoom mImageView = (ImageZoom) v.findViewById(R.id.detail_image);


            ViewGroup contentView = (ViewGroup) v;
            LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent. Later only its progress bar is hidden, while the wrapping
            // layout stays in the page.
            View loadingView = li.inflate(R.layout.a_cargando, null);
            final ProgressBar progressBar =  (ProgressBar) loadingView.findViewById(R.id.progressBar);
            ImageView closeButton =  (ImageView) v.findViewById(R.id.cerrar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View arg0) {
                                          // Closing from any page finishes the whole viewer
                                          // activity, not just that page.
                                          getActivity().finish();
                                          getActivity().overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                                      }
                                  });

            // Loading overlay over this page, hidden once the image load ends
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout relativeLayout=new RelativeLayout(getActivity());
            relativeLayout.setGravity(Gravity.CENTER);
            relativeLayout.addView(loadingView);
            // The overlay goes on this page's view, so it leaves with the page.
            contentView.addView(relativeLayout,layoutParams);


            final DrawableTypeRequest<String> request = Glide.with(getActivity()).load(imageUrl);

            // Both callbacks return false, and both hide the progress bar.
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean first) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false;
                }
                @Override
                public boolean onResourceReady(GlideDrawable res, String model, Target<GlideDrawable> target, boolean from, boolean first) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide set the loaded drawable into the zoom view as
                    // usual.
                    return false;
                }
            });

            // The listener is attached before into(...) is called.
            request.into(mImageView);
            return v;
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    }




    public class ImagePagerAdapter extends FragmentPagerAdapter {

        public ArrayList<componentes.galerias.models.GalleryItem> items = new ArrayList<>();

        public ImagePagerAdapter(FragmentManager fm, ArrayList<componentes.galerias.models.GalleryItem> data) {
            super(fm);
            this.items = data;
        }

        @Override
        public int getCount() {
            // The page count is the item count, so an empty list gives a pager with no pages.
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // that position yet, so each page's URL is fixed when the page is first created.
            return ImageDetailFragment.newInstance(position, items.get(position).getTitle(), items.get(position).getImageUrl());
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getTitle();
        }


    }


}
