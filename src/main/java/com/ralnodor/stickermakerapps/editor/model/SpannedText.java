/*
 * Holds a Spannable so that styled text can be passed around as one object; the id is not stored.
 */
package com.ralnodor.stickermakerapps.editor.model;

import android.text.Spannable;

public class SpannedText {
    private Spannable text;

    public Spannable getText() {
        return text;
    }

    public SpannedText(int id, Spannable string) {
        this.text = string;
    }
}
