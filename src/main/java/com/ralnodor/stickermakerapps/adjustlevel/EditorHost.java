package com.ralnodor.stickermakerapps.adjustlevel;

/**
 * Receives the filter config of the thumbnail the user tapped.
 */
public interface EditorHost {
    void onFilterChosen(String filterCode);
}
