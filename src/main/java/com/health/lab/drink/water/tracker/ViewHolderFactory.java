/*
 * Creates ViewHolders for a ViewGroup and sets a group's expanded state.
 */
package com.health.lab.drink.water.tracker;

import android.view.ViewGroup;

interface ViewHolderFactory {
    ViewHolder createHolder(ViewGroup viewGroup);

    void setExpanded(ViewGroup viewGroup, boolean expanded);
}
