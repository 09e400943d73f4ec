package app.util

import android.view.View
import app.viewtree.ViewTreeOwner
import su.garrotec.R

/** Walks up from the view through its parents, returning the first owner tag found. */
fun View.findOwnerTag(): ViewTreeOwner? =
    generateSequence(this) { it.parent as? View }
        .mapNotNull { it.getTag(R.id.tag_owner) as? ViewTreeOwner }
        .firstOrNull()

fun View.setOwnerTag(owner: ViewTreeOwner?) {
    setTag(R.id.tag_owner, owner)
}
