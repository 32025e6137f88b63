/*
 * Maps sizes from a design 750 units wide onto the screen by the ratio width / 750. A screen 1080
 * pixels wide gives 1.44, so scale(100) returns 144.
 */
package app.util;

public class ScreenScale {
	public static final float DESIGN_WIDTH = 750f;	// 设计稿的宽度
	public static final float DESIGN_HEIGHT = 1134f;// 设计稿的高度
	float scale;
	float width;
	float height;
	float density;

	public ScreenScale(float w, float h, float dens) {
		scale = w / DESIGN_WIDTH;
		width = w;
		height = h;
		density = dens;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	public float getDensity() {
		return density;
	}
	
	public int scale(int x) {
		return (int)Math.round(scale * x);
	}

	public float getBase() {
		return scale;
	}
	
	/**
	 * Scales only values larger than the screen width: on that 1080 screen, 1200 becomes 1728 and
	 * 500 stays 500.
	 */
	public int scaleIfWider(int x) {
		return x > width ? Math.round(scale * x) : x;
	}
	
	public int getTextSize() {
		return (int)(width * 0.46875);
	}
	
	public int scaleText(int size) {
		return (int)(size * 0.46875);
	}
	
	public int getAnimDuration() {
		return 300;
	}
}
