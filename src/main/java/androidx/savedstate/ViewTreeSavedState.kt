/*
 * Stores a saved-state registry owner, or null, in a view's tag.
 */
package androidx.savedstate

import android.view.View

public fun View.setViewTreeSavedStateRegistryOwner(owner: SavedStateRegistryOwner?) {
  setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
