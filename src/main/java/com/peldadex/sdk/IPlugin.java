package com.peldadex.sdk;

/**
 * What every plugin (user, pay, share) answers: whether it implements a method, by name.
 */
public interface IPlugin {

    boolean isSupportMethod(String methodName);
}
