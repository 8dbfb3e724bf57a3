// Stand-in for android.arch.lifecycle:viewmodel, which support library 28 needs and the registry
// does not serve: only the members that the support library calls.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
