/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.voice;

import com.valvonia.module.NoModulePackage;

public class RNVoicePackage extends NoModulePackage {
}
