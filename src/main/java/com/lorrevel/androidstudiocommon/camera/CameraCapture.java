/*
 * Drives an android.hardware.Camera preview into a GL-backed SurfaceTexture and turns each YV12
 * preview frame into a YuvFrame for the registered CameraListeners. openCamera blocks its caller
 * while a dedicated HandlerThread opens and configures the camera inside CameraHandler, so the
 * camera's callbacks arrive on that thread's looper; closeCamera releases the camera and quits
 * that thread. Two listeners, one for the raw device angle and one for display rotation, keep the
 * shared static frameOrientation current, and autoOrientation decides which of them may change it.
 * onPreviewFrame caches size, format and facing until the buffer length changes, and hands each
 * buffer back to the camera after the listeners run.
 */
package com.lorrevel.androidstudiocommon.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.OrientationReceiver;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.sensors.OrientationSensor;
import com.lorrevel.androidstudiocommon.settings.CameraSource;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Camera capture implementation based on {@link android.hardware.Camera}.
 */
class CameraCapture extends CameraEngine implements Camera.PreviewCallback, Camera.AutoFocusCallback, Camera.ErrorCallback
{
    /**
     * A list of parameters describing a camera capture request.
     */
    public static class CameraRequest
    {
        /**
         * Index passed to Camera.open on Gingerbread and later; older releases ignore it and open
         * the default camera.
         */
        final int cameraId;
        /**
         * Preferred size only; openCameraInternal picks the supported preview size nearest to it,
         * which need not match exactly.
         */
        final int width;
        final int height;

