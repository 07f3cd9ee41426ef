/*
 * Stand-in for GalleryFinal's ThemeConfig (galleryfinal), which no registry serves: colours of
 * the picker's own screens. Only the default theme is used.
 */
package galleryfinal;

import android.graphics.Color;

public class ThemeConfig {

    public static final ThemeConfig DEFAULT = new ThemeConfig(Color.rgb(0x3F, 0x51, 0xB5), Color.WHITE);

    final int titleBarBgColor;
    final int titleBarTextColor;

    private ThemeConfig(int titleBarBgColor, int titleBarTextColor) {
        this.titleBarBgColor = titleBarBgColor;
        this.titleBarTextColor = titleBarTextColor;
    }
}
