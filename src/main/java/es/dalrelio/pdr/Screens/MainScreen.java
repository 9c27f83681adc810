/*
 * Hosts a four-tab pager with a bottom menu bar and keeps a shared last-known location.
 * setupScreen creates and connects a location client once, wires the four menu buttons, sets the
 * pager adapter, styles tab 0 and starts the locations download; the view fields must be bound
 * before it runs, and it runs again when the location permission is granted. onConnected asks for
 * fused location updates and registers for GPS status. Location updates, GPS start or stop,
 * suspension and connection failure all call publishLocation and then post the same EventBus
 * string, so subscribers read AppState again. updateTabs restyles the bar after page changes, menu
 * taps and refreshCurrentTab.
 */
package es.dalrelio.pdr.Screens;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import es.dalrelio.pdr.Helpers.KeyboardHelper;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.IbilApp;
import es.dalrelio.pdr.Network.NetworkCalls;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.fragment.EmplazamientoListInjectedFragment;
import es.dalrelio.pdr.fragment.InitSessionFragment;
import es.dalrelio.pdr.fragment.InjectedFilterFragment;
import es.dalrelio.pdr.fragment.InjectedMapFragment;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class MainScreen extends FragmentActivity implements LocationListener, ViewPager.OnPageChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GpsStatus.Listener {

    private static final String TAG = MainScreen.class.getSimpleName();
    /**
     * Tab indices 0 to 3; the switches in updateTabs and MainPagerAdapter use the literal values,
     * so they must stay in step with these fields and with the menu views' tags.
     */
    private final int tabInitSession;
    private final int tabMap;
    private final int tabFilters;
    private final int tabList;

    /**
     * Also serves as the pager's page count and its offscreen limit.
     */
    private final int tabCount;

    /**
     * One slot per tab, filled lazily by MainPagerAdapter.getItem.
     */
    private Fragment[] tabFragments;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    public View listIndicator;

    public TextView listLabel;

    public ImageView listIcon;

    public TextView filtersLabel;

    public ImageView filtersIcon;

    public View filtersIndicator;

    public TextView mapLabel;

    public ImageView mapIcon;

    public View mapIndicator;

    public TextView initSessionLabel;

    public ImageView initSessionIcon;

    public View initSessionIndicator;

    public ViewPager pager;


    public boolean fromNotification;

    private AQuery viewHelper;


    public MainScreen() {

        this.tabInitSession = 0;
        this.tabMap = 1;
        this.tabFilters = 2;
        this.tabList = 3;

        this.tabCount = 4;

        this.tabFragments = new Fragment[tabCount];
    }


    public void setupScreen() {

        // Prevents a second client when setupScreen runs again after the permission result.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            googleApiClient.connect();
        }

        viewHelper = new AQuery(this);

        // AQuery calls the handler by this method name, so clickButtonsMenuBar must stay public
        // and take a View.
        viewHelper.id(R.id.am_init_session).clicked(this, "clickButtonsMenuBar");
        viewHelper.id(R.id.am_map).clicked(this, "clickButtonsMenuBar");
        viewHelper.id(R.id.am_filters).clicked(this, "clickButtonsMenuBar");
        viewHelper.id(R.id.am_list).clicked(this, "clickButtonsMenuBar");

        // A limit of 4 with 4 pages keeps every tab's fragment alive while switching, so no tab is
        // rebuilt.
        pager.setOffscreenPageLimit(tabCount);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        // Styles the session tab; the pager already starts at page 0.
        updateTabs(tabInitSession);

        Log.d(TAG, "Load Emplazamientos");

        loadEmplazamientos();

    }

    private void updateTabs(int tab) {

        // Every tab is reset to its unselected look, and the switch below then highlights only the
        // chosen one.
        initSessionIcon.setImageResource(R.drawable.iniciarsesion);
        mapIcon.setImageResource(R.drawable.mapa);
        filtersIcon.setImageResource(R.drawable.filtros);
        listIcon.setImageResource(R.drawable.lista);

        // The session label stays orange while a user is stored, whether or not its tab is
        // selected.
        initSessionLabel.setTextColor(UserSession.hasStoredUserId() ? getResources().getColor(R.color.ibil_orange) : Color.BLACK);

        String text = UserSession.hasStoredUserId() ? UserSession.getStoredUser(this).getUser().getFirstName() : getResources().getString(R.string.init_session);

        // A stored name longer than 7 characters is cut to its first 7, so a 9-letter name loses
        // its last 2; the default label is never cut.
        initSessionLabel.setText(UserSession.hasStoredUserId() && text.length() > 7 ? text.substring(0, 7) : text);


        mapLabel.setTextColor(Color.BLACK);
        filtersLabel.setTextColor(Color.BLACK);
        listLabel.setTextColor(Color.BLACK);

        initSessionIndicator.setVisibility(View.INVISIBLE);
        mapIndicator.setVisibility(View.INVISIBLE);
        filtersIndicator.setVisibility(View.INVISIBLE);
        listIndicator.setVisibility(View.INVISIBLE);

        // Every call sends LoginScreen or MainScreen; tabs 1 to 3 then send a second, tab-specific
        // view, and tab 0 does not.
        if (!UserSession.hasStoredUserId()) {
            ((IbilApp) getApplication()).getTracker().setScreenName("LoginScreen");
            ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            ((IbilApp) getApplication()).getTracker().setScreenName("MainScreen");
            ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }

        // A tab outside 0 to 3 leaves every tab unselected.
        switch (tab) {
            case 0:

                initSessionIcon.setImageResource(R.drawable.iniciarsesionseleccionado);
                initSessionLabel.setTextColor(UserSession.hasStoredUserId() ? getResources().getColor(R.color.ibil_orange) : getResources().getColor(R.color.colorPrimary));
                initSessionIndicator.setVisibility(View.VISIBLE);

                break;

            case 1:

                mapIcon.setImageResource(R.drawable.mapaseleccionado);
                mapLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                mapIndicator.setVisibility(View.VISIBLE);

                ((IbilApp) getApplication()).getTracker().setScreenName("MapaScreen");
                ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());

                break;

            case 2:

                filtersIcon.setImageResource(R.drawable.filtrosseleccionado);
                filtersLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                filtersIndicator.setVisibility(View.VISIBLE);

                ((IbilApp) getApplication()).getTracker().setScreenName("FiltroScreen");
                ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());

                break;

            case 3:

                listIcon.setImageResource(R.drawable.listaseleccionado);
                listLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                listIndicator.setVisibility(View.VISIBLE);

                ((IbilApp) getApplication()).getTracker().setScreenName("ListaEmplazamientoScreen");
                ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());

                break;
            default:
                break;
        }

    }

    /**
     * Sets AppState's last location to the last known fix. It sets null when the client is null,
     * when isConnected() is false, or when there is no fix.
     */
    private void publishLocation() {

        if (googleApiClient != null && googleApiClient.isConnected()) {

            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

            if (location != null) {
                AppState.setLastLocation(location);

            } else {
                AppState.setLastLocation(null);
            }
        } else {
            AppState.setLastLocation(null);
        }
    }

    @Override
    public void onConnectionSuspended(int code) {

        // Here publishLocation stores null unless the client still reports that it is connected.
        publishLocation();

        // The event is a plain string, so subscribers match it by value and then read AppState.
        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_location_changed");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // The location passed in is not used; the client's last known location is read instead.
        publishLocation();

        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_location_changed");
    }

    @Override
    public void onConnected(Bundle bundle) {

        locationRequest = new LocationRequest();
        // 10 × 60 × 1000 = 600,000 ms, so updates are requested about every 10 minutes.
        locationRequest.setInterval(10 * 60 * 1000);
        // Updates are delivered to onLocationChanged on this activity and removed in onDestroy.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Lets GPS being switched on or off republish the location through onGpsStatusChanged.
        locationManager.addGpsStatusListener(this);
    }

    @Override
    protected void onDestroy() {
        // Releases what onConnected registered and the client's connection.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeGpsStatusListener(this);
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // After a failed connection publishLocation stores null, so subscribers see no location
        // rather than an old one.
        publishLocation();

        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_location_changed");
    }

    @Override
    public void onPageSelected(int position) {

        // Hides any open keyboard before restyling for the new page.
        KeyboardHelper.hideKeyboard(MainScreen.this);
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void clickButtonsMenuBar(View view) {

        // Menu views carry their tab index as a tag: a tag of "2" selects the filters tab, and a
        // non-numeric tag throws NumberFormatException.
        if (view.getTag() != null) {
            updateTabs(Integer.parseInt(String.valueOf(view.getTag())));
            // When the page actually changes, onPageSelected fires and updateTabs runs a second
            // time.
            pager.setCurrentItem(Integer.parseInt(String.valueOf(view.getTag())), true);
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int i) {

            Fragment fragment = null;

            // Each tab's fragment is created once and reused
            switch (i) {
                case 0:
                    if (tabFragments[i] == null) {
                        tabFragments[i] = new InitSessionFragment();
                    }

                    fragment = tabFragments[i];
                    break;

                case 1:
                    if (tabFragments[i] == null) {
                        tabFragments[i] = new InjectedMapFragment();
                    }
                    fragment = tabFragments[i];
                    break;

                case 2:
                    if (tabFragments[i] == null) {
                        tabFragments[i] = new InjectedFilterFragment();
                    }
                    fragment = tabFragments[i];
                    break;

                case 3:
                    if (tabFragments[i] == null) {
                        tabFragments[i] = new EmplazamientoListInjectedFragment();
                    }
                    fragment = tabFragments[i];
                    break;

                default:

                    break;
            }

            // FragmentPagerAdapter asks for pages it has not added yet, and the array returns the
            // same instance if asked again; an index above 3 gives null, but getCount never allows
            // one.
            return fragment;
        }
    }

    @Override
    public void onBackPressed() {

        // Sends the app to the background instead of closing this screen
        moveTaskToBack(true);
    }

    @Override
    public void onGpsStatusChanged(int eventType) {

        // Start and stop both republish the location; other GPS events, such as satellite updates,
        // are ignored.
        switch (eventType) {

            case GpsStatus.GPS_EVENT_STOPPED:

                publishLocation();

                EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_location_changed");
                break;

            case GpsStatus.GPS_EVENT_STARTED:

                publishLocation();

                EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_location_changed");
                break;

            default:

                break;
        }
    }

    public void requestLocationPermission() {
        // Request code 12 must match the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 12:

                // An empty result, which Android delivers when the request is interrupted, counts
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant runs setupScreen again; its null check keeps the existing client.
                    setupScreen();

                } else {

                    showLocationRequiredDialog();
                }

                break;

            default:

                break;
        }
    }

    public void showLocationRequiredDialog() {

        // Accepting the dialog closes this screen.
        new MaterialDialog.Builder(MainScreen.this)
                .title(R.string.alert)
                .content(R.string.must_enable_location)
                .positiveText(R.string.accept)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        finish();
                    }
                })
                .show();

    }

    public void loadEmplazamientos() {

        // Downloads the locations when none are cached or the first-open flag is not set
        if (AppState.emplazamientosResponse == null || !PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.first_time_open_app", false)) {

            NetworkCalls.getAndSaveEmplazamientos(MainScreen.this);
        }

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.first_time_open_app", false);

    }

    public void refreshCurrentTab() {

        // Restyles the bar for the visible page, picking up any change to the stored user and
        // their name.
        updateTabs(pager.getCurrentItem());
    }
}
