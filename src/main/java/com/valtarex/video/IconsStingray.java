package com.valtarex.video;

/**
 * Icon loader for the Stingray application (code 5). It uses the standard icon set.
 */
public class IconsStingray extends Icons {

    public IconsStingray() {
    }
}
