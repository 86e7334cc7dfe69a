/*
 * It inherits NoModulePackage's empty lists, so it adds no modules or view managers.
 */
package com.valvonia.module;

public class BesTVFrameworkPackage extends NoModulePackage {
}
