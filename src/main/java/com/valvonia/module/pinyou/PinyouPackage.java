/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.pinyou;

import com.valvonia.module.NoModulePackage;

public class PinyouPackage extends NoModulePackage {
}
