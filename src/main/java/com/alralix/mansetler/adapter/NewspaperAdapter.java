package com.alralix.mansetler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alralix.mansetler.CacheImages.RecyclingImageView;
import com.alralix.mansetler.R;
import com.alralix.mansetler.model.NewspaperModel;

import java.util.List;

/**
 * One grid cell per newspaper: its front page thumbnail (R.id.imageView) and title (R.id.title),
 * inflated from the layout given to the constructor.
 */
public class NewspaperAdapter extends ArrayAdapter<NewspaperModel> {

    private final int layout;

    public NewspaperAdapter(Context context, int layout, List<NewspaperModel> newspapers) {
        super(context, layout, newspapers);
        this.layout = layout;
    }

    /**
     * A missing or empty thumbnail URL shows R.drawable.picture, as does a failed load.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        NewspaperModel newspaper = getItem(position);
        RecyclingImageView imageView = (RecyclingImageView) convertView.findViewById(R.id.imageView);
        TextView title = (TextView) convertView.findViewById(R.id.title);

        String thumbnail = newspaper.getThumbnail();
        Picasso.with(getContext())
                .load(thumbnail == null || thumbnail.isEmpty() ? null : thumbnail)
                .placeholder(R.drawable.picture)
                .error(R.drawable.picture)
                .tag(getContext())
                .into(imageView);
        title.setText(newspaper.getTitle());
        return convertView;
    }
}
