/*
 * Inherits all behaviour from NoModulePackage, overriding and adding nothing.
 */
package com.valvonia.module.qos;

import com.valvonia.module.NoModulePackage;

public class QosProxyPackage extends NoModulePackage {
}
