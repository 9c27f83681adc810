package es.dalrelio.pdr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import es.dalrelio.pdr.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Binds the list view of list_fragment and refreshes the list on the UI thread.
public final class EmplazamientoListInjectedFragment extends EmplazamientoListFragment implements HasViews, OnViewChangedListener {

	private View contentView_;
	
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Falls back to list_fragment when the base class creates no view.
			contentView_ = inflater.inflate(R.layout.list_fragment, container, false);
		}
		return contentView_;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The returned notifier is passed back after super.onCreate; registerAnnotations must stay
		// between the two calls.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		registerAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void registerAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Bound before initList, which dereferences the list.
		emplazamientoList = ((ListView) hasViews.findViewById(R.id.lf_list));

		initList();
	}

	@Override
	public void refreshList() {
		// Subscribers run on the posting thread, so the refresh is posted to the UI thread. By
		// then onDestroyView may have cleared the list, which the base method checks for.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				EmplazamientoListInjectedFragment.super.refreshList();
			}
		}, 0L);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops view references; findViewById returns null afterwards.
		contentView_ = null;
		emplazamientoList = null;
	}

	@Override
	public View findViewById(int id) {
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}
}
