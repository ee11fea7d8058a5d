package com.quatevo.leengl.animation;

import com.quatevo.leengl.geometry.MathUtil;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.TimedEffect;

import java.util.Hashtable;

/**
 *	ScrollAnimations are "channels" of movement, updated using a delta timer (current time minus the last update's time)
 *	They are created through the static 'create' method and looked up per scene by name.
 *	A slot that hasn't been filled yet reports a position at the start of the line, in the middle
 *	between the lowest and highest Y values.
 */
public class ScrollAnimation implements TimedEffect 
{
	// Animations per scene hash code, keyed by name
	private static Hashtable<Integer, Hashtable<String, ScrollAnimation>> instances = new Hashtable<Integer, Hashtable<String, ScrollAnimation>>();
	
	private int slotCount						= 0;					// total designated streams
	private String name;												// name of this stream - use map if retrieving
	private Position[] slots;											// current positions of each slot along the line
	private float[] slotSpeeds;											// speeds of each point for each slot
	private float spanLength;											// the length of the line, full-stop
	private float startOffset;											// the full starting offset where slots should begin
	private float minValue					= 0f;						// lowest Y value that the dot can be plotted to
	private float maxValue;												// highest Y value that the dot can be plotted to
	private long currentTime				= 0l;
	private long lastTime					= 0l;
	private float smoothing					= 0.003f;					// base speed of each slot
	private float slotSpacing;											// length between slots
	private float endOffset;											// end of the line length
	private float initialSpan;											// initial span length when scrolling animation started
	private float initialStart;											// initial starting length when scrolling animation started
	private float scale						= 1.0f;						// overall scale applied to the line dimensions
	private float targetScale;
	private float scaleSpeed				= 0.001f;
	private boolean animating				= false;
	private int activeSlot;
	
	// Looks up the position of a slot of a named animation in the scene
	public static Position getPosition(String name, SceneBase scene, int slot)
	{
		ScrollAnimation animation = find(name, scene);
		if (animation != null) {			
			return animation.getSlot(slot);
		}
		return Position.empty();
	}

	public static ScrollAnimation find(String name, SceneBase scene) 
	{
		// Scenes are keyed by hashCode, so two scenes with equal hash codes share one map.
		Hashtable<String, ScrollAnimation> streamMap = instances.get(scene.hashCode());
		if (streamMap == null) {
			return null;
		}
		return streamMap.get(name);
	}

	public static ScrollAnimation create(String name, SceneBase scene, int streams,
			float length, float offset, float minValue, float maxValue, float smoothing)
	{
		// Creating with an existing name replaces the earlier instance for that scene.
		if (!instances.containsKey(scene.hashCode())) {
			instances.put(scene.hashCode(), new Hashtable<String, ScrollAnimation>());
		}
		ScrollAnimation instance = new ScrollAnimation();
		instance.init(name, streams, length, offset, minValue, maxValue, smoothing);
		instances.get(scene.hashCode()).put(name, instance);
		return instance;
	}
	
	public ScrollAnimation() {
		
	}
	
	private void updateSlot(int slotIndex, long delta) {
		Position slot = slots[slotIndex];
		if (slot == null) {
			return;
		}
		
		float slotSpeed = slotSpeeds[slotIndex];
		
		// Update this slot
		slot.x += slotSpeed * delta * PulseTimer.getIntensity() * PulseTimer.getDirection();
		
		// Only the newest slot spawns the next one, so slots are released one spacing apart;
		// activeSlot is -1 once all are filled.
		if (slotIndex == activeSlot) {
			// Create a new slot when the leading slot is a pre-defined distance from the starting position
			if (PulseTimer.getDirection() > 0 && slot.x >= (startOffset + slotSpacing)) {
				setSlot(-1, startOffset, 0f);
			}
			if (PulseTimer.getDirection() < 0 && slot.x <= (endOffset - slotSpacing)) {
				setSlot(-1, endOffset, 0f);
			}
		}
		
		// Wrap the slot around to the other end of the line when it goes past either end
		if (slot.x >= endOffset) {
			float overshoot = slot.x - endOffset;
			// The remainder keeps overshoot beyond one span, e.g. span 10, overshoot 23 gives
			// 10*(2.3-2)=3 past the start.
			float length = spanLength * (overshoot / spanLength - (float) Math.floor(overshoot / spanLength)); 
			setSlot(slotIndex, startOffset, length);
		}
		else if (slot.x <= startOffset) {
			float overshoot = startOffset - slot.x;
			// Mirror of the above: overshoot past the start wraps to the end minus the remainder.
			float length = -spanLength * (overshoot / spanLength - (float) Math.floor(overshoot / spanLength));
			setSlot(slotIndex, endOffset, length);
		}
	}

