/*
 * Main screen of the radio app. It picks one of three layouts from the AppConfig flags DIARIO and
 * PLAYER_UNI, then sets up the toolbar, the navigation drawer, the logos and the player controls,
 * and launches the first content fragment. Playback lives in Servicio: the activity sends it
 * intents such as start foreground, pause, player and stop foreground, and playerReceiver turns
 * the service's broadcasts into button, status text, loading bar and VU meter changes. Drawer
 * entries come from the INDEX JSON, and a tap maps each entry's url to a fragment or activity.
 * Fields such as pendingAction, contentLevel, drawerLockMode, currentFragment and playerState are
 * public and static, so they hold state at class level rather than per instance.
 */
package aplicacion;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConfig;
import api.FragmentLauncher;
import api.LoadingAlert;
import api.ReloadTask;

import aplicacion.mod.NoticiaFragment;
import aplicacion.navegacion.MenuAdapter;
import aplicacion.navegacion.NavItem;

import app.news2.VideoFragment;
import app.podcast.PodcastFragment;
import app.schedule.ScheduleFragment;
import aplicacion.noticias.NewsFragment;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.androidadvance.topsnackbar.TSnackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.turadioinfo.app252044radiooasis.R;

import componentes.galerias.LatestGalleryFragment;
import componentes.interfaces.ChatFragment;
import componentes.interfaces.Contactos;
import componentes.interfaces.InfoFragment;
import componentes.web.WebNavegador;

import ui.sheets.IdsDialog;
import ui.sheets.OptionsDialog;

import elementos.botones.PlayPausaView;
import elementos.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servicios.InternetEstado;
import servicios.Servicio;
import servicios.ServicioChat;

