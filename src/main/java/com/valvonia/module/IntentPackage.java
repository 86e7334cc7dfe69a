/*
 * It returns NoModulePackage's empty lists, so React gets no modules or views from it.
 */
package com.valvonia.module;

public class IntentPackage extends NoModulePackage {
}
