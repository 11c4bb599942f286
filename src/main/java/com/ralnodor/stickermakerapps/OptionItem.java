/*
 * Holds one option's title plus three int resource identifiers (an image, a background and an
 * icon), set once in the constructor and read through getters.
 */
package com.ralnodor.stickermakerapps;

public class OptionItem {
    private int imageRes;
    private String title;
    private int bgRes, iconRes;

    public OptionItem(int imageRes, String title, int bgRes, int iconRes){
        this.imageRes = imageRes;
        this.title = title;
        this.bgRes = bgRes;
        this.iconRes = iconRes;

    }


    public int getIconRes() {
        return iconRes;
    }

    public int getBgRes() {
        return bgRes;
    }

    public int getImageRes() {
        return imageRes;
    }
    public String getTitle(){
        return  title;
    }



}
