/*
 * Binds each headline of a WebsiteDetailModel to a list row holding an image and a title, and
 * opens the headline in InAppBrowserActivity when the row is tapped. getView recycles rows through
 * the Holder tag and sizes the image view to the headline's image height. It then loads the image
 * with Picasso at a quality taken from the app settings. The position passed to getView, getItem
 * and the click handler indexes straight into the headline list.
 */
package com.alralix.mansetler.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alralix.mansetler.CacheImages.RecyclingImageView;
import com.alralix.mansetler.R;
import com.alralix.mansetler.model.HeadlineModel;
import com.alralix.mansetler.model.WebsiteDetailModel;
import com.alralix.mansetler.ui.InAppBrowserActivity;
import com.alralix.mansetler.util.OsUtilities;
import com.alralix.mansetler.util.RippleView;

public class MainFragmentAdapter2 extends BaseAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private View mHeaderView;
    private int lastPosition = -1;

    protected WebsiteDetailModel websiteDetailModel;
    protected Context context;
    private Activity activity;
    private String colorCode;
    /**
     * Display size in pixels, refreshed each time a new row is inflated.
     */
    int width = 0;
    int height = 0;

    public MainFragmentAdapter2(Context context,
                                WebsiteDetailModel websiteDetailModel, Activity activity, String colorCode) {
        this.websiteDetailModel = websiteDetailModel;
        this.context = context;
        this.activity = activity;
        this.colorCode = colorCode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        // Only a new row needs the view lookups and a holder; a recycled convertView already
        // carries its Holder as tag.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.adapter_item_main_fragment,
                    parent, false);
            holder = new MainFragmentAdapter2.Holder();
            holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.imageView);
            holder.linear = (RelativeLayout) convertView.findViewById(R.id.linear);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.rippleView = (RippleView) convertView.findViewById(R.id.more);

            Point size;

            Display display = activity.getWindowManager().getDefaultDisplay();
            size = getDisplaySize(display);
            width = size.x;
            height = size.y;

            int myHeight = websiteDetailModel.getHeadlines().get(position).getImageHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, myHeight);

            holder.imageView.setLayoutParams(params);

            holder.imageView.setBackgroundColor(Color.WHITE);

            convertView.setTag(holder);
        } else {
            holder = (MainFragmentAdapter2.Holder) convertView.getTag();
        }

        // Any failure while binding, such as a position outside the headline list, lands in the
        // catch, which shows the placeholder picture instead of failing the list.
        try {

            // Clears the image a recycled row still shows while Picasso loads the new one.
            Drawable myDrawable = context.getResources().getDrawable(R.color.black);
            holder.imageView.setImageDrawable(myDrawable);

            // Height is set again on every bind because a recycled row may have been sized for
            // another headline.
            int myHeight = websiteDetailModel.getHeadlines().get(position).getImageHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, myHeight);

            holder.imageView.setLayoutParams(params);

            int quality = 100;

            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.appsettings_pref),
                    Context.MODE_PRIVATE);
            // The setting is read with the preference file name as its key. A value of 1 maps to
            // quality 50 and 2 to 75, while the default 3 or any other value keeps 100.
            long imageQuality = sharedPref.getLong(
                    context.getString(R.string.appsettings_pref), 3);
            if (imageQuality == 1) {
                quality = 50;
            } else if (imageQuality == 2) {
                quality = 75;
            }

            // The URL's quality=100 parameter is rewritten to the chosen quality, the bitmap is
            // resized to the headline's width and height, and a failed load shows
            // R.drawable.picture. Loading into the view replaces any earlier Picasso request for
            // it.
            Picasso.with(context)
                    .load(websiteDetailModel.getHeadlines().get(position).getImageUrl()
                            .replace("quality=100", "quality=" + quality))
                    .error(R.drawable.picture).resize(websiteDetailModel.getHeadlines().get(position).getImageWidth(), myHeight).centerInside().tag(context).into(holder.imageView);

            // An empty title hides the text view; VISIBLE is set back explicitly because a
            // recycled row may have been hidden.
            if (websiteDetailModel.getHeadlines().get(position).getTitle().equals("")) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(websiteDetailModel.getHeadlines().get(position).getTitle());
                holder.title.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind so that it captures this row's position.
            holder.rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HeadlineModel headModel = websiteDetailModel.getHeadlines().get(
                            position);
                    Intent i = new Intent(context, InAppBrowserActivity.class);
                    i.putExtra("url", headModel.getWebUrl());
                    i.putExtra("title", websiteDetailModel.getWebsiteTitle());
                    // The index extra is 1-based, so headline 0 is sent as "1".
                    i.putExtra("index", String.valueOf(position + 1));
                    i.putExtra("backAnimation", "flipHorizontal");
                    i.putExtra("colorCode", colorCode);
                    context.startActivity(i);
                    activity.overridePendingTransition(R.anim.sliding_up,
                            R.anim.sliding_down);

                }
            });

        } catch (Exception e) {
            holder.imageView.setImageResource(R.drawable.picture);
        }

        return convertView;
    }

    /**
     * Sets only the width of a view that already has layout params, keeping its other params.
     */
    private void setViewWidth(View view, int x) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = x;
        view.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return websiteDetailModel.getHeadlines().size();
    }

    @Override
    public Object getItem(int position) {
        return websiteDetailModel.getHeadlines().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell headlines apart.
        return 0;
    }

    /**
     * Row views looked up once when the row is inflated and stored as the row's tag.
     */
    public static class Holder {
        RecyclingImageView imageView;
        RelativeLayout linear;
        RippleView rippleView;
        TextView title;
    }

    /**
     * Returns the screen width in dp. Before Honeycomb it divides the pixel width by density and
     * truncates, e.g. 720 px at density 2.0 gives 360.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidthInDp(Activity activity) {
        int screenWidthDp;
        if (OsUtilities.hasHoneycomb()) {
            screenWidthDp = activity.getResources().getConfiguration().screenWidthDp;
        } else {
            int pixel = activity.getWindowManager().getDefaultDisplay().getWidth();
            screenWidthDp = (int) (pixel / activity.getResources()
                    .getDisplayMetrics().density);
        }
        return screenWidthDp;
    }

    /**
     * Display.getSize is missing on old platform versions, where calling it throws
     * NoSuchMethodError, so the deprecated getWidth and getHeight fill the point instead.
     */
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            // Older device

            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }
}
