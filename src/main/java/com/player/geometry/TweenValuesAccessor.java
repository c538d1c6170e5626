/*
 * Lets the tween engine read and write PanoRenderer camera values, using an integer type id to
 * choose which fields form the tweened vector. getValues fills the array and returns how many
 * slots it used, and setValues writes interpolated values back at the same indices, so each type's
 * read and write order must stay aligned. The values live in the renderer's touch controller and
 * scene.
 */
package com.player.geometry;

import aurelienribon.tweenengine.TweenAccessor;

public class TweenValuesAccessor implements TweenAccessor {

	public static final int TWEEN_YAW = 1;
	public static final int TWEEN_YAW_FOV = 2;
	public static final int TWEEN_PITCH_FOV = 3;
	public static final int TWEEN_PITCH_YAW_FOV = 4;
	public static final int TWEEN_FOV = 5;
	public static final int TWEEN_PITCH_YAW_FOV_EXT = 6;
	public static final int TWEEN_SCREEN_OFFSET = 7;
	public static final int TWEEN_PITCH = 8;
	public static final int TWEEN_YAW_ONLY = 9;
	
	@Override
	  public int getValues(Object target, int tweenType, float[] returnValues) {
	    return getTweenValues((PanoRenderer) target, tweenType, returnValues);
	  }

	  @Override
	  public void setValues(Object target, int tweenType, float[] newValues) {
	    setTweenValues((PanoRenderer) target, tweenType, newValues);
	  }
	  
	  /**
	   * Returns 0 for a null target or an unknown type, so nothing is tweened. Types that read
	   * scene fields assume a scene is set.
	   */
	  public int getTweenValues(PanoRenderer target, int tweenType, float[] returnValues) {
	    int ret = 0;
	    if (target != null) {
	    switch (tweenType) {
	    
	    	// Despite its name, this type carries the field of view together with the scene's
	    	// translationZ.
	    	case TWEEN_YAW_FOV:{
	    		returnValues[0] = target.touchController.getFov();
	    		returnValues[1] = target.scene.translationZ;
		        ret = 2; break;
	    	}
	    	case TWEEN_PITCH_FOV:{
	    		returnValues[0] = target.touchController.getOrientation()[1];
	    		returnValues[1] = target.scene.translationZ;
		        ret = 2; break;
	    	}
	    	// Carries only the field of view, the same first slot as TWEEN_YAW_FOV.
	    	case TWEEN_YAW:{
	    		returnValues[0] = target.touchController.getFov();
		        ret = 1; break;
	    	}
	    	// The four-slot order is fov, orientation pitch, orientation yaw and translationZ; the
	    	// EXT variant appends nearPlane as a fifth slot.
	    	case TWEEN_PITCH_YAW_FOV:{
	    		returnValues[0] = target.touchController.getFov();
	    		returnValues[1] = target.touchController.getOrientation()[1];
	    		returnValues[2] = target.touchController.getOrientation()[2];
	    		returnValues[3] = target.scene.translationZ;
		        ret = 4; break;
	    	}
	    	case TWEEN_PITCH_YAW_FOV_EXT:{
	    		returnValues[0] = target.touchController.getFov();
	    		returnValues[1] = target.touchController.getOrientation()[1];
	    		returnValues[2] = target.touchController.getOrientation()[2];
	    		returnValues[3] = target.scene.translationZ;
	    		returnValues[4] = target.scene.nearPlane;
		        ret = 5; break;
	    	}
	    	case TWEEN_SCREEN_OFFSET:{
	    		returnValues[0] = target.scene.wideOffsetX;
	    		returnValues[1] = target.scene.wideOffsetY;
		        ret = 2; break;
	    	}
	    	case TWEEN_PITCH:{
	    		returnValues[0] = target.touchController.pitch;
		        ret = 1; break;
	    	}
	    	case TWEEN_YAW_ONLY:{
	    		returnValues[0] = target.touchController.yaw;
		        ret = 1; break;
	    	}
	    }
	    }
	    return ret;
	  }
	  /** Sets the values of the object for the given tween type. */
	  public void setTweenValues(PanoRenderer target, int tweenType, float[] newValues) {
	    // Set target new values

		if(target == null || target.scene == null)
			return;
	    
	    // Pitch and yaw are written to the scene as well as the controller because clampView stops
	    // copying orientation into the scene while fixedFov is set during an animation.
	    switch (tweenType) {
	    	case TWEEN_YAW_FOV:{
	    		target.touchController.setFov(newValues[0]);
	    		target.scene.translationZ = newValues[1];
		        break;
	    	}
	    	case TWEEN_YAW_ONLY:{
	    		target.touchController.yaw = newValues[0];
		        break;
	    	}
	    	case TWEEN_PITCH_FOV:{
	    		target.touchController.setPitch(newValues[0]);
	    		target.scene.translationZ = newValues[1];
		        break;
	    	}
	    	case TWEEN_YAW:{
	    		target.touchController.setFov(newValues[0]);
		        break;
	    	}
	    	case TWEEN_PITCH_YAW_FOV:{
	    		target.touchController.setFov(newValues[0]);
	    		target.touchController.setPitch(newValues[1]);
	    		target.scene.pitch2 = newValues[1];
	    		target.touchController.yaw = newValues[2];
	    		target.scene.roll = newValues[2];
	    		target.scene.translationZ = newValues[3];
		        break;
	    	}
	    	case TWEEN_PITCH_YAW_FOV_EXT:{
	    		target.touchController.setFov(newValues[0]);
	    		target.touchController.setPitch(newValues[1]);
	    		target.scene.pitch2 = newValues[1];
	    		target.touchController.yaw = newValues[2];
	    		target.scene.roll = newValues[2];
	    		target.scene.translationZ = newValues[3];
	    		target.scene.nearPlane = newValues[4];
		        break;
	    	}
	    	case TWEEN_SCREEN_OFFSET:{
	    		target.scene.wideOffsetX = newValues[0];
	    		target.scene.wideOffsetY = newValues[1];
		        break;
	    	}	    	
	    	case TWEEN_PITCH:{
	    		target.touchController.pitch = newValues[0];
		        break;
	    	}
	    	
	    }
	  }
}
