// Stand-in for the data binding runtime (ViewDataBinding), which no registry serves.
package android.databinding;

import android.view.View;

/** Base of the binding classes: holds the root view of the layout that was bound. */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
