/*
 * Adds nothing of its own; all behaviour comes unchanged from NoModulePackage.
 */
package com.valvonia.module;

public class OrientationPackage extends NoModulePackage {
}
