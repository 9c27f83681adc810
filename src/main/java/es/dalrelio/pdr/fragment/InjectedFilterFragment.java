/*
 * Supplies view lookup and lifecycle wiring for FilterFragment through AndroidAnnotations helpers.
 * onCreate registers this fragment as a listener on its own notifier. onViewCreated then fires
 * that notifier, which calls onViewChanged. onViewChanged binds the three views and runs setUp.
 * refreshAdapter is sent to the main thread, and view references are dropped when the view is
 * destroyed.
 */
package es.dalrelio.pdr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import es.dalrelio.pdr.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedFilterFragment extends FilterFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Listeners registered while this notifier is installed in onCreate are told when this
     * fragment's view exists.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * The bundle is ignored; the only work is the registration.
     */
    private void injectExtras(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the filter_fragment layout when super returns no view. attachToRoot is
        // false because the fragment manager adds the view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.filter_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around super.onCreate, so that the static registration
        // in injectExtras lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow super.onViewCreated. It leads to onViewChanged and then setUp, once for
        // each view created.
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups go through findViewById below, which searches rootView.
        this.ff_seekbar = (SeekBarCompat) hasViews.findViewById(R.id.ff_seekbar);
        this.ff_ratio_text = (TextView) hasViews.findViewById(R.id.ff_ratio_text);
        this.ff_list = (ListView) hasViews.findViewById(R.id.ff_list);
        setUp();
    }

    @Override
    public void refreshAdapter() {
        // The refresh is queued to the main thread with no delay, because an EventBus post can
        // arrive on another thread and the adapter must notify its ListView on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InjectedFilterFragment.super.refreshAdapter();
            }
        }, 0L);
    }

    @Override
    public void onDestroyView() {
        // super runs first, so FilterFragment unregisters while the fields still exist. The fields
        // are then cleared so old views are not held.
        super.onDestroyView();
        this.rootView = null;
        this.ff_seekbar = null;
        this.ff_ratio_text = null;
        this.ff_list = null;
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }
}
