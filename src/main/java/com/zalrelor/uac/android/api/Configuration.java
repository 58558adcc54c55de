package com.zalrelor.uac.android.api;

/**
 * The SDK's settings as its entry points hand them out; none can be changed yet.
 */
public class Configuration {
}