	/**
	 * Clears slot arrays on each instance before dropping them; a reset instance must not be
	 * updated afterwards.
	 */
	public static void removeAll(SceneBase scene) 
	{
		Hashtable<String, ScrollAnimation> streamMap = instances.get(scene.hashCode());
		if (streamMap == null) {
			return;
		}
		for (ScrollAnimation animation: streamMap.values()) {
			animation.reset();
		}
		streamMap.clear();
	}

	private void init(String name, int streams, float length, float offset, float minValue, float maxValue, float smoothing) 
	{
		this.name			= name;
		slotCount			= streams;
		spanLength			= length;
		startOffset			= offset;
		initialSpan			= spanLength;
		initialStart		= startOffset;
		endOffset			= startOffset + length;
		this.minValue		= minValue;
		this.maxValue		= maxValue;
		lastTime			= 0l;
		this.smoothing		= smoothing;
		// Spacing is span divided by stream count; streams of 0 makes this infinite and the arrays
		// empty.
		slotSpacing			= spanLength / streams;
		slots				= new Position[streams];
		slotSpeeds			= new float[streams];
	}

	private boolean allSlotsFilled() 
	{
		for (int i = 0; i < slotCount; i++) {
			if (slots[i] == null) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 	Shrink/expand the overall size and speed dimension scaling factor
	 */
	private void updateScale() 
	{
		long delta = currentTime - lastTime;
		// scaleSpeed may be negative to shrink; the check below clamps at targetScale in either
		// direction.
		scale += (delta * scaleSpeed);
		if ((scaleSpeed > 0f && scale >= targetScale) ||
				(scaleSpeed < 0f && scale <= targetScale)) {
			scale = targetScale;
			animating = false;
		}
		
		// Update the line dimensions accordingly
		spanLength = initialSpan * scale;
		startOffset = initialStart * scale;
		endOffset = startOffset + spanLength;
	}

	public Position getSlot(int slotIndex) 
	{
		// Unfilled slots report a fresh position at the entry end in mid Y, not a stored one.
		if (slots[slotIndex] == null) {
			float start = (PulseTimer.getDirection() > 0) 
					? startOffset 
					: endOffset;
			return new Position(start, (minValue + maxValue) / 2f);
		}
		return slots[slotIndex];
	}

	public void reset() 
	{
		slots = null;
		slotSpeeds = null;
	}

	public void setSlot(int slotToSet, float start, float length) 
	{
		float y = MathUtil.random(minValue, maxValue);
		// Per-slot speed varies from two thirds to about 1.67 times the base smoothing.
		float correctedSmoothing = smoothing + MathUtil.random(-smoothing / 3f, smoothing / 1.5f);
		// -1 means fill the first empty slot; when none is empty nothing is set and spawning
		// stops.
		if (slotToSet == -1) {
			if (!allSlotsFilled()) {		
				for (int i = 0; i < slotCount; i++) {
					if (slots[i] == null) {
						slots[i] = new Position(start + length, y);	
						slotSpeeds[i] = correctedSmoothing;
						activeSlot = i;
						return;
					}
				}
			}
			else {
				activeSlot = -1;
			}
		}
		// Use the slot specified
		else {
			slots[slotToSet] = new Position(start + length, y);	
			slotSpeeds[slotToSet] = correctedSmoothing;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.quatevo.leengl.wallpaper.TimedEffect#update(long, boolean)
	 */
	@Override
	public void update(long currentTime, boolean resetTime0) 
	{
		// Initialize variables if needed
		if (this.lastTime == 0l) {
			this.lastTime = currentTime;
			float start = (PulseTimer.getDirection() > 0) ? startOffset : endOffset;
			setSlot(-1, start, 0f);
			return;
		}
		
		if (animating) {
			updateScale();
		}
		
		long delta = currentTime - lastTime;				
		// Update all slots
		for (int i = 0; i < slotCount; i++) {
				updateSlot(i, delta);
		}
		
		lastTime = currentTime;
	}

	/* (non-Javadoc)
	 * @see com.quatevo.leengl.wallpaper.TimedEffect#getName()
	 */
	@Override
	public String getName() 
	{
		return name;
	}

}
