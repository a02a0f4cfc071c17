/*
 * Keeps a count in a static field backed by preferences under "totalnumber"; reading reloads it
 * from storage, and writing saves before updating the field.
 */
package com.taltavex.musicformatconverter.Application;

public class Manager {
    public static int totalnumber;

    public static String key = "totalnumber";

    public static int getTotalnumber() {
        totalnumber = ManagerFile.loadInt(key);
        return totalnumber;

    }

    public static void setTotalnumber(int totalnumber) {
        ManagerFile.saveInt(key, totalnumber);
        Manager.totalnumber = totalnumber;

    }
}
