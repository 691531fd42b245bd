/*
 * Holds the two axis codes, WIDTH 1 and HEIGHT 2, that SquareImageView uses to pick its measured
 * side.
 */
package com.rallabex.foobarcon.view;

public final class MeasureAxis {
	
	public static final int WIDTH;
	public static final int HEIGHT;
	
	private static final int[] axes;
	
	static{
		WIDTH = 1;
		HEIGHT = 2;
		axes = new int[]{WIDTH,HEIGHT};
	}
	
	/**
	 * Default ctor.
	 * It is protected
	 *
	 */
	protected MeasureAxis(){
		
	}
}
