/*
 * Supplies the same lifecycle wiring for MapFragment. It inflates map_fragment, binds mf_search
 * once the view exists, and then calls init. refreshMarkers and showSearchResults are queued to
 * the main thread. searchAddress runs on a background executor, so the geocoder lookup stays off
 * the main thread. Its result returns to the main thread through the showSearchResults override
 * here.
 */
package es.dalrelio.pdr.fragment;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import es.dalrelio.pdr.R;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedMapFragment extends MapFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void injectExtras(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void refreshMarkers() {
        // Marker refreshes triggered by events can start on any thread, but GoogleMap calls must
        // run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedMapFragment.super.refreshMarkers();
            }
        }, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.map_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as in InjectedFilterFragment: the registration in injectExtras lands
        // on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged and then init once the view exists.
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void showSearchResults(final List<Address> addresses) {
        // addresses is final so the queued Runnable can capture it. A null value still reaches the
        // error dialog branch.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedMapFragment.super.showSearchResults(addresses);
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mf_search = (EditText) hasViews.findViewById(R.id.mf_search);
        init();
    }

    @Override
    public void searchAddress() {
        // super.searchAddress calls showSearchResults, which resolves to the override above, so
        // the camera move or dialog happens on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    InjectedMapFragment.super.searchAddress();
                } catch (Throwable e) {
                    // searchAddress already catches Exception, so mostly Errors reach this point.
                    // They go to the default handler, just as an uncaught throw would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // super unregisters from the EventBus before the view references are cleared.
        super.onDestroyView();
        this.rootView = null;
        this.mf_search = null;
    }

    @Override
    public View findViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }
}
