package com.galrivo.android.map.view.layer;

/**
 * Core map layer.
 */
public class CoreLayer extends Layer
{

}
