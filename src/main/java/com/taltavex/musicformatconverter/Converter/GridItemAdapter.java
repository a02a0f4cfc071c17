/*
 * Fills each grid cell from a GridItemData entry, showing its drawable in an image view and its
 * name in a text view. A reused row keeps a holder in its tag, so findViewById runs only when a
 * new cell is inflated, and every call then only rebinds data.
 */
package com.taltavex.musicformatconverter.Converter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltavex.musicformatconverter.R;

public class GridItemAdapter extends ArrayAdapter<GridItemData> {

    private final int gridCellLayoutResource;
    private final GridItemData[] gridItems;
    private final Context context;

    public GridItemAdapter(Context context, int resource, GridItemData[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.gridCellLayoutResource = resource;
        this.gridItems = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        GridItemHolder holder = null;

        // A recycled row already carries its holder, so only the data binding below has to run.
        if (row != null) {
            holder = (GridItemHolder) row.getTag();
        } else {
            // Casting context to Activity means this adapter has to be built with an Activity, not
            // an application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(gridCellLayoutResource, parent, false);

            // Search your viewholder following your set UI design
            holder = new GridItemHolder();
            holder.imageView = row.findViewById(R.id.mal_imageView);
            holder.textView = row.findViewById(R.id.mal_textView);
            row.setTag(holder);
        }

        // position indexes the same array handed to the constructor.
        final GridItemData item = gridItems[position];
        holder.imageView.setImageResource(item.getIdDrawable());
        holder.textView.setText(item.getName());

        return row;
    }

    static class GridItemHolder {
        ImageView imageView;
        TextView textView;
    }
}
