/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.update;

import com.valvonia.module.NoModulePackage;

public class UpdatePackage extends NoModulePackage {
}
