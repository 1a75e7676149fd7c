package com.branorex.ribbons;

import java.util.ArrayList;

/**
 * setSegments hands over the ribbons to drive, and update advances them by dt.
 */
public interface Ribbon2 {
    public void reset(float dt);
    public void setSegments(java.util.ArrayList<Ribbon> segments, float timeStep);
    public void clearSegments();
    public void update(float dt);
    public ArrayList<Ribbon> getSegments();
    public int nextIndex();
    public int getTypeId();
    public int getVariant();
}