        /**
         * Construct a camera request object.
         *
         * @param id The index of the camera being requested.
         * @param width The preferred preview width.
         * @param height The preferred preview height.
         */
        public CameraRequest(final int id, final int width, final int height)
        {
            this.cameraId = id;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Turns raw device angles into 0, 90, 180 or 270 and feeds them into frameOrientation, but
     * only while the system's auto-rotation is on; with it off, device movement changes nothing.
     */
    private class OrientationListener extends OrientationEventListener
    {
        public OrientationListener(final Context context)
        {
            super(context);
        }

        @Override
        public void onOrientationChanged(final int orientation)
        {
            if(OrientationSensor.isAutoRotationEnabled())
            {
	            // Angles are bucketed around each quarter turn, so 100 gives 90 and 320 gives 0.
	            int degrees = rotationFromAngle(orientation);
	            if (autoOrientation)
	            {
	               updateFrameOrientation(degrees);
	            }
	            else
	            {
	                 // When auto orientation is disabled, we should avoid receiving frames with orientations different from normal
	                 // for that we will track the device orientation and will populate only valid frames
	                switch (displayRotation)
	                {
	                    case 0:
	                    case 180:
	                        // With the display at 0, a device turned to 180 is passed on, but one
	                        // at 90 or 270 is dropped and the last orientation stays in place.
	                        if (degrees == 0 || degrees == 180)
	                        {
	                            updateFrameOrientation(degrees);
	                        }
	
	                        break;
	                    case 90:
	                    case 270:
	                        if (degrees == 90 || degrees == 270)
	                        {
	                            updateFrameOrientation(degrees);
	                        }
	
	                        break;
	                }
	            }
            }
        }

    }

    /**
     * Tracks the display's rotation in degrees; in fixed (non-auto) mode the display rotation
     * itself, not the device angle, sets frameOrientation.
     */
    private class DisplayRotationListener extends OrientationReceiver
    {
        public DisplayRotationListener(Context context)
        {
            super(context);
        }

		@Override
		public void onRotationChanged(int defaultDisplayRotation)
		{
			if(OrientationSensor.isAutoRotationEnabled())
			{
				// displayRotation is also what OrientationListener compares device angles against
				// when autoOrientation is off.
				displayRotation = surfaceRotationToDegrees(defaultDisplayRotation);
				if (!autoOrientation)
				{
					updateFrameOrientation(displayRotation);
				}
			}
		}
    }
    /**
     * Runs the camera open on the worker thread whose looper it was built with, so the Camera
     * opened there delivers its callbacks to that looper.
     */
    private class CameraHandler extends Handler
    {
        private static final int openMessage = 1;
        private static final int closeMessage = 2;
        /**
         * lock pairs the caller's wait with the worker's notify, and openResult carries the open
         * outcome from the worker thread back to the caller.
         */
        private final Object lock = new Object();
        private volatile boolean openResult = false;

        public CameraHandler(Looper looper) 
        {
            super(looper);
        }
        
        private void sendStopMessage() {
        	
        	Message message = obtainMessage();
            message.what = closeMessage;
            message.sendToTarget();
		}

        /**
         * Posts the request and blocks until handleMessage notifies. Sending while holding lock
         * matters: the worker can only enter its synchronized notify after wait has released lock,
         * so the notify cannot be missed.
         */
        private boolean sendOpenRequest(CameraRequest request)
        {
            Message message = obtainMessage();
            message.what = openMessage;

            message.obj = request;

            synchronized (lock)
            {
                message.sendToTarget();

                try
                {
                    lock.wait();
                }
                catch (InterruptedException ignored)
                {
                    ignored.printStackTrace();
                }

                boolean result = openResult;

                // Reset after reading so a later request never sees a stale true.
                openResult = false;

                return result;
            }
        }

        /**
         * Opens and configures the camera, starts the preview and tells listeners, returning true
         * only when it reaches the end. Each early return yields open, which is false here because
         * openCamera only sends a request while open is false and keeps the object lock for the
         * whole wait.
         */
        private boolean openCameraInternal(CameraRequest request)
        {
            // Cleared first so a failed open leaves getSupportedSizes returning an empty list
            // rather than the previous camera's sizes.
            parameters = null;

            try
            {
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                {
            		
            	    // currentCameraIndex is set before the orientation work below because
            	    // updateFrameOrientation looks up the camera's mounting angle by this index.
            	    camera = Camera.open(request.cameraId);
            	    currentCameraIndex = request.cameraId;
            	    Display display =
							((WindowManager) DbApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE))
									.getDefaultDisplay();
					// Seeds displayRotation and frameOrientation from the current display before
					// any listener event arrives.
					int rotation = display.getRotation();
					displayRotation = surfaceRotationToDegrees(rotation);
					updateFrameOrientation(displayRotation);
                }
                else
                {
                    // Before Gingerbread only the default camera can be opened, and it is recorded
                    // as index 0.
                    camera = Camera.open();
                    currentCameraIndex = 0;
                }
            }
            catch (RuntimeException exceptionOnOpen)
            {
                Log.w(TAG, "Caught exception opening camera: " + exceptionOnOpen.getMessage() + " " + exceptionOnOpen.getCause());
                camera = null;
            }

            if(camera == null)
            {
            	return open;
            }

            Log.i(TAG, "CAMERA OPENED");

            setMirror(autoOrientation);
            	
            // Listeners start only once a camera is held; the null fps-range path below
            // unregisters them again before releasing the camera.
            rotationListener.registerGlobal();

            if(orientationListener.canDetectOrientation())
            {
            	orientationListener.enable();
            }

            // Kept in the field that getPreviewWidth, getPreviewHeight, getSupportedSizes and
            // onPreviewFrame read.
            parameters = camera.getParameters();

            parameters.setPreviewFormat(getFormat());

            List<Camera.Size> suppSizes = parameters.getSupportedPreviewSizes();
            Camera.Size presetSize = parameters.getPreviewSize();

            // A null list means no usable rate information, which aborts the open and undoes the
            // listener setup.
            List<int[]> suppRates = getSupportedFpsRanges(parameters);
            if(suppRates == null) 
            {
                orientationListener.disable();
                rotationListener.unregister();
                camera.release();
                camera = null;
            	return open;
            }
            
            int preset = parameters.getPreviewFrameRate();
            
            // Builds a debug log line of the current and supported sizes; it has no effect on
            // configuration.
            StringBuffer strBufSizes = new StringBuffer();
            strBufSizes.append("Size: ");
            strBufSizes.append(presetSize.width);
            strBufSizes.append("x");
            strBufSizes.append(presetSize.height);
            strBufSizes.append(", Supported: [");
            
            for(Camera.Size size : suppSizes)
            {
                strBufSizes.append(size.width);
                strBufSizes.append("x");
                strBufSizes.append(size.height);
                strBufSizes.append(", ");
            }
            
            strBufSizes.append("] ");
            
            Log.d(TAG, strBufSizes.toString());
            Log.d(TAG, "Rate: " + preset + " Supported: " + suppRates + " Format: " + parameters.getPreviewFormat());

            // Chooses the supported size with the smallest summed width and height distance from
            // the request, and ties keep the earlier entry. For a 640x480 request, 720x480
            // (distance 80) beats 1280x720 (distance 880).
            int previewWidth = -1;
            int previewHeight = -1;
            for( Camera.Size sz : suppSizes )
            {
                if ( previewWidth == -1 || ( (Math.abs( sz.width - request.width ) + Math.abs( sz.height - request.height ) ) <
                        (Math.abs( previewWidth - request.width ) + Math.abs( previewHeight - request.height )) ))
                {
                    previewWidth = sz.width;
                    previewHeight = sz.height;
                }
            }

            parameters.setPreviewSize(previewWidth, previewHeight);

            // Ranges are in frames per second times 1000, so MAX_FPS is 30 fps. Given
            // [15000,15000] then [7000,30000], the second wins because its max is 0 away from
            // 30000; between equal maxima the higher min wins. With no two-element range both
            // stay -1 and are clamped below.
            int bestMin = -1;
            int bestMax = -1;
            for (int[] rate : suppRates)
            {
                if (rate.length == 2 &&
                    ((bestMax == -1) || (Math.abs(rate[1] - MAX_FPS) < Math.abs(bestMax - MAX_FPS)) || (rate[1] == bestMax && Math.abs(rate[0] - MAX_FPS) < Math.abs(bestMin - MAX_FPS))))
                {

                    bestMin = rate[0];
                    bestMax = rate[1];
                }
            }

            // Out-of-range values fall back to the limits, so finding no range gives 1000..30000,
            // while a chosen [15000,15000] is kept as is.
            if (bestMin > MAX_FPS || bestMin <= MIN_FPS)
            {
                bestMin = MIN_FPS;
            }
            
            if (bestMax > MAX_FPS || bestMax <= MIN_FPS)
            {
                bestMax = MAX_FPS;
            }
            
            // setPreviewFpsRange takes the thousand-scaled values directly; the older API takes
            // whole frames per second, so 30000 becomes 30.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                parameters.setPreviewFpsRange(bestMin, bestMax);
            }
            else 
            {
                parameters.setPreviewFrameRate(bestMax / 1000);
            }

            if(camera == null)
            {
            	return open;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // Continuous video focus is requested only when listed as supported; otherwise the
                // camera keeps its default mode.
                if(parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }

        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        	{
        		if(parameters.isVideoStabilizationSupported())
        		{
        			parameters.setVideoStabilization(true);
        		}
        	}

            try
            {
                // A rejected parameter set is logged and the open carries on with the camera's own
                // settings, while the parameters field still holds the requested values that the
                // preview getters report.
                camera.setParameters(parameters);
            }
            catch (RuntimeException error)
            {
                Log.w(TAG, "Failed to set parameters " + error);
                Log.w(TAG, " Parameters = " + parameters.toString());
            }

            try
            {
                // The preview goes to the GL-backed texture made in the constructor; an
                // IOException here ends the open with the camera released.
                if (surfaceTexture != null)
                {
                    camera.setPreviewDisplay(null);
                    camera.setPreviewTexture(surfaceTexture);
                }
            }
            catch (IOException inexception)
            {
                Log.w(TAG, "Failed to set preview display " + inexception);

                camera.release();
                camera = null;

                return open;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                // A YV12 row is the width rounded up to 16 and a chroma row half of that rounded up
                // to 16, so 640x480 gives 460800 bytes per buffer and 176x144 39168, with
                // bufferCount buffers.
                int yStride = (previewWidth + 15) / 16 * 16;
                int[] sizes = {bufferCount, yStride * previewHeight + (yStride / 2 + 15) / 16 * 16 * previewHeight};
                // The buffered callback is cleared while the buffers are queued and installed
                // afterwards; onPreviewFrame hands each buffer back, so the same bufferCount
                // buffers are reused.
                camera.setPreviewCallbackWithBuffer(null);
                // Array.newInstance with both sizes builds a bufferCount by frame-size byte[][] in
                // one call.
                previewBuffers = (byte[][]) Array.newInstance(byte.class, sizes);
                for(int i = 0; i < previewBuffers.length; ++i)
                {
                    camera.addCallbackBuffer(previewBuffers[i]);
                }
                camera.setPreviewCallbackWithBuffer(CameraCapture.this);
            }
            else
            {
                // Older releases use the unbuffered callback, which has no buffer queue to refill.
                camera.setPreviewCallback(CameraCapture.this);
            }
            
            // The preview only starts inside applyPreviewOrientation, after size, rate, texture
            // and callbacks are in place and before listeners hear of the opening.
            applyPreviewOrientation();
            for(CameraListener listener : getListeners())
            {
                listener.onCameraOpened(currentCameraIndex);
            }

            return true;
        }

        /**
         * Runs on the worker thread. For an open request the result is stored before taking lock
         * to notify, so the waiting caller reads it once it wakes; a close message does nothing
         * here.
         */
        @Override
        public void handleMessage(Message msg)
        {
        	switch (msg.what)
        	{
        		case openMessage:
        		{
        			if (msg.obj != null && msg.obj instanceof CameraRequest)
        			{
        				openResult = openCameraInternal((CameraRequest) msg.obj);
        				synchronized (lock)
        				{
        					lock.notify();
        				}
        			}
        			
        			break;
        		}
        		case closeMessage:
        		{
        			break;
        		}
        	}
        }
    }

