/*
 * Adds no native modules or view managers, taking NoModulePackage's empty lists as they are.
 */
package com.valvonia.module;

public class CustomVideoViewPackage extends NoModulePackage {
}
