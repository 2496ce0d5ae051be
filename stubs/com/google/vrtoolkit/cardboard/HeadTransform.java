// Stand-in for Google Cardboard's HeadTransform (the Cardboard SDK is not part of this build). Its caller only
// makes one; it reads the head view from HeadTracker.
package com.google.vrtoolkit.cardboard;

public class HeadTransform {
}
