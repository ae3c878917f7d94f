package com.renrilor.valentinesdaylivewallpaperfree;

import javax.microedition.khronos.opengles.GL;

/**
 * An interface for wrapping GL access. 
 */
interface GLWrapper {

    /**
     * return a wrapped object of the specified GL interface pointer.
     * @param gl the specified GL interface pointer.
     */
    GL wrap(GL gl);
}
