package com.quatevo.leengl.listeners;

/**
 * Listener that a renderer can be given for its camera.
 */
public interface CameraHolder
{
}
