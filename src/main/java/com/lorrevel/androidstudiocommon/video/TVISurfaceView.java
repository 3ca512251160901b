/*
 * Renders YUV frames with OpenGL ES 2.0 on a view that redraws only when requestRender is called.
 * Callers hand over Y, U and V planes through setFrame and adjust zoom, translation and
 * chromacity. These setters and onDrawFrame are synchronized on the view, so a draw never sees
 * fields half updated. On the GL thread, onSurfaceCreated builds the shader program and
 * onSurfaceChanged records the surface size. onDrawFrame then uploads the three planes as textures
 * and draws one textured quad whose shader turns YUV into RGB.
 */
package com.lorrevel.androidstudiocommon.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TVISurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Passes the 2D corner through the model matrix with z and w fixed at 1, and forwards the
     * per-vertex texture coordinate to the fragment shader.
     */
    private static final String VERTEX_SHADER = "attribute vec2 position;\n"
            + "attribute vec2 coordposition;\n"
            + "varying mediump vec2 texcoord;\n"
            + "uniform mediump mat4 model;\n"
            + "void main()\n"
            + "{\n"
            + "gl_Position = model*vec4(position,1,1);\n"
            + "texcoord = coordposition;\n"
            + "}\n";

    /**
     * Reads the r channel of each of the three textures. It centres U and V on zero by subtracting
     * 0.5, scales them by chromacity, then multiplies by a fixed 3×3 matrix to get RGB. With
     * chromacity 0 the U and V terms vanish and each pixel becomes (Y, Y, Y), a gray image. Alpha
     * is always 1.
     */
    private static final String FRAGMENT_SHADER = "varying mediump vec2 texcoord;\n"
            + "uniform sampler2D SamplerY;\n"
            + "uniform sampler2D SamplerU;\n"
            + "uniform sampler2D SamplerV;\n"
            + "uniform sampler2D hide_frame;\n"
            + "uniform highp float chromacity;\n"
            + "void main()\n"
            + "{\n"
            + "   mediump vec3 yuv;\n"
            + "   lowp vec3 rgb;\n"
            + "   yuv.x = texture2D(SamplerY, texcoord).r;\n"
            + "   yuv.y = (texture2D(SamplerU, texcoord).r - 0.5)*chromacity;\n"
            + "   yuv.z = (texture2D(SamplerV, texcoord).r - 0.5)*chromacity;\n"
            + "   rgb = mat3(      1,        1,       1,\n"
            + "                    0,  -.18732,  1.8556,\n"
            + "              1.57481,  -.46813,       0) * yuv;\n"
            + "   gl_FragColor = vec4(rgb, 1);\n"
            + "}\n";

    /**
     * Corners of a full-viewport quad in the order top-left, bottom-left, top-right, bottom-right,
     * so a four-vertex triangle strip covers it with two triangles.
     */
    protected static FloatBuffer positionBuffer = toFloatBuffer(new float[]{-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f});
    /**
     * Texture coordinates paired with those corners; t runs from 0 at the top to 1 at the bottom,
     * so the first row of each plane appears at the top of the view.
     */
    protected static final FloatBuffer texCoordBuffer = toFloatBuffer(new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f});

    /**
     * GL texture names for Y, U and V on units 0, 1 and 2; -1 means no texture has been generated
     * on the current context.
     */
    protected int[] textureIds = new int[]{-1, -1, -1};

    /**
     * Looked up in setupProgram and valid only for the program on the context that created it.
     */
    protected int chromacityLocation, modelLocation;
    protected int positionLocation = -1;

    /**
     * Rebuilt by setFrame from left, right, bottom and top; before the first setFrame it holds
     * only zeros.
     */
    protected float[] projectionMatrix = new float[16];

    protected float chromacity = 1.f;
    protected float zoom = 1.f;
    /**
     * Per-axis factors multiplied with zoom in drawFrame; at 1 the quad fills the viewport.
     */
    protected float scaleX = 1.f, scaleY = 1.f;
    protected float translateX = 0.f, translateY = 0.f;
    /**
     * Bounds of the orthographic projection; these defaults map the quad's -1..1 range onto the
     * viewport unchanged.
     */
    protected float left = -1f, right = 1f, top = 1f, bottom = -1f;

    /**
     * Degrees about the z axis, applied in drawFrame; viewWidth and viewHeight hold the last
     * surface size and stay 0 until onSurfaceChanged runs.
     */
    int rotation = 0;
    int viewWidth = 0;
    int viewHeight = 0;

    public TVISurfaceView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TVISurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TVISurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Copies the floats into a direct buffer in native byte order, which the GL vertex calls need
     * for client-side arrays. Each float takes 4 bytes, so 8 floats take 32 bytes. flip resets the
     * position to 0 and the limit to the written length, so GL reads from the start.
     */
    protected static FloatBuffer toFloatBuffer(float[] array) {
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());

        final FloatBuffer buffer = byteBuffer.asFloatBuffer();
        buffer.put(array);
        ((Buffer) buffer).flip();

        return buffer;
    }

    /**
     * Reads one pending GL error flag, which also clears it, and throws a RuntimeException with
     * its code and text. On devices whose build fingerprint starts with "generic" the check always
     * passes.
     */
    protected static void checkGlError() {
        int error = GLES20.glGetError();
        String errorString = GLUtils.getEGLErrorString(error);
        checkCondition(Build.FINGERPRINT.startsWith("generic") || error == GLES20.GL_NO_ERROR, "ERROR! " + error + " : " + errorString);
    }

    /**
     * Compiles one shader and attaches it to program, throwing with the info log and the source if
     * compilation fails. Deleting right after attaching only flags the shader; GL keeps it while
     * it stays attached, so the later link still sees it.
     */
    private static void compileAndAttachShader(int shaderType, String source, int program) {
        int[] temp = new int[]{GLES20.GL_FALSE};
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, temp, 0);
        checkCondition(temp[0] == GLES20.GL_TRUE, GLES20.glGetShaderInfoLog(shader) + ", source: " + source);
        GLES20.glAttachShader(program, shader);
        GLES20.glDeleteShader(shader);
        checkGlError();
    }

    /**
     * Requests an ES 2.0 context and an 8-bit RGBA config with a 16-bit depth buffer and no
     * stencil, then makes the view its own renderer. The context version and config must be chosen
     * before setRenderer, which may be called only once per view. The translucent surface format
     * lets the alpha channel reach the window.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        setEGLContextClientVersion(2);
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    private static void checkCondition(boolean condition, String error) {
        if (!condition) {
            throw new RuntimeException(error);
        }
    }

    /**
     * Builds and activates the one program used for every draw. Sampler uniforms are pinned to
     * texture units 0, 1 and 2, the units that uploadTextures binds Y, U and V to. The texture
     * coordinate array is bound only here because it never changes; drawFrame binds the position
     * array instead.
     */
    private void setupProgram() {
        int program = GLES20.glCreateProgram();
        compileAndAttachShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER, program);
        compileAndAttachShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER, program);

        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[]{GLES20.GL_FALSE};
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link throws with the program log, except on devices whose fingerprint starts
        // with "generic".
        checkCondition(Build.FINGERPRINT.startsWith("generic") || linkStatus[0] == GLES20.GL_TRUE, GLES20.glGetProgramInfoLog(program));
        GLES20.glUseProgram(program);

        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerY"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerU"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerV"), 2);

        chromacityLocation = GLES20.glGetUniformLocation(program, "chromacity");
        modelLocation = GLES20.glGetUniformLocation(program, "model");

        positionLocation = GLES20.glGetAttribLocation(program, "position");
        int texCoordLocation = GLES20.glGetAttribLocation(program, "coordposition");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        // Black is the colour left wherever the quad does not cover the viewport.
        GLES20.glClearColor(0.f, 0.f, 0.f, 1f);
        checkGlError();
    }

    /**
     * Multiplies this view's scaleX by that of each ancestor that is a View, stopping at a null or
     * non-View parent. For example, a view at 0.5 inside a parent at 2 gives 1.
     */
    protected float getAccumulatedScaleX(View view) {
        float scale = view.getScaleX();
        if (view.getParent() != null && view.getParent() instanceof View) {
            scale *= getAccumulatedScaleX((View) view.getParent());
        }

        return scale;
    }

    /**
     * The shift is in the quad's own units. drawFrame applies it before zoom and scale, so a zoom
     * of 2 doubles the visible shift.
     */
    public synchronized void setTranslation(float x, float y) {
        translateX = x;
        translateY = y;
    }

    /**
     * Fills both the U and the V texture from the same uvData bytes, each at half width and half
     * height, while Y is uploaded as in uploadTextures.
     */
    protected void uploadTexturesSharedChroma(byte[] yData, byte[] uvData, int width, int height, int[] textureIds) {
        if (yData == null || uvData == null || width == 0 || height == 0) {
            return;
        }

        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        checkGlError();

        GLES20.glGenTextures(textureIds.length, textureIds, 0);

        ByteBuffer yPlane = ByteBuffer.wrap(yData);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        checkGlError();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yPlane);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();

        yPlane = ByteBuffer.wrap(uvData);

        // U and V textures are both filled from the same chroma buffer
        ByteBuffer uPlane = ByteBuffer.wrap(uvData);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        checkGlError();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uPlane);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();

        ByteBuffer vPlane = ByteBuffer.wrap(uvData);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[2]);
        checkGlError();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vPlane);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
    }

    /**
     * Latest frame from setFrame, kept by reference and not copied, so the caller must not refill
     * these arrays before a draw has uploaded them.
     */
    protected byte[] yPlane, uPlane, vPlane;
    protected int frameWidth, frameHeight, frameFlag;
    protected boolean initialized;

    /**
     * Stores the planes and size for the next onDrawFrame, and ignores the whole call if any plane
     * is null or either size is not positive. It also rebuilds the projection and records the
     * rotation. Nothing shows until requestRender, because the view renders only when dirty.
     */
    public synchronized void setFrame(byte[] yPlane, byte[] uPlane, byte[] vPlane, int width, int height, int rotation, boolean mirrored) {
        if (yPlane == null || uPlane == null
                || vPlane == null || width <= 0
                || height <= 0) {
            return;
        }
        this.yPlane = yPlane;
        this.uPlane = uPlane;
        this.vPlane = vPlane;

        this.frameHeight = height;
        this.frameWidth = width;

        Matrix.setIdentityM(projectionMatrix, 0);
        this.rotation = rotation;
        // With near and far at -100 and 100, the quad's z of 1, multiplied by zoom, stays inside
        // the clip range for any zoom below 100.
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, -100f, 100f);
    }

    /**
     * Deletes and regenerates all three textures on each call, which means every frame. Y is width
     * × height and U, V are half size each way. For example, 640×480 needs 307200 Y bytes and
     * 76800 each for U and V. The unpack alignment is set to 1, so every plane row is read
     * tightly packed.
     */
    protected void uploadTextures(byte[] yData, byte[] uData, byte[] vData, int width, int height, int[] textureIds) {
        // A null plane or a zero size skips the upload and keeps the previous textures; setFrame
        // never stores a negative size.
        if (yData == null || uData == null || vData == null || width == 0 || height == 0) {
            return;
        }

        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

        // glDeleteTextures silently ignores names that are not textures, which covers the initial
        // -1 entries.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        checkGlError();

        // The fresh names are written back into the caller's array, and drawFrame then binds from
        // that same array.
        GLES20.glGenTextures(textureIds.length, textureIds, 0);

        // LUMINANCE puts each byte into the r channel that the shader samples.
        ByteBuffer yPlane = ByteBuffer.wrap(yData);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        checkGlError();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yPlane);
        checkGlError();
        // Linear filtering smooths scaling. CLAMP_TO_EDGE without mipmaps is what ES 2.0 requires
        // for textures whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();

        ByteBuffer uPlane = ByteBuffer.wrap(uData);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        checkGlError();
        // Integer division sets the chroma size: a 641×481 frame gives 320×240 U and V textures.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uPlane);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();

        ByteBuffer vPlane = ByteBuffer.wrap(vData);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[2]);
        checkGlError();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vPlane);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
    }

    /**
     * Builds the model matrix as projection × rotation × scale × translation and draws the quad
     * with the textures already uploaded. A vertex is therefore translated first, then scaled,
     * then rotated about z, then projected. For example, with zoom 2, translateX 0.25 and no
     * rotation, the right edge x = 1 lands at (1 + 0.25) × 2 = 2.5, beyond the viewport.
     */
    protected void drawFrame(int[] textureIds, FloatBuffer positionBuffer) {
        GLES20.glUniform1f(chromacityLocation, chromacity);

        float[] rotationMatrix = new float[16], translationMatrix = new float[16],
                scaleMatrix = new float[16],
                modelMatrix = new float[16];

        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setRotateEulerM(rotationMatrix, 0, 0f, 0f, rotation);
        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.translateM(translationMatrix, 0, translateX, translateY, 0);
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, zoom * scaleX, zoom * scaleY, zoom);
        Matrix.multiplyMM(modelMatrix, 0, scaleMatrix, 0, translationMatrix, 0);
        Matrix.multiplyMM(modelMatrix, 0, rotationMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(modelMatrix, 0, projectionMatrix, 0, modelMatrix, 0);

        GLES20.glUniformMatrix4fv(modelLocation, 1, false, modelMatrix, 0);

        // Binds texture i to unit i, the unit whose sampler was set to i in setupProgram.
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
        }

        // Position data comes from the buffer passed in, bound on each draw; four vertices as a
        // triangle strip make the two triangles of the quad.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        checkGlError();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError();
    }

    /**
     * Same walk as getAccumulatedScaleX, using each view's scaleY.
     */
    protected float getAccumulatedScaleY(View view) {
        float scale = view.getScaleY();
        if (view.getParent() != null && view.getParent() instanceof View) {
            scale *= getAccumulatedScaleY((View) view.getParent());
        }

        return scale;
    }

    public synchronized float getChromacity() {
        return chromacity;
    }

    @Override
    public synchronized void onDrawFrame(GL10 unused) {
        int surfaceWidth = viewWidth;
        int surfaceHeight = viewHeight;
        int segWidth = (surfaceWidth == 0) ? getWidth() : surfaceWidth;
        int scaledWidth = (int) (((surfaceHeight == 0) ? getHeight() : segWidth) * getAccumulatedScaleX(this));
        int scaledHeight = (int) (surfaceHeight * getAccumulatedScaleY(this));

        GLES20.glViewport(0, viewHeight - scaledHeight, scaledWidth, scaledHeight);

        // The stored planes are uploaded again on every frame; nothing is uploaded until setFrame
        // has supplied valid planes.
        uploadTextures(yPlane, uPlane, vPlane, frameWidth, frameHeight, textureIds);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawFrame(textureIds, positionBuffer);
        checkGlError();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing can release the GL context and its textures. Resetting to -1 makes the next
        // upload delete names that GL ignores, instead of names that may belong to a new context.
        textureIds[0] = -1;
        textureIds[1] = -1;
        textureIds[2] = -1;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Only records the size; onDrawFrame sets the viewport on each frame because it also
        // depends on the view's scale.
        viewWidth = width;
        viewHeight = height;
        checkGlError();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Runs for each new GL context, including after a lost one, so the program and uniform
        // locations are rebuilt each time.
        setupProgram();
    }

    public synchronized void setChromacity(float chromacity) {
        // Scales the shader's U and V terms on the next draw: 1 keeps colour as decoded, 0 gives
        // gray, and values above 1 strengthen colour.
        this.chromacity = chromacity;
    }

    public synchronized void setZoom(float zoom) {
        // drawFrame applies it to x, y and z after translation, so it also scales the translation.
        this.zoom = zoom;
    }
}
