/*
 * Draws all ribbon groups each frame, is told of replaced ribbons, and sets up through init.
 */
package com.branorex.ribbons;

import java.util.ArrayList;

public interface RibbonRenderer{
    void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> simulators);

    void onRibbonRecycled(Ribbon ribbon);

    void init();
}
