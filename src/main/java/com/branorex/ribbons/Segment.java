/*
 * Plain holder for two vector endpoints, start and end, with no behavior.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.math.f;

final class Segment{

    f start;
    f end;
}
