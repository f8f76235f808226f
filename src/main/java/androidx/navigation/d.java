package androidx.navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.r_2;

import java.util.UUID;

/**
 * Back-stack entry for one destination: it owns a lifecycle registry, a saved-state controller and
 * a UUID that keys its view-model store.
 */
public final class d implements androidx.lifecycle.g_2, r_2, androidx.savedstate.c_2 {
    public final androidx.lifecycle.h_2 c = new androidx.lifecycle.h_2(this);
    public final androidx.savedstate.b_2 d_3 = new androidx.savedstate.b_2(this);
    /**
     * Upper bound taken from the host lifecycle; the entry's lifecycle never goes above it.
     */
    public androidx.lifecycle.d.c_2 f = androidx.lifecycle.d.c_2.CREATED;
    /**
     * Upper bound set through a(); the registry is moved to whichever of f and g is lower.
     */
    public androidx.lifecycle.d.c_2 g = androidx.lifecycle.d.c_2.RESUMED;
    public Bundle b;
    public final h_2 a;
    public final UUID e;
    public f_2 h;

    public d(h_2 destination, Bundle bundle, androidx.lifecycle.g_2 owner, f_2 storeProvider, UUID uuid, Bundle savedState) {
        this.e = uuid;
        this.a = destination;
        this.b = bundle;
        this.h = storeProvider;
        this.d_3.a(savedState);
        if (owner != null) {
            // Copies the owner's current state once; later host changes reach this entry only
            // through f and b().
            this.f = ((androidx.lifecycle.h_2) owner.d()).b;
        }
    }

    @Override
    public final androidx.lifecycle.q_2 o() {
        f_2 storeProvider = this.h;
        if (storeProvider != null) {
            // Stores are kept per UUID, so entries rebuilt with the same UUID share one store.
            androidx.lifecycle.q_2 store = (androidx.lifecycle.q_2) storeProvider.b.get(this.e);
            if (store != null) {
                return store;
            }
            androidx.lifecycle.q_2 newStore = new androidx.lifecycle.q_2();
            storeProvider.b.put(this.e, newStore);
            return newStore;
        }
        // Without a store provider there is nowhere to keep the store, so access fails rather than
        // returning a throwaway one.
        throw new IllegalStateException("You must call setViewModelStore() on your NavHostController before accessing the ViewModelStore of a navigation graph.");
    }

    public d(Context context, h_2 destination, Bundle bundle, androidx.lifecycle.g_2 owner, f_2 storeProvider) {
        // A fresh random UUID and no saved state, so this entry always gets a new store.
        this(destination, bundle, owner, storeProvider, UUID.randomUUID(), null);
    }

    public final void a(androidx.lifecycle.d.c_2 state) {
        this.g = state;
        b();
    }

    public final void b() {
        androidx.lifecycle.h_2 registry;
        androidx.lifecycle.d.c_2 state;
        // Enum ordinals order lifecycle states, so the smaller ordinal is the lower state; e.g.
        // CREATED with RESUMED gives CREATED.
        if (this.f.ordinal() < this.g.ordinal()) {
            registry = this.c;
            state = this.f;
        } else {
            registry = this.c;
            state = this.g;
        }
        registry.j(state);
    }

    @Override
    public final androidx.lifecycle.d d() {
        return this.c;
    }

    @Override
    public final androidx.savedstate.a_2 f() {
        return this.d_3.b;
    }
}
