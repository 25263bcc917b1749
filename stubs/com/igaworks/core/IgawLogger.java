// Stand-in for the IGAWorks SDK's IgawLogger (not served): the app sets the log mode.
package com.igaworks.core;

public class IgawLogger {

    public static String logMode;
}
