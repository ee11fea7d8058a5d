package com.quatevo.leengl.animation.task;

import com.quatevo.leengl.task.FrameTask;
import com.quatevo.leengl.wallpaper.TimedEffect;

import java.util.ArrayList;

/**
 * The frame tasks of a scene, run together on its executor.
 */
public class TaskQueue extends ArrayList
{
	/**
	 * Matches by identity, so only tasks holding this very effect object are dropped. Every
	 * element must be a FrameTask, or the cast throws ClassCastException.
	 */
	public void removeTask(TimedEffect effect)
	{
		removeIf(task -> ((FrameTask) task).getEffect() == effect);
	}
}
