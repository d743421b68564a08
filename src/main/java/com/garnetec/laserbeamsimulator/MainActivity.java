/*
 * Hosts a flow of start, select, second select and game screens, and holds each move between them
 * behind interstitial ads. The fragments report button presses through OnSelect. Forward steps
 * call showGoogleADS and either switch screens at once or leave a current/previous fragment pair
 * and an action that the interstitial's close listener reads to finish the move. Back presses go
 * through showADS, which alternates between the AdsDialog ad and the interstitial, and a shown
 * ad's close listener pops the back stack. Modes unlocked by rewarded Unity ads and a
 * rating-prompt counter persist in shared preferences, and onCreate must set all of this up before
 * any callback runs.
 */
package com.garnetec.laserbeamsimulator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnSelect {

  private FirebaseAnalytics mFirebaseAnalytics;

  /**
   * Screen name reported by fragments through onAnalytics and sent with the exit_app event in
   * onStop.
   */
  private String page;
  /**
   * Either "Forward" or "Back"; the ad close listeners read it to choose between running a pending
   * transition and popping the back stack.
   */
  private String action;
  private InterstitialAd mInterstitialAd;
  /**
   * Names of the screen being moved to and the one being left, each one of "null", "Start",
   * "Select", "Select2" or "Game"; as a pair they tell the close listeners which transition to
   * run.
   */
  private String currentFragment;
  private String previousFragment;
  /**
   * Mode picked on the first select screen, stored by onSelectFragment and handed to the game
   * fragment in selectTransition2.
   */
  private int beam;
  /**
   * Mode picked on the second select screen; onDialogSelect checks it for 2 or 3 to decide which
   * mode a rewarded ad unlocks.
   */
  private int laser;
  private int game_mode;
  AdsDialog appacheADS;

  /**
   * Set by showADS when it showed an ad or already popped the back stack itself, so onBackPressed
   * knows not to pop again.
   */
  private boolean adsShown;
  /**
   * Both point to the activity's own preference file from getPreferences, which is separate from
   * the mysettings file held in mSettings.
   */
  SharedPreferences sPref,sPref1;
  /**
   * Becomes true once the camera permission is granted; the start button only moves on when it is
   * set and otherwise asks again.
   */
  boolean isPermission = false;
  final int MY_PERMISSIONS_REQUEST_CAMERA = 10;
  private static String LOG_TAG = "EXAMPLE";
  /**
   * Whether mode 2 (AdVideo1) and mode 3 (AdVideo2) are unlocked; loaded from preferences in
   * onCreate and passed to SelectFragment2.
   */
  private boolean AdVideo1;
  private boolean AdVideo2;
  /**
   * Persists the mode-2 unlock with commit, which writes synchronously; it only ever stores true.
   */
  void saveLocked() {
    sPref = getPreferences(MODE_PRIVATE);
    SharedPreferences.Editor ed = sPref.edit();
    ed.putBoolean("locked1", true);
    ed.commit();

  }
  /**
   * Reads the mode-2 flag, defaulting to false when the key was never written.
   */
  void loadLocked(){
    sPref = getPreferences(MODE_PRIVATE);
    AdVideo1 = sPref.getBoolean("locked1", false);

  }
  /**
   * Same as saveLocked, for mode 3 under its own key.
   */
  void saveLocked_2() {
    sPref1 = getPreferences(MODE_PRIVATE);
    SharedPreferences.Editor ed = sPref1.edit();
    ed.putBoolean("locked2", true);
    ed.commit();

  }
  void loadLocked_2(){
    sPref1 = getPreferences(MODE_PRIVATE);
    AdVideo2 = sPref1.getBoolean("locked2", false);

  }


  /**
   * Requests the camera permission if it is missing; the answer arrives asynchronously in
   * onRequestPermissionsResult, so isPermission stays false until then.
   */
  public void CheckPermissionsAndStart() {


    if ((ContextCompat.checkSelfPermission(this,
        android.Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED)) {


      ActivityCompat.requestPermissions(this,
          new String[]{android.Manifest.permission.CAMERA},
          MY_PERMISSIONS_REQUEST_CAMERA);


    } else {
      isPermission = true;

    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    Log.i("3201",requestCode + " " + "reqCode");
    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_CAMERA: {

        // An empty result array means the request was cancelled, and isPermission is then left
        // unchanged.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          isPermission = true;
        }
        return;
      }


    }
  }
  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (requestQueue != null) {
      // Stops the dispatch threads of the queue from the latest LoadURLAccount call.
      requestQueue.stop();
    }
  }
  @Override
  protected void onStop() {
    super.onStop();
    // Logs exit_app each time the activity leaves the foreground, not only when the app closes,
    // tagged with the last page name from onAnalytics.
    Bundle params = new Bundle();
    params.putString("screen_name", page);
    mFirebaseAnalytics.logEvent("exit_app", params);
  }

  /**
   * Starts loading the next AdsDialog ad with the key from resources; it runs at startup and after
   * each close so that one is ready for the next back press.
   */
  private void requestNewAppacheADS() {
    appacheADS.LoadAd(getString(R.string.AppacheAd),getApplicationContext());
  }
  /**
   * Parity picks the ad network in showADS: odd tries AdsDialog first, even uses only the
   * interstitial.
   */
  int ads = 1;

  /**
   * Shared by forward and back navigation: an ad is due when it exceeds 1, and after a show
   * attempt it ends at 1.
   */
  int countADS = 1;
  /**
   * Back-navigation ad, called from onBackPressed when the back stack is not empty; every second
   * call, when countADS is above 1, tries an ad, and if none is loaded it pops the back stack
   * itself. Example from countADS 2, ads 1: AdsDialog shows if loaded, else the interstitial, else
   * a plain pop; countADS ends at 1 and ads at 2, so the next call only raises countADS to 2 and
   * the one after uses the interstitial.
   */
  public void showADS() {
    // Each ad opportunity also counts toward the rating prompt that selectTransition shows.
    if (mCountShowRaiting >= 0) {
      mCountShowRaiting++;

      Editor e = mSettings.edit();
      e.putInt(APP_PREFERENCES_COUNT_F_RAITING, mCountShowRaiting);
      e.apply();
    }
    adsShown = false;
    if (countADS > 1) {
      if (ads % 2 == 0) {
        if (mInterstitialAd.isLoaded()) {
          mInterstitialAd.show();
          adsShown = true;
        } else {
          // Calls the framework back handling directly, so the back stack pops without re-entering
          // this class's onBackPressed.
          super.onBackPressed();
          adsShown = true;
        }
      } else {
        if(appacheADS.isLoaded()){
          appacheADS.show(getSupportFragmentManager() , "tag");
          adsShown = true;
        } else {
          if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            adsShown = true;
          }else {
            super.onBackPressed();
            adsShown = true;
          }
        }
      }
      // Reset to 0 and then raised by the final increment to 1, which onBackPressed reads as an ad
      // having been tried.
      countADS = 0;
      ads += 1;

    }
    countADS += 1;

  }

  private static final String TAG = "AccountURL";
  public boolean isLoaded;
  /**
   * Default account URL; LoadURLAccount overwrites it with the fetched value.
   */
  private String url = "https://games.example";
  public static final String APP_PREFERENCES = "mysettings";
  /**
   * Key in mysettings counting ad opportunities since the last rating prompt.
   */
  private static final String APP_PREFERENCES_COUNT_F_RAITING = "mCountShowRaiting";
  /**
   * Store page prefix; onDialogRatingSelected appends the package name.
   */
  private static final String MARKET_START = "https://play.google.com/store/apps/details?id=";

  private int mCountShowRaiting;

  private SharedPreferences mSettings;
  private String key;
  private RequestQueue requestQueue;
  private void requestNewInterstitial() {
    // The devices listed here get test ads instead of live ones.
    AdRequest adRequestI = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.ID_DEVICE))
        .addTestDevice(getString(R.string.ID_DEVICE_1)).addTestDevice(getString(R.string.ID_DEVICE_2))
        .addTestDevice(getString(R.string.ID_DEVICE_3)).addTestDevice(getString(R.string.ID_DEVICE_4))
        .addTestDevice(getString(R.string.ID_DEVICE_6)).addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
        .addTestDevice("13D696AF95751CD45403E28FD312AF36").addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725")
        .addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA").addTestDevice("F81659DD4A467576905D8D6F68098A40")
        .addTestDevice("1E907EB3FC2C68B139833A17FC1130EF").addTestDevice(getString(R.string.ID_DEVICE_5)).build();
    mInterstitialAd.loadAd(adRequestI);
  }

  /**
   * Forward-navigation ad: shows the interstitial when it is loaded and countADS > 1, leaving
   * countADS at 1; otherwise it just adds one, so countADS is 2 or more. Callers read any count
   * but 1 as "no ad shown, transition now".
   */
  public void showGoogleADS() {
    if (mCountShowRaiting >= 0) {
      mCountShowRaiting++;

      Editor e = mSettings.edit();
      e.putInt(APP_PREFERENCES_COUNT_F_RAITING, mCountShowRaiting);
      e.apply();
    }
    if (mInterstitialAd.isLoaded() && countADS > 1) {
      mInterstitialAd.show();
      countADS = 0;
    }
    countADS = countADS + 1;
  }
  @Override
  public void onStartFragment(int buttonIndex) {
    switch (buttonIndex) {

      case 1:
        // Without camera permission the press only asks for it, and the user must press again
        // after granting.
        if(isPermission){
          previousFragment = "Start";
          currentFragment = "Select";
          action = "Forward";
          showGoogleADS();

          // Transitions at once only when no ad went up. After a shown ad countADS is 1 (a shown
          // interstitial no longer reports loaded), and onAdClosed runs startTransition from the
          // Select/Start pair set above.
          if (countADS != 1) {
            startTransition();
          }}else{
          CheckPermissionsAndStart();

        }


        break;

      case 2:
        // Counts toward the next forward ad, so leaving for the external link brings the
        // interstitial closer.
        countADS++;
        Log.i("TAG", url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the link from the developin string resource in an external viewer; the fetched url
        // is only logged.
        intent.setData(Uri.parse(getString(R.string.developin)));
        startActivity(intent);
        break;

      case 3:
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Opens the rating dialog on demand in the overlay container, without touching the rating
        // counter.
        DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
        fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, DIALOG_RAITING_FRAGMENT);
        fragmentTransaction.commitAllowingStateLoss();

        break;

      default:
        break;
    }
  }


  /**
   * Fetches the URL for key into url asynchronously. It does nothing offline, falls back to the
   * default on a missing "url" field, and makes a new RequestQueue on each call, which onDestroy
   * stops.
   */
  public void LoadURLAccount(String key, final Context ctx) {
    if (isOnline(ctx)) {
      this.key = key;
      String urlJsonObj = "http://appache.me/api/accounturl/"+ key + "/";

      JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
          urlJsonObj, null, new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
          Log.d(TAG, response.toString());
          try {

            // Parsing json object response
            // response will be a json object
            url = response.getString("url");

          } catch (JSONException e) {
            // A response without a string url field falls back to the default.
            url = "https://games.example";
            e.printStackTrace();

            Toast.makeText(ctx,
                "Error: " + e.getMessage(),
                Toast.LENGTH_LONG).show();
            isLoaded = false;
          }
        }
      }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          // On a network or HTTP error url keeps its previous value, which after onCreate is the
          // default.
          VolleyLog.d(TAG, "Error: " + error.getMessage());
          Toast.makeText(ctx,
              error.getMessage() , Toast.LENGTH_SHORT).show();
          isLoaded = false;
        }
      });

      // Adding request to request queue
      requestQueue = Volley.newRequestQueue(ctx);
      requestQueue.add(jsonObjReq);
    }
  }

  public boolean isOnline(Context ctx) {
    // An active network counts here only when it is connected or still connecting;
    // isNetworkConnected below accepts any active network.
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean result = false;

    if (cm.getActiveNetworkInfo() != null) {
      result = cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    return result;
  }
  @Override
  public void onSelectFragment(int buttonIndex, int mode) {
    // Stored before the switch, so even a back press records the mode.
    beam = mode;
    switch (buttonIndex) {

      case 0:
        // Goes through this class's onBackPressed, so the back-ad logic applies.
        MainActivity.this.onBackPressed();

        break;

      case 1:

        // The extra increment makes an ad due on this step whenever one is loaded. Example:
        // countADS 1 becomes 2 here, showGoogleADS shows the ad and leaves 1, so selectTransition
        // waits for onAdClosed; with no ad loaded it becomes 3 and the transition runs at once.
        countADS++;
        previousFragment = "Select";
        currentFragment = "Select2";
        action = "Forward";
        showGoogleADS();

        if (countADS != 1) {
          selectTransition();
        }

        break;

      default:
        break;
    }
  }

  @Override
  public void onSelectFragment2(int buttonIndex, int mode) {
    // Stored before the switch; case 2 opens the unlock dialog, whose handler reads laser to know
    // which mode to unlock.
    laser = mode;
    // The transaction is begun on every call but committed only in case 2.
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    DialogFragment dialogFragment = new DialogFragment();
    switch (buttonIndex) {
      case 0:
        onBackPressed();
        break;
      case 1:
        countADS++;


        previousFragment = "Select2";
        currentFragment = "Game";
        action = "Forward";
        showGoogleADS();
        if (countADS != 1) {
          selectTransition2();
        }
        break;

      case 2:
        countADS++;
        // Shows the app's own DialogFragment in the overlay container under DIALOG_FRAGMENT, the
        // tag onBackPressed and onDialogSelect use to find it.
        fragmentTransaction.add(R.id.dialogLayout , dialogFragment , DIALOG_FRAGMENT);
        fragmentTransaction.commit();
        break;

      default:
        break;

    }
  }

  @Override
  public void onDialogSelect(int buttonIndex) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    switch (buttonIndex) {

      case 0:
        onBackPressed();
        break;
      case 1:
        // Shows the Unity ad only when the SDK is initialized and ready; otherwise the user is
        // asked to wait and nothing unlocks.
        if (UnityAds.isInitialized() & UnityAds.isReady()) {
          UnityAds.show(this);
          SelectFragment2 selectFragment2 = (SelectFragment2)fragmentManager.findFragmentByTag(SELECT_FRAGMENT_2);
         // The unlock is saved right after show is called, without waiting for the ad to finish,
         // and pushed into the SelectFragment2 found by tag so its buttons update without a new
         // transaction.
         if(laser == 2){
           AdVideo1 = true;
           saveLocked();

           selectFragment2.setOpenMode1(AdVideo1);
         }
          if(laser == 3){
            AdVideo2 = true;
            saveLocked_2();

            selectFragment2.setOpenMode2(AdVideo2);
          }

          // The unlock dialog is removed once an ad was shown; on the wait path it stays open.
          fragmentTransaction.remove(fragmentManager.findFragmentByTag(DIALOG_FRAGMENT));
          fragmentTransaction.commit();
        } else {
          Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();

        }
        break;

      case 2:
        // Closes the dialog without an ad.
        fragmentTransaction.remove(fragmentManager.findFragmentByTag(DIALOG_FRAGMENT));
        fragmentTransaction.commit();
        break;

      default:
        break;

    }
  }

  @Override
  public void onGameFragment(int buttonIndex) {
    switch (buttonIndex) {

      case 0:
        // Routes the game screen's back button through the same ad-gated back handling.
        onBackPressed();
        break;

      default:
        break;

    }
  }
  /**
   * Tags used to find fragments later; DIALOG_FRAGMENT and SELECT_FRAGMENT_2 are looked up by
   * onBackPressed and onDialogSelect.
   */
  private static final String DIALOG_RAITING_FRAGMENT = "dialog_rating";
  private static final String DIALOG_FRAGMENT = "dialog_fragment";
  private static final String START_FRAGMENT = "start_fragment";
  private static final String SELECT_FRAGMENT = "select_fragment";
  private static final String SELECT_FRAGMENT_2 = "select_fragment_2";
  private static final String GAME_FRAGMENT = "game_fragment";
  @Override
  public void onDialogRatingSelected(int buttonIndex) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    switch (buttonIndex) {
      case 1:
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The dialog is removed before leaving for the store page; commitAllowingStateLoss avoids
        // the exception a plain commit throws once state was saved.
        fragmentTransaction.remove(fragmentManager.findFragmentByTag(DIALOG_RAITING_FRAGMENT));
        fragmentTransaction.commitAllowingStateLoss();
        intent.setData(Uri.parse(MARKET_START + getPackageName()));
        startActivity(intent);
        break;

      case 2:
        fragmentTransaction.remove(fragmentManager.findFragmentByTag(DIALOG_RAITING_FRAGMENT));
        fragmentTransaction.commitAllowingStateLoss();
        break;

      // Cases 2 and 4 only close the dialog; other indices leave it open.
      case 4:
        fragmentTransaction.remove(fragmentManager.findFragmentByTag(DIALOG_RAITING_FRAGMENT));
        fragmentTransaction.commitAllowingStateLoss();
        break;

      default:
        break;

    }
  }
  @Override
  public void onAnalytics(String page) {
    this.page = page;
  }

  @Override
  public void onBackPressed() {

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // While the unlock dialog exists, back only closes it if visible and never navigates or counts
    // an ad.
    DialogFragment dialogFragment = (DialogFragment)fragmentManager.findFragmentByTag(DIALOG_FRAGMENT);
    if (dialogFragment != null) {
      if (dialogFragment.isVisible()) {
        fragmentTransaction.remove(dialogFragment);
        fragmentTransaction.commit();
      }
    } else {


      // Read before showADS, since an ad it shows no longer reports loaded.
      boolean adLoaded = mInterstitialAd.isLoaded() || appacheADS.isLoaded();
      // This counts how many entries are on the back stack
      if (fragmentManager.getBackStackEntryCount() != 0) {
        showADS();

      }
      // google interstitial backpress adds
      if (countADS == 2 || !isNetworkConnected() || !adLoaded) {
        // The test holds when no ad is pending. adsShown means showADS already popped or put an
        // ad up, so return without popping again.
        if (adsShown) {
          adsShown = false;
          return;
        }

        // If there is entry in the back stack and adds weren't shown
        super.onBackPressed();
      }else{
        // the ad's close listener finishes the back navigation
        action = "Back";
        // On the start screen this branch ends the process outright rather than waiting for an ad
        // to close.
        if (currentFragment.equals("Start")) {
          currentFragment = "null";
          previousFragment = "Start";
          moveTaskToBack(true);
          android.os.Process.killProcess(android.os.Process.myPid());
          System.exit(1);
        }
        // Checks run from shallow to deep so one press steps back only once: had Game been tested
        // first, it would become Select2 and then match the next test too.
        if (currentFragment.equals("Select")) {
          currentFragment = "Start";
          previousFragment = "Select";
        }
        if (currentFragment.equals("Select2")) {
          currentFragment = "Select";
          previousFragment = "Select2";
        }
        if (currentFragment.equals("Game")) {
          currentFragment = "Select2";
          previousFragment = "Game";
        }

      }

    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // state is intentionally not saved
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // The launcher theme is applied before super.onCreate and setContentView so the layout
    // inflates with it.
    setTheme(R.style.AppTheme_Launcher);

    super.onCreate(savedInstanceState);

    setContentView(R.layout.layout_main);
    // Unlock flags must be loaded before selectTransition passes them to SelectFragment2.
    loadLocked();
    loadLocked_2();
    url = "https://games.example";
    // Starts the asynchronous account URL fetch; the default above stays in use until, and unless,
    // it succeeds.
    LoadURLAccount(getString(R.string.AppacheAd), getBaseContext());

    // SharedPreferences
    mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    // mSettings must be ready before any ad call, since showADS and showGoogleADS write the
    // counter through it.
    mCountShowRaiting = mSettings.getInt(APP_PREFERENCES_COUNT_F_RAITING, 0);


    // for banner
    AdView mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.ID_DEVICE))
        .addTestDevice(getString(R.string.ID_DEVICE_1)).addTestDevice(getString(R.string.ID_DEVICE_2))
        .addTestDevice(getString(R.string.ID_DEVICE_3)).addTestDevice(getString(R.string.ID_DEVICE_4))
        .addTestDevice(getString(R.string.ID_DEVICE_6)).addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
        .addTestDevice("13D696AF95751CD45403E28FD312AF36").addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725")
        .addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA").addTestDevice("F81659DD4A467576905D8D6F68098A40")
        .addTestDevice("1E907EB3FC2C68B139833A17FC1130EF").addTestDevice(getString(R.string.ID_DEVICE_5)).build();
    mAdView.loadAd(adRequest);
    mInterstitialAd = new InterstitialAd(this.getApplicationContext()) ;
    mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));

    // The close listener finishes whatever navigation was deferred behind the ad, after starting
    // to load the next interstitial.
    mInterstitialAd.setAdListener(new AdListener() {

      public void onAdClosed() {
        requestNewInterstitial();
        // Forward pairs match the values set in onStartFragment, onSelectFragment and
        // onSelectFragment2; Back pairs match those left by onBackPressed's else branch.
        if (action.equals("Forward")) {
          if (currentFragment.equals("Select") && previousFragment.equals("Start")) {
            startTransition();
          }
          if (currentFragment.equals("Select2") && previousFragment.equals("Select")) {
            selectTransition();
          }
          if (currentFragment.equals("Game") && previousFragment.equals("Select2")) {
            selectTransition2();
          }
        }
        if (action.equals("Back")) {
          if (currentFragment.equals("Select2") && previousFragment.equals("Game")) {
            // Pops one back stack entry through the framework, skipping this class's onBackPressed
            // and its ad logic.
            MainActivity.super.onBackPressed();
          }
          if (currentFragment.equals("Select") && previousFragment.equals("Select2")) {
            MainActivity.super.onBackPressed();
          }
          if (currentFragment.equals("Start") && previousFragment.equals("Select")) {
            MainActivity.super.onBackPressed();
          }
        }
      }
    });

    // First interstitial load; the listener above reloads after each close.
    requestNewInterstitial();

    appacheADS = new AdsDialog();
    // AdsDialog is shown only from showADS during back navigation, so its close listener handles
    // only the Back action.
    appacheADS.setListener(new AppAcheAdsListener() {
      @Override
      public void onAdLoaded() {}

      @Override
      public void onAdClosed() {
        requestNewAppacheADS();
        if (action.equals("Back")) {
          if (currentFragment.equals("Select2") && previousFragment.equals("Game")) {
            MainActivity.super.onBackPressed();
          }
          if (currentFragment.equals("Select") && previousFragment.equals("Select2")) {
            MainActivity.super.onBackPressed();
          }
          if (currentFragment.equals("Start") && previousFragment.equals("Select")) {
            MainActivity.super.onBackPressed();
          }
        }
      }

      @Override
      public void onFailed() {

      }

    });
    requestNewAppacheADS();

    // No listener is passed, so ad completion is not observed; onDialogSelect checks readiness
    // itself.
    UnityAds.initialize(this,getString(R.string.Unity_ID), null);

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());


    // Initial state must be set before any listener or onBackPressed reads it, since they call
    // equals on these strings.
    previousFragment = "null";
    currentFragment = "Start";
    action = "Forward";

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    StartFragment startFragment = new StartFragment();
    // The start screen is added without a back stack entry, so at that screen
    // getBackStackEntryCount is 0 and showADS is skipped.
    fragmentTransaction.add(R.id.layout, startFragment, START_FRAGMENT);
    fragmentTransaction.commitAllowingStateLoss();

      // Asks for the camera permission at launch; the start button checks the outcome.
      CheckPermissionsAndStart();

  }


  /**
   * Each forward transition replaces the screen and adds a back stack entry that
   * super.onBackPressed later pops; commitAllowingStateLoss lets it run from an ad close callback
   * after state was saved.
   */
  private void startTransition() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    SelectFragment selectFragment = new SelectFragment();
    fragmentTransaction.replace(R.id.layout, selectFragment, SELECT_FRAGMENT);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commitAllowingStateLoss();
  }

  private void selectTransition() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    SelectFragment2 selectFragment2 = new SelectFragment2();

    // notice rating dialog
    if (mCountShowRaiting > 3) {
      mCountShowRaiting = 0;

      Editor e = mSettings.edit();
      e.putInt(APP_PREFERENCES_COUNT_F_RAITING, mCountShowRaiting);
      e.apply();
      DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
      fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, DIALOG_RAITING_FRAGMENT);
    }

    // The flags are set before the fragment is committed, so it starts with the current unlocks.
    selectFragment2.setOpenMode1(AdVideo1);
    selectFragment2.setOpenMode2(AdVideo2);

    fragmentTransaction.replace(R.id.layout, selectFragment2, SELECT_FRAGMENT_2);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commitAllowingStateLoss();
  }

  private void selectTransition2() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    GameFragment1 gameFragment1 = new GameFragment1();
    // The game screen receives both chosen modes before it is committed.
    gameFragment1.setBeam(beam);
    gameFragment1.setLaser(laser);
    fragmentTransaction.replace(R.id.layout, gameFragment1, GAME_FRAGMENT);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commitAllowingStateLoss();

  }

  /**
   * True for any active network, even one not yet connected; onBackPressed uses it to skip waiting
   * for an ad when offline.
   */
  private boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm.getActiveNetworkInfo() != null;
  }

}