    /**
     * Created in the constructor and active only while a camera is open; closeCamera disables
     * both.
     */
    OrientationListener orientationListener;
    DisplayRotationListener rotationListener;

    private static final String TAG = "CameraCapture";

    /**
     * Number of preview buffers queued with the camera in the buffered callback mode.
     */
    private static final int bufferCount = 10;

    /**
     * Frame rates are scaled by 1000 as in the Camera API, so these are 1 and 30 frames per
     * second.
     */
    private static final int MIN_FPS = 1000;

    private static final int MAX_FPS = 30000;

    private Camera camera = null;

    /**
     * Preview target, built around the GL texture made in the constructor.
     */
    private SurfaceTexture surfaceTexture = null;

    int textureId = -1;

    /**
     * Written only by openCamera and closeCamera under the object lock; isOpen reads it without
     * the lock.
     */
    private volatile boolean open = false;

    private byte[][] previewBuffers;

    private Camera.Parameters parameters = null;

    private CameraHandler handler = null;

    /**
     * Byte length of the last frame seen; a change, or the 0 set by closeCamera, makes
     * onPreviewFrame re-read size, format and facing.
     */
    private volatile int frameLength = 0;

    private volatile int previewWidth = 0;

    private volatile int previewHeight = 0;

    private volatile int previewFormat = 0;

