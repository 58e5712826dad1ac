/*
 * The caller sets the host in activity or fragment, and the icon's view ID, before refresh or
 * attach. setup must run first: without a ConnectivityManager, isVpnActive returns false and
 * attach does nothing. Network callbacks arrive off the UI thread, so they are posted to the main
 * looper before refresh touches the view. networkCallback also serves as the registration flag: it
 * is non-null while a callback is registered.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The VPN shortcut of the main screen (activity, iconId) and of the VOD screen (fragment, iconId):
 * its icon is lit while a VPN is on, and openVpn opens the system VPN settings. setup takes the
 * connectivity service, refresh shows the state, attach keeps it current while the host lives.
 */
public final class VpnController {
    public final Context context;
    public Activity activity;
    public Fragment fragment;
    public int iconId;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;

    public VpnController(Context context) {
        this.context = context;
    }

    public final void setup() {
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final boolean isVpnActive() {
        if (this.connectivityManager == null) {
            return false;
        }
        // VPN is judged on the active network only; with no active network the capabilities are
        // null and the result is false.
        NetworkCapabilities capabilities = this.connectivityManager.getNetworkCapabilities(this.connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** The icon in the host's views, or null before they exist. */
    public final View icon() {
        // An activity host wins over a fragment when both are set.
        if (this.activity != null) {
            return this.activity.findViewById(this.iconId);
        }
        // A fragment has no view before its view is created or after it is destroyed, so refresh
        // then does nothing.
        if (this.fragment != null && this.fragment.getView() != null) {
            return this.fragment.getView().findViewById(this.iconId);
        }
        return null;
    }

    public final void refresh() {
        View icon = icon();
        if (icon == null) {
            return;
        }
        boolean active = isVpnActive();
        icon.setActivated(active);
        // When off, the icon is dimmed to half opacity as well as not activated.
        icon.setAlpha(active ? 1.0f : 0.5f);
    }

    /** Refreshes on every network change until the host (activity or fragment) is destroyed. */
    public final void attach() {
        // A second attach while a callback is registered returns at once, so the callback is never
        // registered twice.
        if (this.connectivityManager == null || this.networkCallback != null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Each event reruns refresh, which reads the current active network itself rather
                // than the network passed in.
                handler.post(VpnController.this::refresh);
            }

            @Override
            public void onLost(Network network) {
                handler.post(VpnController.this::refresh);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                handler.post(VpnController.this::refresh);
            }
        };
        this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
        // The fragment's lifecycle is preferred; an activity host is used only when it is a
        // LifecycleOwner.
        LifecycleOwner owner = this.fragment != null ? this.fragment : this.activity instanceof LifecycleOwner ? (LifecycleOwner) this.activity : null;
        if (owner != null) {
            owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner lifecycleOwner) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    // Clearing the field lets a later attach register again.
                    networkCallback = null;
                }
            });
        }
    }

    public final void openVpn() {
        try {
            this.context.startActivity(new Intent(Settings.ACTION_VPN_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // Devices without a VPN settings screen get the wireless settings instead.
            this.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
