/*
 * Holds the pass-through GLSL shader sources and static Texture fields for the UI images, filled
 * by load from named image files. load must run before any texture field is used. load never sets
 * tutorialScreenTexture, and sets the warning and review textures only when
 * Configuration.FREE_VERSION is true.
 */
package su.im.octoberapps.miniaturecamera;

import su.im.octoberapps.framework.gl.Texture;
import su.im.octoberapps.framework.impl.GLGame;

public class Assets {
	/**
	 * Positions become vec4 with w=1 and are multiplied as row vectors by the rotate, then aspect,
	 * then translate matrices; texture coordinates pass to the fragment stage unchanged, so a
	 * program using it needs at_VertexPosition, at_TexCoord and the three u_Mat uniforms supplied.
	 */
	public static final String PassVert= 
			  " attribute mediump vec3 at_VertexPosition; "
			+ "attribute mediump vec2 at_TexCoord; "
			+ "uniform\tmediump mat4 u_MatRotate; "
			+ "uniform\tmediump mat4 u_MatTranslate; "
			+ "uniform\tmediump mat4 u_MatAspect; "
			+ "varying   mediump vec2 vr_texCoord; "
			+ "void main() "
			+ " {"
			+ "    gl_Position = vec4(at_VertexPosition,1.0);"
			+ "   gl_Position = gl_Position*u_MatRotate;"
			+ "\tgl_Position = gl_Position*u_MatAspect;"
			+ "   gl_Position = gl_Position*u_MatTranslate;"
			+ "   vr_texCoord = at_TexCoord; "
			+ "}";
	
	/**
	 * Outputs the texel sampled from u_texId at the interpolated coordinate with no color change.
	 */
	public static final String PassFrag=
			" varying mediump vec2 vr_texCoord; "
			+ "uniform sampler2D u_texId; "
			+ "void main() "
			+ "{"
			+ "   gl_FragColor = texture2D(u_texId, vr_texCoord); "
			+ "}";
	
	public static Texture captureTexture;
	public static Texture sharpTexture;	// Резкость
	public static Texture flashOnTexture;
	public static Texture flashOffTexture;
	public static Texture shareTexture;
	public static Texture galleryTexture;
	public static Texture whiteTexture;
	public static Texture yellowTexture;
	public static Texture whiteBarTexture;
	public static Texture cursorTexture;
	public static Texture zoomPlusTexture;
	public static Texture zoomMinusTexture;
	public static Texture backTexture;
	public static Texture saveTexture;
	public static Texture focusTexture;
	public static Texture blackTexture;
	public static Texture editTexture;
	public static Texture getproTexture;
	public static Texture tutorialButtonTexture;
	public static Texture tutorialScreenTexture;
	public static Texture darknessButtonTexture;
	public static Texture zero_darknessTexture;
	public static Texture editModeWariningTexture;
	public static Texture reviewAppTexture;
	
	public static void load(GLGame game) {
		captureTexture = new Texture(game,"capture.png");
		flashOnTexture = new Texture(game,"flashOn.png");
		flashOffTexture = new Texture(game,"flashOff.png");
		shareTexture = new Texture(game,"share.png");
		galleryTexture = new Texture(game,"gallery.png");
		whiteTexture = new Texture(game,"white_button.png");
		yellowTexture = new Texture(game,"yellow.png");
		whiteBarTexture = new Texture(game,"white_bar.png");
		cursorTexture = new Texture(game,"cursor.png");
		blackTexture = new Texture(game,"black.png");
		zoomPlusTexture = new Texture(game,"zoom_plus.png");
		zoomMinusTexture = new Texture(game,"zoom_minus.png");
		sharpTexture = new Texture(game,"sharp.png");
		saveTexture = new Texture(game,"save.png");
		focusTexture = new Texture(game,"focus.png");
		getproTexture = new Texture(game,"get_edit.png");
		editTexture = new Texture(game,"edit.png");
		tutorialButtonTexture = new Texture(game,"tutorial.png");
		backTexture = new Texture(game,"back.png");
		darknessButtonTexture = new Texture(game,"darkness_button.png");
		zero_darknessTexture = new Texture(game,"zero_darkness.png");
		
		// When FREE_VERSION is false these two fields stay null, so code drawing them must check
		// the same flag.
		if(Configuration.FREE_VERSION){
			editModeWariningTexture = new Texture(game,"warning.png");
			reviewAppTexture = new Texture(game,"reviewapp.png");
		}
	}
}
