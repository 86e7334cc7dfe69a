/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.api;

import com.valvonia.module.NoModulePackage;

public class ReactAPIPackage extends NoModulePackage {
}
