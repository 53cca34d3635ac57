// Stand-in for Google Mobile Ads' AdapterStatus: an adapter's initialisation state.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    enum State { NOT_READY, READY }

    State getInitializationState();
}