public class TuRadioInfo extends AppCompatActivity implements InternetEstado.InternetListener, AdapterView.OnItemClickListener{
    /**
     * Read in onCreate, where 11 opens a NoticiaFragment and 12 opens a PodcastFragment on top of
     * the home fragment. openFragment sets it to 1 when "index" is pushed onto the back stack.
     * Being static, it keeps its value across recreations of the activity within the same process.
     */
    public static int pendingAction;
    SharedPreferences prefs;
    PlayPausaView playPauseView;
    private OptionsDialog optionsDialog;
    private VuMeterView vuMeter;
    public TextView nameText;
    private TextView statusText;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout infoLayout;
    private IdsDialog idsDialog;
    private ProgressBar loadingBar;
    public TextView errorText;
    public Button refreshButton;
    public ImageView logoImage;
    public ImageView backgroundImage;
    /**
     * Starts as an empty object and is replaced in loadNavigation by the parsed INDEX config.
     */
    JSONObject navigationJson = new JSONObject();
    public static Fragment currentFragment;
    private DrawerLayout drawerLayout;
    /**
     * onCreate swaps in a fresh empty list before loadNavigation runs, so the list from this
     * initialiser is never filled.
     */
    List<NavItem> navItems = new ArrayList<>();
    /**
     * Stays -1 until a non-group row is tapped. Tapping a group row first therefore passes -1 to
     * setItemChecked.
     */
    Integer selectedIndex = -1;
    ActionBarDrawerToggle drawerToggle = null;
    ListView drawerList = null;
    MenuAdapter drawerAdapter = null;
    /**
     * contentLevel is set to 0 by openFragment for inner pages and read by setErrorState.
     * drawerLockMode mirrors the DrawerLayout lock mode. Its default 0 equals LOCK_MODE_UNLOCKED,
     * so the drawer counts as unlocked until setDrawerUnlocked(false) runs.
     */
    public static int screenMode,currentSection,contentLevel,fontSizeLevel,drawerLockMode;
    /**
     * These action strings serve both as intents sent to Servicio and as broadcasts received by
     * playerReceiver.
     */
    public static String actionMain = "com.turadioinfo.player.action.main";
    public static String actionStartForeground = "com.turadioinfo.player.action.startforeground";
    public static String actionStopForeground = "com.turadioinfo.player.action.stopforeground";
    public static String actionPause = "PAUSA";public static String actionPlayer = "PLAYER";
    /**
     * actionPlayerAlt holds the same "PLAYER" value as actionPlayer, so both match one action in
     * the filter and in the receiver.
     */
    public static String actionPlayerAlt = "PLAYER";public static String actionError = "ERROR";
    public static String actionPlayerSeek = "PLAYER_SEEK";
    /**
     * playerState is written only by playerReceiver: 1 after start foreground, 3 while the player
     * action shows the loading bar, and 0 after a pause or an error.
     */
    private boolean isPlaying = false;public static int playerState;
    /**
     * Bound in setupVolumeBar and bound again on each volume key press in onKeyDown.
     */
    private SeekBar volumeBar = null;private AudioManager audioManager = null;
    public static Toolbar toolbar;
    /**
     * Built once in onCreate and registered with playerReceiver on every onResume.
     */
    private IntentFilter intentFilter;
    /**
     * Expects INDEX to hold {"api":{"navegacion":[{"nombre":...,"url":...}]}}. It adds a fixed
     * INICIO entry pointing at "index", then one entry per array element, with url used both as
     * the url and as the last NavItem argument.
     */
    private void loadNavigation() {
        try {
            navigationJson = new JSONObject(AppConfig.getInstance().getValue(this, "INDEX"));
            JSONArray data = navigationJson.getJSONObject("api").getJSONArray("navegacion");
            navItems.add(new NavItem(16,"INICIO","index",0,"index"));
            // For a navegacion array of three elements, navItems ends with four rows: INICIO plus
            // the three entries, in array order. Row positions match list indices, which
            // onItemClick relies on.
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                navItems.add(new NavItem(16, json.getString("nombre"),json.getString("url"),0,json.getString("url")));
            }
        }
        catch (JSONException e) {e.printStackTrace();}
        // The adapter and click listener are set outside the try, so the drawer is wired even when
        // parsing fails.
        drawerAdapter = new MenuAdapter(this, R.layout.drawer_item_layout, R.layout.drawer_item_group_layout, navItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);
    }
    /**
     * Only the offline case shows anything. A true status leaves the screen unchanged.
     */
    private void showNoInternetMessage(boolean status) {
        if (!status){showSnackbar("Sin Conexión a Internet", "#C60000");}
    }
    /**
     * The coordinator is looked up on every call. color goes through Color.parseColor, so it must
     * be a colour string that method accepts, such as "#C60000", or it throws
     * IllegalArgumentException. Long messages wrap to at most five lines.
     */
    private void showSnackbar(String message, String color) {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        TSnackbar snackbar = TSnackbar.make(coordinatorLayout,message,TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.setIconLeft(R.drawable.info,24.0F);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor(color));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);
        snackbar.show();
    }
    private void checkInternet() {
        // Reads the current connection state once, so a red banner appears only if the device is
        // offline at the moment of the call.
        boolean status=InternetEstado.isConnected();
        if (status) {showNoInternetMessage(true);}
        else {showNoInternetMessage(false);}
    }
    @Override
    public void onInternetChanged(boolean status) {
        if (status){showNoInternetMessage(true);}
        else{showNoInternetMessage(false);}
    }
    /**
     * Only pos reaches the dialog, as the "id" argument. tempo is accepted but not used. Each call
     * builds a new dialog and overwrites the optionsDialog reference.
     */
    public void showOptionsDialog(Class fragmentClass, String pos, String tempo) {
        Bundle bundle = new Bundle();
        bundle.putString("id", pos);
        OptionsDialog.OptionsDialogBuilder builder = new OptionsDialog.OptionsDialogBuilder(this);
        builder.setCancelText("VOLVER");
        builder.setContent(fragmentClass, bundle);
        optionsDialog = builder.build();
        optionsDialog.show(getSupportFragmentManager(), "dialog");
    }
    /**
     * st 2 shows the error text and hides the info layout only when contentLevel is 1. st 3 always
     * hides it and calls setDrawerUnlocked(true). Any other value just hides it.
     */
    public void setErrorState(int st, String tag) {
        switch (st) {
            case 2:
                // Any other contentLevel, such as the 0 that openFragment sets for inner pages,
                // makes the info layout visible.
                if(contentLevel==1){
                    infoLayout.setVisibility(View.GONE);
                }else{
                    infoLayout.setVisibility(View.VISIBLE);
                }
                errorText.setText(tag);
                break;
            case 3:
                infoLayout.setVisibility(View.GONE);
                setDrawerUnlocked(true);
                errorText.setText(tag);
                break;
            default:
                infoLayout.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * playerReceiver feeds this with the "Data" extra of each broadcast from Servicio.
     */
    public void setStatusText(String tag) {
        statusText.setText(tag);
    }
    /**
     * Checks connectivity, saves fragmentIds to the "reg" preference and to REG_ID in AppConfig,
     * then replaces the content container using fragmentIds as the tag. For example, ("index",
     * true) sets pendingAction to 1 and pushes onto the back stack without touching the drawer.
     * ("/noticias", true) sets contentLevel to 0, shows the back arrow and locks the drawer
     * closed.
     */
    public void openFragment(Fragment fragment, String fragmentIds, boolean useBackstack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        checkInternet();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("reg", fragmentIds);
        // commit writes synchronously, so the id is on disk before the transaction starts.
        editor.commit();
        AppConfig.getInstance().save(this, fragmentIds, "REG_ID");
        Bundle bundle = new Bundle();
        bundle.putString("ids", fragmentIds);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Kept for reloadCurrentFragment, which detaches and re-attaches this same instance.
        currentFragment = fragment;
        if (useBackstack) {
        if(fragmentIds.equals("index")){
            pendingAction = 1;
        }else {
            contentLevel = 0;
            actionBar.setHomeAsUpIndicator(R.drawable.atras);
            setDrawerUnlocked(false);
        }
            // The back-stack entry is named after fragmentIds, so popping by that name returns to
            // this step.
            fragmentTransaction.addToBackStack(fragmentIds);
        }
        // The fragment's arguments become a bundle with the single key "ids".
        fragment.setArguments(bundle);
        ServicioChat.backgroundState = 1;
        // Using fragmentIds as the tag lets findFragmentByTag locate the fragment by the same id
        // that was saved in preferences.
        fragmentTransaction.replace(R.id.contenido_fragmento, fragment, fragmentIds);
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, at the cost of the change possibly being dropped if the activity is then
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.logos).setVisibility(View.VISIBLE);
            findViewById(R.id.logoss).setVisibility(View.GONE);
        }else{
            findViewById(R.id.logos).setVisibility(View.GONE);
            View landscapeLogos = findViewById(R.id.logoss);
            landscapeLogos.setVisibility(View.VISIBLE);
            ImageView logoView = (ImageView) landscapeLogos.findViewById(R.id.logo);
            TextView nameView = (TextView) landscapeLogos.findViewById(R.id.nombre);
            nameView.setText(AppConfig.getInstance().getValue(this,"NOMBRE"));
            DrawableTypeRequest<String> imageRequest = Glide.with(this).load(AppConfig.getInstance().getValue(this,"LOGO"));
            imageRequest.placeholder(R.drawable.defa);
            imageRequest.error(R.drawable.defa);
            imageRequest.into(logoView);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nested choice: DIARIO "SI" gives a_diario. Otherwise PLAYER_UNI "SI" gives player.
        // Anything else gives mixs. For example, DIARIO "NO" with PLAYER_UNI "SI" loads player.
        setContentView(AppConfig.getInstance().getValue(this,"DIARIO").equals("SI") ? R.layout.a_diario : AppConfig.getInstance().getValue(this,"PLAYER_UNI").equals("SI") ? R.layout.player : R.layout.mixs);
        checkInternet();
        errorText = (TextView) findViewById(R.id.error);
        refreshButton = (Button) findViewById(R.id.refre);
        ImageView logoBackground = (ImageView) findViewById(R.id.logobgh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The "COMP" preferences returned here are not kept. Only COMP_RI is held in prefs, which
        // openFragment writes to.
        getSharedPreferences("COMP", MODE_PRIVATE);
        prefs =getSharedPreferences("COMP_RI",MODE_PRIVATE);
        playPauseView = (PlayPausaView) findViewById(R.id.play_pause_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        new BottomSheetDialog(this);
        LoadingAlert loadingAlert = new LoadingAlert(this);
        // Status bar colouring needs API 21 or later. An empty COLOR leaves the theme's status bar
        // colour, and any other value must parse with Color.parseColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (!"".equals(AppConfig.getInstance().getValue(this, "COLOR"))) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(AppConfig.getInstance().getValue(this,"COLOR")));
            }
        }

        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        nameText = (TextView) findViewById(R.id.nombre);
        statusText = (TextView) findViewById(R.id.statusTextView);
        loadingBar = (ProgressBar) findViewById(R.id.cargando);
        vuMeter = (VuMeterView) findViewById(R.id.vumeter);
        // The VU meter stays hidden until playerReceiver gets the start-foreground broadcast.
        vuMeter.setVisibility(View.GONE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        infoLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
        LinearLayout dragView = (LinearLayout) findViewById(R.id.dragView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Button contenidos = (Button) findViewById(R.id.contenidos);
        Button favoritos = (Button) findViewById(R.id.favorito);
        logoImage = (ImageView) findViewById(R.id.logo);
        backgroundImage = (ImageView) findViewById(R.id.logobg);
        // Resets the list, so the size check before loadNavigation below is true on this path.
        navItems = new ArrayList<NavItem>();

        // Closing the drawer restores the nav icon only while the drawer is unlocked. This keeps
        // the back arrow set by openFragment on inner pages. Opening always shows the close icon.
        // The empty onDrawerSlide keeps the toggle from changing the indicator while the drawer
        // slides.
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.drawable.nav,R.string.drawer_open,R.string.app_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(true);
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                if(drawerLockMode == DrawerLayout.LOCK_MODE_UNLOCKED){
                    actionBar.setHomeAsUpIndicator(R.drawable.nav);
                }
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(true);
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.cerrar);
            }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}
        };

        // In PLAYER_UNI mode the toggle is never registered and the drawer is never populated.
        if(!AppConfig.getInstance().getValue(this,"PLAYER_UNI").equals("SI")) {
            drawerLayout.addDrawerListener(drawerToggle);
        }

        if(navItems.size() == 0 && !AppConfig.getInstance().getValue(this,"PLAYER_UNI").equals("SI")) {
            loadNavigation();
        }

        // playerReceiver has branches for start foreground, PAUSA, PLAYER, ERROR and PLAYER_SEEK.
        // main, stop foreground and NEXT are also registered but reach no branch, so they are
        // ignored.
        intentFilter = new IntentFilter();
        intentFilter.addAction(actionMain);
        intentFilter.addAction(actionStartForeground);
        intentFilter.addAction(actionStopForeground);
        intentFilter.addAction(actionPause);
        intentFilter.addAction("NEXT");
        intentFilter.addAction("PLAYER");
        intentFilter.addAction(actionPlayer);
        intentFilter.addAction(actionPlayerAlt);
        intentFilter.addAction(actionError);
        intentFilter.addAction(actionPlayerSeek);

        // Same orientation handling as onConfigurationChanged, but on first creation, with
        // ic_launcher as the error image and no placeholder.
        if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.logos).setVisibility(View.VISIBLE);
            findViewById(R.id.logoss).setVisibility(View.GONE);
        }else{
            findViewById(R.id.logos).setVisibility(View.GONE);
            View landscapeLogos = findViewById(R.id.logoss);
            landscapeLogos.setVisibility(View.VISIBLE);
            TextView nameView = (TextView) landscapeLogos.findViewById(R.id.nombre);
            ImageView logoView = (ImageView) landscapeLogos.findViewById(R.id.logo);
            nameView.setText(AppConfig.getInstance().getValue(this,"NOMBRE"));
            DrawableTypeRequest<String> imageRequest = Glide.with(this).load(AppConfig.getInstance().getValue(this,"LOGO"));
            imageRequest.error(R.drawable.ic_launcher);
            imageRequest.into(logoView);
        }

        // PLAYER_UNI shows InfoFragment tagged "radios" without a back stack. Otherwise
        // HomeFragment "index" is placed first. A ChatFragment is pushed when the launching intent
        // carries any extras, and pendingAction 11 or 12 pushes one more fragment on top. Launches
        // marked true go onto the back stack above home.
        if(AppConfig.getInstance().getValue(this,"PLAYER_UNI").equals("SI")) {
            FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
            fragmentLauncher.launch(new InfoFragment(), "radios", false);
        }else {
            FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
            fragmentLauncher.launch(new HomeFragment(), "index", false);
            if (getIntent().getExtras() != null) {new FragmentLauncher(this).launch(new ChatFragment(), "radios", true);}
            if(pendingAction==11){new FragmentLauncher(this).launch(new NoticiaFragment(), AppConfig.getInstance().getValue(this, "REGVAR"), true);} else if(pendingAction==12){new FragmentLauncher(this).launch(new PodcastFragment(), "radios", true); }
        }
        // Sends start foreground or PAUSA to Servicio depending on the last state the receiver
        // reported.
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is only changed by playerReceiver when the service reports back. Here
                // the button is only flipped ahead of that report. Note that setPaused always
                // receives the inverse of isPlaying, both here and in the receiver.
                if (!isPlaying) {
                    Intent intent = new Intent(TuRadioInfo.this, Servicio.class);
                    intent.setAction(actionStartForeground);
                    startService(intent);
                    playPauseView.setPaused(false);
                } else {
                    Intent intent = new Intent(TuRadioInfo.this, Servicio.class);
                    intent.setAction(actionPause);
                    startService(intent);
                    playPauseView.setPaused(true);
                }
            }});
        if(!(AppConfig.getInstance().getValue(this,"LOGO")=="")){loadLogos();}
        // Outside DIARIO mode, the service is asked for the player action when the activity is
        // created. Its broadcasts then drive the controls through playerReceiver, and the volume
        // bar is bound.
        if(!AppConfig.getInstance().getValue(this,"DIARIO").equals("SI")) {
            Intent intent = new Intent(TuRadioInfo.this, Servicio.class);
            intent.setAction(actionPlayer);
            startService(intent);
            setupVolumeBar();
        }
        // The refresh button is wired only outside PLAYER_UNI. A tap runs ReloadTask against this
        // activity.
        if(!AppConfig.getInstance().getValue(this,"PLAYER_UNI").equals("SI")) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReloadTask reloadTask = new ReloadTask(TuRadioInfo.this);
                    reloadTask.reload();
                }
            });
        }

    }
    /**
     * Sets the station name and logo, falling back to ic_launcher. The background is loaded only
     * when FONDOOK is non-empty, with programacion as its placeholder and error image.
     */
    public void loadLogos() {
        nameText.setText(AppConfig.getInstance().getValue(this,"NOMBRE"));
        DrawableTypeRequest<String> imageRequest = Glide.with(this).load(AppConfig.getInstance().getValue(this,"LOGO"));
        imageRequest.placeholder(R.drawable.ic_launcher);
        imageRequest.error(R.drawable.ic_launcher);
        imageRequest.into(logoImage);
        if(!"".equals(AppConfig.getInstance().getValue(this,"FONDOOK"))) {
            DrawableTypeRequest<String> imageRequest2 = Glide.with(this).load(AppConfig.getInstance().getValue(this,"FONDOOK"));
            imageRequest2.placeholder(R.drawable.programacion);
            imageRequest2.error(R.drawable.programacion);
            imageRequest2.into(backgroundImage);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the index menu, whose fin item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.index, menu);
        return true;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NavItem item = navItems.get(i);
        if (!item.isGroup()) {
            selectedIndex = i;
            String compid;
            compid = item.getUrl();
            if (compid.contains("galerias")){
                AppConfig.getInstance().save(this, compid, "COMPID");
                FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
                fragmentLauncher.launch(new LatestGalleryFragment(), compid, true);
            } else if (compid.contains("index")){
                AppConfig.getInstance().save(this, "index", "COMPID");
            } else if (compid.contains("noticias")){
                AppConfig.getInstance().save(this, compid, "COMPID");
                FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
                fragmentLauncher.launch(new NewsFragment(), "/"+compid, true);
            } else if (compid.contains("programacion")){
                AppConfig.getInstance().save(this, compid+"/"+"1", "COMPID");
                FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
                fragmentLauncher.launch(new ScheduleFragment(), compid+"/"+1, true);
            } else if (compid.contains("videos")){
                AppConfig.getInstance().save(this, compid+"/"+"1", "COMPID");
                FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
                fragmentLauncher.launch(new VideoFragment(), compid+"/"+1, true);
            } else if (compid.contains("contactos")){
                Intent intent = new Intent(this, Contactos.class);
                intent.putExtra("pos", "?modulo=facebook&mensajes=app");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            } else if (compid.contains("mensajes")){
                Intent intent = new Intent(this, WebNavegador.class);
                intent.putExtra("pos", "?modulo=facebook&mensajes=app");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            }else if (compid.contains("podcast")) {
                AppConfig.getInstance().save(this, "?modulo=podcast", "COMPID");
                AppConfig.getInstance().save(this, item.getTitle(), "COMPTITULO");
                FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
                fragmentLauncher.launch(new PodcastFragment(), "?modulo=podcast", true);
            }else if (compid.contains("paginas")){
                AppConfig.getInstance().save(this, compid, "COMPID");
                AppConfig.getInstance().save(this, item.getTitle(), "COMPTITULO");
                FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
                fragmentLauncher.launch(new NoticiaFragment(), compid, true);
            }else{
                Toast.makeText(this,"ERROR!Componente No disponible para la App",Toast.LENGTH_LONG).show();
            }
        }
        // For a group row this re-checks the previous selection, or -1 if nothing was chosen yet.
        drawerList.setItemChecked(selectedIndex, true);
        // Toggles the drawer. Since the tap comes from the open drawer, this normally closes it.
        if(drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else{drawerLayout.openDrawer(Gravity.LEFT);
        }
    }
    @Override
    public boolean onKeyDown(final int keycode, KeyEvent event) {
        // On each volume key press the bar is re-bound to the music stream. It is read before
        // super.onKeyDown returns, so it shows the level at the moment of the press. The key is
        // not consumed here.
        if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keycode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            volumeBar = (SeekBar) findViewById(R.id.volumebar);
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar arg0) {}
                public void onStartTrackingTouch(SeekBar arg0) {}
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // fromUser is ignored, so any later progress change, including a programmatic
                    // one, sets the stream volume. Flag 0 shows no system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }});
        }
        return super.onKeyDown(keycode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // fin opens a confirm dialog. DESCONECTAR sends stop foreground to Servicio and then
        // closes this activity, and the other button only dismisses the dialog.
        if (id == R.id.fin) {
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog= builder.create();
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialoglayout = inflater.inflate(R.layout.alerta_acciones, null);
            Button btneliminar= (Button) dialoglayout.findViewById(R.id.Btneliminar);
            Button btncancelar= (Button) dialoglayout.findViewById(R.id.Btncancelar);
            btneliminar.setText("DESCONECTAR");
            alertDialog.setView(dialoglayout);
            alertDialog.show();
            btneliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TuRadioInfo.this, Servicio.class);
                    intent.setAction(actionStopForeground);
                    startService(intent);
                    finish();
                }
            });
            btncancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }});
            return true;
        }
        // The home button toggles the drawer only while the drawer is unlocked, i.e. after
        // setDrawerUnlocked(true). While it is locked the back arrow set in openFragment is showing
        // and the item falls through to super. In PLAYER_UNI mode the press is still consumed, but
        // nothing happens.
        if(drawerLockMode==DrawerLayout.LOCK_MODE_UNLOCKED && id==android.R.id.home){
            if(!AppConfig.getInstance().getValue(this,"PLAYER_UNI").equals("SI")) {
            if(drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else{drawerLayout.openDrawer(Gravity.LEFT);
            }}
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so player broadcasts are handled only while
        // the activity is in the foreground. Anything sent while paused is not seen.
        unregisterReceiver(playerReceiver);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(playerReceiver, intentFilter);
        // AppIniciar is started on every resume, not only the first one.
        AppIniciar.getInstance().start(this);
    }
    /**
     * The branches are independent if statements. Since each compares against a different action,
     * at most one runs per broadcast. Start, pause and seek each re-broadcast "KEY". The PLAYER
     * action shows the loading bar and the playing icon with the meter stopped, while ERROR also
     * shows the message in a red snackbar.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(actionStartForeground)) {
                playPauseView.setPaused(false);
                isPlaying = true;
                setStatusText(intent.getStringExtra("Data"));
                loadingBar.setVisibility(View.GONE);
                playerState = 1;
                sendBroadcast(new Intent("KEY"));
                vuMeter.setVisibility(View.VISIBLE);
                vuMeter.resume(true);
            }
            if (intent.getAction().equals(actionPause)) {
                isPlaying = false;
                playPauseView.setPaused(true);
                loadingBar.setVisibility(View.GONE);
                vuMeter.stop(false);
                setStatusText(intent.getStringExtra("Data"));
                sendBroadcast(new Intent("KEY"));
                playerState = 0;
            }
            if (intent.getAction().equals(actionPlayerSeek)) {
                sendBroadcast(new Intent("KEY"));
            }
            if (intent.getAction().equals(actionPlayer)) {
                isPlaying = true;
                playPauseView.setPaused(false);
                loadingBar.setVisibility(View.VISIBLE);
                setStatusText(intent.getStringExtra("Data"));
                playerState = 3;
                vuMeter.stop(false);
            }
            if (intent.getAction().equals(actionError)) {
                isPlaying = false;
                playPauseView.setPaused(true);
                loadingBar.setVisibility(View.GONE);
                setStatusText(intent.getStringExtra("Data"));
                playerState = 0;
                showErrorSnackbar(intent.getStringExtra("Data"));
                vuMeter.stop(false);
            }
        }
    };
    /**
     * Same as showSnackbar but with a fixed red background and the error icon.
     */
    private void showErrorSnackbar(String message) {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        TSnackbar snackbar = TSnackbar.make(coordinatorLayout, message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.setIconLeft(R.drawable.a_error, 24.0F);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#C60000"));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);
        snackbar.show();
    }
    /**
     * Detaching and re-attaching the same instance rebuilds its view without creating a new
     * fragment. It relies on currentFragment having been set by openFragment.
     * setReorderingAllowed(false) on API 26 and later keeps the two operations from being
     * reordered or merged.
     */
    public void reloadCurrentFragment() {
        checkInternet();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ft.setReorderingAllowed(false);
        }
        ft.detach(currentFragment).attach(currentFragment).commit();
    }
    /**
     * true stores LOCK_MODE_UNLOCKED and false LOCK_MODE_LOCKED_CLOSED. drawerLockMode keeps that
     * value so other methods can check it without asking the layout.
     */
    public void setDrawerUnlocked(boolean unlocked)
    {
        if(unlocked){
            drawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
        }else{
            drawerLockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        }
        drawerLayout.setDrawerLockMode(drawerLockMode);
    }
    /**
     * "NO" dismisses the dialog from an earlier call, so idsDialog must already have been built by
     * a call with another position. The title is PÁGINAS when gest contains "paginas", otherwise
     * NOTICIAS. The string "null" selects ImageFullFragment and any other position selects
     * GalleryPopupFragment.
     */
    public void showIdsDialog(String gest, String position) {
        if (position.equals("NO")) {
            idsDialog.dismissDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", gest);
            String tempo;
            if (gest.contains("paginas")) {
                tempo = "PÁGINAS";
            } else {
                tempo = "NOTICIAS";
            }
            IdsDialog.IdsDialogBuilder builder;
            if (position.equals("null")) {
                builder = new IdsDialog.IdsDialogBuilder(this);
                builder.setTitle(tempo);
                builder.setContent(ImageFullFragment.class, bundle);
                builder.setMenu(R.menu.idsno);
            } else {
                builder = new IdsDialog.IdsDialogBuilder(this);
                builder.setTitle(tempo);
                builder.setContent(GalleryPopupFragment.class, bundle);
                builder.setMenu(R.menu.idsno);
            }
            idsDialog = builder.build();
            idsDialog.show(getSupportFragmentManager(), "dialog");
        }
    }
    /**
     * Binds the bar to the music stream's maximum and current volume. Any exception, for example
     * from a layout without volumebar, is printed and ignored, so creation continues.
     */
    private void setupVolumeBar() {
        try {
            volumeBar = (SeekBar) findViewById(R.id.volumebar);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onStopTrackingTouch(SeekBar arg0) {}
                    public void onStartTrackingTouch(SeekBar arg0) {}
                    public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }});
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

}
