// Stand-in for android.arch.lifecycle:viewmodel, which support library 28 needs and the registry
// does not serve: only the members that the support library calls.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    /**
     * Nothing adds to this map here, so clear() finds no models, unlike the library's store.
     */
    private final HashMap<String, ViewModel> models = new HashMap<>();

    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
