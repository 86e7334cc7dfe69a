/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.jsc;

import com.valvonia.module.NoModulePackage;

public class RNJscPackage extends NoModulePackage {
}