    private volatile boolean frontFacing = false;

    /**
     * When true, frameOrientation follows the device angle; when false, it follows the display
     * rotation plus device angles on the same axis. Set through setMirror.
     */
    private volatile boolean autoOrientation = true;

    /**
     * Display rotation in degrees: 0, 90, 180 or 270.
     */
    private int displayRotation = 0;
	
    /**
     * Static, so shared by every CameraCapture and kept after closeCamera; frameOrientation is
     * stamped into each YuvFrame.
     */
    private static  int currentCameraIndex = 0;
	
	private static AtomicInteger frameOrientation = new AtomicInteger(0);

    /**
     * Construct a CameraCapture instance.
     */
    CameraCapture()
    {
    	// Builds the listeners and the GL texture behind surfaceTexture. glGenTextures needs a
    	// current GL context on the calling thread for textureId to name a real texture.
    	orientationListener = new OrientationListener(DbApplication.getAppContext());
    	rotationListener = new DisplayRotationListener(DbApplication.getAppContext());

        int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);

        textureId = textures[0];

        surfaceTexture = new SurfaceTexture(textureId);
    }
    
    @Override
    public Handler getHandler()
    {
    	return handler;
    }

    /**
     * Stores the flag as autoOrientation, which selects the orientation source for frames; the
     * method does nothing else.
     */
    @Override
    public void setMirror(boolean mirror)
    {
    	autoOrientation = mirror;
    }

