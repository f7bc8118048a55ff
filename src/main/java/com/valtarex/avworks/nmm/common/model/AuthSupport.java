/*
 * Extends the feature contract with a priority, a licensed flag and an enabled flag. Each has a
 * getter that may throw when forceRefresh is passed and a plain getter, and the licensed flag has
 * no setter.
 */
package com.valtarex.avworks.nmm.common.model;

import java.io.IOException;

public interface AuthSupport extends FeatureSupport {
    public void setPriority(int value);    
    public int getPriority(boolean forceRefresh) throws IOException, Exception;
    public int getPriority();

    public boolean getIsLicensed(boolean forceRefresh) throws IOException, Exception;
    public boolean getIsLicensed();
        
    public void setIsEnabled(boolean value);
    public boolean getIsEnabled(boolean forceRefresh) throws IOException, Exception;
    public boolean getIsEnabled();
}
