/*
 * Immutable value pairing a display name with a drawable resource id. Both fields are set once in
 * the constructor and are only read after that.
 */
package com.taltavex.musicformatconverter.Converter;

/**
 * One audio format as SecondPage receives it: its name (the title, matched against girls_name) and
 * the drawable id of its picture.
 */
public class Girl {
    private final String name;
    /**
     * The id comes from TypedArray.getResourceId in MainActivity, so it is 0 when the picture
     * entry is not a resource.
     */
    private final int idDrawable;

    public Girl(String name, int idDrawable) {
        this.name = name;
        this.idDrawable = idDrawable;
    }

    public String getName() {
        return name;
    }

    public int getIdDrawable() {
        return idDrawable;
    }
}
