package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * The answer of a category-programme detail query: one entry per key asked.
 */
public class CategroyProgramList {

    public List<CategoryProgram> items;

    @Override
    public String toString() {
        return "CategroyProgramList{" +
                "items=" + items +
                '}';
    }
}
