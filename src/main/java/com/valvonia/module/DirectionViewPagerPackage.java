/*
 * As a plain NoModulePackage, it gives React no modules and no view managers.
 */
package com.valvonia.module;

public class DirectionViewPagerPackage extends NoModulePackage {
}
