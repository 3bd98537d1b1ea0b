/*
 * Turns proximity readings into screen on and off callbacks, gated by the accelerometer. start
 * registers this listener for the proximity sensor once and for the accelerometer on every call.
 * onSensorChanged routes each event by sensor type: accelerometer events refresh islay, and
 * proximity events call closeScreen or openScreen on the Listener. ctrlFlag records whether
 * openScreen was the last callback, so closeScreen only fires after an open. stop unregisters
 * every sensor this listener holds.
 */
package net.ot24.et.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.ot24.et.utils.D;

/**
 * 传感器
 */
public class MyProxSensor implements SensorEventListener {

	private final SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * A proximity reading below this maximum counts as near.
	 */
	private float mMaxRange;
	boolean ctrlFlag =true;
	private Context mContext = null;	
    private boolean islay = true;
	private Listener mListener;
	public interface Listener {
		public void openScreen();
		public void closeScreen();
	}
	public MyProxSensor(Context c ,Listener l) {
		mSensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		mListener = l;
		mContext = c;
	}
	public void start() {
		// The mSensor check keeps repeated start calls from registering proximity twice; stop
		// clears it to allow re-registration.
		if (mSensorManager != null && mSensor == null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (mSensor != null) {
				mMaxRange = mSensor.getMaximumRange();
				ctrlFlag = true;
				mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		// Runs even when no proximity sensor exists or it was already registered.
		registerAccelerometer(mSensorManager);
	}
	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensor = null;
		}
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	public void onSensorChanged(SensorEvent event) {
		try{
		switch (event.sensor.getType()) {
			case Sensor.TYPE_PROXIMITY:
				if(event.values != null&&event.values.length>0){
					
					D.i("ctrlFlag");
			// Closes only when the reading is near, the last callback was open, and islay is
			// false. Every other proximity event calls openScreen. For example, with range 5, a
			// reading of 0 closes the screen and clears ctrlFlag, so the next reading of 0 takes
			// the else branch and opens it again.
			if (event.values[0] < mMaxRange && ctrlFlag&&!islay) {
				mListener.closeScreen();
				ctrlFlag = false;
			}else {
				mListener.openScreen();
				ctrlFlag = true;
			}}
				break;
			case Sensor.TYPE_ACCELEROMETER:
				islay = getAccelerometer(event);
				// If the device reports islay while the screen is closed, the screen reopens
				// without waiting for a proximity event.
				if(!ctrlFlag&&islay){
					mListener.openScreen();
					ctrlFlag = true;
				} 
				break;
		}
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Returns true only for accelerometer events whose z value exceeds 6.3, and false for any
	 * other sensor.
	 */
	private  boolean  getAccelerometer(SensorEvent event) {
		boolean flackFlag = false; 
	    if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) { 
			float z = event.values[2];
	        if (z > 6.3) {
	        	flackFlag = true;
	        }
		}
		
		return flackFlag;

	}
	private void registerAccelerometer(SensorManager sensorManager) {
		sensorManager.registerListener(     
	     this,                          
	     sensorManager                 
	                     .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
	     SensorManager.SENSOR_DELAY_UI   
	 );
	 }
}
