/*
 * Supplies the render service with its renderer, a PandaRenderer whose context is this service.
 */
package com.quatevo.wallpaper.panda.lite;

import com.quatevo.leengl.wallpaper.LeenRenderer;
import com.quatevo.leengl.wallpaper.RenderService;

/**
 * The wallpaper service the system binds.
 */
public class PandaWallpaperService extends RenderService {

	@Override
	protected LeenRenderer createRenderer() {
		return new PandaRenderer(this);
	}
}
