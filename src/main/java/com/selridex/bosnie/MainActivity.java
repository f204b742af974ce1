/*
 * Runs the main screen of a radio-streaming app. It builds a station grid, a search bar, category
 * and city bars, a player bar and several overlay pages, then wires list taps, player-service
 * callbacks and keyboard events to them. Playback state lives in a GestionRadio object that holds
 * the current radio and an integer state code. Most handlers change that state and then call
 * refreshPlayerBar, which redraws the play and like icons and, through checkDisplayBanner, decides
 * whether the three banner layouts show. Ads, remote parameters and the remove-ads purchase come
 * through gestionApp and myInApp, which are created last in onCreate.
 */
package com.selridex.bosnie;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.selridex.adapter.ListViewRadio;
import com.selridex.bosnie.bar.BarCategorie;
import com.selridex.bosnie.bar.BarPlayer;
import com.selridex.bosnie.bar.BarSearch;
import com.selridex.bosnie.bar.BarVille;
import com.selridex.bosnie.include.MyViewAds;
import com.selridex.bosnie.onglet_order.OngletOrder;
import com.selridex.bosnie.page.PageAlarm;
import com.selridex.bosnie.page.PageBoost;
import com.selridex.bosnie.page.PageCategorie;
import com.selridex.bosnie.page.PageMenu;
import com.selridex.bosnie.page.PageSelector;
import com.selridex.bosnie.page.PageTimer;
import com.selridex.bosnie.popup_new.PopupNewAlarm;
import com.selridex.objet.JsonData;
import com.selridex.utils.GestionRadio;
import com.selridex.utils.MyBdd;
import com.selridex.utils.MyBddParam;
import com.selridex.utils.MyGestionApp;
import com.selridex.utils.MyPlayer;
import com.selridex.utils.WsApi;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyMainActivity;
import com.radios.radiolib.utils.MyPlayerAbstract;
import com.radios.radiolib.wrapper.WrapperGetPolicy;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.divers.MyUtils;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends MyMainActivity {

  /**
   * Passed to MyFlurry.initFlurry at the start of onCreate, before any FlurryAgent.logEvent call
   * made by the handlers.
   */
  public static final String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
  /**
   * Request code matched in onRequestPermissionsResult; results that carry any other code are
   * ignored there.
   */
  public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

  public BarSearch barSearch;
  public PageMenu pageMenu;
  public MyGestionApp gestionApp;
  public MyBddParam myBddParam;
  public MyFonts mf;
  public WsApi api;
  public BarCategorie barCategorie;
  public BarVille barVille;
  PageCategorie pageCategorie;
  public BarPlayer barPlayer;
  public OngletOrder ongletOrder;
  public PageSelector pageSelector;
  public PageAlarm pageAlarm;
  public PageBoost pageBoost;
  public PageTimer pageTimer;
  /**
   * Loaded from the parameter store in onCreate.
   */
  public ObjAlarm objAlarm = null;
  /**
   * Guards checkDisplayBordelTop so that its keyboard listener is registered at most once, however
   * often the method is called.
   */
  boolean keyboardListenerSet = false;
  public PopupNewAlarm popupNewAlarm = null;
  /**
   * Controls the GDPR row in the policy dialog; in this class it is only ever set to false,
   * including by displayBtSettingGrpd.
   */
  boolean grpdSettingVisible = false;
  /**
   * Set when a remove-ads popup is requested before the in-app product details are loaded;
   * skuInAvaliable reads it, opens the popup and clears it.
   */
  boolean removeAdsPending = false;
  private RecyclerView radioRecyclerView;
  public ListViewRadio myListViewRadio;
  private LinearLayout nativeAdsLayout;
  private InputMethodManager inputMethodManager;
  private GestionRadio gestionRadio;
  /**
   * Launch counter read after AddNbLaunch has run, so it already includes the current launch; it
   * is passed to initTargetSpot when parameters arrive.
   */
  int nbLaunch;
  SwipeRefreshLayout swipeRefresh;
  private LinearLayout adBottomLayout;
  private LinearLayout adMiddleLayout;
  private LinearLayout adTopLayout;
  /**
   * Sort key and order read from the parameter store in onCreate; both are empty until then.
   */
  public String sortBy = "";
  public String orderBy = "";

  /**
   * Looks up a permission in the two parallel result arrays and returns the grant result of the
   * first entry with that name. It returns false when the permission is absent. For example, with
   * permissions {COARSE, FINE} and grantResults {GRANTED, DENIED}, asking for FINE stops at index
   * 1 and returns false. The arrays must have matching lengths, because index i of permissions is
   * read against index i of grantResults.
   */
  public static boolean isPermissionGranted(String permissions[], int[] grantResults, String permission) {
    for (int i = 0; i < permissions.length; i++) {
      if (permission.equals(permissions[i])) {
        return grantResults[i] == PackageManager.PERMISSION_GRANTED;
      }
    }
    return false;
  }

  private void toggleCurrentLike() {
    // Flips the favourite flag on the radio now playing, then refreshes both the bar's like icon
    // and the list cells that show the same flag.
    gestionRadio.setLikeRevert(gestionRadio.getRadioCourante());
    refreshPlayerBar();
    myListViewRadio.notifyDataSetChanged();
  }

  private void togglePlayPause() {
    UneRadio radio = gestionRadio.getRadioCourante();
    // The code treats states 2 and 3 as states in which a tap starts playback, and every other
    // state as one in which it stops.
    int etatCourant = gestionRadio.getEtatCourant();
    if (etatCourant == 2 || etatCourant == 3)
      playRadio(radio);
    else
      stopRadio();
    myListViewRadio.notifyDataSetChanged();
  }

  private void resetSearchAndCategory() {
    // Setting empty text fires the TextWatcher registered in onCreate, so afterTextChanged also
    // reloads the list and redraws the search icons before the explicit steps below run.
    barSearch.etBarInputSearchText.setText("");
    myListViewRadio.reload("");
    hideKeyboard();
    barCategorie.setCatSelected(Categorie.createDefautAll(getString(R.string.all)));
    barCategorie.setDisplayed(false);
    pageSelector.updateDisplayed(null);
    // The category id must be reset to 0 before redrawCroixSearch runs, because that method reads
    // it to decide whether the clear icon stays visible.
    pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
    // The second reload passes category 0 as well as the empty text, so the list drops both
    // filters rather than only the search string.
    myListViewRadio.reload("", 0);
    checkDisplayBanner();
    redrawCroixSearch();
    refreshPlayerBar();
  }

  private void refreshPlayerBar() {
    UneRadio radio = gestionRadio.getRadioCourante();
    int etatCourant = gestionRadio.getEtatCourant();

    // States 2 and 3 show the play icon, since a tap there starts playback; every other state
    // shows pause. The like icon follows the FAV flag of the current radio.
    if (etatCourant == 2 || etatCourant == 3)
      barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.play);
    else
      barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.pause);
    if (radio.FAV)
      barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.like);
    else
      barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.unlike);

    // Every player-bar refresh also re-evaluates the banners, because checkDisplayBanner depends
    // on whether the player bar is displayed.
    checkDisplayBanner();
  }

  private void reloadWithSearchText() {
    myListViewRadio.reload(barSearch.etBarInputSearchText.getText().toString());
    // Tells the category bar whether a search string is active, so it can adapt its own display to
    // the text filter.
    barCategorie.hasTextInSearch = !barSearch.etBarInputSearchText.getText().toString().isEmpty();
    refreshPlayerBar();
  }

  public void InitListRadio() {
    radioRecyclerView.setAdapter(myListViewRadio);
    // The column count is parsed from a string resource; a value that is not an integer would
    // throw NumberFormatException here.
    radioRecyclerView.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));

    myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
      @Override
      public void onClickRadio(UneRadio radio) {
        // A tap on a station clears the user's request to keep the player bar closed, so
        // checkCanOpenBarPlayer can open it again.
        barPlayer.wantToBeClosed = false;
        hideKeyboard();
        if (!radio.isAd()) {
          int etatCourant = gestionRadio.getEtatCourant();
          // A tap starts playback when nothing is playing (state 2 or 3) or when a different
          // station is tapped. It stops playback only when the station that is already current is
          // tapped again, compared here by getId.
          if (etatCourant == 2 || etatCourant == 3 || radio.getId() != gestionRadio.getRadioCourante().getId()) {
            // The previous stream is stopped before the new one is marked as buffering, so the
            // state and the player never refer to two stations at once.
            gestionRadio.setStop();
            player.stop();
            gestionRadio.setBuffering(radio);
            barPlayer.barTitre.myBuffering.stop();
            try {
              myListViewRadio.setRadioEnCours(radio);
              player.play(radio);
            } catch (Exception e) {
              gestionRadio.setError();
              e.printStackTrace();
            }
            myListViewRadio.notifyDataSetChanged();
            refreshPlayerBar();
            checkCanOpenBarPlayer();
          } else {
            // An empty UneRadio clears the list's "now playing" highlight, and reInitRadioCourante
            // resets the current radio after the stop.
            myListViewRadio.setRadioEnCours(new UneRadio());
            gestionRadio.setStop();
            player.stop();
            barPlayer.barTitre.myBuffering.stop();
            myListViewRadio.notifyDataSetChanged();
            gestionRadio.reInitRadioCourante();
            refreshPlayerBar();
            checkCanOpenBarPlayer();
          }
          ongletOrder.updateDisplayed();
          gestionRadio.addAction();
        }
        checkDisplayBanner();
      }

      @Override
      public void onLongClickRadio(UneRadio radio) {
        gestionRadio.setLikeRevert(radio);
        myListViewRadio.notifyDataSetChanged();
        refreshPlayerBar();
      }

      @Override
      public void OnGetData(JsonData jsonData) {
        // Metadata from the API updates the current radio when GestionRadio exists; the bar is
        // redrawn either way.
        if (gestionRadio != null)
          gestionRadio.majRadioCouranteFromApi(jsonData);
        refreshPlayerBar();
      }

      @Override
      public void like(UneRadio radio) {
        gestionRadio.setLikeRevert(radio);
        myListViewRadio.notifyDataSetChanged();
        refreshPlayerBar();
      }
    });

  }

  public void addAction() {
    if (gestionRadio != null)
      gestionRadio.addAction();
  }

  public void affichePolicy() {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.layer_policy);
    try {
      // Both the background change and its failure are contained so the dialog still opens; a null
      // window would only print a stack trace.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    } catch (Exception e) {
      e.printStackTrace();
    }

    LinearLayout layoutSettingGrpd = dialog.findViewById(R.id.ll_grpd);
    // The GDPR row is shown only when grpdSettingVisible is true; tapping it just dismisses the
    // dialog.
    layoutSettingGrpd.setVisibility(grpdSettingVisible ? View.VISIBLE : View.GONE);
    layoutSettingGrpd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        dialog.dismiss();
      }
    });

    final TextView tvText = dialog.findViewById(R.id.tv_text_privacy);
    tvText.setTypeface(mf.getDefautRegular());
    tvText.setMovementMethod(new ScrollingMovementMethod());
    Button tvYes = dialog.findViewById(R.id.rating_button_ok);
    tvYes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        dialog.dismiss();
      }
    });

    WrapperGetPolicy wrapperGetPolicy = new WrapperGetPolicy(api);
    // The policy text is filled only when OnGetHtml delivers the HTML, which is rendered through
    // Html.fromHtml into the scrolling text view.
    wrapperGetPolicy.setOnEvent(new WrapperGetPolicy.OnEvent() {
      @Override
      public void OnGetHtml(final String html) {
        tvText.setText(Html.fromHtml(html));
      }
    });
    wrapperGetPolicy.execute("http://privacy.example/");

    // The dialog is shown right away; the text view fills in once the policy callback fires.
    dialog.show();
  }

  public void checkCanOpenBarPlayer() {
    // Reads the current keyboard visibility and delegates to the boolean overload, which hides the
    // player bar while the keyboard is open.
    checkCanOpenBarPlayer(KeyboardVisibilityEvent.isKeyboardVisible(this));
  }

  @Override
  public void checkDisplayBanner() {
    // Reads the current orientation and keyboard state so callers need not supply them.
    checkDisplayBanner(getResources().getConfiguration().orientation, KeyboardVisibilityEvent.isKeyboardVisible(this));
  }

  public void checkDisplayBordelTop(boolean hasPagePopupDisplayed) {
    boolean isVisible = KeyboardVisibilityEvent.isKeyboardVisible(this);
    // The category bar is checked with the live keyboard state and the caller's popup flag, and
    // the city bar re-checks its own conditions.
    barCategorie.checkDisplay(isVisible, hasPagePopupDisplayed);
    barVille.checkCanDisplayed();
    if (!keyboardListenerSet) {
      keyboardListenerSet = true;
      // The listener is registered once. When the keyboard closes it re-checks the category bar
      // with no keyboard and no popup, and on every change it re-checks the city bar.
      KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
        @Override
        public void onVisibilityChanged(boolean isOpen) {
          if (!isOpen)
            barCategorie.checkDisplay(false, false);
          barVille.checkCanDisplayed();
        }
      });
    }
  }

  @Override
  public GestionApp getGestionApp() {
    return this.gestionApp;
  }

  @Override
  public MyRecyclerView getListView() {
    return this.myListViewRadio;
  }

  public void hideKeyboard() {
    // Closes the soft keyboard using the search field's window token and drops the field's focus,
    // so the keyboard does not come back by itself.
    inputMethodManager.hideSoftInputFromWindow(barSearch.etBarInputSearchText.getWindowToken(), 0);
    barSearch.etBarInputSearchText.clearFocus();
  }

  @Override
  public void onBackPressed() {
    // Back presses undo one layer at a time in a fixed priority: an active search first, then the
    // history popup, the timer, boost and alarm pages, the menu, and the category page. Only when
    // none apply is the default back handling used. For example, with a search typed and the menu
    // open, the first press clears the search and a second press closes the menu.
    if (!barSearch.etBarInputSearchText.getText().toString().equals(""))
      resetSearchAndCategory();
    else if (barPlayer.isPopupHistoVisible())
      barPlayer.closePopupHisto();
    else if (pageTimer.isDisplayed()) {
      // updateDisplayed(null) hides whichever page the selector shows; the timer, boost, alarm and
      // category branches all close their page this way.
      pageSelector.updateDisplayed(null);
    } else if (pageBoost.isDisplayed()) {
      pageSelector.updateDisplayed(null);
    } else if (pageAlarm.isDisplayed()) {
      pageSelector.updateDisplayed(null);
    } else if (pageMenu.isDisplayed())
      pageMenu.setDisplayed(false);
    else if (pageCategorie.isDisplayed()) {
      pageSelector.updateDisplayed(null);
    } else {
      try {
        // The default back handling is wrapped so that an exception it raises is printed rather
        // than propagated.
        super.onBackPressed();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Runs after every branch so the player bar and banners match the state left by the back
    // press.
    refreshPlayerBar();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A new layout manager is built so the column count is re-read from resources under the new
    // configuration.
    radioRecyclerView.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));
    myListViewRadio.onConfigurationChanged(newConfig);
    pageCategorie.onConfigurationChanged(newConfig);

    // The keyboard is taken as hidden when the configuration changes; banner visibility is decided
    // from the new orientation alone.
    checkDisplayBanner(newConfig.orientation, false);
    // In-list ads are allowed only in portrait; a landscape configuration turns them off.
    myListViewRadio.setAdsAllowToBeDisplayed(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Created first because the category and bar callbacks set up below open and close pages
    // through it.
    pageSelector = new PageSelector(this);

    MyFlurry.initFlurry(this, MY_FLURRY_APIKEY);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

    mf = new MyFonts(getAssets());
    /* Base de donnée */
    myBddParam = new MyBddParam((new MyBdd(this)).getLink());
    // The launch counter is incremented before getNbLaunch reads it further down.
    myBddParam.AddNbLaunch();
    sortBy = myBddParam.getSortBy();
    orderBy = myBddParam.getOrderBy();
    objAlarm = myBddParam.getAlarm();

    // Built after myBddParam because it needs the stored identifiant.
    api = new WsApi(this, getString(R.string.type_radio), myBddParam.getIdentifiant(this));

    nativeAdsLayout = findViewById(R.id.ll_native_ads);

    radioRecyclerView = findViewById(R.id.listView_radio);
    adBottomLayout = findViewById(R.id.main_ad_bottom);
    adMiddleLayout = findViewById(R.id.main_ad_middle);
    adTopLayout = findViewById(R.id.main_ad_top);

    pageMenu = new PageMenu(this, findViewById(R.id.include_page_menu));

    swipeRefresh = findViewById(R.id.swipe);
    swipeRefresh.setColorSchemeResources(R.color.black, R.color.bleu, R.color.bleu_clair, R.color.bleu_fonce);
    // Shows the refresh spinner from the start, while the first list load is pending.
    swipeRefresh.setRefreshing(true);

    pageAlarm = new PageAlarm(findViewById(R.id.include_block_page_alarm), this);
    pageBoost = new PageBoost(findViewById(R.id.include_block_page_boost), this);
    pageTimer = new PageTimer(findViewById(R.id.include_block_page_timer), mf, this);

    pageTimer.setOnEventListener(new PageTimer.OnEvent() {
      @Override
      public void onValidate(int minutes) {
        // A value of 0 or less activates no timer. The call goes through player.mService, so it
        // relies on the player created later in onCreate and on its service being set by the time
        // the user confirms.
        if (minutes > 0)
          player.mService.ActivateTimer(minutes);
        // The action counter and bar refresh happen only when the current radio's internal id is
        // not -1.
        if (gestionRadio.getRadioCourante().getIdInterne() != -1) {
          gestionRadio.addAction();
          refreshPlayerBar();
        }
      }

      @Override
      public void onCancel() {
        player.mService.DeactivateTimer();
      }
    });

    pageCategorie = new PageCategorie(findViewById(R.id.include_page_categorie), this);
    pageCategorie.setOnEvent(new PageCategorie.onEvent() {
      @Override
      public void onCategorieSelected(Categorie categorie) {
        // Closing the page first, then selecting the category on the bar, then reloading by the
        // chosen id leaves the list, the bar and the search icons consistent. The list reload is
        // skipped if the adapter does not exist yet.
        pageSelector.updateDisplayed(null);
        barCategorie.setCatSelected(categorie);
        if (myListViewRadio != null) {
          myListViewRadio.reload(pageCategorie.rvCategorieSelection.selectedCategorieId);
          checkDisplayBanner();
        }
        redrawCroixSearch();
      }
    });

    nbLaunch = myBddParam.getNbLaunch();
    JsonData jsonData = myBddParam.getJsonData();
    /* Onglet */
    ongletOrder = new OngletOrder(this, findViewById(R.id.hsv_onglet));
    // swipeRefresh and the progress, refresh and empty-state views are passed in, so they must be
    // looked up before this line.
    myListViewRadio = new ListViewRadio(this, myBddParam, myBddParam.getParamGestionApp(), getString(R.string.type_radio), getString(R.string.code_pays), this.swipeRefresh, findViewById(R.id.progressBar_loading_list_radio), findViewById(R.id.iv_refresh), radioRecyclerView, findViewById(R.id.tv_no_radios));
    // In-list ads are enabled only in portrait, matching the rule applied in
    // onConfigurationChanged.
    myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    // GestionRadio receives the saved instance state and the stored JSON data, so playback state
    // can be rebuilt from either.
    gestionRadio = new GestionRadio(this, savedInstanceState, jsonData);

    barVille = new BarVille(findViewById(R.id.include_bar_ville), this, findViewById(R.id.container_popup_ville), findViewById(R.id.container_popup_ville_top));
    barCategorie = new BarCategorie(findViewById(R.id.include_bar_categorie), this, new BarCategorie.onEvent() {
      @Override
      public void isDisplayed(boolean displayed) {
        // Opening the category bar triggers a load of the category page; the tabs are updated on
        // both open and close.
        if (displayed)
          pageCategorie.load();
        ongletOrder.updateDisplayed();
      }

      @Override
      public void askDisplayPageCategorie() {
        pageSelector.updateDisplayed(PageSelector.Page.CATEGORIE);
      }
    });
    barSearch = new BarSearch(findViewById(R.id.include_bar_input_search), this);
    barSearch.setOnEvent(new BarSearch.onEvent() {
    });
    barPlayer = new BarPlayer(findViewById(R.id.include_bar_lecture), this, findViewById(R.id.container_historic), findViewById(R.id.bar_titre));
    // Starts the player bar with an empty radio and title, so it has content before any station is
    // chosen.
    barPlayer.setTitreEnCours(new UneRadio(), "", false);

    // At this point GestionRadio exists but nothing is playing yet, so the bar stays closed unless
    // the state is already 0 or 1.
    checkCanOpenBarPlayer();
    ongletOrder.updateDisplayed();
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    // Keeps the soft keyboard from opening on launch even though the search field can take focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
      @Override
      public void onClickRadio(UneRadio radio) {
        hideKeyboard();
        if (!radio.isAd()) {
          int etatCourant = gestionRadio.getEtatCourant();
          // This listener compares stations by getIdInterne. A tap starts playback when nothing is
          // playing or a different station is tapped, and stops it when the current station is
          // tapped again.
          if (etatCourant == 2 || etatCourant == 3 || radio.getIdInterne() != gestionRadio.getRadioCourante().getIdInterne())
            playRadio(radio);
          else
            stopRadio();
          gestionRadio.addAction();
        }
      }

      @Override
      public void like(UneRadio radio) {
      }

      @Override
      public void onLongClickRadio(UneRadio radio) {
        gestionRadio.setLikeRevert(radio);
        myListViewRadio.notifyDataSetChanged();
        refreshPlayerBar();
      }

      @Override
      public void OnGetData(JsonData jsonData) {
        if (gestionRadio != null)
          gestionRadio.majRadioCouranteFromApi(jsonData);
        refreshPlayerBar();
      }
    });

    // First load of the station list, with no search text or category applied.
    myListViewRadio.reload();

    barSearch.etBarInputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search and done IME actions run a search. Returning false leaves the event
        // unconsumed, so the default IME handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
          hideKeyboard();
          reloadWithSearchText();
          FlurryAgent.logEvent("search_ok");
        }
        return false;
      }

    });

    barSearch.ivBarInputTimer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FlurryAgent.logEvent("bar_top_alarm_timer");
        pageTimer.setDisplayed(true);
      }
    });
    barSearch.iv_menu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pageMenu.open();
        checkDisplayBanner();
      }
    });
    barSearch.etBarInputSearchText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any edit to the search text closes the city popup before the text changes.
        barVille.closePopup();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The list reloads after every edit, so each keystroke filters the list by the full
        // current text.
        reloadWithSearchText();
        redrawCroixSearch();
        checkCanOpenBarPlayer();
        ongletOrder.updateDisplayed();
      }
    });
    barPlayer.ivBlockDetailLectureBtLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        FlurryAgent.logEvent("player_favoris");
        toggleCurrentLike();
        gestionRadio.addAction();
      }
    });
    barPlayer.ivBlockDetailLectureBtPlayPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        FlurryAgent.logEvent("player_play_pause");
        // togglePlayPause already refreshes the bar through playRadio or stopRadio; the refresh
        // here runs again after notifyDataSetChanged.
        togglePlayPause();
        refreshPlayerBar();
        gestionRadio.addAction();
      }
    });
    barPlayer.ivBlockDetailLectureBtGooglePlus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        FlurryAgent.logEvent("player_rating");
        openRating();
      }
    });
    barSearch.iv_effacerSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        resetSearchAndCategory();
        gestionRadio.addAction();
      }
    });

    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A pull to refresh reloads the list with the current search text rather than resetting
        // it.
        reloadWithSearchText();
      }
    });

    // The player is created only here, after the views its callbacks touch exist; earlier
    // callbacks that reach player run only on later user actions.
    player = new MyPlayer(this, barPlayer.barTitre.media_route_button, new MyCast.onEvent() {
      @Override
      public void onConnectedToCast(boolean isConnected) {

      }

      @Override
      public void showBtCast(boolean showBtCast) {
        barPlayer.barTitre.media_route_button.setVisibility(showBtCast ? View.VISIBLE : View.GONE);
      }

      @Override
      public void onConnectedVolume(double volume) {
        // The cast volume is truncated to an int for the seek bar; for example, 42.9 becomes
        // progress 42.
        barPlayer.seekBar_volume.setProgress((int) volume);
      }

      @Override
      public void castAvaliable(boolean isAvaliable) {
        // Local playback is stopped when the player is not playing or when casting becomes
        // unavailable.
        if (!player.isPlaying() || !isAvaliable) {
          stopRadio();
        }
      }
    });

    player.SetOnPlayerListener(new MyPlayerAbstract.OnPlayerListener() {
      @Override
      public void OnPlayerServiceStreamChange(String title) {

      }

      @Override
      public void onPlayerStreamFormat(String s) {

      }

      @Override
      public void OnPlayerPlayListener() {
        // The stream has started: the state becomes playing, the spinner stops, the bar may open,
        // and the list highlight moves to the current radio.
        gestionRadio.setPlay();
        barPlayer.barTitre.myBuffering.stop();
        checkCanOpenBarPlayer();
        refreshPlayerBar();
        myListViewRadio.setRadioEnCours(gestionRadio.getRadioCourante());
        myListViewRadio.notifyDataSetChanged();
      }

      @Override
      public void OnPlayerInitNotPlayingListener() {

      }

      @Override
      public void OnPlayerInitPlayingListener(UneRadio myRadio) {
        barPlayer.wantToBeClosed = false;
        // setPlayForce sets the playing state, and the bar's request to stay closed is cleared
        // before the bar is re-checked.
        gestionRadio.setPlayForce();
        checkCanOpenBarPlayer();
        barPlayer.setTitreEnCours(myRadio, "", false);
        try {
          // The player's radio is mapped to the list's own instance and becomes current only if
          // none is set yet; a failed lookup is printed and leaves the current radio as it was.
          gestionRadio.setRadioCouranteIfNotSet(myListViewRadio.getRadioFromModelRadio(myRadio));
          myListViewRadio.setRadioEnCours(gestionRadio.getRadioCourante());
        } catch (Exception e) {
          e.printStackTrace();
        }
        ongletOrder.updateDisplayed();
        refreshPlayerBar();
        // Any loading screen still shown by gestionApp is closed once playback is reported.
        MyLoadingAbstract myLoadingAbstract = gestionApp.myLoadingAbstract;
        if (myLoadingAbstract != null)
          myLoadingAbstract.forceClose();
      }

      @Override
      public void OnPlayerPauseListener() {
        // Pause and stop get the same handling: the highlight is cleared, the state becomes
        // stopped and the spinner halts.
        myListViewRadio.setRadioEnCours(new UneRadio());
        gestionRadio.setStop();
        barPlayer.barTitre.myBuffering.stop();
        myListViewRadio.notifyDataSetChanged();
        refreshPlayerBar();
      }

      @Override
      public void OnPlayerStopListener() {
        myListViewRadio.setRadioEnCours(new UneRadio());
        gestionRadio.setStop();
        barPlayer.barTitre.myBuffering.stop();
        myListViewRadio.notifyDataSetChanged();
        refreshPlayerBar();
      }

      @Override
      public void OnPlayerBufferingListener(int buffering) {
        // In states 2 and 0 the buffering percentage is ignored and only a running spinner is
        // stopped. In other states a value above 70 counts as playing: 85 sets play and stops the
        // spinner, while 40 starts the spinner and keeps the buffering state.
        if (gestionRadio.getEtatCourant() == 2 || gestionRadio.getEtatCourant() == 0) {
          if (barPlayer.barTitre.myBuffering.isBuffering())
            barPlayer.barTitre.myBuffering.stop();
        } else {
          if (buffering > 70) {
            gestionRadio.setPlay();
            barPlayer.barTitre.myBuffering.stop();
          } else {
            barPlayer.barTitre.myBuffering.start();
            // Passing null keeps the buffering state without naming a new radio.
            gestionRadio.setBuffering(null);
          }
          refreshPlayerBar();
        }
      }

      @Override
      public void OnPlayerErrorListener(String error, boolean notifyUser) {
        // On error the state is marked, the highlight cleared and the spinner stopped; the
        // notifyUser flag is not used here.
        gestionRadio.setError();
        myListViewRadio.setRadioEnCours(new UneRadio());
        barPlayer.barTitre.myBuffering.stop();
        myListViewRadio.notifyDataSetChanged();
        refreshPlayerBar();
      }

      @Override
      public void OnPlayerErrorListenerAdmin(String error) {

      }

      @Override
      public void OnPlayerNextAsked() {
        try {
          // Next, previous and find requests from the player all go through playRadio; if finding
          // the station or starting it throws, the exception is printed and nothing plays.
          playRadio(myListViewRadio.getNextRadio());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void OnPlayerPreviousAsked() {
        try {
          playRadio(myListViewRadio.getPreviousRadio());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void OnPlayerTitleChangeListener(String title, boolean hasInternet) {
        // The title is shown against the current radio, together with the connectivity flag the
        // player reports.
        barPlayer.setTitreEnCours(gestionRadio.getRadioCourante(), title, hasInternet);
      }

      @Override
      public void OnPlayerTimerListener(int timeToEnd) {
        // The remaining time from the player service is forwarded to the timer page for display.
        pageTimer.setSecondesRestantes(timeToEnd);
      }

      @Override
      public void OnPlayerFindAsked(String query) {
        try {
          playRadio(myListViewRadio.findRadio(query));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    InitListRadio();
    refreshPlayerBar();
    redrawCroixSearch();

    KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
      @Override
      public void onVisibilityChanged(boolean isOpen) {
        // some code depending on keyboard visiblity status
        checkCanOpenBarPlayer(isOpen);
        ongletOrder.updateDisplayed();
        // In-list ads require both no keyboard and portrait. For example, opening the keyboard in
        // portrait turns them off, and closing it turns them back on.
        myListViewRadio.setAdsAllowToBeDisplayed((!isOpen) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        checkDisplayBanner();
        redrawCroixSearch();
        refreshPlayerBar();
        // The native-ads strip is hidden while the keyboard is open and shown again when it
        // closes.
        nativeAdsLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
      }
    });

    gestionApp = new MyGestionApp(getApplication(), this, myBddParam.getIdentifiant(this), false, getString(R.string.link_api_gestion_app), myBddParam, new MyFonts(getAssets()), new GestionApp.onEventGestionApp() {
      @Override
      public void onInterClosed() {

      }

      @Override
      public void onClickNative() {

      }

      @Override
      public void showRemoveAdsPopup() {
        try {
          // The purchase popup opens only once the product details are loaded; otherwise
          // removeAdsPending makes skuInAvaliable open it later.
          if (myInApp != null && myInApp.skuDetails != null)
            openRemoveAds(true);
          else
            removeAdsPending = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onParamReceived(ParamGestionApp paramGestionApp) {
        // The remove-ads entries are shown only when ads are not already removed and the received
        // parameters allow them; every other case hides both entries.
        if (!myBddParam.isAdsRemoved() && paramGestionApp.REMOVE_ADS) {
          pageMenu.ll_remove_ads.setVisibility(View.VISIBLE);
          barSearch.iv_remove_ads.setVisibility(View.VISIBLE);
        } else {
          pageMenu.ll_remove_ads.setVisibility(View.GONE);
          barSearch.iv_remove_ads.setVisibility(View.GONE);
        }
        pageMenu.setLienPodcasts(paramGestionApp.autopromo_popup_podcast);
        if (paramGestionApp.LINK_ALL_APPS_ALLOWED)
          pageMenu.allowLinkAllOurApps();
        checkDisplayBanner();
        // initTargetSpot runs only if the player service is already bound when parameters arrive.
        if (player.mService != null)
          player.mService.initTargetSpot(nbLaunch, paramGestionApp, (AudioManager) MainActivity.this.getSystemService(AUDIO_SERVICE), null);

        if (paramGestionApp.autopromo_popup_podcast != null)
          ongletOrder.setAutoPromoPartenaire(paramGestionApp.autopromo_popup_podcast);
      }

      @Override
      public void onNativeReceived(ObjRecyclerViewAbstract objRecycler) {
        // 102: auto-promo banner item
        if (objRecycler.itemType() == 102) {
          // That item type is moved into the fixed banner layout and taken out of the list; any
          // other native item reloads the list's natives with the current parameters.
          setAdsBandeau((ObjRecyclerViewAutoPromo) objRecycler);
          myListViewRadio.removeNative(objRecycler);
        } else
          myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(), gestionApp);
      }

      @Override
      public void showPopupPodcast(final Campagne campagne) {
        openPopupPodcast(campagne);
      }

      @Override
      public void displayBtSettingGrpd(boolean isEu) {
        // The isEu argument is ignored, so the GDPR row in the policy dialog stays hidden.
        grpdSettingVisible = false;
      }

      @Override
      public void askRemoveAds() {
        myInApp.askRemoveAds();
      }

      @Override
      public void showRating() {
        openRating();
      }

      @Override
      public void onNativeInterToDisplay(ObjRecyclerViewAbstract objNative) {

      }

      @Override
      public void loadingAndInterClosed() {
        // Runs once loading and any interstitial have closed, so a radio requested from the widget
        // starts only after them.
        checkIfRadioWidgetToPlay();
      }
    }, null);
    gestionApp.placementAdChoiceAdmob = 1;
    // Started after its callbacks and settings are in place; the callbacks use fields that
    // onCreate has already set.
    gestionApp.run();

    myInApp = new MyInApp(this, new MyInApp.OnEvent() {
      @Override
      public void hasAdsRemoved() {
        Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
        // A completed purchase is persisted first, then gestionApp is told, the list drops its
        // ads, and both remove-ads entries are hidden.
        myBddParam.setAdsRemoved(true);
        if (gestionApp != null)
          gestionApp.setAdsRemoved();
        myListViewRadio.deleteAllAds();
        pageMenu.ll_remove_ads.setVisibility(View.GONE);
        barSearch.iv_remove_ads.setVisibility(View.GONE);
      }

      @Override
      public void skuInAvaliable() {
        if (removeAdsPending) {
          openRemoveAds(true);
        }
        // The pending flag is cleared whether or not a popup was waiting, so a single request
        // opens the popup at most once.
        removeAdsPending = false;
      }
    }, myBddParam.isAdsRemoved());

    // Run again now that gestionApp exists; the earlier calls in onCreate found it null and hid
    // the banners.
    checkDisplayBanner();

    // Registering the pages lets PageSelector.updateDisplayed switch between them, including the
    // CATEGORIE page the category bar asks for.
    pageSelector.addPage(PageSelector.Page.CATEGORIE, pageCategorie);
    pageSelector.addPage(PageSelector.Page.ALARM, pageAlarm);
    pageSelector.addPage(PageSelector.Page.TIMER, pageTimer);
    pageSelector.addPage(PageSelector.Page.BOOST, pageBoost);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Forwards the lifecycle to gestionApp after the platform's own handling; onResume does the
    // same.
    gestionApp.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
      return;
    }

    if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
      // The city bar asks for a location only once fine location has been granted; a denial does
      // nothing.
      barVille.requestLocation();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    gestionApp.onResume();
  }

  public void openPopupPodcast(final Campagne campagne) {
    FlurryAgent.logEvent("popup_podcast_open");
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Reuses the rating layout, hiding the parts a podcast promotion does not need and filling the
    // rest with the campaign's HTML texts.
    dialog.setContentView(R.layout.layer_rating);
    try {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    } catch (Exception e) {
      e.printStackTrace();
    }
    dialog.findViewById(R.id.iv_no).setVisibility(View.GONE);
    dialog.findViewById(R.id.tv_text2).setVisibility(View.GONE);

    TextView tvTitre = dialog.findViewById(R.id.tv_titre);
    TextView tvText1 = dialog.findViewById(R.id.tv_text1);
    final TextView tvNo = dialog.findViewById(R.id.tv_no);
    TextView tvYes = dialog.findViewById(R.id.tv_yes);
    TextView tvDontDisplay = dialog.findViewById(R.id.tv_do_not_display);
    tvDontDisplay.setVisibility(View.VISIBLE);
    tvDontDisplay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        try {
          FlurryAgent.logEvent("popup_podcast_dont_display");
          // Both "don't display" and "yes" set the stop-showing flag, while "no" leaves it unset.
          // Errors are swallowed so that the dialog is still dismissed.
          myBddParam.setPopupPodcastDontDisplayAnymore(true);
        } catch (Exception e) {
        }
        dialog.dismiss();
      }
    });
    tvTitre.setText(Html.fromHtml(campagne.promo_inter.titre));
    tvText1.setText(Html.fromHtml(campagne.promo_inter.message));
    tvYes.setText(Html.fromHtml(campagne.promo_inter.cta_text));
    tvNo.setText(Html.fromHtml(campagne.promo_inter.sous_titre));

    LinearLayout llYes = dialog.findViewById(R.id.ll_yes);
    llYes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        try {
          FlurryAgent.logEvent("popup_podcast_yes");
          myBddParam.setPopupPodcastDontDisplayAnymore(true);
          // Opens the campaign link in whatever app handles ACTION_VIEW; if none does, the empty
          // catch lets the dialog close anyway.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.link)));
        } catch (Exception e) {
        }
        dialog.dismiss();
      }
    });
    LinearLayout llNo = dialog.findViewById(R.id.ll_no);
    llNo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        FlurryAgent.logEvent("popup_podcast_no");
        dialog.dismiss();
      }
    });
    dialog.show();
  }


  public void openRating() {
    try {
      FlurryAgent.logEvent("rating_open");
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.layer_rating);
      try {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Applies the regular font to every view, then sets the title and buttons to bold, which
      // overrides it for those three.
      MyFonts.setFontForAll(dialog.getWindow().getDecorView(), mf.getDefautRegular());
      TextView tvTitre = dialog.findViewById(R.id.tv_titre);
      tvTitre.setTypeface(mf.getDefautBold());
      TextView tvYes = dialog.findViewById(R.id.tv_yes);
      tvYes.setTypeface(mf.getDefautBold());
      TextView tvNo = dialog.findViewById(R.id.tv_no);
      tvNo.setTypeface(mf.getDefautBold());
      TextView tvText1 = dialog.findViewById(R.id.tv_text1);
      // Appends a smiley to the text already in the layout rather than replacing it.
      tvText1.setText(tvText1.getText() + " 🙂");
      TextView tvText2 = dialog.findViewById(R.id.tv_text2);
      tvText2.setVisibility(View.GONE);
      dialog.findViewById(R.id.iv_yes).setVisibility(View.GONE);
      dialog.findViewById(R.id.iv_no).setVisibility(View.GONE);
      LinearLayout llYes = dialog.findViewById(R.id.ll_yes);
      llYes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          try {
            FlurryAgent.logEvent("rating_yes");
            // Rating is recorded as done before the store opens; if opening throws, a toast is
            // shown and the flag stays set.
            myBddParam.setRatingDone(true);
            MyUtils.openAppRating(MainActivity.this);
          } catch (Exception e) {
            try {
              Toast.makeText(MainActivity.this, "Could not open market, please install the market app.", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
              e1.printStackTrace();
            }
          }
          dialog.dismiss();
        }
      });
      LinearLayout llNo = dialog.findViewById(R.id.ll_no);
      llNo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          FlurryAgent.logEvent("rating_no");
          dialog.dismiss();
        }
      });
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void openRemoveAds(boolean displayDonotAskAgain) {
    FlurryAgent.logEvent("popup_pay_open");
    try {
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.layer_rating);
      try {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      } catch (Exception e) {
        e.printStackTrace();
      }
      MyFonts.setFontForAll(dialog.getWindow().getDecorView(), mf.getDefautRegular());
      TextView tvYes = dialog.findViewById(R.id.tv_yes);
      tvYes.setTypeface(mf.getDefautBold());
      TextView tvNo = dialog.findViewById(R.id.tv_no);
      tvNo.setTypeface(mf.getDefautBold());
      TextView tvTitre = dialog.findViewById(R.id.tv_titre);
      tvTitre.setText(R.string.remove_all_ads);
      TextView tvText1 = dialog.findViewById(R.id.tv_text1);
      tvText1.setText(R.string.update_to_full_version_without_ads);
      TextView tvText2 = dialog.findViewById(R.id.tv_text2);
      tvText2.setVisibility(View.GONE);
      dialog.findViewById(R.id.iv_yes).setVisibility(View.GONE);
      dialog.findViewById(R.id.iv_no).setVisibility(View.GONE);
      LinearLayout llYes = dialog.findViewById(R.id.ll_yes);
      llYes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          FlurryAgent.logEvent("popup_pay_yes");
          // Starts the purchase flow; its result arrives through the MyInApp callbacks set up in
          // onCreate.
          myInApp.askRemoveAds();
          dialog.dismiss();
        }
      });
      LinearLayout llNo = dialog.findViewById(R.id.ll_no);
      llNo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          FlurryAgent.logEvent("popup_pay_no");
          dialog.dismiss();
        }
      });
      // The "don't display" link is shown only on request; it records the choice in the parameter
      // store.
      if (displayDonotAskAgain) {
        TextView tvDontDisplay = dialog.findViewById(R.id.tv_do_not_display);
        tvDontDisplay.setVisibility(View.VISIBLE);
        tvDontDisplay.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            try {
              FlurryAgent.logEvent("popup_remove_ads_dont_display");
              myBddParam.setPopupRemoveAdsDontDisplayAnymore(true);
            } catch (Exception e) {
            }
            dialog.dismiss();
          }
        });
      }

      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void playRadio(UneRadio radio) {
    // Buffering state and list highlight are set before play, so the UI shows the new station
    // while it connects.
    gestionRadio.setBuffering(radio);
    myListViewRadio.setRadioEnCours(radio);
    try {
      player.play(radio);
    } catch (Exception e) {
      // A failure to start sets the error state, and the bar refresh that follows shows it.
      gestionRadio.setError();
      e.printStackTrace();
    }
    refreshPlayerBar();
    // Clearing the close request lets checkCanOpenBarPlayer reopen the bar for the new station.
    barPlayer.wantToBeClosed = false;
    checkCanOpenBarPlayer();
  }


  public void redrawCroixSearch() {
    // The clear icon replaces the magnifier when any filter is active: search text, a category id
    // other than 0, or an open category bar. For example, empty text with category 5 still shows
    // the clear icon.
    if (barSearch.etBarInputSearchText.getText().toString().equals("") && pageCategorie.rvCategorieSelection.selectedCategorieId == 0 && !barCategorie.isDisplayed()) {
      barSearch.iv_effacerSearch.setVisibility(View.GONE);
      barSearch.iv_loupe.setVisibility(View.VISIBLE);
    } else {
      barSearch.iv_effacerSearch.setVisibility(View.VISIBLE);
      barSearch.iv_loupe.setVisibility(View.GONE);
    }
    barSearch.refreshBtRemovable();
  }

  public void setAdsBandeau(ObjRecyclerViewAutoPromo objAutoPromo) {
    // Clears the layout first, so it holds at most one promotional banner at a time.
    nativeAdsLayout.removeAllViews();
    nativeAdsLayout.addView(new MyViewAds(this, objAutoPromo).getView());
  }

  public void stopRadio() {
    // An empty UneRadio clears the highlight; the state is set to stopped before the player stops.
    myListViewRadio.setRadioEnCours(new UneRadio());
    gestionRadio.setStop();
    player.stop();
    barPlayer.barTitre.myBuffering.stop();
    refreshPlayerBar();
  }

  public void checkCanOpenBarPlayer(boolean hasKeyboard) {
    // An open keyboard always hides the bar. Without the keyboard, the bar opens only in state 0
    // or 1 and only if the user has not asked to close it. The title bar then mirrors the result.
    if (hasKeyboard)
      barPlayer.setDisplayed(false);
    else {
      boolean canOpen = false;
      if (gestionRadio != null && (gestionRadio.getEtatCourant() == 0 || gestionRadio.getEtatCourant() == 1))
        canOpen = true;
      barPlayer.setDisplayed(canOpen && !barPlayer.wantToBeClosed);
    }
    barPlayer.barTitre.setDisplayed(barPlayer.isDisplayed());
  }

  public void checkDisplayBanner(int orientation, boolean hasKeyboard) {
    try {
      // Banners show when gestionApp exists, one of three triggers holds (the below-list
      // parameter, landscape, or an open player bar), there is no keyboard, the menu and boost
      // pages are closed, and the tabs allow a banner. For example, landscape with no keyboard
      // shows them even with the parameter off and the player bar closed.
      if (gestionApp != null && (gestionApp.getParamGestionApp().BANNER_SOUS_LIST || orientation == Configuration.ORIENTATION_LANDSCAPE || barPlayer.isDisplayed()) && !hasKeyboard && !pageMenu.isDisplayed() && !pageBoost.isDisplayed() && ongletOrder.canDisplayBanner()) {
        Log.i("MY_DEBUG", "checkDisplayBanner=true");

        // All three banner layouts switch together; none is shown on its own.
        adBottomLayout.setVisibility(View.VISIBLE);
        adTopLayout.setVisibility(View.VISIBLE);
        adMiddleLayout.setVisibility(View.VISIBLE);
      } else {
        Log.i("MY_DEBUG", "checkDisplayBanner=false");
        adBottomLayout.setVisibility(View.GONE);
        adTopLayout.setVisibility(View.GONE);
        adMiddleLayout.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      // An exception, such as a view not yet created early in onCreate, is printed and leaves the
      // layouts as they were.
      e.printStackTrace();
    }
  }
}
