// Stand-in for react-native-linear-gradient's package (com.BV.LinearGradient), which no registry
// serves as a jar: React Native does not run here (see the com.facebook.react stand-in), so it
// hands out no view.
package com.BV.LinearGradient;

import com.facebook.react.shell.MainReactPackage;

public class LinearGradientPackage extends MainReactPackage {
}
