/*
 * Draws the map icons for station markers and for groups of nearby stations. The constructor sets
 * up one shared IconGenerator with a bold white text view, and the library calls the render hooks
 * before each marker is added. A group of two or more items is drawn as a circle showing the
 * count. A single station uses the bitmap its StationMarkerItem already decoded.
 */
package es.dalrelio.pdr.marker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.MarkerOptions;

import es.dalrelio.pdr.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;

/*
* Se usa para crear un cluster de marcas (cuando hay varias muy juntas en el mapa)
* Se usa un generador de iconos para dibujar un pequeño dibujo en el marker con el número de marcas que engloba
* */

public class ClusterIconRenderer extends DefaultClusterRenderer<StationMarkerItem> {
    /**
     * Shared by every cluster render, so its background is reset on each call before an icon is
     * made.
     */
    private final IconGenerator iconGenerator;

    private final float density;
    private Context context;

    public ClusterIconRenderer(Context context, GoogleMap map, ClusterManager<StationMarkerItem> clusterManager) {
        super(context, map, clusterManager);

        this.context = context;
        // Pixels per dp, used to turn dp sizes into pixels; for example 7 dp at density 2.0 is 14
        // px.
        density = context.getResources().getDisplayMetrics().density;
        iconGenerator = new IconGenerator(context);

        // The constructor must set the density field first, because createTextIcon reads it to
        // compute the padding.
        iconGenerator.setContentView(createTextIcon(context, 7));
    }

    private SquareTextView createTextIcon(Context context, int textPadding) {
        SquareTextView textIcon = new SquareTextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textIcon.setLayoutParams(params);
        // IconGenerator looks up the view with this library id to put the label text into, so the
        // id must stay.
        textIcon.setId(R.id.amu_text);
        int s = (int) (textPadding * density);
        textIcon.setPadding(s, s, s, s);
        textIcon.setTextColor(Color.WHITE);
        textIcon.setTypeface(Typeface.DEFAULT_BOLD);

        return textIcon;
    }

    private LayerDrawable createBackground(int color) {
        ShapeDrawable mColoredCircleBackground = new ShapeDrawable(new OvalShape());
        mColoredCircleBackground.getPaint().setColor(color);

        ShapeDrawable mOutlineDrawable = new ShapeDrawable(new OvalShape());
        // Semi-transparent white oval that stays visible as a ring around the colored circle.
        mOutlineDrawable.getPaint().setColor(0x80ffffff);

        LayerDrawable background = new LayerDrawable(new Drawable[]{mOutlineDrawable, mColoredCircleBackground});
        int strokeWidth = (int) (density * 3);
        // Layer 1 is the colored circle, inset by 3 dp on every side (6 px at density 2.0), which
        // leaves a 3 dp outline ring of layer 0 around it.
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);

        return background;
    }

    @Override
    protected void onBeforeClusterRendered(final Cluster<StationMarkerItem> cluster, final MarkerOptions markerOptions) {
        // The library's getBucket rounds large counts down to a bucket so the label stays short;
        // smaller counts are shown exactly.
        final int bucket = getBucket(cluster);
        boolean allHidden = true;

        // Stops at the first visible item, because one visible station is enough to draw the
        // count.
        for(StationMarkerItem item : cluster.getItems()){
            if(item.isVisible()){
                allHidden = false;
                break;
            }
        }

        // A cluster whose stations are all hidden gets no count icon.
        if (!allHidden) {
            iconGenerator.setBackground(createBackground(getMarkerColor()));

            // setBackground must come before makeIcon, since the generator draws whatever
            // background is set at that moment.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(getClusterText(bucket))));
        }
    }

    @Override
    protected void onBeforeClusterItemRendered(final StationMarkerItem item, final MarkerOptions markerOptions) {
        // Uses the bitmap that StationMarkerItem decoded in its constructor, so no image is
        // decoded here.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getIcon()));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Returns true only when getSize() is greater than 1.
        return cluster.getSize() > 1;
    }

    protected int getMarkerColor() {
        // Reads the app's primary color on each call, so every cluster circle gets the same fill.
        return context.getResources().getColor(R.color.colorPrimary);
    }
}
