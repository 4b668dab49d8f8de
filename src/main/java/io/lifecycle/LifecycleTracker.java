package io.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards Application-wide activity lifecycle callbacks to ActivityListener subclasses. Below API
 * 14 there is no delegate, so register returns false and unregisterAll does nothing.
 */
public class LifecycleTracker {

    private final LifecycleDelegate delegate;

    private final Application application;

    public LifecycleTracker(Context context) {
        // Registration happens on the Application, so callbacks are not tied to any one activity.
        // The cast throws ClassCastException if the application context is not an Application.
        this.application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.delegate = new LifecycleDelegate(application);
        } else {
            this.delegate = null;
        }
    }

    /**
     * Have the listener unregister all activity lifecycle callbacks.
     */
    public void unregisterAll() {
        if (delegate != null) {
            delegate.unregisterAll();
        }
    }

    /**
     * Register a new activity lifecycle listener.
     *
     * @param listener New {@link ActivityListener}.
     * @return True if the listener is registered or false if it is not.
     */
    public boolean register(ActivityListener listener) {
        return delegate != null && delegate.register(listener);

    }

    private static class LifecycleDelegate {

        /**
         * Holds every wrapper registered since the last unregisterAll, which empties it.
         */
        private final Set<ActivityLifecycleCallbacks> callbacks;
        private final Application application;


        LifecycleDelegate(Application application) {
            this.callbacks = new HashSet<>();
            this.application = application;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterAll() {
            for (ActivityLifecycleCallbacks lifecycleCallbacks : callbacks) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            callbacks.clear();
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean register(final ActivityListener listener) {
            boolean success = false;

            // With a null application nothing is registered and false is returned.
            if (application != null) {

                // Each call builds a new wrapper, so registering the same listener twice delivers
                // every event to it twice.
                ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        listener.onCreate(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        listener.onDestroy(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        listener.onPause(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        listener.onResume(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        listener.onSaveInstanceState(activity, outState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        listener.onStart(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        listener.onStop(activity);
                    }
                };

                // The wrapper is recorded only after registration returns, so an exception here
                // leaves the set unchanged.
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                this.callbacks.add(lifecycleCallbacks);
                success = true;
            }

            return success;
        }
    }


    /**
     * Override only the events needed, because every method defaults to a no-op. Events arrive for
     * every activity in the application, not just the one that registered.
     */
    public static abstract class ActivityListener {

        /**
         * Activities will call this if callbacks are supported (ICS or higher)
         *
         * @param activity           The current activity.
         * @param savedInstanceState the saved instance.
         */
        public void onCreate(Activity activity, Bundle savedInstanceState) {
        }

        /**
         * Activities will call this if callbacks are supported (ICS or higher)
         *
         * @param activity The current activity.
         */
        public void onStart(Activity activity) {
        }

        /**
         * Activities will call this if callbacks are supported (ICS or higher)
         *
         * @param activity The current activity.
         */
        public void onResume(Activity activity) {
        }

        /**
         * Activities will call this if callbacks are supported (ICS or higher)
         *
         * @param activity The current activity.
         */
        public void onSaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * Activities will call this if callbacks are supported (ICS or higher)
         *
         * @param activity The current activity.
         */
        public void onPause(Activity activity) {
        }

        /**
         * Activities will call this if callbacks are supported (ICS or higher)
         *
         * @param activity The current activity.
         */
        public void onStop(Activity activity) {
        }

        /**
         * Activities will call this if callbacks are supported (ICS or higher)
         *
         * @param activity The current activity.
         */
        public void onDestroy(Activity activity) {
        }
    }

}
