/*
 * Stand-in for the directory picker library's keys, which no registry here serves. Callers use
 * String.valueOf(key) as the intent extra's name.
 */
package com.macao.directorypicker;

public class directoryPickerConfig {
    /** The result's extra: the chosen folder's path. */
    public static final int GET_DIRECTORY_FROM_RESULTS = 1;
    public static final int CREATE_NEW_DIRECTORY_WITH_THIS_NAME = 2;
    public static final int ALLOW_READ_EXTERNAL_STORAGE = 3;
    public static final int ACTIVITY_CODE_REQUEST = 4;
}
