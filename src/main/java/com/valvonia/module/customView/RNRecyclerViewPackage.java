/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.customView;

import com.valvonia.module.NoModulePackage;

public class RNRecyclerViewPackage extends NoModulePackage {
}
