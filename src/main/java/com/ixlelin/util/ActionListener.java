package com.ixlelin.util;

/**
 * Told by a pager when its page is left (onPageHidden) or shown (onPageShown).
 */
public interface ActionListener {
    void onPageHidden();
    void onPageShown();
}
