/*
 * Holds a list of ADInfo entries; the getter returns the stored list reference itself, with no
 * copy or null check.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;

public class ADCollection {
    private ArrayList<ADInfo> MeidaResource;

    public ArrayList<ADInfo> getMeidaResource() {
        return MeidaResource;
    }
}
