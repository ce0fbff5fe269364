/*
 * Declares the check a sectioned list uses to tell header view types from item view types.
 */
package com.veldedor.utils;

/**
 * Lists made of sections, for the parts that need to tell a section's header row from its item rows.
 */
public interface SectionSource {

    /**
     * Takes a row's view type and answers true for a section header.
     */
    interface GroupHeaderChecker {
        boolean isHeader(int type);
    }
}
