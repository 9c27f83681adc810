/*
 * Wraps either a single View or an Activity and gives chained setters, each casting the wrapped
 * view to the type it needs. find looks a child up and returns a new holder for it, so calls chain
 * as find(id).setText(...).show().
 */
package com.views;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import es.dalrelio.pdr.SerializeObjects.Conector;

/**
 * Wraps one view (a row, or an activity's views) and offers chained setters on it. find and
 * findView wrap the child with the given id.
 */
public class ViewHolder {

    /**
     * Set only by the View constructor and null in a holder built from an Activity, so getView and
     * the setters need a holder from find or the View constructor.
     */
    private View view;
    private Activity activity;

    public ViewHolder(View view) {
        this.view = view;
    }

    public ViewHolder(Activity activity) {
        this.activity = activity;
    }

    public ViewHolder find(int id) {
        // Searches the activity's window when built from an Activity, otherwise the wrapped view's
        // subtree. An id with no match gives a holder around null, on which every setter throws
        // NullPointerException.
        return new ViewHolder(activity != null ? activity.findViewById(id) : view.findViewById(id));
    }

    public ViewHolder findView(int id) {
        return find(id);
    }

    public View getView() {
        return view;
    }

    /**
     * The wrapped view must implement Checkable, or the cast throws ClassCastException; setText
     * needs a TextView and setImageResource an ImageView in the same way.
     */
    public ViewHolder setChecked(boolean checked) {
        ((Checkable) view).setChecked(checked);
        return this;
    }

    public boolean isChecked() {
        return ((Checkable) view).isChecked();
    }

    public ViewHolder setText(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    public ViewHolder setText(int resId) {
        ((TextView) view).setText(resId);
        return this;
    }

    public ViewHolder setImageResource(int resId) {
        ((ImageView) view).setImageResource(resId);
        return this;
    }

    public ViewHolder show() {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder hide() {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        view.setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setConector(Conector conector) {
        // Replaces any tag the view held before, so reading the tag back later gives this
        // Conector.
        view.setTag(conector);
        return this;
    }
}
