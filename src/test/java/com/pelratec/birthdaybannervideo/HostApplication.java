package com.pelratec.birthdaybannervideo;

import android.app.Application;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric (robolectric.properties names it): on a device the merged
 * manifest makes Android start Picasso's provider, which hands Picasso its context; Robolectric
 * starts no provider by itself.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
    }
}
