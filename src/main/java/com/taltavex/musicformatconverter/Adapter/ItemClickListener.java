/*
 * Callback contract for a click on a view at an integer position.
 */
package com.taltavex.musicformatconverter.Adapter;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int i);
}
