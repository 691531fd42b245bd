/*
 * Implements SectionIndexer over a list by grouping items by the upper-cased first character of
 * their toString(). Sections and their start positions are built once, on the first getSections
 * call, and cached; the other two methods read that cache.
 */
package com.rallabex.util;

import android.widget.SectionIndexer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AlphabetIndexer<T> implements SectionIndexer {
    private List<T> items;
    private String[] sections;
    private Map<String, Integer> sectionMap;

    public AlphabetIndexer(List<T> items) {
        this.items = items;
    }

    @Override
    public final Object[] getSections() {
        // Built only once, so later changes to the items list are not picked up.
        if (this.sections == null) {
            this.sectionMap = new LinkedHashMap<>();

            String last = null;
            int pos = 0;
            for (T item: this.items) {
                String section = item.toString();
                // Empty strings get no section but still advance pos. A section starts whenever
                // the letter differs from the last non-empty item's, e.g. "ant", "Bee", "bat"
                // gives A at 0 and B at 1.
                if (section.length() > 0) {
                    section = section.substring(0, 1).toUpperCase();
                    if (!section.equals(last)) {
                        this.sectionMap.put(section, pos);
                        last = section;
                    }
                }
                pos++;
            }

            this.sections = this.sectionMap.keySet().toArray(new String[this.sectionMap.size()]);
        }

        return this.sections;
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        int pos = 0;
        if (sectionIndex < this.sections.length) {
            pos = this.sectionMap.get(this.sections[sectionIndex]);
        }

        return pos;
    }

    @Override
    public final int getSectionForPosition(int pos) {
        int section = 0;
        // Returns the last section whose start is at or before pos; with A at 0 and B at 1, pos 0
        // gives 0 and pos 5 gives 1.
        for (int i = 0; i < this.getSections().length; i++) {
            if (this.getPositionForSection(i) > pos) {
                break;
            }
            section = i;
        }

        return section;
    }
}
