/*
 * Usage-reporting contract; RibbonsScreen calls init, setAppName, setUrl, then send.
 */
package com.branorex.ribbons;

public interface UsageLogger{
    void setUrl(String url);
    void setAppName(String app);
    void send() throws MissingSettingsException;
    void init();
}
