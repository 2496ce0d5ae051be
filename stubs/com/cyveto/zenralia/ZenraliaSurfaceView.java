// Stand-in for the VR SDK's render surface (native distortion renderer): there is no renderer here.
package com.cyveto.zenralia;

public class ZenraliaSurfaceView {

    public static void OnSurfaceChanged(int width, int height) {
    }
}
