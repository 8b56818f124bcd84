package com.macao.directorypicker;

/**
 * Stand-in for the directory picker library (not served): the extra under which
 * DirectoryPickerActivity returns the chosen folder's path.
 */
public class directoryPickerConfig {
    public static final String GET_DIRECTORY_FROM_RESULTS = "directory";
}
