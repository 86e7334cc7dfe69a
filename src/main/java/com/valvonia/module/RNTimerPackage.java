/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module;

public class RNTimerPackage extends NoModulePackage {
}
