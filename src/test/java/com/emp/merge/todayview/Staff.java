package com.emp.merge.todayview;

import static emp.view.signature.Steps.app;
import static emp.view.signature.Steps.register;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import emp.view.signature.Steps;

import java.util.HashSet;
import java.util.Set;

/** Signs a staff member in as a user does (the SMS-code registration the first time in a JVM, Login after). */
public final class Staff {

    /**
     * Static, so it lives as long as the JVM; add answers false for a number already seen, which
     * then only logs in.
     */
    private static final Set<String> registered = new HashSet<>();

    private Staff() {
    }

    /** Signs the phone in; 159555000xx are the staff of company 100, so they log in as enterprise users. */
    public static void signIn(String phone) {
        // Providers come first, since the screens reached after sign-in may read them.
        startProviders();
        if (registered.add(phone)) {
            register(phone);
        } else {
            Steps.signIn(phone);
        }
    }

    /**
     * Starts the app's content providers, as Android does when the process starts (the host makes each on its first
     * use, but several screens read a provider's database through its static select_sql before that).
     */
    public static void startProviders() {
        try {
            for (ProviderInfo p : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // The client is acquired only to make the provider get created, and is closed at
                // once.
                app().getContentResolver().acquireContentProviderClient(p.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package is the app's own, so a missing package means the test setup is broken.
            throw new AssertionError(e);
        }
    }
}
