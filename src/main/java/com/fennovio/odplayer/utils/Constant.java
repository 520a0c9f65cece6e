/*
 * Holds two static name strings that are not final, so any code may reassign them.
 */
package com.fennovio.odplayer.utils;

public class Constant {
    public static String SP_NAME = "ODPLAYER";
    public static String DB_NAME = "LIKEMUSICID.DB";
}
