/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.ProgressBar;

import com.valvonia.module.NoModulePackage;

public class ProgressBarViewPackage extends NoModulePackage {
}
