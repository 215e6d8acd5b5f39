/*
 * Shows each website from the stored order as a grid cell with a title, a logo and a checkbox, and
 * keeps the preferred-websites list in PersistentSharedPreferences in step with those checkboxes.
 * getView inflates or reuses a cell, and then its ViewHolder's build method does four things in
 * turn: it marks the box from the current preferred list, sets the matching background and tag,
 * loads the logo images, and last attaches a listener that adds or removes the website on each
 * toggle. The tags "s" and "y" on the box container and on the image record the checked and
 * unchecked state.
 */
package com.alralix.mansetler.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;
import com.alralix.mansetler.CacheImages.RecyclingImageView;
import com.alralix.mansetler.R;
import com.alralix.mansetler.base.MansetlerApplication;
import com.alralix.mansetler.dynamicgrid.BaseDynamicGridAdapter;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.util.CheckableButton;
import com.alralix.mansetler.util.PersistentSharedPreferences;

public class SettingsAdapter extends BaseDynamicGridAdapter {
    private Context context;
    private PersistentSharedPreferences prefs;
    int firstTimeClick = 0;
    int firstTimeClick2 = 0;
    private MansetlerApplication applicationContext;
    View view;

    public SettingsAdapter(Context context, PersistentSharedPreferences prefs, int columnCount) {
        // The grid's items are taken from prefs.getOrderedWebsites() once, here, and handed to the
        // base grid adapter.
        super(context, prefs.getOrderedWebsites(), columnCount);
        this.context = context;
        this.prefs = prefs;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to recycle, so a new one is inflated and its
        // holder is stored as the view tag; otherwise the holder comes back from the tag, which
        // saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.adapter_item_settings, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.build(((WebsiteModel) getItem(position)).getTitle(), ((WebsiteModel) getItem(position)).getLogoUrl(),(WebsiteModel) getItem(position));
        return convertView;
    }


    /**
     * Caches the four child views of one cell; it is an inner class so build can reach the
     * adapter's context and prefs.
     */
    private class ViewHolder {

        public TextView id;
        private CheckableButton checkBox;
        private RelativeLayout checkboxMain;
        private RecyclingImageView imageView;

        private ViewHolder(View view) {
            id = (TextView) view.findViewById(R.id.textView);
            checkBox = (CheckableButton) view.findViewById(R.id.checkBox);
            imageView = ((RecyclingImageView) view.findViewById(R.id.imageView));
            checkboxMain = (RelativeLayout) view.findViewById(R.id.checkboxMain);
        }

        /**
         * Rebinds a possibly reused cell to model, so both branches below must set every piece of
         * visual state, or the cell would keep showing another site's state.
         */
        void build(String title, final String logoUrl, final WebsiteModel model) {
            id.setText(title);
            applicationContext = ((MansetlerApplication) context.getApplicationContext());
            id.setText(title);
            boolean setChecked = false;
            // A site counts as checked when any preferred entry has the same id, compared as a
            // number, so separate objects for the same site still match.
            for (WebsiteModel preferedModel : prefs.getPreferedWebsites().getWebsites()) {
                if (model.getId() == preferedModel.getId()) {
                    setChecked = true;
                }

            }
            // A recycled cell still holds the listener of the model it showed before; it must not
            // hear this rebind.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(setChecked);

            // Checked cells get transitiondrawable2 and tag "s", unchecked ones get
            // transitiondrawable and tag "y"; both then hide the image, load one logo variant,
            // show it and load the other.
            if (checkBox.isChecked()) {
                checkboxMain.setBackgroundResource(R.drawable.transitiondrawable2);
                checkboxMain.setTag("s");
                imageView.setTag("s");
                imageView.setVisibility(View.GONE);
                SetActivePassiveImages(logoUrl,imageView,false);
                imageView.setVisibility(View.VISIBLE);
                SetActivePassiveImages(logoUrl,imageView,true);
            } else {
                checkboxMain.setBackgroundResource(R.drawable.transitiondrawable);
                checkboxMain.setTag("y");
                imageView.setTag("y");
                imageView.setVisibility(View.GONE);
                SetActivePassiveImages(logoUrl, imageView, true);
                imageView.setVisibility(View.VISIBLE);
                SetActivePassiveImages(logoUrl,imageView,false);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds model to the preferred list and unchecking removes it; the
                    // background and tag follow, so they match what build would set on the next
                    // bind.
                    if (isChecked) {
                        prefs.addPreferedWebsite(model);
                        checkboxMain.setBackgroundResource(R.drawable.transitiondrawable2);
                        checkboxMain.setTag("s");
                    } else {
                        prefs.removePreferedWebsite(model);
                        checkboxMain.setBackgroundResource(R.drawable.transitiondrawable);
                        checkboxMain.setTag("y");
                    }
                }
            });
        }
    }

    /**
     * Does the same add-or-remove and tag updates as the listener in build, but is driven by a
     * click on v, which must be a CompoundButton, and it also tags the image.
     */
    void onCheckboxClick(View v, CheckableButton checkBox, RelativeLayout checkboxMain, WebsiteModel model, NetworkImageView imageView) {
        boolean isChecked = ((CompoundButton) v).isChecked();
        if (isChecked) {
            prefs.addPreferedWebsite(model);
            checkboxMain.setTag("s");
            imageView.setTag("s");
            checkboxMain.setBackgroundResource(R.drawable.transitiondrawable2);
        } else {
            prefs.removePreferedWebsite(model);
            checkboxMain.setBackgroundResource(R.drawable.transitiondrawable);
            checkboxMain.setTag("y");
            imageView.setTag("y");
        }

    }
    /**
     * Makes both image URLs by dropping every ".png" from logoUrl and adding a suffix: "logo.png"
     * gives "logo_e.png" and "logo_f.png", and "logo.jpg" gives "logo.jpg_e.png". Active loads
     * "_e" and then "_f"; passive does the reverse. Each request falls back to R.drawable.picture
     * on error, is resized to the list_detail_image_size square, and is tagged with context so
     * Picasso can pause or cancel it together with that context's other requests.
     */
    private void SetActivePassiveImages(String logoUrl,RecyclingImageView imageView,boolean isActive) {
        if (isActive) {
            Picasso.with(context)
                    .load(logoUrl.replace(".png", "") + "_e.png")
                    .error(R.drawable.picture)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
            Picasso.with(context)
                    .load(logoUrl.replace(".png", "") + "_f.png")
                    .error(R.drawable.picture)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(logoUrl.replace(".png", "") + "_f.png")
                    .error(R.drawable.picture)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
            Picasso.with(context)
                    .load(logoUrl.replace(".png", "") + "_e.png")
                    .error(R.drawable.picture)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        }
    }
}
