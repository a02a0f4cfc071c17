/*
 * Adds nothing to Girl and only passes the name and drawable id on to its constructor.
 */
package com.taltavex.musicformatconverter.Converter;

/**
 * A format as a grid cell shows it; being a Girl, the tapped cell is what SecondPage opens with.
 */
public class GridItemData extends Girl {

    public GridItemData(String name, int idDrawable) {
        super(name, idDrawable);
    }
}
