package com.ixlelin.util;

/**
 * Two-way callback for confirm and cancel choices.
 */
public interface ActionListener {
    void onConfirm();
    void onCancel();
}
