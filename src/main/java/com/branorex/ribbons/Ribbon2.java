package com.branorex.ribbons;

import java.util.ArrayList;

/**
 * setSegments hands over the ribbons to drive, and update advances them by dt.
 */
public interface Ribbon2 {
    public void reset(float dt);
    public void setSegments(java.util.ArrayList<Ribbon> segments, float speedFactor);
    public void clearSegments();
    public void update(float dt);
    public ArrayList<Ribbon> getSegments();
    public int nextIndex();
    /**
     * The fewest and the most groups that one group splits into when this formation is picked.
     */
    public int getTypeId();
    public int getVariant();
}
