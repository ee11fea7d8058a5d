/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quatevo.wallpaper.panda.lite.particle;

class ParticleAccess {}
