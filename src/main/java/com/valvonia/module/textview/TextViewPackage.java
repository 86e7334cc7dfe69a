/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.textview;

import com.valvonia.module.NoModulePackage;

public class TextViewPackage extends NoModulePackage {
}