    @Override
    public int getFormat()
    {
        return ImageFormat.YV12;
    }
     
    /**
     * Does nothing unless open. Stops the preview, detaches the callback and drops the buffers
     * before release, then resets the cached frame values. Setting frameLength to 0 means any
     * frame delivered after close has a differing length, enters the locked check in
     * onPreviewFrame and is dropped. Quitting the handler thread and nulling handler makes the
     * next openCamera start a fresh thread.
     */
    @Override
    public synchronized void closeCamera()
    {
        if(open)
        {
            open = false;

            orientationListener.disable();
            rotationListener.unregister();

            if(camera != null)
            {
                camera.stopPreview();

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    camera.setPreviewCallbackWithBuffer(null);
                }

                else
                {
                    camera.setPreviewCallback(null);
                }

                previewBuffers = null;

                camera.release();
                camera = null;
            }

            frameLength = 0;
            previewWidth = 0;
            previewHeight = 0;
            previewFormat = 0;
            frontFacing = false;

            if (handler != null)
            {
            	DbCommonUtils.quitThread((HandlerThread) handler.getLooper().getThread());
            }

            handler = null;
        }
    }

	/**
	 * Names the source by facing and marks optical zoom for back cameras on models that
	 * CameraFactory.isSamsungLegacyCamera matches. The open flag compares with the static
	 * currentCameraIndex, which closeCamera does not reset, so it marks the last camera opened.
	 */
	@Override
	public CameraSource getCameraDescriptor(int index)
	{
		CameraSource source = new CameraSource();
		source.setId(index);
		
		Camera.CameraInfo camera_info = new Camera.CameraInfo();
		Camera.getCameraInfo(index, camera_info);
		
		if(camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			source.setName(DbApplication.getAppContext().getString(AppResources.StringResources.camera_front));
		}
		else if(camera_info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
		{
			source.setName(DbApplication.getAppContext().getString(AppResources.StringResources.camera_back));
			
			if(CameraFactory.isSamsungLegacyCamera())
			{
				source.setOpticalZoom(true);
			}
		}
		
		source.setOpen(index == getCurrentCameraIndex());

		return source;
	}

	/**
	 * From Gingerbread on the platform count is used; before that it comes from feature flags,
	 * giving 0, 1 or 2.
	 */
	@Override
	public int getCurrentCameraCount()
	{
		int cameraCount = 0;
        
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			cameraCount = Camera.getNumberOfCameras();
		}
        else
        {
            PackageManager pm = DbApplication.getAppContext().getPackageManager();

            if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))
            {
                // Has at least a rear facing camera.
                cameraCount = 1;
            }

            if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
            {
                // Has a front facing camera.
                ++cameraCount;
            }
        }

		return cameraCount;
	}

	@Override
	public int getCurrentCameraIndex()
	{
		return currentCameraIndex;
	}

	/**
	 * Reports 0 when no camera is held; otherwise the size stored in parameters.
	 */
	@Override
	public int getPreviewHeight() 
	{
		return ((camera != null) ? parameters.getPreviewSize().height : 0);
	}

	@Override
	public int getPreviewWidth()
	{
		return ((camera != null) ? parameters.getPreviewSize().width : 0);
	}

	@Override
	public List<Size> getSupportedSizes()
	{
		List<Size> result = new ArrayList<Size>();
		
		if(parameters != null)
		{
		    for(Camera.Size size: parameters.getSupportedPreviewSizes())
		    {
		        result.add(new Size(size.width,size.height));
		    }
		}
		
		return result;
	}

	@Override
	public boolean isOpen()
	{
		return open;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		/* no-op */
	}

    /**
     * Only eviction is passed to listeners as onCameraError; other error codes are just logged.
     */
    @Override
    public void onError(int error, Camera camera)
    {
        Log.e(TAG,"Camera error was " + error);

        if(error == Camera.CAMERA_ERROR_EVICTED)
        {
            for(CameraListener listener : getListeners())
            {
                listener.onCameraError();
            }
        }
    }
    
	/**
	 * Runs on the worker thread's looper; the camera parameter shadows the field. The cached frame
	 * description is refreshed only when the buffer length changes, under the same lock
	 * closeCamera holds, and is skipped once the camera is closed.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if(data.length != frameLength)
		{
			synchronized (CameraCapture.this)
			{
				if(!isOpen())
				{
					Log.d(getClass().getSimpleName(), "onPreviewFrame: preview frame received after camera was closed");
					return;
				}

                previewWidth = currentPreviewWidth();
                previewHeight = currentPreviewHeight();
                previewFormat = parameters.getPreviewFormat();
                frontFacing = isFrontCameraSelected();
			}
			
			// Updated only after a successful refresh, so an early return for a closed camera
			// leaves it at 0 and the next late frame is checked again.
			frameLength = data.length;
		}
		
        // The camera index is narrowed to short, and frameOrientation is read per frame, so a
        // rotation change applies from the next frame on.
        YuvFrame frame = new YuvFrame(
                        data,
                        previewWidth,
                        previewHeight,
                        previewFormat,
                        frameOrientation.get(),
                        System.currentTimeMillis(),
                        frontFacing,
                        (short) getCurrentCameraIndex());

        for(CameraListener listener : getListeners())
        {
            listener.onFrameAvailable(this, frame);
        }

        // The buffer goes back to the camera only after every listener returns, which keeps the
        // pool filled; a frame dropped at the closed check is not handed back.
        camera.addCallbackBuffer(data);
	}

	/**
	 * Returns true at once when already open. Otherwise starts the worker thread once, then blocks
	 * while still holding the object lock until the worker reports the result, so closeCamera and
	 * frame refreshes wait for the open to finish.
	 */
	@Override
	public synchronized boolean openCamera(int cameraId, int width, int height, int setInMs)
	{
		if(open)
		{
			return open;
		}

		if(this.handler == null)
		{
			HandlerThread worker = new HandlerThread("internal_camera_thread", Process.THREAD_PRIORITY_FOREGROUND);
			worker.start();

            handler = new CameraHandler(worker.getLooper());
		}
                
        open = handler.sendOpenRequest(new CameraRequest(cameraId, width, height));
        
		return open;
	}

    /**
     * Returns ranges in frames per second times 1000, or null when params or the older rate list
     * is null. Before Gingerbread each rate becomes a fixed range, so 15 becomes [15000,15000].
     */
    private List<int[]> getSupportedFpsRanges(Camera.Parameters params)
    {
        List<int[]> result = null;
        if(params == null)
        {
            Log.w(TAG, "Params is null!");
            return null;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            result = params.getSupportedPreviewFpsRange();
        }
        else
        {
            if(params.getSupportedPreviewFrameRates() == null)
            {
                Log.w(TAG, "supported preview FPS is null!");
                return null;
            }

            result = new ArrayList<int[]>();

            for(int i = 0; i < params.getSupportedPreviewFrameRates().size(); i++)
            {
                result.add(
                        new int[]{
                                params.getSupportedPreviewFrameRates().get(i) * 1000,
                                params.getSupportedPreviewFrameRates().get(i) * 1000});
            }
        }
        return result;
    }

    private int currentPreviewWidth()
    {
        return ((camera != null) ? parameters.getPreviewSize().width : 0);
    }

    private int currentPreviewHeight()
    {
        return ((camera != null) ? parameters.getPreviewSize().height : 0);
    }

    /**
     * Unknown values fall through to 0.
     */
    private int surfaceRotationToDegrees(int rotation)
    {
        switch (rotation)
        {
            case Surface.ROTATION_90:
            {
            	return 90;
            }
            case Surface.ROTATION_180:
            {
            	return 180;
            }
            case Surface.ROTATION_270:
            {
            	return 270;
            }
            default:
            {
            	return 0;
            }
        }
    }

    /**
     * Buckets a 0..359 angle to the nearest quarter turn, with each boundary going to the lower
     * bucket: 45 gives 0, 46 gives 90, 315 gives 270, 316 gives 0. OrientationEventListener's
     * unknown value of -1 also gives 0.
     */
    private int rotationFromAngle(int angle)
    {
        if ((angle > 315) || (angle <= 45))
        {
            return 0;
        }
        else if ((angle > 45) && (angle <=135))
        {
            return 90;
        }
        else if ((angle > 135) && (angle <= 225))
        {
            return 180;
        }
        else if ((angle > 225) && (angle <= 315))
        {
            return 270;
        }

        return 0;
    }

    /**
     * Combines the camera's mounting angle with a rotation in degrees and stores the result in
     * frameOrientation; before Gingerbread nothing is stored. A back camera mounted at 90 with 270
     * gives (90+270)%360 = 0; a front camera at 270 with 90 gives (270-90+360)%360 = 180.
     */
    private void updateFrameOrientation(int degrees)
    {
        int orientation = degrees;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            Camera.getCameraInfo(currentCameraIndex, cameraInfo);

            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                orientation = (cameraInfo.orientation - degrees + 360) % 360;
            }
            else
            {
                orientation = (cameraInfo.orientation +(degrees)) % 360;
            }
            frameOrientation.set(orientation);
        }
    }

    private boolean canDetectFaces()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && camera != null && parameters.getMaxNumDetectedFaces() > 0 );
    }

    private boolean isBackCameraSelected()
    {
    	return isBackFacing(currentCameraIndex);
    }    
    
    private boolean isFrontCameraSelected()
    {
        return isFrontFacing(currentCameraIndex);
    }

    /**
     * Facing can't be queried before Gingerbread, so back-facing is assumed there, and
     * isFrontFacing assumes not front.
     */
    private boolean isBackFacing(int camId)
    {
        boolean result = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            Camera.getCameraInfo(camId, cameraInfo);

            result = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        return result;
    }

    private boolean isFrontFacing(int camId)
    {
        boolean result = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            Camera.getCameraInfo(camId, cameraInfo);

            result = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        return result;
    }

    /**
     * Sets the on-screen preview rotation from the display rotation and the mounting angle, then
     * starts the preview, so it must run after the callbacks and texture are set. A front camera
     * at 270 with display 90 gives (270+90)%360 = 0, then (360-0)%360 = 0; a back camera at 90
     * with display 0 gives (90-0+360)%360 = 90.
     */
    private void applyPreviewOrientation()
    {
    	Camera.CameraInfo camera_info = new Camera.CameraInfo();
    	Camera.getCameraInfo(currentCameraIndex, camera_info);
    	
    	Display defaultDisplay =
				(((WindowManager) DbApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay());
    	int rotation = defaultDisplay.getRotation();
    	
    	int degrees = 0;
    	switch (rotation)
    	{
    		case Surface.ROTATION_0:
    		{
    			degrees = 0;
    			break;
    		}
    		case Surface.ROTATION_90:
    		{
    			degrees = 90;
    			break;
    		}
    		case Surface.ROTATION_180:
    		{
    			degrees = 180;
    			break;
			}
    		case Surface.ROTATION_270:
    		{
    			degrees = 270;
			}
    	}
    	
    	int orientation = 0;
    	if (camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
    	{
    	    orientation = (camera_info.orientation + degrees) % 360;
    	    orientation = (360 - orientation) % 360; // compensate the mirror
    	}
    	else
    	{ // back-facing
    	    orientation = (camera_info.orientation - degrees + 360) % 360;
    	}
    	
    	camera.setDisplayOrientation(orientation);
        
        camera.startPreview();
    }
}
