package com.alralix.mansetler.model;

/**
 * A site's toolbar colour as red, green and blue parts (0 to 255), with the site's title.
 */
public class ColorScheme {

    private String newspaper;
    private int colorR;
    private int colorG;
    private int colorB;

    public void setNewspaper(String newspaper) {
        this.newspaper = newspaper;
    }

    public void setColorR(int colorR) {
        this.colorR = colorR;
    }

    public void setColorG(int colorG) {
        this.colorG = colorG;
    }

    public void setColorB(int colorB) {
        this.colorB = colorB;
    }
}
