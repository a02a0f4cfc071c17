/*
 * Builds the launcher grid from two parallel resource arrays, one of names and one of pictures,
 * and hands the tapped item to SecondPage.createInstance. The grid view is created in code, with
 * no layout file for the screen, and becomes the whole content view.
 */
package com.taltavex.musicformatconverter.Converter;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltavex.musicformatconverter.R;

/**
 * The app's start: one grid cell per format of girls_name; tapping one opens its converter screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] names = getResources().getStringArray(R.array.girls_name);
        TypedArray pictures = getResources().obtainTypedArray(R.array.girls_picture);
        // The array is sized by names alone, so the pictures array has to line up entry for entry
        // with girls_name. A picture entry that is not a resource gives 0, the default passed to
        // getResourceId.
        final GridItemData[] items = new GridItemData[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = new GridItemData(names[i], pictures.getResourceId(i, 0));
        }
        // The TypedArray has to be recycled once it has been read. The ids were already copied
        // into items, so nothing reads it after this line.
        pictures.recycle();

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new GridItemAdapter(this, R.layout.grid_item, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index items directly because the adapter was built from this same
                // array, in the same order.
                SecondPage.createInstance(MainActivity.this, items[position]);
            }
        });
        setContentView(grid);
    }
}
